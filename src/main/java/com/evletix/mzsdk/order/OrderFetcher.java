package com.evletix.mzsdk.order;

import android.util.Log;

import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.utils.MZHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFetcher {
	private static final String TAG = "MZSDK";

	/**
	 * Asks the SDK's order server for an order of the pay params; null when it can't be reached or refuses.
	 */
	public static IMOrder requestOrder(PayParams params) {
		String result = MZHttpUtils.httpPost(MZSDK.getInstance().getSDKParams().getString("MZ_ORDER_URL"),
				params.toString());
		Log.d(TAG, "order result=" + result);
		if (result == null) {
			return null;
		}
		try {
			JSONObject answer = new JSONObject(result);
			// status must be "0", as text or as a number. Anything else is a refusal.
			if (!"0".equals(answer.optString("status"))) {
				return null;
			}
			// Missing data or orderID throws here and ends as null. extension falls back to null,
			// payNotifyUrl to "" and payType to 0, which means channel pay.
			JSONObject data = answer.getJSONObject("data");
			return new IMOrder(data.getString("orderID"), data.optString("extension", null),
					data.optString("payNotifyUrl", ""), data.optInt("payType"));
		} catch (JSONException e) {
			Log.e(TAG, "bad order answer", e);
			return null;
		}
	}
}
