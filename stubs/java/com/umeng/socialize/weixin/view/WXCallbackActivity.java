package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for the share SDK's WeChat callback screen (not served by any registry); WeChat is not
 * here, so it has nothing to handle.
 */
public class WXCallbackActivity extends Activity {
}
