/*
 * Adapts a list of AuditPost records into ListView rows for an expert reviewing answered posts,
 * and turns taps on a row into screens or requests. getCount and getView share one rule: needShow
 * off gives no rows, and an empty or null list gives one placeholder row with a notice. Each real
 * row shows the post text, a reformatted time and an author shown or hidden by the post's
 * visibleType. It also shows heart and hug summaries decoded from JSON name lists. The row's
 * position is stored in view tags, and three shared listener fields read it back to open
 * ActivityResponseCounselor or fetch user details before opening ActivityUserDetails.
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
import com.wellara.expert.requests.AddAHeartRequest;
import com.wellara.expert.requests.GetUserDeatilRequest;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.CircleImageView;
import com.wellara.response.StringListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 已经回答的 树洞帖子列表  ListView的适配器
 *
 */
public class TreeHoleAnsweredPostItemAdapter extends BaseAdapter {

    /**
     * Backing data read by every adapter callback and by the click listeners through the index
     * kept in view tags; setList swaps it without calling notifyDataSetChanged, so the caller must
     * refresh the ListView.
     */
    private List<AuditPost> list;
    private Context context;

    private AddAHeartRequest addAHeartRequest;
    private int heartCnt;
    /**
     * Starts false, so the list shows nothing, not even the placeholder, until setNeedShow(true)
     * is called and the view is refreshed.
     */
    private boolean needShow;

