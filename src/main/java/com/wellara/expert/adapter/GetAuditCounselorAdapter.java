/*
 * Backs a list of counselors awaiting audit: each row shows nickname, sex and login time plus two
 * buttons, and tapping the row itself opens ActivityReviewBg for that counselor. Each button
 * stores its row position in its tag, and a click opens a dialog whose OK button sends a
 * DoAuditCounselorRequest, either with op "2" and no reason or with op "1" and a typed reason that
 * must not be empty. The audit type sent is "0" when the counselor's isFirstAudit is true and "1"
 * otherwise, and the operator is always "admin". The last request started is kept in one shared
 * field, which is set to null only after a successful response.
 */
package com.wellara.expert.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.wellara.expert.R;
import com.wellara.expert.activity.ActivityReviewBg;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.requests.DoAuditCounselorRequest;
import com.wellara.expert.utils.LogUtils;

import java.util.List;

public class GetAuditCounselorAdapter extends BaseAdapter {
	private Context context;
	private List<Counselor> list;

	public GetAuditCounselorAdapter(Context context, List<Counselor> list) {
		this.context = context;
		this.list = list;
	}

	public List<Counselor> getList() {
		return list;
	}

	public void setList(List<Counselor> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list view does not ask getView for rows, and getView
		// reads the list without a null check.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they name a row slot rather than a counselor and change
		// meaning when setList swaps the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout root's own size parameters are dropped; the
			// next two lines give the row full width and content height instead.
			convertView = LayoutInflater.from(context).inflate(R.layout.backstage_audit_item, null);
			AbsListView.LayoutParams ll = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(ll);
			holder = new Holder();
			holder.nickname = (TextView)convertView.findViewById(R.id.expert_textview);
			holder.time = (TextView)convertView.findViewById(R.id.audit_time_textview);
			holder.sex = (TextView)convertView.findViewById(R.id.sex_textview);
			holder.passage_textview = (Button)convertView.findViewById(R.id.passage_textview);
			holder.refuse_textview = (Button)convertView.findViewById(R.id.refuse_textview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Tags and listeners are set on every bind, not only on inflation, because a recycled row
		// may now show a different position; the shared listeners read the tag only at click time.
		holder.passage_textview.setTag(position);
		holder.passage_textview.setOnClickListener(passListener);
		holder.refuse_textview.setTag(position);
		holder.refuse_textview.setOnClickListener(refuseListener);
		Counselor cellData = list.get(position);
		// Stored so the row click handler can map the tapped view back to its counselor.
		holder.index = position;
		holder.nickname.setText(cellData.getNickName());
		// A sex value of 0 shows the first label; any other value shows the second.
		holder.sex.setText(cellData.getSex() == 0 ? "男" : "女");
		holder.time.setText(cellData.getLoginTime());
		
		convertView.setClickable(true);
		// The row's tag is its Holder, which itemClickListener relies on to find the position.
		convertView.setOnClickListener(itemClickListener);
		
		return convertView;
	}
		
	private View.OnClickListener passListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			// Op 2 opens the dialog in the mode that sends no reason.
			openAlertDialog(position, 2);
		}
	};
	
	private View.OnClickListener refuseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			// Op 1, like any value other than 2, opens the dialog in the mode that requires a
			// typed reason.
			openAlertDialog(position, 1);
		}
	};
	
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Holder holder = (Holder)v.getTag();
			if (holder != null) {
				int index = holder.index;
				Counselor cellData = list.get(index);
				goExoertDetails(cellData, cellData.getType());
			}
		}
	};
	
	/**
	 *
	* @Title: launchGetAuditCounselorRequest
	* @Description: 发送同意审核请求
	* @param userId
	* @param type
	* @param op
	* @param reason
	* @param operator
	 */
	private void launchGetAuditCounselorRequest(String userId, String type, String op,
			String reason, String operator) {
		// Replaces any earlier request in the shared field; the callback clears the field on
		// success, while a failure leaves it set and shows the server message in a toast.
		doAuditCounselorRequest = new DoAuditCounselorRequest(userId, type, op, reason, operator);
		doAuditCounselorRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()) {
					doAuditCounselorRequest = null;
					LogUtils.popupToastCenter(context, "恭喜！审核通过了...");
				} else {
					LogUtils.popupToastCenter(context,"失败," + response.getMsg());
				}
			}
		});
	}
	
	/**
	 *
	* @Title: launchGetAuditCounselorRefuseRequest
	* @Description: 发送审核拒绝请求
	* @param userId
	* @param type
	* @param op
	* @param reason
	* @param operator
	 */
	private void launchGetAuditCounselorRefuseRequest(String userId, String type, String op,
			String reason, String operator) {
		// Same flow as the approval sender; only the success message differs.
		doAuditCounselorRequest = new DoAuditCounselorRequest(userId, type, op, reason, operator);
		doAuditCounselorRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()) {
					doAuditCounselorRequest = null;
					LogUtils.popupToastCenter(context, "提交拒绝成功。");
				} else {
					LogUtils.popupToastCenter(context,"失败," + response.getMsg());
				}
			}
		});
	}
	
	/**
	 *
	* @Title: openAlertDialog
	* @Description: 打开一个弹出框
	* @param position
	* @param op
	 */
	private void openAlertDialog(int position, int op) {
		final int index = position;
		final int operate = op;
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View root = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		// Zero spacing on all four sides around the custom layout.
		dialog.setView(root, 0, 0, 0, 0);
		dialog.show();
		TextView edtTitle = (TextView)root.findViewById(R.id.title);
		final EditText txtchgedpay = (EditText) root.findViewById(R.id.txtchgedpay);
		Button btnOk = (Button) root.findViewById(R.id.btnok);
		Button btnCancel = (Button) root.findViewById(R.id.btncancel);
		// With op 2 the text field is disabled and shows only a hint; with any other op it is
		// editable and given a background, since its text becomes the reason.
		if (op == 2) {
			edtTitle.setText("咨询师审核-通过");
			btnOk.setText("确定");
			txtchgedpay.setHint("是否通过审核？");
			txtchgedpay.setEnabled(false);
		} else {
			edtTitle.setText("咨询师审核-拒绝");
			btnOk.setText("拒绝");
			txtchgedpay.setEnabled(true);
			txtchgedpay.setBackgroundResource(R.drawable.dialogshape);
		}
		
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//通过
				if (operate == 2) {
					// For a first audit the type sent is "0", otherwise "1"; for example user id
					// 42 on a first audit sends ("42", "0", "2", "", "admin").
					if (list.get(index).isFirstAudit()) {
						launchGetAuditCounselorRequest("" + list.get(index).getUserId(), 
								"0", "2", "", "admin");
					} else {
						launchGetAuditCounselorRequest("" + list.get(index).getUserId(), 
								"1", "2", "", "admin");
					}
				} else {//其他情况都是 拒绝
					if (list.get(index).isFirstAudit()) {
						// Only a zero-length reason is rejected, so spaces alone pass; the early
						// return leaves the dialog open so a reason can still be typed.
						if (txtchgedpay.getText().toString().length() == 0) {
							LogUtils.popupToastCenter(context, "拒绝理由不能为空...");
							return;
						}
						launchGetAuditCounselorRefuseRequest("" + list.get(index).getUserId(),
								"0", "1", txtchgedpay.getText().toString(), "admin");
					} else {
						if (txtchgedpay.getText().toString().length() == 0) {
							LogUtils.popupToastCenter(context, "拒绝理由不能为空...");
							return;
						}
						launchGetAuditCounselorRefuseRequest("" + list.get(index).getUserId(), 
								"1", "1", txtchgedpay.getText().toString(), "admin");
					}
				}
				// The dialog closes as soon as the request is started, before any response
				// arrives; the outcome appears later as a toast.
				dialog.cancel();				
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * @Title: goExoertDetails
	 * @Description:进入专家信息审核页面
	 * @param cellData
	 * @param type
	 */
	private void goExoertDetails(Counselor cellData, int type) {
		Intent intent = new Intent(context, ActivityReviewBg.class);
		intent.putExtra("counselor", cellData);
		intent.putExtra("type", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Both FLAG_ACTIVITY_SINGLE_TOP and FLAG_ACTIVITY_CLEAR_TOP are in effect when the
		// activity starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.fade,
				R.anim.hold);
	}
	
	/**
	 * Most recent audit request, shared by both send methods.
	 */
	private DoAuditCounselorRequest doAuditCounselorRequest;
	
	/**
	 * Views of one row plus its current position, attached to the row view as its tag.
	 */
	private static class Holder {
		public TextView nickname;
		public TextView time;
		public TextView sex;
		public Button passage_textview;
		public Button refuse_textview;
		
		public int index;
	}
}
