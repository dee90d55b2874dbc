@file:JvmName("KotlinDslRegistrarModelKt")

package com.intellij.spring.model.beanRegistrar

import com.intellij.psi.PsiType
import com.intellij.psi.PsiVariable
import com.intellij.psi.PsiWildcardType
import com.intellij.psi.impl.source.PsiClassReferenceType
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.uast.UBlockExpression
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UClassLiteralExpression
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.ULambdaExpression
import org.jetbrains.uast.UReferenceExpression
import org.jetbrains.uast.UReturnExpression
import org.jetbrains.uast.toUElement

const val REGISTRAR_DSL = "org.springframework.beans.factory.BeanRegistrarDsl"

// For a function reference (KFunction<R>) the bean type is the function's return type R.
@ApiStatus.Internal
fun getCorrectedReturnType(expressionType: PsiType): PsiType {
  val classType = expressionType as? PsiClassReferenceType
  if (classType != null && classType.rawType().canonicalText == "kotlin.reflect.KFunction") {
    val firstTypeArgumentType = classType.typeArguments().firstOrNull()
    // Only a wildcard first argument is unwrapped, so KFunction<? extends Foo> gives Foo. Any
    // other shape returns the type unchanged.
    return (firstTypeArgumentType as? PsiWildcardType)?.bound ?: expressionType
  }
  return expressionType
}

@ApiStatus.Internal
fun getBeanDeclarationElement(callExpression: UCallExpression): UElement? {
  // Calls other than the DSL's registerBean have no bean declaration.
  if (!KotlinDslRegistrarModel.pattern.accepts(callExpression)) return null

  callExpression.valueArguments.forEach { argument ->
    if (KotlinDslRegistrarModel.isBeanDefinitionArgument(callExpression, argument)) {
      when {
        argument is UClassLiteralExpression -> return argument

        argument is UReferenceExpression -> {
          (argument.resolve() as? PsiVariable)?.initializer?.toUElement(UExpression::class.java).let {
            (it as? UClassLiteralExpression)?.let { return it }
          }
          // If the variable is not initialised with a class literal, the call points at the
          // resolved declaration itself.
          argument.resolve()?.let { return it.toUElement() }
        }

        argument is UCallExpression -> {
          return argument
        }

        argument is ULambdaExpression -> {
          // a single-statement body points to the method it calls, or else to the statement itself
          (argument.body as? UBlockExpression)?.expressions?.singleOrNull()?.let { statement ->
            val expression = ((statement as? UReturnExpression)?.returnExpression as? UCallExpression)
                             ?: statement as? UCallExpression
            return expression?.resolve()?.toUElement() ?: statement
          }

          (argument.expressionType as? PsiClassReferenceType)
            ?.parameters?.lastOrNull()
            ?.let { (it as? PsiWildcardType)?.bound ?: it }
            ?.let {
              // Without a single-statement body, the call points at the class of the lambda's
              // return type.
              return with(KotlinDslRegistrarModel) { it.toUElement() }
            }
        }
      }
    }
  }

  // Falls back to the class of the first type argument. Yields null if there is none or it is not
  // a class type.
  return callExpression.typeArguments.firstOrNull()?.let { with(KotlinDslRegistrarModel) { it.toUElement() } }
}
