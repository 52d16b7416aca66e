package app.core;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ccc71.at.receivers.phone.at_mA_receiver;

/**
 * How good this device's battery data is for the community: a score out of 100 and the reasons
 * (ScoreReason) that lower it, in ScoreReason order.
 */
public final class CommunityScore {
    public final List reasons;
    public final int score;

    public CommunityScore(List reasons, int score) {
        this.reasons = reasons;
        this.score = score;
    }

    /** The battery in use, or null when no battery is saved or its capacity was never measured. */
    public static Battery loadMeasurement(Context context) {
        int id = BatteryDb.getCurrentBattery();
        if (id < 0) {
            return null;
        }
        BatteryDb db = new BatteryDb(context, 1);
        Battery battery = db.getBattery(id);
        db.close();
        return battery != null && battery.measured > 0 ? battery : null;
    }

    /** The nameplate capacity (mAh): the original capacity the battery was defined with, 0 for none. */
    public static int getDetails(Context context, Battery battery) {
        return Math.max(battery.originalMah, 0);
    }

    /**
     * Checks the data behind the report. The rules are the ones the cycle and history code uses:
     * a charge cycle measures the capacity only when it spans 30% or more and stays below 1.2
     * times the nameplate capacity, the history needs two records, and a current read by no
     * reader or by an estimating one is not measured. Each check failed lowers the score by the
     * same share.
     */
    public static CommunityScore evaluate(Context context, Battery battery) {
        ArrayList<ScoreReason> reasons = new ArrayList<>();
        int nameplate = getDetails(context, battery);
        if (nameplate <= 0) {
            reasons.add(ScoreReason.NO_NAMEPLATE);
        }

        int cycles = 0;
        BatteryDb cdb = new BatteryDb(context, 2);
        try {
            Cursor c = cdb.getDatabase().query("cycles", null, "type = ?", new String[]{"0"}, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    ErrorEntry cycle = BatteryDb.errorFromCursor(c);
                    if (cycle.mah > 0 && cycle.end - cycle.start > 29 && (nameplate <= 0 || cycle.mah < nameplate * 1.2)) {
                        cycles++;
                    }
                }
                c.close();
            }
        } catch (Exception e) {
            Log.e("3c.app.battery", "Failed to count cycles", e);
        }
        cdb.close();
        if (cycles == 0) {
            reasons.add(ScoreReason.TOO_FEW_CYCLES);
        }

        BatteryHistoryStore store = new BatteryHistoryStore(context);
        long[] bounds = store.getRecordBounds();
        store.close();
        if (bounds == null || bounds[0] < 2) {
            reasons.add(ScoreReason.TOO_LITTLE_HISTORY);
        }

        if (nameplate > 0 && battery.measured >= nameplate * 1.2) {
            reasons.add(ScoreReason.IMPLAUSIBLE_CAPACITY);
        }
        if (!DisplayUtil.isRecording(context)) {
            reasons.add(ScoreReason.RECORDING_OFF);
        }
        MeterReader reader = at_mA_receiver.reader;
        if (reader == null || reader.isEstimated()) {
            reasons.add(ScoreReason.CURRENT_ESTIMATED);
        }

        // six checks above
        return new CommunityScore(reasons, (6 - reasons.size()) * 100 / 6);
    }
}
