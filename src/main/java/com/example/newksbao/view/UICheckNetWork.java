/*
 * Activity that shows the string returned by crrNetState in a single TextView.
 */
package com.example.newksbao.view;

import android.os.Bundle;
import android.widget.TextView;

import com.example.newksbao.BaseActivity;
import com.yingsoft.yixuesanji.Activity.R;

/**
 * 检测网络的页面
 *
 */


public class UICheckNetWork extends BaseActivity {
	private TextView textNet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_checknet);
		initViwe();
	}

	private void initViwe() {
		textNet = (TextView) findViewById(R.id.tv_net);
		// Set once at creation; nothing here refreshes it when the network changes.
		textNet.setText(crrNetState());
	}


}
