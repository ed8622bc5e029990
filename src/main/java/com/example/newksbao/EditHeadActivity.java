/*
 * Shows the picked avatar from the ImgeUrl extra. When save is tapped, it uploads that file on a
 * new thread, with userID and guid appended as URL-encoded parameters. Success sets RESULT_OK and
 * finishes; any exception is logged, a failure toast is shown and the screen stays open.
 */
package com.example.newksbao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.newksbao.api.Api;
import com.example.newksbao.utils.ImageUtils;
import com.example.newksbao.utils.ToastUtils;
import com.example.newksbao.utils.UpLoadUtils;
import com.yingsoft.yixuesanji.Activity.R;

import java.io.File;
import java.net.URLEncoder;

/**
 * 修改头像：显示选中的图片，保存时为 userID/guid 上传，成功后返回 RESULT_OK
 */
public class EditHeadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_head);
		final String path = getIntent().getStringExtra("ImgeUrl");
		final String userID = getIntent().getStringExtra("userID");
		final String guid = getIntent().getStringExtra("guid");
		((ImageView) findViewById(R.id.iv_head)).setImageBitmap(ImageUtils.getLoacalBitmap(path));
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread() {
					@Override
					public void run() {
						try {
							// Both ids are encoded as UTF-8, so an & or a space inside them cannot
							// split the parameters. A null userID or guid makes encode throw,
							// which lands in the failure branch.
							UpLoadUtils.upload(Api.upload, new File(path), "&userID="
									+ URLEncoder.encode(userID, "UTF-8") + "&guid=" + URLEncoder.encode(guid, "UTF-8"));
							// Reached only when upload returns without throwing.
							setResult(RESULT_OK);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showToast(EditHeadActivity.this, "上传失败", Toast.LENGTH_SHORT);
						}
					}
				}.start();
			}
		});
	}
}
