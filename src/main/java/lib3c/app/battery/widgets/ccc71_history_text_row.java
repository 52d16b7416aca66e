/*
 * Turns a pipe-separated spec string into one row of label, scale-view and icon columns, using the
 * same field rules as ccc71_history_row.setText but with no HistoryEntry path. Each setText call
 * removes all children and rebuilds them, and the static layout parameters are shared by every
 * instance. In header mode column 2 gets the RowClickListener created with this row, the only
 * click handler the shown code attaches.
 */
package lib3c.app.battery.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.BatteryUiUtils;
import app.core.DisplayUtil;
import app.core.PlaybackListener;
import app.core.RowClickListener;

import lib3c.ui.widgets.lib3c_label;

public class ccc71_history_text_row extends LinearLayout {
    public static final LinearLayout.LayoutParams wrapParams        = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
    public static final LinearLayout.LayoutParams fillParams        = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT, 1.0f);
    /**
     * Fixed 25-pixel width, not density-scaled, for icon columns built from R.<id> fields.
     */
    public static final LinearLayout.LayoutParams narrowParams      = new LinearLayout.LayoutParams(25,
            LayoutParams.MATCH_PARENT);
    public static final LinearLayout.LayoutParams dividerParams     = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
    public final Context                          context;
    public final AttributeSet                     attrs;
    public PlaybackListener                       viewSwitchListener = null;
    /**
     * Last spec given to setText, returned by getText.
     */
    public String                                 text              = null;
    /**
     * Created once for each row and attached to header column 2 in setText.
     */
    public final RowClickListener                 clickListener     = new RowClickListener(5, this);
    
    static {
        wrapParams.leftMargin = 5;
        wrapParams.rightMargin = 5;
        wrapParams.gravity = Gravity.CENTER;
        
        narrowParams.leftMargin = 2;
        narrowParams.rightMargin = 2;
        narrowParams.gravity = Gravity.CENTER;
        
        fillParams.leftMargin = 5;
        fillParams.rightMargin = 5;
        fillParams.gravity = Gravity.CENTER;
    }

    public ccc71_history_text_row(final Context context) {
        this(context, null);
    }

    public ccc71_history_text_row(final Context context, final AttributeSet attrs) {
        super(context, attrs);
            
        this.context = context;
        this.attrs = attrs;
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        text = null;
        removeAllViews();
    }
    
    public String getText() {
        return text;
    }

    public void setOnViewSwitch(PlaybackListener listener) {
        viewSwitchListener = listener;
    }

    /**
     * Set all the text columns
     *
     * @param italic header mode: first columns get a fixed color, the current column is clickable
     * @param value the text row to display
     */
    @SuppressLint("ResourceType")
    public void setText(boolean italic, String value) {
        // Stored before any check; a null value throws at isEmpty, and an empty one leaves the row
        // with no children.
        text = value;
        removeAllViews();
        if (text.isEmpty())
            return;

        // Check if there is a title
        boolean title = false;
        if (text.charAt(0) == '_') {
            title = true;
        }

        // If the whole line is a divider
        if (title && text.length() == 1) {
            View v = new View(context, attrs);
            ShapeDrawable shape = new ShapeDrawable (new RectShape());
            shape.getPaint().setColor(DisplayUtil.getSeparatorColor());
            v.setBackground(shape);
            addView(v, dividerParams);
            return;
        }

        // Get all the text items between pipes
        String list;
        if (title)
            list = text.substring(1);
        else
            list = text;
        // "_Date|Time|mA|4278190080" drops the '_', splits into four fields and yields three
        // underlined columns colored 0xFF000000 unless header mode is on.
        String[] vals = list.trim().split("\\|");

        int len = vals.length;
        if (len == 1) {
            lib3c_label v = new lib3c_label(context, attrs);
            v.setText(vals[0]);
            v.setGravity(Gravity.CENTER);
            v.setId(1);
            addView(v, fillParams);
            return;
        }
        if (len == 2) {
            TextView v = new lib3c_label(context, attrs);
            v.setText(vals[0]);
            v.setGravity(Gravity.CENTER);
            // The long parse and int cast keep the low 32 bits, so unsigned ARGB text like
            // 4278190080 is accepted.
            v.setTextColor((int) Long.parseLong(vals[1]));
            addView(v, fillParams);
            return;
        }
        boolean hasIcon = false;
        // The last field is the color; empty fields are skipped but keep their index, so ids and
        // the clickable column position stay fixed.
        for (int i = 0; i < len - 1; i++) {
            if (vals[i].isEmpty())
                continue;
            int color = (int) Long.parseLong(vals[len-1]);
            ccc71_scale_view v = BatteryUiUtils.createScaleView(context, attrs);
            v.setId(i);
            // startsWith avoids reading past a short field, and "R.0" adds an empty icon slot
            // because id 0 skips setImageResource.
            if (vals[i].startsWith("R.")) {
                String icon = vals[i].substring(2);
                int id = Integer.parseInt(icon);
                AppCompatImageView im = new AppCompatImageView(context, attrs);
                if (id != 0) {
                    im.setImageResource(id);
                }
                im.setScaleType(ImageView.ScaleType.FIT_CENTER);
                im.setId(i);
                addView(im, narrowParams);
                if (i == 0) {
                    hasIcon = true;
                }
            } else {
                if (vals[i].charAt(0) == '@') {
                    String[] sub = vals[i].split("@");
                    if (sub.length == 3) {
                        // Per-field override from "@color@text", parsed like the row color so
                        // unsigned values are accepted.
                        color = (int) Long.parseLong(sub[1]);
                        v.setText(sub[2]);
                    } else {
                        v.setText(vals[i]);
                    }
                } else {
                    v.setText(vals[i]);
                }
                
                // Header mode forces 0x01000000 on columns 0 and 1 and ignores field colors; a
                // color of 0 keeps the default.
                if (italic && i <= 1) {
                    v.setTextColor(0x01000000);
                } else if (!italic && color != 0) {
                    v.setTextColor(color);
                }

                if (italic && i == 2) {
                    // Clicking this column switches the view
                    v.setOnClickListener(clickListener);
                }

                if (title) {
                    v.setUnderline(true);
                }
                    
                // Columns 0 and 1 wrap their content, while later ones share the width by weight
                // 1.
                if (i > 1 && (!hasIcon || i != 1)) {
                    addView(v, fillParams);
                } else {
                    addView(v, wrapParams);
                }
            }
        }
    }
}
