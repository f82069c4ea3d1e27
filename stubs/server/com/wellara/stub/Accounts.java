package com.wellara.stub;

import com.google.gson.JsonObject;

/** Counselor accounts: login. */
class Accounts {

	static void register(Backend b) {
		Store s = b.store;
		b.on("loginCounselor", p -> {
			JsonObject c = Store.find(s.counselors, "userName", p.get("phone"));
			if (c == null || !c.get("loginPassword").getAsString().equals(p.get("password")))
				throw new Backend.Refused("手机号或密码错误");
			c.addProperty("loginTime", Store.now());
			return counselorReply(c);
		});
	}

	static JsonObject counselorReply(JsonObject c) {
		JsonObject data = new JsonObject();
		data.add("counselor", c);
		return data;
	}
}
