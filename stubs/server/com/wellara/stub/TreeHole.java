package com.wellara.stub;

/** The tree hole: posts, the hearts counselors send and the hugs users give. */
class TreeHole {

	static void register(Backend b) {
	}
}
