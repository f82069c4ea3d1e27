package com.wellara.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend replacement's state, in memory: each table a list of JSON records whose keys are the
 * app's model fields (the server's own bookkeeping keys, such as a call's counselorId, ride along;
 * the app ignores them). Loaded from stubs/seed.json and stubs/images.
 */
public class Store {

	public List<JsonObject> admins, counselors, users, cares, posts, answers, hugs, calls, deals,
			accountDeals, auditRecords, postRecords, accountRecords, announcements;
	/** A counselor's profile draft (what the edit screens change) and its submission time. */
	public Map<String, JsonObject> drafts;
	public Map<String, String> pending;
	/** Verification codes by phone + mode: the code and when it stops being valid (millis). */
	public final Map<String, String[]> smsCodes = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();
	private long nextId = 1000;

	public static Store seeded() throws IOException {
		File root = new File("stubs");
		Store store = new Gson().fromJson(
				new String(Files.readAllBytes(new File(root, "seed.json").toPath()), StandardCharsets.UTF_8),
				Store.class);
		for (File image : new File(root, "images").listFiles())
			store.files.put(image.getName(), Files.readAllBytes(image.toPath()));
		return store;
	}

	public long nextId() {
		return ++nextId;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public String saveFile(byte[] data) {
		String name = nextId() + ".jpg";
		files.put(name, data);
		return name;
	}

	public static JsonObject find(List<JsonObject> table, String key, Object value) {
		for (JsonObject row : table)
			if (row.has(key) && row.get(key).getAsString().equals(String.valueOf(value)))
				return row;
		return null;
	}

	public JsonObject counselor(String userId) throws Backend.Refused {
		JsonObject c = find(counselors, "userId", userId);
		if (c == null)
			throw new Backend.Refused("该咨询师不存在");
		return c;
	}

	public JsonObject user(String userId) throws Backend.Refused {
		JsonObject u = find(users, "userId", userId);
		if (u == null)
			throw new Backend.Refused("该用户不存在");
		return u;
	}

	/**
	 * One page of rows, newest first by timeKey: those strictly older than the lastEndTime param,
	 * at most pageSize of them; hasMore tells whether older ones remain.
	 */
	public static JsonObject page(List<JsonObject> rows, String timeKey, Map<String, String> p) {
		String before = p.getOrDefault("lastEndTime", "9999-12-31 23:59:59");
		int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
		List<JsonObject> older = new ArrayList<>();
		for (JsonObject row : rows)
			if (row.get(timeKey).getAsString().compareTo(before) < 0)
				older.add(row);
		older.sort((a, b) -> b.get(timeKey).getAsString().compareTo(a.get(timeKey).getAsString()));
		JsonArray list = new JsonArray();
		for (JsonObject row : older.subList(0, Math.min(size, older.size())))
			list.add(row);
		JsonObject page = new JsonObject();
		page.addProperty("hasMore", older.size() > size);
		page.add("list", list);
		return page;
	}
}
