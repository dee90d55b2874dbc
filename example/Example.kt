// The start: does the host's part for a Kotlin registrar, a Java one and a plain class, and prints what the plug-in makes of them.
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiType
import com.intellij.psi.PsiWildcardType
import com.intellij.psi.impl.source.PsiClassReferenceType
import com.intellij.spring.model.SpringBeanBasedOnPsi
import com.intellij.spring.model.beanRegistrar.REGISTRAR_DSL
import com.intellij.spring.model.beanRegistrar.SpringBeanRegistrarModelProducer
import com.intellij.spring.model.beanRegistrar.SpringRegistrarBean
import com.intellij.spring.model.beanRegistrar.SpringRegistrarConditionalEvaluatorProvider
import com.intellij.spring.model.jam.javaConfig.SpringJavaBean
import com.intellij.spring.model.jam.stereotype.SpringService
import com.intellij.spring.model.logical.SpringBeanLogicalModel
import com.intellij.spring.model.logical.SpringBeanPresentationProvider
import org.jetbrains.uast.UBlockExpression
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UCallableReferenceExpression
import org.jetbrains.uast.UClassLiteralExpression
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.ULambdaExpression

/**
 * With no type arguments the canonical text is the bare qualified name, so com.example.Foo
 * presents as Foo.
 */
fun type(aClass: PsiClass) = PsiClassReferenceType(aClass.qualifiedName, aClass)

/**
 * The owner class is built only for its side effect: adopting the method as a child sets the
 * method's parent, and so its containingClass, which definedInClass patterns check.
 */
fun method(owner: String, name: String, vararg parameters: String) =
  PsiMethod(name, parameters.map { PsiParameter(it) }).also { PsiClass(owner, children = listOf(it)) }

/**
 * Positional arguments bind by index, so name, primary and supplier sit at positions 0, 1 and 2.
 */
val dslRegisterBean = method(REGISTRAR_DSL, "registerBean", "name", "primary", "supplier")
/**
 * The base registrar model reads these names: name for the bean name, beanClass for its type and
 * customizer for its spec.
 */
val registryRegisterBean = method("org.springframework.beans.factory.BeanRegistry", "registerBean", "name", "beanClass", "customizer")

/**
 * Makes the element a file's only child and returns it, so containingFile for it and its
 * descendants reports path.
 */
fun <T : PsiElement> inFile(path: String, element: T) = element.also { PsiFile(path, listOf(it)) }

/** class AppRegistrar : BeanRegistrarDsl({ calls }) */
fun kotlinRegistrar(vararg calls: UCallExpression) =
  PsiClass("AppRegistrar", listOf(PsiClass(REGISTRAR_DSL)), inFile("/src/AppRegistrar.kt", PsiElement(calls.map { it.sourcePsi })))

/** The Kotlin lambda `{ statements }` returning [type]. */
fun lambda(type: PsiType, vararg statements: UExpression) =
  ULambdaExpression(UBlockExpression(statements.toList()), PsiClassReferenceType("kotlin.jvm.functions.Function0", null, listOf(PsiWildcardType(type))))

/** BeanRegistrarDsl({ registerBean<Foo>(); registerBean(supplier = ::createBar); registerBean(name = "baz", primary = true) { Baz() } }) */
fun appRegistrar(): PsiClass {
  // The constructor is both Baz's child and the lambda's call target; the test expects it as this
  // bean's declaration.
  val bazConstructor = PsiMethod("Baz")
  // Bar appears only as the wildcard bound in the reference's type.
  val function = PsiClassReferenceType("kotlin.reflect.KFunction", null, listOf(PsiWildcardType(PsiClassReferenceType("com.example.Bar"))))
  val lambda = lambda(type(PsiClass("com.example.Baz", children = listOf(bazConstructor))), UCallExpression(bazConstructor))
  // In turn, the calls give a type argument only, a named supplier only, and then name, primary
  // flag and supplier all by name.
  return kotlinRegistrar(
    UCallExpression(dslRegisterBean, typeArguments = listOf(type(PsiClass("com.example.Foo")))),
    UCallExpression(dslRegisterBean, listOf(UCallableReferenceExpression(PsiMethod("createBar"), function)), argumentNames = listOf("supplier")),
    UCallExpression(dslRegisterBean, listOf(UExpression(value = "baz"), UExpression(value = true), lambda), argumentNames = listOf("name", "primary", "supplier")),
  )
}

/** class QuxRegistrar implements BeanRegistrar: registry.registerBean("qux", Qux.class, spec -> spec.prototype().primary()) */
fun quxRegistrar(): PsiClass {
  val spec = "org.springframework.beans.factory.BeanRegistry.Spec"
  // Models spec.prototype().primary(): the outer call's PSI holds the inner call's PSI as a child,
  // so the recursive search in getBeanSpec finds both names.
  val specCalls = UCallExpression(method(spec, "primary"), sourcePsi = PsiElement(listOf(UCallExpression(method(spec, "prototype")).sourcePsi)))
  val qux = UClassLiteralExpression(PsiClassReferenceType("com.example.Qux"))
  // With no argument names, these bind by position to name, beanClass and customizer.
  val call = UCallExpression(registryRegisterBean, listOf(UExpression(value = "qux"), qux, ULambdaExpression(specCalls, null)))
  // The call PSI sits under the method, which sits under the class, so the model's walk from the
  // class reaches it.
  val register = PsiMethod("register", children = listOf(call.sourcePsi))
  return inFile("/src/QuxRegistrar.java", PsiClass("QuxRegistrar", listOf(PsiClass("org.springframework.beans.factory.BeanRegistrar")), children = listOf(register)))
}

fun main() {
  val beans = mutableListOf<SpringBeanBasedOnPsi>()
  // Plain has no supertypes, so the producer gives it no model.
  for (aClass in listOf(appRegistrar(), quxRegistrar(), PsiClass("Plain"))) {
    val model = SpringBeanRegistrarModelProducer().create(aClass, Module(), setOf(), false)
    println("${aClass.qualifiedName}: ${model?.javaClass?.simpleName ?: "no model"}")
    // The first read of beans runs the model's lazy search.
    model?.beans?.forEach { pointer ->
      val bean = pointer.getSpringBean() as SpringRegistrarBean
      // The test expects this evaluator to be the bean itself.
      val evaluator = SpringRegistrarConditionalEvaluatorProvider().getConditionalEvaluator(pointer)
      println("  bean ${bean.beanName}: type ${bean.beanType?.presentableText}, scope ${bean.springScope?.value()}, primary ${bean.spec.primary}")
      println("    declared at ${bean.identifyingPsiElement}, evaluator is the bean: ${evaluator === bean}")
      beans += bean
    }
  }
  // A stereotype bean added for comparison; decapitalizing its class name names it orderService.
  beans += SpringService(inFile("/src/OrderService.java", PsiClass("com.example.service.OrderService")))
  // Named clock after the method and typed by its return type.
  beans += SpringJavaBean(inFile("/src/AppConfig.java", PsiMethod("clock", returnType = PsiClassReferenceType("java.time.Clock"))))

  val presentation = SpringBeanPresentationProvider()
  for (bean in beans) {
    val logical = SpringBeanLogicalModel(bean.psiElement, bean)
    println("${logical.type()} ${logical.attributes()}")
    println("  name ${presentation.getName(logical)}, type name ${presentation.getTypeName(logical)}, icon ${presentation.getIcon(logical)}")
  }
}
