/*
 * Loads an image from the classpath root by putting a slash in front of the given name.
 */
package com.cr.compass.maintenance.gui.util;

import java.awt.Image;
import java.awt.Toolkit;

public class ImageLoader
{
  public static Image getImage(String name)
  {
    return Toolkit.getDefaultToolkit().getImage(ImageLoader.class.getResource("/"+name));
  }
}
