/*
 * A method-declared bean, named by the method and typed by its possibly null return type.
 */
package com.intellij.spring.model.jam.javaConfig

import com.intellij.psi.PsiMethod
import com.intellij.spring.model.SpringBeanBasedOnPsi

class SpringJavaBean(override val psiElement: PsiMethod) : SpringBeanBasedOnPsi {
  override val beanName = psiElement.name
  override val beanType = psiElement.returnType
}
