// Stands in for AndBase's AbStringHttpResponseListener: AbHttpUtil's callbacks, on the main thread.
package com.ab.http;

public abstract class AbStringHttpResponseListener {
	public abstract void onStart();

	public abstract void onSuccess(int statusCode, String content);

	public abstract void onFailure(int statusCode, String content, Throwable error);

	public abstract void onFinish();
}
