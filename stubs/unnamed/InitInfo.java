// Stand-in for the Ewan channel platform (a sign-in and billing service, not rebuilt here): its app keys.
package unnamed;

public class InitInfo {
	public String appId;
	public String packetId;
	public String signKey;
	public boolean debug;
}
