// Stand-in for the Ewan channel platform (a sign-in and billing service, not rebuilt here): told the init result.
package unnamed;

public interface SuperInitListener {
	void onSuccess();

	void onFail(String msg);
}
