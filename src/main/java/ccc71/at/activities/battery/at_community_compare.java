/*
 * Shows how this device compares with community battery data: onCreate wires the views and click
 * handlers, then calls loadModels, which puts the screen into a loading state and hands work to an
 * AsyncLoaderTask. The models list, the filter text and selectedModel together drive
 * updateModelPicker, which rebuilds the drop-down from them, while the results field is read back
 * through findValue by category key. The formatting helpers turn raw numbers into display strings,
 * with a "not available" text for missing values.
 */
package ccc71.at.activities.battery;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import app.core.Callback2;
import app.core.BaseSettingsActivity;
import app.core.DisplayUtil;
import app.core.SelectorComparator;
import app.core.CategoryValue;
import app.core.ThemeHelper;
import app.core.ClickHandler;
import app.core.CommunityModel;
import app.core.FormatUtils;
import app.core.AsyncLoaderTask;
import app.core.CommunityResults;
import app.core.CacheEntry;
import app.core.FilterTextWatcher;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_edit_text;
import lib3c.ui.widgets.lib3c_text_view;

public class at_community_compare extends BaseSettingsActivity {
    public static final int NONE = 0;
    // The unit of the precision values: none, they are shown as they come
    public static final int defaultValue = NONE;

    public View content;
    public lib3c_text_view notice;
    public ProgressBar progress;
    public CacheEntry cacheEntry;
    public View openSettings;

    // Model picker
    public View modelRow;
    public View modelPickerGroup;
    public lib3c_drop_down modelPicker;
    public lib3c_edit_text modelFilter;
    public List<CommunityModel> models;
    public String selectedModel;
    public String filter = "";

    // Results
    public CommunityResults results;

    /**
     * Any duration of zero or below counts as missing, so 0 ms shows the "not available" text
     * instead of a zero duration.
     */
    public static String formatTimeOrNa(at_community_compare activity, long timeMs) {
        if (timeMs > 0L) {
            return FormatUtils.formatDuration(timeMs);
        }
        return activity.getString(R.string.text_not_available);
    }

    public static String formatMah(long mAh) {
        return mAh + " mAh";
    }

    /**
     * Takes the value in tenths of a percent: 853 becomes 85.3 and prints as "85.3%" (or "85,3%"
     * in locales that use a comma decimal separator); null means no value and shows the "not
     * available" text.
     */
    public final String formatPercent(Long value) {
        if (value == null) {
            return getString(R.string.text_not_available);
        }
        return String.format(
                Locale.getDefault(),
                "%.1f%%",
                value.longValue() / 10.0);
    }

    /**
     * Leaves the model row visible but hides the picker group when there are no models; otherwise
     * it rebuilds every entry from scratch, so it must be called again after models or filter
     * change.
     */
    public final void updateModelPicker() {
        modelRow.setVisibility(View.VISIBLE);
        if (models == null || models.isEmpty()) {
            modelPickerGroup.setVisibility(View.GONE);
            return;
        }

        List<CommunityModel> filtered = models;
        String filterStr = filter;
        ArrayList<CommunityModel> filteredList = new ArrayList<>();
        // The filter is trimmed and lower-cased in the default locale, and the names are
        // lower-cased the same way, so the match ignores case; an empty or all-space filter keeps
        // every model.
        String lt = filterStr == null ? "" : filterStr.trim().toLowerCase(Locale.getDefault());
        for (CommunityModel m : filtered) {
            if (!lt.isEmpty() && !m.getName().toLowerCase(Locale.getDefault()).contains(lt)) {
                continue;
            }
            filteredList.add(m);
        }
        // Sorting happens after filtering, so the items and values arrays built below share one
        // index order.
        Collections.sort(filteredList, new SelectorComparator(1));

        String[] items = new String[filteredList.size()];
        String[] values = new String[filteredList.size()];
        for (int i = 0; i < filteredList.size(); i++) {
            CommunityModel m = filteredList.get(i);
            // Each label pairs the name with its count, e.g. "Pixel 7 (42)", while the stored
            // value is the model id, so selection works by id and not by label.
            items[i] = String.format(Locale.getDefault(), "%s (%d)", m.getName(), m.count);
            values[i] = m.id;
        }
        modelPicker.setEntries(items);
        modelPicker.setEntryValues(values);
        // Restores the previous choice by id; setting the entries first is needed because the
        // selected value is looked up among them.
        modelPicker.setSelectedValue(selectedModel);
        modelPickerGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public final String getHelpUrl() {
        return "https://help.example/wp/?p=1656";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeHelper.getActivityTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_community_compare);
        setTitle(R.string.community_compare_title);

        // The action bar may be absent depending on the theme, hence the null check; its subtitle
        // shows this device's own model name.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            String deviceName = Build.MODEL;
            supportActionBar.setSubtitle(deviceName);
        }

        ThemeHelper.setupLayout(this,
                (ViewGroup) findViewById(R.id.layoutMainNoAds));

        progress = (ProgressBar) findViewById(R.id.cc_progress);
        notice = (lib3c_text_view) findViewById(R.id.cc_notice);
        openSettings = findViewById(R.id.cc_open_settings);
        modelRow = findViewById(R.id.cc_model_row);
        modelPickerGroup = findViewById(R.id.cc_model_picker_group);
        modelPicker = (lib3c_drop_down) findViewById(R.id.cc_model_picker);
        modelFilter = (lib3c_edit_text) findViewById(R.id.cc_model_filter);
        content = findViewById(R.id.cc_content);

        // Both "more" links are underlined so they read as links and share the same click handler
        // code.
        lib3c_text_view more = (lib3c_text_view) findViewById(R.id.cc_more_health);
        more.setPaintFlags(more.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        more.setOnClickListener(new ClickHandler(this, 3));

        lib3c_text_view more2 = (lib3c_text_view) findViewById(R.id.cc_more_compare);
        more2.setPaintFlags(more2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        more2.setOnClickListener(new ClickHandler(this, 3));

        openSettings.setOnClickListener(new ClickHandler(this, 0));

        findViewById(R.id.cc_settings_button).setOnClickListener(new ClickHandler(this, 1));

        modelFilter.addTextChangedListener(new FilterTextWatcher(this, 1));

        // Model picker
        modelPicker.setActivity(this);
        modelPicker.setOnItemSelectedListener(new Callback2(12, this));
        modelPicker.setOnClickListener(new ClickHandler(this, 2));

        // The first load passes null as the target model.
        loadModels(null);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Builds with a package name ending in that suffix get no options menu, so the help item
        // below is never shown for them.
        if (!getPackageName().endsWith("huawei")) {
            if (DisplayUtil.isLightTheme()) {
                getMenuInflater().inflate(R.menu.at_menu_light, menu);
            } else {
                getMenuInflater().inflate(R.menu.at_menu, menu);
            }
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.menu_help) {
            ThemeHelper.openUrl(
                    getApplicationContext(), getHelpUrl());
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Shows only the progress bar before the task starts, so stale content, notice or settings
     * link cannot stay visible during a reload.
     */
    public final void loadModels(String targetModel) {
        progress.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        notice.setVisibility(View.GONE);
        openSettings.setVisibility(View.GONE);
        new AsyncLoaderTask(this, targetModel).execute(new Void[0]);
    }

    /**
     * Returns the value of the first category whose key equals the argument; with no results yet
     * or no match it returns 0, which cannot be told apart from a real value of 0.
     */
    public final long findValue(String category) {
        CommunityResults data = results;
        if (data != null) {
            for (CategoryValue c : data.categories) {
                if (c.key.equals(category)) {
                    return c.value;
                }
            }
        }
        return 0L;
    }
}
