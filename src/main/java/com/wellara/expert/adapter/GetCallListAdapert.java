/*
 * Binds Call records to rows of a call-history list, one row per call. Each row shows the start
 * time, the caller's phone, the answering phone, the call length, the fee rounded by
 * Tools.getDoubleRound, and the score. Rows reuse recycled views through a holder cached in each
 * view's tag.
 */
package com.wellara.expert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.util.Tools;
import com.wellara.expert.R;
import com.wellara.expert.model.Call;

import java.util.List;

public class GetCallListAdapert extends BaseAdapter {
	/**
	 * Held by reference; setList swaps the whole list, and the caller must call
	 * notifyDataSetChanged for the view to redraw.
	 */
	private List<Call> list;// 用来存储数据集
	private Context context;

	public GetCallListAdapert(Context context, List<Call> list) {
		this.context = context;
		this.list = list;
	}

	public List<Call> getList() {
		return list;
	}

	public void setList(List<Call> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives a count of 0, so the list view asks for no rows.
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns Integer 0 rather than null; getCount reports 0 in that
		// case, so a list view does not request items.
		return (list == null) ? Integer.valueOf(0) : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflating with a null parent loses the root layout params, so full-width,
			// wrap-content params are set explicitly.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.backstage_record_item, null);
			AbsListView.LayoutParams ll = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(ll);

			holder = new Holder();
			holder.time_textview = (TextView) convertView
					.findViewById(R.id.time_textview);
			holder.user_textview = (TextView) convertView
					.findViewById(R.id.user_textview);
			holder.expert_textview = (TextView) convertView
					.findViewById(R.id.expert_textview);
			holder.the_length_textview = (TextView) convertView
					.findViewById(R.id.the_length_textview);
			holder.expense_textview = (TextView) convertView
					.findViewById(R.id.expense_textview);
			holder.integral_textview = (TextView) convertView
					.findViewById(R.id.integral_textview);

			// The holder is stored in the tag so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Call cellData = list.get(position);
		holder.index = position;
		// A missing start time shows empty text instead of keeping the text from the row this view
		// showed before.
		if (cellData != null) {
			if (cellData.getStartTime() != null) {
				holder.time_textview.setText(cellData.getStartTime());
			} else {
				holder.time_textview.setText("");
			}
		} else {
			holder.time_textview.setText("");
		}

		if (cellData != null) {
			if (cellData.getCallerNicName() != null) {
				holder.user_textview
						.setText("用户：" + cellData.getCallerPhone());
			} else {
				holder.user_textview
						.setText("用户：" + cellData.getCallerPhone());
			}
		} else {
			holder.user_textview.setText("用户：" + cellData.getCallerPhone());
		}

		if (cellData != null) {
			if (cellData.getReceiverNickName() != null) {
				holder.expert_textview.setText("专家："
						+ cellData.getAnswerPhone());
			} else {
				holder.expert_textview.setText("专家："
						+ cellData.getAnswerPhone());
			}
		} else {
			holder.expense_textview.setText("专家：" + cellData.getAnswerPhone());

		}

		if (cellData != null) {
			if (cellData.getStartTime() != null) {
				holder.the_length_textview.setText("通话时长："
						+ cellData.getCallLong());
			} else {
				holder.the_length_textview.setText("通话时长："
						+ cellData.getCallLong());
			}
		} else {
			holder.the_length_textview.setText("通话时长：" + cellData.getCallLong());
		}

		// The transfer amount goes through Double.valueOf and is then rounded by
		// Tools.getDoubleRound before display.
		holder.expense_textview.setText("通话费用："
				+ Tools.getDoubleRound(Double.valueOf(cellData
						.getTransferMoney())));

		if (cellData != null) {
			// A null score shows "积分：0".
			if (cellData.getScore() != null) {
				holder.integral_textview.setText("积分：" + cellData.getScore());
			} else {
				holder.integral_textview.setText("积分：0");
			}
		} else {
			holder.integral_textview.setText("积分：0");
		}
		return convertView;
	}

	/**
	 * Cached child views of one row; index holds the position last bound into it.
	 */
	private static class Holder {
		public int index;
		public TextView time_textview;// 时间
		public TextView user_textview;// 用户
		public TextView expert_textview;// 专家
		public TextView expense_textview;// 通话费用
		public TextView integral_textview;// 积分
		public TextView the_length_textview; // 通话时长
	}

}
