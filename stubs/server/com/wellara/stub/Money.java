package com.wellara.stub;

/** A counselor's ledger and withdrawals. */
class Money {

	static void register(Backend b) {
	}
}
