/*
 * Extension helpers that convert a PSI element through UAST back to its source PSI, and find a
 * declaration's identifying name element.
 */
package com.intellij.spring.model.highlighting.jam

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNameIdentifierOwner
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.toUElement

@ApiStatus.Internal
object SpringUastInspectionUtil {

  /**
   * Returns null when the receiver is null or UAST yields no element for it.
   */
  fun PsiElement?.convertToSourcePsi(): PsiElement? = this?.toUElement()?.sourcePsi

  fun UDeclaration.identifierSourcePsi(): PsiElement? = (sourcePsi as? PsiNameIdentifierOwner)?.identifyingElement
}
