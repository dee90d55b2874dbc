/*
 * A stereotype bean with no members of its own; the test expects it shown as
 * spring-mvc-controller.
 */
package com.intellij.spring.model.jam.stereotype

import com.intellij.psi.PsiClass

class SpringController(psiClass: PsiClass) : SpringMetaStereotypeComponent(psiClass)
