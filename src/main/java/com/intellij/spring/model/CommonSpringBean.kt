/*
 * Describes a bean by name, type, validity and identifying element; qualifiers default to an empty
 * list and scope to null.
 */
package com.intellij.spring.model

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType
import com.intellij.spring.model.scope.SpringBeanScope

interface CommonSpringBean {
  val beanName: String?
  val beanType: PsiType?
  val isValid: Boolean
  val identifyingPsiElement: PsiElement?
  val springQualifiers: List<SpringQualifier> get() = listOf()
  val springScope: SpringBeanScope? get() = null
}
