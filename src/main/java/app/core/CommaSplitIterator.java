/*
 * Splits a string on commas lazily and hands out each piece as a String through the Iterator
 * protocol. hasNext does the scanning and caches the piece in nextToken, and next returns it and
 * resets state so that the following hasNext scans again from position. Empty pieces are kept, so
 * "a,,b" yields "a", "", "b", and an empty input yields one empty token.
 */
package app.core;

import java.util.Iterator;

public final class CommaSplitIterator implements Iterator<Object> {
    /**
     * Iteration state: 2 means a token must still be computed, 1 means nextToken is ready, 3 means
     * the input is exhausted, and 4 marks a scan in progress.
     */
    public int state = 2;
    /**
     * Index where the next token starts, or -1 once the last token has been produced.
     */
    public int position = 0;
    public String nextToken;
    public final String input;
    /**
     * Number of tokens still allowed before the rest of the input is returned whole as the final
     * token; the default leaves splitting effectively unlimited.
     */
    public int remaining = Integer.MAX_VALUE;

    public CommaSplitIterator(String input2) {
        this.input = input2;
    }

    @Override
    public boolean hasNext() {
        int state = this.state;
        // A hasNext call made while a scan is still running reports an illegal state.
        if (state == 4) {
            Errors.illegalState();
            return false;
        }
        if (state == 0) {
            throw null;
        }
        if (state == 1) {
            return true;
        }
        if (state == 3) {
            return false;
        }
        // The state is marked as scanning before any work starts, so a nested call during the scan
        // is detected.
        this.state = 4;
        String token = null;
        int start = this.position;
        while (true) {
            int end = this.position;
            if (end == -1) {
                this.state = 3;
                break;
            }
            String input2 = this.input;
            int length = input2.length();
            RequestSigner.checkPositionIndex(end, length);
            // find the next separator
            while (true) {
                if (end >= length) {
                    end = -1;
                    break;
                }
                if (input2.charAt(end) == ',') {
                    break;
                }
                end++;
            }
            int next;
            // With no comma left, the token runs to the end of the input and position -1 ends
            // iteration on the next call. For "a,b" the first pass finds the comma at 1, so the
            // token is "a" and position becomes 2; the second pass reaches the end, so the token
            // is "b" and position becomes -1.
            if (end == -1) {
                end = input2.length();
                this.position = -1;
                next = -1;
            } else {
                next = end + 1;
                this.position = next;
            }
            if (next == start) {
                next++;
                this.position = next;
                if (next > input2.length()) {
                    this.position = -1;
                }
                continue;
            }
            if (start < end) {
                input2.charAt(start);
            }
            if (start < end) {
                input2.charAt(end - 1);
            }
            int remaining2 = this.remaining;
            // On the last allowed token, the remainder of the input, commas included, becomes the
            // token.
            if (remaining2 == 1) {
                end = input2.length();
                this.position = -1;
                if (end > start) {
                    input2.charAt(end - 1);
                }
            } else {
                this.remaining = remaining2 - 1;
            }
            token = input2.subSequence(start, end).toString();
            break;
        }
        this.nextToken = token;
        // State 3 is set only when the scan found no more input; otherwise the token just stored
        // is reported as available.
        if (this.state != 3) {
            this.state = 1;
            return true;
        }
        return false;
    }

    @Override
    public Object next() {
        // If state is already 1, hasNext reuses the cached token. Setting state back to 2 forces
        // the next call to scan again, and clearing nextToken drops the reference.
        if (hasNext()) {
            this.state = 2;
            String str = this.nextToken;
            this.nextToken = null;
            return str;
        }
        Errors.noSuchElement();
        return null;
    }


    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
