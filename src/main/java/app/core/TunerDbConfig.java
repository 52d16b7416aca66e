/*
 * Configures the SQLite file android_tuner.db at version 129 and upgrades older files step by
 * step, and also offers helpers that use the context: an action bar height, a screen size class, a
 * service lookup and a provider graph. onUpgrade runs its blocks in ascending threshold order,
 * mixing ALTER TABLE statements, preference rewrites and SchemaMigration runs, so a file from an
 * old version passes each later step once. buildGraph requires the context field, which the
 * one-argument constructor or create() sets.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;

import ccc71.bmw.R;

import com.google.android.play.core.hsdp.service.HsdpDeepLinkServiceFactory;

public final class TunerDbConfig implements SqlSource, ServiceClient {
    /**
     * Left null by the no-argument constructor until create() assigns it. buildGraph checks for
     * null, but the other methods that read it do not.
     */
    public Context context;

    public TunerDbConfig(Context applicationContext) {
        this.context = applicationContext;
    }

    /**
     * Reads the height from the ActionBar style, with 0 when it is unset. When tabs are not
     * embedded, the height is capped at the stacked maximum, so 168 against a cap of 144 gives
     * 144.
     */
    public final int getActionBarHeight() {
        TypedArray obtainStyledAttributes = this.context.obtainStyledAttributes(null, R.styleable.ActionBar, R.attr.actionBarStyle, 0);
        int layoutDimension = obtainStyledAttributes.getLayoutDimension(R.styleable.ActionBar_height, 0);
        Resources resources = this.context.getResources();
        if (!this.context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs)) {
            layoutDimension = Math.min(layoutDimension, resources.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height));
        }
        // The TypedArray is recycled only after its value has been read into layoutDimension.
        obtainStyledAttributes.recycle();
        return layoutDimension;
    }

    @Override
    public final Object getService() {
        // Delegates to a static method of HsdpDeepLinkServiceFactory, passing the stored context.
        return HsdpDeepLinkServiceFactory._lambda$createInternal$1(this.context);
    }

    public final int getScreenSizeClass() {
        Configuration configuration = this.context.getResources().getConfiguration();
        int widthDp = configuration.screenWidthDp;
        int heightDp = configuration.screenHeightDp;
        // On the widthDp <= 600 branch the 960/720 checks always pass, and widthDp <= 640 already
        // holds. So the result is 5 when the smallest width exceeds 600 or widthDp exceeds 600,
        // and 4 when widthDp is 500 or more or when both widthDp > 480 and heightDp > 640 hold.
        // Otherwise it is 3 for widthDp of at least 360 and 2 below that. Examples: 411x891 gives
        // 3, 320x480 gives 2, 490x700 gives 4.
        return configuration.smallestScreenWidthDp > 600 ? 5 : widthDp <= 600 ? (widthDp <= 960 || heightDp <= 720) ? (widthDp <= 720 || heightDp <= 960) ? (widthDp < 500 && (widthDp <= 640 || heightDp <= 480) && (widthDp <= 480 || heightDp <= 640)) ? widthDp >= 360 ? 3 : 2 : 4 : 5 : 5 : 5;
    }

    @Override
    public final int getVersion() {
        // onUpgrade's highest threshold is i < 128, so a file already at 128 runs no step.
        return 129;
    }

    @Override
    public final String getName() {
        // File name handed to the SQLite helper.
        return "android_tuner.db";
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // A new file gets the current tables
        new SchemaMigration(this.context, database);
    }

    /**
     * i is the stored old version, and each block runs when i is below its threshold. For example,
     * a file at 60 runs the 66, 90, 120, 125, 127 and 128 blocks in that order.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, int i) {
        // Kept for the overlay conversion and the SchemaMigration runs further down.
        Context context = this.context;
        if (i < 2) {
            database.execSQL("ALTER TABLE batteries ADD COLUMN color INTEGER DEFAULT 0;");
        }
        if (i < 4) {
            database.execSQL("ALTER TABLE markers ADD COLUMN type INTEGER DEFAULT 0;");
            database.execSQL("ALTER TABLE markers ADD COLUMN chg_on INTEGER DEFAULT 0; ");
            database.execSQL("ALTER TABLE markers ADD COLUMN dis_on INTEGER DEFAULT 0; ");
            database.execSQL("ALTER TABLE markers ADD COLUMN chg_off INTEGER DEFAULT 0; ");
            database.execSQL("ALTER TABLE markers ADD COLUMN dis_off INTEGER DEFAULT 0; ");
            database.execSQL("ALTER TABLE markers ADD COLUMN chg_mA_on INTEGER DEFAULT 0; ");
            database.execSQL("ALTER TABLE markers ADD COLUMN dis_mA_on INTEGER DEFAULT 0; ");
            database.execSQL("ALTER TABLE markers ADD COLUMN chg_mA_off INTEGER DEFAULT 0; ");
            database.execSQL("ALTER TABLE markers ADD COLUMN dis_mA_off INTEGER DEFAULT 0; ");
            database.execSQL("ALTER TABLE markers ADD COLUMN chg_on_time LONG DEFAULT 0; ");
            database.execSQL("ALTER TABLE markers ADD COLUMN chg_off_time LONG DEFAULT 0;");
            database.execSQL("ALTER TABLE markers ADD COLUMN dis_on_time LONG DEFAULT 0;");
            database.execSQL("ALTER TABLE markers ADD COLUMN dis_off_time LONG DEFAULT 0;");
            database.execSQL("ALTER TABLE markers ADD COLUMN percent_start INTEGER DEFAULT 0;");
            database.execSQL("ALTER TABLE markers ADD COLUMN percent_end INTEGER DEFAULT 0;");
            database.execSQL("ALTER TABLE markers ADD COLUMN volt_start INTEGER DEFAULT 0;");
            database.execSQL("ALTER TABLE markers ADD COLUMN volt_end INTEGER DEFAULT 0;");
        }
        if (i < 5) {
            database.execSQL("ALTER TABLE batteries ADD COLUMN chg_on INTEGER DEFAULT 0; ");
            database.execSQL("ALTER TABLE batteries ADD COLUMN dis_on INTEGER DEFAULT 0; ");
            database.execSQL("ALTER TABLE batteries ADD COLUMN chg_off INTEGER DEFAULT 0; ");
            database.execSQL("ALTER TABLE batteries ADD COLUMN dis_off INTEGER DEFAULT 0; ");
        }
        // With i = 1, the i < 2 and i < 5 blocks have already added color and chg_on, so these
        // statements fail and are ignored. With i = 5, color is new but chg_on is not.
        if (i < 6) {
            // Columns may already exist from the earlier steps
            try {
                database.execSQL("ALTER TABLE batteries ADD COLUMN color INTEGER DEFAULT 0;");
            } catch (Exception e) {
            }
            try {
                database.execSQL("ALTER TABLE batteries ADD COLUMN chg_on INTEGER DEFAULT 0; ");
            } catch (Exception e2) {
            }
        }
        // Changes preferences only, not the database. For example, "/storageAndroid/data" becomes
        // "/storage/Android/data/".
        if (i < 21) {
            String dataDir = DisplayUtil.getPrefs().getString("prefs.data.directory", null, false);
            if (dataDir != null) {
                if (dataDir.contains("Android/") && !dataDir.contains("/Android/")) {
                    dataDir = dataDir.replace("Android/", "/Android/");
                }
                if (!dataDir.endsWith("/")) {
                    dataDir = dataDir.concat("/");
                }
                PrefsEditor editor = DisplayUtil.editPrefs();
                editor.putString("prefs.data.directory", dataDir);
                DisplayUtil.commit(editor);
            }
        }
        // Adds a second set of battery columns, each suffixed with 2.
        if (i < 56) {
            database.execSQL("ALTER TABLE batteries ADD COLUMN min_percent2 integer DEFAULT 0;");
            database.execSQL("ALTER TABLE batteries ADD COLUMN max_percent2 integer DEFAULT 0;");
            database.execSQL("ALTER TABLE batteries ADD COLUMN measured_mAh2 integer DEFAULT 0;");
            database.execSQL("ALTER TABLE batteries ADD COLUMN in_use_mAh2 integer DEFAULT 0;");
            database.execSQL("ALTER TABLE batteries ADD COLUMN chg_on2 integer DEFAULT 0;");
            database.execSQL("ALTER TABLE batteries ADD COLUMN dis_on2 integer DEFAULT 0;");
            database.execSQL("ALTER TABLE batteries ADD COLUMN chg_off2 integer DEFAULT 0;");
            database.execSQL("ALTER TABLE batteries ADD COLUMN dis_off2 integer DEFAULT 0;");
        }
        if (i < 58) {
            database.execSQL("ALTER TABLE markers ADD COLUMN total_time LONG DEFAULT 0; ");
            database.execSQL("ALTER TABLE marker_stats ADD COLUMN total_time LONG DEFAULT 0; ");
        }
        if (i < 66) {
            database.execSQL("ALTER TABLE battery_history ADD COLUMN restart INTEGER DEFAULT 0;");
        }
        // A failed color2 ALTER is logged, and the conversion below still runs.
        if (i < 90) {
            try {
                database.execSQL("ALTER TABLE overlay_lines ADD COLUMN color2 INT DEFAULT 0;");
            } catch (Exception e) {
                Log.e("3c.app.bm", "Migrating DB to v88 - altered table NOK");
            }
            // Convert the old battery bar preferences into an overlay line
            int batteryBar = Integer.parseInt(DisplayUtil.getPrefs().getString("batteryBar", "0", false));
            if (batteryBar != 0) {
                OverlayLine overlayLine = new OverlayLine();
                overlayLine.dataId = 13;
                // A value of 1 gives position 1, and any other non-zero value gives 2.
                overlayLine.primaryPosition = batteryBar != 1 ? 2 : 1;
                int color = 0;
                // The color stays 0 when the preference is empty or when Color.parseColor rejects
                // it.
                try {
                    String colorString = DisplayUtil.getPrefs().getString("batteryBarColor", "", false);
                    if (!colorString.equals("")) {
                        color = Color.parseColor(colorString);
                    }
                } catch (Exception e) {
                }
                overlayLine.color = color;
                // color2 matches color unless style 3 replaces it below.
                overlayLine.color2 = color;
                overlayLine.thickness = Integer.parseInt(DisplayUtil.getPrefs().getString("batteryBarHeight", "2", false));
                overlayLine.secondaryPosition = 1;
                // The style mapping is 0 to 1, 1 to 4, 2 (the default) to 5, and 3 to 1 with the
                // charging color as color2. Any other value leaves primaryStyle as the OverlayLine
                // holds it.
                int style = Integer.parseInt(DisplayUtil.getPrefs().getString("batteryBarStyle", "2", false));
                if (style != 0) {
                    if (style != 1) {
                        if (style == 2) {
                            overlayLine.primaryStyle = 5;
                        } else if (style == 3) {
                            overlayLine.primaryStyle = 1;
                            overlayLine.color2 = DisplayUtil.getPrefs().getInt("batteryBarChargingColor", 0);
                        }
                    } else {
                        overlayLine.primaryStyle = 4;
                    }
                } else {
                    overlayLine.primaryStyle = 1;
                }
                // The line is saved through the same database handle that onUpgrade received, then
                // overlayDatabase is closed.
                OverlayDatabase overlayDatabase = new OverlayDatabase(context, database);
                overlayDatabase.saveLine(overlayLine);
                overlayDatabase.close();
            }
        }
        // A file older than 120 constructs all four migrations in order: no extra argument, then
        // 2, then 1, then 0.
        if (i < 120) {
            new SchemaMigration(context, database);
        }
        if (i < 125) {
            new SchemaMigration(context, database, 2);
        }
        if (i < 127) {
            new SchemaMigration(context, database, 1);
        }
        if (i < 128) {
            new SchemaMigration(context, database, 0);
        }
    }

    /**
     * Produces the same result as the one-argument constructor, but through the no-argument one.
     */
    public static TunerDbConfig create(Context context) {
        TunerDbConfig tunerDbConfig = new TunerDbConfig();
        tunerDbConfig.context = context;
        return tunerDbConfig;
    }

    /**
     * Order matters because several fields are written and then read back: listenerRef before
     * config, config before handleRef, and valueRef and tagRef before the factories. handleRef is
     * passed to several slots of each factory, and rootProvider is built last from zipJob,
     * formInjector and emojiMetadataHolder.
     */
    public final ManagedResources buildGraph() {
        Context appContext = this.context;
        if (appContext == null) {
            // The message reads "android.content.Context must be set".
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        ManagedResources managedResources = new ManagedResources();
        // Each run of the lambda creates a new single-thread executor.
        managedResources.valueRef = DoubleCheckProvider.of(() -> java.util.concurrent.Executors.newSingleThreadExecutor());
        ConfigHolder configHolder = new ConfigHolder(20, appContext);
        managedResources.listenerRef = configHolder;
        LinkedMapHolder linkedMapHolder = new LinkedMapHolder(9, configHolder);
        managedResources.tagRef = DoubleCheckProvider.of(new MappingProvider(configHolder, linkedMapHolder, 22, false));
        ConfigHolder listenerRef = managedResources.listenerRef;
        managedResources.config = new ContextProvider(listenerRef, 1);
        Provider4 contextValue = DoubleCheckProvider.of(new ContextProvider(listenerRef, 0));
        ContextProvider config = managedResources.config;
        Provider4 handleRef = DoubleCheckProvider.of(new RootModuleHelper(0, config, contextValue));
        managedResources.handleRef = handleRef;
        CompositeConfig compositeConfig = new CompositeConfig(9);
        ConfigHolder listener = managedResources.listenerRef;
        WorkSchedulerFactory failureResult = new WorkSchedulerFactory(listener, handleRef, compositeConfig);
        Provider4 valueRef = managedResources.valueRef;
        Provider4 tagRef = managedResources.tagRef;
        SchedulerFactory zipJob = new SchedulerFactory(valueRef, tagRef, failureResult, handleRef, handleRef);
        FormInjector formInjector = new FormInjector(listener, tagRef, handleRef, failureResult, valueRef, handleRef, handleRef);
        EmojiMetadataHolder emojiMetadataHolder = new EmojiMetadataHolder(valueRef, handleRef, failureResult, handleRef, 17);
        managedResources.rootProvider = DoubleCheckProvider.of(new WatchAlarmManager(5, zipJob, formInjector, emojiMetadataHolder));
        return managedResources;
    }

    public TunerDbConfig() {
    }
}
