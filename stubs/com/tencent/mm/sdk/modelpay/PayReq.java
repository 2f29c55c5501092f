// Stands in for the WeChat payment SDK (a billing service): it always reports unpaid.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String prepayId;
}
