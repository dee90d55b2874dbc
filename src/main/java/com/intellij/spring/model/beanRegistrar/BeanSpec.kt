/*
 * Options read from a registration's customizer; a null scope means none was chosen.
 */
package com.intellij.spring.model.beanRegistrar

import com.intellij.spring.model.scope.SpringBeanScope

data class BeanSpec(val scope: SpringBeanScope?, val primary: Boolean, val fallback: Boolean, val lazyInit: Boolean)
