// Stand-in for the IDE platform.
package com.intellij.psi

import org.jetbrains.uast.UElement

open class PsiElement(val children: List<PsiElement> = listOf()) {
  var parent: PsiElement? = null
  /**
   * This is a writable flag here, while on the platform isValid() is computed and cannot be set.
   */
  var isValid = true
  var uElement: UElement? = null
  open val containingFile: PsiFile? get() = parent?.containingFile

  init {
    children.forEach { it.parent = this }
  }

  override fun toString() = uElement?.javaClass?.simpleName ?: "PsiElement"
}

class VirtualFile(val path: String)

class PsiFile(path: String, children: List<PsiElement>) : PsiElement(children) {
  val virtualFile = VirtualFile(path)
  override val containingFile get() = this
}

interface PsiNameIdentifierOwner {
  val identifyingElement: PsiElement?
}

open class PsiNamedElement(val name: String, children: List<PsiElement>) : PsiElement(children), PsiNameIdentifierOwner {
  /**
   * This is a fresh empty element here, where the platform returns the name identifier from
   * source.
   */
  override val identifyingElement = PsiElement()

  override fun toString() = "${javaClass.simpleName} $name"
}

class PsiClass(val qualifiedName: String, val supers: List<PsiClass> = listOf(), source: PsiElement? = null, children: List<PsiElement> = listOf()) :
  PsiNamedElement(qualifiedName.substringAfterLast('.'), children) {
  val sourceElement: PsiElement = source ?: this
}

class PsiMethod(name: String, val parameters: List<PsiParameter> = listOf(), val returnType: PsiType? = null, children: List<PsiElement> = listOf()) :
  PsiNamedElement(name, children) {
  val containingClass get() = parent as? PsiClass
}

open class PsiVariable(name: String, val type: PsiType?, val initializer: PsiElement? = null) : PsiNamedElement(name, listOf())

class PsiParameter(name: String, type: PsiType? = null) : PsiVariable(name, type)

open class PsiType(val canonicalText: String) {
  val presentableText get() = canonicalText.replace(Regex("[\\w.]+\\."), "")

  override fun equals(other: Any?) = other is PsiType && other.canonicalText == canonicalText

  override fun hashCode() = canonicalText.hashCode()
}

class PsiWildcardType(val bound: PsiType) : PsiType("? extends ${bound.canonicalText}")

interface PsiTarget {
  fun isValid(): Boolean

  fun getNavigationElement(): PsiElement
}

class SmartPsiElementPointer<T : PsiElement>(private val element0: T) {
  val element: T? get() = element0.takeIf { it.isValid }
}

fun <T : PsiElement> T.createSmartPointer() = SmartPsiElementPointer(this)
