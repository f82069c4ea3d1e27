/*
 * Builds the form-encoded parameter strings and the final URL for one HTTP request, using the url
 * and encode fields of the base request type. A caller creates it with an action URL and fills
 * postParams and getParams through the add methods. The networking layer then reads getUrl,
 * getData or toString. Both maps go through params2String, which joins key=value pairs with '&'
 * and URL-encodes only the values. The public static strings name the server actions that requests
 * target, and clearUrl empties all state so the object can be reused.
 */
package com.wellara.expert.requests;

import android.util.Log;

import com.common.net.HttpRequestData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 请求数据，负责拼接get、post参数<br>
 */
public class WellaRaExpertRequestData extends HttpRequestData {

	/**
	 * base 地址
	 */
	public static String URL_BASE = "http://203.0.113.10:80/service/";
	/**
	 * 获取短信验证码
	 */
	public static String GET_COUNSELORVERIFY_CODE = "getSmsCounselorVerifyCode.action";
	/**
	 * 注册
	 */
	public static String GET_REGISTERCOUNSELOR_COUNSELOR = "rigsterCounselor.action";

	/**
	 * 关注的心理医生
	 */
	public static String GET_COUNSELOR_CARE = "getCounselorCareList.action";

	/**
	 * 心理沟通
	 */
	public static String GET_GETCOUNTACTLIST_COUNSELOR = "getContactList.action";

	/**
	 * 登录
	 */
	public static String GET_LOGINCOUNSELOR_COUNSELOR = "loginCounselor.action";

	/**
	 * 校验登录令牌
	 */
	public static String GET_TOKENCOUNSELOR_COUNSELOR = "checkCounselorToken.action";

	/**
	 * 得到机构列表
	 */
	public static String GET_GETINSTITUTIONLIST_COUNSELOR = "getInsitutionList.action";

	/**
	 * 获得机构详情
	 */
	public static String GET_GETINSTITUTIONDEATIL_COUNSELOR = "getInstitutionDeatil.action";

	/**
	 * 获得心理医生详情
	 */
	public static String GET_GETCOUNSELORDEATIL_COUNSELOR = "getCounselorDeatil.action";

	/**
	 * 获得用户详情
	 */
	public static String GET_USER_DEATIL = "getUserDetail.action";

	/**
	 * 删除一个心
	 */
	public static String GET_DELETEONEHEAT_COUNSELOR = "deleteOneHeart.action";

	/**
	 * 搜索心理医生
	 */
	public static String GET_SEARCHCOUNSELORS_COUNSELOR = "searchCounselors.action";

	/**
	 * 增加一个心
	 */
	public static String GET_ADDAHEART_COUNSELOR = "addAHeart.action";

	/**
	 * 发表一篇文章
	 */
	public static String GET_DOPOST_COUNSELOR = "doPost.action";

	/**
	 * 回复帖子
	 */
	public static String ANSWER_POST = "answerPost.action";

	/**
	 * 获取所有贴子列表
	 */
	public static String GET_GETALLPOSTLIST_COUNSELOR = "getAllPostList.action";

	/**
	 * 获取所有申请记录
	 */
	public static String GET_ACRRL_COUNSELOR = "getAuditCounselorRecordRequestList.action";

	/**
	 * 搜索机构
	 */
	public static String GET_SEARCHINSITUTIONS_COUNSELOR = "searchInsitutions.action";

	/**
	 * 所有已回答贴子列表
	 */
	public static String GET_ALLANSWEREDPOSTLIST_COUNSELOR = "getAllAnsweredPostList.action";

	/**
	 * 所有正在回答贴子列表
	 */
	public static String GET_ALLANSWERINGPOSTLIST_COUNSELOR = "getAllAnsweringPostList.action";

	/**
	 * 帖子回复列表
	 */
	public static String GET_POST_ANSWERED_COUNSELOR = "getAnswerPostCounselorList.action";

	/**
	 * 点赞用户列表
	 */
	public static String GET_POST_HUG = "getPostHugUserList.action";

	/**
	 * 更换心理账号信息
	 */
	public static String GET_CHANDECOUNSELORDATA_COUNSELOR = "changeCounselorData.action";

	/**
	 * 检查更新地址
	 */
	public static String URL_CHECK_UPDATE = "/updateVersion";

	/**
	 * 提现申请
	 * */
	public static String GRT_ACCOUNT_DEAL = "getAccountDealRequestList.action";
	/**
	 * 交易记录
	 * */
	public static String GRT_ACCOUNTRECARD_DEAL = "getAccountRecordDealOpRecordList.action";
	/**
	 * 更换心理账号信息
	 */
	public static String UPDATE_COUNSELOR_ITEM = "updateCounselorItem.action";
	/**
	 * 获取审核申请列表
	 */
	public static String GET_ACR_COUNSELOR = "getAuditCounselorRequestList.action";
	/**
	 * 审核申请列表
	 */
	public static String DO_AUDIT_COUNSELOR = "doAuditCounselor.action";
	/**
	 * 审核帖子列表
	 */
	public static String DO_AUDIT_POST = "getAuditPostRequestList.action";
	/**
	 * 审核帖子记录列表
	 */
	public static String GET_AUDITPOST_RECORD = "getAuditPostRecordList.action";
	/**
	 * 编辑帖子
	 */
	public static String EDIT_POST = "editPost.action";
	/**
	 * 所有已回答的来电列表
	 */
	public static String GET_CALL_LIST = "getCallList.action";
	/**
	 * 删除帖子
	 */
	public static String DELETE_POST = "deletePost.action";
	/**
	 * 提现或退款
	 */
	public static String WITH_DRAWOR_DRAWBACK = "withDrawOrDrawback.action";

