/*
 * Binds a list of AuditPost entries to moderation rows, each showing the author's nickname and
 * avatar, the post time and content, and the heart and hug counts, plus two buttons. Each button
 * carries its row position as a tag, and its listener uses that position to open a dialog in edit
 * mode or in delete mode. Confirming the dialog starts an EditPostRequest or a DeletePostRequest.
 * On success, the callback either replaces the post's content or removes the post from the backing
 * list, then calls notifyDataSetChanged to redraw. The list is held by reference, so a delete also
 * changes the list the caller passed in and the one getList returns.
 */
package com.wellara.expert.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.json.GlobalGSon;
import com.common.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.model.AuditPost;
import com.wellara.expert.requests.DeletePostRequest;
import com.wellara.expert.requests.EditPostRequest;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.CircleImageView;
import com.wellara.response.StringListResponse;

import java.util.List;

public class GetAuditPostRequestAdapter extends BaseAdapter {

    /**
     * Held by reference and not copied; a successful delete removes entries from this same list
     * object.
     */
    private List<AuditPost> list;// 用来存储数据集
    private Context context;
    /**
     * Holds the most recent edit request and is set back to null only when that request succeeds;
     * the delete field below works the same way.
     */
    private EditPostRequest editPostRequest;
    private DeletePostRequest deletePostRequest;

    public GetAuditPostRequestAdapter(Context context, List<AuditPost> list) {
        this.context = context;
        this.list = list;
    }

    public List<AuditPost> getList() {
        return list;
    }

    public void setList(List<AuditPost> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter, so the list view draws no rows instead of failing.
        return (list == null) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return (list == null) ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // Inflating with a null parent drops the layout's own root layout params, so explicit
            // AbsListView params are set to make the row full width and as tall as its content.
            convertView = LayoutInflater.from(context).inflate(R.layout.tree_hole_post_item, null);
            AbsListView.LayoutParams ll = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(ll);

            holder = new Holder();
            holder.contactlistview_imgview = (CircleImageView) convertView
                    .findViewById(R.id.contactlistview_imgview);
            holder.enfold_imgview = (ImageView) convertView
                    .findViewById(R.id.enfold_imgview);
            holder.present_imgview = (ImageView) convertView
                    .findViewById(R.id.present_imgview);
            holder.nickname = (TextView) convertView
                    .findViewById(R.id.nickname_textview);
            holder.date_and_time_textview = (TextView) convertView
                    .findViewById(R.id.date_and_time_textview);
            holder.enfold_textview = (TextView) convertView
                    .findViewById(R.id.enfold_textview);
            holder.invitation_details_textview = (TextView) convertView
                    .findViewById(R.id.invitation_details_textview);
            holder.present_textview = (TextView) convertView
                    .findViewById(R.id.present_textview);
            holder.passage_textview = (Button) convertView
                    .findViewById(R.id.passage_textview);
            holder.refuse_textview = (Button) convertView
                    .findViewById(R.id.refuse_textview);

            // Caching the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Tags are set again on every bind because a recycled row may have held another position;
        // the click listeners read this tag to find the clicked post.
        holder.passage_textview.setTag(Integer.valueOf(position));
        // A single listener instance is shared by every row's pass button, and another by every
        // refuse button; only the tag tells rows apart.
        holder.passage_textview.setOnClickListener(listener);
        holder.refuse_textview.setTag(Integer.valueOf(position));
        holder.refuse_textview.setOnClickListener(listener1);

        AuditPost cellData = (AuditPost) list.get(position);
        holder.index = position;
        cellData.getNickName();
        holder.nickname.setText(cellData.getNickName());
        holder.date_and_time_textview.setText(cellData.getPost().getPostTime());
        holder.invitation_details_textview.setText(cellData.getPost()
                .getContent());

        // A null heart count shows "0"; otherwise the value is appended to an empty string, so a
        // count of 5 becomes "5".
        if (cellData != null) {
            if (cellData.getPost().getHeartCount() != null) {
                holder.present_textview.setText(cellData.getPost()
                        .getHeartCount() + "");
            } else {
                holder.present_textview.setText("0");
            }
        } else {
            holder.present_textview.setText("0");
        }

        // Hug ids are kept as a JSON string, and the label shows how many ids it holds, or "0"
        // when the string is null.
        if (cellData != null && list.get(position).getPost().getHugIds() != null) {
            holder.enfold_textview.setText(getListResponseCnt(list.get(position)
                    .getPost().getHugIds()) + "");
        } else {
            holder.enfold_textview.setText("0");
        }

        // 头像图片显示
        ImageLoader.getInstance().displayImage(
                WellaRaExpertRequestData.URL_BASE + "getFile.action?dir=picDir&"
                        + "file=" + list.get(position).getHeadImageUrl(),
                holder.contactlistview_imgview, AppContext.getInstance().options);

        return convertView;
    }

    /**
     * Holds the cached child views of one recycled row; index holds the position last bound into
     * it.
     */
    private static class Holder {
        public int index;
        public CircleImageView contactlistview_imgview;// 头像
        public ImageView present_imgview;// 礼物
        public ImageView enfold_imgview;// 拥抱
        public TextView nickname;// 昵称
        public TextView date_and_time_textview;// 发帖时间
        public TextView invitation_details_textview;// 帖子详情
        public TextView present_textview, enfold_textview; // 礼物、拥抱个数
        public Button passage_textview; // 通过按钮
        public Button refuse_textview; // 拒绝按钮
    }

