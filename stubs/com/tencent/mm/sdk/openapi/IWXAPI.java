// Stands in for the WeChat payment SDK (a billing service): it always reports unpaid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Sends the pay request; the answer reaches handler.onResp on the main thread. */
	boolean sendReq(PayReq req, IWXAPIEventHandler handler);
}
