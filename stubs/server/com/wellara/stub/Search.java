package com.wellara.stub;

/** Searching counselors. */
class Search {

	static void register(Backend b) {
	}
}
