/*
 * Shows an array of strings in a list, reusing row views through a ViewHolder tag, and lets one
 * row show a styled SpannableString in place of its plain text. Callers set the index and the
 * highlight text, then refresh the list themselves, since neither setter notifies the adapter.
 */
package com.example.audio;

import android.app.Activity;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yingsoft.yixuesanji.Activity.R;

public class VoiceTextAdapter extends BaseAdapter {

	private String[] items;

	private Activity activity;

	/**
	 * Defaults to 0, so row 0 takes the highlight once highlightText is set, unless another index
	 * is chosen.
	 */
	private int selectedIndex;
	private SpannableString highlightText;

	public VoiceTextAdapter(Activity activity, String[] items) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_yuyin, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_yuyin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Plain text is set first, so a recycled view never keeps an earlier row's highlight.
		holder.textView.setText(items[position]);
		if ((selectedIndex == position) && (highlightText != null)) {
			holder.textView.setText(highlightText);
		}
		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setHighlightText(SpannableString highlightText) {
		this.highlightText = highlightText;
	}

}
