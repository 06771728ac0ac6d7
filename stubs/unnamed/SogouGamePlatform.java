// Stand-in for the Sogou channel platform (a sign-in and billing service, not rebuilt here). It logs
// what it receives; sign-in and switch-user answer with an account and a fresh session key that it
// makes; pay answers unpaid unless a test has called answerPaid(true). Its exit box is its own.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class SogouGamePlatform {
	private static final String TAG = "SogouGamePlatform";
	private static SogouGamePlatform sInstance;
	private static boolean sPaid;
	private SogouGameConfig mConfig;
	private UserInfo mUser;

	public static SogouGamePlatform getInstance() {
		if (sInstance == null) {
			sInstance = new SogouGamePlatform();
		}
		return sInstance;
	}

	/** Only a test calls this: the billing service then answers paid. */
	public static void answerPaid(boolean paid) {
		sPaid = paid;
	}

	public void prepare(Context context, SogouGameConfig config) {
		Log.i(TAG, "prepare gid=" + config.gid + " landscape=" + config.isLandscape);
		mConfig = config;
	}

	public void init(Activity activity, InitCallbackListener listener) {
		Log.i(TAG, "init");
		if (mConfig != null && mConfig.appKey != null) {
			listener.initSuccess();
		} else {
			mConfig = null;
			listener.initFail(-1, "appKey is required");
		}
	}

	public void login(Activity activity, LoginCallbackListener listener) {
		Log.i(TAG, "login");
		if (mConfig == null) {
			listener.loginFail(-1, "not initialised");
			return;
		}
		if (mUser == null) {
			mUser = switchUser();
		}
		mUser.sessionKey = UUID.randomUUID().toString();
		listener.loginSuccess(0, mUser);
	}

	/** Signs a new account in, as the float menu's switch-user does. */
	UserInfo switchUser() {
		Log.i(TAG, "switchUser");
		mUser = new UserInfo();
		mUser.userId = String.valueOf(UUID.randomUUID().getMostSignificantBits() >>> 16);
		mUser.sessionKey = UUID.randomUUID().toString();
		return mUser;
	}

	public void pay(Activity activity, PayParam param, PayCallbackListener listener) {
		Log.i(TAG, "pay order=" + param.appData + " amount=" + param.amount + " product=" + param.productName);
		if (sPaid) {
			listener.paySuccess(UUID.randomUUID().toString(), param.appData);
		} else {
			listener.payFail(-1, param.appData, "unpaid");
		}
	}

	public FloatMenu createFloatMenu(Activity activity, boolean showAtTop) {
		return new FloatMenu(activity);
	}

	/** Shows the platform's own exit box; the player confirms it here. */
	public void exit(Activity activity, OnExitListener listener) {
		Log.i(TAG, "exit");
		listener.onExit();
	}

	public void onTerminate() {
		Log.i(TAG, "onTerminate");
	}
}
