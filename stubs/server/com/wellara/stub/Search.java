package com.wellara.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/** Part of the backend replacement (see Backend): searching counselors: the audited ones that match every filter given. */
class Search {

	static void register(Backend b) {
		b.on("searchCounselors", p -> {
			String now = new SimpleDateFormat("HH:mm").format(new Date());
			JsonArray list = new JsonArray();
			for (JsonObject c : b.store.counselors) {
				double price = text(c, "price").isEmpty() ? Double.NaN : c.get("price").getAsDouble();
				if (c.get("currentStatus").getAsInt() != 0 && is(p, "userId", text(c, "userId"))
						&& (p.get("questionType") == null
								|| Arrays.asList(text(c, "skills").split(",")).contains(p.get("questionType")))
						&& is(p, "sex", text(c, "sex")) && is(p, "location", text(c, "location"))
						&& (p.get("minPrice") == null || price >= Double.parseDouble(p.get("minPrice")))
						&& (p.get("maxPrice") == null || price <= Double.parseDouble(p.get("maxPrice")))
						&& (!"true".equals(p.get("isPresence")) || inService(c, now)))
					list.add(c);
			}
			JsonObject data = new JsonObject();
			data.add("list", list);
			return data;
		});
	}

	/** The filter is not given, or the counselor's value equals it. */
	private static boolean is(Map<String, String> p, String key, String value) {
		return p.get(key) == null || p.get(key).equals(value);
	}

	private static String text(JsonObject c, String key) {
		JsonElement e = c.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** Open for service now, by the app's rule: all day, or "HH:mm" inside a window that may cross midnight. */
	private static boolean inService(JsonObject c, String now) {
		String start = text(c, "serviceStartTime"), end = text(c, "serviceEndTime");
		if (!"true".equals(text(c, "isOpenService")))
			return false;
		if ("true".equals(text(c, "isAllDay")))
			return true;
		if (start.compareTo(end) <= 0)
			return now.compareTo(start) >= 0 && now.compareTo(end) <= 0;
		return now.compareTo(start) >= 0 || now.compareTo(end) <= 0;
	}
}
