/*
 * Wraps the given HashMap by reference and shares one ResponseInfo built from a zero-length byte
 * array.
 */
package app.core;

import java.util.HashMap;

public final class ByteStringMap {
     public static final ResponseInfo EMPTY_BYTES = ResponseInfo.of(new byte[0]);
     public final HashMap entries;

     public ByteStringMap(HashMap entries) {
          this.entries = entries;
     }
}
