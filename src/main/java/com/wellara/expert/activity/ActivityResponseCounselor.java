/*
 * Shows, for one post, either the counselors who answered it or the users who hugged it, chosen by
 * the "type" intent extra, and opens a detail screen when a row is tapped. onCreate reads the
 * extras, initView attaches the one matching adapter, and then a single request runs; its callback
 * refills the shared list, updates the summary line and notifies that adapter. Each adapter reads
 * the activity's list directly, so the list must be changed only on the callback path followed by
 * notifyDataSetChanged. Both adapters store the row position in a view-holder tag, which their
 * shared click listener reads back to find the tapped item.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.model.PostAnswerCounselor;
import com.wellara.expert.model.User;
import com.wellara.expert.requests.GetPostHugUserListRequest;
import com.wellara.expert.requests.GetResponseCounselorRequest;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityResponseCounselor extends RootActivity implements View.OnClickListener {

	private ListView expertListView;
	private TextView remindTv;
	/**
	 * Post id from the "postId" extra, defaulting to 0 when absent; it is sent as a decimal string
	 * to whichever request runs.
	 */
	private long postId;
	private ImageButton leftButton;
	/**
	 * Filled by the counselor-request callback and read by CounselorListAdapter; it stays empty in
	 * the hug-user mode.
	 */
	private List<PostAnswerCounselor> counselors = new ArrayList<PostAnswerCounselor>();
	private CounselorListAdapter adapter;
	/**
	 * Filled by the hug-user callback and read by UserListAdapter; it stays empty in the counselor
	 * mode.
	 */
	private List<User> users = new ArrayList<User>();
	private UserListAdapter adapter1;
	/**
	 * Holds the pending counselor request until a successful response clears it; on failure it
	 * stays set.
	 */
	private GetResponseCounselorRequest GetResponseCounselorRequest;
	/**
	 * Mode switch from the "type" extra: "0" means the counselor list, and any other value means
	 * the hug-user list.
	 */
	private String type;
	private GetPostHugUserListRequest getPostHugUserListRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_reply_detail);
		// MY_RUN_DIALOG shown here is followed by showDialog(MSG_MISSDIALOG) in every branch of
		// both request callbacks.
		showDialog(MY_RUN_DIALOG);
		postId = this.getIntent().getLongExtra("postId", 0);
		type = this.getIntent().getStringExtra("type");
		initView();
		if(type.equals("0")) {
			launchGetResponseCounselorRequest();
		} else {
			launchGetPostHugUserListRequest();
		}
	}

	private void launchGetResponseCounselorRequest() {
		GetResponseCounselorRequest = new GetResponseCounselorRequest("" + postId);
		GetResponseCounselorRequest.StartRequest(new IResponseListener() {

			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess() && response.getData() != null && response.getData() instanceof GetResponseCounselorRequest.GetAnswerPostCounselorListResponse) {
					GetResponseCounselorRequest = null;
					showDialog(MSG_MISSDIALOG);
					// Clearing before addAll makes the list a full replacement, and a null list
					// from the server leaves it empty, so the summary then reports 0.
					counselors.clear();
					GetResponseCounselorRequest.GetAnswerPostCounselorListResponse res = (GetResponseCounselorRequest.GetAnswerPostCounselorListResponse) response.getData();
					if (res.getList() != null) {
						counselors.addAll(res.getList());
					}
					// Formats turnover11 as HTML with the "nickName" extra and the answer count,
					// for example a nickname and 3 once three counselors are loaded.
					remindTv.setText(LogUtils.getStringToHtml(ActivityResponseCounselor.this, R.string.turnover11, getIntent().getStringExtra("nickName"), counselors.size()));
					adapter.notifyDataSetChanged();
				} else {
					showDialog(MSG_MISSDIALOG);
					Toast.makeText(ActivityResponseCounselor.this, "获取回应列表失败:" + response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Mirrors launchGetResponseCounselorRequest for hug users: the same success checks,
	 * replace-then-notify order and toast on failure, but it fills users, formats turnover12 and
	 * notifies adapter1.
	 */
	private void launchGetPostHugUserListRequest() {
		getPostHugUserListRequest = new GetPostHugUserListRequest("" + postId);
		getPostHugUserListRequest.StartRequest(new IResponseListener() {

			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess() && response.getData() != null && response.getData() instanceof GetPostHugUserListRequest.GetUserListResponse) {
					getPostHugUserListRequest = null;
					showDialog(MSG_MISSDIALOG);
					users.clear();
					GetPostHugUserListRequest.GetUserListResponse res = (GetPostHugUserListRequest.GetUserListResponse) response.getData();
					if (res.getList() != null) {
						users.addAll(res.getList());
					}
					remindTv.setText(LogUtils.getStringToHtml(ActivityResponseCounselor.this, R.string.turnover12, getIntent().getStringExtra("nickName"), users.size()));
					adapter1.notifyDataSetChanged();
				} else {
					showDialog(MSG_MISSDIALOG);
					Toast.makeText(ActivityResponseCounselor.this, "获取回应列表失败:" + response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Both adapters are created even though only the one matching type is attached to the list
	 * view.
	 */
	public void initView() {
		adapter = new CounselorListAdapter();
		adapter1 = new UserListAdapter();
		expertListView = (ListView) this.findViewById(R.id.reply_listview);
		if(type.equals("0")) {
			expertListView.setAdapter(adapter);
		} else {
			expertListView.setAdapter(adapter1);
		}
		remindTv = (TextView) this.findViewById(R.id.reply_problem_remind);
		((TextView) findViewById(R.id.titlebar_textview_title)).setText("树洞");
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
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Ends the screen with the fade/hold transition; the back key and the title-bar left button
	 * both come here, so both leave the same way.
	 */
	public void exit() {
		this.finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed through exit so the custom transition is used; other keys fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	class CounselorListAdapter extends BaseAdapter {
		/**
		 * One listener is shared by every row; it finds the tapped counselor through the Holder
		 * tag that getView put on the row view. Counselor type 0 opens the expert detail screen
		 * and type 1 the counselor detail screen, each after showing a blocking "loading" dialog
		 * kept in AppContext.progressDialog. Any other type does nothing and shows no dialog.
		 */
		private View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Holder holder = (Holder) v.getTag();
				if (null != holder) {
					int index = holder.index;
					Counselor selor = counselors.get(index).getSelor();
					if (selor.getType() == 0) {
						AppContext.progressDialog = ProgressDialog.show(ActivityResponseCounselor.this, null, "加载中，请等待...", true, false);
						goExoertDetails(selor);
					}
					if (selor.getType() == 1) {
						AppContext.progressDialog = ProgressDialog.show(ActivityResponseCounselor.this, null, "加载中，请等待...", true, false);
						goConsultantDetails(selor);
					}
				}
			}
		};

		@Override
		public int getCount() {
			return counselors.size();
		}

		@Override
		public Object getItem(int position) {
			return counselors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Holder {
			public CircleImageView igv;
			public TextView nickname;
			public ImageView contactlistview_imgview;
			public TextView Time;
			public TextView sex;
			public TextView age;
			public TextView address;
			/**
			 * Position written on every bind, so a recycled row always points to the item it now
			 * shows rather than the one it was first made for.
			 */
			public int index;
			public TextView unit_price_textview;// 单价
		}

		/**
		 * Parses a yyyy-MM-dd birthday and hands it with the current date to Tools.getAge. When
		 * Tools.isEmpty reports the string empty, or parsing throws, for example "20/05/1990"
		 * fails at the "/", it returns 18 instead.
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

		private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (null == convertView) {
				// Inflating with a null parent drops any layout params from the XML, so the next
				// lines set MATCH_PARENT by WRAP_CONTENT explicitly.
				convertView = LayoutInflater.from(ActivityResponseCounselor.this).inflate(R.layout.linkman_common_item, null);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(params);
				holder = new Holder();
				holder.igv = (CircleImageView) convertView.findViewById(R.id.contactlistview_imgview_head);
				holder.contactlistview_imgview = (ImageView) convertView.findViewById(R.id.contactlistview_imgview);
				holder.nickname = (TextView) convertView.findViewById(R.id.nickname_textview);
				holder.Time = (TextView) convertView.findViewById(R.id.time_textview);
				holder.sex = (TextView) convertView.findViewById(R.id.sex_textview);
				holder.address = (TextView) convertView.findViewById(R.id.address_textview);
				holder.age = (TextView) convertView.findViewById(R.id.age_textview);
				holder.unit_price_textview = (TextView) convertView.findViewById(R.id.unit_price_textview);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Counselor cellData = counselors.get(position).getSelor();
			holder.index = position;
			// First pass sets the service-hours text. Start and end are zero-padded "HH:mm"
			// strings, so compareTo matches clock order: "09:00" to "18:00" compares below zero
			// and uses turnover7, while "22:00" to "06:00" wraps past midnight and uses turnover8.
			// All-day service, or exactly "00:00" to "23:59", shows the all-day text.
			if (cellData.getIsOpenService()) {
				if (cellData.getIsAllDay()) {
					holder.Time.setText("全天提供服务");
				} else if (cellData.getServiceStartTime().equals("00:00") && cellData.getServiceEndTime().equals("23:59")) {
					holder.Time.setText("全天提供服务");
				} else if (cellData.getServiceStartTime().compareTo(cellData.getServiceEndTime()) < 0) {
					holder.Time.setText(LogUtils.getStringToHtml(ActivityResponseCounselor.this, R.string.turnover7, cellData.getServiceStartTime(), cellData.getServiceEndTime()));
				} else {
					holder.Time.setText(LogUtils.getStringToHtml(ActivityResponseCounselor.this, R.string.turnover8, cellData.getServiceStartTime(), cellData.getServiceEndTime()));
				}
			} else {
				holder.Time.setText("暂时不提供服务");
			}
			// The current time is formatted as "HH:mm" so it can be checked against the service
			// window strings by LogUtils.isInDates.
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			String time = formatter.format(new Date());
			// Second pass picks the status icon and price text. All-day service, 00:00 to 23:59,
			// or a current time inside the window show the online icon with turnover1. An open
			// service outside its window shows the offline icon, replaces the hours text from the
			// first pass with the 7a or 8a variant, and uses turnover1a for the price. A closed
			// service shows the offline icon with turnover1a.
			if (cellData.getIsOpenService()) {
				if (cellData.getIsAllDay()) {
					holder.contactlistview_imgview.setImageResource(R.drawable.online);
					holder.contactlistview_imgview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					holder.unit_price_textview.setText(LogUtils.getStringToHtml(ActivityResponseCounselor.this, R.string.turnover1, cellData.getPrice()));
				} else {
					if (cellData.getServiceStartTime().equals("00:00") && cellData.getServiceEndTime().equals("23:59")) {
						holder.contactlistview_imgview.setImageResource(R.drawable.online);
						holder.contactlistview_imgview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						holder.unit_price_textview.setText(LogUtils.getStringToHtml(ActivityResponseCounselor.this, R.string.turnover1, cellData.getPrice()));
					} else {
						if (LogUtils.isInDates(time, cellData.getServiceStartTime(), cellData.getServiceEndTime())) {
							holder.contactlistview_imgview.setImageResource(R.drawable.online);
							holder.contactlistview_imgview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							holder.unit_price_textview.setText(LogUtils.getStringToHtml(ActivityResponseCounselor.this, R.string.turnover1, cellData.getPrice()));
						} else {
							holder.contactlistview_imgview.setImageResource(R.drawable.notline);
							holder.contactlistview_imgview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							if (cellData.getServiceStartTime().compareTo(cellData.getServiceEndTime()) < 0) {
								holder.Time.setText(LogUtils.getStringToHtml(ActivityResponseCounselor.this, R.string.turnover7a, cellData.getServiceStartTime(), cellData.getServiceEndTime()));
								holder.unit_price_textview.setText(LogUtils.getStringToHtml(ActivityResponseCounselor.this, R.string.turnover1a, cellData.getPrice()));
							} else {
								holder.Time.setText(LogUtils.getStringToHtml(ActivityResponseCounselor.this, R.string.turnover8a, cellData.getServiceStartTime(), cellData.getServiceEndTime()));
								holder.unit_price_textview.setText(LogUtils.getStringToHtml(ActivityResponseCounselor.this, R.string.turnover1a, cellData.getPrice()));
							}
						}
					}
				}
			} else {
				holder.contactlistview_imgview.setImageResource(R.drawable.notline);
				holder.contactlistview_imgview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				holder.unit_price_textview.setText(LogUtils.getStringToHtml(ActivityResponseCounselor.this, R.string.turnover1a, cellData.getPrice()));
			}
			if (cellData.getNickName() != null) {
				holder.nickname.setText(cellData.getNickName());
			} else {
				holder.nickname.setText("匿名");
			}
			// Sex 0 shows male, and every other value shows female.
			holder.sex.setText(cellData.getSex() == 0 ? "男" : "女");
			holder.age.setText(getAge(cellData.getBirthDay()) + "岁");
			holder.address.setText(cellData.getLocation());
			// The avatar URL is the request base plus getFile.action with dir=picDir and the head
			// image name appended as it is.
			ImageLoader.getInstance().displayImage(WellaRaExpertRequestData.URL_BASE + "getFile.action?dir=picDir&file=" + cellData.getHeadImgUrl(), holder.igv, AppContext.getInstance().options);
			convertView.setClickable(true);
			convertView.setOnClickListener(listener);
			return convertView;
		}

		/**
		 * Passes the Counselor as the "counselor" extra. setFlags replaces what addFlags set, so
		 * the intent ends up with only FLAG_ACTIVITY_CLEAR_TOP.
		 */
		private void goExoertDetails(Counselor selor) {
			Intent intent = new Intent(ActivityResponseCounselor.this, ActivityExpertDetail.class);
			intent.putExtra("counselor", selor);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ActivityResponseCounselor.this.startActivity(intent);
			ActivityResponseCounselor.this.overridePendingTransition(R.anim.fade, R.anim.hold);
		}

		/**
		 * Same as goExoertDetails but opens ActivityCounselorDetail, with the same extra and
		 * flags.
		 */
		private void goConsultantDetails(Counselor selor) {
			Intent intent = new Intent(ActivityResponseCounselor.this, ActivityCounselorDetail.class);
			intent.putExtra("counselor", selor);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ActivityResponseCounselor.this.startActivity(intent);
			ActivityResponseCounselor.this.overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}

	class UserListAdapter extends BaseAdapter {
		/**
		 * Every tap on a user row shows the loading dialog and opens that user's details; unlike
		 * the counselor list, there is no type filter.
		 */
		private View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Holder holder = (Holder) v.getTag();
				if (null != holder) {
					int index = holder.index;
					User selor = users.get(index);
					AppContext.progressDialog = ProgressDialog.show(ActivityResponseCounselor.this, null, "加载中，请等待...", true, false);
					goUserDetails(selor);
				}
			}
		};

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Holder {
			public CircleImageView igv;
			public TextView nickname;
			public TextView Time;
			public TextView sex;
			public TextView age;
			public TextView address;
			public int index;
		}

		/**
		 * Same fallback as the counselor adapter: an empty or unparseable birthday gives 18.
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

		private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (null == convertView) {
				convertView = LayoutInflater.from(ActivityResponseCounselor.this).inflate(R.layout.user_item, null);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(params);
				holder = new Holder();
				holder.nickname = (TextView) convertView.findViewById(R.id.nickname_textview);
				holder.Time = (TextView) convertView.findViewById(R.id.time_textview);
				holder.sex = (TextView) convertView.findViewById(R.id.sex_textview);
				holder.address = (TextView) convertView.findViewById(R.id.address_textview);
				holder.age = (TextView) convertView.findViewById(R.id.age_textview);
				holder.igv = (CircleImageView) convertView.findViewById(R.id.contactlistview_imgview_head);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			User cellData = users.get(position);
			holder.index = position;
			// The row's time field shows the user's login time string as received.
			holder.Time.setText(cellData.getLoginTime());
			if (cellData.getNickName() != null) {
				holder.nickname.setText(cellData.getNickName());
			} else {
				holder.nickname.setText("匿名");
			}
			// Null sex or 2 both show none; 0 shows male and 1 shows female.
			if (cellData.getSex() != null) {
				if (cellData.getSex() == 0) {
					holder.sex.setText("性别：男");
				} else if (cellData.getSex() == 1) {
					holder.sex.setText("性别：女");
				} else if (cellData.getSex() == 2) {
					holder.sex.setText("性别：无");
				}
			} else {
				holder.sex.setText("性别：无");
			}
			// A null birthday shows none, while a non-null but empty or badly formatted one still
			// goes through getAge and shows 18.
			if (cellData.getBirthDay() != null) {
				holder.age.setText("年龄：" + getAge(cellData.getBirthDay())+ "岁");
			} else {
				holder.age.setText("年龄：无");
			}
			if (cellData.getLocation() != null) {
				holder.address.setText("地址：" + cellData.getLocation());
			} else {
				holder.address.setText("地址：无");
			}
			ImageLoader.getInstance().displayImage(WellaRaExpertRequestData.URL_BASE + "getFile.action?dir=picDir&file=" + cellData.getHeadImgUrl(), holder.igv, AppContext.getInstance().options);
			convertView.setClickable(true);
			convertView.setOnClickListener(listener);
			return convertView;
		}

		/**
		 * Opens ActivityUserDetails with "type" set to "1" and the User as the "user" extra,
		 * without the CLEAR_TOP flag used for counselors.
		 */
		private void goUserDetails(User selor) {
			Intent intent = new Intent(ActivityResponseCounselor.this, ActivityUserDetails.class);
			intent.putExtra("type", "1");
			intent.putExtra("user", selor);
			ActivityResponseCounselor.this.startActivity(intent);
			ActivityResponseCounselor.this.overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}
}
