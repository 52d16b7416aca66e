/*
 * Runs the battery setup wizard as a popup activity that back presses and outside taps can't
 * close. onCreate shows the intro fragment with the caller's skip flag and starts a background
 * thread. When the wizard finishes, the public include flags are returned as the result.
 */
package lib3c.app.battery_monitor.wizards;

import android.content.Intent;
import android.os.Bundle;

import app.core.FragmentPopupActivity;
import app.core.MultiTaskRunnable;
import app.core.WizardIntroFragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class at_wizard_battery extends FragmentPopupActivity {
    public static final int FIRST_PAGE = 0;

    public ViewPager tabPager;

    public final ArrayList pageList = new ArrayList<>();

    public boolean includeRaw = false;
    public boolean includeRec = false;
    public boolean includeTab = false;

    public boolean resultSent = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Wizard mode, set before the parent setup
        wizardMode = true;

        // Remove finish on touch outside
        setFinishOnTouchOutside(false);

        // Parent setup
        super.onCreate(savedInstanceState);

        // Arguments for the first fragment
        final Bundle bundle = new Bundle();

        // Transfer data to the fragment
        bundle.putBoolean("skip", getIntent().getBooleanExtra("skip", false));

        showFragment(WizardIntroFragment.class, bundle);

        new Thread(new MultiTaskRunnable(15, this), "wizard-community-config").start();
    }

    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void finish() {
        Intent intent = new Intent();
        // Extras are added only when at least one part was chosen; with all three flags false the
        // caller still gets RESULT_OK, but with an intent that has no extras.
        if (includeRaw || includeRec || includeTab) {
            intent.putExtra("raw", includeRaw);
            intent.putExtra("rec", includeRec);
            intent.putExtra("tab", includeTab);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
