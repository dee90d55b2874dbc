/*
 * Base for a bean model rooted at one configuration class in a module; subclasses supply pointers
 * to its beans.
 */
package com.intellij.spring.contexts.model

import com.intellij.openapi.module.Module
import com.intellij.psi.PsiClass
import com.intellij.spring.model.SpringBeanPointer

abstract class LocalAnnotationModel(val config: PsiClass, val module: Module, val activeProfiles: Set<String>) {
  abstract val beans: List<SpringBeanPointer<*>>
}
