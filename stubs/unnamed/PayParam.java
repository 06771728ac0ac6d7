// Stand-in for the Sogou channel platform (a sign-in and billing service, not rebuilt here): an order to pay.
package unnamed;

public class PayParam {
	public String appData;
	public String amount;
	public String productName;
	public String notifyUrl;
}
