package lib3c.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import app.core.DialogClickHandler;
import app.core.OverlayTask;

/**
 * Seek bar with its value and unit shown beside it. The value moves in steps between minValue and
 * maxValue; with a dialog context, a click on the value opens a field to type it in. Each new
 * value goes to the mapper off the UI thread, then to the listener (see OverlayTask).
 */
public class lib3c_seek_value_bar extends LinearLayout
implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Told each new value of the bar, on the UI thread.
     */
    public interface OnValueChangedListener {
        void onValueChanged(lib3c_seek_value_bar bar, int value);
    }

    /**
     * Given each new value off the UI thread; returns the value to show, which it must map to
     * itself again.
     */
    public interface OnValueChangedBackgroundListener {
        int onValueChanged(int value);
    }

    public int value;
    public int minValue = 0;
    public int maxValue = 100;
    public int step = 1;
    public String unit = "";
    public Activity dialogContext;
    public OnValueChangedListener listener;
    public OnValueChangedBackgroundListener mapper;

    public final lib3c_seek_bar seekBar;
    /**
     * The value as plain text; shown by default.
     */
    public final TextView editView;
    /**
     * The value on a button, for rows with little room; hidden by default.
     */
    public final lib3c_button editSwitch;

    public lib3c_seek_value_bar(Context context) {
        this(context, null);
    }

    public lib3c_seek_value_bar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        seekBar = new lib3c_seek_bar(context);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        editView = new AppCompatTextView(context);
        editView.setGravity(Gravity.CENTER);
        editView.setOnClickListener(this);
        addView(editView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editSwitch = new lib3c_button(context);
        editSwitch.setOnClickListener(this);
        editSwitch.setVisibility(GONE);
        addView(editSwitch, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        updateBar();
    }

    public void setValueRange(int min, int max) {
        minValue = min;
        maxValue = max;
        updateBar();
    }

    public void setStep(int step) {
        this.step = Math.max(1, step);
        updateBar();
    }

    public void setUnit(String unit) {
        this.unit = unit != null ? unit : "";
        showValue(value);
    }

    public void setDialogContext(Activity activity) {
        dialogContext = activity;
    }

    public void setOnValueChanged(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public void setOnValueChangedBackground(OnValueChangedBackgroundListener mapper) {
        this.mapper = mapper;
    }

    /**
     * Shows value; a value other than the current one is also passed to the mapper and the
     * listener. Detach them first to set a value silently.
     */
    public void setValue(int value) {
        boolean changed = value != this.value;
        this.value = value;
        updateBar();
        if (changed && (listener != null || mapper != null)) {
            new OverlayTask(this, value).execute();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
        editView.setEnabled(enabled);
        editSwitch.setEnabled(enabled);
    }

    public final void updateBar() {
        seekBar.setMax(Math.max(0, (maxValue - minValue) / step));
        int progress = (Math.min(Math.max(value, minValue), maxValue) - minValue) / step;
        if (seekBar.getProgress() != progress) {
            seekBar.setProgress(progress);
        }
        showValue(value);
    }

    public final void showValue(int shown) {
        String text = shown + unit;
        editView.setText(text);
        editSwitch.setText(text);
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // While dragging only the text follows; the value is committed on release.
        if (fromUser) {
            showValue(minValue + progress * step);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        setValue(minValue + bar.getProgress() * step);
    }

    /**
     * Opens the value field; its OK button commits through DialogClickHandler, which keeps the
     * typed value within the range.
     */
    @Override
    public final void onClick(View v) {
        if (dialogContext == null || !isEnabled()) {
            return;
        }
        lib3c_edit_text input = new lib3c_edit_text(dialogContext);
        input.setInputType(minValue < 0 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                : InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(value));
        new AlertDialog.Builder(dialogContext)
                .setTitle(minValue + unit + " - " + maxValue + unit)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogClickHandler(2, this, input))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
