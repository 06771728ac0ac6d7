// Stand-in for the Ewan channel platform (a sign-in and billing service, not rebuilt here): told the payment result.
package unnamed;

public interface SuperPayListener {
	void onComplete();

	void onFail(String msg);

	void onCancel();
}
