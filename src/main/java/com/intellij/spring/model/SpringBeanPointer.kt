/*
 * Wraps a bean and hands back that same instance.
 */
package com.intellij.spring.model

class SpringBeanPointer<T : CommonSpringBean>(private val bean: T) {
  fun getSpringBean(): T = bean
}