    public TreeHoleAnsweredPostItemAdapter(Context context, List<AuditPost> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    public void setHeartCnt(int heartCnt) {
        this.heartCnt = heartCnt;
    }

    public List<AuditPost> getList() {
        return list;
    }

    public void setList(List<AuditPost> list) {
        this.list = list;
    }

    /**
     * Returns 0 while needShow is false, the list size when it has items, and otherwise 1, so an
     * empty or null list still yields the single "no responses yet" row built in getView.
     */
    @Override
    public int getCount() {
        if (!needShow)
            return 0;
        if (list != null && list.size() > 0) {
            return list.size();
        } else {
            return 1;
        }
    }

    /**
     * For the placeholder row of an empty list this returns an empty string instead of an
     * AuditPost, so callers must not cast the item without checking.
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

    // 响应帖子
    private String getResponseTxt(Post post) {
        // Decodes the counselor-names JSON with Gson into a StringListResponse and joins the names
        // with commas; for the names A and B the result is "A,B 送了爱心". Returns null when the field
        // is empty or the decoded list is missing or empty, which getView treats as "hide the
        // heart row".
        if (!Tools.isEmpty(post.getCounselorNames())) {
            StringListResponse res = GlobalGSon.getInstance().fromJson(
                    post.getCounselorNames(), StringListResponse.class);
            if (res != null && res.getStringList() != null
                    && res.getStringList().size() > 0) {
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < res.getStringList().size(); i++) {
                    if (i == 0) {
                        buf.append(res.getStringList().get(i));
                    } else {
                        buf.append(",");
                        buf.append(res.getStringList().get(i));
                    }
                }
                buf.append(" 送了爱心");
                return buf.toString();
            }
        }
        return null;
    }

    // 拥抱
    private String getResponseTxtB(Post post) {
        // Same steps as getResponseTxt but for the hug-names field, ending with " 送了拥抱"; a null
        // result hides the hug row.
        if (!Tools.isEmpty(post.getHugNames())) {
            StringListResponse res = GlobalGSon.getInstance().fromJson(
                    post.getHugNames(), StringListResponse.class);
            if (res != null && res.getStringList() != null
                    && res.getStringList().size() > 0) {
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < res.getStringList().size(); i++) {
                    if (i == 0) {
                        buf.append(res.getStringList().get(i));
                    } else {
                        buf.append(",");
                        buf.append(res.getStringList().get(i));
                    }
                }
                buf.append(" 送了拥抱");
                return buf.toString();
            }
        }
        return null;
    }

    // 单个帖子的响应列表 UI初始化
    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // An empty list gets a fresh placeholder view each time, with no holder, so it is never
        // reused as a post row.
        if (list == null || list.size() == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.commom, null);
            TextView text = (TextView) convertView.findViewById(R.id.textView1);
            text.setText("您还没有回应帖子哟!");
            return convertView;
        } else if (convertView != null && convertView instanceof LinearLayout) {
            holder = (Holder) convertView.getTag();
        } else {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.tree_hole_item, null);
            // Inflating with a null parent drops the root layout params, so full width and
            // wrap-content height are set explicitly for the ListView.
            AbsListView.LayoutParams ll = new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(ll);

            holder = new Holder();
            holder.headImgv = (CircleImageView) convertView
                    .findViewById(R.id.contactlistview_imgview);
            holder.linearLayout = (LinearLayout) convertView
                    .findViewById(R.id.linearLayout);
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

            holder.instructions_textview = (TextView) convertView
                    .findViewById(R.id.instructions_textview);
            holder.total_heart = (TextView) convertView
                    .findViewById(R.id.total_heart);
            holder.settingsview_layout = (LinearLayout) convertView
                    .findViewById(R.id.settingsview_layout);
            holder.id_response_layout = (LinearLayout) convertView
                    .findViewById(R.id.id_response_layout);
            holder.one_textview = (TextView) convertView
                    .findViewById(R.id.one_textview);
            holder.enfold_textview = (TextView) convertView
                    .findViewById(R.id.enfold_textview);

            holder.hug_linearlayout = (LinearLayout) convertView
                    .findViewById(R.id.hug_linearlayout);
            holder.makeCallLayout = (LinearLayout) convertView
                    .findViewById(R.id.id_response_layout);
            holder.addheartLayout = (RelativeLayout) convertView
                    .findViewById(R.id.addheart_layout);
            convertView.setTag(holder);
        }

        // A clickable row handles its own touches, so taps are served by the listeners on the
        // child views below and not by the ListView's item click.
        convertView.setClickable(true);
        holder.index = position;
        Post cellData = list.get(position).getPost();
        String txt = getResponseTxt(cellData);
        // Recycled rows keep the previous row's visibility, listener and tag, so both branches set
        // all three every time; a hidden heart row must also lose its listener.
        if (Tools.isEmpty(txt)) {
            holder.heartLayout.setVisibility(View.GONE);
            holder.heartLayout.setOnClickListener(null);
        } else {
            holder.heartLayout.setVisibility(View.VISIBLE);
            holder.heartLayout.setOnClickListener(resListener);
            holder.heartLayout.setTag(position);
            // The position tag is what resListener reads to find the post and its nickname.
            holder.sendTv.setText(txt);
        }
        // Hug summary follows the same show-or-clear pattern, wired to resListener1 with the
        // position in the tag.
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
        // The response area is always hidden in this list of already answered posts.
        holder.id_response_layout.setVisibility(View.GONE);
        // Heart count is the number of entries in the post's counselors JSON list; three entries
        // display "3".
        holder.heartCnt.setText("" + getListResponseCnt(list.get(position)
                .getPost().getCounselors()));
        holder.present_imgview.setImageResource(R.drawable.mind);
        holder.heartCnt.setTextColor(context.getResources().getColor(
                R.color.common_titlebg));

        holder.addheartLayout.setClickable(true);
        holder.addheartLayout.setTag(position);

        holder.linearLayout.setClickable(true);
        holder.linearLayout.setTag(position);
        // Tapping the response area only shows a notice that experts cannot hug users and can only
        // add hearts.
        holder.linearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openAlertDialog("专家不能拥抱用户，只能加心!");
            }
        });

        // Hug count comes from the hugIds JSON list in the same way as the heart count.
        holder.enfold_textview.setText(""
                + getListResponseCnt(list.get(position).getPost().getHugIds()));

        holder.postContent.setText(cellData.getContent());
        holder.addheartLayout.setTag(position);

        // 时间戳
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Converts the stored "yyyy-MM-dd HH:mm:ss" time into "yy-MM-dd HH:mm", keeping two year
        // digits and dropping seconds; a ParseException is only logged.
        Date dDate = null;
        try {
            dDate = sdf.parse(cellData.getPostTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat dd = new SimpleDateFormat("yy-MM-dd HH:mm");
        // 无法解析时显示原始时间
        String reTime = dDate != null ? dd.format(dDate) : cellData.getPostTime();
        holder.timeTv.setText(reTime);

        // visibleType 0 and 3 show the author's nickname, or 匿名 when it is null, and load the
        // avatar from the server; 1 and 2 always show 匿名 with the anonymous drawable. Any other
        // value leaves these two views untouched.
        if (cellData.getVisibleType() == 0) {
            if (list.get(position).getNickName() != null) {
                holder.nickName.setText(list.get(position).getNickName());
            } else {
                holder.nickName.setText("匿名");
            }
            // Avatar URL is URL_BASE plus the getFile.action path with the head image value
            // appended; ImageLoader loads it asynchronously with the shared display options.
            ImageLoader.getInstance().displayImage(
                    WellaRaExpertRequestData.URL_BASE
                            + "getFile.action?dir=picDir&file=" + list.get(position).getHeadImageUrl(),
                    holder.headImgv, AppContext.getInstance().options);

        } else if (cellData.getVisibleType() == 1) {
            holder.nickName.setText("匿名");
            holder.headImgv.setImageResource(R.drawable.niming);

        } else if (cellData.getVisibleType() == 2) {
            holder.nickName.setText("匿名");
            holder.headImgv.setImageResource(R.drawable.niming);

        } else if (cellData.getVisibleType() == 3) {
            if (list.get(position).getNickName() != null) {
                holder.nickName.setText(list.get(position).getNickName());
            } else {
                holder.nickName.setText("匿名");
            }
            ImageLoader.getInstance().displayImage(
                    WellaRaExpertRequestData.URL_BASE
                            + "getFile.action?dir=picDir&file=" + list.get(position).getHeadImageUrl(),
                    holder.headImgv, AppContext.getInstance().options);
        }

        // 专家的点击事件 查看用户信息
        holder.headImgv.setClickable(true);
        // The avatar stores the position for resListener2, which fetches the author's details;
        // goUserDetails later blocks types 1 and 2.
        holder.headImgv.setTag(position);
        holder.headImgv.setOnClickListener(resListener2);

        return convertView;
    }

    // 有被关怀者的响应列表
    private OnClickListener resListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tags hold an Integer position set in getView; the same listener instance serves
            // every row.
            int index = (Integer) v.getTag();
            AuditPost post = list.get(index);
            String nickName = post.getNickName();
            Intent intent = new Intent(context,
                    ActivityResponseCounselor.class);
            // Type "0" opens the counselor response screen for hearts; resListener1 sends "1" for
            // hugs with the same extras.
            intent.putExtra("type", "0");
            intent.putExtra("nickName", nickName);
            intent.putExtra("postId", post.getPost().getPostId());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // setFlags replaces the whole flag set, so after this line the intent carries exactly
            // this numeric value.
            intent.setFlags(67108864);
            context.startActivity(intent);
        }

    };

    // 拥抱监听
    private OnClickListener resListener1 = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();

            AuditPost post = list.get(index);
            String nickName = post.getNickName();
            Intent intent = new Intent(context,
                    ActivityResponseCounselor.class);
            intent.putExtra("type", "1");
            intent.putExtra("nickName", nickName);
            intent.putExtra("postId", post.getPost().getPostId());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(67108864);
            context.startActivity(intent);
        }

    };

    // 点击头像，查看用户信息
    private OnClickListener resListener2 = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Resolves the row's post and starts a user-detail request with the post's userId as a
            // string.
            int index = (Integer) v.getTag();
            AuditPost post = list.get(index);

            launchGetUserDeatilRequest(index, post.getPost().getUserId() + "");

        }
    };

    // 得到关怀者数量
    private int getListResponseCnt(String listStr) {
        // Returns how many strings the JSON list holds, falling back to 0 when the input is empty,
        // fails to decode to an object, or has no list.
        int cnt = 0;
        if (!Tools.isEmpty(listStr)) {
            StringListResponse listResponse = GlobalGSon.getInstance()
                    .fromJson(listStr, StringListResponse.class);
            if (listResponse != null) {
                List<String> strList = listResponse.getStringList();
                if (strList != null) {
                    cnt = strList.size();
                }
            }
        }
        return cnt;
    }

    /**
     * View cache kept in each post row's tag so getView skips findViewById on recycled rows.
     */
    private static class Holder {
        // 被响应者头像
        public CircleImageView headImgv;
        // 被响应者昵称
        public TextView nickName;

        // 发表时间
        public TextView timeTv;
        // 帖子内容
        public TextView postContent;
        // 响应人是 昵称列表
        public TextView sendTv;
        // 帖子和响应的帖子需要占位
        public LinearLayout heartLayout;
        // 点赞数
        public TextView heartCnt;
        public LinearLayout settingsview_layout;
        // 添加红花
        public RelativeLayout addheartLayout;

        public TextView instructions_textview;
        // 总爱心
        public TextView total_heart;
        public TextView one_textview;
        // 红心
        public ImageView present_imgview;
        // 响应列表
        public LinearLayout linearLayout;

        /**
         * Position last bound to this row, overwritten on every getView call.
         */
        public int index;

        public LinearLayout id_response_layout;
        public TextView enfold_textview;
        public LinearLayout makeCallLayout;
        // 拥抱人的数量
        public LinearLayout hug_linearlayout;
        // 拥抱人的昵称
        public TextView hug_textview;
    }

    // 提示框
    private void openAlertDialog(String str) {
        // Builds a one-button notice dialog: it is shown first, then the views of its custom
        // layout are filled in.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog1,
                null);
        // Zero spacing lets the custom dialog1 layout fill the dialog without default padding.
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.show();

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText("温馨提醒");
        final TextView txtchgedpay = (TextView) dialogView
                .findViewById(R.id.txtchgedpay);
        txtchgedpay.setText(str);
        txtchgedpay.setTextSize(14);
        final Button btnOk = (Button) dialogView.findViewById(R.id.btnok);
        // The visible button is labelled with the cp_cancel string, while the hidden second button
        // gets alert_text_ok and is never seen.
        btnOk.setText(R.string.cp_cancel);
        final Button btnCancel = (Button) dialogView
                .findViewById(R.id.btncancel);
        btnCancel.setText(R.string.alert_text_ok);
        btnCancel.setVisibility(View.GONE);

        // 关闭对话框
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // 隐藏的按钮，同样关闭对话框
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Last user-detail response and the request in flight; a new tap replaces the request field
     * before the earlier reply arrives.
     */
    private GetUserDeatilRequest.GetUserDeatilResponse resUser;
    private GetUserDeatilRequest getUserDeatilRequest;

    // 获取用户详情
    private void launchGetUserDeatilRequest(final int index, String id) {

        // Asynchronous request; nothing happens on the row until the listener runs.
        getUserDeatilRequest = new GetUserDeatilRequest(id);
        getUserDeatilRequest.StartRequest(new IResponseListener() {

            @Override
            public void onRequestComplete(BaseResponse response) {
                // Success needs a successful flag and data of the expected response type; anything
                // else shows the server message as a centered toast.
                if (response.isSuccess() && response.getData() != null
                        && response.getData() instanceof GetUserDeatilRequest.GetUserDeatilResponse) {
                    getUserDeatilRequest = null;
                    resUser = (GetUserDeatilRequest.GetUserDeatilResponse) response
                            .getData();
                    if (resUser.getUser() != null) {
                        // Index is the position captured at tap time, read again from the current
                        // list when the reply arrives; the post's visibleType decides whether
                        // details may open.
                        Post post = list.get(index).getPost();
                        goUserDetails(resUser.getUser(), post.getVisibleType());
                    }
                } else {
                    LogUtils.popupToastCenter(context, response.getMsg());
                }
            }
        });
    }

    /**
     * 通过用户的visibleType是否在用户列表显示，来打开用户的详情
     *
     */
    private void goUserDetails(User selor, int visibletype) {
        // visibleType 1 or 2 marks the author as private, so only a "information kept secret"
        // toast is shown.
        if (visibletype == 1 || visibletype == 2) {
            LogUtils.popupToastCenter(context, "本用户信息保密...");
        } else {
            // Shows a non-cancelable, indeterminate progress dialog stored in the static
            // AppContext field; this class never dismisses it after starting ActivityUserDetails.
            AppContext.progressDialog = ProgressDialog.show(context, null,
                    "加载中，请等待...", true, false);
            Intent infoIntent = new Intent(context, ActivityUserDetails.class);
            infoIntent.putExtra("type", "0");
            infoIntent.putExtra("visibletype", visibletype);
            // The User object travels as an intent extra together with the visibility type and a
            // type of "0".
            infoIntent.putExtra("user", selor);
            context.startActivity(infoIntent);
        }

    }
}
