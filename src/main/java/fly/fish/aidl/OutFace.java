/*
 * Routes each game call to one of two channel adapters: a channel value of "sogou" selects Sogou,
 * and any other value, or none, selects Ewan. The shared singleton holds the channel, the last
 * init answer and the game's FlyFishSDK. callBack has to run before init, loginback or payback.
 * outInitLaunch has to run before init, because init only reports what the launch answer left in
 * inited. Values that the game passes to login and pay ride in an Intent through the adapter and
 * come back in loginback or payback, which read them out for the game.
 */
package fly.fish.aidl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import fly.fish.othersdk.EwanSDK;
import fly.fish.othersdk.SoGouGameSDK;

/**
 * The FlyFish SDK facade: routes the game's calls to the channel adapter that the manifest's
 * "channel" meta-data names ("ewan" or "sogou"), and hands the adapter's results to the game's
 * FlyFishSDK.
 */
public class OutFace {
	public interface FlyFishSDK {
		void initback(String status);

		void loginback(String sessionid, String accountid, String status, String customstring);

		void payback(String msg, String status, String sum, String chargetype, String customorderid, String customstring);

		void queryback(String status, String sum, String chargetype, String customstring);
	}

	/**
	 * One per process, made on the first getInstance and shared by every later caller.
	 */
	private static OutFace instance;
	private String channel;
	private boolean debug;
	private boolean inited;
	private FlyFishSDK callback;

	public static OutFace getInstance(Context context) {
		if (instance == null) {
			instance = new OutFace();
		}
		// Read again on every call, so a channel put in the meta-data before a later getInstance
		// redirects the shared instance.
		instance.channel = getMetaData(context).getString("channel");
		return instance;
	}

	/** The application's meta-data from the manifest: the channel and its keys. */
	public static Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean isSogou() {
		return "sogou".equals(channel);
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Only the callback is kept; it must be set before init, loginback or payback, which call it
	 * without a null check.
	 */
	public void callBack(FlyFishSDK callback, String gamekey) {
		this.callback = callback;
	}

	public void outInitLaunch(Activity activity, boolean isLandscape, final CallBackListener listener) {
		// Cleared first so that init reports failure until this launch's channel answers with code
		// 0.
		inited = false;
		CallBackListener channelListener = new CallBackListener() {
			@Override
			public void callback(int code, boolean isHasExitBox) {
				Log.d("OutFace", channel + " init: " + code);
				// Only code 0 counts as ready: an answer of 1 leaves inited false, so a later init
				// reports "1".
				inited = code == 0;
				listener.callback(code, isHasExitBox);
			}
		};
		// Sogou is given the orientation, while Ewan gets the debug flag instead.
		if (isSogou()) {
			SoGouGameSDK.initSDK(activity, isLandscape, channelListener);
		} else {
			EwanSDK.InitLaunch(activity, debug, channelListener);
		}
	}

	public void init(String cpid, String gameid, String gamekey, String gamename) {
		// Reports "0" if the last launch answer was code 0, and "1" otherwise, including before
		// any answer has arrived.
		callback.initback(inited ? "0" : "1");
	}

	public void login(Activity activity, String customstring, String gamekey) {
		// The adapter hands this same intent back to loginback, which reads the custom string out
		// of it for the game.
		Intent intent = new Intent().putExtra("customstring", customstring);
		if (isSogou()) {
			SoGouGameSDK.loginSDK(activity, intent);
		} else {
			EwanSDK.loginSDK(activity, intent);
		}
	}

	/** The adapters' sign-in result; intent is the one that login gave them. */
	public void loginback(Intent intent, String sessionid, String accountid, String status) {
		callback.loginback(sessionid, accountid, status, intent.getStringExtra("customstring"));
	}

	public void pay(Activity activity, String customorderid, String url, String sum, String desc,
			String customstring, String gamekey) {
		// payback reads customorderid, sum and customstring back from this intent, while desc
		// travels beside it.
		Intent intent = new Intent().putExtra("customorderid", customorderid).putExtra("url", url)
				.putExtra("sum", sum).putExtra("customstring", customstring);
		if (isSogou()) {
			SoGouGameSDK.paySDK(activity, intent, desc);
		} else {
			EwanSDK.paySDK(activity, intent, desc);
		}
	}

	/** The adapters' payment result; intent is the one that pay gave them. */
	public void payback(Intent intent, String msg, String status) {
		// The channel name stands in as the charge type, so sum "6" paid on Ewan arrives with
		// chargetype "ewan".
		callback.payback(msg, status, intent.getStringExtra("sum"), channel,
				intent.getStringExtra("customorderid"), intent.getStringExtra("customstring"));
	}

	public void outInGame(String userinfo) {
		// Sogou takes no role data and none of the lifecycle hooks below except destroy and quit.
		if (!isSogou()) {
			EwanSDK.submitData(userinfo);
		}
	}

	public void outOnCreate(Activity activity) {
	}

	public void outOnStart(Activity activity) {
		if (!isSogou()) {
			EwanSDK.onStart(activity);
		}
	}

	public void outRestart(Activity activity) {
		if (!isSogou()) {
			EwanSDK.onRestart(activity);
		}
	}

	public void outOnResume(Activity activity) {
		if (!isSogou()) {
			EwanSDK.onResume(activity);
		}
	}

	public void outOnPause(Activity activity) {
		if (!isSogou()) {
			EwanSDK.onPause(activity);
		}
	}

	public void outOnStop(Activity activity) {
		if (!isSogou()) {
			EwanSDK.onStop(activity);
		}
	}

	public void outNewIntent(Activity activity, Intent intent) {
		if (!isSogou()) {
			EwanSDK.onNewIntent(activity, intent);
		}
	}

	public void outDestroy(Activity activity) {
		if (isSogou()) {
			SoGouGameSDK.myDestory();
		} else {
			EwanSDK.onDestroy(activity);
		}
	}

	public void outQuit(Activity activity) {
		if (isSogou()) {
			SoGouGameSDK.myQuit(activity);
		} else {
			EwanSDK.exit(activity);
		}
	}
}
