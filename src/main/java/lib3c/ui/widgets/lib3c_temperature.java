package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.core.DisplayUtil;
import core.ValueMapper;

/**
 * Temperature picker: a seek bar in whole degrees Celsius over the range set, and the temperature
 * shown in the user's unit. The temperature is kept in whole degrees, as the watch conditions
 * compare it; each one the user picks goes to the listener.
 */
public class lib3c_temperature extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    public int minDegrees = 0;
    public int maxDegrees = 100;
    /**
     * In whole degrees Celsius.
     */
    public int temperature;
    public ValueMapper listener;

    public final lib3c_seek_bar seekBar;
    public final lib3c_text_view valueView;

    public lib3c_temperature(Context context) {
        this(context, null);
    }

    public lib3c_temperature(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        seekBar = new lib3c_seek_bar(context);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        valueView = new lib3c_text_view(context);
        valueView.setGravity(Gravity.CENTER);
        addView(valueView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        updateBar();
    }

    /**
     * The range in whole degrees Celsius.
     */
    public void setRange(int minDegrees, int maxDegrees) {
        this.minDegrees = minDegrees;
        this.maxDegrees = Math.max(minDegrees, maxDegrees);
        updateBar();
    }

    /**
     * Shows the temperature, in whole degrees Celsius, without telling the listener.
     */
    public void setTemperature(int degrees) {
        temperature = degrees;
        updateBar();
    }

    public void setOnTemperatureChanged(ValueMapper listener) {
        this.listener = listener;
    }

    public final void updateBar() {
        seekBar.setMax(maxDegrees - minDegrees);
        seekBar.setProgress(Math.min(Math.max(temperature, minDegrees), maxDegrees) - minDegrees);
        valueView.setText(DisplayUtil.formatTemperature(getContext(), temperature * 10));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
        valueView.setEnabled(enabled);
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            temperature = minDegrees + progress;
            valueView.setText(DisplayUtil.formatTemperature(getContext(), temperature * 10));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        temperature = minDegrees + bar.getProgress();
        if (listener != null) {
            // The listener may adjust the value; the one it returns is shown.
            temperature = listener.onValueChanged(temperature);
        }
        updateBar();
    }
}
