package com.wellara.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Part of the backend replacement (see Backend): announcements to counselors. */
class Messages {

	static void register(Backend b) {
		Store s = b.store;
		b.on("getNewAnnouncementCount", p -> {
			List<JsonObject> mine = mine(s, p);
			int fresh = 0;
			for (JsonObject a : mine)
				if (compare(a, p.get("lastTime"), Long.parseLong(p.get("lastId"))) > 0)
					fresh++;
			JsonObject data = new JsonObject();
			data.addProperty("totalCount", mine.size());
			data.addProperty("newCount", fresh);
			return data;
		});
		b.on("getAnnouncementList", p -> {
			String end = p.getOrDefault("lastEndTime", "9999-12-31 23:59:59");
			long endId = Long.parseLong(p.getOrDefault("lastId", "-1"));
			int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
			List<JsonObject> older = new ArrayList<>();
			for (JsonObject a : mine(s, p))
				if (compare(a, end, endId) < 0)
					older.add(a);
			older.sort((x, y) -> compare(y, x.get("time").getAsString(), x.get("id").getAsLong()));
			JsonArray list = new JsonArray();
			for (JsonObject a : older.subList(0, Math.min(size, older.size())))
				list.add(a);
			JsonObject data = new JsonObject();
			data.addProperty("hasMore", older.size() > size);
			if (list.size() > 0)
				data.add("lastTime", list.get(list.size() - 1).getAsJsonObject().get("time"));
			data.add("list", list);
			return data;
		});
	}

	/** The announcements for the userId and userType params. */
	private static List<JsonObject> mine(Store s, Map<String, String> p) {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject a : s.announcements)
			if (a.get("userId").getAsString().equals(p.get("userId"))
					&& a.get("userType").getAsString().equals(p.get("userType")))
				mine.add(a);
		return mine;
	}

	/** Orders the announcement against the position (time, id): by time, then by id. */
	private static int compare(JsonObject a, String time, long id) {
		int c = a.get("time").getAsString().compareTo(time);
		return c != 0 ? c : Long.compare(a.get("id").getAsLong(), id);
	}
}
