/*
 * Picks a battery-current reader suited to the device, keeps it in static fields, and drives
 * periodic sampling through alarms that broadcast back to this receiver. initReader prefers a
 * stored override reader class and otherwise calls selectReader, which matches the lowercased
 * model and manufacturer against model lists; a reader that does not measure may then be wrapped
 * in an estimating calculator. start records the interval, initializes once and calls setMode,
 * which takes the AlarmManager and schedules the first broadcast; onReceive passes each broadcast
 * to a BackgroundTask. updateConsumption refreshes the reader and may double batteryCurrent. All
 * state is static, so initialized, alarmManager and mode keep repeated calls from rebuilding the
 * reader or rescheduling.
 */
package ccc71.at.receivers.phone;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import app.core.BackgroundTask;
import app.core.BatteryStats;
import app.core.DisplayUtil;
import app.core.MaOverride;
import app.core.MeterReader;
import app.core.PackageStore;
import app.core.ScalarHelper;

import ccc71.at.receivers.phone.mA_calculators.at_calculator_estimate_discharge;
import ccc71.at.receivers.phone.mA_calculators.at_calculator_estimate_pad_battery;
import ccc71.at.receivers.phone.mA_calculators.at_calculator_estimate_standby;
import ccc71.at.receivers.phone.mA_readers.at_reader_android_property;
import ccc71.at.receivers.phone.mA_readers.at_reader_android_property_auto_sign;
import ccc71.at.receivers.phone.mA_readers.at_reader_android_property_instant;
import ccc71.at.receivers.phone.mA_readers.at_reader_android_property_mA;
import ccc71.at.receivers.phone.mA_readers.at_reader_android_property_mA_reverse;
import ccc71.at.receivers.phone.mA_readers.at_reader_android_property_reverse;
import ccc71.at.receivers.phone.mA_readers.at_reader_android_property_reverse_instant;
import ccc71.at.receivers.phone.mA_readers.at_reader_estimated;
import ccc71.at.receivers.phone.mA_readers.at_reader_kmsg_ma;

import java.lang.reflect.Constructor;
import java.util.Locale;

import ccc71.bmw.R;

import lib3c.lib3c_root;

/**
 * Battery current measurement.
 */
public class at_mA_receiver extends BroadcastReceiver {
    /**
     * Log tag for every warning and error this receiver writes.
     */
    private static final String TAG = "3c.app.bm";
    
    /**
     * Latest current reading in mA, written by the reader; updateConsumption doubles it in place
     * under the conditions listed there. padCurrent is the second (pad) battery's.
     */
    public static int batteryCurrent = 0;
    public static int padCurrent = 0;
    /** The reading last shown in the notification and widgets. */
    public static int shownValue = 0;
    /** The notification follows the readings with the screen off too (a standby rate is set). */
    public static boolean updateWhileScreenOff = false;

    /**
     * Zero while stopped; start sets it to 1 and stop sets it back to 0. setMode skips all setup
     * when an AlarmManager is already held and the requested mode equals this value.
     */
    public static int mode = 0;
    /**
     * True when PackageStore reported at least one entry at the last setMode call that did not
     * return early; nothing else refreshes it.
     */
    public static boolean hasPackages = false;

    /**
     * Non-null only from setMode until cancelAlarm. scheduleAlarm and cancelAlarm do nothing while
     * it is null, and setMode treats null as not yet running.
     */
    public static AlarmManager alarmManager = null;
    /**
     * The active reader, built by initReader; it stays null until the first initReader call, which
     * is why isAvailable and updateConsumption check it.
     */
    public static MeterReader reader = null;
    /**
     * Set by initReader so that isAvailable and start build the reader only once; loadSettings
     * ignores it and rebuilds the reader every time.
     */
    public static boolean initialized = false;
    public static int threshold = 0;
    /**
     * Sampling interval in seconds, stored by start. Inside scheduleAlarm this field is hidden by
     * the delay parameter, and setMode passes 0 there rather than this value.
     */
    public static int delay = 0;


    /**
     * Per device battery measurement code.
     */
    public static void selectReader() {
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.US);
        String Model = Build.MODEL.toLowerCase(Locale.US);

