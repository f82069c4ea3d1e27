/*
 * Hosts the main screen as a TabHost with three tabs, each running its own activity: the contacts
 * list, the tree hole and the user's own page. CreateTab inflates one tab_view indicator per tab,
 * and TabClickListener sends each tab change to notifyMoveBar, which swaps the icon and title
 * color so only the selected tab looks active. The tab tags are numeric strings that notifyMoveBar
 * parses back into positions in the drs and drs_selected arrays. Pressing back opens a
 * confirmation dialog whose OK button finishes the activity, and onCreate also triggers the Umeng
 * update check.
 */
package com.wellara.expert.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.wellara.expert.R;

public class TabMainActivity extends CustomTabActivity
{

    /**
     * Tags must be the tab's position as a string, because notifyMoveBar parses them with
     * Integer.valueOf and indexes drs and drs_selected with the result; a new tab needs the next
     * number and an entry in both arrays.
     */
    private static final String LINKMAN = "0";

    private static final String TREEHOLE = "1";

    private static final String MY = "2";

    /**
     * Normal icons by tab position; must match drs_selected and the order of addTab calls in
     * CreateTab.
     */
    int[] drs = new int[] { R.drawable.contacts, R.drawable.tree_hole, R.drawable.my };

    int[] drs_selected = new int[] { R.drawable.contactacts_selected, R.drawable.tree_hole_selected, R.drawable.my_selected };

    /**
     * Becomes true only after all three tabs are added, so any tab-change callbacks fired while
     * tabs are still being added do nothing.
     */
    boolean canSettab;

    private Handler handler;

    private boolean isExit;

    private static final int MSG_ExitFlag = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        UmengUpdateAgent.update(this);
        CreateTab();
    }

    /** 初始化 底部的Tab 图标 */
    private void CreateTab()
    {
        TabHost host = getTabHost();
        // The listener is attached before any tab exists, which is why notifyMoveBar checks
        // canSettab.
        getTabHost().setOnTabChangedListener(new TabClickListener());
        if (host != null)
        {

            View view1 = LayoutInflater.from(this).inflate(R.layout.tab_view, null);
            ImageView image1 = (ImageView) view1.findViewById(R.id.icon);
            Drawable d1 = this.getResources().getDrawable(drs[0]);
            image1.setImageDrawable(d1);
            image1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            TextView tv1 = (TextView) view1.findViewById(R.id.text);
            tv1.setText(R.string.link_man);

            // Tab content is a full activity launched from the intent and embedded in the host.
            host.addTab(host.newTabSpec(LINKMAN).setIndicator(view1).setContent(new Intent(TabMainActivity.this, ActivityLinKman.class)));
            this.overridePendingTransition(R.anim.fade, R.anim.hold);
            View view2 = LayoutInflater.from(this).inflate(R.layout.tab_view, null);
            ImageView image2 = (ImageView) view2.findViewById(R.id.icon);
            Drawable d2 = this.getResources().getDrawable(drs[1]);
            image2.setImageDrawable(d2);
            image2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            TextView tv2 = (TextView) view2.findViewById(R.id.text);
            tv2.setText(R.string.tree_hole);

            host.addTab(host.newTabSpec(TREEHOLE).setIndicator(view2).setContent(new Intent(TabMainActivity.this, ActivityTreeHole.class)));
            this.overridePendingTransition(R.anim.fade, R.anim.hold);

            View view3 = LayoutInflater.from(this).inflate(R.layout.tab_view, null);
            ImageView image3 = (ImageView) view3.findViewById(R.id.icon);
            Drawable d3 = this.getResources().getDrawable(drs[2]);
            image3.setImageDrawable(d3);
            image3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Intent intent3 = new Intent(TabMainActivity.this, MySelfActivity.class);
            TextView tv3 = (TextView) view3.findViewById(R.id.text);
            tv3.setText(R.string.my);
            host.addTab(host.newTabSpec(MY).setIndicator(view3).setContent(intent3));

            this.overridePendingTransition(R.anim.fade, R.anim.hold);
            canSettab = true;
            // Highlights tab 0 explicitly, because the earlier change callbacks ran while
            // canSettab was still false.
            notifyMoveBar(LINKMAN);
        }
    }

    private void notifyMoveBar(String tagString)
    {
        if (canSettab)
        {
            // A non-numeric tag would make Integer.valueOf throw NumberFormatException.
            int index = Integer.valueOf(tagString);
            TabHost host = getTabHost();
            // Walks every indicator: the one at the selected index gets its selected drawable and
            // the title-bar color, and all others are reset to normal icon and gray text.
            for (int i = 0; i < host.getTabWidget().getChildCount(); i++)
            {
                View view = host.getTabWidget().getChildAt(i);

                ImageView image = (ImageView) view.findViewById(R.id.icon);
                TextView tv = (TextView) view.findViewById(R.id.text);
                if ((i) == index)
                {
                    image.setImageResource(drs_selected[i]);

                    tv.setTextColor(getResources().getColor(R.color.common_titlebg));
                }
                else
                {
                    image.setImageResource(drs[i]);

                    tv.setTextColor(getResources().getColor(R.color.gray_text));
                }

            }
        }

    }

    private class TabClickListener implements TabHost.OnTabChangeListener
    {

        public void onTabChanged(String tabId)
        {
            notifyMoveBar(tabId);
        }

    }

    private void openAlertDialog()
    {
        // The dialog uses the custom dialog1 layout, and its views are looked up after show().
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View alertView = LayoutInflater.from(this).inflate(R.layout.dialog1, null);
        dialog.setView(alertView);
        dialog.show();

        TextView title = (TextView) alertView.findViewById(R.id.title);
        title.setText("温馨提示");

        TextView textview = (TextView) alertView.findViewById(R.id.txtchgedpay);
        textview.setText("您确定要退出知心话APP吗？");

        Button btnOk = (Button) alertView.findViewById(R.id.btnok);
        btnOk.setText("确定");
        Button btnCancel = (Button) alertView.findViewById(R.id.btncancel);

        btnOk.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                dialog.cancel();
                // Confirming finishes this host activity, which closes the whole tabbed screen.
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                dialog.cancel();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Prints the code and action of every key event to standard output.
        System.out.println("4--------------------" + event.getKeyCode() + "---------------------" + event.getAction());
        boolean flag = true;
        // exitTime is a local reset to 0 on each call, so the >2000 ms test compares against the
        // epoch and passes every time; each BACK press opens the dialog.
        long exitTime = 0;
        // 按下的如果是BACK键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {

            if ((System.currentTimeMillis() - exitTime) > 2000)
            {

                openAlertDialog();
            }

        }
        else
        {
            // Only BACK ACTION_DOWN is consumed by returning true; every other event, including
            // BACK's ACTION_UP, goes through the normal dispatch.
            flag = super.dispatchKeyEvent(event);
        }

        return flag;

    }
}
