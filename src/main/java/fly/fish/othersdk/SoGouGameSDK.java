package fly.fish.othersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import fly.fish.aidl.CallBackListener;
import fly.fish.aidl.OutFace;

import unnamed.FloatMenu;
import unnamed.InitCallbackListener;
import unnamed.LoginCallbackListener;
import unnamed.OnExitListener;
import unnamed.PayCallbackListener;
import unnamed.PayParam;
import unnamed.SogouGameConfig;
import unnamed.SogouGamePlatform;
import unnamed.SwitchUserListener;
import unnamed.UserInfo;

/**
 * The Sogou channel adapter: OutFace's init, sign-in (with the float menu and its switch-user),
 * payment, quit and destroy, run through the Sogou platform.
 */
public class SoGouGameSDK{

	private static int gid;
	private static String appKey ;
	private static SogouGamePlatform mSogouGamePlatform;
	private static Handler handler;
	
	private static FloatMenu floatMenu;

	/**
	 * The class is used only through its static methods.
	 */
	public SoGouGameSDK() {
	}
 
	/**
	 * The game's account for a Sogou user id: the id under the channel's prefix.
	 */
	private static String formatAccount(String string) {
		return "sogou_" + string;
	}

	/**
	 * Reads the app keys from the manifest's meta-data and reports the platform's init result
	 * through callBackListener: 0 with the platform's own exit box, or the platform's failure code.
	 */
	public static void initSDK(Activity activity, boolean isLandscape, CallBackListener callBackListener) {
		Bundle meta = OutFace.getMetaData(activity);
		gid = meta.getInt("sogou_gid");
		appKey = meta.getString("sogou_appkey");
		handler = new Handler(activity.getMainLooper());
		mSogouGamePlatform = SogouGamePlatform.getInstance();
		SogouGameConfig config = new SogouGameConfig();
		config.gid = gid;
		config.appKey = appKey;
		config.isLandscape = isLandscape;
		mSogouGamePlatform.prepare(activity, config);
		mSogouGamePlatform.init(activity, new InitCallbackListener() {
			@Override
			public void initSuccess() {
				callBackListener.callback(0, true);
			}

			@Override
			public void initFail(int code, String msg) {
				Log.e("SoGouGameSDK", "init failed: " + code + " " + msg);
				callBackListener.callback(code, false);
			}
		});
	}
	
	/**
	 * Reports the sign-in to OutFace, "0" signed in or "1" failed, then shows the float menu.
	 */
	public static void loginSDK(final Activity activity, final Intent intent) {
		final OutFace out = OutFace.getInstance(activity);
		mSogouGamePlatform.login(activity, new LoginCallbackListener() {
			@Override
			public void loginSuccess(int code, UserInfo userInfo) {
				out.loginback(intent, userInfo.sessionKey, formatAccount(userInfo.userId), "0");
				handler.post(new Runnable() {
					@Override
					public void run() {
						showFloatMenu(activity, intent);
					}
				});
			}

			@Override
			public void loginFail(int code, String msg) {
				Log.e("SoGouGameSDK", "login failed: " + code + " " + msg);
				out.loginback(intent, null, null, "1");
			}
		});
	}
	
	/**
	 * The String parameter PayParam, the product's description, has the same name as the
	 * platform's type. Inside this body an unqualified PayParam used as a value refers to the
	 * parameter.
	 */
	public static void paySDK(final Activity activity, Intent intent, String PayParam) {
		final OutFace out = OutFace.getInstance(activity);
		PayParam param = new PayParam();
		param.appData = intent.getStringExtra("customorderid");
		param.amount = intent.getStringExtra("sum");
		param.notifyUrl = intent.getStringExtra("url");
		param.productName = PayParam;
		mSogouGamePlatform.pay(activity, param, new PayCallbackListener() {
			@Override
			public void paySuccess(String orderId, String appData) {
				out.payback(intent, "success", "0");
			}

			@Override
			public void payFail(int code, String appData, String msg) {
				out.payback(intent, msg, "1");
			}
		});
	}
	
	/**
	 * Shows the float menu; its switch-user reports the new account as a sign-in.
	 */
	private static void showFloatMenu(final Activity activity, Intent intent){
		if (floatMenu != null) {
			floatMenu.dismiss();
		}
		floatMenu = mSogouGamePlatform.createFloatMenu(activity, true);
		floatMenu.setSwitchUserListener(new SwitchUserListener() {
			@Override
			public void switchSuccess(int code, UserInfo userInfo) {
				OutFace.getInstance(activity).loginback(intent, userInfo.sessionKey, formatAccount(userInfo.userId), "0");
			}
		});
		floatMenu.show();
	}
	
	/**
	 * Closes the activity once the player has confirmed the platform's exit prompt.
	 */
	public static void myQuit(final Activity activity) {
		mSogouGamePlatform.exit(activity, new OnExitListener() {
			@Override
			public void onExit() {
				activity.finish();
			}
		});
	}

	/**
	 * Removes the float menu and ends the platform's session.
	 */
	public static void myDestory() {
		if (floatMenu != null) {
			floatMenu.dismiss();
			floatMenu = null;
		}
		mSogouGamePlatform.onTerminate();
	}


}
