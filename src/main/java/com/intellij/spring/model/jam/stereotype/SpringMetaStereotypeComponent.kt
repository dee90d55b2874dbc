/*
 * A class bean typed by a reference to the class and named by decapitalizing its simple name: Svc
 * gives svc, while URLParser stays URLParser.
 */
package com.intellij.spring.model.jam.stereotype

import com.intellij.psi.PsiClass
import com.intellij.psi.impl.source.PsiClassReferenceType
import com.intellij.spring.model.SpringBeanBasedOnPsi
import java.beans.Introspector

open class SpringMetaStereotypeComponent(override val psiElement: PsiClass) : SpringBeanBasedOnPsi {
  override val beanName: String = Introspector.decapitalize(psiElement.name)
  override val beanType = PsiClassReferenceType(psiElement.qualifiedName, psiElement)
}
