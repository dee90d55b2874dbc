// Stand-in for the IDE platform.
package com.intellij.ide.presentation

import javax.swing.Icon

abstract class PresentationProvider<T> {
  open fun getName(t: T): String? = null

  open fun getIcon(t: T): Icon? = null

  open fun getTypeName(t: T): String? = null
}
