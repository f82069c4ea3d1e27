/*
 * Shows one counselor's profile, taken from the "counselor" intent extra, read-only. onCreate
 * reads the Counselor, initView finds the views and wires the return button, the call button and
 * the certificate gallery, and setData fills each text field with a label and a fallback for null
 * values. The list albumUrlList is shared with the gallery's ImageAdapter, and onResume refills it
 * in place from the counselor's certificate image JSON before notifying the adapter. Tapping a
 * gallery item stores its position in requestType and opens ImagePreviewActivity. The call button
 * only shows a notice dialog, and both the back key and the return button leave through exit.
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

/**
 * 专家详情
 */
public class ActivityExpertDetail extends RootActivity implements View.OnClickListener {
	private TextView titlebar_textview_title;
	private ImageButton titlebar_text_return;
	private CircleImageView icon_imageview;
	private TextView nickname_textview, sex_textview, number_textview, identity_textview, more_textview, sex1_textview;
	private TextView fans_textview, age_textview, education_background_textview, rate_textview, city_textview;
	private TextView integral_textview, grade_textview, kingtime_textview, aptitude_textview, certificate_number_textview;
	private TextView add_remove_textview, phone_call_login, institution_textview, profession_textview, occupation_textview;
	private TextView psychological_domain_textview, synopsis_textview, time_textview, duration_textview,hint_photo;
	private TextView registration_time_textview, recently_landed_textview, online_time_textview;
	private TextView hang_phone_textview, miss_rate_textView1, level_textview, count_textview, score_five_textview, percentage_textview;
	private TextView registration_four_textview,percentage2_textview, registration_three_textview, percentage3_textview, registration_two_textview, 
	 percentage4_textview, registration_one_textview, percentage5_textview;
	private ImageView grade_imageview, score_five_imageview, percentage_imageview, 
	score_four_imageview, percentage2_imageview, percentage3_imageview, score_two_imageview, percentage4_imageview, 
	score_one_imageview, percentage5_imageview,level_imageview;
	private ListView advisory_listview;
	/**
	 * Counselor from the intent extra; it must be assigned before initView runs, because
	 * initView's service-time text reads it through getServiceTimeStr.
	 */
	private Counselor selor;
	private DisplayImageOptions options;
	private AlignLeftGallery photo_album_gallery;
	private ImageAdapter albumAdapter;
	private int type;
 	 /**
 	  * The same list instance is handed to ImageAdapter in initView, so buildImageUrls clears and
 	  * refills it rather than replacing it; a new list object would leave the adapter showing the
 	  * old one.
 	  */
 	 private List<String> albumUrlList = new ArrayList<String>(); 
 	 /**
 	  * Parses birthdays as yyyy-MM-dd in getAge, e.g. "1990-05-20".
 	  */
 	 private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  	@Override
 	public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_expert_detail);
		 	selor=(Counselor) getIntent().getSerializableExtra("counselor");
 		// initView must run before setData, since setData writes into the views that initView
 		// looks up.
 		initView();
 		setData();

 	}
 	
 	/**
 	 * Runs from onResume, after onCreate has built albumAdapter. An empty URL list shows the hint
 	 * text and hides the gallery; otherwise the reverse. The adapter is notified in both cases so
 	 * it redraws from the refilled shared list.
 	 */
 	private void refreshGallery() {
		buildImageUrls(selor.getCertificateImgUrls(), albumUrlList);
		if(albumUrlList.size()==0){
			hint_photo.setVisibility(View.VISIBLE);
			photo_album_gallery.setVisibility(View.GONE);
		}else{
		 hint_photo.setVisibility(View.GONE);
		photo_album_gallery.setVisibility(View.VISIBLE);
	   }
	    albumAdapter.notifyDataSetChanged();
	
	}
	
	/**
	 * Replaces urlList's contents with the string list parsed from the urls JSON through
	 * GlobalGSon into StringListResponse. When urls is empty or urlList is null it returns before
	 * clearing, so earlier contents stay; a parse result with a null or empty list leaves urlList
	 * cleared.
	 */
	private void buildImageUrls(String urls, List<String> urlList) {
		if (Tools.isEmpty(urls)||null == urlList)
			return;
		urlList.clear();
		StringListResponse res = GlobalGSon.getInstance().fromJson(urls, StringListResponse.class);
		if(null != res && null != res.getStringList()&&res.getStringList().size()>0) {
			urlList.addAll(res.getStringList());
		}
	}

	/**
	 * Builds the service-hours text. A null open-service flag or null all-day flag counts as true,
	 * so a counselor with neither set shows all-day service; only an explicit false open-service
	 * flag gives the no-service text.
	 */
	private String getServiceTimeStr(){
		boolean serviceStatus = true;
		boolean isOPenAllDay = true;
		
		if(null != selor.getIsOpenService()){
			serviceStatus = selor.getIsOpenService();
		}
		
		
		if (null != selor.getIsAllDay()) {
			isOPenAllDay = selor.getIsAllDay();
		}
		
		String ret;
		if (serviceStatus) {
			if (isOPenAllDay) {
				ret = "全天服务";
			} else {
				String endTime = selor.getServiceEndTime();
				String beginTime = selor.getServiceStartTime();
				// Missing times widen to the whole day: no start becomes 00:00, no end becomes
				// 23:59.
				if (Tools.isEmpty(beginTime)) {
					beginTime = "00:00";
				}
				if (Tools.isEmpty(endTime)) {
					endTime = "23:59";
				}
				// Plain string comparison, which follows clock order for zero-padded HH:mm:
				// "09:00" vs "18:00" is less and uses turnover7, while "22:00" vs "06:00" (or
				// equal times) uses turnover8.
				if(beginTime.compareTo(endTime)<0){
					ret = "" + LogUtils.getStringToHtml(this, R.string.turnover7, beginTime, endTime);
				}else{
					ret = "" + LogUtils.getStringToHtml(this, R.string.turnover8, beginTime, endTime);
				}
			}
		} else {
			ret = "暂不提供服务";
		}
		return ret;
	}
 	public void initView() {
 		
 		time_textview = (TextView) findViewById(R.id.time_textview);
 		// Prefixes the service-time label to the text from getServiceTimeStr; this runs first in
 		// initView, so selor is read here.
 		time_textview .setText("服务时间：".concat(getServiceTimeStr()));
		titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
		// Every branch sets the same title text, whatever the nickname or counselor state.
		if (selor != null) {
			if (selor.getNickName() != null) {
 				titlebar_textview_title.setText("心理咨询师");
			}else{
 				titlebar_textview_title.setText("心理咨询师");
			}
		}else{
 			titlebar_textview_title.setText("心理咨询师");
		}
		
		titlebar_text_return = (ImageButton) findViewById(R.id.left_btn);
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
		kingtime_textview = (TextView) findViewById(R.id.kingtime_textview);

		aptitude_textview = (TextView) findViewById(R.id.aptitude_textview);
		certificate_number_textview = (TextView) findViewById(R.id.certificate_number_textview);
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
		level_imageview=(ImageView) findViewById(R.id.level_imageview);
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
	     // The adapter is given albumUrlList itself, which is what lets refreshGallery update the
	     // gallery by mutating that list.
	     albumAdapter = new ImageAdapter(this, albumUrlList);
	     photo_album_gallery.setAdapter(albumAdapter);
	     photo_album_gallery.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {
		@Override
		public void onItemClick(int position) {
			// The tapped index goes into the requestType field, which gotoGalleryDetail then puts
			// in the intent; the call always passes 0 as the type extra.
			requestType = position;
			gotoGalleryDetail(0);
		}
	});
 	}

	/**
	 * The parameter type shadows the field of the same name. The preview gets the tapped index as
	 * "requestType", the given type and the whole counselor, and opens with the same fade/hold
	 * animation used by exit.
	 */
	private void gotoGalleryDetail(int type){
		Intent i = new Intent(this,ImagePreviewActivity.class);
		i.putExtra("requestType", requestType);
		i.putExtra("type", type);
		i.putExtra("counselor", selor);
		startActivity(i);
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
 	public void setData() {
 		
 		// Head image URL is URL_BASE plus a getFile.action query in the picDir directory naming
 		// the counselor's head image file, loaded with the app-wide display options into the
 		// circular icon.
 		ImageLoader.getInstance()
 		.displayImage(new StringBuilder(WellaRaExpertRequestData.URL_BASE).append("getFile.action?dir=picDir&file=")
 				.append(selor.getHeadImgUrl()).toString(), icon_imageview,
 				AppContext.getInstance().options);
 		if (selor != null) {
 			if (selor.getNickName() != null) {
 				nickname_textview.setText("姓名：" + selor.getNickName());
 			}else{
 				nickname_textview.setText("姓名：" + "无");
 			}
 		}else{
 			nickname_textview.setText("姓名：" + "无");
 		}
 		if (selor != null) {
 			if (selor.getSex() != null) {

 				// Sex code 0 shows male; any other non-null code shows female.
 				sex_textview.setText(selor.getSex() == 0 ? "   (男)" : "   (女)");
 			}else{
 				sex_textview.setText("无");
 			}
 		}else{
 			sex_textview.setText("无");
 		}
 		if (selor != null) {
 			if (selor.getUserId() != null) {
 				// Displayed number is userId offset by 10000, e.g. userId 57 shows 10057; a null
 				// userId shows plain 10000.
 				Long yonghu = (long) 10000;
 				Long str =  (yonghu + selor.getUserId());
 				number_textview.setText("" + str);
 			}else{
 				number_textview.setText("10000");
 			}
 		}else{
 			number_textview.setText("10000");
 		}
 		if (selor != null) {
 			String str = "";
 			String res = "";
 			// Type 0 maps to the counselor title and any other non-null type to the advisor title;
 			// a null type clears the field instead.
 			if (selor.getType() != null && selor.getType()  == 0) {
 				str = "心理咨询师";
			}else{
 				str = "知心顾问";
			}
 			if (selor.getType() != null) {
 				res = str;
 				identity_textview.setText(res);
 			}else{
 				identity_textview.setText("");
 			}
 		}else{
 			identity_textview.setText("");
 		}
 		if (selor != null) {
 			// Credits are shown offset by 100, e.g. 25 credits shows 125; zero credits or no
 			// counselor shows 100.
 			if (selor.getCredits() != 0) {
 				long i = 100;
 			long str = 	i   +selor.getCredits();
 				integral_textview.setText(str + "");
 			}else{
 				integral_textview.setText("100");
 			}
 		}else{
 			integral_textview.setText("100");
 		}
 		if (selor != null) {
 			// A null level falls back to showing level 15.
 			if (selor.getLevel() != null) {
 				grade_textview.setText(selor.getLevel() + "级");
 				
			}else{
				grade_textview.setText("15级");
			}
 		}else{
				grade_textview.setText("15级");
		}
 		if (selor != null) {
 			if (selor.getPrice() != null) {
 				// With a price the call button reads "拨打电话 (price 元/分钟)"; without one it shows
 				// only the call label.
 				phone_call_login.setText("拨打电话" + " ("+selor.getPrice() +"" +" 元/分钟)");
 
 			}else{
 				phone_call_login.setText("拨打电话");
 			}
 		}else{
 			phone_call_login.setText("拨打电话");
 		}
 		if (selor != null) {
 			if (selor.getBirthDay() != null) {
 				// Age comes from getAge, which yields 18 for an empty or unparseable birthday.
 				age_textview.setText("年龄：" + getAge(selor.getBirthDay())+"岁");
 

 			}else{
 				age_textview.setText("年龄：" + "(保密)");
 			}
 		}else{
 			age_textview.setText("年龄：" + "(保密)");
 		}
 	 if (selor.getBachelor() != null) {
 		// Education code 0 through 5 maps from doctorate down to below technical secondary; a code
 		// outside that range leaves the field's layout text unchanged.
 		int i =	Integer.parseInt(selor.getBachelor());
 		if (i == 0) {
 			education_background_textview.setText("学历：" + "博士");
 			
 		}else if (i == 1) {
 			education_background_textview.setText("学历：" + "硕士");
 			
 		}else if (i == 2) {
 			education_background_textview.setText("学历：" + "学士");
 			
 		}else if (i == 3) {
 			education_background_textview.setText("学历：" + "大专");
 			
 		}else if (i == 4) {
 			education_background_textview.setText("学历：" + "中专");
 			
 		}else if (i == 5) {
 			education_background_textview.setText("学历：" + "中专以下");
 			
 		}
 	}else{
 		education_background_textview.setText("学历：" + "无");
 	}

	 
	if (selor != null) {
	if (selor.getLoginTime() != null) {
		// Login time text shown as received; it is overwritten by the same rule again at the end
		// of setData.
		recently_landed_textview.setText(selor.getLoginTime());
		
	}else{
		recently_landed_textview.setText("");
	}
}


	if(selor != null){
			if (selor.getLocation() != null) {
				city_textview.setText("所在城市："+ selor.getLocation());
			}else{
				city_textview.setText("无");
			}
		}else{
				city_textview.setText("无");
			}
	if(selor != null){
		if (selor.getExperienceYear() != null) {
			// Experience code 0 through 4 maps to a year band, from 0-1 years up to over 10; other
			// codes leave the field's layout text unchanged.
			int i = Integer.parseInt(selor.getExperienceYear());
			if (i == 0) {
				kingtime_textview.setText("心理咨询从业时间：" +"0-1年");
				
			}else if (i == 1) {
				kingtime_textview.setText("心理咨询从业时间：" +"1-3年");
				
			}else if (i == 2) {
				kingtime_textview.setText("心理咨询从业时间：" +"3-5年");
				
			}else if (i == 3) {
				kingtime_textview.setText("心理咨询从业时间：" +"5-10年");
				
			}else if (i == 4) {
				kingtime_textview.setText("心理咨询从业时间：" +"10年以上");
			}
		}else{
			kingtime_textview.setText("");
		}
	}else{
		kingtime_textview.setText("");
	}
	if(selor != null){
		if (selor.getIntelligence() != null) {
			String ti=selor.getIntelligence();
			// Qualification "0" is the national level-two certificate and "1" level three; any
			// other non-null string leaves the field's layout text unchanged.
			if(ti.equals("0"))
			 aptitude_textview.setText("专业资质："+ "国家二级心理咨询师");
			else if(ti.equals("1"))
				aptitude_textview.setText("专业资质："+ "国家三级心理咨询师");
		}else{
			aptitude_textview.setText("专业资质：" + "无");
		}
	}else{
		aptitude_textview.setText("专业资质：" + "无");
	}
	if(selor != null){
		if (selor.getCertificateNumber() != null) {
			certificate_number_textview.setText("证书编号：" + selor.getCertificateNumber());
		}else{
			certificate_number_textview.setText("证书编号：" + "无");
		}
	}else{
		certificate_number_textview.setText("证书编号：" + "无");
	}
 	if(selor != null){
			if (selor.getMajor() != null) {
				profession_textview.setText("专业："+ selor.getMajor());
			}else{
				profession_textview.setText("专业：" + "无");
			}
		}else{
				profession_textview.setText("专业：" + "无");
			}
	if(selor != null){
			if (selor.getProfession() != null) {
				occupation_textview.setText("职业："+ selor.getProfession());
			}else{
				occupation_textview.setText("职业：" + "无");
			}
		}else{
				occupation_textview.setText("职业：" + "无");
			}
	if(selor != null){
		if (selor.getSkills() != null) {
			psychological_domain_textview.setText("特长领域：" + selor.getSkills());
		}else{
			psychological_domain_textview.setText("特长领域：" + "无");
		}
	}else{
		psychological_domain_textview.setText("特长领域：" + "无");
	}
if(selor != null){
		if (selor.getSelfIntroduction() != null) {
			// A missing self-introduction shows a stock placeholder sentence instead.
			synopsis_textview.setText(selor.getSelfIntroduction());
		}else{
			synopsis_textview.setText("本人很懒，还没写简介！");
		}
	}else{
		synopsis_textview.setText("本人很懒，还没写简介！");
	}
 			if(selor != null){
 				String res = String.valueOf(selor.getCallMinutes());
 			    if (res != null) {
 			    duration_textview.setText(res + " 分钟");
				}else{
					duration_textview.setText("0" + " 分钟");
				}
 				}else{
					duration_textview.setText("0" + " 分钟");
 				}

			if (selor != null) {
				if (selor != null) {
					// Registration time is shown as the raw string from the counselor.
					registration_time_textview.setText(selor.getRegisterTime());
					
				}
				else{
					registration_time_textview.setText("");
				}
			}else{
				registration_time_textview.setText("");
			}
 			// This sets recently_landed_textview a second time, and this value is the one that
 			// stays. Here it is gated on getLoginTime.
 			if (selor != null) {
 				if (selor.getLoginTime() != null) {
 					recently_landed_textview.setText(selor.getLoginTime());
 					
 				}else{
 					recently_landed_textview.setText("");
 				}
 			}else{
 				recently_landed_textview.setText("");
 			}

 	}
 	private int requestType;

	/**
	 * Returns the age between the parsed birthday and now as computed by Tools.getAge. An empty
	 * string or a ParseException both give 18; the exception's stack trace is printed and
	 * otherwise swallowed.
	 */
	private int getAge(String userTime){
		if(Tools.isEmpty(userTime))
			return 18;
		Date date  = new Date();
		 Date oldDate;
		try {
			oldDate = dateFormat.parse(userTime);
			return Tools.getAge(oldDate, date);
 		} catch (ParseException e) {
 			e.printStackTrace();
		}
		 return 18;
	}
 	@Override
 	public void onClick(View v) {
 		// Dispatches on view id: the call button opens the notice dialog and the title's left
 		// button leaves through exit; other ids do nothing.
 		int id = v.getId();
 		switch (id) {
 		case R.id.phone_call_login:
 			openAlertDialog();
			break;
		case R.id.left_btn:
			exit();
			break;
 		default:
 			break;
 		}
 	}

	/**
	 * Shows a one-button notice that experts cannot call experts. The views are found on the
	 * inflated layout rather than the dialog, so setting their text after show still works. Only
	 * OK is visible and it just cancels the dialog; the hidden cancel button is wired to exit and
	 * then cancel.
	 */
	private void openAlertDialog() {// 弹出对话框
		@SuppressWarnings("deprecation")
		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		View view = LayoutInflater.from(this).inflate(R.layout.dialog1, null);
		// Zero spacing on all four sides lets the custom layout fill the dialog.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
		TextView txttitle = (TextView) view.findViewById(R.id.title);
		txttitle.setText("温馨提示");
		TextView txtchgedpay = (TextView) view.findViewById(R.id.txtchgedpay);

		String str = "";
		str = "专家不能跟专家打电话！";
			txtchgedpay.setText(str);

		Button btnOk = (Button) view.findViewById(R.id.btnok);
		btnOk.setText(R.string.ok);
		Button btnCancel = (Button) view.findViewById(R.id.btncancel);
		btnCancel.setText(R.string.alert_text_ok);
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
	public void onResume() {
		super.onResume();
		// Rebuilds the certificate list each time the screen returns to the foreground, including
		// the first time after onCreate.
		refreshGallery();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exit();
		}else{
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	public void exit() {
		// The progress dialog is a static on AppContext, shared across screens, so it is dismissed
		// here if present before this activity finishes.
		if (AppContext.progressDialog != null) {
			AppContext.progressDialog.dismiss();
		}
		finish();
		// Called after finish so the closing transition uses the fade and hold animations instead
		// of the default.
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

}
