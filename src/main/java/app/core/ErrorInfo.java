/*
 * Immutable error record holding a code, a message and a domain, with value equality, a matching
 * hash and a pretty-printed JSON text form. The JsonName annotations give the JSON keys used when
 * toString serializes the object through a freshly configured JsonBuilder.
 */
package app.core;

import java.util.Objects;

public final class ErrorInfo extends StringUtils3 {

    @JsonName("Code")
    private final int code;
    @JsonName("Message")
    private final String message;
    @JsonName("Domain")
    private final String domain;

    public ErrorInfo(final int code, final String message, final String domain) {
        super();
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    /**
     * The int field is boxed on return, so callers get an Integer that is never null.
     */
    public final Integer getCode() {
        return this.code;
    }

    public final String getDomain() {
        return this.domain;
    }

    public final String getMessage() {
        return this.message;
    }

    @Override
    public final boolean equals(final Object obj) {
        // The same reference returns true at once; otherwise code is compared first, then message
        // and domain with null-tolerant equality, so two null messages count as equal.
        if (this != obj) {
            if (!(obj instanceof ErrorInfo)) {
                return false;
            }
            final ErrorInfo errorInfo = (ErrorInfo)obj;
            if (this.code != errorInfo.code) {
                return false;
            }
            if (!WidgetHelper.equalsNullSafe(this.message, errorInfo.message)) {
                return false;
            }
            if (!WidgetHelper.equalsNullSafe(this.domain, errorInfo.domain)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int hashCode = Integer.valueOf(this.code).hashCode();
        // The code's hash is multiplied by 31 and mixed with the message through HashHelper, then
        // the domain's hash is added, which is 0 for a null domain; every field that equals
        // compares feeds in.
        return HashHelper.combine(hashCode * 31, this.message) + Objects.hashCode(this.domain);
    }

    @Override
    public final String toString() {
        // A new builder is configured on every call with newline indentation and pretty printing
        // before it serializes this object.
        final JsonBuilder $moshi = new JsonBuilder();
        final IndentStyle style = IndentStyle.NEWLINE_STYLE;
        Objects.requireNonNull(style);
        $moshi.indentStyle = style;
        $moshi.prettyPrinting = true;
        return $moshi.create().toJson(this);
    }
}
