package com.common.json;

import com.google.gson.Gson;

/** The one Gson the app shares. */
public class GlobalGSon {

	private static final Gson gson = new Gson();

	public static Gson getInstance() {
		return gson;
	}
}
