// Stand-in for the Ewan channel platform (a sign-in and billing service, not rebuilt here): a signed-in account.
package unnamed;

public class SuperLogin {
	public final String openId;
	public final String token;

	public SuperLogin(String openId, String token) {
		this.openId = openId;
		this.token = token;
	}
}
