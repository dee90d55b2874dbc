/*
 * Wraps a Spring bean and an optional PSI member as a logical-structure object that also serves as
 * a PSI navigation target and a model mapper. The member is held through a smart pointer, so
 * psiMember is resolved again on each read and may become null. Validity and navigation come from
 * the bean: PSI-based beans navigate to their own element, and others to their identifying
 * element. type() and attributes() describe the bean as a kind string and a map of name, type and
 * file path.
 */
package com.intellij.spring.model.logical

import com.intellij.ide.structureView.logical.impl.mappers.LogicalModelMapper
import com.intellij.ide.structureView.logical.model.ExtendedLogicalObject
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiTarget
import com.intellij.psi.PsiVariable
import com.intellij.psi.createSmartPointer
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.SpringBeanBasedOnPsi
import com.intellij.spring.model.jam.stereotype.SpringConfiguration
import com.intellij.spring.model.jam.stereotype.SpringController
import com.intellij.spring.model.jam.stereotype.SpringRepository
import com.intellij.spring.model.jam.stereotype.SpringService
import org.jetbrains.annotations.NonNls

open class SpringBeanLogicalModel(
  psiMember: PsiElement?,
  val springBean: CommonSpringBean,
) : PsiTarget, OneOrManySpringBeansLogicalModel, ExtendedLogicalObject, LogicalModelMapper {

  private val pointer = psiMember?.createSmartPointer()

  val psiMember: PsiElement?
    get() = pointer?.element

  override fun isValid(): Boolean {
    // Beans based on PSI always count as valid here; other beans must be valid and have an
    // identifying element.
    return !(springBean !is SpringBeanBasedOnPsi && (!springBean.isValid || springBean.identifyingPsiElement == null))
  }

  /**
   * For non-PSI beans the assertion throws when there is no identifying element, which is the case
   * where isValid() returns false.
   */
  override fun getNavigationElement(): PsiElement = (springBean as? SpringBeanBasedOnPsi)?.psiElement ?: springBean.identifyingPsiElement!!

  fun canRepresentPsiElement(psiElement: PsiElement): Boolean {
    // A variable matches by its type alone, so any variable whose type equals the bean type is
    // accepted.
    return psiMember == psiElement || psiElement is PsiVariable && psiElement.type == springBean.beanType
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as SpringBeanLogicalModel
    // Validity is compared as well, so the same bean before and after it becomes invalid does not
    // compare equal, while the hash stays the same.
    return springBean == other.springBean && springBean.isValid == other.springBean.isValid
  }

  override fun hashCode(): Int {
    return springBean.hashCode()
  }

  fun type(): @NonNls String {
    return when (springBean) {
      is SpringRepository -> "spring-repository"
      is SpringController -> "spring-mvc-controller"
      is SpringConfiguration -> "spring-configuration"
      is SpringService -> "spring-service"
      else -> "spring-bean"
    }
  }

  /**
   * Keys are added only for non-null values, so a bean with no name, type or file gives an empty
   * map.
   */
  fun attributes(): HashMap<String, Any> {
    val map = HashMap<String, Any>()
    springBean.beanName?.let { map.put("bean-name", it) }
    springBean.beanType?.let { map.put("bean-type", it.canonicalText) }
    psiMember?.let {
      val filePath = it.containingFile?.virtualFile?.path
      if (filePath != null) {
        map.put("file-path", filePath)
      }
    }
    return map
  }
}