        // The root kmsg reader is used only for gt-n51 models on a rooted device. Otherwise a
        // model matching the long list below skips the µA branches and gets an mA property reader,
        // labelled "Android mA" if the manufacturer is samsung or the model starts with stk-l,
        // sm-s90, sm-g98, sm-g91 or nw729j, and "L" otherwise. So "sm-g960f", which contains
        // "sm-g9", gets "Android mA". The "sm-f9" entry also needs compareTo("sm-f95") < 0:
        // "sm-f946b" first differs at '4' versus '5' and is listed, while "sm-f956b" has "sm-f95"
        // as a prefix, compares greater and is not.
        if (Model.startsWith("gt-n51") && lib3c_root.rooted)
            reader = new at_reader_kmsg_ma("AVG_CURRENT(xmA)");
        // models listed here use the mA property reader
        else if (!(Model.contains("001ht")
         || ((Model.contains("a500") && !Model.contains("oneplus"))
         || (Model.contains("a501") && !Model.contains("oneplus"))
         || (Model.contains("a503") && !Model.contains("oneplus"))
         || Model.contains("a510e")
         || Model.contains("a510b")
         || Model.contains("a6l-c")
         || Model.contains("adr6300")
         || Model.contains("adr6350")
         || Model.contains("adr6400l")
         ||  Model.contains("advan t1j")
         ||  Model.contains("advent vega")
         ||  Model.startsWith("alcatel_50")
         ||  Model.startsWith("ana-an")
         ||  Model.startsWith("ana-tn")
         ||  Model.startsWith("art-l2")
         || Model.equals("b15")
         || Model.equals("bla-l29")
         || Model.equals("bv5800")
         || Model.equals("c210ae")
         || Model.contains("chacha")
         || Model.contains("cph1613")
         || Model.contains("cph1803")
         || Model.contains("cloudfone")
         || Model.equals("clt-l29")
         || Model.contains("csl-mi410")
         || Model.contains("desire")
         || Model.contains("dm009sh")
         || Model.contains("e1908")
         || Model.contains("ek-gc100")
         || Model.startsWith("ele-l29")
         || Model.startsWith("els-n")
         || Model.startsWith("els-an")
         || Model.startsWith("els-tn")
         || Model.contains("flare")
         || Model.contains("fig-lx1")
         || Model.contains("gt-i81")
         || Model.contains("gt-n7")
         || Model.contains("gt-n80")
         || Model.contains("gt-p31")
         || Model.contains("gt-p32")
         || Model.contains("gt-p51")
         || Model.contains("gt-p52")
         || Model.contains("gt-p62")
         || Model.contains("gt-p68")
         || Model.contains("gt-s77")
         || Model.contains("hero")
         || Model.contains("hexing")
         || Model.contains("hp slate 7")
         || Model.contains("htc liberty")
         || Model.contains("htc one")
         || Model.contains("htc t328w")
         || Model.contains("huawei-u8850")
         || Model.startsWith("huawei y320")
         || Model.startsWith("i-mobile i-style")
         || Model.contains("ifive mini 2")
         || Model.startsWith("ifive mx")
         || Model.startsWith("im-a900s")
         || Model.contains("incredible s")
         || Model.contains("inspire")
         || Model.equals("jy-g2")
         || Model.startsWith("jny-l")
         || Model.startsWith("khphn05")
         || Model.contains("legend")
         || (Model.contains("lenovo") &&
         !Model.contains("yb1-x90f") &&
         !Model.contains("tb-8505") &&
         !Model.contains("tb-x705f") &&
         !Model.contains("l19041")
         )
         ||  Model.contains("lg-ms690")
         ||  Model.contains("lon-l29")
         ||  Model.contains("m9")
         ||  Model.contains("mar-lx1a")
         ||  Model.contains("mediapad")
         ||  Model.contains("mha-l29")
         ||  Model.contains("motwx435kt")
         ||  Model.equals("nexus 7")
         ||  Model.contains("one touch 992d")
         ||  Model.contains("one touch 8008d")
         ||  Model.contains("p-03e")
         ||  Model.contains("pc36100")
         ||  Model.contains("pg06100")
         ||  Model.contains("pg41200")
         ||  Model.contains("phh-treble vanilla")
         ||  Model.contains("pur3 a05p")
         ||  Model.equals("q1010")
         ||  Model.contains("salsa c510e")
         ||  Model.contains("sbm003sh")
         ||  Model.contains("sch-i70")
         ||  Model.contains("sch-i925")
         ||  Model.contains("sgh-t599")
         ||  Model.contains("sh8188u")
         ||  Model.contains("shv-e210")
         ||  Model.startsWith("sm-m31")
         ||  Model.equals("sky")
         ||  Model.equals("1851")
         ||  (Model.contains("sm-a2") &&
         !Model.contains("sm-a215")
         )
         ||  Model.contains("sm-a3")
         ||  Model.contains("sm-a4")
         ||  Model.contains("sm-a5")
         ||  (Model.contains("sm-a7") &&
         !Model.contains("sm-a705")
         )
         ||  (Model.contains("sm-f7") &&
         !Model.contains("sm-f741")
         )
         ||  (Model.contains("sm-f9") &&
         Model.compareTo("sm-f95") < 0
         )
         ||  Model.contains("sm-g9")
         ||  Model.contains("sm-g53")
         ||  Model.contains("sm-g6")
         ||  Model.contains("sm-g7")
         ||  Model.contains("sm-g8")
         ||  Model.contains("sm-j2")
         ||  Model.contains("sm-j3")
         ||  Model.contains("sm-j4")
         ||  Model.contains("sm-j6")
         ||  Model.contains("sm-j7")
         ||  Model.contains("sm-n")
         ||  (Model.startsWith("sm-s") &&
         !Model.contains("sm-s215dl")
         && !Model.startsWith("sm-s93")
         && !Model.startsWith("sm-s94")
         )
         ||  (Model.contains("sm-t") &&
         !Model.contains("sm-t50")
         )
         ||  Model.startsWith("sm-p")
         ||  Model.startsWith("sm-x8")
         ||  (Model.startsWith("sm-x9") &&
         !Model.contains("sm-x92")
         )
         ||  Model.startsWith("stk-l")
         ||  Model.startsWith("stratus_c5")
         ||  Model.startsWith("storm_c3")
         ||  Model.equals("t8830pro")
         ||  Model.equals("thl 5000")
         ||  Model.contains("triumph")
         ||  Model.contains("vm670")
         ||  Model.startsWith("x-pad shine")
         ||  Model.equals("xs max")
         ||  Model.equals("z160")
         ||  Model.equals("z820")
         ||  ((Model.contains("htc one s") ||
         Model.contains("htc_jewel") ||
         Model.equals("htc vle_u")) && Build.DEVICE.equals("villec2")
         )))) {
            // A model that reaches here and matches any entry of this list takes the reversed mA
            // branch at the end. In that branch "cph2717" is checked first and gets -1; "ne221",
            // "le21", "cph22", "cph26", "cph27", "plk110" and "pjz110" get -2; any other "rmx"
            // model gets -1 with "Android reverse mA"; the rest get -1 with "L". An "rmx" model
            // only gets there through the "rmx1911", "rmx2" and "rmx3" entries listed here.
            if (!Model.contains("a0001")
             && !Model.contains("vs985 4g")
             && !Model.startsWith("x90")
             && !Model.startsWith("le21")
             && !Model.equals("one")
             && !Model.startsWith("cph1")
             && !Model.startsWith("cph2")
             && !Model.startsWith("plk110")
             && !Model.startsWith("pjz110")
             && !Model.equals("find 5")
             && !Model.startsWith("in2017")
             && !Model.equals("n5117")
             && !Model.startsWith("ne221")
             && !Model.startsWith("realme 5 series")
             && !Model.startsWith("rmx1911")
             && !Model.startsWith("rmx3")
             && !Model.startsWith("rmx2")
             && !Model.startsWith("sm-n90")
             && !Model.startsWith("sm-g95")
             && !Model.startsWith("sm-a91")
             && !Model.contains("xt920")
             && !Model.startsWith("vs980")
             ) {
                // A model that passes the previous test but matches this list uses the reversed µA
                // property reader chosen in the else branch that follows. That branch gives -2 to
                // "kb200", "m2102", "armor 29 pro", "2311drk" and a few others, and -1 with
                // "Android reverse µA" to "m2007j3sg" and "m2004j19c". "m8" gets the auto-sign
                // reader and "moto z" a pad-battery calculator around a reverse reader; every
                // other listed model gets -1 with "L". Some entries are conditional: "m2101" only
                // up to Android Q, "moto g" only up to Android P, "mi " models except "mi 5" and
                // "mi a", and "pixel 3" except "pixel 3a". So "pixel 3 xl" gets the reversed
                // reader with "L".
                if (!Model.equals("0pja2")
                 && !Model.equals("2201122g")
                 && !Model.equals("2107113sg")
                 && !Model.equals("21091116ug")
                 && !Model.equals("23078pnd")
                 && !Model.startsWith("2311drk")
                 && !Model.equals("2pzc5")
                 && !Model.startsWith("7040n")
                 && !Model.equals("8068")
                 && !Model.equals("831c")
                 && !Model.contains("a3003")
                 && !Model.contains("adr6425lvw")
                 && !Model.contains("adr6410lvw")
                 && !Model.startsWith("armor 29 pro")
                 && !Model.startsWith("asus_z00l")
                 && !Model.startsWith("asus_z01h")
                 && !Model.startsWith("be202")
                 && !Model.startsWith("bbb100")
                 && !Model.startsWith("c190")
                 && !Model.equals("c2105")
                 && !Model.equals("cp3705a")
                 && !Model.startsWith("d2303")
                 && !Model.equals("droid razr hd")
                 && !Model.equals("dub-lx2")
                 && !Model.startsWith("e5823")
                 && !Model.startsWith("e655")
                 && !Model.startsWith("e685")
                 && !Model.equals("e7")
                 && !Model.contains("evo 3d")
                 && !Model.equals("evo")
                 && !Model.equals("evo 4g lte")
                 && !Model.equals("f8331")
                 && !Model.equals("fp2")
                 && !Model.equals("fs8010")
                 && !Model.startsWith("g526")
                 && !Model.startsWith("g8142")
                 && !Model.equals("hd1903")
                 && !Model.equals("hd1905")
                 && !Model.equals("hd1913")
                 && !Model.equals("hm 1sw")
                 && !Model.startsWith("hp 10")
                 && !Model.contains("htl2")
                 && !Model.contains("htc_0p6b")
                 && !Model.startsWith("htc 10")
                 && !Model.contains("htc 8088")
                 && !Model.startsWith("htc_b810")
                 && !Model.contains("htc butterfly")
                 && !Model.contains("htc j z321e")
                 && !Model.startsWith("htc_m9")
                 && !Model.contains("htc_one_max")
                 && !Model.contains("htc_pn071")
                 && !Model.contains("htc first")
                 && !Model.contains("htc 802")
                 && !Model.contains("htc u11")
                 && !Model.startsWith("htc64")
                 && !Model.startsWith("htc65")
                 && !Model.startsWith("htc66")
                 && !Model.contains("htcone")
                 && !Model.startsWith("htc_u")
                 && !Model.contains("htx2")
                 && !Model.startsWith("huawei")
                 && !Model.equals("i5")
                 && !Model.startsWith("in202")
                 && !Model.startsWith("kb200")
                 && !Model.equals("km-e100")
                 && !Model.equals("kyy21")
                 && !Model.equals("l51")
                 && !Model.startsWith("lenovo a60")
                 && !Model.startsWith("lg-d1")
                 && !Model.startsWith("lg-d5")
                 && !Model.contains("lg-d7")
                 && !Model.contains("lg-d8")
                 && !Model.contains("lg-e975")
                 && !Model.equals("lg-e987")
                 && !Model.contains("lg-e988")
                 && !Model.contains("lg-f160")
                 && !Model.contains("lg-f240k")
                 && !Model.contains("lg-h9")
                 && !Model.contains("lg-h8")
                 && !Model.equals("lg-ls970")
                 && !Model.equals("lg-m250")
                 && !Model.equals("lg-ms770")
                 && !Model.equals("lg-tp450")
                 && !Model.startsWith("lg-v490")
                 && !Model.contains("lg-v500")
                 && !Model.contains("lg-us998")
                 && !Model.startsWith("lgls99")
                 && !Model.startsWith("lgl322dl")
                 && !Model.startsWith("lgl355")
                 && !Model.equals("lgmp260")
                 && !Model.equals("lgms500")
                 && !Model.startsWith("lgms6")
                 && !Model.startsWith("lgm-g60")
                 && !Model.startsWith("lg-m21")
                 && !Model.startsWith("lg-q710")
                 && !Model.startsWith("lm-k400")
                 && !Model.startsWith("lm-q710")
                 && !Model.startsWith("lm-v405")
                 && !Model.startsWith("lm-x320")
                 && !Model.equals("lml212vl")
                 && !Model.equals("lml211bl")
                 && !Model.equals("lm-g900")
                 && !Model.equals("lm-k300")
                 && !Model.equals("lm-k500")
                 && !Model.equals("lm-q730")
                 && !Model.equals("lm-t600")
                 && !Model.equals("lm-x210cm")
                 && !Model.startsWith("lm-x120")
                 && !Model.startsWith("m2010j19")
                 && !Model.startsWith("m2012k11")
                 && !(Model.startsWith("m2101") &&
                       ScalarHelper.isSdkAtMost(Build.VERSION_CODES.Q))
                 && !Model.startsWith("m2101k6g")
                 && !Model.startsWith("m2102")
                 && !Model.startsWith("m2007j3")
                 && !Model.contains("m7wls")
                 && !Model.equals("m8")
                 && !Model.equals("mb886")
                 && !Model.startsWith("me302")
                 && (!Model.startsWith("mi ") ||
                Model.startsWith("mi 5") ||
                Model.startsWith("mi a")
         )
         && !Model.contains("mi 2s")
         && !Model.contains("mi 3")
         && !Model.contains("m2004j19c")
         && !Model.contains("m2103k19p")
         && !Model.contains("moto x4")
         && !Model.contains("moto e")
         && !Model.contains("moto 6")
         && !Model.equals("moto g (5)")
         && !Model.equals("moto g (7)")
         && !Model.contains("moto z")
         && !(Model.startsWith("moto g") && ScalarHelper.isSdkAtMost(Build.VERSION_CODES.P))
         && !Model.startsWith("motog")
         && !Model.startsWith("motorola one hyper")
         && !Model.equals("nexus 4")
         && !Model.equals("nexus 5")
         && !Model.equals("nexus 9")
         && !Model.equals("nokia 7 plus")
         && !Model.startsWith("nx403")
         && !Model.equals("n9100")
         && !Model.equals("n9132")
         && !Model.contains("onetouch pop")
         && !Model.startsWith("one a2")
         && !Model.contains("one s")
         && !Model.contains("oneplus a5010")
         && !Model.contains("oneplus a5000")
         && !Model.contains("oneplus a6013")
         && !Model.startsWith("gm191")
         && !Model.contains("padfone")
         && !Model.contains("pg86100")
         && !Model.equals("pixel xl")
         && !Model.equals("pixel 2")
         && (!Model.contains("pixel 3") || Model.contains("pixel 3a"))
         && !Model.contains("pixel 4")
         && !Model.contains("poco f1")
         && !Model.contains("poco f2")
         && !Model.equals("pocophone f1")
         && !Model.equals("qs5509a")
         && !Model.startsWith("redmi 4")
         && !Model.startsWith("redmi 5")
         && !Model.startsWith("redmi k20")
         && !Model.startsWith("redmi note")
         && !Model.equals("r7")
         && !Model.equals("s12")
         && !Model.equals("s61")
         && !Model.contains("scl-u31")
         && !Model.contains("sh-m11")
         && !Model.equals("shield tablet k1")
         && !Model.contains("shooteru")
         && !Model.contains("shv41")
         && !Model.contains("tb-x705f")
         && !Model.startsWith("tecno lc7")
         && !Model.startsWith("teraware")
         && !Model.contains("torque")
         && !Model.contains("u feel prime")
         && !Model.contains("u683cl")
         && !Model.contains("u693cl")
         && !Model.startsWith("venus tab")
         && !Model.startsWith("vivo x3l")
         && !Model.contains("vivo x5max")
         && !Model.equals("vog-l29")
         && !Model.contains("vs986")
         && !Model.equals("w_c800")
         && !Model.equals("w-k560-")
         && !Model.contains("x515m")
         && !Model.equals("xs-714w")
         && !Model.contains("xt10")
         && !Model.startsWith("xt1575")
         && !Model.contains("xt92")
         && !Model.equals("xt897")
         && !Model.equals("xt907")
         && !Model.startsWith("y635")
         && !Model.startsWith("z559")
         && !Model.contains("z855")
         && !Model.contains("z90a40")
         && !Model.equals("z930l")
         && !Model.startsWith("z932l")
         && !Model.equals("z981")
         && !Model.equals("z987")
         && !Model.startsWith("z998")
         && !Model.startsWith("zte blade")
         && !Model.startsWith("zte a2017")
         ) {

                // Models that pass every exclusion use the non-reversed µA property reader, and
                // the first matching test wins. "2412dpc" gets the reverse-instant reader, and
                // "v2429", "tb132fu", "2201116pg" and "motorola edge" get the instant reader. A
                // few prefixes, including "moto g" models above Android P other than the two
                // excluded ones, get -2 with "Android µA". "sm-s9", "sm-f9", "pixel 9" and similar
                // get -1 with "Android µA", and all others get -1 with "L". For example "sm-s938b"
                // is kept out of the first list by its "sm-s93" exclusion and ends here with -1
                // and "Android µA".
                if (Model.startsWith("2412dpc"))
                    reader = new at_reader_android_property_reverse_instant();
                else if (Model.startsWith("v2429") ||
                         Model.startsWith("tb132fu") ||
                         Model.equals("2201116pg") ||
                         Model.startsWith("motorola edge")
                    )
                    reader = new at_reader_android_property_instant();
                else if (Model.startsWith("asus_i005da") ||
                         Model.startsWith("asus_ai2201")  ||
                         Model.startsWith("elite a63") ||
                         Model.startsWith("moto g")
                    )
                    reader = new at_reader_android_property(-2, "Android \u00b5A");
                else if (Model.startsWith("pixel fold") ||
                         Model.startsWith("sm-f741") ||
                         Model.startsWith("sm-s9") ||
                         Model.startsWith("sm-a1") ||
                         Model.startsWith("sm-x92")||
                         Model.startsWith("sm-f9")||
                         Model.equals("v2127")     ||
                         Model.equals("v2207")     ||
                         Model.equals("sm-m115f")  ||
                         Model.startsWith("pixel 9")
                    )
                    reader = new at_reader_android_property(-1, "Android \u00b5A");
                else
                    reader = new at_reader_android_property(-1, "L");
                }
                else // reverse µA
                    if (Model.startsWith("kb200") ||
                        Model.startsWith("m2102") ||
                        Model.equals("2201122g") ||
                        Model.startsWith("armor 29 pro") ||
                        Model.equals("21091116ug") ||
                        Model.equals("2107113sg")
                    )
                        reader = new at_reader_android_property_reverse(-2, "Android reverse \u00b5A");
                    else if (Model.equals("m2007j3sg") ||
                             Model.contains("m2004j19c")
                    )
                        reader = new at_reader_android_property_reverse(-1, "Android reverse \u00b5A");
                    else if (Model.startsWith("2311drk") ||
                             Model.startsWith("23078pnd")
                    )
                        reader = new at_reader_android_property_reverse(-2, "Android reverse \u00b5A");
                    else if (Model.equals("m8"))
                        reader = new at_reader_android_property_auto_sign("Android reverse \u00b5A auto-sign");
                    else if (Model.contains("moto z"))
                        reader = new at_calculator_estimate_pad_battery(new at_reader_android_property_reverse("Android reverse \u00b5A"));
                    else
                        reader = new at_reader_android_property_reverse(-1, "L");
            }
            else // mA
                if (Model.startsWith("cph2717"))
                    reader = new at_reader_android_property_mA_reverse(-1, "Android reverse mA");
                else if (Model.startsWith("ne221") ||
                         Model.startsWith("le21") ||
                         Model.startsWith("cph22") ||
                         Model.startsWith("cph26") ||
                         Model.startsWith("cph27") ||
                         Model.startsWith("plk110") ||
                         Model.startsWith("pjz110")
                    )
                    reader = new at_reader_android_property_mA_reverse(-2, "Android reverse mA");
                else if (Model.startsWith("rmx"))
                    reader = new at_reader_android_property_mA_reverse(-1, "Android reverse mA");
                else
                    reader = new at_reader_android_property_mA_reverse(-1, "L");
        }
        else if (!manufacturer.equals("samsung") &&
                 !Model.startsWith("stk-l") &&
                 !Model.startsWith("sm-s90") &&
                 !Model.startsWith("sm-g98") &&
                 !Model.startsWith("sm-g91") &&
                 !Model.startsWith("nw729j"))
            reader = new at_reader_android_property_mA(0, "L");
        else
            reader = new at_reader_android_property_mA(0, "Android mA");
    }

    /**
     * Builds the reader on first use, then returns true only when a reader exists and that reader
     * reports itself available.
     */
    public static boolean isAvailable(Context context) {
        if (!initialized)
            initReader(context);
        return reader != null && reader.isAvailable();
    }

    /**
     * Returns early only when alarms are already set up and the mode is unchanged. Calling start
     * twice therefore does not queue a second alarm, while a start after stop, which nulled
     * alarmManager, sets everything up again. Otherwise it records the mode, refreshes hasPackages
     * and schedules the first broadcast.
     */
    public static void setMode(Context context, int newMode) {
        if (alarmManager != null && mode == newMode)
            // already initialized
            return;

        mode = newMode;
        hasPackages = PackageStore.getCount(context) > 0;

        // enter alarm
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A delay of 0 makes the first broadcast due at once rather than after the stored
        // interval.
        scheduleAlarm(context, 0);
    }

    /**
     * Sets one one-shot alarm that broadcasts to this receiver delay seconds from now, measured on
     * the elapsed-realtime clock and waking the device. The 1000L factor keeps the millisecond sum
     * in long arithmetic, so a delay of 30 means elapsedRealtime() plus 30000. Request code 1 with
     * FLAG_CANCEL_CURRENT replaces any earlier pending broadcast for the same intent, so at most
     * one stays queued. Nothing happens while alarmManager is null.
     */
    public static void scheduleAlarm(Context context, int delay) {
        if (alarmManager != null) {
            Intent intent = ScalarHelper.getIntent(context, at_mA_receiver.class);
            try {
              // From Android 12, exact alarms need permission. When canScheduleExactAlarms is
              // false, the inexact setAndAllowWhileIdle is used instead, so the broadcast may
              // arrive later than asked.
              if (ScalarHelper.isSdkAtLeast(Build.VERSION_CODES.S)) {
                  if (alarmManager.canScheduleExactAlarms()) {
                      alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000L * delay, PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                  }
                  else {
                      alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000L * delay, PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                  }
              } else {
                  alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000L * delay, PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
              }
            } catch (Exception e) {
                // Any failure here, such as a SecurityException from the alarm service, is only
                // logged and the method returns normally, so callers are not told that the
                // broadcast may not come.
                Log.w(TAG,  "Cannot reschedule at_mA_receiver in " + delay + " seconds.", e);
            }
        }
    }

    public static void cancelAlarm(Context context) {
        if (alarmManager != null) {
            Intent intent = ScalarHelper.getIntent(context, at_mA_receiver.class);
            // Builds a PendingIntent from the same intent and request code 1 so that it matches
            // the one scheduleAlarm registered, and cancels that alarm.
            alarmManager.cancel(PendingIntent.getBroadcast(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_IMMUTABLE));
            // Clearing the manager turns later scheduleAlarm calls into no-ops and lets the next
            // setMode set everything up again.
            alarmManager = null;
        }
    }

    public static void initReader(Context context) {
        // Because the flag is set first, isAvailable and start never retry on their own, even if
        // building the reader goes wrong below; only loadSettings calls this again.
        initialized = true;

        // get override reader, or create default
        MaOverride mA = BatteryStats.getMaOverride(context);
        // The override is used only when it names a reader class, which is instantiated by
        // reflection through a constructor taking one String, with readerArgs passed in. A missing
        // or throwing constructor, or a class that is not a MeterReader, lands in the catch and
        // falls back to at_reader_estimated(null).
        if (mA != null && mA.readerClass != null) {
            // create reader
            try {
                Constructor<?> constructor = mA.readerClass.getDeclaredConstructor(String.class);
                reader = (MeterReader) constructor.newInstance(mA.readerArgs);
            } catch (Exception e) {
                Log.e(TAG, "Failed to create mA reader", e);
                reader = new at_reader_estimated(null);
            }
        } else {
            selectReader();
        }

        // If not available, get our estimation
        int type = BatteryStats.getEstimatesDrain(context);
        // Wrapping happens only when the chosen reader does not measure and an estimate type is
        // set. Type 0 keeps the reader as it is, 1 uses the discharge calculator and any other
        // value the standby calculator. Each calculator is built around the chosen reader, then
        // its reader field is set to a new at_reader_estimated(null), and lastStatus is set to -1
        // or standby to false before it replaces the reader.
        if (!reader.isMeasured() && type != 0) {
            if (type == 1) {
                // use battery discharge as a base for computing mA
                at_calculator_estimate_discharge calculator = new at_calculator_estimate_discharge(reader);
                calculator.reader = new at_reader_estimated(null);
                calculator.lastStatus = -1;
                reader = calculator;
            } else {
                // use standby drain to estimate mA
                at_calculator_estimate_standby calculator = new at_calculator_estimate_standby(reader);
                calculator.reader = new at_reader_estimated(null);
                calculator.standby = false;
                reader = calculator;
            }
        }
    }

    /**
     * Starts sampling the current every interval seconds.
     */
    public static void start(Context context, int interval) {
        // Stores the interval before setup. setMode schedules the first alarm with delay 0, so
        // this value matters only to code that later reads delay.
        delay = interval;
        if (!initialized)
            initReader(context);
        setMode(context, 1);
    }

    /**
     * Cancels the pending alarm and resets mode. reader and initialized are kept, so a later start
     * reuses the same reader.
     */
    public static void stop(Context context) {
        cancelAlarm(context);
        mode = 0;
    }

    /**
     * Reads the reader choice (override, estimation) and the standby rate again.
     */
    public static void loadSettings(Context context) {
        // Calls initReader unconditionally, so a changed override or estimate type replaces the
        // current reader. The standby rate is stored as a string with a default of "0"; any other
        // value turns updateWhileScreenOff on, so "30" gives true.
        initReader(context);
        String standby = DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_NOTIFICATION_STANDBY_RATE), "0", false);
        updateWhileScreenOff = !"0".equals(standby);
    }

    /**
     * The AC charger plugged in has not been defined yet (no stored charger current).
     */
    public static boolean isNewCharger(Context context) {
        // A stored AC charger value of -1 serves as the not-set marker; any other value, including
        // 0, counts as a known charger.
        return BatteryStats.getAcCharger(context) == -1;
    }

    /**
     * Does nothing without a reader. After reader.update(), batteryCurrent is doubled only when
     * at_battery_receiver.voltage exceeds 5500, the reader reports itself unavailable, and either
     * the battery is plugged in (plugType not 0) or the reader does not measure. Example: voltage
     * 7600, plugType 1, an unavailable reader and batteryCurrent 450 give 900, while voltage 4200
     * leaves 450.
     */
    public static void updateConsumption() {
        try {
            if (reader != null) {
                reader.update();
                if (at_battery_receiver.voltage > 5500 &&
                    !reader.isAvailable() &&
                    (at_battery_receiver.plugType != 0 ||
                     !reader.isMeasured())) {
                    batteryCurrent = batteryCurrent * 2;
                }
            }
        }
        catch (Exception e) {
            // Exceptions from the reader are logged with the reader's string form and swallowed,
            // so a failing reader never throws out of updateConsumption.
            Log.e(TAG, "failed to get battery consumption from " + reader, e);
        }
    }

    /**
     * Initializes lib3c_root with the context before any work, since selectReader consults
     * lib3c_root.rooted. It then hands this receiver and the context to a BackgroundTask started
     * with no arguments; onReceive itself never reads the intent.
     */
    @Override
    public final void onReceive(Context context, final Intent intent) {
        lib3c_root.init(context);

        new BackgroundTask(this, context).execute(new Void[0]);
    }
}
