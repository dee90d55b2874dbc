/*
 * Checks how registrar classes become bean models: which model the producer picks, and what name,
 * type, spec and declaration each registerBean call yields. It also checks how beans appear in the
 * logical structure and in the presentation. The example's builders make the PSI and UAST trees,
 * so the test controls argument binding, resolution and source nesting. TestBean sets
 * CommonSpringBean fields directly for cases without PSI, and the argument checks read the Ref
 * flag that getType leaves.
 */
package com.intellij.spring.model.beanRegistrar

import appRegistrar
import com.intellij.openapi.module.Module
import com.intellij.openapi.util.Ref
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import com.intellij.psi.PsiVariable
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.SpringBeanBasedOnPsi
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.model.SpringQualifier
import com.intellij.spring.model.highlighting.jam.SpringUastInspectionUtil
import com.intellij.spring.model.jam.javaConfig.SpringJavaBean
import com.intellij.spring.model.jam.stereotype.SpringConfiguration
import com.intellij.spring.model.jam.stereotype.SpringController
import com.intellij.spring.model.jam.stereotype.SpringRepository
import com.intellij.spring.model.jam.stereotype.SpringService
import com.intellij.spring.model.logical.SpringBeanLogicalModel
import com.intellij.spring.model.logical.SpringBeanPresentationProvider
import com.intellij.spring.model.scope.SpringBeanScope
import dslRegisterBean
import kotlinRegistrar
import lambda
import method
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UClassLiteralExpression
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.ULambdaExpression
import org.jetbrains.uast.UReferenceExpression
import org.jetbrains.uast.UReturnExpression
import org.jetbrains.uast.toUElement
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import quxRegistrar
import registryRegisterBean
import type

/**
 * The defaults give a valid bean with nothing set and a fresh identifying element, so each case
 * sets only what it tests.
 */
private class TestBean(
  override val beanName: String? = null,
  override val beanType: PsiType? = null,
  override val isValid: Boolean = true,
  override val identifyingPsiElement: PsiElement? = PsiElement(),
  override val springQualifiers: List<SpringQualifier> = listOf(),
  override val springScope: SpringBeanScope? = null,
) : CommonSpringBean

private val foo = PsiClass("com.example.Foo")
private val fooType = type(foo)
private val kotlinModel = KotlinDslRegistrarModel(kotlinRegistrar(), Module(), setOf(), false)
private val presentation = SpringBeanPresentationProvider()

/**
 * A DSL registerBean call whose single argument, if any, is named supplier; null gives a call with
 * no arguments.
 */
private fun supplier(argument: UExpression?) = UCallExpression(dslRegisterBean, listOfNotNull(argument), argumentNames = listOf("supplier"))

/**
 * The !! fails the test when the producer gives no model.
 */
private fun beans(registrar: PsiClass) =
  SpringBeanRegistrarModelProducer().create(registrar, Module(), setOf(), false)!!.beans.map { it.getSpringBean() as SpringRegistrarBean }

private fun fooBean() = beans(appRegistrar())[0]

private fun logical(bean: CommonSpringBean) = SpringBeanLogicalModel((bean as? SpringBeanBasedOnPsi)?.psiElement, bean)

class BeanRegistrarTest {
  @Test
  fun `chooses the model for a class`() {
    val dsl = PsiClass(REGISTRAR_DSL)
    val java = PsiClass("org.springframework.beans.factory.BeanRegistrar")
    fun model(vararg supers: PsiClass) = SpringBeanRegistrarModelProducer().create(PsiClass("R", supers.toList()), Module(), setOf(), false)?.javaClass
    val dslModel = KotlinDslRegistrarModel::class.java
    // A DSL supertype wins even next to BeanRegistrar, and a class with no supertypes gets no
    // model.
    assertEquals(listOf(dslModel, dslModel, SpringBeanRegistrarModel::class.java, null), listOf(model(dsl), model(java, dsl), model(java), model()))
  }

  @Test
  fun `declares the beans of a Kotlin DSL registrar`() {
    val beans = beans(appRegistrar())
    // Foo comes from a type argument and Bar from a callable reference; neither has a name
    // argument, so each takes its type's text as name. baz is named and primary.
    val expected = listOf(Triple("com.example.Foo", "Foo", false), Triple("com.example.Bar", "Bar", false), Triple("baz", "Baz", true))
    assertEquals(expected, beans.map { Triple(it.beanName, it.beanType?.presentableText, it.spec.primary) })
    // The declarations are the Foo class, the referenced createBar method and the Baz constructor
    // called in the lambda.
    assertEquals(listOf("PsiClass Foo", "PsiMethod createBar", "PsiMethod Baz"), beans.map { "${it.identifyingPsiElement}" })
    // Two calls yield one nameless bean: a class literal supplier gives a type but no name.
    assertEquals(listOf(null), beans(kotlinRegistrar(UCallExpression(registryRegisterBean), supplier(UClassLiteralExpression(fooType)))).map { it.beanName })
  }

