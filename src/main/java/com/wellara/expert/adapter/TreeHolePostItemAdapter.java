/*
 * Binds a list of posts under review to list rows, showing each post's text, its time in shorter
 * form, and its author as named or anonymous according to its visibility type, plus heart and hug
 * counts decoded from JSON string lists stored on the post. Rows reuse a Holder cached in the row
 * view's tag, and every clickable view carries its row position as its tag so the shared listeners
 * can find the entry in the list. Tapping the heart or hug summary opens the response screen with
 * a type flag. Tapping the avatar fetches the author's details before opening a profile, and
 * tapping the add-heart area sends a request whose returned post replaces the entry and redraws
 * the list. Both request callbacks read the list by the saved index, so they rely on that position
 * still holding the same entry when the response arrives.
 */
package com.wellara.expert.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.json.GlobalGSon;
import com.common.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.activity.ActivityResponseCounselor;
import com.wellara.expert.activity.ActivityUserDetails;
import com.wellara.expert.model.AuditPost;
import com.wellara.expert.model.Post;
import com.wellara.expert.model.User;
import com.wellara.expert.requests.AnswerPostRequest;
import com.wellara.expert.requests.AnswerPostRequest.GetPostResponse;
import com.wellara.expert.requests.GetUserDeatilRequest;
import com.wellara.expert.requests.GetUserDeatilRequest.GetUserDeatilResponse;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.CircleImageView;
import com.wellara.response.StringListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TreeHolePostItemAdapter extends BaseAdapter {

	private Context context;
	private List<AuditPost> list;
	/**
	 * Set when a user-detail request starts, and set back to null only when that request succeeds.
	 */
	private GetUserDeatilRequest getUserDeatilRequest;
	/**
	 * Keeps the last successful user-detail response; it is overwritten by each later success.
	 */
	private GetUserDeatilResponse resUser;
	/**
	 * Set when an add-heart request starts, and set back to null only on success.
	 */
	private AnswerPostRequest addAHeartRequest;

	/**
	 * Opens the response screen with type "0" for the post whose position is stored in the clicked
	 * view's tag; getView attaches it to the heart summary row.
	 */
	private OnClickListener resListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			AuditPost auditPost = list.get(index);
			String nickName = auditPost.getNickName();
			Intent intent = new Intent(context, ActivityResponseCounselor.class);
			intent.putExtra("type", "0");
			intent.putExtra("nickName", nickName);
			intent.putExtra("postId", auditPost.getPost().getPostId());

			context.startActivity(intent);
		}
	};

	/**
	 * Same as resListener but passes type "1"; getView attaches it to the hug summary row.
	 */
	private OnClickListener resListener1 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			AuditPost auditPost = list.get(index);
			String nickName = auditPost.getNickName();
			Intent intent = new Intent(context, ActivityResponseCounselor.class);
			intent.putExtra("type", "1");
			intent.putExtra("nickName", nickName);
			intent.putExtra("postId", auditPost.getPost().getPostId());

			context.startActivity(intent);
		}
	};

	/**
	 * Starts a detail lookup for the post's author, passing the position so the callback can read
	 * the post's visibility type.
	 */
	private OnClickListener resListener2 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			AuditPost auditPost = list.get(index);
			launchGetUserDeatilRequest(index,""+ auditPost.getPost()
					.getUserId());
		}
	};
	
	public List<AuditPost> getList() {
		return list;
	}

	/**
	 * Does not redraw rows; the caller has to call notifyDataSetChanged after swapping the list.
	 */
	public void setList(List<AuditPost> list) {
		this.list = list;
	}
	
	public TreeHolePostItemAdapter(Context context, List<AuditPost> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view draws nothing instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Decodes counselorNames as a JSON string list and joins the names with " , ", then adds a
	 * space and the heart suffix; for example ["A","B"] gives "A , B" followed by the suffix. It
	 * returns null when the field is empty, when decoding yields null, or when the list is null or
	 * empty, and getView hides the heart row on that null.
	 */
	private String getResponseTxt(Post post) {
		if (!Tools.isEmpty(post.getCounselorNames())) {
			StringListResponse res = GlobalGSon.getInstance().fromJson(
					post.getCounselorNames(), StringListResponse.class);
			if (null != res && null != res.getStringList()
					&& res.getStringList().size() > 0) {
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < res.getStringList().size(); i++) {
					if(i == 0) {
						buf.append(res.getStringList().get(i));
					}else {
						buf.append(" ");
						buf.append(",");
						buf.append(" ");
						buf.append(res.getStringList().get(i));
					}
				}
				buf.append(" ");
				buf.append("送了爱心\ufe0f");
				return buf.toString();
			}
		}

		return null;
	}
	
	/**
	 * Works like getResponseTxt but reads hugNames and ends with the hug suffix; null again means
	 * getView hides the hug row.
	 */
	private String getResponseTxtB(Post post) {
		if (!Tools.isEmpty(post.getHugNames())) {
			StringListResponse res = GlobalGSon.getInstance().fromJson(
					post.getHugNames(), StringListResponse.class);
			if (null != res && null != res.getStringList()
					&& res.getStringList().size() > 0) {
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < res.getStringList().size(); i++) {
					if(i == 0) {
						buf.append(res.getStringList().get(i));
					}else {
						buf.append(" ");
						buf.append(",");
						buf.append(" ");
						buf.append(res.getStringList().get(i));
					}
				}
				buf.append(" ");
				buf.append("送了拥抱");
				return buf.toString();
			}
		}

		return null;
	}
	
	/**
	 * Counts the entries of a JSON string list, giving 0 for an empty string, a null decode result
	 * or a null inner list; getView uses it for both the heart and hug counters.
	 */
	private int getListResponseCnt(String listStr) {
		if(!Tools.isEmpty(listStr)) {
			StringListResponse listResponse = GlobalGSon.getInstance().fromJson(listStr, StringListResponse.class);
			 if(null != listResponse) {
				 List<String> strList = listResponse.getStringList();
				 if(null != strList) {
					 return strList.size();
				 }
			 }
		}
		return 0;
	}

	/**
	 * Because rows are recycled, every property that varies by post is set again on each call, and
	 * each optional area sets both its visibility and its listener so a reused row does not keep
	 * the previous post's handler.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflating without a parent drops the root's layout params, so list-view params are
			// set explicitly right after.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tree_hole_item, null);
			AbsListView.LayoutParams paramsa = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(paramsa);
			holder = new Holder();
			holder.headImgv = (CircleImageView) convertView
					.findViewById(R.id.contactlistview_imgview);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.nickname_textview);
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.date_and_time_textview);
			holder.postContent = (TextView) convertView
					.findViewById(R.id.invitation_details_textview);
			holder.present_imgview = (ImageView) convertView
					.findViewById(R.id.present_imgview);
			holder.heartLayout = (LinearLayout) convertView
					.findViewById(R.id.response_linearlayout);
			holder.hug_textview = (TextView) convertView
					.findViewById(R.id.hug_textview);
			holder.sendTv = (TextView) convertView
					.findViewById(R.id.send_textview);
			holder.heartCnt = (TextView) convertView
					.findViewById(R.id.present_textview);
			holder.id_response_layout = (LinearLayout) convertView
					.findViewById(R.id.id_response_layout);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.linearLayout);
			holder.one_textview = (TextView) convertView
					.findViewById(R.id.one_textview);
			holder.enfold_textview = (TextView) convertView
					.findViewById(R.id.enfold_textview);
			holder.hug_linearlayout = (LinearLayout) convertView
					.findViewById(R.id.hug_linearlayout);
			// Looks up the same id as id_response_layout, so both holder fields refer to one view.
			holder.makeCallLayout = (LinearLayout) convertView
					.findViewById(R.id.id_response_layout);
			holder.addheartLayout = (RelativeLayout) convertView
					.findViewById(R.id.addheart_layout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Post cellData = list.get(position).getPost();
		convertView.setClickable(true);
		holder.index = position;
		holder.postContent.setText(cellData.getContent());
		// The response area is hidden for every row.
		holder.id_response_layout.setVisibility(View.GONE);
		
		String txt = getResponseTxt(cellData);
		if (Tools.isEmpty(txt)) {
			holder.heartLayout.setVisibility(View.GONE);
			holder.heartLayout.setOnClickListener(null);
		} else {
			holder.heartLayout.setVisibility(View.VISIBLE);
			holder.heartLayout.setOnClickListener(resListener);
			// The position tag lets resListener find this row's entry.
			holder.heartLayout.setTag(position);
			holder.sendTv.setText(txt);
		}
		
		String txt1 = getResponseTxtB(cellData);
		if (Tools.isEmpty(txt1)) {
			holder.hug_linearlayout.setVisibility(View.GONE);
			holder.hug_linearlayout.setOnClickListener(null);
		} else {
			holder.hug_linearlayout.setVisibility(View.VISIBLE);
			holder.hug_linearlayout.setOnClickListener(resListener1);
			holder.hug_linearlayout.setTag(position);
			holder.hug_textview.setText(txt1);
		}

		// Parses the post time as "yyyy-MM-dd HH:mm:ss" and shows it as "yy-MM-dd HH:mm", dropping
		// seconds and the century digits; a parse failure leaves the time text empty.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dDate = null;
		try {
			dDate = simpleDateFormat.parse(cellData.getPostTime());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yy-MM-dd HH:mm");
		String reTime = dDate == null ? "" : simpleDateFormat1.format(dDate);
		holder.timeTv.setText(reTime);
		// The hug counter counts the ids in hugIds, not the names in hugNames.
		holder.enfold_textview.setText(""+getListResponseCnt(list.get(position).getPost().getHugIds()));
		holder.addheartLayout.setClickable(true);
		holder.addheartLayout.setTag(position);
		// A counselor whose current status is 0 gets a notice dialog instead of a request; any
		// other status sends the counselor's user id and the post id for the row stored in the
		// tag.
		holder.addheartLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				if(AppContext.counselor.getCurrentStatus()==0){
					openAlertDialog("对不起，您还没有通过专家审核，不能加心。");
				}
				else{
				Post post = list.get(index).getPost();
				launchAddAHeartRequest(index,""+ AppContext.counselor.getUserId(),""+post.getPostId());
				}
			}
		});
		holder.linearLayout.setClickable(true);
		holder.linearLayout.setTag(position);
		// The hug area only shows a notice that experts may send hearts but not hugs.
		holder.linearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openAlertDialog("对不起，专家不能拥抱用户，只能送爱心！");
			}
		});
		holder.heartCnt.setText(""+getListResponseCnt(list.get(position).getPost().getCounselors()));
		// If the current counselor's id is already in the post's counselors list, the filled icon
		// and highlight colour are shown and the add-heart area is made unclickable. This must
		// come after setOnClickListener above, because registering a listener makes a view
		// clickable again.
		if(isInListResponse(""+AppContext.counselor.getUserId(),list.get(position).getPost().getCounselors())) {
			holder.present_imgview.setImageResource(R.drawable.mind);
			holder.heartCnt.setTextColor(context
					.getResources().getColor(R.color.common_titlebg));
			holder.addheartLayout.setClickable(false);
		}else{
			holder.present_imgview.setImageResource(R.drawable.xin1);
			holder.heartCnt.setTextColor(context
					.getResources().getColor(R.color.gray_text));
			holder.addheartLayout.setClickable(true);
		}
		// Types 0 and 3 show the nickname, or the anonymous label when it is null, and load the
		// avatar from the server; types 1 and 2 show the anonymous label and the placeholder
		// image.
		if(cellData.getVisibleType()==0){
			if(list.get(position).getNickName()!=null){
				holder.nickName.setText(list.get(position)
						.getNickName());
			}else{
				holder.nickName.setText("匿名");
			}
			// The avatar URL is URL_BASE followed by "getFile.action?dir=picDir&file=" and the
			// entry's head image name.
			ImageLoader
			.getInstance()
			.displayImage(
					new StringBuilder(
							WellaRaExpertRequestData.URL_BASE)
							.append("getFile.action?dir=picDir&file=")
							.append(list.get(position).getHeadImageUrl())
							.toString(), holder.headImgv,
					AppContext.getInstance().options);
		}else if(cellData.getVisibleType()==1){
			holder.nickName.setText("匿名");
			holder.headImgv.setImageResource(R.drawable.niming);
		}else if (cellData.getVisibleType()==2){
			holder.nickName.setText("匿名");
			holder.headImgv.setImageResource(R.drawable.niming);
		}else if (cellData.getVisibleType()==3){
			if(list.get(position).getNickName()!=null){
				holder.nickName.setText(list.get(position)
						.getNickName());
			}else{
				holder.nickName.setText("匿名");
			}
			ImageLoader
			.getInstance()
			.displayImage(
					new StringBuilder(WellaRaExpertRequestData.URL_BASE)
							.append("getFile.action?dir=picDir&file=")
							.append(list.get(position).getHeadImageUrl())
							.toString(), holder.headImgv,
					AppContext.getInstance().options);
		}
	
		holder.headImgv.setClickable(true);
		holder.headImgv.setTag(position);
		// The avatar is tappable for every visibility type; goUserDetails decides later whether to
		// open the profile.
		holder.headImgv.setOnClickListener(resListener2);

		return convertView;
	}
	/**
	 * Shows the shared one-button dialog with a fixed title and the given message; the cancel
	 * button is hidden but still wired to close the dialog.
	 */
	private void openAlertDialog(String msg) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog1,
				null);
		dialog.setView(view);
		dialog.show();

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("温馨提示");
		TextView txtchgedpay = (TextView) view.findViewById(R.id.txtchgedpay);
		txtchgedpay.setText(msg);
		
		Button btnOk = (Button) view.findViewById(R.id.btnok);
		btnOk.setText("确定");

		Button btnCancel = (Button) view.findViewById(R.id.btncancel);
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
				dialog.cancel();
			}
		});
	}
	/**
	 * On success with a non-null user, reads the post at index for its visibility type and hands
	 * both to goUserDetails; any failure shows the server message as a centered toast.
	 */
	private void launchGetUserDeatilRequest(final int index,String userid) {
		getUserDeatilRequest = new GetUserDeatilRequest(userid);
		getUserDeatilRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()
						&& response.getData() != null
						&& response.getData() instanceof GetUserDeatilResponse) {
					getUserDeatilRequest = null;
					resUser = (GetUserDeatilResponse) response.getData();
					if (resUser.getUser() != null) {
						Post post = list.get(index).getPost();
						goUserDetails(resUser.getUser(),post.getVisibleType());	
					}
				} else {
					LogUtils.popupToastCenter(context, response.getMsg());
				}
			}
		});
	}

	/**
	 * Visibility types 1 and 2 show a privacy toast instead of a profile. Other types open the
	 * profile and store a non-cancelable progress dialog in the shared AppContext field, which
	 * this adapter never dismisses.
	 */
	private void goUserDetails(User user,int visibletype) {
		if (visibletype == 1 || visibletype == 2) {
			LogUtils.popupToastCenter(context, "本用户信息保密...");
		} else {
			AppContext.progressDialog = ProgressDialog.show(context, null,
					"加载中，请等待...", true, false);
			Intent intent = new Intent(context, ActivityUserDetails.class);
			intent.putExtra("type", "0");
			intent.putExtra("visibletype", visibletype);
			intent.putExtra("user", user);
			context.startActivity(intent);
		}
	}
	/**
	 * Returns true only when both strings are non-empty and the decoded list holds target by exact
	 * string equality, which is why callers turn the numeric user id into a string first.
	 */
	private boolean isInListResponse(String target,String listStr) {
		boolean ret = false;
		if(Tools.isEmpty(listStr) || Tools.isEmpty(target)) {
			return false;
		}else {
			StringListResponse listResponse = GlobalGSon.getInstance().fromJson(listStr, StringListResponse.class);
			if(null != listResponse) {
				 List<String> strList = listResponse.getStringList();
				 if(null != strList) {
					 ret  = strList.contains(target);
				 }
			}
		}
		return ret;
	}
	
	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated; the
	 * listeners read positions from view tags rather than from index.
	 */
	private static class Holder {
		private ImageView present_imgview;
		private LinearLayout heartLayout;
		private LinearLayout hug_linearlayout;
		private LinearLayout id_response_layout;
		private LinearLayout linearLayout;
		private LinearLayout makeCallLayout;
		private TextView one_textview;
		private TextView enfold_textview;
		private TextView hug_textview;
		private TextView sendTv;
		private TextView heartCnt;
		private CircleImageView headImgv;
		private TextView nickName;
		private TextView timeTv;
		private TextView postContent;
		private RelativeLayout addheartLayout;
		private int index;
	}
	/**
	 * Sends the counselor id, the post id and a fixed action string. On success the returned post
	 * replaces the entry and the rows are redrawn, so the counter and the filled-heart check
	 * reflect the new counselors list and block a second tap; then a confirmation dialog appears.
	 * On failure the server message is shown in the same dialog.
	 */
	private void launchAddAHeartRequest(final int index,String answerCouselorId,String PostId) {
		addAHeartRequest = new AnswerPostRequest(answerCouselorId,PostId,"add a heart");
		addAHeartRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()
						&& response.getData() != null
						&& response.getData() instanceof GetPostResponse) {
					addAHeartRequest = null;
					GetPostResponse addAHeartResponse = (GetPostResponse) response.getData();
					list.get(index).setPost(addAHeartResponse.getPost());
					notifyDataSetChanged();
					openAlertDialog("给对方送1颗心，代表您可以帮到ta，欢迎ta联系你");
				}  else {
					openAlertDialog(response.getMsg());
				}
			}
		});
	}
}
