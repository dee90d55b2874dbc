/*
 * Names a scope; with no equals, scopes compare by identity, so the shared constants should be
 * used.
 */
package com.intellij.spring.model.scope

class SpringBeanScope(private val name: String) {
  fun value() = name

  companion object {
    val SINGLETON_SCOPE = SpringBeanScope("singleton")
    val PROTOTYPE_SCOPE = SpringBeanScope("prototype")
  }
}
