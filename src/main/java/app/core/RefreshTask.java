package app.core;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import ccc71.at.receivers.phone.at_mA_receiver;
import ccc71.at.receivers.phone.mA_readers.at_reader_estimated;
import ccc71.bmw.R;

import java.util.TimerTask;

import lib3c.widgets.lib3c_widget_base;

/**
 * Delayed widget refresh. Mode 4: redraws every widget with fresh data. Mode 16 (timed, for the
 * wizard's mA page): takes a reading with each method's reader and shows them in the list.
 */
public final class RefreshTask extends TimerTask {
    public final Context context;
    public final int mode;
    public MaSupportFragment fragment;

    public RefreshTask(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public RefreshTask(MaSupportFragment fragment, Context context) {
        this(context, 16);
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (mode == 4) {
            lib3c_widget_base.refreshAll(context);
        } else if (mode == 16) {
            for (int i = 0; i < fragment.methods.length; i++) {
                MethodEntry entry = fragment.methods[i];
                if (i == 0 && entry.method_reader == null) {
                    // the first method is the reader in use
                    at_mA_receiver.initReader(context);
                    entry.method_reader = at_mA_receiver.reader;
                }
                if (entry.method_reader == null) {
                    entry.method_reader = new at_reader_estimated(null);
                }
                // a reader that fails leaves 0, shown as no reading
                at_mA_receiver.batteryCurrent = 0;
                try {
                    entry.method_reader.update();
                } catch (Exception e) {
                    at_mA_receiver.batteryCurrent = 0;
                }
                int value = at_mA_receiver.batteryCurrent;
                entry.summary = value > 1 || value < -1 ? Integer.valueOf(value) : null;
            }
            Activity activity = fragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> {
                    if (fragment.rootView != null) {
                        ((BaseAdapter) ((ListView) fragment.rootView.findViewById(R.id.method_list)).getAdapter()).notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
