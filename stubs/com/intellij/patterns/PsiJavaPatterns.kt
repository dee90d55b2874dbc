// Stand-in for the IDE platform.
package com.intellij.patterns

import com.intellij.psi.PsiMethod

class PsiMethodPattern(private val condition: (PsiMethod) -> Boolean) {
  fun withName(name: String) = PsiMethodPattern { condition(it) && it.name == name }

  fun definedInClass(qualifiedName: String) = PsiMethodPattern { condition(it) && it.containingClass?.qualifiedName == qualifiedName }

  fun accepts(o: Any?) = o is PsiMethod && condition(o)
}

object PsiJavaPatterns {
  fun psiMethod() = PsiMethodPattern { true }
}
