// Stand-in for the Sogou channel platform (a sign-in and billing service, not rebuilt here): told the sign-in result.
package unnamed;

public interface LoginCallbackListener {
	void loginSuccess(int code, UserInfo userInfo);

	void loginFail(int code, String msg);
}
