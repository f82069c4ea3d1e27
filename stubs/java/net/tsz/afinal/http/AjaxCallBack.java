package net.tsz.afinal.http;

/**
 * Stand-in for the afinal library's callback (not served by any registry); called on the main
 * thread.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
