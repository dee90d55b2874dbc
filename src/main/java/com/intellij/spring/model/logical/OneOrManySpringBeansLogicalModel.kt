/*
 * A marker interface with no members.
 */
package com.intellij.spring.model.logical

interface OneOrManySpringBeansLogicalModel
