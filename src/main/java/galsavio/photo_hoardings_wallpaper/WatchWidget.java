/*
 * Handles home-screen widget updates: it inflates the widget layout and makes a tap on its image
 * open the LunchSettings activity. It then pushes those views to every widget id it was given in
 * one call.
 */
package galsavio.photo_hoardings_wallpaper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WatchWidget extends AppWidgetProvider {
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

		views.setOnClickPendingIntent(
				R.id.image,
				PendingIntent.getActivity(context, 0, new Intent(context, LunchSettings.class), 0)
				);

		appWidgetManager.updateAppWidget(appWidgetIds, views);
		
	}

}
