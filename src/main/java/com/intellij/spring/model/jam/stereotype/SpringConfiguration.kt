/*
 * A stereotype bean with no members of its own; the test expects it shown as spring-configuration.
 */
package com.intellij.spring.model.jam.stereotype

import com.intellij.psi.PsiClass

class SpringConfiguration(psiClass: PsiClass) : SpringMetaStereotypeComponent(psiClass)
