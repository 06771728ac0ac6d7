// Stand-in for the Sogou channel platform (a sign-in and billing service, not rebuilt here): told the payment result.
package unnamed;

public interface PayCallbackListener {
	void paySuccess(String orderId, String appData);

	void payFail(int code, String appData, String msg);
}
