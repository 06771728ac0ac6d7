// Stand-in for the Sogou channel platform (a sign-in and billing service, not rebuilt here): told the init result.
package unnamed;

public interface InitCallbackListener {
	void initSuccess();

	void initFail(int code, String msg);
}
