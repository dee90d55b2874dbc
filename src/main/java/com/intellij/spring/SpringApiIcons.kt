/*
 * Provides the icons handed out for beans; each is a blank transparent 16 by 16 image whose
 * description is its own name.
 */
package com.intellij.spring

import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

object SpringApiIcons {
  val Spring = blank("Spring")
  val SpringData = blank("SpringData")
  val SpringWeb = blank("SpringWeb")
  val SpringJavaConfig = blank("SpringJavaConfig")

  private fun blank(name: String): Icon = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), name)
}
