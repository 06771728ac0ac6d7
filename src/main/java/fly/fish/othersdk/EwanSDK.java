package fly.fish.othersdk;

import android.app.Activity;
import android.content.Intent;

import fly.fish.aidl.CallBackListener;

/**
 * Built without the cn.ewan SDK on the classpath: every entry point throws an
 * Error listing the unresolved SDK types.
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
	 * Throws unconditionally, so no instance can be created and every member is reached through
	 * the class.
	 */
	public EwanSDK() {
		throw new Error("Unresolved compilation problems: \n\tThe import cn.ewan cannot be resolved\n\tThe import cn.ewan cannot be resolved\n\tThe import cn.ewan cannot be resolved\n\tThe import cn.ewan cannot be resolved\n\tThe import cn.ewan cannot be resolved\n\tThe import cn.ewan cannot be resolved\n\tThe import cn.ewan cannot be resolved\n\tThe import cn.ewan cannot be resolved\n\tThe import cn.ewan cannot be resolved\n\tThe import cn.ewan cannot be resolved\n\tSuperPlatform cannot be resolved\n\tInitInfo cannot be resolved to a type\n\tInitInfo cannot be resolved to a type\n\tSuperPlatform cannot be resolved\n\tSuperInitListener cannot be resolved to a type\n\tThe method onSuccess() of type new SuperInitListener(){} must override or implement a supertype method\n\tThe method onFail(String) of type new SuperInitListener(){} must override or implement a supertype method\n\tSuperPlatform cannot be resolved\n\tSuperLoginListener cannot be resolved to a type\n\tSuperLogin cannot be resolved to a type\n\tThe method onNoticeGameToSwitchAccount() of type new SuperLoginListener(){} must override or implement a supertype method\n\tSuperLogin cannot be resolved to a type\n\tThe method onLoginFail(String) of type new SuperLoginListener(){} must override or implement a supertype method\n\tThe method onLoginCancel() of type new SuperLoginListener(){} must override or implement a supertype method\n\tPayInfo cannot be resolved to a type\n\tPayInfo cannot be resolved to a type\n\tSuperPlatform cannot be resolved\n\tSuperPayListener cannot be resolved to a type\n\tThe method onFail(String) of type new SuperPayListener(){} must override or implement a supertype method\n\tThe method onComplete() of type new SuperPayListener(){} must override or implement a supertype method\n\tThe method onCancel() of type new SuperPayListener(){} must override or implement a supertype method\n\tCollectInfo cannot be resolved to a type\n\tCollectInfo cannot be resolved to a type\n\tSuperCollectRoleData cannot be resolved\n\tSuperCollectRoleData cannot be resolved to a variable\n\tSuperPlatform cannot be resolved\n\tCollectInfo cannot be resolved to a type\n\tCollectInfo cannot be resolved to a type\n\tSuperCollectRoleData cannot be resolved\n\tSuperCollectRoleData cannot be resolved to a variable\n\tSuperPlatform cannot be resolved\n\tCollectInfo cannot be resolved to a type\n\tCollectInfo cannot be resolved to a type\n\tSuperCollectRoleData cannot be resolved\n\tSuperCollectRoleData cannot be resolved to a variable\n\tSuperPlatform cannot be resolved\n\tCollectInfo cannot be resolved to a type\n\tCollectInfo cannot be resolved to a type\n\tSuperCollectRoleData cannot be resolved\n\tSuperCollectRoleData cannot be resolved to a variable\n\tSuperPlatform cannot be resolved\n\tSuperPlatform cannot be resolved\n\tSuperLogoutListener cannot be resolved to a type\n\tThe method onGamePopExitDialog() of type new SuperLogoutListener(){} must override or implement a supertype method\n\tSuperPlatform cannot be resolved\n\tThe method onGameExit() of type new SuperLogoutListener(){} must override or implement a supertype method\n\tSuperPlatform cannot be resolved\n\tSuperPlatform cannot be resolved\n\tSuperPlatform cannot be resolved\n\tSuperPlatform cannot be resolved\n\tSuperPlatform cannot be resolved\n\tSuperPlatform cannot be resolved\n\tSuperPlatform cannot be resolved\n\tSuperPlatform cannot be resolved\n\tSuperPlatform cannot be resolved\n");
	}

	/**
	 * Throws java.lang.Error, not an Exception, so a caller that only catches Exception still sees
	 * it escape; only catch (Error) or catch (Throwable) stops it. callBackListener is never
	 * invoked, so no init result is ever reported through it.
	 */
	public static void InitLaunch(final Activity activity, boolean debug,CallBackListener callBackListener) {
		throw new Error("Unresolved compilation problems: \n\tSuperPlatform cannot be resolved\n\tInitInfo cannot be resolved to a type\n\tInitInfo cannot be resolved to a type\n\tSuperPlatform cannot be resolved\n\tSuperInitListener cannot be resolved to a type\n\tThe method onSuccess() of type new SuperInitListener(){} must override or implement a supertype method\n\tThe method onFail(String) of type new SuperInitListener(){} must override or implement a supertype method\n");
	}

	/**
	 * Throws before either argument is read, so a null activity or intent gives the same Error as
	 * valid ones.
	 */
	public static void loginSDK(Activity activity, Intent intent) {
		throw new Error("Unresolved compilation problems: \n\tSuperPlatform cannot be resolved\n\tSuperLoginListener cannot be resolved to a type\n\tSuperLogin cannot be resolved to a type\n\tThe method onNoticeGameToSwitchAccount() of type new SuperLoginListener(){} must override or implement a supertype method\n\tSuperLogin cannot be resolved to a type\n\tThe method onLoginFail(String) of type new SuperLoginListener(){} must override or implement a supertype method\n\tThe method onLoginCancel() of type new SuperLoginListener(){} must override or implement a supertype method\n");
	}

	/**
	 * payInfo is never parsed. The call fails the same way whatever it holds, null or empty
	 * included.
	 */
	public static void paySDK(Activity activity, Intent intent, String payInfo) {
		throw new Error("Unresolved compilation problems: \n\tPayInfo cannot be resolved to a type\n\tPayInfo cannot be resolved to a type\n\tSuperPlatform cannot be resolved\n\tSuperPayListener cannot be resolved to a type\n\tThe method onFail(String) of type new SuperPayListener(){} must override or implement a supertype method\n\tThe method onComplete() of type new SuperPayListener(){} must override or implement a supertype method\n\tThe method onCancel() of type new SuperPayListener(){} must override or implement a supertype method\n");
	}

	/**
	 * Fails on every call; userInfo is never read.
	 */
	public static void submitData(String userInfo) {
		throw new Error("Unresolved compilation problems: \n\tCollectInfo cannot be resolved to a type\n\tCollectInfo cannot be resolved to a type\n\tSuperCollectRoleData cannot be resolved\n\tSuperCollectRoleData cannot be resolved to a variable\n\tSuperPlatform cannot be resolved\n");
	}

	/**
	 * The parameters shadow the static fields of the same names. Code in this body that means to
	 * set those fields must qualify them with the class name.
	 */
	public static void createsubmitData(Activity activity, String serverid,
			String rolename,String roleId, String servername, int rolelevel) {
		throw new Error("Unresolved compilation problems: \n\tCollectInfo cannot be resolved to a type\n\tCollectInfo cannot be resolved to a type\n\tSuperCollectRoleData cannot be resolved\n\tSuperCollectRoleData cannot be resolved to a variable\n\tSuperPlatform cannot be resolved\n");
	}

	/**
	 * Same parameter list and the same Error as createsubmitData; the two differ here only by
	 * name.
	 */
	public static void lvupsubmitData(  Activity activity,String serverid,
			String rolename,String roleId, String servername, int rolelevel) {
		throw new Error("Unresolved compilation problems: \n\tCollectInfo cannot be resolved to a type\n\tCollectInfo cannot be resolved to a type\n\tSuperCollectRoleData cannot be resolved\n\tSuperCollectRoleData cannot be resolved to a variable\n\tSuperPlatform cannot be resolved\n");
	}

	/**
	 * Takes no arguments and throws on every call.
	 */
	public static void exitbmitData() {
		throw new Error("Unresolved compilation problems: \n\tCollectInfo cannot be resolved to a type\n\tCollectInfo cannot be resolved to a type\n\tSuperCollectRoleData cannot be resolved\n\tSuperCollectRoleData cannot be resolved to a variable\n\tSuperPlatform cannot be resolved\n");
	}

	/**
	 * Throws before any exit handling, so the activity is not finished by this call.
	 */
	public static void exit(final Activity activity) {
		throw new Error("Unresolved compilation problems: \n\tSuperPlatform cannot be resolved\n\tSuperLogoutListener cannot be resolved to a type\n\tThe method onGamePopExitDialog() of type new SuperLogoutListener(){} must override or implement a supertype method\n\tSuperPlatform cannot be resolved\n\tThe method onGameExit() of type new SuperLogoutListener(){} must override or implement a supertype method\n\tSuperPlatform cannot be resolved\n");
	}

	/**
	 * Every lifecycle hook below throws on each call. If one is forwarded from an Activity
	 * callback on the main thread, the Error leaves that callback and ends the process unless it
	 * is caught as Error or Throwable.
	 */
	public static void onStart(Activity activity) {
		throw new Error("Unresolved compilation problem: \n\tSuperPlatform cannot be resolved\n");
	}

	public static void onPause(Activity activity) {
		throw new Error("Unresolved compilation problem: \n\tSuperPlatform cannot be resolved\n");
	}

	public static void onResume(Activity activity) {
		throw new Error("Unresolved compilation problem: \n\tSuperPlatform cannot be resolved\n");
	}

	public static void onStop(Activity activity) {
		throw new Error("Unresolved compilation problem: \n\tSuperPlatform cannot be resolved\n");
	}

	public static void onRestart(Activity activity) {
		throw new Error("Unresolved compilation problem: \n\tSuperPlatform cannot be resolved\n");
	}

	public static void onDestroy(Activity activity) {
		throw new Error("Unresolved compilation problem: \n\tSuperPlatform cannot be resolved\n");
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		throw new Error("Unresolved compilation problem: \n\tSuperPlatform cannot be resolved\n");
	}

	/**
	 * Unlike the other hooks this one takes no Activity. It throws whatever requestCode and
	 * resultCode hold, so no result is ever consumed here.
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		throw new Error("Unresolved compilation problem: \n\tSuperPlatform cannot be resolved\n");
	}

}
