package lib3c.ui.settings.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.core.AsyncLoaderTask;
import app.core.BaseActivity;
import app.core.ThemeHelper;

import ccc71.bmw.R;

import java.util.Locale;

/**
 * The translation screen (settings header "translate"): lists the app's strings in English and in
 * the language being edited, loaded by AsyncLoaderTask (type 2).
 */
public class lib3c_translate extends BaseActivity {
    // The language being edited: the one the app shows
    public Locale locale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeHelper.getActivityTheme());
        super.onCreate(savedInstanceState);
        locale = getResources().getConfiguration().locale;

        FrameLayout layout = new FrameLayout(this);
        ListView list = new ListView(this);
        list.setId(R.id.translation_table);
        layout.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progress = new ProgressBar(this);
        progress.setId(R.id.progress_indicator);
        layout.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(layout);

        new AsyncLoaderTask(this).execute(new lib3c_translate[] { this });
    }
}
