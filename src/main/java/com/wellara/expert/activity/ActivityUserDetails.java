/*
 * Shows the profile of one user, passed in the launching Intent, and lets the signed-in counselor
 * (AppContext.counselor) add or remove a care relation with that user. onCreate reads the extras,
 * then initView binds the views and sends a FindCareRequest. Its reply reveals the add/remove icon
 * and stores the next action in the icon's tag, while setData fills the profile texts and avatar.
 * Clicking the icon sends an AddCareRequest or RemoveCareRequest according to that tag. Each
 * success flips the tag, shows the layout1 status banner and broadcasts "Update_UI". The back key
 * and the title-bar return button both leave through exit.
 */
package com.wellara.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.model.User;
import com.wellara.expert.requests.AddCareRequest;
import com.wellara.expert.requests.FindCareRequest;
import com.wellara.expert.requests.RemoveCareRequest;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityUserDetails extends RootActivity implements View.OnClickListener{
	private DisplayImageOptions options;		// DisplayImageOptions是用于设置图片显示的类
	private CircleImageView icon_imageview; // 头像
	private ImageView grade_imageview; // 等级图标
	private ImageView add_remove_img; // 添加,和移除
	private ImageButton titlebar_btn_return; // 返回
	private TextView titlebar_textview_title; // 标题
	private LinearLayout layout1;
	private TextView  textView1;

	private TextView nickname_textview; // 昵称
	private TextView  number_textview; // 会员号
	private TextView  identity_textview; // 身份
	private TextView  integral_textview; // 积分
	private TextView grade_textview; // 等级
	private TextView add_remove_textview; // 加入/移除咨询师
	private TextView blacklists_textview; // 加入/移除黑名单
	private TextView call_number_textview; // 打电话
	private TextView  last_call_textview; // 再次呼叫
	private TextView  age_textview; // 年龄
	private TextView  sex1_textview; // 性别
	private TextView  city_textview; // 所在城市
	private TextView synopsis_textview; // 简介
	private TextView  online_time_textview; // 在线时间
	private TextView  duration_textview; // 通话时长
	private TextView  registration_time_textview; // 注册时间
	private TextView recently_landed_textview; // 最近登录

	/**
	 * User being shown, read from the "user" extra in onCreate; setData and every care request
	 * read its fields and id.
	 */
	private User selor;
	/**
	 * Only the value "0" makes setData honour visibletype; any other value always shows the
	 * nickname and avatar.
	 */
	private String type;
	/**
	 * Chooses between named display (0 or 3) and anonymous display (1 or 2) when type is "0".
	 */
	private int visibletype;
	/**
	 * Set only from the FindCareRequest reply; onClick decides by the icon's tag instead, which
	 * the add and remove callbacks keep current.
	 */
	private Boolean bool; // 是否已关注（true时下一步为移除，false时下一步为添加）
	private AddCareRequest addCareRequest;
	private RemoveCareRequest removeCareRequest;
	private FindCareRequest findCareRequest;
	private FindCareRequest.BoolResponse boolResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_details);

		// Defaults to 0 when the extra is absent, which gives the named display under type "0".
		visibletype = getIntent().getIntExtra("visibletype",0);
		type = getIntent().getStringExtra("type");
		selor = (User) getIntent().getSerializableExtra("user");

		// selor must already be read because initView sends the lookup with its id, and initView
		// must bind the views before setData writes into them.
		initView();
		setData();
	}

	/**
	 * Shared parser for birth dates in yyyy-MM-dd form, used only by getAge.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	// 添加或删除操作后发送广播通知刷新
	private void informRefresh(){
		// Carries only the action and no extras, so receivers registered for "Update_UI" must
		// reload their own data.
		Intent intent = new Intent();
		intent.setAction("Update_UI");
		sendBroadcast(intent);
	}

	private void launchAddCareRequest(String userid, String selorid , String bool){
		addCareRequest = new AddCareRequest(userid,selorid,bool);
		addCareRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				// Cleared on every reply, success or not, so the field only holds a request while
				// it is in flight.
				addCareRequest = null;
				if (response.isSuccess()) {
					// On success the banner appears, the icon switches to the delete image and the
					// tag becomes false, so the next click removes.
					layout1.setVisibility(View.VISIBLE);
					textView1.setText("已关注");
					add_remove_img.setImageResource(R.drawable.icon_delete_state);
					add_remove_img.setTag(false);
					informRefresh();
				} else{
					// On failure the icon and tag stay as they were, so the same action can be
					// tried again.
					Toast.makeText(ActivityUserDetails.this, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void launchRemoveRequest(String userid, String selorid , String bool){
		removeCareRequest = new RemoveCareRequest(userid,selorid,bool);
		removeCareRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				// Mirror of the add callback: success shows the banner, restores the add image and
				// sets the tag to true, so the next click adds.
				removeCareRequest = null;
				if (response.isSuccess()) {
					layout1.setVisibility(View.VISIBLE);
					textView1.setText("已删除");
					add_remove_img.setImageResource(R.drawable.icon_add_state);
					add_remove_img.setTag(true);
					informRefresh();
				} else{
					Toast.makeText(ActivityUserDetails.this, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 判断是添加还是删除（即View.Onclick中的操作）
	 * @param userid
	 * @param selorid
     * @param bool
     */
	private void launchFindCareRequest(String userid, String selorid , String bool){
		// The reply's BoolResponse decides the icon: isBool true means the relation exists, giving
		// the delete image with tag false; false gives the add image with tag true.
		findCareRequest = new FindCareRequest(userid,selorid,bool);
		findCareRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess() && response.getData() != null && response.getData()
						instanceof FindCareRequest.BoolResponse) {
					boolResponse = (FindCareRequest.BoolResponse) response.getData();
					ActivityUserDetails.this.bool = boolResponse.isBool();
					findCareRequest = null;
					// The icon becomes visible only here, after a successful reply of the expected
					// type.
					add_remove_img.setVisibility(View.VISIBLE);
					if (ActivityUserDetails.this.bool) {
						add_remove_img.setImageResource(R.drawable.icon_delete_state);
						add_remove_img.setTag(false);
					} else {
						add_remove_img.setImageResource(R.drawable.icon_add_state);
						add_remove_img.setTag(true);
					}
				} else{
					// On failure the icon keeps the GONE state set in initView, so no add or
					// remove can be started from this screen.
					LogUtils.popupToastCenter(ActivityUserDetails.this,response.getMsg());
				}
			}
		});
	}

	public void initView() {
		titlebar_btn_return = (ImageButton) findViewById(R.id.left_btn);
		titlebar_btn_return.setVisibility(View.VISIBLE); // 让返回按钮显示
		titlebar_btn_return.setOnClickListener(this);

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		// Tapping the status banner hides it again; the add and remove callbacks make it visible.
		layout1.setOnClickListener(this);
		textView1 = (TextView) findViewById(R.id.textView1);

		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		icon_imageview = (CircleImageView) findViewById(R.id.icon_imageview);
		grade_imageview = (ImageView) findViewById(R.id.grade_imageview);
		add_remove_img = (ImageView) findViewById(R.id.add_remove_img);
		// Hidden until the lookup answers, so the icon cannot be clicked while the current state
		// is unknown.
		add_remove_img.setVisibility(View.GONE);
		launchFindCareRequest("" + selor.getUserId(),"" + AppContext.counselor.getUserId(),"true"); // 来判断是添加还是删除

		add_remove_img.setOnClickListener(this);

		nickname_textview = (TextView) findViewById(R.id.nickname_textview);
		number_textview = (TextView) findViewById(R.id.number_textview);
		identity_textview = (TextView) findViewById(R.id.identity_textview);
		integral_textview = (TextView) findViewById(R.id.integral_textview);
		grade_textview = (TextView) findViewById(R.id.grade_textview);
		add_remove_textview = (TextView) findViewById(R.id.add_remove_textview);
		blacklists_textview = (TextView) findViewById(R.id.blacklists_textview);
		call_number_textview = (TextView) findViewById(R.id.call_number_textview);
		last_call_textview = (TextView) findViewById(R.id.last_call_textview);
		age_textview = (TextView) findViewById(R.id.age_textview);
		sex1_textview = (TextView) findViewById(R.id.sex1_textview);
		city_textview = (TextView) findViewById(R.id.city_textview);
		synopsis_textview = (TextView) findViewById(R.id.synopsis_textview);
		online_time_textview = (TextView) findViewById(R.id.online_time_textview);
		duration_textview = (TextView) findViewById(R.id.duration_textview);
		registration_time_textview = (TextView) findViewById(R.id.registration_time_textview);
		recently_landed_textview = (TextView) findViewById(R.id.recently_landed_textview);
	}

	public void setData(){
		if (type.equals("0") ) {
			// visibletype为0或3时显示昵称、头像，为1或2时显示匿名
			if (visibletype == 0) {
				// Named display: the nickname goes into both the field and the title, and the
				// anonymous label is used when it is missing.
				if (selor != null && selor.getNickName() != null) {
					nickname_textview.setText("昵称：" + selor.getNickName());
					titlebar_textview_title.setText("用户：" + selor.getNickName());
				} else{
					nickname_textview.setText("昵称：匿名");
					titlebar_textview_title.setText("用户：匿名");
				}
				// 显示头像 WellaRaExpertRequestData.URL_BASE + "getFile.action?dir=picDir&file=" ＋ 图片名称
				ImageLoader.getInstance().displayImage(WellaRaExpertRequestData.URL_BASE + "getFile.action?dir=picDir&file="
						+ selor.getHeadImgUrl(), icon_imageview, AppContext.getInstance().options);
			} else if (visibletype == 1) {
				// Values 1 and 2 both hide identity, using the anonymous label and the bundled
				// default head image instead of a download. A visibletype outside 0 to 3 leaves
				// the name, title and avatar as the layout defines them.
				nickname_textview.setText("昵称：匿名");
				titlebar_textview_title.setText("用户：匿名");
				icon_imageview.setImageResource(R.drawable.head_m);
			} else if (visibletype == 2) {
				nickname_textview.setText("昵称：匿名");
				titlebar_textview_title.setText("用户：匿名");
				icon_imageview.setImageResource(R.drawable.head_m);
			} else if (visibletype == 3) {
				if (selor != null && selor.getNickName() != null) {
					nickname_textview.setText("昵称：" + selor.getNickName());
					titlebar_textview_title.setText("用户：" + selor.getNickName());
				} else{
					titlebar_textview_title.setText("用户：匿名");
					nickname_textview.setText("昵称：匿名");
				}
				// 显示头像
				ImageLoader.getInstance().displayImage(WellaRaExpertRequestData.URL_BASE + "getFile.action?dir=picDir&file="
						+ selor.getHeadImgUrl(), icon_imageview, AppContext.getInstance().options);
			}
		} else {
			// For any type other than "0", visibletype is ignored and the nickname is shown
			// whenever it exists.
			if(selor != null){
				if (selor.getNickName() != null){
					titlebar_textview_title.setText("用户：" + selor.getNickName());
					nickname_textview.setText("昵称：" + selor.getNickName());
				} else{
					titlebar_textview_title.setText("用户：匿名");
					nickname_textview.setText("昵称：匿名");
				}
			} else{
				titlebar_textview_title.setText("用户：匿名");
				nickname_textview.setText("昵称：匿名");
			}
			// 显示头像
			ImageLoader.getInstance().displayImage(WellaRaExpertRequestData.URL_BASE + "getFile.action?dir=picDir&file=" + selor.getHeadImgUrl(), icon_imageview, AppContext.getInstance().options);
		}
		// 身份 固定显示
		identity_textview.setText("普通用户");
		if (selor != null) {
			if (selor.getUserId() != null) {
				// The member number is the user id offset by 10000; for example, id 25 gives
				// "10025", and a missing id or user shows "10000".
				Long userNumber = 10000+selor.getUserId();
				number_textview.setText(userNumber + "");
			} else {
				number_textview.setText("10000");
			}
		} else {
			number_textview.setText("10000");
		}
		// Points and grade are fixed texts, not taken from selor.
		integral_textview.setText("2153"); // 积分 固定显示
		grade_textview.setText("15级"); // 级别 固定显示
		if (selor != null) {
			// Sex codes 0, 1 and 2 each map to a label; any other code leaves the text as the
			// layout has it.
			if (selor.getSex() == 0) {
				sex1_textview.setText("性别：男");
			} else if (selor.getSex() == 1) {
				sex1_textview.setText("性别：女");
			} else if (selor.getSex() == 2) {
				sex1_textview.setText("性别：无");
			}
		} else {
			sex1_textview.setText("性别：无");
		}
		if (selor.getBirthDay() != null) {
			// getAge parses the birth date string and falls back to 18 when it cannot.
			age_textview.setText("年龄：" + getAge(selor.getBirthDay()) + "岁");
		} else {
			age_textview.setText("年龄：无");
		}
		if (selor.getLocation() != null) {
			city_textview.setText("所在城市：" + selor.getLocation());
		} else {
			city_textview.setText("所在城市：无");
		}
		if (selor.getSelfIntroduction() != null) {
			synopsis_textview.setText(selor.getSelfIntroduction());
		} else {
			synopsis_textview.setText("本人很懒，还没写简介！"); // 简介
		}
		if (selor != null) {
			// Call minutes are shown as their string form followed by the minute unit.
			String res = String.valueOf(selor.getCallMinutes());
			if (res != null) {
				duration_textview.setText("通话时长：" + res + " 分钟");
			} else {
				duration_textview.setText("通话时长：0 分钟");
			}
		} else {
			duration_textview.setText("通话时长：0 分钟");
		}
		if (selor != null) {
			if (selor.getRegisterTime() != null) {
				// A missing registration time clears the whole line, while a missing login time
				// below keeps its label with nothing after it.
				registration_time_textview.setText("注册时间：" + selor.getRegisterTime());
			} else {
				registration_time_textview.setText("");
			}
		} else {
			registration_time_textview.setText("");
		}
		if (selor != null) {
			if (selor.getLoginTime() != null) {
				recently_landed_textview.setText("最近登录：" + selor.getLoginTime());
			} else {
				recently_landed_textview.setText("最近登录：");
			}
		} else {
			recently_landed_textview.setText("最近登录：");
		}
	}

	private int getAge(String dateTime) {
		// Returned unchanged when the string is empty or fails to parse, so callers always get a
		// number.
		int age = 18;
		if(!Tools.isEmpty(dateTime)){
			Date curDate = new Date();
			try {
				// For example, "1990-05-01" parses to a Date, and Tools.getAge compares it with
				// the current date to give the age in years.
				Date oldDate =dateFormat.parse(dateTime);
				age = Tools.getAge(oldDate, curDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return age;
	}

	public void exit() {
		// Dismisses the app-wide progress dialog, if any, before the screen closes.
		if (AppContext.progressDialog != null) {
			AppContext.progressDialog.dismiss();
		}
		finish();
		// Replaces the default closing transition with the fade and hold animations.
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key takes the same path as the return button, so the dialog is dismissed
			// and the custom transition is applied.
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				exit();
				break;
			case R.id.add_remove_img:
				// A true tag means the relation is absent, so this click adds it; false means it
				// exists, so this click removes it. A null tag does nothing.
				if (add_remove_img.getTag() != null) {
					boolean tagBool =(Boolean) add_remove_img.getTag();
					if (tagBool) {
						launchAddCareRequest("" + selor.getUserId(),"" + AppContext.counselor.getUserId(),"true");
						break;
					}else {
						launchRemoveRequest("" + selor.getUserId(),"" + AppContext.counselor.getUserId(),"true");
					}
				}
				break;
			case R.id.layout1:
				// Hides the status banner that a successful add or remove showed.
				layout1.setVisibility(View.GONE);
				break;
		}
	}
}