  @Test
  fun `declares the beans of a Java registrar`() {
    val bean = beans(quxRegistrar()).single()
    // The bean's identifying element is its registerBean call.
    assertEquals(listOf("qux", "Qux", bean.psiElement), listOf(bean.beanName, bean.beanType?.presentableText, bean.identifyingPsiElement))
    // The chained prototype() and primary() calls set scope and primary.
    assertEquals(BeanSpec(SpringBeanScope.PROTOTYPE_SCOPE, true, false, false), bean.spec)
    // Empty positional name and class arguments, and a customizer that calls only lazyInit; the
    // owner Spec does not matter, since only the resolved method name is read.
    val lazy = UCallExpression(registryRegisterBean, listOf(UExpression(), UExpression(), ULambdaExpression(UCallExpression(method("Spec", "lazyInit")), null)))
    assertEquals(BeanSpec(null, false, false, true), SpringBeanRegistrarModel(PsiClass("Q"), Module(), setOf(), false).getBeanSpec(lazy))
  }

  @Test
  fun `finds the declaration of a registered bean`() {
    fun declaration(argument: UExpression?) = getBeanDeclarationElement(supplier(argument))?.sourcePsi
    val literal = UClassLiteralExpression(fooType)
    val factory = PsiMethod("factory")
    val call = UCallExpression(factory)
    val statement = UExpression()
    // A class literal is its own declaration.
    assertSame(literal.sourcePsi, declaration(literal))
    assertSame(literal.sourcePsi, declaration(UReferenceExpression(PsiVariable("fooClass", null, literal.sourcePsi))))
    assertSame(call.sourcePsi, declaration(call))
    // A lambda returning a call leads to the called method.
    assertSame(factory, declaration(lambda(fooType, UReturnExpression(call))))
    assertSame(statement.sourcePsi, declaration(lambda(fooType, statement)))
    // With several statements, the declaration is the class of the lambda's type.
    assertSame(foo, declaration(lambda(fooType, statement, call)))
    assertNull(declaration(null))
    assertNull(getBeanDeclarationElement(UCallExpression(registryRegisterBean, typeArguments = listOf(fooType))))
  }

  @Test
  fun `gives a PSI bean as its own conditional evaluator`() {
    val provider = SpringRegistrarConditionalEvaluatorProvider()
    val bean = fooBean()
    // A PSI-based bean is its own evaluator; a plain CommonSpringBean gets none.
    assertSame(bean, provider.getConditionalEvaluator(SpringBeanPointer(bean)))
    assertNull(provider.getConditionalEvaluator(SpringBeanPointer(TestBean())))
  }

  @Test
  fun `reads the arguments of a registerBean call`() {
    fun type(call: UCallExpression) = Ref(false).let { kotlinModel.getType(call, it) to it.get() }
    // Class literals, whether direct or reached through a variable, give the type without letting
    // it name the bean.
    assertEquals(fooType to false, type(supplier(UClassLiteralExpression(fooType))))
    assertEquals(fooType to false, type(supplier(UReferenceExpression(PsiVariable("fooClass", null, UClassLiteralExpression(fooType).sourcePsi)))))
    // A factory call's return type and a lambda's type both name an unnamed bean.
    assertEquals(fooType to true, type(supplier(UCallExpression(PsiMethod("createFoo", returnType = fooType)))))
    assertEquals(fooType to true, type(supplier(lambda(fooType))))
    assertEquals(null to false, type(supplier(null)))
    // When a name argument is present, the type is still read but the flag stays false.
    assertEquals(fooType to false, type(UCallExpression(dslRegisterBean, listOf(UExpression(value = "foo"), lambda(fooType)), argumentNames = listOf("name", "supplier"))))
    // Only an argument bound to the parameter "supplier" defines the bean.
    assertEquals(null to false, type(UCallExpression(dslRegisterBean, listOf(lambda(fooType), lambda(fooType)), argumentNames = listOf("unknown", "name"))))
    // Names and primary flags count only when constant.
    fun call(parameter: String) = UCallExpression(dslRegisterBean, listOf(UExpression()), argumentNames = listOf(parameter))
    assertNull(kotlinModel.getName(call("name")))
    assertEquals(listOf(false, false), listOf(kotlinModel.getBeanSpec(call("primary")).primary, kotlinModel.getBeanSpec(supplier(null)).primary))
  }

  @Test
  fun `finds the source PSI and identifier of a declaration`() {
    val psi = UCallExpression(null).sourcePsi
    val method = PsiMethod("factory")
    with(SpringUastInspectionUtil) {
      // Only PSI backed by a UElement converts; plain PSI and null give null.
      assertEquals(listOf(psi, null, null), listOf(psi.convertToSourcePsi(), PsiElement().convertToSourcePsi(), null.convertToSourcePsi()))
      // A method's identifier is its identifying element; a declaration over plain PSI has none.
      assertEquals(listOf(method.identifyingElement, null), listOf(method.toUElement() as UDeclaration, UDeclaration(psi)).map { it.identifierSourcePsi() })
    }
  }

