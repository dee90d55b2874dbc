// Stand-in for the IDE platform.
package org.jetbrains.uast

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiNameIdentifierOwner
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiType

// Unless given, an element's source PSI holds its operands' PSI as children, as a parser builds it.
open class UElement(val sourcePsi: PsiElement) {
  init {
    sourcePsi.uElement = this
  }
}

class UDeclaration(sourcePsi: PsiElement) : UElement(sourcePsi)

open class UExpression(val expressionType: PsiType? = null, private val value: Any? = null, sourcePsi: PsiElement = PsiElement()) :
  UElement(sourcePsi) {
  /**
   * Returns only the value passed in, where the platform evaluates constant expressions.
   */
  fun evaluate() = value
}

class UClassLiteralExpression(val type: PsiType) : UExpression()

open class UReferenceExpression(private val target: PsiElement?, type: PsiType? = null) : UExpression(type) {
  fun resolve() = target
}

class UCallableReferenceExpression(target: PsiElement?, type: PsiType?) : UReferenceExpression(target, type)

class ULambdaExpression(val body: UExpression, type: PsiType?) : UExpression(type, sourcePsi = PsiElement(listOf(body.sourcePsi)))

class UBlockExpression(val expressions: List<UExpression>) : UExpression(sourcePsi = PsiElement(expressions.map { it.sourcePsi }))

class UReturnExpression(val returnExpression: UExpression) : UExpression(sourcePsi = PsiElement(listOf(returnExpression.sourcePsi)))

/** [argumentNames] holds, by position, the name of each named argument, null for a positional one. */
class UCallExpression(
  private val method: PsiMethod?,
  val valueArguments: List<UExpression> = listOf(),
  val typeArguments: List<PsiType> = listOf(),
  val argumentNames: List<String?> = listOf(),
  sourcePsi: PsiElement = PsiElement(valueArguments.map { it.sourcePsi }),
) : UExpression(sourcePsi = sourcePsi) {
  val returnType get() = method?.returnType

  fun resolve() = method
}

fun UCallExpression.getParameterForArgument(argument: UExpression): PsiParameter? {
  val index = valueArguments.indexOf(argument)
  val parameters = resolve()?.parameters ?: return null
  val name = argumentNames.getOrNull(index) ?: return parameters.getOrNull(index)
  return parameters.find { it.name == name }
}

fun UExpression.evaluateString() = evaluate() as? String

/**
 * Only PSI already wrapped by a UElement, or a name-identifier owner, converts here; the platform
 * converts any PSI its language plug-ins support.
 */
fun PsiElement?.toUElement(): UElement? = this?.uElement ?: (this as? PsiNameIdentifierOwner)?.let { UDeclaration(this) }

fun <T : UElement> PsiElement?.toUElement(cls: Class<out T>): T? = toUElement()?.takeIf(cls::isInstance)?.let(cls::cast)
