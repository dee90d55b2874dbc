/*
 * Supplies the name, icon and type text shown for SpringBeanLogicalModel entries. The name prefers
 * the method referenced by the first argument of the call that defines the bean, then the bean
 * type, then the bean name. The type text takes a single qualifier, a package name for
 * meta-stereotype components, or the bean name, and may append an uppercased scope.
 */
package com.intellij.spring.model.logical

import com.intellij.ide.presentation.PresentationProvider
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PsiUtil
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.model.SpringBeanBasedOnPsi
import com.intellij.spring.model.jam.javaConfig.SpringJavaBean
import com.intellij.spring.model.jam.stereotype.SpringConfiguration
import com.intellij.spring.model.jam.stereotype.SpringController
import com.intellij.spring.model.jam.stereotype.SpringMetaStereotypeComponent
import com.intellij.spring.model.jam.stereotype.SpringRepository
import com.intellij.spring.model.jam.stereotype.SpringService
import com.intellij.spring.model.scope.SpringBeanScope
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UCallableReferenceExpression
import org.jetbrains.uast.toUElement
import java.util.Locale
import javax.swing.Icon

internal class SpringBeanPresentationProvider : PresentationProvider<SpringBeanLogicalModel>() {
  /**
   * For a bean defined by a call such as bean(::myFactory), the name returned is myFactory.
   */
  override fun getName(t: SpringBeanLogicalModel): String {
    (t.springBean as? SpringBeanBasedOnPsi)?.psiElement
      ?.toUElement()?.let { it as? UCallExpression }
      ?.valueArguments
      ?.firstOrNull()?.let { it as? UCallableReferenceExpression }
      ?.resolve()?.let { it as? PsiMethod }
      ?.name
      ?.let { return it }

    // Invalid beans get an empty name, and their type and name are not read.
    if (!t.springBean.isValid) return ""
    return t.springBean.beanType?.presentableText ?: t.springBean.beanName ?: ""
  }

  override fun getIcon(t: SpringBeanLogicalModel): Icon = when {
    t.springBean is SpringRepository -> SpringApiIcons.SpringData
    t.springBean is SpringController -> SpringApiIcons.SpringWeb
    t.springBean is SpringConfiguration -> SpringApiIcons.SpringJavaConfig
    else -> SpringApiIcons.Spring
  }

  override fun getTypeName(t: SpringBeanLogicalModel): String? {
    // A qualifier is used only when there is exactly one; with zero or several it stays null.
    val qualifierValue = t.springBean.springQualifiers.takeIf { it.size == 1 }
      ?.first()?.qualifierValue

    var result: String? = qualifierValue
    if (t.springBean is SpringMetaStereotypeComponent) {
      // A package name that is found replaces any qualifier value.
      PsiUtil.getPackageName(t.springBean.psiElement)?.let { result = it }
    }
    if (result == null) {
      result = t.springBean.beanName
    }
    val explicitScope = t.springBean.springScope
    // Services, Java-config beans and beans with an explicit scope get a scope suffix, which is
    // singleton when none is set; for example, name foo with scope value prototype gives "foo |
    // PROTOTYPE", and no name gives just "PROTOTYPE".
    if (t.springBean is SpringService || t.springBean is SpringJavaBean || explicitScope != null) {
      val scope = explicitScope ?: SpringBeanScope.SINGLETON_SCOPE
      if (result != null) {
        result = "$result | "
      }
      result = (result ?: "") + scope.value().uppercase(Locale.ROOT)
    }
    return result
  }
}
