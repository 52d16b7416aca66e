package lib3c.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Drop-down: a button showing the selected entry. A click lists the entries under it; the entry
 * picked becomes the selection and is reported to the OnItemSelectedListener.
 */
public class lib3c_drop_down extends AppCompatButton implements AdapterView.OnItemClickListener {

    /**
     * Told the position of the entry the user picked.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(lib3c_drop_down view, int position);
    }

    public String[] entries = new String[0];
    /**
     * Values stored for the entries, by position; without them an entry's value is its text.
     */
    public String[] entryValues;
    /**
     * Text colours of the entries in the list, by position, or null for the default colour.
     */
    public int[] colors;
    /**
     * -1 while there are no entries.
     */
    public int selected = -1;
    /**
     * The list is shown in this activity's window when set, else in the view's own context.
     */
    public Activity activity;
    public OnItemSelectedListener listener;
    public ListPopupWindow popup;

    public lib3c_drop_down(Context context) {
        this(context, null);
    }

    public lib3c_drop_down(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the entries. A selection still inside the new entries is kept, else the first
     * entry is selected.
     */
    public void setEntries(String[] entries) {
        this.entries = entries != null ? entries : new String[0];
        if (selected < 0 || selected >= this.entries.length) {
            selected = this.entries.length != 0 ? 0 : -1;
        }
        if (selected != -1) {
            setText(this.entries[selected]);
        } else {
            setText("");
        }
    }

    public void setEntries(int arrayResId) {
        setEntries(getResources().getStringArray(arrayResId));
    }

    public String[] getEntries() {
        return entries;
    }

    public void setEntryValues(String[] values) {
        entryValues = values;
    }

    public void setEntryValues(int arrayResId) {
        setEntryValues(getResources().getStringArray(arrayResId));
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * Shows the entry at position as the selection without telling the listener; a position
     * outside the entries is ignored.
     */
    public void setSelected(int position) {
        if (position >= 0 && position < entries.length) {
            selected = position;
            setText(entries[position]);
        }
    }

    public int getSelected() {
        return selected;
    }

    /**
     * The value of the selected entry, null when nothing is selected.
     */
    public String getSelectedValue() {
        if (selected < 0 || selected >= entries.length) {
            return null;
        }
        if (entryValues != null) {
            return selected < entryValues.length ? entryValues[selected] : null;
        }
        return entries[selected];
    }

    /**
     * Selects the entry holding value; an unknown value leaves the selection as it is.
     */
    public void setSelectedValue(String value) {
        if (value == null) {
            return;
        }
        String[] values = entryValues != null ? entryValues : entries;
        for (int i = 0; i < values.length; i++) {
            if (value.equals(values[i])) {
                setSelected(i);
                return;
            }
        }
    }

    @Override
    public boolean performClick() {
        // A click listener set by the owner runs first; the list opens either way.
        super.performClick();
        showList();
        return true;
    }

    public void showList() {
        if (entries.length == 0) {
            return;
        }
        Context context = activity != null ? activity : getContext();
        final int[] entryColors = colors;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (entryColors != null && position < entryColors.length) {
                    view.setTextColor(entryColors[position]);
                }
                return view;
            }
        };
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setAdapter(adapter);
        popup.setModal(true);
        popup.setOnItemClickListener(this);
        popup.show();
        if (selected != -1 && popup.getListView() != null) {
            popup.getListView().setSelection(selected);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        setSelected(position);
        if (listener != null) {
            listener.onItemSelected(this, position);
        }
    }
}
