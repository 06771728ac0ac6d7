// Stand-in for the Ewan channel platform (a sign-in and billing service, not rebuilt here). It logs
// what it receives; sign-in answers with an account and a fresh session token that it makes; pay
// answers unpaid unless a test has called answerPaid(true). Its exit box is its own.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class SuperPlatform {
	private static final String TAG = "SuperPlatform";
	private static SuperPlatform sInstance;
	private static boolean sPaid;
	private boolean mInited;
	private String mAccount;

	public static SuperPlatform getInstance() {
		if (sInstance == null) {
			sInstance = new SuperPlatform();
		}
		return sInstance;
	}

	/** Only a test calls this: the billing service then answers paid. */
	public static void answerPaid(boolean paid) {
		sPaid = paid;
	}

	public void init(Activity activity, InitInfo info, SuperInitListener listener) {
		Log.i(TAG, "init appId=" + info.appId + " packetId=" + info.packetId + " debug=" + info.debug);
		mInited = info.appId != null && info.signKey != null;
		if (mInited) {
			listener.onSuccess();
		} else {
			listener.onFail("appId and signKey are required");
		}
	}

	public void login(Activity activity, SuperLoginListener listener) {
		Log.i(TAG, "login");
		if (!mInited) {
			listener.onLoginFail("not initialised");
			return;
		}
		if (mAccount == null) {
			mAccount = "ewan" + UUID.randomUUID().toString().substring(0, 8);
		}
		listener.onLoginSuccess(new SuperLogin(mAccount, UUID.randomUUID().toString()));
	}

	public void pay(Activity activity, PayInfo info, SuperPayListener listener) {
		Log.i(TAG, "pay order=" + info.orderId + " amount=" + info.amount + " product=" + info.productName
				+ " notify=" + info.notifyUrl);
		if (sPaid) {
			listener.onComplete();
		} else {
			listener.onFail("unpaid");
		}
	}

	public void collectData(Activity activity, CollectInfo info) {
		Log.i(TAG, "collectData type=" + info.type + " server=" + info.serverId + "/" + info.serverName
				+ " role=" + info.roleId + "/" + info.roleName + " level=" + info.roleLevel);
	}

	/** Shows the platform's own exit box; the player confirms it here. */
	public void logout(Activity activity, SuperLogoutListener listener) {
		Log.i(TAG, "logout");
		listener.onGameExit();
	}

	public void onLifecycle(Activity activity, String hook) {
		Log.i(TAG, hook);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
