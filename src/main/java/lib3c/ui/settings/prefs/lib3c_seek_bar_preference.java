package lib3c.ui.settings.prefs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.R;
import androidx.preference.SeekBarPreference;

/**
 * Seek bar preference whose bar movements are also passed to a SeekBar.OnSeekBarChangeListener,
 * e.g. to show the value in the title while the bar moves. The value is stored, after the change
 * listener agreed, when the bar is let go.
 */
public class lib3c_seek_bar_preference extends SeekBarPreference implements SeekBar.OnSeekBarChangeListener {
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public TextView valueView;

    public lib3c_seek_bar_preference(Context context) {
        super(context);
    }

    public lib3c_seek_bar_preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The widget settings screens keep the values they show as text: such a value is read as its number. */
    @Override
    protected int getPersistedInt(int defaultReturnValue) {
        try {
            return super.getPersistedInt(defaultReturnValue);
        } catch (ClassCastException e) {
            try {
                return Integer.parseInt(getPersistedString(String.valueOf(defaultReturnValue)));
            } catch (NumberFormatException e2) {
                return defaultReturnValue;
            }
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBarListener = listener;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        valueView = (TextView) holder.findViewById(R.id.seekbar_value);
        SeekBar seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        // This listener stands in for the one of SeekBarPreference, and does its work too.
        if (seekBar != null && seekBarListener != null) {
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && getUpdatesContinuously()) {
            commit(seekBar);
        } else if (valueView != null) {
            valueView.setText(String.valueOf(progress + getMin()));
        }
        seekBarListener.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekBarListener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        commit(seekBar);
        seekBarListener.onStopTrackingTouch(seekBar);
    }

    /**
     * Stores the bar's value if the change listener accepts it, else puts the bar back.
     */
    public final void commit(SeekBar seekBar) {
        int value = seekBar.getProgress() + getMin();
        if (value != getValue()) {
            if (callChangeListener(value)) {
                setValue(value);
            } else {
                seekBar.setProgress(getValue() - getMin());
            }
        }
        if (valueView != null) {
            valueView.setText(String.valueOf(getValue()));
        }
    }
}
