/*
 * Holds one sample's value together with its count, validity and staleness flags and its source,
 * under an id that cannot change. clone copies every field into a new instance that shares the
 * same source reference.
 */
package app.core;

import java.io.Serializable;

public final class SampleState implements Serializable, Cloneable {
    public final int id;
    public int value;

    public int count;
    public boolean valid;
    public boolean stale;

    public SampleSource source;

    public SampleState(final int sampleId) {
        id = sampleId;
        valid = false;
        stale = false;
    }

    @Override
    public SampleState clone() {
        SampleState clone = new SampleState(id);
        clone.source = source;
        clone.value = value;
        clone.count = count;
        clone.valid = valid;
        clone.stale = stale;
        return clone;
    }

    public int getEffectiveValue() {
        // Integer.MAX_VALUE stands for no usable value; for example, a valid but stale sample
        // returns it instead of value.
        return (valid && !stale) ? value : Integer.MAX_VALUE;
    }
}
