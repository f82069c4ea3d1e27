/*
 * Formats each AuditCounselorRecord as one line of text in a reused row: record time,
 * AppContext.name, an action word picked by opType (2 versus anything else), the counselor
 * nickname and an audit word picked by auditType (0 versus anything else). Records whose opType is
 * not 2 also get their reason appended.
 */
package com.wellara.expert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.model.AuditCounselorRecord;

import java.util.List;

public class GetAuditCounselorRecordListAdapter extends BaseAdapter {
	private Context context;
	private List<AuditCounselorRecord> list;
	private String nameString;
	
	public GetAuditCounselorRecordListAdapter(Context context, List<AuditCounselorRecord> list) {
		this.context = context;
		this.list = list;
	}

	public List<AuditCounselorRecord> getList() {
		return list;
	}

	public void setList(List<AuditCounselorRecord> list) {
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
		AuditCounselorRecord cellData = list.get(position);
		holder.index = position;
		String str1 = null, str2 = null;

		// opType and auditType are checked independently, giving four possible word pairs.
		if (cellData.getOpType() == 2) {
			str1 = "通过了";
		} else {
			str1 = "拒绝了";
		}
		if (cellData.getAuditType() == 0) {
			str2 = "初审了";
		} else {
			str2 = "修改审核";
		}
		
		// opType is tested again to pick the line shape: the non-2 form joins nickname and audit
		// word without a space and adds the reason after a full-width comma.
		if (cellData.getOpType() == 2) {
			holder.the_log_textview.setText(cellData.getTime() + " " + AppContext.name + " " 
					+ str1 + " " + cellData.getNickName() + " " + str2);
		} else {
			holder.the_log_textview.setText(cellData.getTime() + " " + AppContext.name + " " 
					+ str1 + " " + cellData.getNickName() + str2 + "，"
					+ "理由：" + cellData.getReason());			
		}
		return convertView;
	}
	
	public static class CellData{
		public int type;
	}
	
	private static class Holder {
		public TextView the_log_textview;
		public int index;
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Holder holder = (Holder) v.getTag();
			if(holder != null){
				int index = holder.index;
			}
		}
	};
}
