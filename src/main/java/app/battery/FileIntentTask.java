/*
 * Turns a list of files into view intents and hands them to an install step. For each file in
 * order, it builds an ACTION_VIEW intent on the file URI with the MIME type the content resolver
 * reports and with read permission granted. The split id and the module name derived from it go in
 * as extras, and a parallel list collects the same module names. Once every file is done, it
 * schedules InstallIntentsTask on the host's executor with the current session id.
 */
package app.battery;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileIntentTask implements Runnable {
    public final IntentHost host;
    public final List files;
    public final List names;

    public FileIntentTask(IntentHost host, List files, List names) {
        this.host = host;
        this.files = files;
        this.names = names;
    }

    @Override
    public final void run() {
        IntentHost host = this.host;
        List files = this.files;
        List names = this.names;
        ArrayList intents = new ArrayList<>();
        ArrayList moduleNames = new ArrayList<>();
        int size = files.size();
        for (int i = 0; i < size; i++) {
            File file = (File) files.get(i);
            String splitId = SplitFiles.getSplitId(file);
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, host.context.getContentResolver().getType(uri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("module_name", IntentHost.getModuleName(splitId));
            intent.putExtra("split_id", splitId);
            intents.add(intent);
            moduleNames.add(IntentHost.getModuleName(SplitFiles.getSplitId(file)));
        }
        SessionState state = host.getSessionState();
        // With no session state nothing is scheduled, and the built intents are dropped.
        if (state != null) {
            long sessionId = ((SessionStateImpl) state).sessionId;
            host.executor.execute(new InstallIntentsTask(host, sessionId, intents, moduleNames, names));
        }
    }
}
