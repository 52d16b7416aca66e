/*
 * Adapter that builds one horizontal list row per GraphSeries of a data panel: an optional icon, a
 * name label and the formatted current value. The panel's history supplies each value, its
 * formatting and whether the row is clickable. mode picks the value, highlightedId tints one row
 * and showIcons adds icons. Each getView call rebuilds every child, reusing only the outer layout.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ccc71.bmw.R;

import java.util.Collections;
import java.util.List;

import lib3c.ui.graphs.widgets.lib3c_data_panel;

public final class DataPanelAdapter extends BaseAdapter {
        public final lib3c_data_panel panel;
        /**
         * Starts as an empty list, so the count is zero until data is assigned; elements are cast
         * to GraphSeries in getItemId and getView.
         */
        public List items = Collections.emptyList();

        /**
         * Passed to the history lookup to choose which value each row shows.
         */
        public int mode;
        /**
         * Series id whose row gets a translucent yellow background.
         */
        public int highlightedId;
        public boolean showIcons;

        public DataPanelAdapter(lib3c_data_panel panel) {
            this.panel = panel;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The series id serves as the row id, with -1 for a null entry.
            GraphSeries item = (GraphSeries) items.get(position);
            if (item != null)
                return item.id;
            return -1;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            GraphSeries series = (GraphSeries) items.get(position);

            // Converts the dp sizes below to pixels; at density 2.0 the 12dp side padding becomes
            // 24 pixels.
            final float scale = context.getResources().getDisplayMetrics().density;
            // The history returns the raw value for the current mode, then formats it into the
            // right-hand text.
            int valueHash = panel.history.getValue(series, mode);
            String displayString = panel.history.formatValue(series, valueHash);
            // Rows for series the history reports as enabled get a click listener; other rows have
            // theirs cleared.
            boolean needsClick = panel.history.isSeriesEnabled(series);

            // create or reuse a linear layout
            LinearLayout ret = null;
            // A recycled row is emptied because the icon and texts are added anew each time; a new
            // row is set horizontal and vertically centered only once.
            if (convertView instanceof LinearLayout) {
                // Reuse the linear layout
                ret = (LinearLayout) convertView;
                ret.removeAllViews();
            }
            else {
                // Create a new line
                ret = new LinearLayout(context);
                ret.setOrientation(LinearLayout.HORIZONTAL);
                ret.setGravity(Gravity.CENTER_VERTICAL);
            }
            // Line padding
            int padding = (int) (2 * scale);
            int sidePadding = (int) (12 * scale);
            ret.setPadding(sidePadding, padding, sidePadding, padding);
            // Both branches set the background, so a recycled row doesn't keep an earlier
            // highlight; 0x20 in the alpha byte makes the yellow mostly transparent.
            if (series.id == highlightedId) {
                ret.setBackgroundColor(0x20FFFF00);
            }
            else {
                ret.setBackgroundColor(Color.TRANSPARENT);
            }
            ret.setAlpha(1.0f);
            // Add the click if required
            if (needsClick) {
                ret.setOnClickListener(new ActionClickListener(4, this, series));
                ret.setClickable(true);
            } else {
                ret.setOnClickListener(null);
                ret.setClickable(false);
            }
            ret.setFocusable(true);

            // Add icon
            if (showIcons) {
                ImageView icon = new ImageView(context);
                int size = (int) (18 * scale);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = (int) (8 * scale);
                icon.setLayoutParams(params);

                // Configure the icon
                final PackageManager pm = context.getPackageManager();
                boolean iconFound = false;

                // Positive ids whose name contains a dot are treated as package names with an
                // optional colon suffix; for "pkg.name:svc" the lookup uses "pkg.name". A failed
                // lookup leaves iconFound false.
                if (series.id > 0 && series.name != null && series.name.contains(".")) {
                    try {
                        String pkgName = series.name;
                        int i = series.name.indexOf(':');
                        if (i != -1) {
                            pkgName = pkgName.substring(0, i);
                        }
                        ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
                        icon.setImageDrawable(pm.getApplicationIcon(info));
                        iconFound = true;
                    } catch (Exception e) {
                    }
                }
                // Fallback icons for fixed ids: 0 the cpu drawable, -65 gpu, -66 and -16 through
                // -48 a cpu_freq drawable, -64 and -67 a thermometer; any other id gets no image.
                if (!iconFound) {
                    if (series.id == 0) {
                        icon.setImageResource(R.drawable.cpu);
                    }
                    else if (series.id == -65) {
                        icon.setImageResource(R.drawable.gpu);
                    }
                    else if (series.id == -66) {
                        // The drawable is resolved by name at runtime; getIdentifier gives 0 when
                        // no such resource exists.
                        icon.setImageResource(context.getResources().getIdentifier("cpu_freq", "drawable", context.getPackageName()));
                    }
                    else if (series.id == -64) {
                        icon.setImageResource(R.drawable.thermo1);
                    }
                    else if (series.id == -67) {
                        icon.setImageResource(R.drawable.thermo1);
                    }
                    else if (series.id <= -16 && series.id >= -48) {
                        icon.setImageResource(context.getResources().getIdentifier("cpu_freq", "drawable", context.getPackageName()));
                    }
                    else {
                        icon.setImageDrawable(null);
                    }
                }

                ret.addView(icon);
            }

            // Add text view
            TextView text = new TextView(context);
            String name = series.name;
            // Same package-name rule as for icons, but only for ids above 2. The application label
            // replaces the package part and is joined with the colon suffix, so "pkg.name:svc"
            // shows as the label plus ":svc".
            if (series.id > 2 && series.name != null && series.name.contains(".")) {
                // Package name, replace by application label
                String pkgName = series.name;
                int i = series.name.indexOf(':');
                String suffix = "";
                if (i != -1) {
                    suffix = pkgName.substring(i);
                    pkgName = pkgName.substring(0, i);
                }
                try {
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, 0);
                    name = (String) context.getPackageManager().getApplicationLabel(info);
                } catch (Exception e) {
                }

                name = TextJoiner.concat(name, suffix);
            }
            else if (series.id == 0) {
                name = "CPU";
            }
            // Fixed ids get localized labels that override any name set above; id 0 uses the load
            // label when the panel shows details, else the total label.
            if (series.id == 0) {
                if (panel.showDetails) {
                    name = context.getString(R.string.widget_load);
                }
                else {
                    name = context.getString(R.string.text_total);
                }
            }
            else if (series.id == -65) {
                name = context.getString(R.string.widget_gpu_load);
            }
            else if (series.id == -66) {
                name = context.getString(R.string.widget_gpu_freq);
            }
            else if (series.id == -64) {
                name = context.getString(R.string.widget_temp);
            }
            else if (series.id == -67) {
                name = context.getString(R.string.widget_gpu_temp);
            }
            else if (series.id <= -16 && series.id >= -48) {
                name = context.getString(R.string.text_cpu_freq);
            }
            text.setText(name);
            text.setTextColor(series.color);
            // Names use 85% of the panel text size, so a 12sp panel gives 10.2sp labels, and are
            // shortened in the middle to keep both ends visible.
            text.setTextSize(panel.textSize * 0.85f);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            // Zero width with weight 1 lets the name fill whatever space the value text leaves.
            LinearLayout.LayoutParams namesParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            ret.addView(text, namesParams);

            // Add text view
            text = new TextView(context);
            // The value text uses the full panel text size and is aligned to the end.
            text.setText(displayString);
            text.setGravity(Gravity.END);
            text.setTextSize(panel.textSize);
            text.setSingleLine(true);
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ret.addView(text, valueParams);

            return ret;
        }
    }
