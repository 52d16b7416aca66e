package app.core;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import ccc71.bmw.R;

/**
 * A screen shown as a popup over the caller, holding one fragment at a time. A touch outside
 * closes it, unless it is a wizard (wizardMode), which closes only when done.
 */
public class FragmentPopupActivity extends BaseActivity {
    public boolean wizardMode = false;

    @Override
    public int getScreenTheme() {
        return ThemeHelper.getDialogTheme();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(!this.wizardMode);
        setContentView(R.layout.lib3c_activity_empty);
    }

    /** Shows a fragment of that class with those arguments in place of the current one. */
    public void showFragment(Class<? extends Fragment> cls, Bundle args) {
        try {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(cls.getClassLoader(), cls.getName());
            if (args != null) {
                fragment.setArguments(args);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, cls.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("3c.ui", "Failed to show fragment " + cls.getName(), e);
        }
    }
}
