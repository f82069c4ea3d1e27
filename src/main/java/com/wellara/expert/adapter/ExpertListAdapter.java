/*
 * Binds a list of Counselor records to list rows showing avatar, nickname, sex, age, location,
 * price and a service-hours line. The hours wording, online or offline icon and price string
 * depend on three things: whether service is open, whether it runs all day, and whether the
 * current HH:mm time falls inside the start–end window. Rows are recycled through a Holder kept in
 * the view's tag, and each bind rewrites its index so the one shared click listener can find the
 * tapped Counselor. A click stores a blocking progress dialog in AppContext and opens the expert
 * or counselor detail screen chosen by the record's type. The Context must be an Activity, because
 * launching a detail screen casts it to set the transition.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.activity.ActivityCounselorDetail;
import com.wellara.expert.activity.ActivityExpertDetail;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExpertListAdapter extends BaseAdapter {
	private Context context;
	private List<Counselor> list;
	private ProgressDialog progressDialog;
	/**
	 * Parser for birthdays in getAge; it expects strings such as 1990-05-12.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public ExpertListAdapter(Context context, List<Counselor> list) {
		this.context = context;
		this.list = list;
	}

	public List<Counselor> getList() {
		return list;
	}

	public void setList(List<Counselor> list) {
		this.list = list;
	}

	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		// With a list set, an out-of-range position throws from list.get rather than returning
		// null.
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order and change when setList swaps
		// the data.
		return position;
	}

	/**
	 * One listener is shared by every row; it depends on the Holder that getView stores as each
	 * row's tag.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			Object tag_ob = v.getTag();
			if (tag_ob == null) {
				return;
			}
			// The index is rewritten on every bind, so a recycled view resolves to the row it
			// currently shows, not the one it was first inflated for.
			Holder holder = (Holder) tag_ob;
			int index = holder.index;
			Counselor selor = list.get(index);
			// Type 0 opens expert detail and type 1 opens counselor detail; any other type shows
			// no dialog and does nothing. The dialog cannot be cancelled by the user (last
			// argument false) and stays up until other code dismisses AppContext.progressDialog.
			if (selor.getType().intValue() == 0) {
				AppContext.progressDialog = ProgressDialog.show(context, null,
						"加载中，请等待...", true, false);
				goExoertDetails(selor);
			}
			if (selor.getType().intValue() == 1) {
				AppContext.progressDialog = ProgressDialog.show(context, null,
						"加载中，请等待...", true, false);
				goConsultantDetails(selor);
			}
		}
	};

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			// Inflating with a null parent drops the layout's root params, so full-width,
			// wrap-height AbsListView params are set by hand.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.linkman_common_item, null);
			android.widget.AbsListView.LayoutParams ll = new android.widget.AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(ll);
			holder = new Holder();
			holder.contactlistview_imgview = (ImageView) convertView
					.findViewById(R.id.contactlistview_imgview);
			holder.igv = (CircleImageView) convertView
					.findViewById(R.id.contactlistview_imgview_head);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.nickname_textview);
			holder.Time = (TextView) convertView.findViewById(R.id.time_textview);
			holder.sex = (TextView) convertView.findViewById(R.id.sex_textview);
			holder.address = (TextView) convertView
					.findViewById(R.id.address_textview);
			holder.age = (TextView) convertView.findViewById(R.id.age_textview);
			holder.price = (TextView) convertView
					.findViewById(R.id.unit_price_textview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Counselor cellData = (Counselor) list.get(position);
		holder.index = position;

		// This first pass only picks the hours text; the online check further down may overwrite
		// it when the current time is outside the window.
		if (cellData.getIsOpenService()) {
			if (cellData.getIsAllDay()) {
				holder.Time.setText("全天提供服务");
			} else {
				// A window of exactly 00:00 to 23:59 is treated the same as the all-day flag.
				if (cellData.getServiceStartTime().equals("00:00") && cellData.getServiceEndTime().equals("23:59")) {
					holder.Time.setText("全天提供服务");
				} else {
					// For zero-padded HH:mm strings, text order matches clock order. For example,
					// 09:00–18:00 compares below zero and uses turnover7, while 22:00–06:00 wraps
					// past midnight and uses turnover8.
					if (cellData.getServiceStartTime().compareTo(
							cellData.getServiceEndTime()) < 0) {
						holder.Time.setText(LogUtils.getStringToHtml(context,R.string.turnover7, cellData.getServiceStartTime(), cellData.getServiceEndTime()));
					} else {
						holder.Time.setText(LogUtils.getStringToHtml(context,R.string.turnover8, cellData.getServiceStartTime(), cellData.getServiceEndTime()));
					}
				}

			}
		}else{
			holder.Time.setText("暂时不提供服务");
		}
		// The current time is formatted in the same HH:mm form so LogUtils.isInDates can compare
		// it with the service window strings.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date();
		String time = formatter.format(curDate);

		if (cellData.getIsOpenService()) {
			if (cellData.getIsAllDay()) {
				holder.contactlistview_imgview.setImageResource(R.drawable.online);
				holder.contactlistview_imgview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				holder.price.setText(LogUtils.getStringToHtml(context,R.string.turnover1, cellData.getPrice()));
			}else{
				if (cellData.getServiceStartTime().equals("00:00") && cellData.getServiceEndTime().equals("23:59")) {
					holder.contactlistview_imgview.setImageResource(R.drawable.online);
					holder.contactlistview_imgview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					holder.price.setText(LogUtils.getStringToHtml(context,R.string.turnover1, cellData.getPrice()));
				}else{
					// Only a timed window that excludes now marks the row offline. It then
					// switches the price to turnover1a and replaces the hours text with the "a"
					// variants; for example, 20:15 against 09:00–18:00 gives notline and
					// turnover7a.
					if (LogUtils.isInDates(time, cellData.getServiceStartTime(),cellData.getServiceEndTime())) {
						holder.contactlistview_imgview.setImageResource(R.drawable.online);
						holder.contactlistview_imgview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						holder.price.setText(LogUtils.getStringToHtml(context,R.string.turnover1, cellData.getPrice()));
					} else {
						holder.contactlistview_imgview.setImageResource(R.drawable.notline);
						holder.contactlistview_imgview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						holder.price.setText(LogUtils.getStringToHtml(context,R.string.turnover1a, cellData.getPrice()));
						if (cellData.getServiceStartTime().compareTo(cellData.getServiceEndTime()) < 0) {
							holder.Time.setText(LogUtils.getStringToHtml(context,R.string.turnover7a, cellData.getServiceStartTime(), cellData.getServiceEndTime()));
						} else {
							holder.Time.setText(LogUtils.getStringToHtml(context,R.string.turnover8a, cellData.getServiceStartTime(), cellData.getServiceEndTime()));
						}
					}
				}
				

			}

		} else {
			holder.contactlistview_imgview.setImageResource(R.drawable.notline);
			holder.contactlistview_imgview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.price.setText(LogUtils.getStringToHtml(context,R.string.turnover1a, cellData.getPrice()));
		}

		if (cellData.getNickName() != null) {
			holder.nickname.setText(cellData.getNickName());
		} else {
			holder.nickname.setText("匿名");
		}
		// Sex 0 shows male and every other value shows female.
		holder.sex.setText(cellData.getSex() == 0 ? "男" : "女");

		if (cellData != null) {
			// A missing birthday shows the private placeholder "(保密)"; an empty or unparsable one
			// still reaches getAge and shows its fallback of 18.
			if (cellData.getBirthDay() != null) {
				holder.age.setText(getAge(cellData.getBirthDay()) + "岁");
			} else {
				holder.age.setText("(保密)");
			}

		} else {
			holder.age.setText("(保密)");
		}

		holder.address.setText(cellData.getLocation());
		// The avatar URL is URL_BASE plus getFile.action, with dir=picDir and the counselor's head
		// image name as file. The load is bound to the reused CircleImageView.
		ImageLoader.getInstance().displayImage(
				WellaRaExpertRequestData.URL_BASE + "getFile.action?" + "dir="
						+ "picDir" + "&file=" + cellData.getHeadImgUrl(),
				holder.igv, AppContext.getInstance().options);
		convertView.setClickable(true);
		// The listener is reattached on every bind; the row it acts on comes from the tag, not
		// from this position.
		convertView.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Caches the row's child views plus the position last bound, so recycled rows skip
	 * findViewById and clicks can map back to the list.
	 */
	private static class Holder {
		int index;
		TextView nickname;
		TextView Time;
		TextView sex;
		TextView address;
		TextView age;
		TextView price;
		CircleImageView igv;
		ImageView contactlistview_imgview;
	}
	
	/**
	 * Parses the birthday with dateFormat and asks Tools.getAge for the span up to now. An empty
	 * string or a ParseException falls through to a fixed 18.
	 */
	private int getAge(String age) {
		if (!Tools.isEmpty(age)) {
			Date date = new Date();
			try {
				Date oldDate = dateFormat.parse(age);
				return Tools.getAge(oldDate, date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return 18;
	}

	/**
	 * Passes the Counselor as the "counselor" extra. Because setFlags follows addFlags, the intent
	 * ends up with only FLAG_ACTIVITY_CLEAR_TOP. The cast to Activity for the fade/hold transition
	 * throws if the adapter was built with a non-Activity Context.
	 */
	private void goExoertDetails(Counselor cellData) {
		Intent intent1 = new Intent(context, ActivityExpertDetail.class);
		intent1.putExtra("counselor", cellData);
		intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent1);
		((Activity) context).overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * Mirrors goExoertDetails but targets the counselor detail screen, with the same extra key,
	 * flag and Activity cast.
	 */
	private void goConsultantDetails(Counselor selor) {
		Intent intent1 = new Intent(context, ActivityCounselorDetail.class);
		intent1.putExtra("counselor", selor);
		intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent1);
		((Activity) context).overridePendingTransition(R.anim.fade, R.anim.hold);
	}

}
