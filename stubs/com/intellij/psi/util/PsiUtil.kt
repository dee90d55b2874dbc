// Stand-in for the IDE platform.
package com.intellij.psi.util

import com.intellij.psi.PsiClass

object InheritanceUtil {
  fun isInheritor(aClass: PsiClass, baseClassName: String): Boolean =
    aClass.qualifiedName == baseClassName || aClass.supers.any { isInheritor(it, baseClassName) }
}

object PsiUtil {
  /**
   * Nested classes give their outer class name here, unlike the platform, which returns the file's
   * package.
   */
  fun getPackageName(aClass: PsiClass) = aClass.qualifiedName.substringBeforeLast('.', "").ifEmpty { null }
}
