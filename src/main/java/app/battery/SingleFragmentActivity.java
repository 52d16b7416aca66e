/*
 * Activity whose content is a single LinearLayout with id content_view that fills the window.
 * showFragment instantiates a BaseFragment subclass into that container, and pause and resume are
 * forwarded to the fragment. showFragment needs onCreate to have run first so the container
 * exists.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.core.BaseActivity;
import app.core.BaseFragment;
import app.core.ThemeHelper;
import ccc71.bmw.R;

/**
 * Activity hosting a single {@link BaseFragment} inside a {@link LinearLayout}.
 */
@SuppressLint({"Registered", "InlinedApi"})
public class SingleFragmentActivity extends BaseActivity {
    public Fragment currentFragment;
    // Read in onCreate, so a subclass must set it before then; true selects the dialog theme.
    public boolean darkTheme = false;

    public void showFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) {
        this.currentFragment = Fragment.instantiate(this, fragmentClass.getName(), args);
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved.
        getSupportFragmentManager().beginTransaction().add(R.id.content_view, this.currentFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to every view created from then on.
        if (this.darkTheme) {
            setTheme(ThemeHelper.getDialogTheme());
        } else {
            setTheme(ThemeHelper.getThemeRes());
        }
        super.onCreate(savedInstanceState);
        LinearLayout ll = new LinearLayout(this);
        ll.setId(R.id.content_view);
        setContentView(ll);
        ViewGroup.LayoutParams params = ll.getLayoutParams();
        if (params != null) {
            // -1 is MATCH_PARENT, so the container fills its parent in both directions.
            params.height = -1;
            params.width = -1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // currentFragment is null until showFragment runs, and instanceof rejects null.
        if (this.currentFragment instanceof BaseFragment) {
            ((BaseFragment) this.currentFragment).onHostPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.currentFragment instanceof BaseFragment) {
            ((BaseFragment) this.currentFragment).onHostResume();
        }
    }
}
