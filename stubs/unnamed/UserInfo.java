// Stand-in for the Sogou channel platform (a sign-in and billing service, not rebuilt here): a signed-in account.
package unnamed;

public class UserInfo {
	public String userId;
	public String sessionKey;
}
