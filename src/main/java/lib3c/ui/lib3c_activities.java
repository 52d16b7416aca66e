package lib3c.ui;

import android.content.Context;

import app.core.AppHooks;
import app.core.StringUtils;
import app.core.DisplayUtil;
import app.core.FinishableActivity;
import app.core.StringUtils3;
import app.core.TempFiles;

import java.io.File;

public class lib3c_activities implements AppHooks {
    @Override
    public Class<?> getMainActivityClass() {
        return null;
    }

    @Override
    public Class<?> getMainActivityPopupClass() {
        return null;
    }

    @Override
    public void postInit(FinishableActivity activity) {

    }

    /**
     * Extracts the widget archive from assets into the data directory once per install or app
     * update.
     */
    @Override
    public void initBackground(FinishableActivity activity) {
        Context ctxt = activity.getApplicationContext();
        String filename = "widgets.zip";

        // check if we already extracted, and if so if app updated
        File dest = new File(StringUtils.concat(new StringBuilder(), ctxt.getApplicationInfo().dataDir, "/" + filename));
        // lastModified() is 0 when the file is missing, so a first run always extracts.
        long lastSave = dest.lastModified();
        long lastAppUpdate = new File(ctxt.getApplicationInfo().sourceDir).lastModified();
        // Extraction runs again whenever the saved archive is not newer than the installed APK.
        if (lastSave > lastAppUpdate) {
            // no need to extract yet
            return;
        }
        // replace extension to use mp3 storage
        filename = filename.replace(".zip", ".mp3");

        // copy archive from assets, then extract it
        if (StringUtils3.copyAssetFile(ctxt, filename, dest.getAbsolutePath())) {
            // Extraction runs only if the copy succeeded.
            TempFiles.extractArchive(ctxt, dest.getAbsolutePath(), "", DisplayUtil.getWorkDir(ctxt));
        }
    }
}
