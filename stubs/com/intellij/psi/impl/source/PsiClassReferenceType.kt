// Stand-in for the IDE platform.
package com.intellij.psi.impl.source

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiType

class PsiClassReferenceType(private val name: String, private val target: PsiClass? = null, val parameters: List<PsiType> = listOf()) :
  PsiType(name + if (parameters.isEmpty()) "" else parameters.joinToString(", ", "<", ">") { it.canonicalText }) {
  // Returns the class passed in, where the platform resolves the name instead.
  fun resolve() = target

  fun rawType() = PsiClassReferenceType(name, target)

  fun typeArguments() = parameters
}
