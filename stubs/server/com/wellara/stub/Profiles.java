package com.wellara.stub;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * Part of the backend replacement (see Backend): counselor and user profiles: details, the profile draft the edit screens change (live once the
 * back office passes it), the live-only items, and service hours.
 */
class Profiles {

	/** Keys written to the draft, with the field each lands in. */
	static final List<String> DRAFT_KEYS = Arrays.asList("headImgUrl", "nickName", "sex", "birthday",
			"location", "bachelor", "major", "profession", "experienceYear", "skills", "intelligence",
			"certificateNumber", "selfIntroduction", "certificateImgUrls", "certificateCard");

	static final List<String> LIVE_KEYS = Arrays.asList("loginPassword", "payPassword", "price", "bankInfo");

	static void register(Backend b) {
		Store s = b.store;
		b.on("getCounselorDeatil", p -> {
			JsonObject live = s.counselor(p.get("userId"));
			JsonObject draft = s.drafts.get(p.get("userId"));
			return Accounts.counselorReply("true".equals(p.get("isReview")) && draft != null ? draft : live);
		});
		b.on("getUserDetail", p -> {
			JsonObject data = new JsonObject();
			data.add("user", s.user(p.get("userId")));
			return data;
		});
		b.on("updateCounselorItem", p -> {
			String id = p.get("userId"), key = p.get("key"), value = p.get("value");
			JsonObject live = s.counselor(id);
			if ("auditStatus".equals(key)) {
				s.drafts.putIfAbsent(id, live.deepCopy());
				s.pending.put(id, Store.now());
			} else if ("true".equals(p.get("isReview")) && DRAFT_KEYS.contains(key)) {
				JsonObject draft = s.drafts.computeIfAbsent(id, k -> live.deepCopy());
				draft.addProperty(key.equals("birthday") ? "birthDay" : key, value);
			} else if (LIVE_KEYS.contains(key)) {
				if (key.equals("price"))
					live.addProperty(key, Double.parseDouble(value));
				else
					live.addProperty(key, value);
			} else {
				throw new Backend.Refused("不能修改该项：" + key);
			}
			return null;
		});
		b.on("setServicePeriod", p -> {
			JsonObject c = s.counselor(p.get("userId"));
			c.addProperty("isOpenService", Boolean.parseBoolean(p.get("serviceStatus")));
			c.addProperty("isAllDay", Boolean.parseBoolean(p.get("isOpenAllDay")));
			c.addProperty("serviceStartTime", p.get("startTime"));
			c.addProperty("serviceEndTime", p.get("endTime"));
			return null;
		});
	}
}
