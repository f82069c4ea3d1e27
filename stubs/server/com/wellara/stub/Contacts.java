/*
 * Registers the care-link endpoints on the Backend over the Store's cares and calls. The care list
 * merges both sources into one row per user, carrying the later time, pages those rows, and then
 * swaps each row for the user's record. findCare, addCare and removeCare find a link by
 * counselorId and userId through care.
 */
package com.wellara.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Part of the backend replacement (see Backend): the counselor's contacts: the users linked to them and the care links. */
class Contacts {

	static void register(Backend b) {
		Store s = b.store;
		b.on("getCounselorCareList", p -> {
			// each linked user once, at the latest of their care link and their calls
			Map<String, String> latest = new TreeMap<>();
			for (JsonObject c : s.cares)
				if (c.get("counselorId").getAsString().equals(p.get("userId")))
					latest.merge(c.get("userId").getAsString(), c.get("time").getAsString(), Contacts::later);
			for (JsonObject c : s.calls)
				if (c.get("counselorId").getAsString().equals(p.get("userId")))
					latest.merge(c.get("callerId").getAsString(), c.get("startTime").getAsString(), Contacts::later);
			List<JsonObject> links = new ArrayList<>();
			latest.forEach((user, time) -> {
				JsonObject link = new JsonObject();
				link.addProperty("userId", user);
				link.addProperty("time", time);
				links.add(link);
			});
			JsonObject page = Store.page(links, "time", p);
			JsonArray users = new JsonArray();
			for (JsonElement link : page.getAsJsonArray("list")) {
				users.add(s.user(link.getAsJsonObject().get("userId").getAsString()));
				// Overwritten on each row, so lastTime ends as the time of the page's last link;
				// an empty page gets no lastTime.
				page.add("lastTime", link.getAsJsonObject().get("time"));
			}
			page.add("list", users);
			return page;
		});
		b.on("findCare", p -> {
			JsonObject data = new JsonObject();
			data.addProperty("bool", care(s, p) != null);
			return data;
		});
		b.on("addCare", p -> {
			// Both ids are looked up before a link is added, and a link that already exists is not
			// added again.
			s.user(p.get("userId"));
			s.counselor(p.get("counselorId"));
			if (care(s, p) == null) {
				JsonObject c = new JsonObject();
				c.addProperty("counselorId", Long.parseLong(p.get("counselorId")));
				c.addProperty("userId", Long.parseLong(p.get("userId")));
				c.addProperty("time", Store.now());
				s.cares.add(c);
			}
			return null;
		});
		b.on("removeCare", p -> {
			s.cares.remove(care(s, p));
			return null;
		});
	}

	private static String later(String a, String b) {
		// Ties return b.
		return a.compareTo(b) > 0 ? a : b;
	}

	private static JsonObject care(Store s, Map<String, String> p) {
		for (JsonObject c : s.cares)
			if (c.get("counselorId").getAsString().equals(p.get("counselorId"))
					&& c.get("userId").getAsString().equals(p.get("userId")))
				return c;
		return null;
	}
}
