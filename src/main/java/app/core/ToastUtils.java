/*
 * Shows short toasts from any thread, running the toast at once on the main thread or posting it
 * to the main looper otherwise, and offers null checks that throw NullPointerException naming the
 * parameter or expression. The resource-id overloads resolve the string and hand it to the text
 * overload.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short messages (on the main thread, whatever thread asks), and checks non-null values.
 */
public class ToastUtils {

    public static void showToast(final Context context, final String text) {
        // A null context shows nothing and throws nothing.
        if (context == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        // Toasts are made on the main looper; from another thread the work is posted there and
        // appears after this method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void showToast(Context context, int textRes) {
        if (context != null) {
            showToast(context, context.getString(textRes));
        }
    }

    public static void show(Context context, int textRes) {
        showToast(context, textRes);
    }

    public static void showMessage(Context context, int textRes) {
        showToast(context, textRes);
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /**
     * Unlike checkNotNullParameter, the message leads with the expression text.
     */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
