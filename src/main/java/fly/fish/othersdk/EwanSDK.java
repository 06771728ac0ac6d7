package fly.fish.othersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import fly.fish.aidl.CallBackListener;
import fly.fish.aidl.OutFace;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CollectInfo;
import unnamed.InitInfo;
import unnamed.PayInfo;
import unnamed.SuperCollectRoleData;
import unnamed.SuperInitListener;
import unnamed.SuperLogin;
import unnamed.SuperLoginListener;
import unnamed.SuperLogoutListener;
import unnamed.SuperPayListener;
import unnamed.SuperPlatform;

/**
 * The Ewan channel adapter: OutFace's init, sign-in, payment, role data, exit and lifecycle calls,
 * run through the Ewan platform.
 */
public class EwanSDK {
	private static Activity mLogin;

	/** 应用ID */
	private static String appId;
	/** 联运产品ID */
	private static String packetID;
	/** 服务器id */
	private static String serverid;
	/** 服务器名称 */
	private static String servername;
	/** 角色名称 */
	private static String rolename;
	/** 角色ID */
	private static String roleId;
	/** 角色等级 */
	private static int rolelevel;
	/** 签名 */
	private static String signKey;

	/**
	 * Every member is reached through the class.
	 */
	public EwanSDK() {
	}

	/**
	 * Reads the app keys from the manifest's meta-data and reports the platform's init result
	 * through callBackListener: 0 with the platform's own exit box, or 1.
	 */
	public static void InitLaunch(final Activity activity, boolean debug,CallBackListener callBackListener) {
		Bundle meta = OutFace.getMetaData(activity);
		appId = meta.getString("ewan_appid");
		packetID = meta.getString("ewan_packetid");
		signKey = meta.getString("ewan_signkey");
		InitInfo info = new InitInfo();
		info.appId = appId;
		info.packetId = packetID;
		info.signKey = signKey;
		info.debug = debug;
		SuperPlatform.getInstance().init(activity, info, new SuperInitListener() {
			@Override
			public void onSuccess() {
				callBackListener.callback(0, true);
			}

			@Override
			public void onFail(String msg) {
				Log.e("EwanSDK", "init failed: " + msg);
				callBackListener.callback(1, false);
			}
		});
	}

	/**
	 * Reports the sign-in to OutFace: "0" signed in, "2" cancelled or asked to switch account,
	 * "1" failed.
	 */
	public static void loginSDK(Activity activity, Intent intent) {
		mLogin = activity;
		final OutFace out = OutFace.getInstance(activity);
		SuperPlatform.getInstance().login(activity, new SuperLoginListener() {
			@Override
			public void onLoginSuccess(SuperLogin login) {
				out.loginback(intent, login.token, login.openId, "0");
			}

			@Override
			public void onNoticeGameToSwitchAccount() {
				out.loginback(intent, null, null, "2");
			}

			@Override
			public void onLoginFail(String msg) {
				Log.e("EwanSDK", "login failed: " + msg);
				out.loginback(intent, null, null, "1");
			}

			@Override
			public void onLoginCancel() {
				out.loginback(intent, null, null, "2");
			}
		});
	}

	/**
	 * payInfo is the product's description; the order is in the intent. Reports "0" paid, "1"
	 * failed or "2" cancelled to OutFace.
	 */
	public static void paySDK(Activity activity, Intent intent, String payInfo) {
		final OutFace out = OutFace.getInstance(activity);
		PayInfo info = new PayInfo();
		info.orderId = intent.getStringExtra("customorderid");
		info.amount = intent.getStringExtra("sum");
		info.notifyUrl = intent.getStringExtra("url");
		info.productName = payInfo;
		SuperPlatform.getInstance().pay(activity, info, new SuperPayListener() {
			@Override
			public void onFail(String msg) {
				out.payback(intent, msg, "1");
			}

			@Override
			public void onComplete() {
				out.payback(intent, "success", "0");
			}

			@Override
			public void onCancel() {
				out.payback(intent, "cancel", "2");
			}
		});
	}

	/**
	 * userInfo is the page's role data, a JSON object: serverid, servername, roleId, rolename,
	 * rolelevel.
	 */
	public static void submitData(String userInfo) {
		try {
			JSONObject role = new JSONObject(userInfo);
			setRole(role.getString("serverid"), role.getString("rolename"), role.getString("roleId"),
					role.getString("servername"), role.getInt("rolelevel"));
			collect(mLogin, SuperCollectRoleData.ENTER_GAME);
		} catch (JSONException e) {
			Log.e("EwanSDK", "bad role data: " + userInfo);
		}
	}

	/**
	 * The parameters shadow the static fields of the same names. Code in this body that means to
	 * set those fields must qualify them with the class name.
	 */
	public static void createsubmitData(Activity activity, String serverid,
			String rolename,String roleId, String servername, int rolelevel) {
		setRole(serverid, rolename, roleId, servername, rolelevel);
		collect(activity, SuperCollectRoleData.CREATE_ROLE);
	}

	/**
	 * Same parameter list as createsubmitData; it reports a level-up instead of a new role.
	 */
	public static void lvupsubmitData(  Activity activity,String serverid,
			String rolename,String roleId, String servername, int rolelevel) {
		setRole(serverid, rolename, roleId, servername, rolelevel);
		collect(activity, SuperCollectRoleData.LEVEL_UP);
	}

	/**
	 * Takes no arguments: reports that the role last reported leaves the game.
	 */
	public static void exitbmitData() {
		collect(mLogin, SuperCollectRoleData.EXIT_GAME);
	}

	private static void setRole(String serverid, String rolename, String roleId, String servername, int rolelevel) {
		EwanSDK.serverid = serverid;
		EwanSDK.rolename = rolename;
		EwanSDK.roleId = roleId;
		EwanSDK.servername = servername;
		EwanSDK.rolelevel = rolelevel;
	}

	private static void collect(Activity activity, int type) {
		CollectInfo info = new CollectInfo();
		info.type = type;
		info.serverId = serverid;
		info.serverName = servername;
		info.roleId = roleId;
		info.roleName = rolename;
		info.roleLevel = rolelevel;
		SuperPlatform.getInstance().collectData(activity, info);
	}

	/**
	 * Finishes the activity once the player has confirmed the exit.
	 */
	public static void exit(final Activity activity) {
		SuperPlatform.getInstance().logout(activity, new SuperLogoutListener() {
			@Override
			public void onGamePopExitDialog() {
				onGameExit();
			}

			@Override
			public void onGameExit() {
				activity.finish();
			}
		});
	}

	/**
	 * Every lifecycle hook below hands the Activity callback of the same name to the platform.
	 */
	public static void onStart(Activity activity) {
		SuperPlatform.getInstance().onLifecycle(activity, "onStart");
	}

	public static void onPause(Activity activity) {
		SuperPlatform.getInstance().onLifecycle(activity, "onPause");
	}

	public static void onResume(Activity activity) {
		SuperPlatform.getInstance().onLifecycle(activity, "onResume");
	}

	public static void onStop(Activity activity) {
		SuperPlatform.getInstance().onLifecycle(activity, "onStop");
	}

	public static void onRestart(Activity activity) {
		SuperPlatform.getInstance().onLifecycle(activity, "onRestart");
	}

	public static void onDestroy(Activity activity) {
		SuperPlatform.getInstance().onLifecycle(activity, "onDestroy");
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		SuperPlatform.getInstance().onLifecycle(activity, "onNewIntent");
	}

	/**
	 * Unlike the other hooks this one takes no Activity.
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		SuperPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

}
