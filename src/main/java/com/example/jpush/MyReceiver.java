/*
 * Receives JPush broadcasts and branches on the intent action. Registration IDs, custom messages,
 * notifications and rich-push callbacks are logged, and a custom message also shows a toast.
 * Connection changes are logged as warnings, and opening a notification launches TestActivity with
 * the push extras. printBundle turns every extra into a log line, reading each key with the getter
 * its type needs.
 */
package com.example.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		// Each action is compared on the constant side, so a null action falls through to the last
		// branch instead of throwing.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			Toast.makeText(context, "\u70b9\u5230\ufffd?"
					, Toast.LENGTH_SHORT).show();
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// getInt returns 0 when the notification ID extra is absent.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] \u7528\u6237\u70b9\u51fb\u6253\u5f00\u4e86\ufffd?\ufffd\u77e5");

			// 打开自定义的Activity
			Intent i = new Intent(context, TestActivity.class);
			i.putExtras(bundle);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		}
		else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

            // Read from the intent directly, with false as the default when the extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);

            Log.w(TAG,"[MyReceiver]" + intent.getAction() + " connected state change to "+connected);

        } else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification ID and the connection flag are stored as int and boolean, so they
			// need typed getters; getString would give null for them.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
			else if(key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra payload is skipped with an info log instead of being parsed.
				if(bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				
				try {
					// Each top-level JSON field becomes one line. For example, {"a":1} appends the
					// bundle key followed by value: [a - 1].
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				    Iterator<String> it =  json.keys();
				   
				    while (it.hasNext()) {
				    	String myKey = it.next().toString();
				    	sb.append("\nkey:" + key + ", value: [" + 
			    				 myKey + " - " +json.optString(myKey) + "]");
				    }
				    
				}catch(JSONException e) {
					// A malformed payload throws before any of its lines are appended; the error
					// is logged and the loop moves on to the next key.
					Log.e(TAG, "Get message extra JSON error!");
				}
				
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
