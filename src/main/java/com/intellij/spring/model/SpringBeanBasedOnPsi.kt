/*
 * A bean backed by one PSI element, valid while that element is and identified by it by default.
 */
package com.intellij.spring.model

import com.intellij.psi.PsiElement

interface SpringBeanBasedOnPsi : CommonSpringBean, ConditionalEvaluator {
  val psiElement: PsiElement
  override val isValid get() = psiElement.isValid
  override val identifyingPsiElement: PsiElement? get() = psiElement
}
