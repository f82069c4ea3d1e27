package com.wellara.stub;

/** The back office: admins, audits of counselors, post moderation, withdrawals and refunds, call records. */
class BackOffice {

	static void register(Backend b) {
	}
}
