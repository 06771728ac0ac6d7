/*
 * Carries a channel's init answer from the adapter up to the game.
 */
package fly.fish.aidl;

/**
 * Told the channel's init result: code 0 when it is ready, and whether the channel shows its own
 * exit box.
 */
public interface CallBackListener {
	void callback(int code, boolean isHasExitBox);
}
