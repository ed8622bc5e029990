/*
 * Reads username and password from two fields on tap and posts them to Api.login through BaseHttp.
 * On success it saves them as a User under the USER preference key and takes type from the
 * returned data. It then starts NewMainActivity with the raw data and that type, and finishes.
 */
package com.example.newksbao.newApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.newksbao.api.Api;
import com.example.newksbao.newApp.bean.User;
import com.example.newksbao.newApp.http.BaseHttp;
import com.example.newksbao.utils.SharedPreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.yingsoft.yixuesanji.Activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：成功后保存用户，带上登录数据打开新主页面；失败时 BaseHttp 提示后台的消息
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(((EditText) findViewById(R.id.et_username)).getText().toString(),
						((EditText) findViewById(R.id.et_password)).getText().toString());
			}
		});
	}

	private void login(final String userName, final String password) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", userName);
		params.addQueryStringParameter("password", password);
		new BaseHttp(this).httpPost(Api.login, params, new BaseHttp.HttpCallBack() {
			@Override
			public void onSuccess(String data, String msg, String status) {
				SharedPreferencesUtils.setObject(LoginActivity.this, Api.USER, new User(userName, password));
				String type = "";
				try {
					// optString gives an empty string when type is missing. Malformed data also
					// leaves type empty, but login still proceeds.
					type = new JSONObject(data).optString("type");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(LoginActivity.this, NewMainActivity.class);
				intent.putExtra("loginData", data);
				intent.putExtra("Type", type);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so pressing back on the main
				// page does not return to login.
				finish();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
