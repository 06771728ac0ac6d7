// Stand-in for the Ewan channel platform (a sign-in and billing service, not rebuilt here): the kinds of role data.
package unnamed;

public class SuperCollectRoleData {
	public static final int ENTER_GAME = 1;
	public static final int CREATE_ROLE = 2;
	public static final int LEVEL_UP = 3;
	public static final int EXIT_GAME = 4;
}
