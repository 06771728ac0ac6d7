// Stand-in for the Sogou channel platform (a sign-in and billing service, not rebuilt here): its app keys.
package unnamed;

public class SogouGameConfig {
	public int gid;
	public String appKey;
	public boolean isLandscape;
}
