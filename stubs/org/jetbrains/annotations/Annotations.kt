// Stand-in for the IDE platform.
package org.jetbrains.annotations

object ApiStatus {
  annotation class Internal
}

@Target(AnnotationTarget.TYPE)
annotation class NonNls
