// Plain stand-in for the online payment (billing) service: every payment is answered "not paid".
package payment;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the online payment (billing) service, written from this app's calls: it is not
 * rebuilt, so it answers every payment, on the main thread, that the order is not paid.
 */
public class OnlinePayment {

	public interface Listener {
		void onPayResult(boolean paid, String msg);
	}

	/**
	 * Asks the billing service to pay the order by the given channel.
	 */
	public static void pay(String orderId, String totalAmount, String orderName, int channel,
			final Listener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPayResult(false, "订单未支付");
			}
		});
	}
}
