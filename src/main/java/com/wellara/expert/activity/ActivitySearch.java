/*
 * Shows a list of counselors matching filters passed in by the launching screen. onCreate reads
 * the filters from the intent, builds the list and adapter, shows a loading dialog, then starts
 * one SearchCounselorsRequest. Its callback refills the shared counselors list in place and tells
 * the adapter to redraw. The adapter draws each counselor as online or offline from their service
 * hours and the current time, or draws a single "no results" row when the list is empty. Tapping a
 * row finds the counselor by the index kept in the row's Holder tag and opens one of two detail
 * screens chosen by the counselor's type.
 */
package com.wellara.expert.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.requests.SearchCounselorsRequest;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivitySearch extends RootActivity implements View.OnClickListener {

	private ListView expertListView;
	private CounselorListAdapter adapter;
	private ImageButton leftButton;
	private LinearLayout layout_one;
	private LinearLayout remindTv;
	/**
	 * Shared by the request callback and the adapter; it is cleared and refilled rather than
	 * replaced, so the adapter always reads the same list object.
	 */
	private List<Counselor> counselors = new ArrayList<Counselor>();;
	private String sex;
	private String userId;
	private String location;
	private String minPrice;
	private String maxPrice;
	private Boolean isPresence;
	private String questionType;
	/**
	 * Set when the request starts and cleared to null only on a successful response; a failed
	 * request leaves the reference in place.
	 */
	private SearchCounselorsRequest searchCounselorsRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		showDialog(MY_RUN_DIALOG);// 显示加载中
		this.userId=getIntent().getStringExtra("userId");
		this.location=getIntent().getStringExtra("location");
		this.sex=getIntent().getStringExtra("sex");
		this.minPrice=getIntent().getStringExtra("minPrice");
		this.maxPrice= getIntent().getStringExtra("maxPrice");
		this.questionType=getIntent().getStringExtra("questionType");
		// A missing boolean extra becomes false, while a missing string extra reaches the request
		// as null.
		this.isPresence= getIntent().getBooleanExtra("isPresence", false);
		// Must run before the request starts, because the callback calls
		// adapter.notifyDataSetChanged() and the adapter is created in initView().
		initView();
		launSearchCounselorsRequest(userId, questionType,sex, location, minPrice, maxPrice, isPresence);
	}

	private void launSearchCounselorsRequest(String userId,
			String questionType, String sex, String location, String minPrice,
			String maxPrice, boolean isPresence) {
		searchCounselorsRequest=new SearchCounselorsRequest(userId, questionType, sex, location, minPrice, maxPrice, isPresence);
		searchCounselorsRequest.StartRequest(new IResponseListener(){
			@Override
			public void onRequestComplete(BaseResponse response) {
				// A response counts as a result only if it succeeded, carries data, and that data
				// is a SearchCounselorsResponse; anything else closes the dialog and shows a toast
				// with the server message.
				if (response.isSuccess()&& response.getData() != null
					&& response.getData() instanceof SearchCounselorsRequest.SearchCounselorsResponse) {
					searchCounselorsRequest=null;
					showDialog(MSG_MISSDIALOG);// 关闭加载框
					counselors.clear();//清空老数据
					SearchCounselorsRequest.SearchCounselorsResponse res=(SearchCounselorsRequest.SearchCounselorsResponse) response.getData();
					// A null result list leaves counselors empty, so the adapter falls back to its
					// single "no results" row.
					if (res.getList() != null) {
						counselors.addAll(res.getList());
					}
					// Makes the ListView call getCount() and getView() again against the refilled
					// list.
					adapter.notifyDataSetChanged();
				}else{
					showDialog(MSG_MISSDIALOG);// 关闭加载框
					LogUtils.popupToastCenter(ActivitySearch.this, "搜索失败，"+response.getMsg());
				}
			}			
		});
	}

	public void initView() {
		adapter = new CounselorListAdapter();
		expertListView = (ListView) findViewById(R.id.reply_listview);
		expertListView.setAdapter(adapter);
		remindTv = (LinearLayout) findViewById(R.id.layout);
		TextView textView = (TextView) findViewById(R.id.titlebar_textview_title);
		textView.setText("搜索结果");
		leftButton = (ImageButton) findViewById(R.id.left_btn);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			exit();
			break;
		default:
			break;
		}
	}
	/**
	 * overridePendingTransition only affects this exit when it is called right after finish().
	 */
	public void exit() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * The back key goes through exit() so the same fade animation plays as for the title bar
	 * button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		exit();
			return false;
		} else {
		return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Reads the outer activity's counselors list directly, with no copy of its own.
	 */
	class CounselorListAdapter extends BaseAdapter {

		private final SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");

		/**
		 * index is rewritten on every bind, because a recycled row may have shown a different
		 * position before.
		 */
		class Holder {
			public int index;
			public CircleImageView igv;
			public TextView nickname;
			public TextView sex;
			public TextView address;
			public TextView age;
			public TextView unit_price_textview;
			public ImageView contactlistview_imgview;
			public TextView Time;
		}

		/**
		 * One listener is shared by every row and finds the counselor through the row's Holder
		 * tag. Type 0 opens the expert detail screen and type 1 opens the counselor detail screen;
		 * any other type does nothing and shows no dialog. The progress dialog is stored in the
		 * static AppContext.progressDialog field, where code outside this adapter can reach it.
		 */
		private View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Holder holder = (Holder) v.getTag();
				if (holder != null) {
					int index = holder.index;
					Counselor selor = counselors.get(index);
					if (selor.getType() == 0) {
						AppContext.progressDialog = ProgressDialog.show(
								ActivitySearch.this, null, "加载中，请等待...", true, false);
						goExoertDetails(selor);

					}
					if (selor.getType() == 1) {
						AppContext.progressDialog = ProgressDialog.show(
								ActivitySearch.this, null, "加载中，请等待...", true, false);
						goConsultantDetails(selor);

					}

				}
			}
		};

		/**
		 * An empty list still reports one row so the placeholder can be drawn: 0 counselors gives
		 * 1, and 3 counselors give 3.
		 */
		@Override
		public int getCount() {
			return (counselors != null && counselors.size() > 0) ? counselors
					.size() : 1;
		}

		@Override
		public Object getItem(int position) {
			return (counselors != null && counselors.size() != 0) ? counselors
					.get(position) : "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Age in years from a "yyyy-MM-dd" birthday, 18 if missing or unparsable.
		 */
		private int getAge(String age) {
			int age1 = 18;
			if (!Tools.isEmpty(age)) {
				Date date = new Date();
				Date oldDate = null;
				try {
					// SimpleDateFormat is lenient by default, so an out-of-range value such as
					// "1990-13-01" rolls over instead of throwing; only text that does not fit the
					// pattern reaches the catch.
					oldDate = dateFormat.parse(age);
					return Tools.getAge(oldDate, date);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
			return age1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Two kinds of row: a counselor item when the list has data, otherwise the placeholder
			// message.
			if (counselors != null && counselors.size() != 0) {
				Holder holder = null;
				// A recycled view is reused only if it is a LinearLayout, and its tag is then read
				// as a Holder. Any other view is replaced by a freshly inflated item layout.
				if (convertView == null || !(convertView instanceof LinearLayout)) {
					convertView = LayoutInflater.from(ActivitySearch.this)
							.inflate(R.layout.linkman_common_item, null);
					AbsListView.LayoutParams ll = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT);
					convertView.setLayoutParams(ll);
					holder = new Holder();

					holder.igv = (CircleImageView) convertView
							.findViewById(R.id.contactlistview_imgview_head);
					holder.contactlistview_imgview = (ImageView) convertView
							.findViewById(R.id.contactlistview_imgview);

					holder.nickname = (TextView) convertView
							.findViewById(R.id.nickname_textview);
					holder.Time = (TextView) convertView
							.findViewById(R.id.time_textview);
					holder.sex = (TextView) convertView
							.findViewById(R.id.sex_textview);

					holder.address = (TextView) convertView
							.findViewById(R.id.address_textview);
					holder.age = (TextView) convertView
							.findViewById(R.id.age_textview);

					holder.unit_price_textview = (TextView) convertView
							.findViewById(R.id.unit_price_textview);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				Counselor cellData = counselors.get(position);
				// The click listener reads this index to pick the counselor, so it must match the
				// position being bound.
				holder.index = position;

					// Current local time as zero-padded "HH:mm", so it can be compared with the
					// service start and end strings.
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
					String time = formatter.format(new Date());
					// This first block sets the status icon and the price text. The block further
					// down sets the Time text. All-day service and a "00:00" to "23:59" window are
					// both treated as always online.
					if (cellData.getIsOpenService()) {
						if (cellData.getIsAllDay()) {
							holder.contactlistview_imgview
									.setImageResource(R.drawable.online);
							holder.contactlistview_imgview
									.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							holder.unit_price_textview
									.setText(LogUtils.getStringToHtml(
											ActivitySearch.this,
											R.string.turnover1, cellData
													.getPrice()));
						} else if (cellData.getServiceStartTime().equals(
								"00:00")
								&& cellData.getServiceEndTime().equals("23:59")) {
							holder.contactlistview_imgview
									.setImageResource(R.drawable.online);
							holder.contactlistview_imgview
									.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							holder.unit_price_textview
									.setText(LogUtils.getStringToHtml(
											ActivitySearch.this,
											R.string.turnover1, cellData
													.getPrice()));
						} else {
							// Outside the window, the offline icon and the turnover1a price text
							// are used, and Time is set here. The later Time block has no branch
							// for this case, so this text is kept.
							if (LogUtils.isInDates(time, cellData.getServiceStartTime(), cellData.getServiceEndTime())) {
								holder.contactlistview_imgview.setImageResource(R.drawable.online);
								holder.contactlistview_imgview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
								holder.unit_price_textview.setText(LogUtils.getStringToHtml(ActivitySearch.this, R.string.turnover1, cellData.getPrice()));
							} else {
								holder.contactlistview_imgview.setImageResource(R.drawable.notline);
								holder.contactlistview_imgview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
								holder.unit_price_textview.setText(LogUtils.getStringToHtml(ActivitySearch.this, R.string.turnover1a, cellData.getPrice()));
								// Zero-padded "HH:mm" strings compare in clock order. Start
								// "09:00" and end "18:00" compare below zero and pick turnover7a.
								// Start "22:00" and end "06:00" compare above zero and pick
								// turnover8a, the form for a window that crosses midnight.
								if (cellData.getServiceStartTime().compareTo(cellData.getServiceEndTime()) < 0) {
									holder.Time.setText(LogUtils.getStringToHtml(ActivitySearch.this, R.string.turnover7a, cellData.getServiceStartTime(), cellData.getServiceEndTime()));
								} else {
									holder.Time.setText(LogUtils.getStringToHtml(ActivitySearch.this, R.string.turnover8a, cellData.getServiceStartTime(), cellData.getServiceEndTime()));
								}
							}
						}

					} else {
						holder.contactlistview_imgview
								.setImageResource(R.drawable.notline);
						holder.contactlistview_imgview
								.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						holder.unit_price_textview.setText(LogUtils
								.getStringToHtml(ActivitySearch.this,
										R.string.turnover1a, cellData
												.getPrice()));
					}
					// Fills Time for every case except the one handled above. For an in-window
					// counselor, the same start-to-end comparison picks turnover7 or turnover8.
					if (cellData.getIsOpenService()) {
						if (cellData.getIsAllDay()) {
							holder.Time.setText("全天提供服务");
						} else if (cellData.getServiceStartTime()
								.equals("00:00")
								&& cellData.getServiceEndTime()
										.equals("23:59")) {
							holder.Time.setText("全天提供服务");
						} else if (LogUtils.isInDates(time, cellData.getServiceStartTime(), cellData.getServiceEndTime())) {
							if (cellData.getServiceStartTime().compareTo(
									cellData.getServiceEndTime()) < 0) {
								holder.Time.setText(LogUtils
										.getStringToHtml(
												ActivitySearch.this,
												R.string.turnover7,
												cellData.getServiceStartTime(),
												cellData.getServiceEndTime()));
							} else {
								holder.Time.setText(LogUtils
										.getStringToHtml(
												ActivitySearch.this,
												R.string.turnover8,
												cellData.getServiceStartTime(),
												cellData.getServiceEndTime()));
							}
						}
					} else {
						holder.Time.setText("暂时不提供服务");
					}

				if (cellData.getNickName() != null) {
					holder.nickname.setText(cellData.getNickName());
				} else {
					holder.nickname.setText("匿名");
				}
				// 0 is shown as 男 and any other value as 女.
				holder.sex.setText((cellData.getSex() == 0) ? "男" : "女");
				holder.age.setText(getAge(cellData.getBirthDay()) + "岁");
				holder.address.setText(cellData.getLocation());
				// The head image is loaded asynchronously from the server's getFile endpoint in
				// the picture directory, using the shared display options from AppContext.
				ImageLoader.getInstance().displayImage(
						WellaRaExpertRequestData.URL_BASE
								+ "getFile.action?dir=picDir&file="
								+ cellData.getHeadImgUrl(), holder.igv,
						AppContext.getInstance().options);
				convertView.setClickable(true);
				// The row is clickable and carries its Holder as a tag, which is what the shared
				// listener reads.
				convertView.setOnClickListener(listener);
			} else {
				// The placeholder is inflated fresh on each call and gets no Holder tag and no
				// click listener.
				convertView = LayoutInflater.from(ActivitySearch.this).inflate(
						R.layout.commom, null);
				TextView textView= ((TextView) convertView.findViewById(R.id.textView1));
				textView.setText("没有搜索到专家！");
			}
			return convertView;
			
		}

		/**
		 * The Counselor travels as an intent extra. setFlags after addFlags leaves only
		 * FLAG_ACTIVITY_CLEAR_TOP set.
		 */
		private void goExoertDetails(Counselor selor) {
			Intent intent = new Intent(ActivitySearch.this,
					ActivityExpertDetail.class);
			intent.putExtra("counselor", selor);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}

		/**
		 * Same as goExoertDetails but opens ActivityCounselorDetail, the screen for type 1
		 * counselors.
		 */
		private void goConsultantDetails(Counselor selor) {

			Intent intent = new Intent(ActivitySearch.this,
					ActivityCounselorDetail.class);
			intent.putExtra("counselor", selor);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);

		}
	}
}
