/*
 * Hosts an HTML5 game loaded from the app's assets inside a Crosswalk XWalkView, or a platform
 * WebView in initWebView, and bridges it to the OutFace SDK for init, login, payment and lifecycle
 * events. onCreate works out a device id and reads res.list, then builds the XWalkView. On non-x86
 * devices it does this at once; on x86 it waits for the launcher and switches the render mode to
 * canvas. The SDK's initback and loginback callbacks and the page's "host" JavaScript object send
 * messages to mHandler, which runs enterGame (what 1) or login (what 2) on the main thread.
 * Lifecycle events are forwarded to the SDK and to the page's JavaScript hooks, and reported in
 * the background through stat.
 */
package com.cysavo.pokemon;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import fly.fish.aidl.CallBackListener;
import fly.fish.aidl.OutFace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.chromium.base.CommandLine;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkLauncher;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class PokemonActivity extends Activity {
    private WebView mWebView;
    private XWalkView mXWalkView;
    private OutFace out;
    private ProgressDialog dialog = null;
    /**
     * cpid, gameid, gamekey and gamename go to out.init; gamekey is also passed to every
     * out.login, out.pay and out.callBack call.
     */
    private String cpid = "YOUR_CP_ID";
    private String gameid = "YOUR_GAME_ID";
    private String gamekey = "YOUR_GAME_KEY";
    private String gamename = "能量起源";
    /**
     * Set only when initback reports status "0". It decides whether login and pay call the SDK
     * directly or first run out.init.
     */
    private boolean isinit;
    private String mAccountId;
    private String mSessionId;
    private String mDeviceId;
    /**
     * Set by enterGame. Until then, onResume and onPause do not call the page's onResume/onPause
     * hooks.
     */
    private boolean mInit = false;
    /**
     * Comes from the outInitLaunch callback. It picks which exit path onBackPressed takes.
     */
    private boolean hasExitBox;
    /**
     * True while a re-login requested by the page is in flight. loginback then stores the new ids
     * without calling enterGame, and clears the flag after any outcome.
     */
    private boolean mLoginUpdate = false;
    private String mUrl = "file:///android_asset/index.html";
    /**
     * Read by the page through getRenderMode. onCreate changes it to "canvas" on x86 before the
     * view is created.
     */
    private String mRenderMode = "webgl";
    /**
     * Stays null if res.list cannot be read, and getResList then returns null.
     */
    private String mLocalResList;
    private NativeAudio mAudio;
    /**
     * Two worker threads, so stat requests run off the main thread and queue up when more than two
     * are pending.
     */
    ExecutorService mThreadPool= Executors.newFixedThreadPool(2);

    /**
     * Reads the whole stream as UTF-8 and joins lines with "\n", with no trailing newline. For
     * example, "a\nb\n" yields "a\nb" and an empty stream yields "". Closing the reader also
     * closes the stream.
     */
    private String readTextFile(InputStream inputStream) throws Exception {
        InputStreamReader read = new InputStreamReader(inputStream, "utf-8");
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(read);
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            // The separator goes only between lines, never before the first one.
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(line);
        }
        read.close();
        return sb.toString();
    }

    /**
     * Sends an action and its parameter to the stat server in the background.
     */
    public void stat(final String action, final String param) {
        // The device id is appended as-is, while action and param are URL-encoded below. The path
        // is built at call time, so mDeviceId must already be set.
        final String path = "http://stat.example/stat/stat?id="+mDeviceId;
        mThreadPool.execute(new Runnable() {
            public void run() {
                HttpURLConnection httpConnection = null;
                InputStreamReader inputStream = null;
                try {
                    // String.valueOf turns a null action or param into the text "null", so encode
                    // never receives null.
                    URL url = new URL(path + "&p1=" + URLEncoder.encode(String.valueOf(action), "UTF-8")
                            + "&p2=" + URLEncoder.encode(String.valueOf(param), "UTF-8"));
                    httpConnection = (HttpURLConnection)url.openConnection();
                    inputStream = new InputStreamReader(httpConnection.getInputStream());
                    // The response body is read to the end and thrown away; only the request
                    // itself matters.
                    BufferedReader buffer = new BufferedReader(inputStream);
                    while (buffer.readLine() != null);
                }
                catch(Exception e) {
                    // Failures are only logged; there is no retry, and the caller is never told.
                    Log.e("Pokemon", "stat error:" + e.getMessage());
                }
                finally {
                    if(httpConnection!=null){
                        httpConnection.disconnect();
                    }
                    // The reader is closed even after an error; a failure while closing is
                    // ignored.
                    if(inputStream != null) {
                        try {
                            inputStream.close();
                        }
                        catch(IOException ioe) {
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back from ANDROID_ID to the telephony device id, then to "unknown". This means
        // mDeviceId is never null by the time stat first runs.
        mDeviceId = Secure.getString(this.getContentResolver(), Secure.ANDROID_ID);
        if (mDeviceId == null) {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                mDeviceId = tm.getDeviceId();
            }
        }
        if (mDeviceId == null) {
            mDeviceId = "unknown";
        }
        // Must come after the device id lookup, because stat builds its request from mDeviceId.
        stat("create", getApplication().getPackageName());
        // Points FileUtils at the app cache directory.
        FileUtils.setRoot(getCacheDir());

        setContentView(R.layout.activity_pokemon);
        mAudio = new NativeAudio(getAssets());

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        out = OutFace.getInstance(this);
        // Turns on the SDK's debug mode.
        out.setDebug(true);
        try {
            Log.d("Pokemon", "load res.list");
            // If this fails, the error is logged and startup continues with mLocalResList left
            // null.
            mLocalResList = readTextFile(getAssets().open("res.list"));
        }
        catch (Exception e) {
            Log.e("Pokemon", "can't open res.list");
        }

        XWalkLauncher launcher = new XWalkLauncher(this);
        // Check if device is x86.
        if (launcher.getDeviceAbi().startsWith("x86")) {
            // Append disable Gpu Rasterizaition option.
            CommandLine.init(CommandLine.tokenizeQuotedAruments(
                    "xwalk --disable-gpu-rasterization".toCharArray()));
            // Set before initXWalk runs, so the page sees "canvas" the first time it calls
            // getRenderMode.
            mRenderMode = "canvas";
            Runnable completeCommand = new Runnable() {
                @Override
                public void run() {
                    initXWalk();
                }
            };
            // On x86, initXWalk runs from completeCommand, the callback passed to launch, so the
            // view is only created when the launcher invokes it.
            launcher.launch("http://cdn.example/xwalk/", true, completeCommand);
        }
        else {
            initXWalk();
        }
    }

    /**
     * Platform WebView counterpart of initXWalk, with the same bridge and SDK wiring. It targets
     * Lollipop for setMixedContentMode and setMediaPlaybackRequiresUserGesture.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initWebView() {
        Log.i("Pokemon", "create WebView");
        mWebView = new WebView(this);
        ViewGroup parent = findViewById(R.id.activitymain);
        parent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());

        // Registered before loadUrl, so the page can reach "host" on its first load.
        mWebView.addJavascriptInterface(new JavaScriptMethods(), "host");
        mWebView.loadUrl(mUrl);
        WebView.setWebContentsDebuggingEnabled(true);
        // Shows JavaScript alerts as a native dialog. Returning true marks the alert as handled
        // here, and result.confirm on OK lets the page's alert call return.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PokemonActivity.this);
                builder.setTitle("消息");
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        result.confirm();
                    }
                });
                builder.show();
                return true;
            }
        });
        // When the launch callback fires, it stores hasExitBox and sends message 2. That starts
        // login, which runs out.init the first time.
        out.outInitLaunch(PokemonActivity.this, false, new CallBackListener() {
            @Override
            public void callback(int code, boolean isHasExitBox) {
                hasExitBox = isHasExitBox;
                mHandler.sendEmptyMessage(2);
            }
        });
        // The FlyFishSDK callback is registered before outOnCreate, so initback and loginback
        // reach this activity.
        out.callBack(PokemonActivity.this.callback, gamekey);
        out.outOnCreate(PokemonActivity.this);
    }

    /**
     * Builds the XWalkView, wires the bridge and alert handling, loads mUrl, then starts the same
     * SDK launch and login sequence as initWebView.
     */
    private void initXWalk() {
        Log.i("Pokemon", "create XWalkView");
        mXWalkView = new XWalkView(this);
        ViewGroup parent = findViewById(R.id.activitymain);
        parent.addView(mXWalkView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Disable remote debug.
        XWalkPreferences.setValue("remote-debugging", false);
        XWalkSettings setting = mXWalkView.getSettings();
        // Crosswalk's settings take the same cache-mode constant as WebSettings.
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setAllowFileAccess(true);
        setting.setAllowFileAccessFromFileURLs(true);
        setting.setMediaPlaybackRequiresUserGesture(false);
        setting.setSupportZoom(false);
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);

        // Same native alert handling as the WebView path; confirm releases the page's alert call.
        mXWalkView.setUIClient(new XWalkUIClient(mXWalkView) {
            @Override
            public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PokemonActivity.this);
                builder.setTitle("消息");
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        result.confirm();
                    }
                });
                builder.show();
                return true;
            }
        });
        // Uses the same "host" name as the WebView path, so the page works with either view.
        mXWalkView.addJavascriptInterface(new JavaScriptMethods(), "host");
        mXWalkView.load(mUrl, null);

        // Same launch sequence as initWebView: store hasExitBox, then trigger login through
        // message 2.
        out.outInitLaunch(PokemonActivity.this, false, new CallBackListener() {

            @Override
            public void callback(int code, boolean isHasExitBox) {
                hasExitBox = isHasExitBox;
                mHandler.sendEmptyMessage(2);
            }
        });
        out.callBack(PokemonActivity.this.callback, gamekey);
        out.outOnCreate(PokemonActivity.this);
    }

    /**
     * Receives SDK results. A successful init leads straight to a login, and the login result
     * decides whether the page enters the game or login is retried.
     */
    public OutFace.FlyFishSDK callback = new OutFace.FlyFishSDK() {

        @Override
        public void initback(String status) {
            Log.d("Pokemon", "initback ----> " + status);
            // On "0", login starts at once. On any other status, the progress dialog is dismissed
            // if it is showing, and nothing retries init here.
            if ("0".equals(status)) {
                isinit = true;
                out.login(PokemonActivity.this, "myself", gamekey);
            }
            else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                System.out.println("初始化失败");
            }
        }

        @Override
        public void loginback(String sessionid, String accountid, String status, String customstring) {
            Log.d("Pokemon", "loginback ----> " + sessionid + " = " + accountid + " = " + status + " = " + customstring);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if ("0".equals(status)) {
                mSessionId = sessionid;
                mAccountId = accountid;
                stat("loginok", accountid);
                if (!mLoginUpdate) {
                    mHandler.sendEmptyMessage(1);
                }
            }
            else if ("2".equals(status)) {
                mHandler.sendEmptyMessage(2);
            }
            else {
                stat("loginfail", "");
                Toast.makeText(PokemonActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(2);
            }
            mLoginUpdate = false;
        }

        @Override
        public void payback(String msg, String status, String sum, String chargetype, String customorgerid, String customstring) {
            Log.d("Pokemon", "payback ----> " + msg + " = " + status
                    + " = " + sum + "=" + chargetype + " = " + customorgerid + " = " + customstring);
        }

        @Override
        public void queryback(String status, String sum, String chargetype, String customstring) {
            Log.d("Pokemon", "queryback ----> " + status + " = " + sum + "=" + chargetype + " = " + customstring);
        }
    };

    /**
     * Methods the page calls on "host". Both annotations are present so the same object works with
     * WebView and XWalkView. The getters return fields directly, so they can be null before login.
     * Methods that touch the SDK or audio post to mHandler so that work runs on the main thread
     * rather than the bridge's thread.
     */
    class JavaScriptMethods {
        @JavascriptInterface
        @org.xwalk.core.JavascriptInterface
        public String getRenderMode() {
            return mRenderMode;
        }

        @JavascriptInterface
        @org.xwalk.core.JavascriptInterface
        public String getSessionId() {
            return mSessionId;
        }

        @JavascriptInterface
        @org.xwalk.core.JavascriptInterface
        public String getAccountId() {
            return mAccountId;
        }

        @JavascriptInterface
        @org.xwalk.core.JavascriptInterface
        public String getResList() {
            return mLocalResList;
        }

        @JavascriptInterface
        @org.xwalk.core.JavascriptInterface
        public void inGame(final String userinfo) {
            // The userinfo string is passed to outInGame unchanged.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    out.outInGame(userinfo);
                }
            });
        }

        @JavascriptInterface
        @org.xwalk.core.JavascriptInterface
        public String getDeviceID() {
            return mDeviceId;
        }

        @JavascriptInterface
        @org.xwalk.core.JavascriptInterface
        public String getPackageName() {
            return getApplication().getPackageName();
        }

        @JavascriptInterface
        @org.xwalk.core.JavascriptInterface
        public void loginUpdate() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Set before login so that the matching loginback sees it and skips enterGame.
                    mLoginUpdate = true;
                    out.login(PokemonActivity.this, "myself", gamekey);
                }
            });
        }

        @JavascriptInterface
        @org.xwalk.core.JavascriptInterface
        public void pay(final String customorderid, final String sum, final String desc, final String callback, final String callBackData) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // If init has not succeeded, out.init runs instead, and the requested payment
                    // is not retried here.
                    if (isinit) {
                        out.pay(PokemonActivity.this, customorderid, callback, sum, desc, callBackData, gamekey);
                    }
                    else {
                        out.init(cpid, gameid, gamekey, gamename);
                    }
                }
            });
        }

        @JavascriptInterface
        @org.xwalk.core.JavascriptInterface
        public void playBgSound(final String name, final boolean loop) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The name and loop flag go straight to NativeAudio.
                    mAudio.playMusic(name, loop);
                }
            });
        }

        @JavascriptInterface
        @org.xwalk.core.JavascriptInterface
        public void playEffect(final String name, final double volume) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The JavaScript number arrives as a double and is narrowed to float for
                    // NativeAudio.
                    mAudio.playSound(name, (float)volume);
                }
            });
        }

        @JavascriptInterface
        @org.xwalk.core.JavascriptInterface
        public void playTeach(final String name, final double volume) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Same narrowing of the volume as playEffect.
                    mAudio.playTeach(name, (float)volume);
                }
            });
        }

        @JavascriptInterface
        @org.xwalk.core.JavascriptInterface
        public void stopBgSound() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAudio.stopMusic();
                }
            });
        }

        @JavascriptInterface
        @org.xwalk.core.JavascriptInterface
        public void stopTeach() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // NativeAudio's method is named stopTech.
                    mAudio.stopTech();
                }
            });
        }
    }

    /**
     * Created with the main looper during construction. Message 1 runs enterGame, 2 runs login,
     * and any other value is ignored.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    enterGame();
                    break;
                case 2:
                    login();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Sets mInit, then calls the page's enterGame with the session and account ids as quoted
     * string arguments. For example, session "s1" and account "a9" give javascript:enterGame('s1',
     * 'a9'). The XWalkView is used whenever it exists.
     */
    void enterGame() {
        mInit = true;
        Log.d("Pokemon", "javascript:enterGame('" + mSessionId + "', '" + mAccountId + "')");
        if (mXWalkView != null) {
            mXWalkView.loadUrl("javascript:enterGame('" + mSessionId + "', '" + mAccountId + "')");
        }
        else {
        mWebView.loadUrl("javascript:enterGame('" + mSessionId + "', '" + mAccountId + "')");
        }
    }

    /**
     * Once init has succeeded, reloads the page and asks the SDK to log in again. Before that, it
     * runs out.init, and a successful initback then starts the login itself.
     */
    void login() {
        if (isinit) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("Pokemon", "reopen file:///android_asset/index.html");
                    if (mXWalkView != null) {
                        mXWalkView.loadUrl(mUrl);
                    }
                    else {
                        mWebView.loadUrl(mUrl);
                    }
                    // Called after the reload, so the resulting enterGame targets the freshly
                    // loaded page.
                    out.login(PokemonActivity.this, "myself", gamekey);
                }
            });
        }
        else {
            // Records the login attempt, but only on the path that has not been initialized yet.
            stat("login", "");
            out.init(cpid, gameid, gamekey, gamename);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        out.outOnStart(PokemonActivity.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        out.outRestart(PokemonActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stat("resume", "");
        if (mAudio != null) {
            mAudio.onResume();
        }
        out.outOnResume(PokemonActivity.this);
        // The page hooks are called only after enterGame, so a page that has not entered the game
        // does not get onResume.
        if (mInit) {
            if (mXWalkView != null) {
                mXWalkView.loadUrl("javascript:onResume()");
            }
            else {
            // Resumes the WebView before calling the page hook.
            mWebView.onResume();
            mWebView.loadUrl("javascript:onResume()");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stat("pause", "");
        if (mAudio != null) {
            mAudio.onPause();
        }
        out.outOnPause(PokemonActivity.this);
        if (mInit) {
            if (mXWalkView != null) {
                mXWalkView.loadUrl("javascript:onPause()");
            }
            else {
                // Pauses the WebView right before the hook call is issued.
                mWebView.onPause();
                mWebView.loadUrl("javascript:onPause()");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Tells the page it is leaving before pending messages are cleared and the SDK is
        // destroyed.
        if (mXWalkView != null) {
            mXWalkView.loadUrl("javascript:leaveGame()");
        }
        else {
            mWebView.loadUrl("javascript:leaveGame()");
        }
        if (mHandler != null) {
            // The null token removes every pending message and posted runnable, including bridge
            // calls still queued, so none of them run after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        stat("destroy", "");
        super.onDestroy();
        // outDestroy runs after super.onDestroy.
        out.outDestroy(PokemonActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stat("stop", "");
        // Forwards the stop to the SDK after recording it.
        out.outOnStop(PokemonActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards new intents to the SDK so it can handle redelivered launches.
        out.outNewIntent(PokemonActivity.this, intent);
    }

    @Override
    public void onBackPressed() {
        // When the SDK supplies its own exit box, quitting is left to it. Otherwise a confirmation
        // dialog appears that cannot be cancelled with back or an outside tap, only with its two
        // buttons.
        if (hasExitBox) {
            out.outQuit(this);
        }
        else {
            new AlertDialog.Builder(PokemonActivity.this)
            .setTitle("提示")
            .setMessage("您确定退出游戏吗？")
            .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    stat("quit", "");
                    out.outQuit(PokemonActivity.this);
                    finish();
                    // After the SDK is told to quit, finish and System.exit end both the activity
                    // and the process.
                    System.exit(0);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(false).create().show();
        }
    }
}
