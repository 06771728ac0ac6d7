// Stand-in for the Ewan channel platform (a sign-in and billing service, not rebuilt here): a player's role data.
package unnamed;

public class CollectInfo {
	public int type;
	public String serverId;
	public String serverName;
	public String roleId;
	public String roleName;
	public int roleLevel;
}
