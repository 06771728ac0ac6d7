// Stand-in for the Sogou channel platform (a sign-in and billing service, not rebuilt here): told the account that the float menu switched to.
package unnamed;

public interface SwitchUserListener {
	void switchSuccess(int code, UserInfo userInfo);
}
