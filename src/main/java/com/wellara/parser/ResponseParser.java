package com.wellara.parser;

import android.util.Log;

import com.common.async_http.AbstractParser;
import com.common.async_http.AbstractRequester;
import com.common.async_http.BaseResponse;
import com.common.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseParser extends AbstractParser {

	@Override
	protected abstract AbstractParser createParser();

	@Override
	public BaseResponse parse(InputStream in) {
		String err = "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Copies the stream one byte at a time until read returns -1.
			while (true) {
				int b = in.read();
				if (b == -1)
					break;
				out.write(b);
			}
			byte[] data = out.toByteArray();
			String s = new String(data, "UTF-8");
			Log.v("VSFinanceHttp", "response:" + s);
			BaseResponse p = null;
			try {
				p = parser(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null result or an exception from parser falls through to the 5004 fallback below.
			if (p != null)
				return p;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		BaseResponse r = new BaseResponse();
		r.setStatus(5004);
		r.setMsg(err);
		return r;
	}

	/**
	 * if response String is in the format: { status:1, msg:"", data:{...} }
	 * then the data part is parsed by parseBody
	 */
	@Override
	protected BaseResponse parser(String result) {

		BaseResponse res = null;
		// fakeTest wins over the real reply text; parseFakeBody then gets null instead of a name.
		if (AbstractRequester.fakeTest) {
			res = new BaseResponse();
			res.setStatus(0);
			res.setData(parseFakeBody(null));
		} else {
			if (result.startsWith("local://")) {
				res = new BaseResponse();
				res.setStatus(0);
				res.setData(parseFakeBody(result));
			} else {
				res = new BaseResponse();
				res.setStatus(5004);
				try {
					JSONObject jsonobj = new JSONObject(result);

					if (jsonobj != null) {
						// A missing status or msg throws JSONException, which the catch turns back
						// into 5004.
						res.setStatus(jsonobj.getInt("status"));
						res.setMsg(jsonobj.getString("msg"));
						JSONObject data_str = jsonobj
								.optJSONObject("data");
						// With no data object, the server's own status and msg are returned
						// unchanged.
						if (data_str == null || Tools.isEmpty(data_str.toString()))
							return res;
						String data = data_str.toString();
						if (data != null) {
							res.setData(parseBody(data));
							// Status becomes 0 once parseBody has run, replacing the server's
							// status even when parseBody returns null.
							res.setStatus(0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					res.setStatus(5004);
				}
			}
		}

		return res;
	}

	/**
	 * parse data part of BaseResponse
	 * 
	 * @param data
	 * @return
	 */
	protected abstract Object parseBody(String data);

	/**
	 * parse fake data
	 * 
	 * @param fakeFileName
	 * @return
	 */
	protected abstract Object parseFakeBody(String fakeFileName);

}
