/*
 * Redraws the widget on every update request, then recomputes the poll schedule through
 * GlanceUtils. When the last widget is removed, only the schedule is recomputed, because nothing
 * is left to draw.
 */
package com.marketbot.market_bot_app;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import unnamed.GlanceUtils;

public class GlanceWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        GlanceUtils.updateGlanceWidget(context);
        GlanceUtils.updateJobSchedule(context);
    }

    // The last widget is gone: the periodic poll runs on only while notifications are on.
    @Override
    public void onDisabled(Context context) {
        GlanceUtils.updateJobSchedule(context);
    }
}
