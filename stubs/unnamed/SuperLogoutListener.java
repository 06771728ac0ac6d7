// Stand-in for the Ewan channel platform (a sign-in and billing service, not rebuilt here): told how the game is to exit.
package unnamed;

public interface SuperLogoutListener {
	/** The platform has no exit box: the game asks the player itself. */
	void onGamePopExitDialog();

	/** The player confirmed the platform's exit box. */
	void onGameExit();
}
