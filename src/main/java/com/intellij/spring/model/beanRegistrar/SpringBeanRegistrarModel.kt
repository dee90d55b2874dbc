/*
 * Finds the beans a registrar registers. It walks the PSI under scopeElement() and keeps each call
 * resolving to registerBean in getClassName(). On the first read of beans it makes one pointer per
 * kept call. The name, beanClass and customizer arguments give each bean's name, type and spec,
 * and these readers, the class name and the search root are all open for subclasses.
 */
package com.intellij.spring.model.beanRegistrar

import com.intellij.openapi.module.Module
import com.intellij.openapi.util.Ref
import com.intellij.patterns.PsiJavaPatterns.psiMethod
import com.intellij.patterns.uast.callExpression
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType
import com.intellij.spring.contexts.model.LocalAnnotationModel
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.model.scope.SpringBeanScope
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UClassLiteralExpression
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.ULambdaExpression
import org.jetbrains.uast.evaluateString
import org.jetbrains.uast.getParameterForArgument
import org.jetbrains.uast.toUElement

open class SpringBeanRegistrarModel(
  aClass: PsiClass,
  module: Module,
  activeProfiles: Set<String>,
  testContext: Boolean,
) : LocalAnnotationModel(aClass, module, activeProfiles) {

  open fun getClassName(): String = "org.springframework.beans.factory.BeanRegistry"

  open fun scopeElement(): PsiElement? = config

  override val beans: List<SpringBeanPointer<*>> by lazy {
    val pattern = callExpression().withResolvedMethod(psiMethod().withName("registerBean").definedInClass(getClassName()), false)
    // The walk is pre-order, so beans come out in source order.
    calls(scopeElement()).filter(pattern::accepts).map { call ->
      val typeFirst = Ref(false)
      val type = getType(call, typeFirst)
      // Spring names a bean registered without a name after its type.
      val name = getName(call) ?: type?.takeIf { typeFirst.get() }?.canonicalText
      // When no declaration is found, the call itself identifies the bean.
      val declaration = getBeanDeclarationElement(call)?.sourcePsi ?: call.sourcePsi
      SpringBeanPointer(SpringRegistrarBean(call.sourcePsi, name, type, getBeanSpec(call), declaration))
    }
  }

  open fun getName(call: UCallExpression): String? = call.argument("name")?.evaluateString()

  /**
   * Only a class literal gives a type; a class held in a variable gives null.
   */
  open fun getType(call: UCallExpression, typeFirst: Ref<Boolean>): PsiType? = (call.argument("beanClass") as? UClassLiteralExpression)?.type

  open fun getBeanSpec(expression: UCallExpression): BeanSpec {
    // Collects the names of resolved calls anywhere in a lambda customizer, so prototype and
    // primary give PROTOTYPE_SCOPE and primary true; a customizer that is not a lambda gives all
    // defaults.
    val names = calls((expression.argument("customizer") as? ULambdaExpression)?.sourcePsi).mapNotNull { it.resolve()?.name }
    return BeanSpec(SpringBeanScope.PROTOTYPE_SCOPE.takeIf { "prototype" in names }, "primary" in names, "fallback" in names, "lazyInit" in names)
  }

  private fun UCallExpression.argument(name: String): UExpression? = valueArguments.firstOrNull { getParameterForArgument(it)?.name == name }

  private fun calls(element: PsiElement?): List<UCallExpression> =
    element?.let { listOfNotNull(it.toUElement() as? UCallExpression) + it.children.flatMap(::calls) } ?: listOf()
}
