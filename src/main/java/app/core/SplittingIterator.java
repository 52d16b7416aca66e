/*
 * Gives the base splitter the bounds of each separator: a forward scan from start finds the next
 * matching character, and every separator spans exactly one character.
 */
package app.core;

/**
 * Splits text at each occurrence of the splitter's separator character.
 */
public final class SplittingIterator extends DelimitedSplitIterator {
    public final LinkedMapHolder splitter;

    public SplittingIterator(LinkedMapHolder splitter, CharSequence text) {
        super(splitter, text);
        this.splitter = splitter;
    }

    @Override
    public int separatorStart(int start) {
        for (int i = start; i < text.length(); i++) {
            if (text.charAt(i) == splitter.separator) {
                return i;
            }
        }
        // -1 means no separator remains at or after start. For example, with a comma separator,
        // "a,b" searched from index 2 returns -1.
        return -1;
    }

    @Override
    public int separatorEnd(int separatorPosition) {
        return separatorPosition + 1;
    }
}
