/*
 * FilenameFilter whose byte mode picks the test: mode 0 defers to CodeLoader.acceptDexFile, and
 * any other value to PackSetup.isGrfFile.
 */
package com.fenmerix.game;

import java.io.File;
import java.io.FilenameFilter;

public final class ModeFileFilter implements FilenameFilter {
   public final byte mode;

   public ModeFileFilter(byte mode) {
      this.mode = mode;
   }

   @Override
   public final boolean accept(File dir, String name) {
      switch (this.mode) {
         case 0:
            return CodeLoader.acceptDexFile(dir, name);
         default:
            return PackSetup.isGrfFile(dir, name);
      }
   }
}
