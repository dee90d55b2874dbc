/*
 * Lets a bean act as its own conditional evaluator: a bean that is a SpringBeanBasedOnPsi is
 * returned as the evaluator, and any other bean gets null.
 */
package com.intellij.spring.model.beanRegistrar

import com.intellij.spring.model.ConditionalEvaluator
import com.intellij.spring.model.ConditionalEvaluatorProvider
import com.intellij.spring.model.SpringBeanBasedOnPsi
import com.intellij.spring.model.SpringBeanPointer

internal class SpringRegistrarConditionalEvaluatorProvider : ConditionalEvaluatorProvider {
  override fun getConditionalEvaluator(pointer: SpringBeanPointer<*>): ConditionalEvaluator? {
    return pointer.getSpringBean() as? SpringBeanBasedOnPsi
  }
}
