/*
 * A registrar bean whose scope comes from its spec and whose identifying element, its declaration,
 * is kept apart from psiElement.
 */
package com.intellij.spring.model.beanRegistrar

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType
import com.intellij.spring.model.SpringBeanBasedOnPsi

class SpringRegistrarBean(
  override val psiElement: PsiElement,
  override val beanName: String?,
  override val beanType: PsiType?,
  val spec: BeanSpec,
  override val identifyingPsiElement: PsiElement,
) : SpringBeanBasedOnPsi {
  override val springScope get() = spec.scope
}
