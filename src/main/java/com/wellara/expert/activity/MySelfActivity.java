/*
 * Shows the signed-in counselor's own profile screen and sends taps on its rows to the setting,
 * message, account and withdrawal screens. onCreate restores the profile JSON saved under the
 * "counselor" preference into the shared AppContext.counselor. initView then binds the views,
 * fills each row from that profile and starts the announcement count request. onResume repaints
 * several rows from the same shared profile, refreshes the profile from the server, which replaces
 * and persists it, and counts announcements again. The preview row fetches a preview profile into
 * AppContext.counselor1 under a progress dialog before opening a personal page.
 */
package com.wellara.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.json.GlobalGSon;
import com.common.perference.BasePerference;
import com.common.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.model.BankInfo;
import com.wellara.expert.model.Counselor;
import com.wellara.expert.requests.GetCounselorDeatilPreviewRequest;
import com.wellara.expert.requests.GetNewAnnouncementCountRequest;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.CircleImageView;

/**
 * Acts as its own click listener: onClick dispatches on the view id of the title-bar button and of
 * every row layout registered in initView.
 */
public class MySelfActivity extends RootActivity implements View.OnClickListener {
	
	private ImageButton titlebar_btn_ok;
	private TextView titlebar_textview_title;
	private CircleImageView icon_imageview;
	private TextView phone_textview,sex_textview,nickname_textview,number_textview,identity_textview,integral_textview,grade_textview,information_textview;
	private TextView price_textview,service_time_textview,appointment_time_textview,subsidiary_accounts_textview,withdraw_deposit_textview,basic_data_textview;
	private TextView search_record_textview,publicity_textview;
	/**
	 * Last counselor detail response, written by both detail requests; its getCounselor() is
	 * copied into either the shared profile or the preview profile.
	 */
	private GetCounselorDeatilPreviewRequest.CounselorDetailsResponse resUser;
	/**
	 * Holds the detail request in flight. Each launch replaces it, and each callback clears it
	 * only on success.
	 */
	private GetCounselorDeatilPreviewRequest getCounselorDeatilRequest ;
	private String balance; //余额
	private BankInfo bi;
	/**
	 * Raw profile JSON read in onCreate from the same preference key that the detail callback
	 * writes.
	 */
	private String myStr;
	private LinearLayout information_layout,price_layout,service_time_layout,appointment_time_layout,subsidiary_accounts_layout,withdraw_deposit_layout,basic_data_layout,search_record_layout,publicity_layout,introduce_linearlayout;
	private GetNewAnnouncementCountRequest getNewAnnouncementCountRequest;
	private GetNewAnnouncementCountRequest.CountResponse res;
	/**
	 * New and total announcement counts as text. They stay "0" until a count response arrives, and
	 * the new count picks the string resource used in that callback.
	 */
	private String totalstr="0",newstr="0";
	/**
	 * Announcement cursor, read from preferences keyed by the user id, so each account keeps its
	 * own position.
	 */
	private String lasttime,lastid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself);
		
		// The cached profile must be restored before initView, because every row there reads
		// AppContext.counselor.
		myStr = BasePerference.getInstance().getString("counselor", "");
		AppContext.counselor = GlobalGSon.getInstance().fromJson(myStr, Counselor.class);
		
		initView();
		
	};
	
	/**
	 * Builds the service-time text from the shared profile. A null open-service or all-day flag
	 * counts as true, so a profile without either flag shows all-day service.
	 */
	private String getServiceTimeStr() {
		boolean isOPenService = true; // 是否开启服务
		boolean isOPenAllDay = true; // 是否全天服务
		String ret = "";

		if (AppContext.counselor.getIsOpenService() != null)
			isOPenService = AppContext.counselor.getIsOpenService();
		if (AppContext.counselor.getIsAllDay() != null)
			isOPenAllDay = AppContext.counselor.getIsAllDay();

		if (isOPenService) {
			if (isOPenAllDay)
				ret = "全天服务";
			else {
				String endTime = AppContext.counselor.getServiceEndTime();
				String beginTime = AppContext.counselor.getServiceStartTime();
				// Empty times fall back to the whole day, 00:00 to 23:59.
				if(Tools.isEmpty(beginTime)){
					beginTime = "00:00";
				}
				if(Tools.isEmpty(endTime)){
					endTime = "23:59";
				}
				// Compares the HH:mm strings lexicographically, which orders zero-padded times
				// correctly. 09:00 to 18:00 gives a negative result and uses turnover7, while
				// 22:00 to 06:00, or equal times such as 08:00 to 08:00, use turnover8.
				if (beginTime.compareTo(endTime) < 0)
					ret += LogUtils.getStringToHtml(this,R.string.turnover7, beginTime, endTime);
				else
					ret += LogUtils.getStringToHtml(this,R.string.turnover8, beginTime, endTime);
			}
		} else
			ret = "暂不提供服务";
		return ret;
	}
	
	/**
	 * Binds every view and fills each row once from AppContext.counselor. onResume later repaints
	 * the avatar, price, service time, sex and nickname rows, so a change to how those rows read
	 * has to be made in both places.
	 */
	public void initView(){
		titlebar_btn_ok = (ImageButton) findViewById(R.id.right_btn);
		titlebar_btn_ok.setVisibility(View.VISIBLE);
		titlebar_btn_ok.setOnClickListener(this);
		
		titlebar_textview_title =(TextView) findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText(R.string.my);
		
		phone_textview =(TextView) findViewById(R.id.phone_textview);
		
        information_layout = (LinearLayout) findViewById(R.id.information_layout);
        price_layout = (LinearLayout) findViewById(R.id.price_layout);
        service_time_layout = (LinearLayout) findViewById(R.id.service_time_layout);
        appointment_time_layout = (LinearLayout) findViewById(R.id.appointment_time_layout);
        subsidiary_accounts_layout = (LinearLayout) findViewById(R.id.subsidiary_accounts_layout);
        withdraw_deposit_layout = (LinearLayout) findViewById(R.id.withdraw_deposit_layout);
        basic_data_layout = (LinearLayout) findViewById(R.id.basic_data_layout);
        search_record_layout = (LinearLayout) findViewById(R.id.search_record_layout);
        publicity_layout =(LinearLayout) findViewById(R.id.publicity_layout);
        introduce_linearlayout = (LinearLayout) findViewById(R.id.introduce_linearlayout);
		
        // All rows share this activity as listener, so a new row needs both a registration here
        // and a case in onClick.
        information_layout.setOnClickListener(this);
        price_layout.setOnClickListener(this);
        service_time_layout.setOnClickListener(this);
        appointment_time_layout.setOnClickListener(this);
        subsidiary_accounts_layout.setOnClickListener(this);
        withdraw_deposit_layout.setOnClickListener(this);
        basic_data_layout.setOnClickListener(this);
        search_record_layout.setOnClickListener(this);
        publicity_layout.setOnClickListener(this);
        introduce_linearlayout.setOnClickListener(this);
		
		// The avatar URL appends the stored head image file name to the server's getFile.action
		// path under picDir.
		icon_imageview = (CircleImageView) findViewById(R.id.icon_imageview);
		 /************ 加载网络图片 **************/
		ImageLoader.getInstance().displayImage(WellaRaExpertRequestData.URL_BASE+"getFile.action?dir=picDir&file="+AppContext.counselor.getHeadImgUrl(), icon_imageview,AppContext.getInstance().options);
		
		nickname_textview=(TextView) findViewById(R.id.nickname_textview);
		// Type 0 formats the nickname with turnover19 and any other type with turnover24. A
		// missing nickname or a missing profile shows 无 instead.
		if(null != AppContext.counselor){
			if(AppContext.counselor.getType()==0){
				if( null != AppContext.counselor.getNickName()){
					nickname_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover19, AppContext.counselor.getNickName()));
				}else {
					nickname_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover19, "无"));
				}
			}else{
				if(AppContext.counselor.getNickName()!= null ){
					nickname_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover24, AppContext.counselor.getNickName()));
				}else {
					nickname_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover24, "无"));
				}
			}
		}else { 
			nickname_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover19, "无"));
		}
		
		sex_textview =(TextView) findViewById(R.id.sex_textview);
		if(AppContext.counselor != null){
        	if(AppContext.counselor.getSex()!=null){
        		// Sex 0 shows male, and any other non-null value shows female.
        		sex_textview.setText(AppContext.counselor.getSex()==0?"(男)":"(女)");
        	}else{
        		sex_textview.setText("性别：无");
        	}
        }else{
    		sex_textview.setText("性别：无");
        }
		
		
		// The user name is shown in the phone row through turnover23; without it the row is left
		// empty.
		if(AppContext.counselor!=null){
			if(AppContext.counselor.getUserName()!=null){
				phone_textview.setText(LogUtils.getStringToHtml(this, R.string.turnover23, AppContext.counselor.getUserName()));
			}
			else{
				phone_textview.setText("");
			}
		}else{
			phone_textview.setText("");
		}
	    
		number_textview = (TextView) findViewById(R.id.number_textview);
		if(null != AppContext.counselor){
			if(AppContext.counselor.getUserId()!=null){
				// The displayed number is the user id offset by 10000, so user id 42 shows 10042.
				Long userNumber = 10000L+AppContext.counselor.getUserId();
				number_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover20, userNumber+""));
			}else {
				number_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover20, "无"));
			}
		}else { 
			number_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover20, "无"));
		}
		
		identity_textview =(TextView) findViewById(R.id.identity_textview);
		if(null != AppContext.counselor){
			String typeName ;
			if(AppContext.counselor.getType()==0){
				typeName="心理咨询师";
			}else {
				typeName="知心顾问";
			}
			// typeName is only shown when the type is non-null; otherwise the row reads 无.
			if(AppContext.counselor.getType() != null){
				identity_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover21, typeName));
			}else {
				identity_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover21, "无"));
			}
		}else { 
			identity_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover21, "无"));
		}
		
		
		integral_textview =(TextView) findViewById(R.id.integral_textview);
		if(null != AppContext.counselor){
			// Displayed points are the credits plus 100, so 35 credits show 135. Zero credits show
			// the literal "100", the same value the sum would give.
			if(AppContext.counselor.getCredits()!=0){
				long integralValue =100+AppContext.counselor.getCredits();
				integral_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover22, integralValue));
			}else {
				integral_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover22, "100"));
			}
		}else { 
			integral_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover22, "100"));
		}
		
		
		grade_textview =(TextView) findViewById(R.id.grade_textview);
		if(AppContext.counselor!=null){
			// A missing level falls back to showing level 15.
			if(AppContext.counselor.getLevel()!=null){
				grade_textview.setText("等级："+ AppContext.counselor.getLevel()+"级");
			}else {
				grade_textview.setText("等级：15级");
			}
		}else { 
			grade_textview.setText("等级：15级");
		}
        
		
		information_textview =(TextView) findViewById(R.id.information_textview);
		// Reads this user's announcement cursor, using the defaults given here when none has been
		// stored, and requests the count with direction 0.
		lasttime = BasePerference.getInstance().getString("announcementLastTime" + AppContext.counselor.getUserId(),"0000-00-00 00:00:00");
		lastid = BasePerference.getInstance().getString("announcementLastId" + AppContext.counselor.getUserId(),"-1");
		launchGetNewAnnouncementCountRequest(lasttime,lastid, ""+AppContext.counselor.getUserId(), 0);
		
		
		price_textview = (TextView)findViewById(R.id.price_textview);
		// Only the fallback price differs by type: 2.00 for type 0 and 1.00 otherwise. A stored
		// price is shown through turnover1 either way.
		if(AppContext.counselor.getType()==0){
			if(AppContext.counselor!=null){
				if(AppContext.counselor.getPrice()!=null){
					price_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover1, AppContext.counselor.getPrice()));
				}else {
					price_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover1, 2.00));
				}
			}else { 
				price_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover1, 2.00));
			}
		}else{
			if(AppContext.counselor!=null){
				if(AppContext.counselor.getPrice()!=null){
					price_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover1, AppContext.counselor.getPrice()));
				}else {
					price_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover1, 1.00));
				}
			}else { 
				price_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover1, 1.00));
			}
		}
		
		service_time_textview = (TextView)findViewById(R.id.service_time_textview);
		service_time_textview.setText(getServiceTimeStr());
		
		subsidiary_accounts_textview    = (TextView)findViewById(R.id.subsidiary_accounts_textview);
		
		withdraw_deposit_textview = (TextView)findViewById(R.id.withdraw_deposit_textview);
		if(AppContext.counselor!=null){
			if(AppContext.counselor.getProfit()!=null){
				// Profit is rounded by Tools.getDoubleRound before display, and a missing profit
				// shows 0.
				String profitStr = Tools.getDoubleRound(AppContext.counselor.getProfit());
				withdraw_deposit_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover16, profitStr));
			}else {
				withdraw_deposit_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover16, 0));
			}
		}else { 
			withdraw_deposit_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover16, 0));
		}
		
	}

	/**
	 * Finishes first and then overrides the pending transition, so the closing screen slides out
	 * with out_to_right.
	 */
	public void exit() {
		finish();
		this.overridePendingTransition(0, R.anim.out_to_right);
	}
	
	
	/**
	 * Starts an announcement count request and, on a valid CountResponse, writes the new and total
	 * counts into the information row.
	 */
	private  void launchGetNewAnnouncementCountRequest(String lasttime, String lastid, String createUserId, int direction) {
		getNewAnnouncementCountRequest = new GetNewAnnouncementCountRequest(lasttime,
				lastid, createUserId, direction);
		getNewAnnouncementCountRequest.StartRequest(new IResponseListener() {

			@Override
			public void onRequestComplete(BaseResponse response) {
				// A failed response, empty data, or data of another type only toasts the server
				// message. The request field and the counts then keep their previous values.
				if (!response.isSuccess() || null == response.getData()
						|| !(response.getData() instanceof GetNewAnnouncementCountRequest.CountResponse)) {
					LogUtils.popupToastCenter(MySelfActivity.this,response.getMsg());
					return;
				}
				getNewAnnouncementCountRequest = null;
				res = (GetNewAnnouncementCountRequest.CountResponse) response.getData();
				newstr = res.getNewCount()+"";
				totalstr =res.getTotalCount()+"";
				// Picks turnover14a when there are no new announcements and turnover14 otherwise;
				// both are formatted with the new and total counts.
				if(newstr.equals("0")){
					information_textview.setText(LogUtils.getStringToHtml(MySelfActivity.this,R.string.turnover14a,newstr,totalstr));
				}else {
					information_textview.setText(LogUtils.getStringToHtml(MySelfActivity.this,R.string.turnover14,newstr,totalstr));
				}
			}

		});
	}
	
	/**
	 * Repaints the rows that other screens can change, using the current shared profile, then
	 * requests the profile and the announcement count again. On first launch this follows
	 * initView, so the announcement count is requested from both.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		/************ 加载网络图片 **************/
		ImageLoader.getInstance().displayImage(WellaRaExpertRequestData.URL_BASE+"getFile.action?dir=picDir&file="+AppContext.counselor.getHeadImgUrl(), icon_imageview,AppContext.getInstance().options);
    	// Unlike initView, this formats the price directly with the 元/分钟 suffix rather than
    	// through turnover1.
    	price_textview.setText(AppContext.counselor.getPrice()+"元/分钟");
    	service_time_textview.setText(getServiceTimeStr());
    	
    	if(AppContext.counselor!=null){
			if(AppContext.counselor.getSex()!=null){
				sex_textview.setText(AppContext.counselor.getSex()==0?"(男)":"(女)");
			}else{
				// Unknown sex reads 保密 here, while initView writes 无.
				sex_textview.setText("性别：保密");
			}
		}else{
			sex_textview.setText("性别：保密");
		}
    	
    	if(null != AppContext.counselor){
			if(AppContext.counselor.getType()==0){
				if( null != AppContext.counselor.getNickName()){
					nickname_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover19, AppContext.counselor.getNickName()));
				}else {
					nickname_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover19, "无"));
				}
			}else {
				if(AppContext.counselor.getNickName()!= null ){
					nickname_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover24, AppContext.counselor.getNickName()));
				}else {
					nickname_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover24, "无"));
				}
			}
		}else { 
			nickname_textview.setText(LogUtils.getStringToHtml(this,R.string.turnover19, "无"));
		}
    	
    	// The profile refresh passes isPreview false, so its result replaces AppContext.counselor.
    	// The rows painted above still show the profile from before this reply.
    	launchGetCounselorDeatilRequest(""+AppContext.counselor.getUserId(),false);
    	
    	lasttime = BasePerference.getInstance().getString("announcementLastTime" + AppContext.counselor.getUserId(),"0000-00-00 00:00:00");
		lastid = BasePerference.getInstance().getString("announcementLastId" + AppContext.counselor.getUserId(),"-1");
    	launchGetNewAnnouncementCountRequest(lasttime,lastid, ""+AppContext.counselor.getUserId(), 0);
	}
	
	/**
	 * Fetches the non-preview profile. Only the withdrawal row is repainted from the reply; the
	 * other rows wait for the next onResume.
	 */
	private void launchGetCounselorDeatilRequest(String userId, boolean isPreview) {
		getCounselorDeatilRequest = new GetCounselorDeatilPreviewRequest(userId, isPreview);
		getCounselorDeatilRequest.StartRequest(new IResponseListener() {
			@Override
            public void onRequestComplete(BaseResponse response) {
                if (response.isSuccess() && null != response.getData() ) {
                	if (response.getData() instanceof GetCounselorDeatilPreviewRequest.CounselorDetailsResponse) {
                		getCounselorDeatilRequest = null;
                		resUser = (GetCounselorDeatilPreviewRequest.CounselorDetailsResponse) response.getData();
                		// Success with a profile replaces the shared profile and persists it, so onCreate
                		// restores it next time. A failed request, or one without a profile, is ignored
                		// and the previous profile stays in use.
                		if(null != resUser.getCounselor()){
                		AppContext.counselor = resUser.getCounselor();
                    	String json = GlobalGSon.getInstance().toJson(resUser.getCounselor());
        				BasePerference.getInstance().save("counselor",json);
                		}
        				    				
        				// The withdrawal amount is repainted from the newly stored profile.
        				if(null != resUser.getCounselor()){
        					String profitStr = Tools.getDoubleRound(AppContext.counselor.getProfit());
        					withdraw_deposit_textview.setText(LogUtils.getStringToHtml(MySelfActivity.this,R.string.turnover16, profitStr));
        				}
                	}
                }
            }
        });
	}
	
	/**
	 * Fetches the preview profile into AppContext.counselor1 and the counselor1 preference, closes
	 * the progress dialog, and opens the personal page that matches the signed-in counselor's
	 * type.
	 */
	private void launchGetCounselorDeatilReviewRequest(String userId, boolean isPreview) {
		getCounselorDeatilRequest = new GetCounselorDeatilPreviewRequest(userId, isPreview);
		getCounselorDeatilRequest.StartRequest(new IResponseListener() {
            @Override
            public void onRequestComplete(BaseResponse response) {
            	if (response.isSuccess() && null != response.getData()
            			&& response.getData() instanceof GetCounselorDeatilPreviewRequest.CounselorDetailsResponse) {
                		getCounselorDeatilRequest = null;
                		resUser = (GetCounselorDeatilPreviewRequest.CounselorDetailsResponse) response.getData();
                		// The preview profile is kept apart from AppContext.counselor, so
                		// previewing leaves the editable profile unchanged.
                		AppContext.counselor1 = resUser.getCounselor();
                    	String json = GlobalGSon.getInstance().toJson(resUser.getCounselor());
        				BasePerference.getInstance().save("counselor1",json);
					
						// Called on both the success and failure paths, pairing with
						// showDialog(MY_RUN_DIALOG) issued before the request in onClick.
						showDialog(MSG_MISSDIALOG);	
						if(null != resUser.getCounselor()){	
	        				// The page is chosen by the type of AppContext.counselor, not of the
	        				// preview profile. Type 0 opens ActivityExpertpPersonal and other
	        				// types open ActivityCounselorPersonal, both with extra type 1.
	        				if(AppContext.counselor.getType()==0){
	        					//传值类型1 表示预览
	        					Intent i1 = new Intent();
	        					i1.setClass(MySelfActivity.this, ActivityExpertpPersonal.class);
	        					i1.putExtra("type", 1);
	        					i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	        					// setFlags replaces the flags added on the line above. Both set
	        					// CLEAR_TOP, so the intent ends up with that flag alone.
	        					i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	        					startActivity(i1);  
	        					overridePendingTransition(R.anim.out_to_left, 0);
	        					
	        				}else {
	        					Intent i1 = new Intent();
	        					i1.setClass(MySelfActivity.this, ActivityCounselorPersonal.class);
	        					i1.putExtra("type", 1);
	        					i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	        					i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	        					startActivity(i1);  
	        					overridePendingTransition(R.anim.out_to_left, 0);
	        					
	        				}
        				}
				}else{
                    // On failure the dialog closes and the server message is toasted.
                    showDialog(MSG_MISSDIALOG);
					LogUtils.popupToastCenter( 
							MySelfActivity.this,
							response.getMsg());
                }
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.introduce_linearlayout://点击拖转到专家的个人主页，即专家的预览页面
			// The progress dialog shown here is closed in either branch of the preview callback.
			showDialog(MY_RUN_DIALOG);
			launchGetCounselorDeatilReviewRequest(""+AppContext.counselor.getUserId(), true);	
			break;
		case R.id.information_layout:
			Intent message = new Intent();
			message.setClass(MySelfActivity.this, ActivityMessage.class);
			startActivity(message);
			overridePendingTransition(R.anim.out_to_left, 0);
			break;
		case R.id.price_layout:
			// The price row text is passed as the value extra exactly as displayed, with its
			// formatting; request code 1 marks this launch.
			String price = price_textview.getText().toString();
			Intent i1 = new Intent();
			i1.setClass(MySelfActivity.this, ActivityPricesetting.class);
			i1.putExtra("value", price);
			startActivityForResult(i1, 1);
			overridePendingTransition(R.anim.out_to_left, 0);
			break;
		case R.id.service_time_layout:
			Intent TimeS= new Intent();
			TimeS.setClass(MySelfActivity.this, ActivityTimeSetting.class);
			startActivity(TimeS);
			overridePendingTransition(R.anim.out_to_left, 0);
			break;
		case R.id.subsidiary_accounts_layout:
			Intent i4 = new Intent();
			i4.setClass(MySelfActivity.this, ActivityAccountsDetailList.class);
			startActivity(i4);
			overridePendingTransition(R.anim.out_to_left, 0);
			break;
		case R.id.withdraw_deposit_layout:
			// balance is captured as text before the null check, and it is the value handed to
			// both the withdrawal screen and the bank info screen.
			balance = AppContext.counselor.getProfit()+"";
			if(AppContext.counselor.getProfit()!=null){
				// The three tests reduce to a profit below 200: 150.5 toasts and returns, while
				// 200 or more goes on.
				if(AppContext.counselor.getProfit()<0 || AppContext.counselor.getProfit()==0 || (AppContext.counselor.getProfit()<200)){
					LogUtils.popupToastCenter( MySelfActivity.this,"账户余额小于200元时，不能提现");
					return;
				}
				// With bank info present the withdrawal screen opens. Without it, a toast asks for
				// card details and the bank info screen opens with type "1".
				if(null != AppContext.counselor.getBankInfo()){
					Intent i5 = new Intent();
					i5.setClass(MySelfActivity.this, ActivityWithdrawDeposit.class);
					i5.putExtra("balance", balance);
					i5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
					i5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					startActivity(i5);
					overridePendingTransition(R.anim.out_to_left, 0);
				}else {
					LogUtils.popupToastCenter( MySelfActivity.this,"您还没有填写银行卡信息，请填写...");
					Intent i5 = new Intent();
					i5.setClass(MySelfActivity.this, ActivityBankInfo.class);
					i5.putExtra("balance", balance);
					i5.putExtra("type", "1");//提现过来的
					i5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
					i5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					startActivity(i5);
					overridePendingTransition(R.anim.out_to_left, 0);
				}
			}else{
				// A missing profit only resets the row to a zero balance.
				withdraw_deposit_textview.setText("余额：0 元");
			}
			break;
		case R.id.basic_data_layout:
			Intent basic = new Intent();
		    basic.setClass(MySelfActivity.this, ActivityBasicData.class);
			startActivity(basic);
			overridePendingTransition(R.anim.out_to_left, 0);
			break;
		case R.id.search_record_layout:
			// Search records only toasts a message; no screen opens.
			LogUtils.popupToastCenter(MySelfActivity.this,"开发中...");
			break;
		case R.id.publicity_layout:
			Intent publicity = new Intent();
			publicity.setClass(MySelfActivity.this, ActivityPublicity.class);
			startActivity(publicity);
			overridePendingTransition(R.anim.out_to_left, 0);
			break;
		case R.id.right_btn:
			Intent i = new Intent();
			i.setClass(MySelfActivity.this, ActiviitySetting.class);
			startActivity(i);
			// The settings button passes 0 as the enter animation, the reverse of the other rows.
			overridePendingTransition(0, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

}