	/**
	 * 
	 * 提现处理
	 */
	public static String DO_ACCOUNT_DEAL = "doAccountDeal.action";
	/**
	 * 
	 * 设置服务时段
	 */
	public static String SET_SERVICE_PERIOD_REQUEST = "setServicePeriod.action";
	/**
	 * 
	 * 添加关注
	 */
	public static String ADD_CARE = "addCare.action";
	/**
	 * 
	 * 查询关注
	 */
	public static String FINDCARE = "findCare.action";
	/**
	 * 取消关注
	 */
	public static String REMOVE_CARE = "removeCare.action";
	/**
	 * 获得交易记录
	 */
	public static String GETDEAL_LIST = "getDealList.action";
	/**
	 * 修改密码
	 */
	public static String CHANGE_COUSELOR_PASSWORD = "changeCouselorPassword.action";
	/**
	 * Action name for fetching the announcement list.
	 */
	public static String GET_ANNOUNCEMENT = "getAnnouncementList.action";
	/**
	 * 检查管理员登录
	 */
	public static String CHECK_LOGIN_ADMIN = "checkLoginAdmin.action";
	/**
	 * 新公告数量
	 */
	public static String GET_NEWANNOUNCEMENT_COUNT = "getNewAnnouncementCount.action";
	/**
	 * 交易详情
	 */
	public static String GET_DEAL_DETAIL = "getDealDetail.action";
	/**
	 * 更新专家状态
	 */
	public static String UPDATE_COUNSELOR = "updateCounselor.action";

	/**
	 * post的参数存储
	 */

	private Hashtable<String, String> postParams = new Hashtable<String, String>();

	/**
	 * Query parameters; getUrl appends them only when the base type's isAppUrl() reports true, and
	 * otherwise leaves the URL unchanged.
	 */
	private Hashtable<String, String> getParams = new Hashtable<String, String>();

	/**
	 * The url is stored through the base type's setUrl; get parameters are added on each getUrl
	 * call, so the stored url never gets a query string from this class.
	 */
	public WellaRaExpertRequestData(String url) {
		setUrl(url);
	}

	/**
	 * Joins every key as key=value separated by '&', encoding the value with URLEncoder in the
	 * inherited encode charset and leaving the key raw. The order follows Hashtable enumeration,
	 * not insertion. Example: {name: "a b"} gives "name=a+b". A null or empty map yields "".
	 */
	public String params2String(Hashtable<String, String> params) {
		if (params != null) {
			StringBuffer finalParam = new StringBuffer();
			Enumeration<String> enu = params.keys();
			String key = null;
			while (enu.hasMoreElements()) {
				key = enu.nextElement();
				if (key != null) {
					String value = params.get(key);
					finalParam.append(key);
					finalParam.append('=');
					try {
						finalParam.append(URLEncoder.encode(value, encode));
					} catch (UnsupportedEncodingException e) {
						// If the charset is unsupported, the value is left empty, which produces
						// "key=" for that pair.
						finalParam.append("");
					}
					finalParam.append('&');
				}
			}
			// Removes the trailing '&' left by the last pair; an empty map leaves the buffer at
			// length 0 and skips this step.
			if (finalParam.length() > 1) {
				finalParam.deleteCharAt(finalParam.length() - 1);
			}
			String params2String = finalParam.toString();
			// Logs the full encoded body, values included, at verbose level.
			Log.v("VSFinanceHttp", "post body is " + params2String);
			return params2String;
		}
		Log.v("VSFinanceHttp", "post body is null");
		return "";
	}

	/**
	 * A null key or value is dropped silently, which also keeps Hashtable.put from throwing; a
	 * repeated key replaces the earlier value.
	 */
	public void addPostParam(String key, String value) {
		if (key != null && value != null) {
			postParams.put(key, value);
		}
	}

	/**
	 * Follows the same rules as addPostParam, but the pair goes to the query string built in
	 * getUrl.
	 */
	public void addGetParam(String key, String value) {
		if (key != null && value != null) {
			getParams.put(key, value);
		}
	}

	@Override
	public byte[] getData() {
		// Returns the post body as bytes in the inherited charset, or null if that charset is not
		// supported.
		byte[] data = null;
		try {
			data = params2String(postParams).getBytes(encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public String toString(boolean isPost) {
		// Gives only the encoded pairs, with no URL or '?', choosing the post or get map by the
		// flag.
		if (isPost) {
			return params2String(postParams);
		} else {
			return params2String(getParams);
		}
	}

	/**
	 * 对appurl拼接get参数后返回地址
	 * 
	 * @return
	 */

	@Override
	public String getUrl() {
		// The query is rebuilt from getParams on every call, so repeated calls don't stack
		// parameters onto the stored url.
		if (getParams.size() > 0) {
			if (isAppUrl()) {
				// A '?' past position 0 means a query already exists, so the pairs join with '&'.
				// Example: "x.action?id=1" plus {p: "2"} gives "x.action?id=1&p=2", and "x.action"
				// gives "x.action?p=2".
				if (url.indexOf('?') > 0) {
					return url + "&" + params2String(getParams);
				} else {
					return url + "?" + params2String(getParams);
				}
			}
		}
		
		return url;
	}

	/**
	 * Resets both maps and sets url to "", so getUrl returns "" until setUrl is called again.
	 */
	public void clearUrl() {
		postParams.clear();
		getParams.clear();
		url = "";
	}

}
