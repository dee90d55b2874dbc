/*
 * A stereotype bean with no members of its own; the test expects it shown as spring-service.
 */
package com.intellij.spring.model.jam.stereotype

import com.intellij.psi.PsiClass

class SpringService(psiClass: PsiClass) : SpringMetaStereotypeComponent(psiClass)
