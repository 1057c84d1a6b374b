/*
 * Maps job ids to display names by decoding NativeBridge.jobName bytes as EUC-KR and keeping each
 * decoded name in a static SparseArray keyed by id.
 */
package com.fenmerix.game;

import android.util.SparseArray;

import java.nio.charset.Charset;

import unnamed.FormatUtil;

public abstract class JobNameCache {
   public static final SparseArray nameCache = new SparseArray();
   public static final Charset eucKr = Charset.forName("EUC-KR");

   public static String lookupJobName(int id) {
      SparseArray cache = nameCache;
      String cached = (String)cache.get(id);
      if (cached != null) {
         return cached;
      } else {
         byte[] raw = NativeBridge.jobName(id);
         // Null or empty bytes are not cached, so a later call for the same id asks NativeBridge
         // again. Until then the FormatUtil.withPrefix fallback with "Class " is returned.
         if (raw != null && raw.length != 0) {
            String decoded = new String(raw, eucKr);
            cache.put(id, decoded);
            return decoded;
         } else {
            return FormatUtil.withPrefix(id, "Class ");
         }
      }
   }
}
