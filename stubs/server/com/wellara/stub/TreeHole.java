package com.wellara.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Part of the backend replacement (see Backend): the tree hole: posts, the hearts counselors send and the hugs users give. */
class TreeHole {

	static void register(Backend b) {
		Store s = b.store;
		b.on("getAllPostList", p -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject post : s.posts)
				if (!gone(post) && ("0".equals(p.get("userId")) || post.get("userId").getAsString().equals(p.get("userId"))))
					rows.add(post);
			JsonObject page = Store.page(rows, "postTime", p);
			JsonArray list = new JsonArray();
			for (JsonElement post : page.getAsJsonArray("list"))
				list.add(auditPost(s, post.getAsJsonObject()));
			page.add("list", list);
			return page;
		});
		b.on("getAllAnsweringPostList", p -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject a : s.answers)
				if (a.get("counselorId").getAsString().equals(p.get("counselorId")) && !gone(post(s, a)))
					rows.add(a);
			JsonObject page = Store.page(rows, "time", p);
			JsonArray list = new JsonArray();
			for (JsonElement a : page.getAsJsonArray("list")) {
				list.add(auditPost(s, post(s, a.getAsJsonObject())));
				page.add("lastTime", a.getAsJsonObject().get("time"));
			}
			page.add("list", list);
			page.add("heartCnt", s.counselor(p.get("counselorId")).get("heartCount"));
			return page;
		});
		b.on("answerPost", p -> {
			JsonObject c = s.counselor(p.get("answerCounselorId"));
			JsonObject post = Store.find(s.posts, "postId", p.get("postId"));
			if (c.get("currentStatus").getAsInt() == 0)
				throw new Backend.Refused("您还没有通过审核，不能送心");
			if (c.get("heartCount").getAsInt() <= 0)
				throw new Backend.Refused("您的心已经送完了，请稍后再送");
			if (gone(post))
				throw new Backend.Refused("该帖子已被删除");
			for (JsonObject a : answers(s, post))
				if (a.get("counselorId").equals(c.get("userId")))
					throw new Backend.Refused("您已经给这个帖子送过心了");
			JsonObject a = new JsonObject();
			a.addProperty("id", s.nextId());
			a.add("postId", post.get("postId"));
			a.add("counselorId", c.get("userId"));
			a.addProperty("content", p.get("content"));
			a.addProperty("time", Store.now());
			a.addProperty("hasRead", false);
			s.answers.add(a);
			c.addProperty("heartCount", c.get("heartCount").getAsInt() - 1);
			JsonObject data = new JsonObject();
			data.add("heart", c.get("heartCount"));
			data.add("post", auditPost(s, post).get("post"));
			return data;
		});
		b.on("getAnswerPostCounselorList", p -> {
			JsonArray list = new JsonArray();
			for (JsonObject a : answers(s, Store.find(s.posts, "postId", p.get("postId")))) {
				JsonObject row = new JsonObject();
				row.add("selor", s.counselor(a.get("counselorId").getAsString()));
				row.add("hasRead", a.get("hasRead"));
				row.add("postAnswerId", a.get("id"));
				list.add(row);
			}
			JsonObject data = new JsonObject();
			data.add("list", list);
			return data;
		});
		b.on("getPostHugUserList", p -> {
			JsonArray list = new JsonArray();
			for (JsonObject h : s.hugs)
				if (h.get("postId").getAsString().equals(p.get("postId")))
					list.add(s.user(h.get("userId").getAsString()));
			JsonObject data = new JsonObject();
			data.addProperty("hasMore", false);
			data.add("list", list);
			return data;
		});
	}

	/** A post no longer listed: removed from the table or marked deleted. */
	static boolean gone(JsonObject post) {
		return post == null || post.has("deleted") && post.get("deleted").getAsBoolean();
	}

	static JsonObject post(Store s, JsonObject answer) {
		return Store.find(s.posts, "postId", answer.get("postId"));
	}

	static List<JsonObject> answers(Store s, JsonObject post) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : s.answers)
			if (post != null && a.get("postId").equals(post.get("postId")))
				rows.add(a);
		return rows;
	}

	/**
	 * The AuditPost the app reads: the post with its hearts and hugs (ids and names as JSON text
	 * {"stringList":[...]}) and its poster's nickName and headImageUrl.
	 */
	static JsonObject auditPost(Store s, JsonObject stored) throws Backend.Refused {
		JsonArray ids = new JsonArray(), names = new JsonArray(), hugIds = new JsonArray(), hugNames = new JsonArray();
		for (JsonObject a : answers(s, stored)) {
			ids.add(a.get("counselorId").getAsString());
			names.add(s.counselor(a.get("counselorId").getAsString()).get("nickName"));
		}
		for (JsonObject h : s.hugs)
			if (h.get("postId").equals(stored.get("postId"))) {
				hugIds.add(h.get("userId").getAsString());
				hugNames.add(s.user(h.get("userId").getAsString()).get("nickName"));
			}
		JsonObject post = stored.deepCopy();
		post.addProperty("heartCount", ids.size());
		post.addProperty("counselors", stringList(ids));
		post.addProperty("counselorNames", stringList(names));
		post.addProperty("hugIds", stringList(hugIds));
		post.addProperty("hugNames", stringList(hugNames));
		JsonObject user = s.user(stored.get("userId").getAsString());
		JsonObject row = new JsonObject();
		row.add("post", post);
		row.add("nickName", user.get("nickName"));
		row.add("headImageUrl", user.get("headImgUrl"));
		return row;
	}

	private static String stringList(JsonArray list) {
		JsonObject o = new JsonObject();
		o.add("stringList", list);
		return o.toString();
	}
}
