/*
 * Shows the profile of one counselor passed in the launching intent under "counselor". onCreate
 * binds the views in initView, then setData fills them from the Counselor, using fixed placeholder
 * text when a field is null. Certificate images are parsed from a JSON string into albumUrlList,
 * the same list the gallery's ImageAdapter reads, and that list is rebuilt on each onResume.
 * Tapping an image opens ImagePreviewActivity with the counselor and the tapped position, while
 * the call button only shows a notice dialog. The back key and the title bar button both leave
 * through exit.
 */
package com.wellara.expert.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.json.GlobalGSon;
import com.common.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.adapter.ImageAdapter;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.AlignLeftGallery;
import com.wellara.expert.widget.CircleImageView;
import com.wellara.response.StringListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityCounselorDetail extends RootActivity implements View.OnClickListener {
	
	private TextView time_textview;  //服务时间
	private TextView phone_call_login; //拨打电话
	private TextView titlebar_textview_title; //标题栏
	private ImageButton titlebar_text_return;
	private CircleImageView icon_imageview; //头像
	private ImageView grade_imageview;// 等级图片
	private TextView nickname_textview;// 昵称
	private TextView sex_textview;// 性别
	private TextView number_textview;// 知心ID
	private TextView identity_textview;// 身份
	private TextView fans_textview;// 访问量
	private AlignLeftGallery photo_album_gallery;  //相册
	private TextView integral_textview;// 积分
	private TextView grade_textview;// 等级
	private TextView add_remove_textview;//加黑/取消
	private TextView age_textview;// 年龄
	private TextView sex1_textview; //性别
	private TextView city_textview;// 所在城市
	private TextView institution_textview;// 认证机构
	private TextView education_background_textview;// 学历背景
	private TextView profession_textview;// 专业
	private TextView occupation_textview;// 职业
	private TextView psychological_domain_textview; //心理领域
	private TextView synopsis_textview;// 简介
	private TextView online_time_textview;// 在线时间
	private TextView duration_textview; // 通话时长
	private TextView registration_time_textview; // 注册时间
	private TextView recently_landed_textview;// 最近登录
	private TextView hang_phone_textview; //挂断电话
	private TextView miss_rate_textView1; //接听率
	private TextView rate_textview;
	private ImageView level_imageview;//下一级水平图片
	private TextView level_textview;// 下一级水平
	private TextView count_textview;// 下一级水平相差的积分
	private ImageView score_five_imageview;//那个星星
	private TextView score_five_textview;  // 五分
	private ImageView percentage_imageview;
	private TextView percentage_textview;// 百分比
	private ImageView score_four_imageview;//星星
	private TextView registration_four_textview; //四分
	private ImageView percentage2_imageview;//蓝色百分比
	private TextView percentage2_textview;/// 蓝色
	private TextView registration_three_textview;// 三分
	private ImageView percentage3_imageview;//蓝色
	private TextView percentage3_textview; //比例
	private ImageView score_two_imageview;
	private TextView registration_two_textview;// 两分
	private ImageView percentage4_imageview;//蓝色百分比
	private TextView percentage4_textview;// 蓝色
	private ImageView score_one_imageview;
	private TextView registration_one_textview;// 一分
	private ImageView percentage5_imageview;//蓝色百分比
	private TextView percentage5_textview;//蓝色
	private ListView advisory_listview;
	private TextView more_textview;  //更多
	private ImageAdapter albumAdapter;
	/**
	 * The same list instance is handed to albumAdapter in initView, so it must be changed in place
	 * (clear and addAll), never reassigned, or the gallery would keep showing the old list.
	 */
	private List<String> albumUrlList = new ArrayList<String>();

	private Counselor selor;
	
	private DisplayImageOptions options; // 显示图片的方式
	private int type;
	/**
	 * Holds the position last tapped in the gallery; gotoGalleryDetail sends it to the preview
	 * screen as "requestType".
	 */
	private int requestType;
	private TextView hint_photo;

	/**
	 * One formatter per activity, used only by getAge to read birthdays written as year-month-day,
	 * such as "1990-05-01".
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before setData, because setData writes into the views that initView
		// looks up; initView also reads selor through getServiceTimeStr, so the intent is expected
		// to carry the counselor.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_counselor_detail);
		this.selor = (Counselor) this.getIntent().getSerializableExtra("counselor");
		initView();
		setData();
	}
	
	/**
	 * Runs from onResume, after onCreate has created albumAdapter. The list is rebuilt first and
	 * then the adapter is notified, so the gallery redraws from the new contents.
	 */
	private void refreshGallery(){
		buildImageUrls(selor.getCertificateImgUrls(), albumUrlList);
		// With no image URLs, the gallery is hidden and the hint text is shown in its place.
		if (albumUrlList.size() == 0) {
			hint_photo.setVisibility(View.VISIBLE);
			photo_album_gallery.setVisibility(View.GONE);
		}else{
			hint_photo.setVisibility(View.GONE);
			photo_album_gallery.setVisibility(View.VISIBLE);
		}
		albumAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Parses a JSON string into a StringListResponse and copies its strings into urlList. When
	 * urls is empty or urlList is null, nothing happens and the list keeps its earlier contents.
	 */
	private void buildImageUrls(String urls, List<String> urlList){
		if(!Tools.isEmpty(urls) && urlList != null){
			// Clearing before adding means repeated calls from onResume replace the URLs instead
			// of appending duplicates.
			urlList.clear();
			StringListResponse res = GlobalGSon.getInstance().fromJson(urls,StringListResponse.class);
			if(res!= null && res.getStringList()!=null&& res.getStringList().size()>0){
				urlList.addAll(res.getStringList());
			}
		}
	}
	
	/**
	 * Builds the service time text. A null open-service flag or all-day flag counts as true, so a
	 * counselor with neither set shows as serving all day.
	 */
	private String getServiceTimeStr(){
		boolean serviceStatus = true;
		boolean isOPenAllDay = true;
		if (selor.getIsOpenService() != null) {
			serviceStatus = selor.getIsOpenService();// 专家是否 开通咨询服务
		}
		if (selor.getIsAllDay() != null) {
			isOPenAllDay = selor.getIsAllDay();
		}
		String ret;
		if (serviceStatus) {// 开启
			if (isOPenAllDay) {// 全天可以
				ret = "全天服务";
			} else {// 非全天时间咨询
				 			String endTime = selor.getServiceEndTime();
						String beginTime = selor.getServiceStartTime();
						// Missing times default to the full day, 00:00 to 23:59.
						if (Tools.isEmpty(beginTime)) {
							beginTime = "00:00";
						}
						if (Tools.isEmpty(endTime)) {
							endTime = "23:59";
						}
						// This is a plain string comparison, which orders zero-padded "HH:mm"
						// times correctly. For example, "09:00" against "18:00" is less than zero
						// and uses turnover7, while "22:00" against "06:00" uses turnover8. Equal
						// times also fall to turnover8.
						if (beginTime.compareTo(endTime) < 0) {
							ret ="" + LogUtils.getStringToHtml(this,R.string.turnover7,
									beginTime, endTime);
						} else {
							ret = "" + LogUtils.getStringToHtml(this,R.string.turnover8,
									beginTime, endTime);
						}
					}
		} else {
			ret = "暂不提供服务";
		}
		return ret;
	}


	public void initView() { 
		time_textview = (TextView) findViewById(R.id.time_textview);
		// The service time is set here rather than in setData, so it depends on selor already
		// having been read in onCreate.
		time_textview.setText("服务时间："+this.getServiceTimeStr());//服务时间需要判断status
		
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		if (selor != null) {
			if (selor.getNickName()!= null) {
				titlebar_textview_title.setText("知心顾问");
			} else {
				titlebar_textview_title.setText("知心顾问");
			}
		}else{
			titlebar_textview_title.setText("知心顾问");
		}
		
		titlebar_text_return = (ImageButton) findViewById(R.id.left_btn);
		// The shared title bar hides the left button by default in some screens; it is made
		// visible here and routed to onClick, which calls exit.
		titlebar_text_return.setVisibility(View.VISIBLE);
		titlebar_text_return.setOnClickListener(this);
		
		icon_imageview = (CircleImageView) findViewById(R.id.icon_imageview);
		grade_imageview = (ImageView) findViewById(R.id.grade_imageview);
		nickname_textview = (TextView) findViewById(R.id.nickname_textview);
		sex_textview = (TextView) findViewById(R.id.sex_textview);
		number_textview = (TextView) findViewById(R.id.number_textview);
		identity_textview = (TextView) findViewById(R.id.identity_textview);
		fans_textview = (TextView) findViewById(R.id.fans_textview);
		photo_album_gallery = (AlignLeftGallery) findViewById(R.id.photo_album_gallery);
		integral_textview = (TextView) findViewById(R.id.integral_textview);
		grade_textview = (TextView) findViewById(R.id.grade_textview);
		add_remove_textview = (TextView) findViewById(R.id.add_remove_textview);
		phone_call_login = (TextView) findViewById(R.id.phone_call_login);
		phone_call_login.setOnClickListener(this);
		age_textview = (TextView) findViewById(R.id.age_textview);
		sex1_textview = (TextView) findViewById(R.id.sex1_textview);
		city_textview = (TextView) findViewById(R.id.city_textview);
		institution_textview = (TextView) findViewById(R.id.institution_textview);
		education_background_textview = (TextView) findViewById(R.id.education_background_textview);
		profession_textview = (TextView) findViewById(R.id.profession_textview);
		occupation_textview = (TextView) findViewById(R.id.occupation_textview);
		psychological_domain_textview = (TextView) findViewById(R.id.psychological_domain_textview);
		synopsis_textview = (TextView) findViewById(R.id.synopsis_textview);
		online_time_textview = (TextView) findViewById(R.id.online_time_textview);
		duration_textview = (TextView) findViewById(R.id.duration_textview);
		registration_time_textview = (TextView) findViewById(R.id.registration_time_textview);
		recently_landed_textview = (TextView) findViewById(R.id.recently_landed_textview);
		hang_phone_textview = (TextView) findViewById(R.id.hang_phone_textview);
		miss_rate_textView1 = (TextView) findViewById(R.id.miss_rate_textView1);
		rate_textview = (TextView) findViewById(R.id.rate_textview);
		level_imageview = (ImageView) findViewById(R.id.level_imageview);
		level_textview = (TextView) findViewById(R.id.level_textview);
		count_textview = (TextView) findViewById(R.id.count_textview);
		score_five_imageview = (ImageView) findViewById(R.id.score_five_imageview);
		score_five_textview = (TextView) findViewById(R.id.score_five_textview);
		percentage_imageview = (ImageView) findViewById(R.id.percentage_imageview);
		percentage_textview = (TextView) findViewById(R.id.percentage_textview);
		score_four_imageview = (ImageView) findViewById(R.id.score_four_imageview);
		registration_four_textview = (TextView) findViewById(R.id.registration_four_textview);
		percentage2_imageview = (ImageView) findViewById(R.id.percentage2_imageview);
		percentage2_textview = (TextView) findViewById(R.id.percentage2_textview);
		registration_three_textview = (TextView) findViewById(R.id.registration_three_textview);
		percentage3_imageview = (ImageView) findViewById(R.id.percentage3_imageview);
		percentage3_textview = (TextView) findViewById(R.id.percentage3_textview);
		score_two_imageview = (ImageView) findViewById(R.id.score_two_imageview);
		registration_two_textview = (TextView) findViewById(R.id.registration_two_textview);
		percentage4_imageview = (ImageView) findViewById(R.id.percentage4_imageview);
		percentage4_textview = (TextView) findViewById(R.id.percentage4_textview);
		score_one_imageview = (ImageView) findViewById(R.id.score_one_imageview);
		registration_one_textview = (TextView) findViewById(R.id.registration_one_textview);
		percentage5_imageview = (ImageView) findViewById(R.id.percentage5_imageview);
		percentage5_textview = (TextView) findViewById(R.id.percentage5_textview);
		advisory_listview = (ListView) findViewById(R.id.advisory_listview);
		more_textview = (TextView) findViewById(R.id.more_textview);
		hint_photo = (TextView) findViewById(R.id.hint_photo);
		
		// The adapter and this activity share albumUrlList; refreshGallery fills it later, so the
		// gallery starts empty.
		albumAdapter = new ImageAdapter(this, albumUrlList);
		photo_album_gallery.setAdapter(albumAdapter);
		photo_album_gallery.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener(){
			@Override
			public void onItemClick(int position) {
				// The tapped position is stored in the field before the call, because
				// gotoGalleryDetail reads requestType from the field, not from a parameter.
				requestType = position;
				gotoGalleryDetail(0);
			}
		});
	}
	
	/**
	 * The type parameter hides the field of the same name, so the extra "type" is always the
	 * argument, which the gallery click passes as 0.
	 */
	private void gotoGalleryDetail(int type){
		Intent i = new Intent(this, ImagePreviewActivity.class);
		i.putExtra("requestType", requestType);
		i.putExtra("type", type);
		i.putExtra("counselor", selor);
		startActivity(i);
		// Uses the same fade and hold animation pair as exit, so opening and closing screens look
		// alike.
		ActivityCounselorDetail.this
				.overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	public void setData() {
		// The avatar URL is built from the base request URL plus the counselor's head image file
		// name, and the image is loaded with the app-wide display options.
		ImageLoader.getInstance().displayImage(WellaRaExpertRequestData.URL_BASE+"getFile.action?dir=picDir&file="+selor.getHeadImgUrl(), icon_imageview, AppContext.getInstance().options);//图片
		// 基本消息
		if (selor != null) {
			if (selor.getNickName()!= null) {
				nickname_textview.setText("昵称："+selor.getNickName()); //昵称
			} else {
				nickname_textview.setText("昵称：匿名");
			}
		}else{
			nickname_textview.setText("昵称：匿名");
		}
		if (selor != null) {
			if (selor.getSex() != null) {
				// A sex value of 0 shows as male; any other non-null value shows as female.
				sex_textview.setText((selor.getSex().intValue() == 0 ? "   (男)" : "   (女)")); //性别
			} else {
				sex_textview.setText("保密");
			}
		}  else {
			sex_textview.setText("保密");
		}
		if (selor != null) {
			if (selor.getUserId() != null) {
				// The displayed ID is the user ID offset by 10000, so user ID 25 shows as 10025.
				// With no user ID, the bare offset "10000" is shown.
				Long str = 10000 + selor.getUserId();
				number_textview.setText(str + "");//知心ID
			} else {
				number_textview.setText("10000");
			}
		} else {
			number_textview.setText("10000");
		}
		if (selor != null) {
			String res;
			// Type 0 is shown as a psychological counselor and any other type as an advisor. A
			// null type leaves the field blank instead.
			if (selor.getType() != null && selor.getType() == 0) {
				res = "心理咨询师";
			} else {
				res = "知心顾问";
			}
			if (selor.getType() != null) {
				identity_textview.setText(res);  //身份
			} else {
				identity_textview.setText("");
			}
		} else {
			identity_textview.setText("");
		}
		
		if (selor != null) {
			if (selor.getCredits() != 0) {
				// Shown points are credits plus 100, so 40 credits show as 140. Zero credits go to
				// the else branch, which shows the same "100" the sum would give.
				long str = 100 + selor.getCredits();
				integral_textview.setText(str + "");//积分
			} else {
				integral_textview.setText("100");
			}
		} else {
			integral_textview.setText("100");
		}
		
		if (selor != null) {
			if (selor.getLevel() != null) {
				grade_textview.setText(selor.getLevel()+"级");  //级别
			} else {
				// A missing level shows as level 15.
				grade_textview.setText("15级");
			}
		} else {
			grade_textview.setText("15级");
		}
		
		if (selor != null) {
			if (selor.getPrice() != null) {
				phone_call_login.setText("拨打电话 (" + selor.getPrice() + " 元/分钟)");  //电话
			}else{
				phone_call_login.setText("拨打电话");
			}
		}  else{
			phone_call_login.setText("拨打电话");
		}
		
		if (selor != null) {
			if (selor.getBirthDay() != null) {
				// getAge falls back to 18 when the birthday is empty or cannot be parsed, so a bad
				// date still shows an age.
				age_textview.setText("年龄："+getAge(selor.getBirthDay())+"岁");//年龄
			} else {
				age_textview.setText("年龄：(无)");
			}
		} else {
			age_textview.setText("年龄：(无)");
		}
		
		/*0：博士；1：硕士；2：学士；3：大专；4：中专；5：中专以下*/
		if (selor.getBachelor() != null) {
			// The education code is stored as a string and parsed here; a non-numeric value makes
			// Integer.parseInt throw NumberFormatException. Codes outside 0 to 5 match no branch
			// and leave the layout's text unchanged.
			int bachelor = Integer.parseInt(selor.getBachelor());
			if (bachelor ==0) {
				education_background_textview.setText("学历：博士");
			}else if (bachelor == 1) {
				education_background_textview.setText("学历：硕士");
			}else if (bachelor == 2) {
				education_background_textview.setText("学历：学士");
			}else if (bachelor ==3) {
				education_background_textview.setText("学历：大专");
			} else if (bachelor == 4) {
				education_background_textview.setText("学历：中专");
			} else if (bachelor ==5) {
				education_background_textview.setText("学历：中专以下");
			}
		}else{
			education_background_textview.setText("学历：无");
		}
		
		if (selor != null) {
			if (selor.getLocation()!= null) {
				city_textview.setText("所在城市："+selor.getLocation());//城市
			} else {
				city_textview.setText("无");
			}
		} else {
			city_textview.setText("无");
		}
		
		if (selor != null) {
			if (selor.getMajor()!= null) {
				profession_textview.setText("专业："+selor.getMajor());  //专业
			} else {
				profession_textview.setText("专业：无");
			}
		} else {
			profession_textview.setText("专业：无");
		}
		
		if (selor != null) {
			if (selor.getProfession()!= null) {
				occupation_textview.setText("职业："+selor.getProfession());  //职业
			} else {
				occupation_textview.setText("职业：无");
			}
		}  else {
			occupation_textview.setText("职业：无");
		}
		
		if (selor != null) {
			if (selor.getSkills()!= null) {
				psychological_domain_textview.setText("特长领域："+selor.getSkills()); ///心理领域
			} else {
				psychological_domain_textview.setText("特长领域：无");
			}
		} else {
			psychological_domain_textview.setText("特长领域：无");
		}
		
		if (selor != null) {
			if (selor.getSelfIntroduction()!= null) {
				synopsis_textview.setText(selor.getSelfIntroduction());//个人简介
			} else {
				synopsis_textview.setText("本人很懒，还没写简介！");
			}
		} else {
			synopsis_textview.setText("本人很懒，还没写简介！");
		}
		if (selor != null) {
		// Call minutes are turned into text with String.valueOf and shown with a minutes suffix.
		String res = String.valueOf(selor.getCallMinutes());
			if (res != null) {
			    duration_textview.setText(res + " 分钟");//通话时长
			} else {
				duration_textview.setText("0 分钟");
			}
		} else {
			duration_textview.setText("0 分钟");
		}
		
		if (selor != null) {
			if (selor != null) {
				registration_time_textview.setText(selor.getRegisterTime());//注册时间
			} else {
				registration_time_textview.setText("");
			}
		} else {
			registration_time_textview.setText("");
		}
		if (selor != null) {
			if (selor.getLoginTime() != null) {
				recently_landed_textview.setText(selor.getLoginTime());//最近登录
			} else {
				recently_landed_textview.setText("");
			}
		} else {
			recently_landed_textview.setText("");
		}
	}

	/**
	 * Works out the age in whole years from a year-month-day string up to today using
	 * Tools.getAge. An empty string or a parse failure returns 18; for example, "abc" prints a
	 * stack trace and gives 18.
	 */
	private int getAge(String age) {
		if(!Tools.isEmpty(age)){
			Date date = new Date();
			try {
				Date oldDate = this.dateFormat.parse(age);
				return Tools.getAge(oldDate, date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return 18;
	}

	/**
	 * Sends a broadcast with the action "Update_UI", so any receiver registered for that action
	 * can refresh its screen.
	 */
	private void informRefresh() {
		Intent br = new Intent();
		br.setAction("Update_UI");
		this.sendBroadcast(br);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view ID: the call button opens the notice dialog and the title bar's
		// left button leaves the screen.
		int id = v.getId();
		switch(id) {
		case R.id.phone_call_login:
			openAlertDialog();
			break;
		case R.id.left_btn:
			exit();
			break;
		}
	}
	private void openAlertDialog() {
		// The dialog is built from the dialog1 layout with no spacing around it. Its views are
		// looked up from the inflated view, which works after show because inflation has already
		// happened.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog1, null);
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
		// 对话框的标题
		TextView txtMessage = (TextView) view.findViewById(R.id.title);
		txtMessage.setText("温馨提示");
		// 对话框的内容
		TextView txtchgedpay = (TextView) view.findViewById(R.id.txtchgedpay);
		String str = "专家不能跟专家打电话！";
		txtchgedpay.setText(str);
		// 对话框按钮确定事件
		Button btnOk = (Button) view.findViewById(R.id.btnok);
		btnOk.setText(R.string.ok);
		// 对话框按钮取消事件
		Button btnCancel = (Button) view.findViewById(R.id.btncancel);
		btnCancel.setText(R.string.alert_text_ok);
		// The cancel button is hidden, so only the OK button is reachable, and it just closes the
		// dialog. The exit path on cancel never runs while the button stays hidden.
		btnCancel.setVisibility(View.GONE);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
				dialog.cancel();
			}
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Rebuilding here means the certificate gallery is refreshed every time the screen comes
		// back to the foreground, not only on first creation.
		refreshGallery();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through exit so that the progress dialog is dismissed and the closing
		// animation plays. Returning false still ends the screen, because exit has already called
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	public void exit() {
		// The shared progress dialog is dismissed only while isActive is set; it is dismissed
		// before finish so the dialog does not outlive the screen.
		if(isActive){
			AppContext.progressDialog.dismiss();
		}
		finish();
		// Same fade and hold animation as gotoGalleryDetail, applied right after finish so it
		// takes effect on this transition.
		ActivityCounselorDetail.this.overridePendingTransition(R.anim.fade, R.anim.hold);
	}
}
