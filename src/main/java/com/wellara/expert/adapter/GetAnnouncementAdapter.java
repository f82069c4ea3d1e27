/*
 * Shows notification messages. Each row gets the administrator label, the message time, and a
 * content text picked by a decision table over userType, msgType, msgData1 and msgData2. Only
 * userType 0 gets content text, and some combinations use the message's reason as a format
 * argument. Rows reuse a Holder stored as the view tag.
 */
package com.wellara.expert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellara.expert.R;
import com.wellara.expert.model.Announcement;
import com.wellara.expert.utils.LogUtils;

import java.util.List;

public class GetAnnouncementAdapter extends BaseAdapter {
	private Context context;
	private List<Announcement> list;

	public GetAnnouncementAdapter(Context context, List<Announcement> list) {
		this.context = context;
		this.list = list;
	}

	public List<Announcement> getList() {
		return list;
	}

	public void setList(List<Announcement> list) {
		this.list = list;
	}

	/**
	 * A null list yields zero rows.
	 */
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		// With no list, this returns a boxed 0 rather than null.
		return list == null ? 0 : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_item, null);
			android.widget.AbsListView.LayoutParams ll = new android.widget.AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(ll);
			holder = new Holder();
			holder.administrator_textview = (TextView) convertView
					.findViewById(R.id.administrator_textview);
			holder.time_textview = (TextView) convertView
					.findViewById(R.id.time_textview);
			holder.message_content_textview = (TextView) convertView
					.findViewById(R.id.message_content_textview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Announcement cellData = list.get(position);
		holder.index = position;
		// Every branch sets the same administrator label, so the sender name never changes what is
		// shown.
		if (cellData != null) {
			if (cellData.getFromName() != null) {
				holder.administrator_textview.setText("管理员");
			} else {
				holder.administrator_textview.setText("管理员");
			}
		} else {
			holder.administrator_textview.setText("管理员");
		}

		holder.time_textview.setText(cellData.getTime());
		// Only userType 0 gets content; any other user type clears the text.
		if (cellData.getUserType() == 0) {
			// msgType 0: msgData1 == 2 picks tg1 or tg2 by whether msgData2 is 0. Other msgData1
			// values pick tg3 or tg4 and fill in the reason.
			if (cellData.getMsgType() == 0) {
				if (cellData.getMsgData1() == 2) {
					if (cellData.getMsgData2() == 0) {
						holder.message_content_textview
								.setText(R.string.tg1);
					} else {
						holder.message_content_textview
								.setText(R.string.tg2);
					}
				} else {
					if (cellData.getMsgData2() == 0) {
						holder.message_content_textview
								.setText(LogUtils.getStringToHtml(context,
										R.string.tg3, cellData.getReason()));
					} else {
						holder.message_content_textview
								.setText(LogUtils.getStringToHtml(context,
										R.string.tg4, cellData.getReason()));
					}
				}

			} else if (cellData.getMsgType() == 1) {
				if (cellData.getMsgData2() == 0) {
					if (cellData.getMsgData1() == 2) {
						holder.message_content_textview.setText(R.string.tx);
					} else {
						holder.message_content_textview
								.setText(LogUtils.getStringToHtml(context,
										R.string.tx1, cellData.getReason()));
					}
				} else {
					if (cellData.getMsgData1() == 1) {
						holder.message_content_textview.setText("");
					} else {
						holder.message_content_textview.setText("");
					}

				}
			} else if (cellData.getMsgType() == 2) {
				holder.message_content_textview.setText(R.string.zz);
			}
		} else {
			holder.message_content_textview.setText("");
		}
		return convertView;
	}

	private static class Holder {
		TextView time_textview;
		TextView administrator_textview;
		TextView message_content_textview;
		int index;
	}
}