    /**
     * The pass button opens the dialog in edit mode (op 0) for the row stored in the button's tag.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 编辑帖子
            int index = (Integer) v.getTag();
            final AuditPost cellData = (AuditPost) list.get(index);
            openAlertDialog(index,0);

        }
    };

    /**
     * The refuse button opens the dialog in delete mode (op 1) for the row stored in the button's
     * tag.
     */
    private View.OnClickListener listener1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 删除帖子
            int index = (Integer) v.getTag();
            final AuditPost cellData = (AuditPost) list.get(index);
            openAlertDialog(index,1);
        }
    };

    /**
     * Parses the JSON string into a StringListResponse and returns the size of its string list.
     * Input that Tools.isEmpty rejects, a null parse result or a null inner list all give 0. For
     * example, a string whose list holds three ids gives 3.
     */
    private int getListResponseCnt(String listStr) {
        int cnt = 0;
        if (!Tools.isEmpty(listStr)) {
            StringListResponse listResponse = GlobalGSon.getInstance().fromJson(listStr,StringListResponse.class);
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
     * Takes the AuditPost at index before the request starts, so the callback changes that object
     * even if rows shift while the request is pending. On success the new content is written
     * locally and the list redrawn. On failure a toast shows the server message and the data stays
     * as it was.
     */
    private void launchEditPostRequest(final int index, String postId,
                                       final String content, String editReason, String editAdmin) {
        final AuditPost post = list.get(index);
        editPostRequest = new EditPostRequest(postId, content, editReason,
                editAdmin);
        editPostRequest.StartRequest(new IResponseListener() {

            @Override
            public void onRequestComplete(BaseResponse response) {
                if (response.isSuccess()) {
                    editPostRequest = null;
                    post.getPost().setContent(content);
                    notifyDataSetChanged();
                    LogUtils.popupToastCenter(context, "编辑帖子成功...");
                } else {
                    LogUtils.popupToastCenter(context, "编辑帖子失败," + response.getMsg());
                }
            }
        });
    }

    /**
     * Removes the captured post by object rather than by position, so the right entry goes even if
     * an earlier delete has shifted indexes. On failure only a toast with the server message
     * appears.
     */
    private void launchDeletePostRequest(final int index, String postId,
                                         String editReason, String editAdmin) {
        final AuditPost post = list.get(index);
        deletePostRequest = new DeletePostRequest(postId, editReason, editAdmin);
        deletePostRequest.StartRequest(new IResponseListener() {

            @Override
            public void onRequestComplete(BaseResponse response) {
                if (response.isSuccess()) {
                    deletePostRequest = null;
                    list.remove(post);
                    notifyDataSetChanged();
                    LogUtils.popupToastCenter(context, "删除帖子成功...");
                } else {
                    LogUtils.popupToastCenter(context, "删除帖子失败," + response.getMsg());
                }
            }
        });
    }


    /**
     * op 0 opens the edit dialog and any other value opens the delete dialog. index is the row
     * position at the moment the dialog opens. Both requests take the post at that index when they
     * start and later act on that post rather than on the index.
     */
    private void openAlertDialog( final int index,final int op) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        // Zero spacing on all four sides lets the custom dialog layout fill the dialog without the
        // default padding.
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
        TextView title = (TextView) view.findViewById(R.id.title);
        final EditText txtchgedpay = (EditText) view
                .findViewById(R.id.txtchgedpay);
        Button btnOk = (Button) view.findViewById(R.id.btnok);
        Button btnCancel = (Button) view.findViewById(R.id.btncancel);

        // Edit mode gives an empty, enabled box for the new content. Delete mode fills it with a
        // fixed confirmation text and disables it, so it reads as a message.
        if (op == 0) {
            title.setText("编辑帖子");
            btnOk.setText("编辑");
            btnCancel.setText("取消");
            txtchgedpay.setText("");
            txtchgedpay.setEnabled(true);
            txtchgedpay.setBackgroundResource(R.drawable.dialogshape);
        } else {
            title.setText("删除帖子");
            btnOk.setText("删除");
            btnCancel.setText("取消");
            txtchgedpay.setText("您确定要删除本条帖子吗？");
            txtchgedpay.setEnabled(false);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (op == 0) {
                    // An empty edit shows a toast and returns before dialog.cancel, so the dialog
                    // stays open for another try.
                    if (!Tools.isEmpty(txtchgedpay.getText().toString())) {
                        // The post id is appended to an empty string to make it a String; the edit
                        // reason is sent empty and the admin name is fixed.
                        launchEditPostRequest(index, ""
                                        + list.get(index).getPost().getPostId(),
                                txtchgedpay.getText().toString(), "", "admin");
                    } else {
                        LogUtils.popupToastCenter(context, "编辑帖子不能为空...");
                        return;
                    }
                } else {
                    launchDeletePostRequest(index,
                            ""+ list.get(index).getPost().getPostId(), "", "admin");
                }
                // The dialog closes as soon as the request starts, not when it finishes; the
                // outcome is reported later by a toast from the callback.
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

    private ColorStateList getColor(int commonTitlebg) {
        return null;
    }
}
