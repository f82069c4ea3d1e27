package com.wellara.stub;

/** The counselor's contacts: the users linked to them and the care links. */
class Contacts {

	static void register(Backend b) {
	}
}
