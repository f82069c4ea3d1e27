/*
 * Callback that reports a confirmed date or a cancelled date choice.
 */
package com.wellara.expert.widget;

public interface IDatePickerObserver {
	/**
	 * 当用户确认选择一个日期时，调用此方法通知日期
	 */
	void onUserConfirmDate(int year, int month, int day);
	/**
	 * 当用户取消选择日期时，调用此方法通知系统
	 */
	void onUserCancel();
}
