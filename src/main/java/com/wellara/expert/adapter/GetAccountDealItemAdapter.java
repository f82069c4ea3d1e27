/*
 * Lists AccountDeal withdrawal and refund requests; each row shows the requester's role, nickname,
 * request kind and amount. Rows reuse a Holder stored as the view tag, and the Holder's index
 * tells the shared click listener which deal was tapped. A click shows the AppContext progress
 * dialog and sets the host's refresh flag when the host is ActivityWithdrawalAndRefund. It then
 * opens BackstageWithdrawDeposit with the deal under "accountdeal", using a fade/hold transition
 * that requires an Activity context.
 */
package com.wellara.expert.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.activity.ActivityWithdrawalAndRefund;
import com.wellara.expert.activity.BackstageWithdrawDeposit;
import com.wellara.expert.model.AccountDeal;
import com.wellara.expert.requests.GetCounselorDeatilPreviewRequest;
import com.wellara.expert.utils.LogUtils;

import java.util.List;

public class GetAccountDealItemAdapter extends BaseAdapter {
	private Context context;
	private List<AccountDeal> list;
	private GetCounselorDeatilPreviewRequest getCounselorDeatilRequest;

	public GetAccountDealItemAdapter(Context context, List<AccountDeal> list) {
		this.context = context;
		this.list = list;
	}

	public List<AccountDeal> getList() {
		return list;
	}

	public void setList(List<AccountDeal> list) {
		this.list = list;
	}

	/**
	 * A null list yields zero rows.
	 */
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared by all rows; a view without a Holder tag is ignored.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			Object tag_ob = v.getTag();
			if (tag_ob == null) {
				return;
			}
			Holder holder = (Holder) tag_ob;
			int index = holder.index;

			AccountDeal selor = list.get(index);

			// The dialog goes up before the next screen starts, cannot be cancelled, and is left
			// for other code to dismiss through AppContext.progressDialog.
			AppContext.progressDialog = ProgressDialog.show(context, null,
					"加载中，请等待...", true, false);

			Intent intent = new Intent();
			intent.putExtra("accountdeal", selor);
			intent.setClass(context, BackstageWithdrawDeposit.class);
			// The refresh flag is set only when the host is that specific activity, and it is set
			// before leaving the screen; other hosts just launch the detail screen.
			if(context!=null && context instanceof ActivityWithdrawalAndRefund){
				ActivityWithdrawalAndRefund aclk = (ActivityWithdrawalAndRefund) context;
				aclk.setRefreshNeed(true);
			}
			// The Activity cast for the transition throws if the context is not an Activity.
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.fade,
					R.anim.hold);
		}
	};

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The params are set explicitly because inflating with a null parent leaves the row
		// without AbsListView layout params.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item_cash_refund, null);
			android.widget.AbsListView.LayoutParams ll = new android.widget.AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(ll);
			holder = new Holder();
			holder.userid = (TextView) convertView
					.findViewById(R.id.contactlistview_tv_date);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.contactlistview_tv_type);
			holder.whr = (TextView) convertView
					.findViewById(R.id.earning_textview);
			holder.dealAmonut = (TextView) convertView
					.findViewById(R.id.account_balance_textview);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AccountDeal cellData = list.get(position);
		holder.index = position;

		// Role label: type 0 is an expert, type 1 is a user, and any other value leaves the label
		// blank.
		if (cellData.getType().intValue() == 0) {
			holder.userid.setText("专家");
		} else if (cellData.getType().intValue() == 1) {
			holder.userid.setText("用户");
		} else {
			holder.userid.setText("");
		}

		holder.nickName.setText(cellData.getNickName());
		// Any type other than 0 is labelled a refund request, including types with no role label.
		holder.whr.setText(cellData.getType() == 0 ? "申请提现" : "申请退款");
		// Concatenating with an empty string turns the amount into a String before it is formatted
		// into the turnover resource.
		holder.dealAmonut.setText(LogUtils.getStringToHtml(context,
				R.string.turnover, cellData.getDealAmonut() + ""));

		convertView.setClickable(true);
		convertView.setOnClickListener(listener);
		return convertView;
	}

	private static class Holder {
		int index;
		TextView userid;
		TextView nickName;
		TextView whr;
		TextView dealAmonut;
	}

	public static class CellData {
		public String userid;
		public String nickName;
		public int type;
		public String dealAmonut;
	}
}
