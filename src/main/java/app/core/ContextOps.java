package app.core;

import android.content.Context;

import java.util.ArrayList;

import ccc71.at.receivers.phone.at_mA_receiver;

/**
 * The context operations shared by single elements and by combined contexts.
 */
public final class ContextOps {
    /** The element itself when it has that key, else null. */
    public static CoroutineContext getElement(CoroutineContext element, ContextKey key) {
        return element.getKey() == key ? element : null;
    }

    /** The element with the key removed: the empty context when it matched, else the element. */
    public static ContextElement removeKey(CoroutineContext element, ContextKey key) {
        return element.getKey() == key ? EmptyCoroutineContext.INSTANCE : element;
    }

    /**
     * left plus right: every element of right replaces the element of the same key in left. The
     * empty context adds nothing.
     */
    public static ContextElement combine(ContextElement left, ContextElement right) {
        if (right == EmptyCoroutineContext.INSTANCE || right == EmptyContext.INSTANCE) {
            return left;
        }
        ArrayList<CoroutineContext> elements = new ArrayList<>();
        collect(left, elements);
        ArrayList<CoroutineContext> added = new ArrayList<>();
        collect(right, added);
        for (CoroutineContext element : added) {
            for (int i = elements.size() - 1; i >= 0; i--) {
                if (elements.get(i).getKey() == element.getKey()) {
                    elements.remove(i);
                }
            }
            elements.add(element);
        }
        if (elements.isEmpty()) {
            return EmptyCoroutineContext.INSTANCE;
        }
        if (elements.size() == 1) {
            return elements.get(0);
        }
        return new Combined(elements);
    }

    /**
     * The context of a new coroutine: the scope's context plus context, with the default
     * dispatcher added when neither names an interceptor.
     */
    public static ContextElement newContext(Supplier scope, ContextElement context) {
        ContextElement combined = combineContexts(scope.get(), context, true);
        if (combined != DispatcherDefaults.DEFAULT && combined.get(UninitializedMarker.KEY) == null) {
            return combined.plus(DispatcherDefaults.DEFAULT);
        }
        return combined;
    }

    /** a plus b; no element of this app is copied into a child context, so nothing else is done. */
    public static ContextElement combineContexts(ContextElement a, ContextElement b, boolean isNewCoroutine) {
        return a.plus(b);
    }

    private static void collect(ContextElement context, ArrayList<CoroutineContext> out) {
        if (context == EmptyContext.INSTANCE || context == EmptyCoroutineContext.INSTANCE) {
            return;
        } else if (context instanceof Combined) {
            out.addAll(((Combined) context).elements);
        } else if (context instanceof CoroutineContext) {
            out.add((CoroutineContext) context);
        }
    }

    /**
     * Resumes a walk over the continuation's iterator: every remaining element is consumed, then
     * the walk is done.
     */
    public static Object iterate(Object receiver, ContinuationImpl continuation) {
        if (continuation.iterator != null) {
            while (continuation.iterator.hasNext()) {
                continuation.iterator.next();
            }
        }
        return null;
    }

    /** A context of several elements with distinct keys. */
    public static final class Combined implements ContextElement {
        public final ArrayList<CoroutineContext> elements;

        Combined(ArrayList<CoroutineContext> elements) {
            this.elements = elements;
        }

        @Override
        public CoroutineContext get(ContextKey key) {
            for (CoroutineContext element : elements) {
                if (element.getKey() == key) {
                    return element;
                }
            }
            return null;
        }

        @Override
        public Object fold(Object initial, BiInvoker operation) {
            Object result = initial;
            for (CoroutineContext element : elements) {
                result = operation.invoke(result, element);
            }
            return result;
        }

        @Override
        public ContextElement plus(ContextElement context) {
            return combine(this, context);
        }

        @Override
        public ContextElement minusKey(ContextKey key) {
            ArrayList<CoroutineContext> rest = new ArrayList<>(elements);
            rest.removeIf(element -> element.getKey() == key);
            if (rest.isEmpty()) {
                return EmptyCoroutineContext.INSTANCE;
            }
            return rest.size() == 1 ? rest.get(0) : new Combined(rest);
        }
    }

    /**
     * The community report of the battery in use: label, data quality score, SDK and app version,
     * and the battery's fields. Capacities are in mAh, levels in %, voltages in mV, charge and
     * drain times in seconds (full AC, USB charge and full discharge from the battery's estimate;
     * full drain screen on and off from its drain rates, hundredths of a percent an hour), ages in
     * days. A value that is not known (0) is left out; mam is 1 when the current is measured, 0
     * when it is estimated.
     */
    public static DeviceReport buildReport(Context context, String label, Battery battery, int score, int nameplate, int sdk, int versionCode) {
        DeviceReport report = new DeviceReport(label, score, sdk, versionCode);
        BatteryHistoryStore store = new BatteryHistoryStore(context);
        long[] bounds = store.getRecordBounds();
        store.close();
        long now = System.currentTimeMillis();
        String[] keys = {"orig", "meas", "inuse", "prec", "minp", "maxp", "minmv", "maxmv", "cyc", "tmah", "tpct",
                "ac", "usb", "dis", "son", "soff", "aged", "hist"};
        long[] values = {nameplate, battery.measured, battery.capacity, battery.precision,
                battery.minPercent, battery.maxPercent, battery.minVoltage, battery.maxVoltage,
                battery.totalCycles, battery.totalMah, battery.totalPercent,
                ListHelper.getEstimatedSeconds(battery.estimate, 1, 0),
                ListHelper.getEstimatedSeconds(battery.estimate, 2, 0),
                ListHelper.getEstimatedSeconds(battery.estimate, 0, 100),
                battery.disOn != 0 ? 36000000 / Math.abs(battery.disOn) : 0,
                battery.disOff != 0 ? 36000000 / Math.abs(battery.disOff) : 0,
                battery.useStart != null ? (now - battery.useStart.getTime()) / 86400000L : 0,
                bounds != null && bounds[0] > 1 ? (bounds[2] - bounds[1]) / 86400000L : 0};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] > 0) {
                report.entries.add(new ReportEntry(keys[i], null, values[i]));
            }
        }
        MeterReader reader = at_mA_receiver.reader;
        report.entries.add(new ReportEntry("mam", null, reader != null && !reader.isEstimated() ? 1 : 0));
        return report;
    }
}
