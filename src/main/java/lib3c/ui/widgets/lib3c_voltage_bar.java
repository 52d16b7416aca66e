/*
 * Horizontal voltage editor with a value button, a minus button, a column holding a title label
 * over a seek bar, and a plus button. The voltage can change in three ways: the buttons add or
 * subtract one step, a seek bar drag is snapped to the step, or the value button opens a numeric
 * dialog. Every change ends in setMV, which stores the value, updates the button text, moves the
 * seek bar relative to minVoltage and redraws the title. The seek bar is only driven once
 * setMVRange has given non-zero bounds. When lib3c_root.blockSystemWrites is false, the buttons
 * are hidden and the seek bar and value button are disabled.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import app.core.AlertBuilder;
import app.core.DialogClickHandler;
import app.core.DisplayUtil;
import app.core.FormatUtils;
import core.OnVoltageChangedListener;
import app.core.ThemeHelper;

import ccc71.bmw.R;

import lib3c.lib3c_root;

public class lib3c_voltage_bar extends LinearLayout
implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Per-bar increment used by plus and minus and for snapping seek bar progress. It is 25 by
     * default and 12500 after setMicroV(true).
     */
    public int step = 25;
    /**
     * Static, so it is shared by every bar; setMicroV sets it together with the instance step.
     * onProgressChanged uses it to cap one jump at stepSize * 1000, which is 25000 at the default
     * of 25.
     */
    public static int stepSize = 25;
    public int voltage;
    public int maxVoltage;
    public int minVoltage;
    public Activity activity;
    /**
     * Working value while dragging; setMV resets it to every committed voltage.
     */
    public int offset;

    public final lib3c_seek_bar seekBar;
    public final AppCompatImageView plusButton;
    public final AppCompatImageView minusButton;
    public final AppCompatButton valueButton;
    public final lib3c_label titleLabel;
    /**
     * Non-zero once setTitle has been given a base voltage; after that, setMV redraws the title
     * against this base.
     */
    public int titleBase;
    public int titleResId;

    public lib3c_voltage_bar(Context context) {
        this(context, null);
    }

    public lib3c_voltage_bar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Picks between the light and the dark plus/minus drawables below.
        boolean isLight = DisplayUtil.isLightTheme();

        setOrientation(HORIZONTAL);

        // title container
        LinearLayout layoutTitle = new LinearLayout(context);
        layoutTitle.setOrientation(VERTICAL);

        titleLabel = new lib3c_label(context);
        titleLabel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams paramTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutTitle.addView(titleLabel, paramTitle);

        // bar container
        LinearLayout layoutBar = new LinearLayout(context);
        layoutBar.setOrientation(HORIZONTAL);

        // minus button
        minusButton = new AppCompatImageView(context);
        minusButton.setId(R.id.button_minus);
        minusButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (isLight)
            minusButton.setImageResource(R.drawable.holo_minus_light);
        else
            minusButton.setImageResource(R.drawable.holo_minus);
        minusButton.setOnClickListener(this);
        LayoutParams paramSmallButton = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        float scale = getResources().getDisplayMetrics().density;
        // 5 dp in pixels, truncated; a density of 2.0 gives 10 px margins on each side of the
        // small buttons.
        int dpsAsPixels = (int) (5 * scale);
        paramSmallButton.setMargins(dpsAsPixels, dpsAsPixels, dpsAsPixels, dpsAsPixels);
        paramSmallButton.gravity = Gravity.CENTER;

        // seek bar
        seekBar = new lib3c_seek_bar(context);
        // The seek bar starts disabled unless blockSystemWrites is true; the same flag hides the
        // plus and minus buttons further down.
        if (!lib3c_root.blockSystemWrites) seekBar.setEnabled(false);
        seekBar.setPadding(0, 0, 0, 0);
        // Keyboard arrow keys move the progress by the step that is current at construction time.
        seekBar.setKeyProgressIncrement(step);
        seekBar.setOnSeekBarChangeListener(this);
        // A weight of 1 lets the seek bar take the remaining width of its row.
        LayoutParams paramSeek = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        paramSeek.setMargins(4, 0, 4, 0);
        paramSeek.gravity = Gravity.CENTER;
        layoutBar.addView(seekBar, paramSeek);

        // plus button
        plusButton = new AppCompatImageView(context);
        plusButton.setId(R.id.button_plus);
        plusButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (isLight)
            plusButton.setImageResource(R.drawable.holo_plus_light);
        else
            plusButton.setImageResource(R.drawable.holo_plus);
        plusButton.setOnClickListener(this);

        LayoutParams paramSeekAndButtons = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramSeekAndButtons.setMargins(10, 0, 10, 10);
        layoutTitle.addView(layoutBar, paramSeekAndButtons);

        // value button
        valueButton = new AppCompatButton(context);
        valueButton.setGravity(Gravity.CENTER);
        valueButton.setOnClickListener(this);
        // Id 0 matches neither button id, so onClick sends clicks from this button to its default
        // branch, which opens the edit dialog.
        valueButton.setId(0);

        if (!lib3c_root.blockSystemWrites) {
            plusButton.setVisibility(GONE);
            minusButton.setVisibility(GONE);
            seekBar.setEnabled(false);
            valueButton.setEnabled(false);
        }

        LayoutParams paramValue = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramValue.gravity = Gravity.CENTER;
        // Children are added left to right as value button, minus, title column, plus. The title
        // column has weight 1, so it takes the width the other three leave. Both small buttons
        // share one LayoutParams object.
        addView(valueButton, paramValue);
        addView(minusButton, paramSmallButton);
        addView(layoutTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(plusButton, paramSmallButton);
    }

    public int getVoltage() {
        return voltage;
    }

    /**
     * Plus and minus move one step from the stored voltage and commit at once; with 1000 and a
     * step of 25, plus gives 1025. The value button opens the dialog only when setActivityContext
     * has supplied an activity, and it never changes the voltage here.
     */
    @Override
    public final void onClick(View v) {
        /* Get value */
        final int currentUV = voltage;
        int nextUV = currentUV;

        /* Edit value */
        switch (v.getId()) {
            case R.id.button_plus:
                nextUV += step;
                break;
            case R.id.button_minus:
                nextUV -= step;
                break;
            default: // Value button
                if (activity != null) {
                    final lib3c_edit_text etEdit = new lib3c_edit_text(activity);
                    etEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etEdit.setText(String.valueOf(currentUV));

                    AlertBuilder adb = new AlertBuilder(activity);
                    adb.setTitle(R.string.text_select_voltage);
                    adb.setCancelable(true);
                    adb.setView(etEdit);
                    // The OK handler gets this bar and the edit field. Cancel passes no listener,
                    // so it only closes the dialog.
                    adb.setPositiveButton(android.R.string.ok, new DialogClickHandler(4, this, etEdit));
                    adb.setNegativeButton(android.R.string.cancel, null);
                    adb.setDismissOnTouchOutside(true, null);
                    ThemeHelper.showKeyboard(getContext(), etEdit);
                }
                /* Dialog will commit value */
                return;
        }

        /* Commit value */
        setMV(nextUV);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        if (fromUser) {
            // React only if user is present
            // Validate value, especially for the highest (or lowest) value to
            // be in range
            value = Math.round((float) value / step) * step;
            // newOffset is the change from the current working value to the target minVoltage +
            // value. For example, with min 700, value 300 and offset 950 it is 50, so offset
            // becomes 1000. The change is clamped to ±stepSize * 1000.
            int newOffset = minVoltage + value - offset;
            if (Math.abs(newOffset) > stepSize * 1000) {
                if (newOffset < 0)
                    newOffset = -stepSize * 1000;
                else
                    newOffset = stepSize * 1000;
            }
            offset += newOffset;
            setMV(offset);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the thumb commits the working value again, which also resyncs the seek bar and
        // the title.
        setMV(offset);
    }

    public void setActivityContext(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passing true here re-enables controls that the constructor disabled under
        // blockSystemWrites, but buttons set to GONE stay hidden.
        super.setEnabled(enabled);
        titleLabel.setEnabled(enabled);
        minusButton.setEnabled(enabled);
        plusButton.setEnabled(enabled);
        seekBar.setEnabled(enabled);
        valueButton.setEnabled(enabled);
    }

    /**
     * The seek bar follows only when both bounds are non-zero and milliv >= minVoltage. With min
     * 700, max 1400 and milliv 1000, max becomes 700 and progress 300. Values below minVoltage
     * leave the bar where it was.
     */
    public void setMV(int milliv) {
        voltage = milliv;
        this.offset = milliv;
        valueButton.setText(FormatUtils.formatVoltage(milliv));
        if (minVoltage != 0 && maxVoltage != 0 && milliv >= minVoltage) {
            seekBar.setMax(maxVoltage - minVoltage);
            // This local shadows the field of the same name; it holds the seek bar progress, not
            // the working voltage.
            int offset = milliv - minVoltage;
            // setProgress is skipped when the bar already shows this value.
            if (seekBar.getProgress() != offset)
                seekBar.setProgress(offset);
        }
        if (titleBase != 0) {
            // The new value is passed as defaultVoltage, so the title shows the base plus or minus
            // the distance to it.
            setTitle(titleResId, titleBase, milliv);
        }
    }

    public void setMVRange(int min_mv, int max_mv) {
        minVoltage = min_mv;
        maxVoltage = max_mv;
        // The seek bar is synced only when the current voltage is strictly above the minimum;
        // setMV accepts equality. A bar whose voltage equals min_mv keeps its old max until the
        // next setMV.
        if (minVoltage != 0 && maxVoltage != 0 && voltage > min_mv) {
            seekBar.setMax(max_mv - min_mv);
            int progress = voltage - minVoltage;
            seekBar.setProgress(progress);
        }
    }

    public void setMicroV(boolean on) {
        // Also changes the static stepSize, so the drag clamp in every bar follows the last call.
        step = stepSize = (on ? 12500 : 25);
    }

    public void setMulti(int active, int[] values) {
        StringBuilder builder = new StringBuilder();
        // Index 0 is skipped. The entry at active is bracketed: active 2 with values {x, 900, 950,
        // 1000} shows the three formatted values with the middle one in brackets and a trailing
        // space. Only the button text changes; voltage is untouched.
        for (int ii=1; ii<values.length; ii++) {
            if (ii == active) {
                builder.append("[");
                builder.append(FormatUtils.formatVoltage(values[ii]));
                builder.append("] ");
            } else {
                builder.append(FormatUtils.formatVoltage(values[ii]));
                builder.append(" ");
            }
        }

        valueButton.setText(builder.toString());
    }

    public void setOnVoltageChanged(OnVoltageChangedListener on_voltage_changed) {
    }

    public void setTextSize(float textSize) {
        titleLabel.setTextSize(textSize);
    }

    public void setTitle(int titleResId, int voltage) {
        // A default of 0 makes the title show only the base value.
        setTitle(titleResId, voltage, 0);
    }

    @SuppressLint("SetTextI18n")
    public void setTitle(int titleResId, int voltage, int defaultVoltage) {
        // A zero voltage shows only the formatted titleResId and leaves titleBase and
        // this.titleResId as they were. Otherwise both are stored for later setMV calls.
        if (voltage != 0) {
            titleBase = voltage;
            this.titleResId = titleResId;
            if (defaultVoltage != 0 && defaultVoltage != voltage) {
                // delta is default minus base. For base 1000 and default 950 it is -50, so the
                // title reads base " - " 50; for default 1050 it reads base " + " 50. A default
                // equal to the base, or zero, shows the base alone.
                int delta = defaultVoltage - voltage;
                if (delta < 0) {
                        titleLabel.setText(FormatUtils.formatFrequency(titleResId) +
                               " (" + FormatUtils.formatVoltage(titleBase) + " - " + FormatUtils.formatVoltage(-delta) + ")");
                } else {
                    titleLabel.setText(FormatUtils.formatFrequency(titleResId) +
                            " (" + FormatUtils.formatVoltage(titleBase) + " + " + FormatUtils.formatVoltage(delta) + ")");
                }
            } else {
                titleLabel.setText(FormatUtils.formatFrequency(titleResId) + " (" +FormatUtils.formatVoltage(titleBase) + ")");
            }
        } else {
            titleLabel.setText(FormatUtils.formatFrequency(titleResId));
        }
    }
}
