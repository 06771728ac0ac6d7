// Stand-in for the Sogou channel platform (a sign-in and billing service, not rebuilt here): told that the player confirmed its exit box.
package unnamed;

public interface OnExitListener {
	void onExit();
}
