/*
 * Runs GlanceUtils.pollAndNotify as a scheduled job. A reply that isn't JSON is only logged, and
 * the job then ends with jobFinished, asking for no retry.
 */
package com.marketbot.market_bot_app;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import org.json.JSONException;

import unnamed.GlanceUtils;

public class GlanceJob extends JobService {
    // Polls off the main thread, then reports the job done.
    @Override
    public boolean onStartJob(JobParameters params) {
        new Thread(() -> {
            try {
                GlanceUtils.pollAndNotify(this);
            } catch (JSONException e) {
                Log.w("GlanceJob", "The glance server sent a body that is not JSON", e);
            }
            jobFinished(params, false);
        }).start();
        // True tells the scheduler that the work goes on after this returns, until the thread
        // calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False: a job that the system stops early is not rescheduled.
        return false;
    }
}
