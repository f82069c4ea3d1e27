/*
 * Screen with two promotion entries and a back button in the title bar. Both entries show the
 * "开发中..." (in development) toast in the centre of the screen and leave the screen open. The title
 * bar back button and the hardware back key both close it through exit(), which finishes with the
 * fade/hold transition.
 */
package com.wellara.expert.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.expert.R;
import com.wellara.expert.utils.LogUtils;

/**
 * 宣传自己
 */
public class ActivityPublicity extends RootActivity implements View.OnClickListener {

    private LinearLayout publicity_layout;
    private LinearLayout link_layout;

    private TextView titlebar_textview_title;
    private ImageButton titlebar_text_return;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publicity_my);
        initView();
    }

    public void initView() {
        titlebar_textview_title = (TextView) findViewById(R.id.titlebar_textview_title);
        titlebar_textview_title.setText("宣传自己");
        titlebar_text_return = (ImageButton) findViewById(R.id.left_btn);
        titlebar_text_return.setVisibility(View.VISIBLE);
        // The shared title bar hides its left button unless shown, so it is made visible here
        // before registering the click handler.
        titlebar_text_return.setOnClickListener(this);
        publicity_layout = (LinearLayout) findViewById(R.id.publicity_layout);
        publicity_layout.setOnClickListener(this);
        link_layout = (LinearLayout) findViewById(R.id.link_layout);
        link_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.publicity_layout:
                // Unlike the popup menus, these entries do not finish the activity after the
                // toast, so the user stays on the screen.
                LogUtils.popupToastCenter(ActivityPublicity.this, "开发中...");
                break;
            case R.id.link_layout:
                LogUtils.popupToastCenter(ActivityPublicity.this, "开发中...");
                break;
            // The title bar's left button shares exit() with the back key so both close paths
            // animate the same way.
            case R.id.left_btn:
                exit();
                break;
            default:
                break;
        }
    }

    public void setData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is intercepted to call exit() for the fade/hold animation; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void exit() {
        finish();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }
}
