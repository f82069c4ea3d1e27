/*
 * Feeds a list of account transactions (Deal) to a ListView. Nothing shows until
 * setNeedShow(true); after that, an empty or null list yields one "empty" row. Each row shows a
 * type label, time, amount, balance and the head image of AppContext.counselor. Tapping a row uses
 * the position stored in its Holder to find the Deal and start a GetDealDetailRequest. On success,
 * the callback opens ActivityAccountDetail with both the fetched detail and the original Deal.
 */
package com.wellara.expert.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.activity.ActivityAccountDetail;
import com.wellara.expert.model.AccountDeal;
import com.wellara.expert.model.Call;
import com.wellara.expert.model.Deal;
import com.wellara.expert.requests.GetDealDetailRequest;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.expert.utils.LogUtils;
import com.wellara.expert.widget.CircleImageView;

import java.io.Serializable;
import java.util.List;

public class AccountDetailListAdapter extends BaseAdapter
{

    private Context context;

    private List<Deal> list;

    private Call call;

    private AccountDeal accountDeal;

    /**
     * Holds the in-flight detail request; the completion callback clears it, and a new tap
     * replaces it.
     */
    private GetDealDetailRequest getDealDetailRequest;

    public void setNeedShow(boolean needShow)
    {
        this.needShow = needShow;
    }

    /**
     * Defaults to false, so getCount is 0 until a caller turns it on.
     */
    private boolean needShow;

    public List<Deal> getList()
    {
        return list;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setList(List<Deal> list)
    {
        this.list = list;
    }

    public AccountDetailListAdapter(Context context, List<Deal> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        // needShow false gives 0 rows, a null or empty list gives 1 placeholder row, and otherwise
        // the list size, e.g. 3 deals give 3.
        if (!needShow)
        {
            return 0;
        }

        if ((null == list) || (list.size() <= 0))
        {
            return 1;
        }
        else
        {
            return list.size();
        }

    }

    @Override
    public Object getItem(int position)
    {

        if ((null == list) || list.size() == 0)
        {

            // Placeholder item matching the single empty row that getCount reports.
            return "";
        }
        else
        {
            return list.get(position);
        }

    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if ((null == list) || list.size() == 0)
        {

            // The empty row is inflated fresh each time and carries no Holder tag, so no click
            // listener is attached to it.
            View view = LayoutInflater.from(context).inflate(R.layout.commom, null);
            view.setVisibility(View.VISIBLE);
            TextView tv_show = (TextView) view.findViewById(R.id.textView1);
            tv_show.setText("账户明细为空！");
            return view;

        }
        else
        {

            LayoutInflater.from(context).inflate(R.layout.commom, null).setVisibility(View.GONE);
            Holder holder;
            // A recycled view is reused only when it is a LinearLayout; otherwise a new user1_item
            // row is inflated and its Holder stored as the tag.
            if ((convertView != null) && (convertView instanceof LinearLayout))
            {
                holder = (Holder) convertView.getTag();
            }
            else
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.user1_item, null);
                AbsListView.LayoutParams ll = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(ll);

                holder = new Holder();
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
                holder.nickname = (TextView) convertView.findViewById(R.id.nickname_textview);
                holder.Time = (TextView) convertView.findViewById(R.id.time_textview);
                holder.sex = (TextView) convertView.findViewById(R.id.sex_textview);
                holder.address = (TextView) convertView.findViewById(R.id.address_textview);
                holder.igv = (CircleImageView) convertView.findViewById(R.id.contactlistview_imgview_head);
                convertView.setTag(holder);

            }
            // The list is non-empty in this branch, so the row's layout is shown and layout1 is
            // hidden.
            if (list.size() == 0)
            {
                holder.layout.setVisibility(View.GONE);
                holder.layout1.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.layout.setVisibility(View.VISIBLE);
                holder.layout1.setVisibility(View.GONE);

            }
            Deal cellData = list.get(position);
            // Stores the position so the shared click listener can map the tapped view back to its
            // Deal.
            holder.index = position;

            holder.Time.setText(cellData.getTime());
            // Type codes 0 to 3 select the withdrawal, income, recharge and consumption labels.
            if (cellData.getType() == 0)
            {
                holder.nickname.setText("提现");
            }
            else if (cellData.getType() == 1)
            {
                holder.nickname.setText("收入");
            }
            else if (cellData.getType() == 2)
            {
                holder.nickname.setText("充值");
            }
            else if (cellData.getType() == 3)
            {
                holder.nickname.setText("消费");
            }

            if (cellData.getType() == 1)
            {
                // Income rows show 80% of the value, rounded by Tools.getDoubleRound, e.g. a value
                // of 100 is shown from 80. Other types show the raw value.
                String f = Tools.getDoubleRound(cellData.getValue() * 0.8);
                holder.sex.setText(LogUtils.getStringToHtml(context, R.string.turnover17, f));
            }
            else
            {
                holder.sex.setText(LogUtils.getStringToHtml(context, R.string.turnover17, cellData.getValue()));
            }

            // The balance is rounded the same way before it goes into the turnover16 template.
            String f = Tools.getDoubleRound(cellData.getBalance());
            holder.address.setText(LogUtils.getStringToHtml(context, R.string.turnover16, f));

            ImageLoader loader = ImageLoader.getInstance();
            // The URL is URL_BASE + "getFile.action?dir=picDir&file=" + the counselor's head image
            // path, so every row shows the same image.
            StringBuilder headUrl = new StringBuilder(WellaRaExpertRequestData.URL_BASE);
            headUrl.append("getFile.action?");
            headUrl.append("dir=picDir");
            headUrl.append("&file=");
            headUrl.append(AppContext.counselor.getHeadImgUrl());
            loader.displayImage(headUrl.toString(), holder.igv, AppContext.getInstance().options);

            convertView.setClickable(true);
            // Each row shares one listener, which finds its data through the Holder in the view's
            // tag.
            convertView.setOnClickListener(listener);

            return convertView;
        }
    }

    private View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View convertView)
        {
            Holder holder = (Holder) convertView.getTag();

            if (holder != null)
            {
                int index = holder.index;
                // Looks the Deal up in the current list by the stored index, then sends its id and
                // type as strings.
                final Deal deal = AccountDetailListAdapter.this.list.get(index);
                launchGetDealDetailRequest(deal.getDealId() + "", deal.getType() + "", deal);
            }
        }

    };

    private static class Holder
    {
        public LinearLayout layout, layout1;

        public int index;

        public CircleImageView igv;

        public TextView nickname;

        public TextView Time;

        public TextView sex;

        public TextView address;

    }

    /**
     * The cast requires the context to be an Activity. The fetched detail goes in as "detail" and
     * the tapped row's Deal as "deal".
     */
    private void goAccountDetai(Serializable deal, Deal deals)
    {
        Intent intent = new Intent(context, ActivityAccountDetail.class);
        intent.putExtra("detail", deal);
        intent.putExtra("deal", deals);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    private void launchGetDealDetailRequest(String deal_id, String deal_type, final Deal deal)
    {
        getDealDetailRequest = new GetDealDetailRequest(deal_id, deal_type);
        getDealDetailRequest.StartRequest(new IResponseListener()
        {

            @Override
            public void onRequestComplete(BaseResponse response)
            {
                // The request is cleared on every completion, success or not; a failed response
                // opens nothing.
                getDealDetailRequest = null;
                if (response.isSuccess())
                {
                    // The response data must be Serializable to go into the intent; any other type
                    // throws ClassCastException on this cast.
                    Serializable detail = (Serializable) response.getData();

                    goAccountDetai(detail, deal);
                }

            }
        });
    
    }
}
