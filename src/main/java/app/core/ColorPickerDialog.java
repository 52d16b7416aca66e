package app.core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;

import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_color_gradient;
import lib3c.ui.widgets.lib3c_color_view;

/**
 * Colour picker dialog: a colour wheel, the shades of the picked colour, and the old colour next
 * to the new one. Each pick is passed to colorSelected; OK passes the new colour to colorChanged.
 * A reset button or an automatic option, added once the dialog shows, passes its own colour to
 * colorChanged instead.
 */
public class ColorPickerDialog extends AppCompatDialog implements View.OnClickListener {

    public interface OnColorChangedListener {
        /** The colour chosen: the dialog closes. */
        void colorChanged(int color);

        /** A colour picked while the dialog stays open. */
        void colorSelected(int color);
    }

    public final OnColorChangedListener listener;
    public final int initialColor;
    public int color;
    public lib3c_color_view colorWheel;
    public lib3c_color_gradient colorGradient;
    public View newColorView;
    public LinearLayout buttons;
    public lib3c_button okButton;
    public lib3c_button cancelButton;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
        super(context);
        this.listener = listener;
        this.initialColor = initialColor;
        this.color = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        colorWheel = new lib3c_color_view(context);
        colorWheel.setInitialColor(color);
        layout.addView(colorWheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        colorGradient = new lib3c_color_gradient(context);
        colorGradient.setInitialColor(color);
        LinearLayout.LayoutParams gradientParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gradientParams.topMargin = pad;
        layout.addView(colorGradient, gradientParams);

        // The old colour on the left, the new one on the right; a click on the old one picks it
        // again.
        LinearLayout preview = new LinearLayout(context);
        preview.setOrientation(LinearLayout.HORIZONTAL);
        View oldColorView = new View(context);
        oldColorView.setBackground(new ColorDrawable(initialColor));
        oldColorView.setOnClickListener(this);
        oldColorView.setTag(initialColor);
        preview.addView(oldColorView, new LinearLayout.LayoutParams(0, pad * 4, 1));
        newColorView = new View(context);
        newColorView.setBackground(new ColorDrawable(color));
        preview.addView(newColorView, new LinearLayout.LayoutParams(0, pad * 4, 1));
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        previewParams.topMargin = pad;
        layout.addView(preview, previewParams);

        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new lib3c_button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(this);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        okButton = new lib3c_button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(this);
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The wheel sets the shades, the shades set the wheel; both show the colour picked.
        colorWheel.setOnColorChangeUpdater(new ColorListener() {
            @Override
            public void onColorChanged(int picked) {
                colorGradient.setInitialColor(picked);
                select(picked);
            }
        });
        colorGradient.setOnColorChangeUpdater(new ColorListener() {
            @Override
            public void onColorChanged(int picked) {
                colorWheel.setInitialColor(picked);
                select(picked);
            }
        });

        setContentView(layout);
    }

    public final void select(int picked) {
        color = picked;
        newColorView.setBackground(new ColorDrawable(picked));
        if (listener != null) {
            listener.colorSelected(picked);
        }
    }

    /**
     * Adds a button, before Cancel and OK, that chooses the default colour back.
     */
    public void setResetButton(int textResId, int resetColor) {
        if (buttons == null) {
            // Not shown yet: the buttons exist once onCreate ran.
            create();
        }
        lib3c_button button = new lib3c_button(getContext());
        button.setText(textResId);
        button.setTag(resetColor);
        button.setOnClickListener(this);
        buttons.addView(button, 0, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Adds a button that chooses value, which stands for a colour chosen automatically; it works
     * like the reset button.
     */
    public void setAutomaticOption(int textResId, int value) {
        setResetButton(textResId, value);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else if (v == okButton) {
            dismiss();
            if (listener != null) {
                listener.colorChanged(color);
            }
        } else if (v.getParent() == buttons) {
            dismiss();
            if (listener != null) {
                listener.colorChanged((Integer) v.getTag());
            }
        } else {
            // The old colour
            int old = (Integer) v.getTag();
            colorWheel.setInitialColor(old);
            colorGradient.setInitialColor(old);
            select(old);
        }
    }
}
