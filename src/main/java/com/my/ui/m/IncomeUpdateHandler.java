/*
 * Handles a pushed message about income. It parses the message JSON into an Income, asks
 * IncomeLoader to refresh every income view, and posts a notification. Tapping the notification
 * opens IncomeListActivity.
 */
package com.my.ui.m;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;
import com.my.m.R;
import com.my.m.income.Income;
import com.my.m.income.IncomeLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeUpdateHandler implements MyMsgHandler.MsgListener {

	public static final String DO_WHAT = "income";
	
	private Context mContext;
	public IncomeUpdateHandler(Context context){
		mContext=context;
	}
	@Override
	public void onMsg(MsgBean msg) {
		try {
			// Parsing into JSONObject first means malformed content throws JSONException and is
			// caught before any refresh or notification. The object is then re-serialized for
			// Gson.
			JSONObject jsonObject = new JSONObject(msg.getContent());
			Income income=new Gson().fromJson(jsonObject.toString(), Income.class);
			// Listeners are refreshed before the notification is shown, so the list is updating by
			// the time the user taps it.
			IncomeLoader.getInstance().refreshAllIncomeComponent();
			//通知显示
			NotificationManager notificationManager =  (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
			// The content text is the value divided by 100 followed by the unit string; 250 shows
			// "2.5".
			builder
				.setContentTitle(income.explain)
				.setContentText(IncomeUtils.toIncomeUnit(income.value)+mContext.getString(com.my.app.R.string.income_unit))
				.setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setAutoCancel(true)
				.setOngoing(false)
				.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.mipmap.ic_launcher);
				Intent resultIntent = new Intent(mContext, IncomeListActivity.class);
			    
			    // NEW_TASK is needed because mContext may not be an Activity.
			    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    // Request code 0 with FLAG_CANCEL_CURRENT means each new notification replaces the
			    // previously issued PendingIntent.
			    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent,PendingIntent.FLAG_CANCEL_CURRENT);
			    builder.setContentIntent(pendingIntent);
			    // Using income.id as the notification id makes a repeated id update the existing
			    // notification instead of adding another.
			    notificationManager.notify(income.id, builder.build());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
