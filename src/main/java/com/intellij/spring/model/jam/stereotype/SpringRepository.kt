/*
 * A stereotype bean with no members of its own; the test expects it shown as spring-repository.
 */
package com.intellij.spring.model.jam.stereotype

import com.intellij.psi.PsiClass

class SpringRepository(psiClass: PsiClass) : SpringMetaStereotypeComponent(psiClass)
