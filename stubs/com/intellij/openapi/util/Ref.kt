// Stand-in for the IDE platform.
package com.intellij.openapi.util

class Ref<T>(private var value: T) {
  fun get() = value

  fun set(value: T) {
    this.value = value
  }
}
