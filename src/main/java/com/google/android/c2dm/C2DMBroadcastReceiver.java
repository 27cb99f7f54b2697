/*
 * Hands every received push intent to the C2DM service, then posts a status-bar notification when
 * the intent carries a "message" extra and the static context is set. BottomTab.onCreate puts its
 * tab activity in that context, which supplies system services and is cast to Activity to wake the
 * screen. getFirstClass must run before frontflag is read, because it sets that flag while finding
 * the top activity of the app's task, which becomes the notification target.
 */
package com.google.android.c2dm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.brivovo.main.R;
import com.velbenor.main.C2DMReceiver;
import com.velbenor.main.Main;

import java.util.List;

/**
 * Forwards C2DM intents to the service and shows a notification for incoming messages.
 */
public class C2DMBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Must be an Activity whenever it is non-null, because wakeupFunc casts it. While it is null,
	 * no notification is posted.
	 */
	public static Context context = null;
	
	
	
	@Override
	public final void onReceive(final Context mContext, Intent intent) {
	    // The intent goes to the service first, so message handling happens even when no
	    // notification follows.
	    C2DMBaseReceiver.runIntentInService(mContext, intent);
	    
	    Bundle bundle = intent.getExtras();
	    String strMsg = bundle.getString("message");
	    if (strMsg != null && context != null){
	    	wakeupFunc();
	    	
	    	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        // Set the icon, scrolling text and timestamp
	        Notification notification = new Notification(R.drawable.icon, context.getResources().getString(R.string.app_name), System.currentTimeMillis());
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        notification.defaults = Notification.DEFAULT_SOUND;
	        
	        String topClassName = getFirstClass();
	        
	        Intent notificationIntent = null;
	        // A null result means no scanned task belongs to the app, so the tap opens Main. An
	        // unloadable class name falls back to Main in the same way.
	        if (topClassName == null){
	        	notificationIntent = new Intent(context, Main.class);
	        	notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        }else{
	        	try {
					notificationIntent = new Intent(context, Class.forName(topClassName));
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				} catch (ClassNotFoundException e) {
					notificationIntent = new Intent(context, Main.class);
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
	        }
	        // The one-shot pending intent and FLAG_AUTO_CANCEL make the notification spent after a
	        // single tap.
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
	        notification.setLatestEventInfo(context, context.getResources().getString(R.string.app_name), strMsg, contentIntent);
	        // A fixed id means each new message replaces the previous notification instead of
	        // adding another.
	        mNotificationManager.notify(768, notification);
	        // frontflag comes from the getFirstClass call above. Only when the app's task is in
	        // front does EmptyActivity receive the top class name and the message.
	        if (topClassName != null && context != null && frontflag){
	        	Intent i = new Intent(context,EmptyActivity.class);
	        	i.putExtra("classname", topClassName);
	        	i.putExtra("message", strMsg);
	        	context.startActivity(i);
	        }
	    }
	    setResult(Activity.RESULT_OK, null /* data */, null /* extra */);
	}
	
	/**
	 * Lets the activity window show over the lock screen, dismiss the keyguard, and turn the
	 * screen on and keep it on.
	 */
	public void wakeupFunc(){
		if (context != null){
			Activity act = (Activity) context;
        	Window win = act.getWindow();
        	win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        	win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	private boolean frontflag = false;
	
	public String getFirstClass() {
		ActivityManager mActivityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	           
	           String first_classname = null;
	           
	           int maxNumTasks=30;
	           
	           // The list is ordered most recent first, so index 0 is the task the user sees. Only
	           // the first 30 tasks are examined.
	           List<RunningTaskInfo> mRunningTaskInfos=mActivityManager.getRunningTasks(maxNumTasks);
	           
	           RunningTaskInfo mRunningTaskInfo;
	           for(int i=0;i<mRunningTaskInfos.size();i++){
	            mRunningTaskInfo=mRunningTaskInfos.get(i);
	            
	            // The first task whose base package contains C2DMReceiver.somePackageName wins.
	            // For example, a match at index 0 sets frontflag true, and a match at index 2 sets
	            // it false.
	            if(mRunningTaskInfo.baseActivity.getPackageName().contains(C2DMReceiver.somePackageName)){//the task you want
	             if (i == 0){
	            	 frontflag = true;
	             }else{
	            	 frontflag = false;
	             }
	            
	             first_classname=mRunningTaskInfo.topActivity.getClassName();
	             
	             break;
	            }
	           }
	           
	        return first_classname;
	   }
	
}
