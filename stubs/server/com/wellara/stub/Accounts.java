/*
 * Registers the counselor account endpoints on the Backend, over the Store's counselor list and
 * SMS code map. A code is issued per phone and mode and kept two minutes. Sign-up (mode 21421) and
 * password change (mode 21422) each take a code once through useCode. Login and sign-up answer
 * with the counselor under a counselor key.
 */
package com.wellara.stub;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/** Part of the backend replacement (see Backend): counselor accounts: login, sign-up with an SMS code, and password reset. */
class Accounts {

	static void register(Backend b) {
		Store s = b.store;
		b.on("loginCounselor", p -> {
			JsonObject c = Store.find(s.counselors, "userName", p.get("phone"));
			// The phone is matched against userName and the password is compared as plain text; an
			// unknown phone and a wrong password get the same refusal.
			if (c == null || !c.get("loginPassword").getAsString().equals(p.get("password")))
				throw new Backend.Refused("手机号或密码错误");
			c.addProperty("loginTime", Store.now());
			return counselorReply(c);
		});
		b.on("getSmsCounselorVerifyCode", p -> {
			// Gives six digits with leading zeros, e.g. 4217 becomes 004217. The code is stored
			// under phone plus mode, expires 120000 ms ahead, and is printed to standard output.
			String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
			s.smsCodes.put(p.get("phone") + p.get("mode"),
					new String[] { code, String.valueOf(System.currentTimeMillis() + 120000) });
			System.out.println("SMS to " + p.get("phone") + " (mode " + p.get("mode") + "): " + code);
			return null;
		});
		b.on("rigsterCounselor", p -> {
			// The duplicate check runs before useCode, so a refused sign-up leaves the code
			// unused.
			if (Store.find(s.counselors, "userName", p.get("phone")) != null)
				throw new Backend.Refused("该手机号已注册");
			useCode(s, p, "21421");
			JsonObject c = new JsonObject();
			c.addProperty("userId", s.nextId());
			c.addProperty("userName", p.get("phone"));
			c.addProperty("loginPassword", p.get("password"));
			// A missing or non-numeric type or sex throws NumberFormatException, which Backend
			// answers as a server error.
			c.addProperty("type", Integer.parseInt(p.get("type")));
			c.addProperty("sex", Integer.parseInt(p.get("sex")));
			for (String key : new String[] { "nickName", "birthDay", "location", "experienceYear" })
				c.addProperty(key, p.get(key));
			c.addProperty("heartCount", 8);
			c.addProperty("credits", 0);
			c.addProperty("level", 1);
			c.addProperty("currentStatus", 0);
			c.addProperty("firstAudit", true);
			c.addProperty("callMinutes", 0);
			c.addProperty("profit", 0.0);
			c.addProperty("isOpenService", false);
			c.addProperty("isAllDay", false);
			c.addProperty("registerTime", Store.now());
			c.addProperty("loginTime", Store.now());
			s.counselors.add(c);
			return counselorReply(c);
		});
		b.on("changeCouselorPassword", p -> {
			JsonObject c = Store.find(s.counselors, "userName", p.get("phone"));
			if (c == null)
				throw new Backend.Refused("该手机号未注册");
			useCode(s, p, "21422");
			// isPayPassword "true" sets payPassword; any other value, or none, sets loginPassword.
			c.addProperty("true".equals(p.get("isPayPassword")) ? "payPassword" : "loginPassword", p.get("password"));
			return null;
		});
	}

	/** Takes the phone's unexpired code for this mode if smsVerifyCode matches it; else refuses. */
	static void useCode(Store s, Map<String, String> p, String mode) throws Backend.Refused {
		String[] code = s.smsCodes.get(p.get("phone") + mode);
		if (code == null || !code[0].equals(p.get("smsVerifyCode"))
				|| Long.parseLong(code[1]) < System.currentTimeMillis())
			throw new Backend.Refused("验证码错误或已过期");
		// The code is removed only after a match, so each code works once; a wrong guess leaves it
		// usable until it expires.
		s.smsCodes.remove(p.get("phone") + mode);
	}

	static JsonObject counselorReply(JsonObject c) {
		JsonObject data = new JsonObject();
		data.add("counselor", c);
		return data;
	}
}
