/*
 * Runs a payment in two stages. pay starts an OrderTask that requests an order from OrderFetcher
 * off the main thread. handleOrder then runs on the main thread, copies the order's ID, extension
 * and notify URL into the same PayParams, and passes them on. init must be called first to load
 * the pay plugin; while the plugin is null, pay only logs and reports nothing back.
 */
package com.evletix.mzsdk.plugin;

import android.os.AsyncTask;
import android.util.Log;

import com.evletix.mzsdk.IPay;
import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.PluginFactory;
import com.evletix.mzsdk.order.IMOrder;
import com.evletix.mzsdk.order.OrderFetcher;

public class MZPay {
	private MZPay() {
		
	}
	/**
	 * 获取订单成功，调用第三方支付
	 * @param params
	 * @param order
	 */
	private void handleOrder(final PayParams params, final IMOrder order) {
		Log.e("MZSDK", "Get Order Success");
		MZSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// A null order from the fetch is reported as pay failure code 11, and handling
				// stops here.
				if (null == order) {
					MZSDK.getInstance().onPayFail(11, "获取订单失败");
					return;
				}
				if (null != order) {
					Log.d("mzsdk", "IMOrder:" + order.toString());
					params.setOrderID(order.getOrderID());
					params.setExtension(order.getExtension() == null ? null : order.getExtension()
							.toString());
					params.setPayNotifyUrl(order.getPayNotifyUrl());
					// The order's pay type picks the route: 1 goes to MZSDK.goMzPay, and any other
					// value goes to the pay plugin.
					if (order.getPayType() == 1) {
						Log.d("mzsdk", "todo mzsdk pay");
						MZSDK.getInstance().goMzPay(params);
					} else {
						payPlugin.pay(params);
					}
				}
			}

		});
	}

	class OrderTask extends AsyncTask<PayParams, Void, IMOrder> {

		private PayParams payParams;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected IMOrder doInBackground(PayParams... params) {
			return fetchOrder(params);
		}

		protected IMOrder fetchOrder(PayParams... params) {
			// Only the first PayParams is used. It is kept in the field so that onPostExecute can
			// pass it on with the fetched order.
			payParams = params[0];
			return OrderFetcher.requestOrder(payParams);
		}

		@Override
		protected void onPostExecute(IMOrder result) {
			handleOrder(payParams, result);
		}
	}

	public static MZPay getInstance() {
		if (instance == null) {
			instance = new MZPay();
		}
		return instance;
	}

	public void init() {
		payPlugin = (IPay) PluginFactory.getInstance().initPlugin(
				2);
		Log.d("MZSDK", "MZPay after init this.payPlugin"
				+ this.payPlugin);
	}

	public boolean isSupport(String methodName) {
		if (payPlugin == null) {
			Log.d("MZSDK", "MZPay isSupport this.payPlugin is null");
			return false;
		}
		return this.payPlugin.isSupportMethod(methodName);
	
	}

	public void pay(PayParams params) {
		if (payPlugin == null) {
			Log.d("MZSDK", "MZPay pay this.payPlugin is null");
		} else {
			new OrderTask().execute(params);
		}
	}

	private IPay payPlugin;
	private static MZPay instance;

}
