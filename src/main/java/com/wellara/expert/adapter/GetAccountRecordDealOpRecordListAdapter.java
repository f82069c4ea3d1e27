/*
 * Turns each AccountDealRecord into a single log sentence. The sentence gives the time, the
 * administrator name from AppContext.name, approved or rejected, the requester's nickname, and the
 * amount from the turnover resource. A reason clause is added only for types other than 2. Rows
 * reuse a Holder kept in the view tag, and its index is updated on each bind; the shared listener
 * uses that index to find the tapped record.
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
import com.wellara.expert.model.AccountDealRecord;
import com.wellara.expert.requests.GetCounselorDeatilPreviewRequest;
import com.wellara.expert.utils.LogUtils;

import java.util.List;

public class GetAccountRecordDealOpRecordListAdapter extends BaseAdapter {
	private Context context;
	private List<AccountDealRecord> list;
	private ProgressDialog progressDialog;
	private GetCounselorDeatilPreviewRequest getCounselorDeatilRequest;

	public GetAccountRecordDealOpRecordListAdapter(Context context,
			List<AccountDealRecord> list) {
		this.context = context;
		this.list = list;
	}

	public List<AccountDealRecord> getList() {
		return list;
	}

	public void setList(List<AccountDealRecord> list) {
		this.list = list;
	}

	/**
	 * A null list yields zero rows.
	 */
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		// Returns null only when no list is set; otherwise an invalid position throws from
		// list.get.
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			Object tag_ob = v.getTag();
			if (tag_ob == null) {
				return;
			}
			Holder holder = (Holder) tag_ob;
			int index = holder.index;

			AccountDealRecord selor = (AccountDealRecord) list.get(index);

		}
	};

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.accountdealrecord_item, null);
			// The params are set because inflating with a null parent leaves the row without list
			// layout params.
			android.widget.AbsListView.LayoutParams ll = new android.widget.AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(ll);
			holder = new Holder();
			holder.the_log_textview = (TextView) convertView
					.findViewById(R.id.the_log_textview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AccountDealRecord cellData = list.get(position);
		holder.index = position;

		String reason;
		// This variable holds the verb, not the reason text: type 1 is rejected and every other
		// type, 2 included, reads as approved.
		if (cellData.getType().intValue() == 1) {
			reason = "拒绝了";
		} else {
			reason = "通过了";
		}

		// Type 2 ends the sentence at the request. Other types append the record's reason; for
		// example, type 1 produces "time admin 拒绝了 nickname amount的请求, 理由：reason".
		if (cellData.getType().intValue() == 2) {
			holder.the_log_textview.setText(cellData.getTime()
					+ " "
					+ AppContext.name
					+ " "
					+ reason
					+ " "
					+ cellData.getNickName()
					+ " "
					+ LogUtils.getStringToHtml(context, R.string.turnover,
							cellData.getMoney()) + "的请求.");
		} else {

			holder.the_log_textview.setText(cellData.getTime()
					+ " "
					+ AppContext.name
					+ " "
					+ reason
					+ " "
					+ cellData.getNickName()
					+ " "
					+ LogUtils.getStringToHtml(context, R.string.turnover,
							cellData.getMoney()) + "的请求," + " 理由："
					+ cellData.getReason());
		}

		// Rows stay clickable; the shared listener finds its record through the tag's index.
		convertView.setClickable(true);
		convertView.setOnClickListener(listener);

		return convertView;
	}

	private static class Holder {
		int index;
		TextView the_log_textview;
	}

	public static class CellData {
		public int type;
		public String time;
		public String admin;
		public String nickName;
		public String money;
		public String reason;
	}
}
