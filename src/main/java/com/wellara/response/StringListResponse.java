package com.wellara.response;

import java.util.List;

/** A list of strings saved as JSON text, e.g. {"stringList":["a.jpg","b.jpg"]}. */
public class StringListResponse {

	private List<String> stringList;

	public List<String> getStringList() {
		return stringList;
	}

	public void setStringList(List<String> stringList) {
		this.stringList = stringList;
	}
}
