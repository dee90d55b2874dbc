/*
 * Maps a bean pointer to its conditional evaluator, or to null.
 */
package com.intellij.spring.model

interface ConditionalEvaluatorProvider {
  fun getConditionalEvaluator(pointer: SpringBeanPointer<*>): ConditionalEvaluator?
}
