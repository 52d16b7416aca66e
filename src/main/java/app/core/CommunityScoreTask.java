/*
 * Runs one of three background jobs for a battery_community_prefs screen and then applies the
 * result to that screen, with taskType choosing the branch in both doInBackground and
 * onPostExecute. Type 0 scores the stored battery measurement and writes a status summary into the
 * community status preference. Type 1 builds a device report and enrolls and reports it, then
 * starts a fresh type-0 task so the summary is refreshed. Any other type builds a DeviceReport and
 * shows it in a CommunityConsentDialog. Results travel as plain Object, so each onPostExecute
 * branch casts to the type its own doInBackground branch returns.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import ccc71.bmw.R;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import lib3c.app.battery_monitor.prefs.battery_community_prefs;

public final class CommunityScoreTask extends AsyncTaskBase {
    /**
     * Selects the job: 0, 1, or any other value for the report branch; the same value must drive
     * both phases so the casts in onPostExecute match.
     */
    public final int taskType;
    /**
     * Supplies the Context and the preference UI; getContext() may return null once the fragment
     * is detached, so every background branch checks it first.
     */
    public final battery_community_prefs prefs;

    public CommunityScoreTask(battery_community_prefs prefs, int id) {
        super();
        this.taskType = id;
        this.prefs = prefs;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Assigned inside the case-1 condition only, so it is set only when a context exists.
        DeviceReport report;
        switch (this.taskType) {
            case 0:
                Context context = this.prefs.getContext();
                // With no context nothing is computed; the null result makes onPostExecute case 0
                // skip the update.
                if (context == null) {
                    return null;
                }
                Battery measurement = CommunityScore.loadMeasurement(context);
                // A missing measurement still yields a result, score 0 with a single
                // NO_MEASUREMENT reason, so the UI takes its reason path instead of showing
                // nothing.
                return measurement == null ? new CommunityScore(Collections.singletonList(ScoreReason.NO_MEASUREMENT), 0) : CommunityScore.evaluate(context, measurement);
            case 1:
                Context context2 = this.prefs.getContext();
                // Short-circuits to false if the context is null, the report cannot be built, or
                // enrollAndReport fails; onPostExecute case 1 never reads this value.
                return Boolean.valueOf(context2 != null && (report = NetUtils.createReportInfo(context2)) != null && NetUtils.enrollAndReport(context2, report));
            default:
                Context context3 = this.prefs.getContext();
                if (context3 != null) {
                    Battery measurement2 = CommunityScore.loadMeasurement(context3);
                    if (measurement2 != null) {
                        CommunityScore result2 = CommunityScore.evaluate(context3, measurement2);
                        String manufacturer = Build.MANUFACTURER;
                        String model = Build.MODEL;
                        // Returns null when either the context or the measurement is missing, and
                        // onPostExecute then shows no dialog.
                        return ContextOps.buildReport(context3, DeviceNameUtil.getMarketingName(context3), measurement2, result2.score, CommunityScore.getDetails(context3, measurement2), Build.VERSION.SDK_INT, 0);
                    }
                }
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object result2) {
        Preference community_status;
        int type = this.taskType;
        battery_community_prefs prefs = this.prefs;
        switch (type) {
            case 0:
                CommunityScore status = (CommunityScore) result2;
                // Updates only when a result exists, the fragment is still added, and the
                // preference is found under its key; otherwise the summary stays as it was.
                if (status != null && prefs.isAdded() && (community_status = prefs.holder.group.findPreference(prefs.getString(R.string.PREFSKEY_COMMUNITY_STATUS))) != null) {
                    prefs.getContext();
                    // A stored time of 0 or less, including the 0 default when the key was never
                    // written, counts as never shared.
                    long lastSentAt = AppPaths.getPreferences().getLong("communityLastSentAt.p", 0L);
                    String last_shared = lastSentAt <= 0 ? prefs.getString(R.string.prefs_community_never_shared) : prefs.getString(R.string.prefs_community_last_shared, FormatUtils.formatDateTime(prefs.getContext(), new Date(lastSentAt)));
                    StringBuilder append = new StringBuilder();
                    Context context2 = prefs.getContext();
                    int selector = status.score;
                    List reasons = status.reasons;
                    String string;
                    // The score picks the text: 70 or more reads as good, for example 70; at 69,
                    // the first listed reason is shown if there is one, else only the plain score.
                    if (selector >= 70) {
                        string = context2.getString(R.string.prefs_community_status_good, new Object[]{Integer.valueOf(selector)});
                    } else if (reasons.isEmpty()) {
                        string = context2.getString(R.string.prefs_community_status_score, new Object[]{Integer.valueOf(selector)});
                    } else {
                        String reason;
                        // Only the first reason is shown, mapped by its enum ordinal; an ordinal
                        // outside 0 to 8 gives an empty reason inside the status text.
                        switch (((ScoreReason) reasons.get(0)).ordinal()) {
                            case 0:
                                reason = context2.getString(R.string.prefs_community_reason_no_measurement);
                                break;
                            case 1:
                                reason = context2.getString(R.string.prefs_community_reason_no_nameplate);
                                break;
                            case 2:
                                reason = context2.getString(R.string.prefs_community_reason_too_few_cycles);
                                break;
                            case 3:
                                reason = context2.getString(R.string.prefs_community_reason_too_little_history);
                                break;
                            case 4:
                                reason = context2.getString(R.string.prefs_community_reason_margin_too_wide);
                                break;
                            case 5:
                                reason = context2.getString(R.string.prefs_community_reason_implausible_capacity);
                                break;
                            case 6:
                                reason = context2.getString(R.string.prefs_community_reason_recording_gaps);
                                break;
                            case 7:
                                reason = context2.getString(R.string.prefs_community_reason_recording_off);
                                break;
                            case 8:
                                reason = context2.getString(R.string.prefs_community_reason_current_estimated);
                                break;
                            default:
                                reason = "";
                                break;
                        }
                        string = context2.getString(R.string.prefs_community_status_reason, new Object[]{Integer.valueOf(selector), reason});
                    }
                    // The summary is two lines: the status text, then the last-shared line.
                    String summary = append.append(string).append("\n").append(last_shared).toString();
                    community_status.setSummary(summary);
                    return;
                }
                return;
            case 1:
                if (prefs.isAdded()) {
                    // Runs whether enrollment succeeded or not, and only while the fragment is
                    // attached, so the summary and its last-shared time are reloaded.
                    new CommunityScoreTask(prefs, 0).execute(new Void[0]);
                    return;
                }
                return;
            default:
                DeviceReport report = (DeviceReport) result2;
                FragmentActivity activity = prefs.getActivity();
                // The dialog needs a built report, a live activity and an attached fragment; if
                // any is missing the result is dropped.
                if (report != null && activity != null && prefs.isAdded()) {
                    new CommunityConsentDialog(activity, report, false).show();
                    return;
                }
                return;
        }
    }
}
