package com.umeng.update;

/** Stand-in for the update SDK's listener (not served by any registry). */
public interface UmengUpdateListener {
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
