/*
 * A full-screen voice-settings dialog that inflates one layout and keeps references to its
 * switch-mode text, voice radio group, return text and speech seek bar. Callers attach their own
 * listeners and set the shown speed and voice through the public setters.
 */
package com.example.newksbao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.newksbao.utils.SharedPreferencesUtils;
import com.yingsoft.yixuesanji.Activity.R;

public class YuYinDialog extends Dialog{

	private TextView switchMode;
	private RadioGroup rd;
	private TextView tvReturn;
	private RadioButton rbMan;
	private RadioButton rbWoman;
	private SeekBar seekBar;
	Context context;
	private SharedPreferencesUtils utils;

	public YuYinDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		this.context = context;
		utils = new SharedPreferencesUtils();
		// Must run before any setter is used, because each setter dereferences a view field
		// assigned here.
		Dialog();
	}

	private void Dialog() {
		// With a null parent, the layout params of the layout's root view are not applied.
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog, null);

		switchMode = (TextView) contentView.findViewById(R.id.rb_switchmode);
		rd = (RadioGroup) contentView.findViewById(R.id.rl_red_style);
		String types = (String) SharedPreferencesUtils.getParam(context, "types", "0");
		rbMan = (RadioButton) contentView.findViewById(R.id.rd_man);
		rbWoman = (RadioButton) contentView.findViewById(R.id.rd_woman);
		tvReturn = (TextView) contentView.findViewById(R.id.dialog_return);
		seekBar = (SeekBar) contentView.findViewById(R.id.seek_speech);

		super.setContentView(contentView);
	}

	public void setSwitchModeLinsner(View.OnClickListener listener) {
		switchMode.setOnClickListener(listener);
	}

	public void setRdLinsner(RadioGroup.OnCheckedChangeListener listener) {
		rd.setOnCheckedChangeListener(listener);
	}
	public void setReturnLinsner(View.OnClickListener listener) {
		tvReturn.setOnClickListener(listener);
	}
	public void setOnSeekBarLinsner(SeekBar.OnSeekBarChangeListener listener) {
		seekBar.setOnSeekBarChangeListener(listener);
	}
	public void setSeekBar(int speed) {
		// SeekBar clamps the value to its range, so a negative speed shows as 0.
		seekBar.setProgress(speed);
	}
	
	public void setCrrVoice(int types) {
		// Any value other than 0 or 1 leaves both buttons unchanged.
		switch (types) {
		case 0: //女声
			rbMan.setChecked(false);
			rbWoman.setChecked(true);
			break;
		case 1: //男声
			rbMan.setChecked(true);
			rbWoman.setChecked(false);
			break;
		}
	}

}
