/*
 * Adds nothing; all behavior is inherited from Umeng's WXCallbackActivity.
 */
package com.wellara.expert.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
