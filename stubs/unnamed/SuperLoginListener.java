// Stand-in for the Ewan channel platform (a sign-in and billing service, not rebuilt here): told the sign-in result.
package unnamed;

public interface SuperLoginListener {
	void onLoginSuccess(SuperLogin login);

	void onNoticeGameToSwitchAccount();

	void onLoginFail(String msg);

	void onLoginCancel();
}
