package app.core;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * The button state of an alert dialog's controller: each button with the message it sends when
 * clicked, the dialog, and the handler that is sent message 1 (dismiss) after every click.
 */
public final class AlertDialogHolder {
    public Button positiveButton;
    public Message positiveMessage;
    public Button negativeButton;
    public Message negativeMessage;
    public Button neutralButton;
    public Message neutralMessage;
    public Handler handler;
    public DialogInterface dialogInterface;
}
