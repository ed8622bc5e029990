/*
 * Lists recordings from a Parmer bean, one row per entry in getAudios(), each showing its duration
 * from getTime() formatted as minutes and seconds. Rows share one player and the playback fields
 * below, which ItemClickListener, PlaybackFinishListener and ResetHandler read and write directly.
 * imgAudio, startAudio and animation are set from the row last tapped while not recording. Data
 * changes go through setParmer or clear, both of which refresh the list.
 */
package com.example.audio;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.newksbao.bean.Parmer;
import com.example.newksbao.utils.mediaPlayerUtils;
import com.yingsoft.yixuesanji.Activity.R;

public class RecordListAdapter extends BaseAdapter {

	Context context;
	boolean playing = false;
	mediaPlayerUtils player;
	/**
	 * resetPlayback posts to this handler, so the icon swap runs from the handler's message queue.
	 */
	Handler handler = new ResetHandler(this);
	Parmer parmer;
	mediaPlayerUtils lastPlayer;
	View lastView;
	ImageView startAudio, imgAudio;
	AnimationDrawable animation;
	/**
	 * Null until setRecording is called; ItemClickListener reads it, so it must be set before any
	 * row is tapped.
	 */
	Boolean recording;

	public RecordListAdapter(Activity context) {
		this.context = context;
		player = new mediaPlayerUtils();
	}

	@Override
	public int getCount() {
		Log.e("--getCount-", "------------getCount-----------------"
				+ (parmer != null ? parmer.getAudios().size() : 0));
		return parmer != null ? parmer.getAudios().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return parmer != null ? parmer.getAudios().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return parmer != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so convertView is never reused and each row gets
		// its own listener bound to its position.
		View view = View.inflate(context, R.layout.item_audio, null);
		TextView tv_clearData = (TextView) view.findViewById(R.id.tv_clearData);
		// getTime() must hold numeric strings at the same index as getAudios(); a non-numeric
		// entry throws NumberFormatException.
		String time = (String) parmer.getTime().get(position);
		tv_clearData.setText(formatDuration(Long.parseLong(time)));
		view.setOnClickListener(new ItemClickListener(this, position));
		return view;
	}

	public void startAnimation(ImageView imgAudio, ImageView startAudio,
			AnimationDrawable animation) {
		if (animation != null) {
			animation.start();
		}
		imgAudio.setVisibility(View.GONE);
		startAudio.setVisibility(View.VISIBLE);
	}

	public void stopAnimation(ImageView imgAudio, ImageView startAudio,
			AnimationDrawable animation) {
		if (animation != null) {
			animation.stop();
		}
		imgAudio.setVisibility(View.VISIBLE);
		startAudio.setVisibility(View.GONE);
	}

	public void stopPlayer() {
		if (player != null) {
			player.stopMediaPlayer(playing);
		}
	}

	/**
	 * Acts only after a row has been tapped; the icon swap and the playing reset happen in
	 * ResetHandler on message 1.
	 */
	public void resetPlayback() {
		if (animation != null && imgAudio != null && startAudio != null) {
			animation.stop();
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Values up to 60 print as seconds alone, e.g. 45 gives 45'' and 60 gives 60''. Above that,
	 * 125 gives 125/60 = 2 and 125%60 = 5, so 2' 5''.
	 */
	public String formatDuration(Long duration) {
		String timeStr = duration + "''";
		if (duration > 60) {
			Long second = duration % 60;
			timeStr = (duration / 60) + "' " + second + "''";
		}
		return timeStr;
	}

	public Boolean isRecording() {
		return recording;
	}

	public void setRecording(Boolean recording) {
		this.recording = recording;
	}

	public Parmer getParmer() {
		return parmer;
	}

	/**
	 * Replaces the whole data set and refreshes the list, so it should be called on the UI thread.
	 */
	public void setParmer(Parmer parmer) {
		this.parmer = parmer;
		notifyDataSetChanged();
	}

	public void clear() {
		parmer = null;
		notifyDataSetChanged();
	}
}
