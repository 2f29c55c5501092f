// Stands in for the WeChat payment SDK (a billing service): it never takes money and always
// reports the payment as not made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXAPI(appId);
	}

	private static class WXAPI implements IWXAPI {
		private String appId;
		private boolean registered;

		WXAPI(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			registered = appId != null && appId.equals(this.appId);
			return registered;
		}

		/**
		 * An unregistered app or a request without order gets ERR_COMM, any other ERR_USER_CANCEL:
		 * never a success.
		 */
		@Override
		public boolean sendReq(PayReq req, final IWXAPIEventHandler handler) {
			final BaseResp resp = new BaseResp();
			if (!registered || req.prepayId == null || req.prepayId.length() == 0) {
				resp.errCode = BaseResp.ErrCode.ERR_COMM;
				resp.errStr = "支付请求错误";
			} else {
				resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				resp.errStr = "支付未完成";
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handler.onResp(resp);
				}
			});
			return registered;
		}
	}
}
