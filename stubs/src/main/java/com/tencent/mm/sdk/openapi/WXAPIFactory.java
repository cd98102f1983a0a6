// Stand-in for the WeChat SDK WXAPIFactory: WeChat is not installed unless a test says it is.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	private static boolean installed;

	/** Only for tests: pretend WeChat is installed and takes requests. */
	public static void setInstalledForTest(boolean value) {
		installed = value;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return installed;
			}

			public boolean isWXAppInstalled() {
				return installed;
			}

			public boolean sendReq(BaseReq req) {
				return installed;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Never calls the handler; WeChat's SDK reads the intent and hands its request or
				// answer to it.
				return false;
			}
		};
	}
}
