/*
 * List adapter that shows each LineInfo's text in a centered TextView inside a LinearLayout row,
 * and shows the row whose id equals selectedId in bold with a tinted background. The context and
 * ListSettings are held weakly. If either has been cleared, or the item is null, getView returns
 * the recycled view unchanged, which can be null. items must be set before the adapter is used,
 * since getCount reads its length.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import lib3c.ui.widgets.lib3c_text_view;

public final class TextItemAdapter extends BaseAdapter {

    public LineInfo[] items;  // items to display
    public int selectedId; // ID of row to show as selected
    public float textSize;
    public WeakReference<Context> contextRef;
    public WeakReference<ListSettings> settingsRef;

    @Override
    public final int getCount() {
        return items.length;
    }

    @Override
    public final Object getItem(int position) {
        return items[position];
    }

    @Override
    public final long getItemId(int position) {
        // The position itself is the row id, so ids change when the items array changes order.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = contextRef.get();
        if (context == null)
            return convertView;

        ListSettings settings = settingsRef.get();
        if (settings == null)
            return convertView;

        LineInfo info = items[position];
        if (info == null)
            return convertView;

        // get or create the view
        TextView textView;
        if(convertView == null) {
            convertView = new LinearLayout(context);
            textView = new lib3c_text_view(context);
            ((LinearLayout) convertView).addView(textView);
            // Text size, margins and padding are applied only when a row is created, so later
            // changes to textSize or the settings padding do not reach recycled rows.
            textView.setTextSize(textSize);
            ((LinearLayout.LayoutParams)textView.getLayoutParams()).gravity = Gravity.CENTER;
            ((LinearLayout.LayoutParams)textView.getLayoutParams()).setMargins(5,5,5,5);
            textView.setPadding(settings.padding,settings.padding,settings.padding,settings.padding);
        }
        else {
            // Assumes every recycled row was built by this adapter, as a LinearLayout whose first
            // child is the TextView.
            textView = (TextView) ((LinearLayout)convertView).getChildAt(0);
        }

        // set the view values
        textView.setText(info.text);

        // The row's tag is its LineInfo, so listeners can read the item from the view.
        convertView.setTag(info);
        if (selectedId == info.id) {
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            // Selection tint at alpha 0x20 (about 12%): black on the dark theme, white otherwise.
            convertView.setBackgroundColor(settings.darkTheme ? 0x20000000 : 0x20FFFFFF);
        } else {
            textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            // Reset to transparent because a recycled row may still show the selected style.
            convertView.setBackgroundColor(0x00000000);
        }

        return convertView;
    }


}
