/*
 * A base for merging a list of inputs into one WorkData, with a shared log tag.
 */
package app.core;

import java.util.ArrayList;

public abstract class InputMergerFactory {
    public static final String TAG = WorkLog.tag("InputMerger");

    public abstract WorkData merge(ArrayList arrayList);
}
