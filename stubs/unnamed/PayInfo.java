// Stand-in for the Ewan channel platform (a sign-in and billing service, not rebuilt here): an order to pay.
package unnamed;

public class PayInfo {
	public String orderId;
	public String amount;
	public String productName;
	public String notifyUrl;
}
