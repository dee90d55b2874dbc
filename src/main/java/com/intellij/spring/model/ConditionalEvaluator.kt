/*
 * A marker type with no members; every PSI-based bean implements it.
 */
package com.intellij.spring.model

interface ConditionalEvaluator
