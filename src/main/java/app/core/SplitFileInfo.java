/*
 * Pairs a File with a split id as a value object whose equality and hash use both fields, so both
 * must be non-null.
 */
package app.core;

import java.io.File;

public final class SplitFileInfo {
   public final File file;
   public final String splitId;

   public SplitFileInfo(File file, String splitId) {
      this.file = file;
      this.splitId = splitId;
   }

   @Override
   public final boolean equals(Object object) {
      if (object == this) {
         return true;
      } else if (!(object instanceof SplitFileInfo)) {
         return false;
      } else {
         SplitFileInfo splitFileInfo = (SplitFileInfo)object;
         return this.file.equals(splitFileInfo.file) && this.splitId.equals(splitFileInfo.splitId);
      }
   }

   @Override
   public final int hashCode() {

      // Multiplication binds before XOR: (file hash ^ 1000003) is multiplied by 1000003 with int
      // wraparound, then XORed with the splitId hash.
      return (this.file.hashCode() ^ 1000003) * 1000003 ^ this.splitId.hashCode();
   }

   @Override
   public final String toString() {

      return "SplitFileInfo{splitFile="
            + this.file.toString()
            + ", splitId="
            + this.splitId
            + "}";
   }
}
