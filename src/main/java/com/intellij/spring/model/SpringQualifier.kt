/*
 * A qualifier whose value string may be null.
 */
package com.intellij.spring.model

interface SpringQualifier {
  val qualifierValue: String?
}