  @Test
  fun `shows a registered bean in the logical structure`() {
    val bean = fooBean()
    val model = logical(bean)
    assertEquals("spring-bean", model.type())
    // The name and type are the bean's, and the path is that of the registrar's file.
    val attributes = mapOf("bean-name" to "com.example.Foo", "bean-type" to "com.example.Foo", "file-path" to "/src/AppRegistrar.kt")
    assertEquals(attributes, model.attributes())
    assertSame(bean.psiElement, model.getNavigationElement())
    val variables = listOf(bean.psiElement, PsiVariable("foo", PsiType("com.example.Foo")), PsiVariable("bar", PsiType("Bar")))
    // The model stands for its call and for variables of the bean's type, but not for variables of
    // another type.
    assertEquals(listOf(true, true, false), variables.map(model::canRepresentPsiElement))
    assertFalse(logical(TestBean()).canRepresentPsiElement(PsiElement()))
  }

  @Test
  fun `presents a registered bean`() {
    // This is the createBar bean, declared by a callable reference.
    val model = logical(beans(appRegistrar())[1])
    val presented = listOf(presentation.getName(model), presentation.getIcon(model), presentation.getTypeName(model))
    // Its name shows the declaring method, not the bean name com.example.Bar.
    assertEquals(listOf("createBar", SpringApiIcons.Spring, "com.example.Bar"), presented)
  }

  @Test
  fun `keeps PSI beans valid and compares by bean`() {
    val bean = fooBean()
    val model = logical(bean)
    assertEquals(model, logical(bean))
    assertNotEquals(model, object : SpringBeanLogicalModel(bean.psiElement, bean) {})
    assertNotEquals(model, logical(fooBean()))
    bean.psiElement.isValid = false
    // After the PSI is invalidated, psiMember is gone and the name is empty, yet the model still
    // reports valid.
    assertEquals(listOf(null, true, ""), listOf(model.psiMember, model.isValid(), presentation.getName(model)))

    val identifier = PsiElement()
    assertSame(identifier, logical(TestBean(identifyingPsiElement = identifier)).getNavigationElement())
    val beans = listOf(TestBean(), TestBean(isValid = false), TestBean(identifyingPsiElement = null))
    // A bean without PSI is valid only when it says so and has an identifying element.
    assertEquals(listOf(true, false, false), beans.map { logical(it).isValid() })
  }

  @Test
  fun `tells beans apart by stereotype, qualifier and scope`() {
    val qualifiers = listOf("q", "r").map { object : SpringQualifier { override val qualifierValue = it } }
    val prototype = SpringBeanScope.PROTOTYPE_SCOPE
    val beans = listOf(
      SpringRepository(PsiClass("a.b.Repo")), SpringController(PsiClass("W")), SpringConfiguration(PsiClass("C")), SpringService(PsiClass("a.Svc")),
      SpringJavaBean(PsiMethod("clock")), TestBean("bean", springQualifiers = qualifiers.take(1)), TestBean("bean", springQualifiers = qualifiers),
      TestBean("bean", springScope = prototype), TestBean(springScope = prototype),
    ).map(::logical)
    // Four stereotype types come first, then spring-bean for the method bean and the four test
    // beans.
    val types = listOf("spring-repository", "spring-mvc-controller", "spring-configuration", "spring-service") + List(5) { "spring-bean" }
    assertEquals(types, beans.map { it.type() })
    // The data, web and JavaConfig icons go to repository, controller and configuration, and the
    // generic icon to the rest.
    val icons = listOf(SpringApiIcons.SpringData, SpringApiIcons.SpringWeb, SpringApiIcons.SpringJavaConfig) + List(6) { SpringApiIcons.Spring }
    assertEquals(icons, beans.map(presentation::getIcon))
    // Repository and service show their package, and controller, configuration and the method bean
    // show their names. A lone qualifier shows its value, while two qualifiers fall back to the
    // name. A scope, SINGLETON by default for service and method beans, follows a bar, or stands
    // alone when there is no name.
    val typeNames = listOf("a.b", "w", "c", "a | SINGLETON", "clock | SINGLETON", "q", "bean", "bean | PROTOTYPE", "PROTOTYPE")
    assertEquals(typeNames, beans.map(presentation::getTypeName))
    // A type's text takes precedence over the name, and a bean with neither shows an empty name.
    assertEquals(listOf("Foo", "bean", ""), listOf(TestBean("bean", fooType), TestBean("bean"), TestBean()).map { presentation.getName(logical(it)) })
    // A bean with no name, type or PSI has no attributes.
    assertEquals(mapOf<String, Any>(), logical(TestBean()).attributes())
  }
}
