/*
 * Picks the local bean model for a class by what it inherits from. A Kotlin DSL registrar gets
 * KotlinDslRegistrarModel, a plain BeanRegistrar gets the base model, and any other class gets
 * null.
 */
package com.intellij.spring.model.beanRegistrar

import com.intellij.openapi.module.Module
import com.intellij.psi.PsiClass
import com.intellij.psi.util.InheritanceUtil
import com.intellij.spring.SpringLocalModelProducer
import com.intellij.spring.contexts.model.LocalAnnotationModel

class SpringBeanRegistrarModelProducer : SpringLocalModelProducer {
  override fun create(aClass: PsiClass, module: Module, activeProfiles: Set<String>, testContext: Boolean): LocalAnnotationModel? {
    return when {
      // The DSL check runs first, so a class matching both checks gets the DSL model.
      InheritanceUtil.isInheritor(aClass, REGISTRAR_DSL) ->
        KotlinDslRegistrarModel(aClass, module, activeProfiles, testContext)

      InheritanceUtil.isInheritor(aClass, "org.springframework.beans.factory.BeanRegistrar") ->
        SpringBeanRegistrarModel(aClass, module, activeProfiles, testContext)

      else -> null
    }
  }
}
