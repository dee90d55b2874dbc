/*
 * Models the beans declared through Spring's Kotlin registrar DSL by reading each matched
 * registerBean call. The model subclass answers the base model's questions about a call: its name,
 * primary flag and bean type. getBeanDeclarationElement maps the same call to the element a bean
 * should navigate to. Both walk the call's arguments, act on the one bound to the "supplier"
 * parameter according to its expression kind, and fall back to the first explicit type argument.
 * The pattern and helpers in the companion keep the two paths matching the same calls and
 * arguments.
 */
package com.intellij.spring.model.beanRegistrar

import com.intellij.openapi.module.Module
import com.intellij.openapi.util.Ref
import com.intellij.patterns.PsiJavaPatterns.psiMethod
import com.intellij.patterns.uast.UCallExpressionPattern
import com.intellij.patterns.uast.callExpression
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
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
import org.jetbrains.uast.evaluateString
import org.jetbrains.uast.getParameterForArgument
import org.jetbrains.uast.toUElement

internal class KotlinDslRegistrarModel(
  aClass: PsiClass,
  module: Module,
  activeProfiles: Set<String>,
  testContext: Boolean,
) : SpringBeanRegistrarModel(aClass, module, activeProfiles, testContext) {

  companion object {
    internal val pattern: UCallExpressionPattern = callExpression().withResolvedMethod(
      psiMethod().withName("registerBean").definedInClass("org.springframework.beans.factory.BeanRegistrarDsl"),
      false,
    )

    /**
     * The supplier argument is recognised by parameter name alone, and an argument that maps to no
     * parameter gives false.
     */
    internal fun isBeanDefinitionArgument(call: UCallExpression, argument: UExpression): Boolean {
      val parameter = call.getParameterForArgument(argument)
      return parameter?.name == "supplier"
    }

    /**
     * Only class reference types can resolve, so primitive, array or unresolvable types give null.
     */
    internal fun PsiType.toUElement(): UElement? {
      val resolve = (this as? PsiClassReferenceType)?.resolve()
      return resolve?.toUElement()
    }
  }

  override fun getClassName(): String = REGISTRAR_DSL

  override fun scopeElement(): PsiElement? = config.sourceElement

  /**
   * Only the primary flag is read, so the bean name stays null here and comes from getName
   * instead. A missing primary argument, or one that does not evaluate to a constant Boolean,
   * counts as false.
   */
  override fun getBeanSpec(expression: UCallExpression): BeanSpec {
    val primary = expression.valueArguments
      .firstOrNull { expression.getParameterForArgument(it)?.name == "primary" }
      ?.evaluate() as? Boolean
    return BeanSpec(null, primary == true, false, false)
  }

  /**
   * Returns on the first supplier argument that yields a type. Every branch except the
   * class-literal ones sets typeFirst to true exactly when no name argument is given.
   */
  override fun getType(call: UCallExpression, typeFirst: Ref<Boolean>): PsiType? {
    val nameIsSpecified = getName(call) != null
    call.valueArguments.forEach { argument ->
      if (isBeanDefinitionArgument(call, argument)) {
        when {
          // A class literal returns its type and leaves typeFirst as the caller set it.
          argument is UClassLiteralExpression -> return argument.type

          argument is UReferenceExpression -> {
            (argument.resolve() as? PsiVariable)?.initializer?.toUElement(UExpression::class.java)
              .let { it as? UClassLiteralExpression }
              ?.let { return it.type }
            // For example, a function reference typed KFunction<out Foo> is unwrapped to Foo.
            argument.expressionType?.let {
              typeFirst.set(!nameIsSpecified)
              return getCorrectedReturnType(it)
            }
          }

          argument is UCallExpression -> {
            typeFirst.set(!nameIsSpecified)
            return argument.returnType
          }

          argument is ULambdaExpression -> {
            // the bean type is the lambda's return type, i.e. the last type parameter of its function type
            (argument.expressionType as? PsiClassReferenceType)
              ?.parameters?.lastOrNull()
              ?.let { (it as? PsiWildcardType)?.bound ?: it }
              ?.let {
                typeFirst.set(!nameIsSpecified)
                return it
              }
          }
        }
      }
    }
    // This is reached only when no supplier argument produced a type, as in registerBean<Foo>().
    call.typeArguments.firstOrNull()?.let {
      typeFirst.set(!nameIsSpecified)
      return it
    }
    return null
  }

  /**
   * Returns null when no argument binds to "name" or its value does not evaluate to a constant
   * string.
   */
  override fun getName(call: UCallExpression): String? {
    val nameValueArgument = call.valueArguments.firstOrNull { call.getParameterForArgument(it)?.name == "name" }
    return nameValueArgument?.evaluateString()
  }
}

const val REGISTRAR_DSL = "org.springframework.beans.factory.BeanRegistrarDsl"

// For a function reference (KFunction<R>) the bean type is the function's return type R.
@ApiStatus.Internal
fun getCorrectedReturnType(expressionType: PsiType): PsiType {
  // Only the raw KFunction type is unwrapped, and only when its first type argument is a wildcard.
  // KFunction<out Foo> gives Foo, while KFunction<Foo> and any other type come back unchanged.
  val classType = expressionType as? PsiClassReferenceType
  if (classType != null && classType.rawType().canonicalText == "kotlin.reflect.KFunction") {
    val firstTypeArgumentType = classType.typeArguments().firstOrNull()
    return (firstTypeArgumentType as? PsiWildcardType)?.bound ?: expressionType
  }
  return expressionType
}

/**
 * Returns null for calls that do not match the registerBean pattern. Otherwise it checks the same
 * argument kinds in the same order as getType, but returns elements instead of types.
 */
@ApiStatus.Internal
fun getBeanDeclarationElement(callExpression: UCallExpression): UElement? {
  if (!KotlinDslRegistrarModel.pattern.accepts(callExpression)) return null

  callExpression.valueArguments.forEach { argument ->
    if (KotlinDslRegistrarModel.isBeanDefinitionArgument(callExpression, argument)) {
      when {
        argument is UClassLiteralExpression -> return argument

        argument is UReferenceExpression -> {
          (argument.resolve() as? PsiVariable)?.initializer?.toUElement(UExpression::class.java).let {
            (it as? UClassLiteralExpression)?.let { return it }
          }
          // This is reached when the reference is not a variable initialised with a class literal.
          // It returns whatever declaration the reference resolves to, such as a referenced
          // function.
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
            // For { Foo() } or { return createFoo() }, the resolved constructor or method is
            // returned. If that call does not resolve, or the statement is not a call, the
            // statement itself is returned. Bodies with more than one statement fall through to
            // the type lookup below.
            return expression?.resolve()?.toUElement() ?: statement
          }

          (argument.expressionType as? PsiClassReferenceType)
            ?.parameters?.lastOrNull()
            ?.let { (it as? PsiWildcardType)?.bound ?: it }
            ?.let {
              return with(KotlinDslRegistrarModel) { it.toUElement() }
            }
        }
      }
    }
  }

  // When no supplier argument gives an element, the declaration of the first explicit type
  // argument's class is used.
  return callExpression.typeArguments.firstOrNull()?.let { with(KotlinDslRegistrarModel) { it.toUElement() } }
}
