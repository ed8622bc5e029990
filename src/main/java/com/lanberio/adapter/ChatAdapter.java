/*
 * Binds a list of chat messages to list rows, each row showing the sender's name tagged by role,
 * the message text and a formatted timestamp. When show-all is off, getCount and getItem map
 * positions through shownRows. shownRows rescans the whole list on every call, so the mapping
 * follows the list's current contents. setShowAll calls notifyDataSetChanged so the list view asks
 * again for the count and the items. getView reuses inflated rows through a ViewHolder kept as the
 * row view's tag.
 */
package com.lanberio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.res.AppResIds;
import com.lanberio.bean.ChatBean;
import com.lanberio.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for chat rows; it can show every message or, when show-all is off, a shorter list that
 * shows only the teacher's messages.
 */
public class ChatAdapter extends BaseAdapter {
	
	/**
	 * Starts true, so a new adapter shows every message until setShowAll(false) is called.
	 */
	private boolean isShowAll = true;
	private Context context;
	/**
	 * Stored by reference, so entries the caller adds to this list show up after the next
	 * notifyDataSetChanged.
	 */
	private List<ChatBean> list;
	/**
	 * Indexes into list of the rows shown when show-all is off: the teacher's messages.
	 */
	private List<Integer> shownRows() {
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getRole() == 1) {
				rows.add(i);
			}
		}
		return rows;
	}
	
	public ChatAdapter(Context context, List<ChatBean> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	public void setShowAll(boolean isShowAll) {
		this.isShowAll = isShowAll;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(isShowAll) {
			return null == list ? 0 : list.size();
		} else {
			return shownRows().size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Maps a visible position to an index in list; e.g. with roles [2,1,3,1] and show-all off,
		// visible rows are indexes [1,3], so position 1 maps to index 3.
		return list.get(isShowAll ? position : shownRows().get(position));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatBean chatBean = (ChatBean) getItem(position);
		ViewHolder holder = null;
		if(convertView == null) {
			// 发言、接收消息
			convertView = LayoutInflater.from(context).inflate(AppResIds.layout.dby_layout_po_view_chat, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(AppResIds.id.dby_chat_username);
			holder.messageView = (TextView) convertView.findViewById(AppResIds.id.dby_chat_message);
			holder.timeView = (TextView) convertView.findViewById(AppResIds.id.dby_chat_timestamp);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps the text and colour of whatever it showed before, so every
			// branch below sets both name text and colour.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.messageView.setText(chatBean.getMessage());
		holder.timeView.setText(CommonUtils.long2DateString(chatBean.getTimestamp()));
		// Role 1 shows as teacher in red; role 4 shows as assistant; every other role shows as
		// student.
		if (chatBean.getRole() == 1) {
			holder.nameView.setText("[老师]  " + chatBean.getUsername());
			holder.nameView.setTextColor(Color.RED);
		} else {
			if(chatBean.getRole() == 4) {
				holder.nameView.setText("[助教]  " + chatBean.getUsername());
				holder.nameView.setTextColor(Color.parseColor("#007EFF"));
			} else {
				holder.nameView.setText("[学员]  " + chatBean.getUsername());
				holder.nameView.setTextColor(Color.parseColor("#9B9B9B"));
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView nameView;
		TextView messageView;
		TextView timeView;
	}
}
