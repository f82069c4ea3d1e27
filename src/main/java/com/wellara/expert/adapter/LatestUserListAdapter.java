/*
 * Shows the expert's users as list rows (login time, nickname, sex, age, location and avatar), or
 * a single prompt row when the list is null or empty. The prompt depends on AppContext.counselor's
 * current status, and its clickable tail starts a counselor-detail preview request. On success
 * that request stores the counselor in AppContext.counselor1 and in preferences as JSON, then
 * opens the expert or counselor personal page according to AppContext.counselor's type. Tapping a
 * user row shows a progress dialog and opens the user detail page for that row's User. The host
 * Context must be an Activity because every navigation casts it to one.
 */
package com.wellara.expert.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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
import com.wellara.expert.activity.ActivityCounselorPersonal;
import com.wellara.expert.activity.ActivityExpertpPersonal;
import com.wellara.expert.activity.ActivityLinKman;
import com.wellara.expert.activity.ActivityUserDetails;
import com.wellara.expert.activity.RootActivity;
import com.wellara.expert.model.User;
import com.wellara.expert.requests.GetCounselorDeatilPreviewRequest;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LatestUserListAdapter extends BaseAdapter{
	
	public  static final   int       MY_RUN_DIALOG            = 1000;
	public  static final   int       MSG_MISSDIALOG           = 1001;
	private static final   String    Activity                 = null;
	/**
	 * Defaults to false, and while false getCount returns 0 whatever the list holds, so
	 * setNeedShow(true) must be called before any row appears.
	 */
	private boolean                  needShow;
	private List<User>          	 list;
	private RootActivity             rootActivity;
	
	private Context                  context;
	/**
	 * Used only by getAge to parse birthdays in yyyy-MM-dd form.
	 */
	private final SimpleDateFormat   dateFormat =new SimpleDateFormat("yyyy-MM-dd");
	private User 				     user;
	
	/**
	 * Holds the in-flight preview request and is set to null once a successful response arrives;
	 * resUser keeps the last successful response.
	 */
	private GetCounselorDeatilPreviewRequest getCounselorDeatilRequest;
	private GetCounselorDeatilPreviewRequest.CounselorDetailsResponse resUser;
	/**
	 * Span and click listener that forwards clicks to the wrapped listener and turns off
	 * underlining, so the linked text shows only its colour.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener clickListener) {
          mListener = clickListener;
        }
      
       public  void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
       }
       
        @Override
        public void onClick(View v) {
         mListener.onClick(v);
        }
     }
	
	public LatestUserListAdapter(Context context,List<User> list ){
		this.context=context;
		this.list   = list;
	}
	
	public void setNeedShow(boolean needShow){
		this.needShow=needShow;
	}

	public List<User> getList() {
		return list;
	}

	public void setList(List<User> list) {
		this.list = list;
	}

	/**
	 * With needShow true, a null or empty list still gives 1 so the prompt row can be drawn, and a
	 * list of 3 gives 3.
	 */
	@Override
	public int getCount() {
		if (!needShow){
			return 0;
		} else{
			if(list==null||list.size()<=0)
				return 1;
			else
				return list.size();
		}
	}
	/**
	 * For the prompt row this returns an empty String, so callers must not assume the item is a
	 * User.
	 */
	@Override
	public Object getItem(int position) {
		if (list == null || list.size() == 0) {
			return "";
		} else {
			return list.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	
	/**
	 * Builds the prompt text with a blue, clickable range; a click does nothing unless
	 * AppContext.counselor is set, and otherwise requests that counselor's detail in review mode.
	 */
	private SpannableString  getClickableSpan(){
		View.OnClickListener clickListener= new View.OnClickListener() { 
        	 public void onClick(View v) {   
        		 if (AppContext.counselor != null) {
        			 launchGetCounselorDeatilReviewRequest(AppContext.counselor.getUserId()+"",true);
        		 }
        	 }
        	}; 
		//您还没有完成专家身份审核，客户无法看到您，请先成为专家!
		SpannableString    spanableInfo = new SpannableString("您还没有完成专家身份审核，客户无法看到您，请先成为专家!");  
		// only the trailing part of the message is highlighted and clickable
		int start=21;
		// The range runs from index 21 to the end of the text, so the whole tail of the message
		// reacts to taps.
		int end=spanableInfo.length();
		spanableInfo.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		spanableInfo.setSpan(new Clickable(clickListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		return spanableInfo;
	}
	
	/**
	 * Opens the expert personal page with type 1; setFlags replaces the flags set by addFlags,
	 * leaving only CLEAR_TOP, and the transition call needs context to be an Activity.
	 */
	private void goExpertpPersonal(){
	      	Intent  intent=new Intent();
      	  	intent.setClass(context, ActivityExpertpPersonal.class);
      	  	intent.putExtra("type", 1);
      	  	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      	  	context.startActivity(intent);
      	   	((Activity)context).overridePendingTransition(R.anim.out_to_left, 0);
	}
	
	/**
	 * Same as goExpertpPersonal but opens the counselor personal page.
	 */
	private void goCounselorPersonal(){
	      	Intent  intent=new Intent();
    	  	intent.setClass(context, ActivityCounselorPersonal.class);
    	  	intent.putExtra("type", 1);
    	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
    	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	  	context.startActivity(intent);
    	   	((Activity)context).overridePendingTransition(R.anim.out_to_left, 0);
	}
	
	/**
	 * The response must be successful and carry a CounselorDetailsResponse; any other result only
	 * shows its message as a centred toast.
	 */
	private  void launchGetCounselorDeatilReviewRequest(String userID,boolean isReview){
		getCounselorDeatilRequest = new GetCounselorDeatilPreviewRequest(userID,isReview);
	      getCounselorDeatilRequest.StartRequest(new IResponseListener() {
	         @Override
	         public void onRequestComplete(BaseResponse response) {
	            if (response.isSuccess() && response.getData() != null && response.getData() instanceof GetCounselorDeatilPreviewRequest.CounselorDetailsResponse) {
	               getCounselorDeatilRequest = null;
	               resUser = (GetCounselorDeatilPreviewRequest.CounselorDetailsResponse) response.getData();
	               // The counselor is cached and saved under the key counselor1 before the null
	               // check, so both steps run even when the response holds no counselor.
	               AppContext.counselor1=resUser.getCounselor();
	               String  counselor1Json = GlobalGSon.getInstance().toJson(resUser.getCounselor());
	               BasePerference.getInstance().save("counselor1", counselor1Json);
	        	   if(resUser.getCounselor() !=null){
	        	       // The page is chosen from AppContext.counselor's type, not from the fetched
	        	       // counselor: 0 opens the expert page, any other value the counselor page.
	        	       if(AppContext.counselor.getType()==0){
	        	    	   goExpertpPersonal();
	        	       }else{
	        	    	   goCounselorPersonal();
	        	       }
	        	    }
	            }else{
	            	LogUtils.popupToastCenter(context, response.getMsg());
	            }
	         }
	      });
	}
	
	
	/**
	 * The prompt row is inflated fresh on every call; for a user row, the position is recorded in
	 * the Holder so the shared click listener can find its User.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (list == null || list.size() == 0) {
			convertView   =  LayoutInflater.from(context).inflate(R.layout.commom, null);
			// No counselor, or a status of 0, shows the clickable prompt; any other status shows
			// the waiting text; a null status leaves the layout's own text.
			if(AppContext.counselor!=null){
				if(AppContext.counselor.getCurrentStatus()!=null){
						if(AppContext.counselor.getCurrentStatus()==0){
							 TextView ywz=(TextView) convertView.findViewById(R.id.textView1);
							 ywz.setText("您还没有完成专家身份审核，客户无法看到您，请先成为专家!");
							 // The span replaces the plain text set just before, and
							 // LinkMovementMethod is needed for the span to receive taps.
							 ywz.setText(getClickableSpan());
							 ywz.setMovementMethod(LinkMovementMethod.getInstance());
						}else{
							TextView  ywz=(TextView) convertView.findViewById(R.id.textView1);
							ywz.setText("如果用户给您打电话或加您为好友，则会显示在这里。您现在还没有客户。耐心等待客户上门吧!");
						}
				}
			} else{
				TextView  ywz=(TextView) convertView.findViewById(R.id.textView1);
				ywz.setText("您还没有完成专家身份审核，客户无法看到您，请先成为专家!");
				ywz.setText(getClickableSpan());
				ywz.setMovementMethod(LinkMovementMethod.getInstance());
			}
		} else {
			// A recycled view is reused only when it is a LinearLayout; anything else is replaced
			// by a newly inflated user_item with a new Holder in its tag.
			if (convertView == null || !(convertView instanceof LinearLayout) ) {
				convertView = LayoutInflater.from(context).inflate(R.layout.user_item, null);
				AbsListView.LayoutParams ll = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
				
				convertView.setLayoutParams(ll);
				holder = new Holder();
				holder.nickname = (TextView) convertView.findViewById(R.id.nickname_textview);
				holder.Time 	= (TextView) convertView.findViewById(R.id.time_textview);
				holder.sex 		= (TextView) convertView.findViewById(R.id.sex_textview);
				holder.address 	= (TextView) convertView.findViewById(R.id.address_textview);
				holder.age 		= (TextView) convertView.findViewById(R.id.age_textview);
				holder.igv 		= (CircleImageView) convertView.findViewById(R.id.contactlistview_imgview_head);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			User cellData = list.get(position);
			holder.index = position;
			
			// The login time is parsed with seconds and written back without them and with a
			// two-digit year; if parsing fails the time text is left empty.
			SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    Date dDate = null;
			try {
				dDate = sformat.parse(cellData.getLoginTime());
			} catch (ParseException e) {e.printStackTrace();}
		    SimpleDateFormat outformat = new SimpleDateFormat("yy-MM-dd HH:mm");  
		    String reTime = dDate != null ? outformat.format(dDate) : "";
		    holder.Time.setText(reTime);
			if(cellData.getNickName()!=null){
				holder.nickname.setText(cellData.getNickName());
			}else{
				holder.nickname.setText("匿名");
			}
			
			if(cellData.getSex()!=null){
				holder.sex.setText(cellData.getSex()==0?"性别：男":"性别：女");
			}else{
				holder.sex.setText("性别：男");
			}
			
			// This block overrides the one above: 0 gives male, 1 female, 2 or null gives none,
			// and any other value keeps the earlier female text.
			if(cellData.getSex()!=null){
				if(cellData.getSex()==0){
					 holder.sex.setText("性别：男");
				}else if(cellData.getSex()==1){
					 holder.sex.setText("性别：女");
				}else if(cellData.getSex()==2){
					 holder.sex.setText("性别：无");
				}
			}else{
				 holder.sex.setText("性别：无");
			}
			
			if(cellData.getBirthDay()!=null){
				// getAge gives 18 when the birthday is empty or cannot be parsed.
				holder.age.setText("年龄："+ getAge(cellData.getBirthDay())+" 岁");
			}else{
				holder.age.setText("年龄：无");
			}
			
			if(cellData.getLocation()!=null){
				holder.address.setText("地址："+cellData.getLocation());
			}else{
				holder.address.setText("地址：无");
			}
			
			// The avatar URL is the request base plus a getFile query naming the user's head image
			// file in the picture directory.
			ImageLoader.getInstance().displayImage(WellaRaExpertRequestData.URL_BASE + "getFile.action?dir=picDir&file="+cellData.getHeadImgUrl(),
					holder.igv,AppContext.getInstance().options);
			convertView.setClickable(true);
			// All rows share one listener, which finds its User through the Holder tag.
			convertView.setOnClickListener(listener);
		}
		return convertView;
	}
	
	/**
	 * Returns Tools.getAge between the parsed birthday and now, or the default 18 when the string
	 * is empty or parsing fails.
	 */
	private int getAge(String age){
		int des=18;
		if(!Tools.isEmpty(age)){
			Date date=new Date();
			Date oldDate;
			try {
				oldDate = dateFormat.parse(age);
				des=Tools.getAge(oldDate, date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		return des;
	}
	
	/**
	 * Shows a non-cancelable, indeterminate dialog kept in AppContext.progressDialog, then opens
	 * the detail page; a view without a Holder tag is ignored.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			Holder holder = (Holder) v.getTag();
			if (holder != null) {
				int index = holder.index;
				User user = list.get(index);
				AppContext.progressDialog = ProgressDialog.show(context, null, "加载中，请等待...", true, false);
				goUserDetails(user);
			}

		}
	};
	
	 /**
	  * Passes the User as "user" and the String "1" as "type"; when the host is ActivityLinKman it
	  * is flagged to refresh, presumably when the user returns.
	  */
	 private  void goUserDetails(User selor){
		 Intent    intent =new Intent(context, ActivityUserDetails.class);
		 intent.putExtra("user",selor);
		 intent.putExtra("type", "1");
		 if(context != null && context instanceof ActivityLinKman){
			 ((ActivityLinKman) context).setRefreshNeed(true);
		 }
		 context.startActivity(intent);
		 ((Activity)context).overridePendingTransition(R.anim.fade, R.anim.hold);
	 }

	/**
	 * Caches the row's child views and its list position so recycled rows skip findViewById.
	 */
	private static class Holder {
		public TextView nickname;
		public TextView Time;
		public TextView sex;
		public TextView address;
		public TextView age;
		public CircleImageView igv;
		public int index;
	}
}
