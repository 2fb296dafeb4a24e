/*
 * Accepts file names ending in a suffix; listDirContent uses it to filter directory listings.
 */
package com.cr.compass.operational.screenbuilder.util.io;

import java.io.File;
import java.io.FilenameFilter;

class DirectoryFilter implements FilenameFilter {
   String suffix;

   public DirectoryFilter(String suffix) {
      this.suffix = suffix;
   }

   @Override
   public final boolean accept(File d, String name) {
      // No dot is required, so suffix "txt" also accepts "atxt".
      return new File(name).getName().endsWith(suffix);
   }
}
