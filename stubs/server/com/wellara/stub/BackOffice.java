/*
 * Registers the admin endpoints on the Backend. Audit and account-deal decisions change the
 * counselor or user in the Store, log a row through record, and queue a message to that person
 * through announce. Post edits and deletions go through moderate, which logs them the same way.
 * Most lists page their tables with Store.page; the call list keeps its own cursor over sort key
 * and id.
 */
package com.wellara.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Part of the backend replacement (see Backend): the back office: admins, audits of counselors, post moderation, withdrawals and refunds, call records. */
class BackOffice {

	static void register(Backend b) {
		Store s = b.store;
		b.on("checkLoginAdmin", p -> {
			JsonObject a = Store.find(s.admins, "name", p.get("name"));
			if (a == null || !a.get("password").getAsString().equals(p.get("password")))
				throw new Backend.Refused("用户名或密码错误");
			return null;
		});
		b.on("getAuditCounselorRequestList", p -> {
			List<JsonObject> rows = new ArrayList<>();
			// Lists drafts of pending counselors whose firstAudit equals isFirstAudit, so first
			// audits and later changes are listed apart.
			for (String id : s.pending.keySet())
				if (s.counselor(id).get("firstAudit").getAsBoolean() == Boolean.parseBoolean(p.get("isFirstAudit")))
					rows.add(s.drafts.get(id));
			return Store.page(rows, "loginTime", p);
		});
		b.on("doAuditCounselor", p -> {
			String id = p.get("userId");
			JsonObject c = s.counselor(id);
			// Removing from pending first means each request is decided once; a second call is
			// refused.
			if (s.pending.remove(id) == null)
				throw new Backend.Refused("该咨询师没有待审核的资料");
			boolean pass = "2".equals(p.get("op"));
			if (pass) {
				JsonObject draft = s.drafts.remove(id);
				for (String key : Profiles.DRAFT_KEYS) {
					// The key becomes birthDay before both the has check and the copy, so that
					// spelling is used on both sides.
					key = key.equals("birthday") ? "birthDay" : key;
					if (draft.has(key))
						c.add(key, draft.get(key));
				}
				// A passed counselor gets status 1 and firstAudit false, so their later requests
				// list under isFirstAudit false.
				c.addProperty("currentStatus", 1);
				c.addProperty("firstAudit", false);
			}
			JsonObject r = record(s.auditRecords, p, c.get("nickName").getAsString());
			r.addProperty("opType", Integer.parseInt(p.get("op")));
			r.addProperty("auditType", Integer.parseInt(p.get("auditType")));
			// userType 0 marks a counselor; msgType 0 is an audit, with auditType as msgData2.
			announce(s, id, 0, 0, p, Integer.parseInt(p.get("auditType")));
			return null;
		});
		b.on("getAuditCounselorRecordRequestList", p -> Store.page(s.auditRecords, "time", p));
		b.on("getAuditPostRequestList", p -> {
			JsonObject page = Store.page(s.posts, "postTime", p);
			JsonArray list = new JsonArray();
			for (JsonElement e : page.getAsJsonArray("list"))
				list.add(TreeHole.auditPost(s, e.getAsJsonObject()));
			page.add("list", list);
			return page;
		});
		b.on("editPost", p -> {
			moderate(s, p, 0).addProperty("content", p.get("content"));
			return null;
		});
		b.on("deletePost", p -> {
			s.posts.remove(moderate(s, p, 1));
			return null;
		});
		b.on("getAuditPostRecordList", p -> Store.page(s.postRecords, "time", p));
		b.on("getAccountDealRequestList", p -> Store.page(s.accountDeals, "time", p));
		b.on("doAccountDeal", p -> {
			JsonObject d = Store.find(s.accountDeals, "dealId", p.get("accountDealId"));
			if (d == null)
				throw new Backend.Refused("该申请不存在");
			int op = Integer.parseInt(p.get("op")), type = d.get("type").getAsInt();
			String id = d.get("userId").getAsString();
			double money = d.get("dealAmonut").getAsDouble();
			// Only a pending deal (status 0) may be decided; its status then becomes op, so op 0
			// would leave it pending.
			if (d.get("status").getAsInt() != 0)
				throw new Backend.Refused("该申请已处理");
			// Type 0 is a counselor withdrawal drawn from profit; any other type is a user refund
			// drawn from balance.
			JsonObject owner = type == 0 ? s.counselor(id) : s.user(id);
			String key = type == 0 ? "profit" : "balance";
			// An approval (op 2) is refused while the deal stays pending if the amount exceeds the
			// funds. With profit 100.0 and dealAmonut 30, profit becomes 70.0, which the deal row
			// records as balance.
			if (op == 2 && money > owner.get(key).getAsDouble())
				throw new Backend.Refused("余额不足");
			d.addProperty("status", op);
			if (op == 2) {
				owner.addProperty(key, owner.get(key).getAsDouble() - money);
				if (type == 0) {
					JsonObject deal = new JsonObject();
					deal.add("dealId", d.get("dealId"));
					deal.add("counselorId", d.get("userId"));
					deal.addProperty("type", 0);
					deal.addProperty("value", money);
					deal.add("balance", owner.get(key));
					deal.addProperty("time", Store.now());
					s.deals.add(deal);
				}
			}
			JsonObject r = record(s.accountRecords, p, d.get("nickName").getAsString());
			r.addProperty("type", op);
			r.addProperty("money", money);
			// The deal's type serves as both userType and msgData2.
			announce(s, id, type, 1, p, type);
			return null;
		});
		b.on("getAccountRecordDealOpRecordList", p -> Store.page(s.accountRecords, "time", p));
		b.on("getCallList", p -> {
			// orderType 0, 1 or 2 picks the sort key; an index outside that range throws and is
			// answered as a server error.
			String key = new String[] { "startTime", "callLong", "transferMoney" }[Integer.parseInt(p.get("orderType"))];
			String who = "1".equals(p.get("userType")) ? "callerId" : "counselorId";
			Comparator<JsonObject> order = (x, y) -> {
				// startTime compares as text and the other keys as numbers, with ties broken by
				// id.
				int r = key.equals("startTime") ? x.get(key).getAsString().compareTo(y.get(key).getAsString())
						: Double.compare(x.get(key).getAsDouble(), y.get(key).getAsDouble());
				return r != 0 ? r : Long.compare(x.get("id").getAsLong(), y.get("id").getAsLong());
			};
			// lastItem and lastId form the cursor. Only calls strictly below it are kept and then
			// sorted descending, so each page continues where the previous one ended.
			JsonObject last = new JsonObject();
			last.addProperty(key, p.get("lastItem"));
			last.addProperty("id", Long.parseLong(p.get("lastId")));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : s.calls)
				if (("0".equals(p.get("userId")) || c.get(who).getAsString().equals(p.get("userId")))
						&& order.compare(c, last) < 0)
					rows.add(c);
			rows.sort(order.reversed());
			int size = Integer.parseInt(p.get("pageSize"));
			JsonArray list = new JsonArray();
			rows.subList(0, Math.min(size, rows.size())).forEach(list::add);
			JsonObject page = new JsonObject();
			// With 15 matching calls and pageSize 10, the page holds 10 calls and hasMore is true.
			page.addProperty("hasMore", rows.size() > size);
			page.add("list", list);
			return page;
		});
	}

	/** The post the admin edits (type 0) or deletes (type 1), with that action logged. */
	private static JsonObject moderate(Store s, Map<String, String> p, int type) throws Backend.Refused {
		JsonObject post = Store.find(s.posts, "postId", p.get("postId"));
		if (post == null)
			throw new Backend.Refused("该帖子不存在");
		// The log names the post's author from the users table, and it is written before the
		// caller edits or removes the post.
		JsonObject r = record(s.postRecords, p, s.user(post.get("userId").getAsString()).get("nickName").getAsString());
		r.addProperty("type", type);
		r.addProperty("recordId", s.nextId());
		return post;
	}

	/** Adds an admin action to a log table: its time, whose it was, the admin and the reason given. */
	private static JsonObject record(List<JsonObject> table, Map<String, String> p, String nickName) {
		JsonObject r = new JsonObject();
		r.addProperty("time", Store.now());
		r.addProperty("nickName", nickName);
		r.addProperty("reason", p.get("reason"));
		r.addProperty("admin", p.get("admin"));
		table.add(r);
		return r;
	}

	/** Tells the person concerned what the admin decided: msgType 0 audit, 1 withdrawal or refund. */
	private static void announce(Store s, String userId, int userType, int msgType, Map<String, String> p, int data2) {
		JsonObject a = new JsonObject();
		a.addProperty("id", s.nextId());
		a.addProperty("userId", Long.parseLong(userId));
		a.addProperty("fromName", p.get("admin"));
		a.addProperty("time", Store.now());
		a.addProperty("userType", userType);
		a.addProperty("msgType", msgType);
		a.addProperty("msgData1", Integer.parseInt(p.get("op")));
		a.addProperty("msgData2", data2);
		a.addProperty("reason", p.get("reason"));
		s.announcements.add(a);
	}
}
