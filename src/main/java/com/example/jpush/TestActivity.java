/*
 * Displays a pushed notification: it lays out jpush_text and puts the alert text from the
 * launching intent's JPush extras into its text view.
 */
package com.example.jpush;

import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.newksbao.BaseActivity;
import com.yingsoft.yixuesanji.Activity.R;

public class TestActivity extends BaseActivity {

	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jpush_text);
		titleView = (TextView) findViewById(R.id.tv_jpush_text);
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			String txt = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			// The alert string is what gets displayed; a missing alert sets null, which TextView
			// shows as empty text.
			txt = bundle.getString(JPushInterface.EXTRA_ALERT);
			titleView.setText(txt);
		}
	}
}
