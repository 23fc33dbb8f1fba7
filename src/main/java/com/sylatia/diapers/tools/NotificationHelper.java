/*
 * Builds and posts a reminder notification with a custom layout showing a title, the content and
 * the current time, and cancels notifications by id. Tapping the layout opens MainActivity in a
 * fresh task, and the confirm button sends an ACTION_CLOSE_NOTICE broadcast. Both carry
 * NOTICE_ID_TYPE_0 under NOTICE_ID_KEY. Every notice is posted under that one id, so a new notice
 * replaces the one already showing.
 */
package com.sylatia.diapers.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.widget.RemoteViews;

import com.sylatia.diapers.R;
import com.sylatia.diapers.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotificationHelper {
	/** 尿布提醒 */
	public static final int NOTICE_ID_TYPE_0 = R.string.app_name;
	public static final String ACTION_CLOSE_NOTICE = "com.sylatia.diapers.action.close_notice";
	public static final String NOTICE_ID_KEY = "NOTICE_ID";

	/**
	 * Notification.setVisibility exists only from API 21 (LOLLIPOP), which this annotation
	 * declares.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public static void sendNotice(Context context, String title,
			String content) {
		Notification.Builder builder = new Notification.Builder(context);
		builder.setOngoing(false);
		builder.setVisibility(Notification.VISIBILITY_PUBLIC);
		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.view_notification);

		mRemoteViews.setTextViewText(R.id.tv_remind_title, title);
		mRemoteViews.setTextViewText(R.id.tv_remind_content, content);
		mRemoteViews.setTextViewText(R.id.tv_remind_time, getTime());

		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(NOTICE_ID_KEY, NOTICE_ID_TYPE_0);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Using uptime in milliseconds as the request code keeps this PendingIntent distinct from
		// ones made at other moments. As a result, FLAG_UPDATE_CURRENT does not rewrite an earlier
		// notice's intent.
		int index = (int) SystemClock.uptimeMillis();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, index,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.ll_notice, pendingIntent);

		index = (int) SystemClock.uptimeMillis();
		Intent intent_close = new Intent(ACTION_CLOSE_NOTICE);
		intent_close.putExtra(NOTICE_ID_KEY, NOTICE_ID_TYPE_0);
		PendingIntent pendingIntentY = PendingIntent.getBroadcast(context,
				index, intent_close, PendingIntent.FLAG_UPDATE_CURRENT);

		mRemoteViews.setOnClickPendingIntent(R.id.bt_confirm, pendingIntentY);

		builder.setSmallIcon(R.mipmap.tupian);
		builder.setAutoCancel(true);

		Notification mNotification = builder.build();
		// Setting the same RemoteViews as both views makes the collapsed and the expanded
		// notification look alike.
		mNotification.bigContentView = mRemoteViews;
		mNotification.contentView = mRemoteViews;

		NotificationManager mManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mManager.notify(NOTICE_ID_TYPE_0, mNotification);
	}

	private static String getTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm",
				Locale.SIMPLIFIED_CHINESE);
		return sDateFormat.format(new Date());
	}

	public static void clearNotification(Context context,int index) {
		NotificationManager mManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mManager.cancel(index);
	}

}
