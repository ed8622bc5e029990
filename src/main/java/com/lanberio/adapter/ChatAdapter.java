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

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Adapter for chat rows; it can show every message or, when show-all is off, a shorter list that
 * leaves out positions recorded in hideItem.
 */
public class ChatAdapter extends BaseAdapter {
	
	private boolean isShowAll = true;
	private Context context;
	private List<ChatBean> list;
	/**
	 * Indexes into list; filled only from getView for non-teacher messages, so it knows only rows
	 * that were already bound, and it is never cleared.
	 */
	private SortedSet<Integer> hideItem = new TreeSet<Integer>();
	
	public ChatAdapter(Context context, List<ChatBean> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Refreshes the list at once, because getCount changes with the flag.
	 */
	public void setShowAll(boolean isShowAll) {
		this.isShowAll = isShowAll;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(isShowAll) {
			return null == list ? 0 : list.size();
		} else {
			// No null check here, unlike the show-all branch, so list must be set before show-all
			// is turned off.
			return list.size() - hideItem.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Indexes the full list even when rows are hidden, so in filtered mode it can return a
		// different message than getView shows.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 计算position索引条目的偏移量
		if(!isShowAll) {
			// Walks hidden indexes in ascending order and bumps position for each one below it.
			// Example: hidden {0,2}, position 1 becomes 2 after 0, then stays 2 because 2 is not
			// below 2.
			for (Integer num : hideItem) {
				if(num < position) {
					position ++;
				}
			}
		}
		ChatBean chatBean = list.get(position);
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
			holder = (ViewHolder) convertView.getTag();
		}
		holder.messageView.setText(chatBean.getMessage());
		holder.timeView.setText(CommonUtils.long2DateString(chatBean.getTimestamp()));
		// Role 1 shows as teacher in red; role 4 shows as assistant; every other role shows as
		// student. Only teacher rows are left out of hideItem.
		if (chatBean.getRole() == 1) {
			holder.nameView.setText("[老师]  " + chatBean.getUsername());
			holder.nameView.setTextColor(Color.RED);
		} else {
			if(chatBean.getRole() == 4) {
				hideItem.add(position);
				holder.nameView.setText("[助教]  " + chatBean.getUsername());
				holder.nameView.setTextColor(Color.parseColor("#007EFF"));
			} else {
				hideItem.add(position);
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
