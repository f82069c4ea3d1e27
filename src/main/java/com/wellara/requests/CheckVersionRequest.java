/*
 * Builds the update-check request and the parser for its reply: createSendData posts channel,
 * version and os to the check-update URL, and createParser supplies a VersionParser. Through
 * ResponseParser, the reply's data object becomes a VersionCheckShortResponse by Gson, holding
 * desc, version, the need and force update flags and the download URL. VersionCheckResponse is a
 * fuller model with helpers for minimum and latest versions; this file's parser builds only the
 * short form.
 */
package com.wellara.requests;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.async_http.BaseResponse;
import com.common.json.GlobalGSon;
import com.common.net.HttpRequestData;
import com.common.util.Tools;
import com.wellara.expert.AppConfig;
import com.wellara.expert.requests.WellaRaExpertRequestData;
import com.wellara.models.Version;
import com.wellara.parser.ResponseParser;

public class CheckVersionRequest extends AbstractRequester {

	/**
	 * Adds minimum version, internal version, server time and a wap URL to the update fields;
	 * getDesc and getNewVersionDesc both return desc.
	 */
	public static class VersionCheckResponse extends BaseResponse {
		public String desc;
		public String version;
		public String minorVer;
		public String inver;
		public String serverSysTime;
		public String wapUrl;
		/**
		 * 强制更新
		 */
		private boolean force_update;
		/**
		 * 新版本更新
		 */
		private boolean need_update;
		/**
		 * 下载更新包的URL
		 */
		private String download_url;

		public boolean isNeed_update() {
			return need_update;
		}

		public void setNeed_update(boolean need_update) {
			this.need_update = need_update;
		}

		public boolean isForce_update() {
			return force_update;
		}

		public void setForce_update(boolean force_update) {
			this.force_update = force_update;
		}

		public String getDownload_url() {
			return download_url;
		}

		public void setDownload_url(String download_url) {
			this.download_url = download_url;
		}

		/**
		 * Valid whenever version is non-empty; no other field is checked.
		 */
		public boolean isValid() {
			return !Tools.isEmpty(version);
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getMinorVer() {
			return minorVer;
		}

		public void setMinorVer(String minorVer) {
			this.minorVer = minorVer;
		}

		public String getInver() {
			return inver;
		}

		public void setInver(String inver) {
			this.inver = inver;
		}

		public String getServerSysTime() {
			return serverSysTime;
		}

		public void setServerSysTime(String serverSysTime) {
			this.serverSysTime = serverSysTime;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getNewVersionDesc() {
			return desc;
		}

		public String getDesc() {
			return desc;
		}

		public void setWapUrl(String wapUrl) {
			this.wapUrl = wapUrl;
		}

		public String getWapUrl() {
			return wapUrl;
		}

		/**
		 * Returns null for an empty minorVer instead of building a Version; createLastestVersion
		 * does the same for version.
		 */
		public Version createMinVersion() {
			return Tools.isEmpty(minorVer) ? null : new Version(minorVer);
		}

		public Version createLastestVersion() {
			return Tools.isEmpty(version) ? null : new Version(version);
		}

		/**
		 * Sample response with placeholder description text; the update flags stay false and the
		 * other fields null.
		 */
		public static VersionCheckResponse generateTestNew(String min, String newVer) {
			VersionCheckResponse res = new VersionCheckResponse();
			res.setDesc("1.aaaaaaaaaaaaaaaaaaaaaaaa|bbbbbbbbbbbbbbbbbbbbbbbbb");
			res.setMinorVer(min);
			res.setVersion(newVer);
			return res;
		}
	}

	/**
	 * Target type for Gson in VersionParser.parseBody; it keeps only desc, version, the two update
	 * flags and download_url.
	 */
	public static class VersionCheckShortResponse extends BaseResponse {
		private String desc;

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		private String version;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		/**
		 * 强制更新
		 */
		private boolean force_update;
		/**
		 * 新版本更新
		 */
		private boolean need_update;
		/**
		 * 下载更新包的URL
		 */
		private String download_url;

		public boolean isNeed_update() {
			return need_update;
		}

		public void setNeed_update(boolean need_update) {
			this.need_update = need_update;
		}

		public boolean isForce_update() {
			return force_update;
		}

		public void setForce_update(boolean force_update) {
			this.force_update = force_update;
		}

		public String getDownload_url() {
			return download_url;
		}

		public void setDownload_url(String download_url) {
			this.download_url = download_url;
		}

	}

	public static class VersionParser extends ResponseParser {

		@Override
		protected Object parseFakeBody(String beliefFileName) {
			return null;
		}

		@Override
		protected AbstractParser createParser() {
			return null;
		}

		/**
		 * parse data part of BaseResponse
		 */
		@Override
		protected Object parseBody(String data) {
			// Null data gives null; otherwise Gson maps the data JSON into the short response,
			// which ends up as the data of the outer BaseResponse that holds status and msg.
			VersionCheckShortResponse userinfo = null;
			if (data != null) {
				userinfo = GlobalGSon.getInstance().fromJson(data,
						VersionCheckShortResponse.class);
			}
			return userinfo;
		}
	}

	@Override
	protected HttpRequestData createSendData() {
		// The target URL is URL_BASE with URL_CHECK_UPDATE appended.
		WellaRaExpertRequestData data = new WellaRaExpertRequestData(
				WellaRaExpertRequestData.URL_BASE
						+ WellaRaExpertRequestData.URL_CHECK_UPDATE);
		data.addPostParam("channel", AppConfig.channel);
		data.addPostParam("version", AppConfig.VERSION);
		data.addPostParam("os", "android");
		// Marked as not a GET, in line with the post params added above.
		data.setGet(false);
		return data;
	}

	@Override
	protected AbstractParser createParser() {
		// Each call returns a new VersionParser.
		return new VersionParser();
	}

}
