package com.wellara.stub;

/** Announcements to counselors. */
class Messages {

	static void register(Backend b) {
	}
}
