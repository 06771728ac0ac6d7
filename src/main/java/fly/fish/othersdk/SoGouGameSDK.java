package fly.fish.othersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import fly.fish.aidl.CallBackListener;

import unnamed.FloatMenu;
import unnamed.SogouGamePlatform;

/**
 * Built without the com.sogou SDK on the classpath: every entry point throws an
 * Error listing the unresolved SDK types.
 */
public class SoGouGameSDK{

	private static int gid;
	private static String appKey ;
	private static SogouGamePlatform mSogouGamePlatform;
	private static Handler handler;
	
	private static FloatMenu floatMenu;

	/**
	 * Throws unconditionally, so the class is used only through its static methods.
	 */
	public SoGouGameSDK() {
		throw new Error("Unresolved compilation problems: \n\tThe import com.sogou cannot be resolved\n\tThe import com.sogou cannot be resolved\n\tThe import com.sogou cannot be resolved\n\tThe import com.sogou cannot be resolved\n\tThe import com.sogou cannot be resolved\n\tThe import com.sogou cannot be resolved\n\tThe import com.sogou cannot be resolved\n\tThe import com.sogou cannot be resolved\n\tThe import com.sogou cannot be resolved\n\tThe import com.sogou cannot be resolved\n\tSogouGamePlatform cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved\n\tSogouGameConfig cannot be resolved to a type\n\tSogouGameConfig cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved to a type\n\tInitCallbackListener cannot be resolved to a type\n\tThe method initSuccess() of type new InitCallbackListener(){} must override or implement a supertype method\n\tThe method initFail(int, String) of type new InitCallbackListener(){} must override or implement a supertype method\n\tSogouGamePlatform cannot be resolved to a type\n\tLoginCallbackListener cannot be resolved to a type\n\tUserInfo cannot be resolved to a type\n\tThe method loginFail(int, String) of type new LoginCallbackListener(){} must override or implement a supertype method\n\tSogouGamePlatform cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved\n\tPayParam cannot be resolved to a type\n\tPayParam cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved to a type\n\tPayCallbackListener cannot be resolved to a type\n\tThe method paySuccess(String, String) of type new PayCallbackListener(){} must override or implement a supertype method\n\tThe method payFail(int, String, String) of type new PayCallbackListener(){} must override or implement a supertype method\n\tFloatMenu cannot be resolved to a type\n\tFloatMenu cannot be resolved to a type\n\tFloatMenu cannot be resolved to a type\n\tFloatMenu cannot be resolved to a type\n\tFloatMenu cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved\n\tFloatMenu cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved to a type\n\tFloatMenu cannot be resolved to a type\n\tFloatMenu cannot be resolved to a type\n\tFloatMenu cannot be resolved to a type\n\tSwitchUserListener cannot be resolved to a type\n\tUserInfo cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved to a type\n\tOnExitListener cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved to a type\n");
	}
 
	/**
	 * Throws for every input, null and empty included; no formatted value is ever returned.
	 */
	private static String formatAccount(String string) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Throws java.lang.Error whatever isLandscape is, so handlers that catch only Exception let it
	 * through. callBackListener is never called.
	 */
	public static void initSDK(Activity activity, boolean isLandscape, CallBackListener callBackListener) {
		throw new Error("Unresolved compilation problems: \n\tSogouGamePlatform cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved\n\tSogouGameConfig cannot be resolved to a type\n\tSogouGameConfig cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved to a type\n\tInitCallbackListener cannot be resolved to a type\n\tThe method initSuccess() of type new InitCallbackListener(){} must override or implement a supertype method\n\tThe method initFail(int, String) of type new InitCallbackListener(){} must override or implement a supertype method\n");
	}
	
	/**
	 * Fails before the intent is read.
	 */
	public static void loginSDK(Activity activity, Intent intent) {
		throw new Error("Unresolved compilation problems: \n\tSogouGamePlatform cannot be resolved to a type\n\tLoginCallbackListener cannot be resolved to a type\n\tUserInfo cannot be resolved to a type\n\tThe method loginFail(int, String) of type new LoginCallbackListener(){} must override or implement a supertype method\n");
	}
	
	/**
	 * The String parameter PayParam has the same name as a type listed in the thrown message.
	 * Inside this body an unqualified PayParam used as a value refers to the parameter.
	 */
	public static void paySDK(final Activity activity, Intent intent, String PayParam) {
		throw new Error("Unresolved compilation problems: \n\tSogouGamePlatform cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved\n\tPayParam cannot be resolved to a type\n\tPayParam cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved to a type\n\tPayCallbackListener cannot be resolved to a type\n\tThe method paySuccess(String, String) of type new PayCallbackListener(){} must override or implement a supertype method\n\tThe method payFail(int, String, String) of type new PayCallbackListener(){} must override or implement a supertype method\n");
	}
	
	/**
	 * Throws for any activity and intent, so no dialog is shown.
	 */
	private static void showMyDilog(final Activity activity, Intent intent){
		throw new Error("Unresolved compilation problems: \n\tFloatMenu cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved\n\tFloatMenu cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved to a type\n\tFloatMenu cannot be resolved to a type\n\tFloatMenu cannot be resolved to a type\n\tFloatMenu cannot be resolved to a type\n\tSwitchUserListener cannot be resolved to a type\n\tUserInfo cannot be resolved to a type\n");
	}
	
	/**
	 * Throws before any exit prompt, so the activity is not closed here.
	 */
	public static void myQuit(Activity activity) {
		throw new Error("Unresolved compilation problems: \n\tSogouGamePlatform cannot be resolved to a type\n\tOnExitListener cannot be resolved to a type\n\tSogouGamePlatform cannot be resolved to a type\n");
	}

	/**
	 * Throws on every call. If this is called from a finally block, its Error replaces any
	 * exception already propagating from the try block.
	 */
	public static void myDestory() {
		throw new Error("Unresolved compilation problem: \n\tSogouGamePlatform cannot be resolved to a type\n");
	}


}
