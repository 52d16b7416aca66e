package app.core;

import android.view.View;

/**
 * Click on a view of a tab, by mode: 4 opens the calibration tab's online help from its charger
 * question.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ViewClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 4: {
                CalibrationFragment fragment = (CalibrationFragment) target;
                ThemeHelper.openUrl(v.getContext(), fragment.getHelpUrl());
                break;
            }
        }
    }
}
