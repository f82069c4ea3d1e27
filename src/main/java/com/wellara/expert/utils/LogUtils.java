package com.wellara.expert.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.common.util.Tools;
import com.wellara.expert.AppContext;

/**
 * Small helpers the screens share: toasts, html strings, input checks, service hours and the
 * app's own preference file.
 */
public class LogUtils {

	private static final String PREFERENCES = "wellara_expert";

	public static void popupToastCenter(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void popupToastCenter(Context context, int resId) {
		popupToastCenter(context, context.getString(resId));
	}

	public static void popupToastDown(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** The string resId formatted with args, read as html. */
	public static Spanned getStringToHtml(Context context, int resId, Object... args) {
		return Html.fromHtml(context.getString(resId, args));
	}

	public static boolean isMobileNO(String mobiles) {
		return Tools.isMobileNO(mobiles);
	}

	/** False, with a toast naming the field, when the field is empty. */
	public static boolean isUser(EditText editText, Context context, String label) {
		if (TextUtils.isEmpty(editText.getText().toString().trim())) {
			popupToastCenter(context, label + "不能为空！");
			return false;
		}
		return true;
	}

	/**
	 * Whether now lies in the service window start..end, all "HH:mm". A window whose end comes
	 * before its start runs past midnight.
	 */
	public static boolean isInDates(String now, String start, String end) {
		if (start.compareTo(end) <= 0) {
			return now.compareTo(start) >= 0 && now.compareTo(end) <= 0;
		}
		return now.compareTo(start) >= 0 || now.compareTo(end) <= 0;
	}

	/** Keeps a price field to two decimals. */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int point = s.toString().indexOf('.');
				if (point >= 0 && s.length() - point > 3) {
					s.delete(point + 3, s.length());
				}
			}
		});
	}

	public static int dip2px(Context context, float dp) {
		return Tools.getPixelByDip(context, (int) dp);
	}

	public static String GetFirstPinyin(String text) {
		return Tools.getPY(text);
	}

	/**
	 * The city the counselor gave, else 北京 (the city list cannot show an empty name); the
	 * device has no location service of its own here.
	 */
	public static String getLogDistrictName() {
		return AppContext.counselor == null || TextUtils.isEmpty(AppContext.counselor.getLocation()) ? "北京"
				: AppContext.counselor.getLocation();
	}

	public static String getLogDistrictId() {
		return "";
	}

	public static String getPrefrenceString(Context context, String key) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void putPrefrenceString(Context context, String key, String value) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value)
				.commit();
	}
}
