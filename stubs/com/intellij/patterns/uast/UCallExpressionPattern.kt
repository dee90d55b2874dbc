// Stand-in for the IDE platform.
package com.intellij.patterns.uast

import com.intellij.patterns.PsiMethodPattern
import org.jetbrains.uast.UCallExpression

class UCallExpressionPattern(private val method: PsiMethodPattern? = null) {
  /**
   * Ignores multiResolve, unlike the platform pattern.
   */
  fun withResolvedMethod(method: PsiMethodPattern, multiResolve: Boolean) = UCallExpressionPattern(method)

  fun accepts(o: Any?) = o is UCallExpression && method?.accepts(o.resolve()) != false
}

fun callExpression() = UCallExpressionPattern()
