/*
 * A checked IOException subtype carrying a message and, through the second constructor, a cause.
 */
package app.core;

import java.io.IOException;

public class CodecException extends IOException {
    public CodecException(String str) {
        super(str);
    }

    public CodecException(String str, Throwable th) {
        super(str, th);
    }
}
