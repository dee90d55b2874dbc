/*
 * Turns a configuration class into a local bean model, or gives null for a class it does not
 * handle.
 */
package com.intellij.spring

import com.intellij.openapi.module.Module
import com.intellij.psi.PsiClass
import com.intellij.spring.contexts.model.LocalAnnotationModel

interface SpringLocalModelProducer {
  fun create(aClass: PsiClass, module: Module, activeProfiles: Set<String>, testContext: Boolean): LocalAnnotationModel?
}
