/*
 * Handles drops onto views by asking the activity for drag-and-drop permissions and then passing
 * the dropped clip into the view's content-receiving path. The text variant first moves the cursor
 * to the drop point inside a batch edit. Both methods build the content descriptor through the
 * platform ContentInfo on API 31 and newer, or through a legacy builder on older releases. Both
 * always return true.
 */
package app.core;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.text.Selection;
import android.text.Spannable;
import android.view.ContentInfo;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

public abstract class DragDropHelper {

    public static boolean handleTextDrop(DragEvent event, TextView v, Activity activity) {
        // Permissions are requested before the clip is read, because dropped content URIs from
        // other apps need this grant to be readable.
        activity.requestDragAndDropPermissions(event);

        // Converts the drop coordinates to a character offset, and the selection is then collapsed
        // there so inserted content lands at the drop point.
        int offset = v.getOffsetForPosition(event.getX(), event.getY());
        // The batch edit groups the selection change and insertion; endBatchEdit sits in finally
        // so it still runs if receiving the content throws.
        v.beginBatchEdit();
        try {
            Selection.setSelection((Spannable) v.getText(), offset);

            ClipData clip = event.getClipData();
            ContentInfoBuilder builder;
            // On API 31 and newer ConfigHolder wraps the clip; older releases set the clip and
            // source fields on the legacy builder directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder = new ConfigHolder(clip, ContentInfo.SOURCE_DRAG_AND_DROP);
            }
            else {
                LegacyContentInfoBuilder legacyBuilder = new LegacyContentInfoBuilder();
                builder = legacyBuilder;
                legacyBuilder.clip = clip;
                legacyBuilder.source = ContentInfo.SOURCE_DRAG_AND_DROP;
            }
            InsetsHelper.performReceiveContent(v, builder.build());
        } finally {
            v.endBatchEdit();
        }

        return true;
    }

    /**
     * Same flow as handleTextDrop without the cursor positioning, for views that are not text.
     */
    public static boolean handleViewDrop(DragEvent event, View v, Activity activity) {
        activity.requestDragAndDropPermissions(event);

        ClipData clip = event.getClipData();
        ContentInfoBuilder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder = new ConfigHolder(clip, ContentInfo.SOURCE_DRAG_AND_DROP);
        }
        else {
            LegacyContentInfoBuilder legacyBuilder = new LegacyContentInfoBuilder();
            builder = legacyBuilder;
            legacyBuilder.clip = clip;
            legacyBuilder.source = ContentInfo.SOURCE_DRAG_AND_DROP;
        }
        InsetsHelper.performReceiveContent(v, builder.build());

        return true;
    }
}
