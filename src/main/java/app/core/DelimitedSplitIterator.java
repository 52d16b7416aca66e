/*
 * Lazily splits a character sequence into strings at separators that subclasses locate through
 * separatorStart and separatorEnd. hasNext computes the next piece, caches it in nextString and
 * switches to the have-string state; next hands that piece out and returns to the no-string state,
 * so calling hasNext twice does not skip a piece. position is where the next piece starts, or -1
 * once the text is used up. limit caps the number of pieces, and the last allowed piece takes the
 * rest of the text.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class DelimitedSplitIterator implements Iterator {

    public final CharSequence text;
    public int position = 0;
    public int state = STATE_N;
    private static final int STATE_N = 2;   // No current string
    private static final int STATE_Y = 1;   // Have current string
    private static final int STATE_D = 4;   // Processing
    private static final int STATE_X = 3;   // Done
    public String nextString;
    public int limit = Integer.MAX_VALUE;

    public DelimitedSplitIterator(LinkedMapHolder linkedMapHolder, CharSequence text) {
        super();
        this.text = text;
    }

    @Override  // java.util.Iterator
    public final boolean hasNext() {
        int state = this.state;
        if(state != STATE_D) {
            // Maps the state to 0 for a cached piece (return true at once), 2 for done (return
            // false), and 1 for compute a new piece.
            int kind = state == STATE_Y ? 0 : state == STATE_X ? 2 : 1;
            if(kind != 0) {
                if(kind != 2) {
                    // While a piece is being computed the state is Processing, so any hasNext call
                    // made meanwhile, for example from a subclass callback, reaches the
                    // IllegalStateException below.
                    this.state = STATE_D;
                    int pieceStart = this.position;
                    String next;
                    // find the next piece between separators, skipping empty matches at the piece start
                    while(true) {
                        int position = this.position;
                        if(position == -1) {
                            this.state = STATE_X;
                            next = null;
                            break;
                        }

                        // A -1 from separatorStart means no separator is left: the piece runs to
                        // the end of the text, and position -1 makes the following call finish.
                        int end = this.separatorStart(position);
                        CharSequence text = this.text;
                        if(end == -1) {
                            end = text.length();
                            this.position = -1;
                        }
                        else {
                            this.position = this.separatorEnd(end);
                        }

                        int newPosition = this.position;
                        // A separator that matches empty at the piece start would repeat forever,
                        // so the search restarts one character later. Example with an empty
                        // separator on "ab": separatorStart(0)=0 and separatorEnd gives 0, so
                        // position becomes 1; separatorStart(1)=1 then yields the piece "a".
                        if(newPosition == pieceStart) {
                            newPosition++;
                            this.position = newPosition;
                            if(newPosition > text.length()) {
                                this.position = -1;
                            }
                            continue;
                        }

                        if(pieceStart < end) {
                            text.charAt(pieceStart);
                        }

                        if(end > pieceStart) {
                            text.charAt(end - 1);
                        }

                        int limit = this.limit;
                        // With one piece left under the limit, the rest of the text becomes that
                        // piece. Example with limit 2 on "a,b,c": the first call lowers limit to 1
                        // and returns "a", the second returns "b,c", and a third call finds
                        // position -1 and returns false.
                        if(limit == 1) {
                            end = text.length();
                            this.position = -1;
                            if(end > pieceStart) {
                                text.charAt(end - 1);
                            }
                        }
                        else {
                            this.limit = limit - 1;
                        }

                        next = text.subSequence(pieceStart, end).toString();
                        break;
                    }

                    this.nextString = next;
                    // Only the position -1 branch sets Done, and it leaves nextString null.
                    if(this.state != STATE_X) {
                        this.state = STATE_Y;
                        return true;
                    }

                    return false;
                }
                return false;
            }
            return true;
        }

        throw new IllegalStateException();
    }

    @Override  // java.util.Iterator
    public final Object next() {
        // next() computes a piece through hasNext when none is cached, so it can be called without
        // hasNext first.
        if(this.hasNext()) {
            this.state = STATE_N;
            String next = this.nextString;
            this.nextString = null;
            return next;
        }

        throw new NoSuchElementException();
    }

    public abstract int separatorEnd(int separatorPosition);

    public abstract int separatorStart(int start);

    @Override  // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
