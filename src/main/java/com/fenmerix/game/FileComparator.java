/*
 * Raw Comparator ordering File objects through CodeLoader.compareDexFiles; a non-File argument
 * throws ClassCastException.
 */
package com.fenmerix.game;

import java.io.File;
import java.util.Comparator;

public final class FileComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return CodeLoader.compareDexFiles((File)first, (File)second);
   }
}
