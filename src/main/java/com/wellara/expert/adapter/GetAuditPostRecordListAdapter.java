/*
 * Formats each PostAuditRecord as one line of text: record time, AppContext.name, an action word
 * chosen by type (0 versus anything else) and the post's nickname, falling back to its record id
 * when the nickname is null. Rows reuse a Holder stored as the view tag, and setList swaps the
 * whole backing list.
 */
package com.wellara.expert.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.model.PostAuditRecord;
import com.wellara.expert.requests.GetCounselorDeatilPreviewRequest;
import com.wellara.expert.utils.LogUtils;

import java.util.List;

public class GetAuditPostRecordListAdapter extends BaseAdapter {
	private Context context;
	private List<PostAuditRecord> list;
	private ProgressDialog progressDialog;
	public GetAuditPostRecordListAdapter(Context context, List<PostAuditRecord> list) {
		this.context = context;
		this.list = list;
	}

	public List<PostAuditRecord> getList() {
		return list;
	}

	public void setList(List<PostAuditRecord> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Shares the row layout used for account records; only the_log_textview is filled
			// here.
			convertView = LayoutInflater.from(context).inflate(R.layout.accountdealrecord_item, null);
			AbsListView.LayoutParams ll = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(ll);
			
			holder = new Holder();
			holder.the_log_textview = (TextView)convertView.findViewById(R.id.the_log_textview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Guards the lookup on an empty list; in that case a toast is shown and the row is
		// returned without new text.
		if (list.size() != 0) {
			PostAuditRecord cellData = list.get(position);
			holder.index = position;
			String str = null;
			if (cellData.getType() == 0) {
				str = "修改了";
			} else {
				str = "删除了";
			}
			// A null nickname falls back to the record id, so the line still identifies the post.
			if (cellData.getNickName() != null) {
				holder.the_log_textview.setText(cellData.getTime() + " " + AppContext.name + " " 
						+ str + " " + cellData.getNickName() + "帖子");
			} else {
				holder.the_log_textview.setText(cellData.getTime() + " " + AppContext.name + " " 
						+ str + " " + cellData.getRecordId() + "帖子");
			}
		} else {
			LogUtils.popupToastCenter(context, "没有要审核的帖子");
		}
		return convertView;
	}
	
	public static class CellData {
		public int type;
	}
	
	private static class Holder {
		public TextView the_log_textview;
		public int index;
	}
	
	private GetCounselorDeatilPreviewRequest getCounselorDeatilRequest;
}
