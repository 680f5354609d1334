/*
 * Hosts a Cocos2d-x game on Android and bridges its script layer to Facebook login and Graph
 * calls, BluePay payments and Google Play in-app billing. Script code calls the public methods
 * with plain strings, often several fields joined by ",,,,". SDK callbacks carry results back by
 * running stored JavaScript snippets on the GL thread through
 * Cocos2dxJavascriptJavaBridge.evalString. The single live activity is held in the static
 * m_pInstance, which the static and callback paths use, so it must be set by onCreate before any
 * of them runs. Billing must be configured through configDeveloperInfo before payForProduct or
 * finishTransaction can do anything.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.acchappy.utility.JniHelper;
import com.bluepay.data.PriceNode;
import com.bluepay.interfaceClass.BlueInitCallback;
import com.bluepay.pay.BlueMessage;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.Client;
import com.bluepay.pay.IPayCallback;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.plugin.FacebookWrapper;
import org.cocos2dx.plugin.iab;
import org.cocos2dx.plugin.util.IabHelper;
import org.cocos2dx.plugin.util.IabResult;
import org.cocos2dx.plugin.util.Inventory;
import org.cocos2dx.plugin.util.Purchase;
import org.cocos2dx.plugin.util.SkuDetails;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle callbacks are forwarded to SDKWrapper and FacebookWrapper. Billing state sits in
 * static fields shared by the listeners below, while Facebook state sits in instance fields.
 */
public class AppActivity extends Cocos2dxActivity {
    public static final String LOG_TAG = "uc_AppActivity";

    // ///////////////////////////////////////////////////////////////
    static final int RC_REQUEST = 10001; // request code for purchase flow
    /**
     * Stays null until initWithKey runs; onActivityResult and the inventory listener check for
     * null before using it.
     */
    IabHelper mHelper;
    /**
     * The product ids from the last initWithKey call, split on commas; the inventory query asks
     * for these and iterates them in order.
     */
    private static List<String> skuList;
    /**
     * Cached result of the last successful inventory query; purchases are added to it on success
     * and erased from it on consume, so finishTransaction can find what to consume.
     */
    private static Inventory myInventory;
    /**
     * True only after IabHelper setup reported success; payForProduct and finishTransaction do
     * nothing useful while it is false.
     */
    private static boolean setupSucc;
    /**
     * The product id of the purchase in flight, used to match and recover the Purchase in
     * mPurchaseFinishedListener.
     */
    private static String purchasingSku;
    public static final String LOCAL_ACTION = "com.acchappy.worldhero.AppActivit";
    // /////////////////////////////////////////////////////////////////

    public static String js_loginOkCodeCb = "";
    public static String js_showLoginUI = "";
    /**
     * Script run by the static payResult(), set through setLoginJsCodeCallback.
     */
    public static String js_paySuccessCb = "";
    /**
     * Script run after every Google Play billing result; it reads the result through getGoogleMsg.
     */
    public static String js_non_paySuccessCb = "";

    /**
     * The one live activity; a second instance created while this is set finishes itself in
     * onCreate.
     */
    private static AppActivity m_pInstance = null;

    /**
     * If any requested permission is in this list, sdkLogin asks for publish permissions instead
     * of read permissions.
     */
    private static final List<String> allPublishPermissions = Arrays.asList(
            "publish_actions", "ads_management", "create_event",
            "rsvp_event", "manage_friendlists", "manage_notifications", "manage_pages"
    );

    /**
     * Facebook user id filled by the /me request in onSessionStateChange after each open session
     * state.
     */
    private static String userIdStr = "";

    private BluePay mBluePay;

    /**
     * Shared by every Facebook open and permission request so that all state changes go through
     * SessionStatusCallback.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();
    /**
     * Script that facebookApi stores and nativeRequestCallback runs once the Graph request
     * completes.
     */
    private String m_fbApiCallback = "";
    private String m_fbLoginCallback = "";
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    /**
     * The first instance registers itself with JniHelper and iab, keeps the screen on, then
     * initialises BluePay and SDKWrapper; a duplicate does none of this and finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate");
        // finish() is called after super.onCreate, so the duplicate still completes the base
        // creation before it is torn down.
        if (m_pInstance != null) {
            Log.d(LOG_TAG, "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            finish();
        } else {
            m_pInstance = this;
            JniHelper.setAppActivity(m_pInstance);
            iab.setAppActivity(m_pInstance);
            iab.isUseGoogleServices();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Log.i(LOG_TAG, "saber");
			//init BluePay SDK
			mBluePay = BluePay.getInstance();
            // mBluePay is assigned just above, before initPaySDK, so the pay callbacks that sdkPay
            // posts later can use it.
            initPaySDK();
            SDKWrapper.getInstance().init(this);
        }
    }

    /**
     * The EGL config asks for RGB565 colour, no alpha, a 16-bit depth buffer and an 8-bit stencil
     * buffer; the view is handed to SDKWrapper before Facebook setup and is returned to the
     * engine.
     */
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView);

        //facebook
        FacebookWrapper.onCreate(this);

        return glSurfaceView;

    }

    /**
     * Results go to Facebook, then SDKWrapper, then the billing helper, which needs them to finish
     * a purchase flow started with RC_REQUEST.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookWrapper.onAcitivityResult(requestCode, resultCode, data);

        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);

        // Before initWithKey has run there is no helper, so billing results are skipped.
        if (mHelper != null) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /* ***** save instance state for facebook ***** */

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both wrappers write into the bundle before super.onSaveInstanceState saves the activity
        // state.
        FacebookWrapper.onSaveInstanceState(outState);

        SDKWrapper.getInstance().onSaveInstanceState(outState);

        super.onSaveInstanceState(outState);
    }

    /**
     * Sends a Graph API request and later runs the stored callback script, leaving the response
     * JSON for getSdkInfo(1). For example, path "me", method 0 and params {"fields":"id"} become a
     * request on the active session with a Bundle holding fields=id.
     */
    public void facebookApi(final String path, final int method, final String params, String nativeCallback) {
        m_fbApiCallback = nativeCallback;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // method is an index into HttpMethod.values(), so its meaning follows the enum's
                // declared order; an index outside that range throws.
                HttpMethod httpmethod = HttpMethod.values()[method];

                Bundle parameter = new Bundle();
                // Each JSON key becomes a string Bundle entry; on a parse error the request still
                // goes out with whatever entries were added before the error.
                try {
                    JSONObject json = new JSONObject(params);
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        parameter.putString(key, json.getString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The request runs with the currently active session, so the user should already
                // be logged in through sdkLogin.
                Request request = new Request(Session.getActiveSession(), path, parameter, httpmethod, new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        Log.i(LOG_TAG, response.toString());

                        FacebookRequestError error = response.getError();
                        // On success the inner JSON of the graph object is both stored and passed
                        // on; on error the Facebook error code and message are passed instead.
                        if (error == null) {
                            // Read back by getSdkInfo(1) when script asks for the last Graph
                            // result.
                            m_pInstance.m_fbApiReturn = response.getGraphObject().getInnerJSONObject().toString();
                            m_pInstance.nativeRequestCallback(0, response.getGraphObject().getInnerJSONObject().toString());
                        } else {
                            m_pInstance.nativeRequestCallback(error.getErrorCode(), "{\"error_message\":\"" + error.getErrorMessage() + "\"}");
                        }
                    }
                });
                request.executeAsync();
            }
        });

    }

    /**
     * Facebook app events are activated here and deactivated in onPause, so usage is tracked only
     * while the activity is in front.
     */
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);

        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // Reset on every pause; no code shown sets it to true.
        isReceiverRegistered = false;
        super.onPause();
        AppEventsLogger.deactivateApp(this);

        SDKWrapper.getInstance().onPause();
    }

    /**
     * The base class is destroyed first, then the static reference is released and SDKWrapper is
     * told.
     */
    protected void onDestroy() {
        super.onDestroy();
        // Only the registered instance clears the reference, so a duplicate finishing in onCreate
        // leaves the live one in place.
        if (m_pInstance == this) {
            m_pInstance = null;
        }

        SDKWrapper.getInstance().onDestroy();
    }

    private boolean isReceiverRegistered;

    /**
     * Registers the app with BluePay through Client.setRefInfo and starts Client.init; the result
     * arrives later in initComplete.
     */
    private void initPaySDK(){
        //init BluePay SDK
        ArrayList <PriceNode> prices = new ArrayList<PriceNode>();
        //initialize client with the appId,appKey provided from BluePay & costAmount for that application
        Client.setRefInfo("th", "YOUR_BLUEPAY_APP_KEY", 522, "1000", prices);
        System.out.print("initBluePaySDK");
        // initComplete receives a string status code; "200" means ready, and only then are
        // portrait layout and card loading turned on. Other codes are only logged.
        Client.init(AppActivity.this, new BlueInitCallback(){
            public void initComplete(String code, String desc){
                try{
                    Log.i("BluePay", desc);
                    if (code.equals("200")){
                        BluePay.setLandscape(false);
                        BluePay.setShowCardLoading(true);
                    }else if (code.equals("404")){

                    }else{
                        String msg = "Fail! The code is:"+code+" desc is:"+desc;
                    }
                }catch(Exception e){
                    e.getMessage();
                }
            }
        });
    }
    /**
     * Runs the script set as js_paySuccessCb on the GL thread; it depends on m_pInstance, so it
     * must not be called before onCreate or after onDestroy.
     */
    public static void payResult(){
        m_pInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "worldhero  payResult 222");
                Cocos2dxJavascriptJavaBridge.evalString(js_paySuccessCb);
                Log.d(LOG_TAG, "worldhero   payResult 333");
            }
        });
        Log.d(LOG_TAG, "worldhero payResult 4444");

    }
    // pay param like: product_id,user_data_id,product_price,PayChannel
    public boolean sdkPay(final String param) {
        // Print every field of the request
        String[] array = param.split(",,,,");
        for (String item : array) {
            System.out.println(item + " ");
        }

        // A random UUID string has 36 characters, so only its first 6 hex digits are kept as the
        // suffix.
        String uuid = UUID.randomUUID().toString();

        // Keep the random suffix of the billing id short
        if (uuid.length() > 6) {
            uuid = uuid.substring(0, 6);
        }

        // For example "gem100,,,,u42,,,,30,,,,sms" gives billingID "gem100_3f2a9c" (the suffix
        // varies), uid "u42", price "3000" and payType "sms".
        final String billingID = array[0] + "_" + uuid;
        final String uid = array[1];
        // Appending "00" turns the whole amount into hundredths: "30" becomes "3000", which
        // PayCallback divides back by 100 to show 30.
        final String price = array[2] + "00";
        String payType = array[3];

        // Each channel calls BluePay on the UI thread with the same PayCallback; only the wallet
        // and cash-card channels use uid, and the cash-card channels ignore price.
        if (payType.equals("sms")){
            // 1.CALL SMS
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBluePay.payBySMS(AppActivity.this, billingID, "THB", price, 0, "Diamond",  true, callback);
                }
            });
        } else if (payType.equals("bankcharge")){
            // 2.Bank charge
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBluePay.payByBank(AppActivity.this, billingID,"THB", price, "Diamond", false, callback);
                }
            });
        } else if (payType.equals("line")){
            // 3.Line
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBluePay.payByWallet(AppActivity.this,
                            uid, billingID, "THB", price, "Diamond", "line", "bluepay://best.bluepay.asia",
                            true, callback);
                }
            });
        } else if (payType.equals("12call")){
            // 4.12CALL
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BluePay.setShowCardLoading(false);
                    mBluePay.payByCashcard(AppActivity.this,
                            uid, billingID, "Diamond",
                            "12call", null, null, callback);
                }
            });
        } else if (payType.equals("truemoney")){
            // 5.truemoney
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBluePay.payByCashcard(AppActivity.this,
                            uid, billingID, "Diamond",
                            "truemoney", "", null, callback);
                }
            });
        } else if (payType.equals("happy")){
            //  6.happy
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBluePay.payByCashcard(AppActivity.this,
                            uid, billingID, "Diamond",
                            "happy", "", null, callback);
                }
            });
        } else if (payType.equals("coin")){
            // 7.coin
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBluePay.payByCashcard(AppActivity.this,
                            uid, billingID, "Diamond",
                            "bluecoins", "", null, callback);
                }
            });
        }
        // Returns true for every payType, including one that matches no branch and starts no
        // payment; the outcome arrives only through PayCallback.
        return true;
    }


    /**
     * Every key code routed here opens the exit dialog.
     */
    public void keyPressed(int keyCode) {
        Log.d("xxxx", "keyPressed, 55555555555555555555");
         AndroidExit();
    }

    /**
     * Uses m_pInstance as the dialog context; the positive button ends the whole process and the
     * negative button only dismisses the dialog.
     */
    public static void AndroidExit() {
        new AlertDialog.Builder(m_pInstance)
                .setTitle("\u95b8\u72b3\u68bb\u934b\u5b2c\u7c8b\u8e47\u64b4\u7050\u5a62\u8dfa\u5573\u9358\ue104\u5d30\u93c2\u54c4\u714b\u7f01\u6941\u827e\u93cb\uffe0\u6553\u951f\ufffd")
                .setMessage("\u95b8\u72b3\u68b9\u5a32\u590c\u7ca9\u95c8\u6d99\u7043\u95b5\u590c\u59f7\u984f\u5a5a\u5d30\u93c2\u8de8\u588d\u9420\u0444\u6f59\u93cb\u682d\ue518\u5a06\u6391\u5e40\u95b8\u72b3\u67e7\u9424\u55d9\u7cbb\u93b4\u6fc7\u7043\u5a34\uff4e\u5597\u7487\ufffd \u95b8\u72b3\u68cf\u934a\u754c\u7c8b\u8e47\u64b4\u7043\u7f01\ue1c5\u4ea3\u9358\ufffd \u95b8\u72b3\u7465\u701a\u3085\u00f9\u9854\u517c\u7050\u95bf\u71c2\u62f7")
                .setPositiveButton("\u95b8\u72b3\u68b9\u5a32\u590c\u7ca9\u95c8\u6d99\u7043\u95b5\u590c\u59f7\u984f\ufffd",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // System.exit(0) stops the process at once, so lifecycle callbacks
                                // such as onDestroy are not run.
                                System.exit(0);
                            }
                        }).setNegativeButton("\u95b8\u72b3\u67e1\u93b3\u546f\u7ca9\u95c8\u6d99\u7050\u95bf\u71bb\u68c4\u93cb\u682d\u59b7\u9418\u5dee\u69fb\u95b8\u72b3\u68d1\u93b7\ufffd", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();

    }

    /**
     * Opens Facebook with read access and no explicit permission list; results reach
     * SessionStatusCallback.
     */
    public boolean sdkLogin(String param) {
        Session session = Session.getActiveSession();
        // A session that is neither open nor closed, such as a newly created one, can be opened in
        // place; otherwise openActiveSession builds or reopens one with the login UI allowed.
        if (!session.isOpened() && !session.isClosed()) {
            Session.OpenRequest request = new Session.OpenRequest(this);
            request.setCallback(statusCallback);
            session.openForRead(request);
        } else {
            Session.openActiveSession(this, true, statusCallback);
        }
        return true;
    }

    /**
     * Opens or extends the Facebook session on the UI thread with a comma-separated permission
     * list and always returns true; the outcome arrives through SessionStatusCallback.
     */
    public boolean sdkLogin(final String permissions, String param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "saber login nativeRequestCallback");
                // A user already logged in is logged out first; the session is then closed, so
                // control reaches the final openActiveSession branch below.
                if (isLoggedIn) {
                    sdkLogout();
                }
                // For example "email,publish_actions" sets publishPermission because
                // publish_actions is in allPublishPermissions, so every request below uses the
                // publish variant.
                String[] permissionArray = permissions.split(",");
                boolean publishPermission = false;
                for (int i = 0; i < permissionArray.length; i++) {
                    if (allPublishPermissions.contains(permissionArray[i])) {
                        publishPermission = true;
                        break;
                    }
                }
                Session session = Session.getActiveSession();
                // With no active session a new one is made; if it loaded a cached token it is
                // opened for read right away and the requested permissions are not applied.
                if (session == null) {
                    session = new Session(AppActivity.this);
                    Session.setActiveSession(session);

                    if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                        session.openForRead(new Session.OpenRequest(AppActivity.this).setCallback(statusCallback));
                        return;
                    }
                }

                // An open session that already holds every requested permission is left as is;
                // otherwise only a request for new permissions is sent.
                if (session.isOpened()) {
                    if (session.getPermissions().containsAll(Arrays.asList(permissionArray))) {
                        Log.i(LOG_TAG, "login called when use is already connected");
                    } else {
                        Log.i(LOG_TAG, "loginSDK IsOpened 22222");
                        Session.NewPermissionsRequest newPermissionsRequest
                                = new Session.NewPermissionsRequest(AppActivity.this, Arrays.asList(permissionArray));
                        newPermissionsRequest.setCallback(statusCallback);
                        if (publishPermission) {
                            Log.i(LOG_TAG, "loginSDK IsOpened 22222222811");
                            session.requestNewPublishPermissions(newPermissionsRequest);
                        } else {
                            Log.i(LOG_TAG, "loginSDK IsOpened 2222222282222");
                            session.requestNewReadPermissions(newPermissionsRequest);
                        }
                    }
                } else if (!session.isClosed()) {
                    // Reached for a session that is neither open nor closed; it is opened with
                    // exactly the requested permissions.
                    Log.i(LOG_TAG, "loginSDK isClosed 111111");
                    Session.OpenRequest request = new Session.OpenRequest(AppActivity.this);
                    request.setCallback(statusCallback);
                    request.setPermissions(Arrays.asList(permissionArray));
                    if (publishPermission) {
                        Log.i(LOG_TAG, "loginSDK isClosed 1111118111");
                        session.openForPublish(request);
                    } else {
                        Log.i(LOG_TAG, "loginSDK isClosed 1111118222");
                        session.openForRead(request);
                        Log.i(LOG_TAG, "loginSDK isClosed 11111183333");
                    }
                } else {
                    // Reached for a closed session; openActiveSession is given no permission list.
                    Log.i(LOG_TAG, "loginSDK isClosed 22222222");
                    Session.openActiveSession(AppActivity.this, true, statusCallback);
                }
            }
        });
        return true;
    }

    /**
     * Stores the scripts run on login (letUserLogin) and on BluePay success (static payResult).
     */
    public void setLoginJsCodeCallback(String js_codeOk, String js_codePay) {
        js_loginOkCodeCb = js_codeOk;
        js_paySuccessCb = js_codePay;
    }

    /**
     * Stores the script run after each Google Play billing result.
     */
    public void setJsCodeCallback(String js_codePay) {
        js_non_paySuccessCb = js_codePay;
    }

    /**
     * Runs the script stored by facebookApi on the GL thread; results are read back through
     * getSdkInfo(1).
     */
    public void nativeRequestCallback(int ret, String msg) {
        m_pInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "worldhero  nativeRequestCallback");
                Cocos2dxJavascriptJavaBridge.evalString(m_fbApiCallback);
            }
        });
    }

    /**
     * Type 0 returns the active session's access token, type 1 the last Graph response stored by
     * facebookApi, and any other type returns "".
     */
    public String getSdkInfo(int type) {
        String str = "";
        if (type == 0) {
			Session session = Session.getActiveSession();
			str = session.getAccessToken();
        } else if (type == 1) {
            str = m_pInstance.m_fbApiReturn;
        }
        Log.i(LOG_TAG, "str:" + str + "type:" + type);
        return str;
    }

    /**
     * Clears the cached token so the next login cannot reuse it; a session already closed is left
     * unchanged and the login flag is not touched.
     */
    public boolean sdkLogout() {
        Session session = Session.getActiveSession();
        if (!session.isClosed()) {
            session.closeAndClearTokenInformation();
            isLoggedIn = false;
        }
        return true;
    }

    /**
     * Returns null when the key is missing or cannot be read, so callers can treat each property
     * as optional.
     */
    private String safeGetJsonString(JSONObject info, String key) {
        String value = null;
        try {
            value = info.getString(key);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Shows a Facebook request dialog built from a JSON object; "message" is required and "to",
     * "title" and "data" are optional. The outcome goes to JniHelper.onShareResult with 0 on
     * success or 1 on error.
     */
    private void WebRequestDialog(String jsonStr) throws JSONException {
        JSONObject info = new JSONObject(jsonStr);
        WebDialog.RequestsDialogBuilder requestDialogBuilder = new WebDialog.RequestsDialogBuilder(this);
        String message = safeGetJsonString(info, "message");
        // Without a message no dialog is shown and an error is reported at once.
        if (null == message) {
            JniHelper.onShareResult(1, "{ \"error_message\" : \" need to add property 'message' \"}");
        } else {
            requestDialogBuilder.setMessage(message);
            String to = safeGetJsonString(info, "to");
            if (null != to) {
                requestDialogBuilder.setTo(to);
            }
            String title = safeGetJsonString(info, "title");
            if (null != title) {
                requestDialogBuilder.setTitle(title);
            }
            String data = safeGetJsonString(info, "data");
            if (null != data) {
                requestDialogBuilder.setData(data);
            }

            // On success the request id and every other returned value are joined into JSON; for
            // example request "123" with two recipients "a" and "b" gives {"request":"123",
            // "to":["a","b"]}.
            requestDialogBuilder.setOnCompleteListener(new WebDialog.OnCompleteListener() {
                @Override
                public void onComplete(Bundle values, FacebookException error) {
                    if (null == error) {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("{\"request\":\"");
                        buffer.append(values.getString("request"));
                        buffer.append("\", \"to\":[");
                        // Every key except "request" is treated as a recipient id; Bundle key
                        // order is not defined, so the array order can vary.
                        for (String key : values.keySet()) {
                            Log.i("shareFacebook WebRequestDialog Bundle Content", "Key=" + key + ", content=" + values.getString(key));
                            if (!"request".equals(key)) {
                                buffer.append("\"");
                                buffer.append(values.getString(key));
                                buffer.append("\",");
                            }
                        }
                        // Drops the trailing comma left by the last recipient.
                        if (buffer.charAt(buffer.length() - 1) == ',') {
                            buffer.deleteCharAt(buffer.length() - 1);
                        }
                        // With no recipients the buffer ends in "[" and the result is
                        // {"request":"123", "to":[]}.
                        buffer.append("]}");
                        JniHelper.onShareResult(0, buffer.toString());
                    } else {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("{\"error_message\":\"").append(error.getMessage()).append("\"}");
                        JniHelper.onShareResult(1, buffer.toString());
                    }
                }
            });
            WebDialog requestsDialog = requestDialogBuilder.build();
            requestsDialog.show();
        }
    }

    /**
     * The dialog must be built and shown on the UI thread, so the work is posted there; malformed
     * JSON is only printed and nothing is reported.
     */
    public void appfbRequest(final String info) {
        m_pInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WebRequestDialog(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }



        /**
         * Runs the login script from setLoginJsCodeCallback on the GL thread; called when a
         * session opens or its token is updated.
         */
        public void letUserLogin() {
            m_pInstance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(LOG_TAG, "saber facebook  startModule letUserLogin 222");
                    Cocos2dxJavascriptJavaBridge.evalString(js_loginOkCodeCb);
                }
            });
        }


        /**
         * Set when a session first reaches OPENED and cleared on close or logout; it decides which
         * transitions SessionStatusCallback reports to script.
         */
        public boolean isLoggedIn = false;


        /**
         * For each open session, fetches the /me user asynchronously and stores its id in
         * userIdStr; other states are ignored.
         */
        private void onSessionStateChange(Session session, SessionState state, Exception exception) {
            if (session == null || !session.isOpened()) {
                return;
            }
            Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {

                @Override
                public void onCompleted(GraphUser user, Response response) {
                    if (user != null) {
                        userIdStr = user.getId();
                        Log.i(LOG_TAG, "facebook userIdStr" + userIdStr);
                    }
                }
            });
            request.executeAsync();
        }

        /**
         * Holds the JSON text of the last successful facebookApi response.
         */
        private String m_fbApiReturn = "";

        /**
         * Runs onSessionStateChange first, then uses isLoggedIn to decide whether the login script
         * runs.
         */
        private class SessionStatusCallback implements Session.StatusCallback {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                onSessionStateChange(session, state, exception);
                // When logged out, only OPENED logs the user in and runs the login script. Once
                // logged in, OPENED_TOKEN_UPDATED (for example after new permissions are granted)
                // runs it again.
                if (!isLoggedIn) {
                    if (SessionState.OPENED == state) {
                        isLoggedIn = true;
                        Log.i(LOG_TAG, "facebook opened");
                        letUserLogin();
                    } else if (SessionState.CLOSED_LOGIN_FAILED == state) {
                        Log.i(LOG_TAG, "facebook failed");
                    }
                } else {
                    if (SessionState.OPENED_TOKEN_UPDATED == state) {
                        Log.i(LOG_TAG, "facebook updated");
                        letUserLogin();
                    } else if (SessionState.CLOSED == state || SessionState.CLOSED_LOGIN_FAILED == state) {
                        // A close or failed login while logged in resets the flag, so the next
                        // OPENED runs the login script again.
                        isLoggedIn = false;
                        Log.i(LOG_TAG, "facebook close");
                    }
                }
            }
        }

        //advanced SDK

        @Override
        protected void onNewIntent(Intent intent) {
            // Each remaining lifecycle and configuration callback is forwarded to SDKWrapper
            // alongside the base behaviour.
            super.onNewIntent(intent);
            SDKWrapper.getInstance().onNewIntent(intent);
        }

        @Override
        protected void onRestart() {
            super.onRestart();
            SDKWrapper.getInstance().onRestart();
        }

        @Override
        protected void onStop() {
            super.onStop();
            SDKWrapper.getInstance().onStop();
        }

        @Override
        public void onBackPressed() {
            SDKWrapper.getInstance().onBackPressed();
            super.onBackPressed();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            SDKWrapper.getInstance().onConfigurationChanged(newConfig);
            super.onConfigurationChanged(newConfig);
        }

        @Override
        protected void onRestoreInstanceState(Bundle savedInstanceState) {
            SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
            super.onRestoreInstanceState(savedInstanceState);
        }

        /**
         * SDKWrapper is told before the base class starts, the reverse of onStop, which calls the
         * base first.
         */
        @Override
        protected void onStart() {
            SDKWrapper.getInstance().onStart();
            super.onStart();
        }

        /**
         * Expects "publicKey,,,,sku1,sku2"; for example "KEY,,,,gold,gem" gives appKey "KEY" and
         * skulist "gold,gem", which initWithKey splits into two product ids.
         */
        public void configDeveloperInfo(String cpInfo) {
            Log.d(LOG_TAG, "configDeveloperInfo  invoked" + cpInfo);
            try {
                String[] array = cpInfo.split(",,,,");
                for (String item : array) {
                    System.out.println(item + " ");
                }

                final String appKey = array[0];
                final String skulist = array[1];
                // Setup starts on the UI thread; a string without ",,,," throws on array[1] and is
                // only logged, so billing stays unconfigured.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initWithKey(appKey, skulist);
                    }
                });

            } catch (Exception e) {
                Log.e(LOG_TAG, "Developer info is wrong!", e);
                e.printStackTrace();
            }
        }

        /**
         * @param iapId  :  product id
         * @param iapSecKey: developer_payload. If you pass 'iapSecKey' with the value 'finishTransaction', this method will consume your previous purchased item at once.
         **/
        public void payForProduct(final String iapId, final String iapSecKey) {
            // Each path reports through payResult(int,String), except a purchase launch that
            // throws IllegalStateException, which reports nothing.
            Log.d(LOG_TAG, "payForProduct invoked iapid:" + iapId + "iapKey" + iapSecKey);

            // Network is checked first, so offline with no setup gives "Network Unreachable"; both
            // early failures use code 1.
            if (!networkReachable()) {
                payResult(1, "Network Unreachable");
            } else if (!setupSucc) {
                payResult(1, "setup_fail");
            } else {
                // The literal payload "finishTransaction" turns the call into a consume of the
                // owned item instead of a purchase.
                if (iapSecKey.equals("finishTransaction")) {
                    finishTransaction(iapId);
                } else {

                    // Stored before launching so that mPurchaseFinishedListener can match the
                    // returned Purchase, or look it up in the inventory when none is returned.
                    purchasingSku = iapId;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                mHelper.launchPurchaseFlow(AppActivity.this, iapId, RC_REQUEST, mPurchaseFinishedListener, iapSecKey);
                            } catch (IllegalStateException e) {
                                // IabHelper throws this when another async operation is running;
                                // flagEndAsync clears its busy flag, and the caller must call
                                // again.
                                Log.d(LOG_TAG, "Please retry in a few seconds.");
                                mHelper.flagEndAsync();
                            }
                        }
                    });
                }
            }
        }

        // Make sure a network is available before any billing operation
        private boolean networkReachable() {
            boolean bRet = false;
            try {
                ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conn.getActiveNetworkInfo();
                // No active network, or any exception while asking, counts as unreachable.
                if (netInfo == null) {
                    bRet = false;
                } else {
                    bRet = netInfo.isAvailable();
                }
            } catch (Exception e) {
            }
            return bRet;
        }

        /**
         * Funnels every billing result to script: result_string is set and js_non_paySuccessCb
         * runs on the GL thread, where the script reads it through getGoogleMsg.
         */
        private void payResult(final int ret, final String msg) {
            Log.d(LOG_TAG, "GooglePlay result : " + ret + " msg : " + msg);
            m_pInstance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(LOG_TAG, "saber facebook  startModule letUserLogin 222");
                    // Set inside the GL runnable, so when several results are queued (such as
                    // 10002 then 10001) each script run reads its own value; for example ret 10005
                    // and "consume_ok" give "10005,.,.,consume_ok".
                    result_string = ret + ",.,.," + msg;
                    Cocos2dxJavascriptJavaBridge.evalString(js_non_paySuccessCb);
                }
            });

        }

        /**
         * Does nothing when setup has not succeeded; before an inventory query has finished, or for
         * an item not in the inventory, it reports 10000 "consume_fail".
         */
        public void finishTransaction(final String sku) {
            if (setupSucc) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // myInventory is null until the first successful inventory query, and an
                        // item already consumed was erased from it, so both cases report
                        // consume_fail.
                        Purchase purchase = myInventory == null ? null : myInventory.getPurchase(sku);
                        if (null != purchase) {
                            try {
                                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                            } catch (Exception e) {
                                callCommonCallback(10000, "consume_fail");
                            }
                        } else {
                            callCommonCallback(10000, "consume_fail");
                        }
                    }
                });
            }
        }

        /**
         * Reports a billing result code and message to the script side.
         */
        void callCommonCallback(final int ret, final String msg) {
            // Codes used in this file: 10000 a failure, 10001 the price list, 10002 purchase data,
            // 10003 a failed purchase and 10005 a finished consume.
            payResult(ret, msg);
        }
        // Callback used in consuming finished
        IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            // Runs after consumeAsync from finishTransaction and reports either consume_ok or
            // consume_fail.
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                Log.d(LOG_TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

                // Only a success removes the item from the cached inventory and reports 10005.
                if (result.isSuccess()) {
                    // Erasing the purchase keeps the cached inventory in line with the store, so
                    // consuming the same product again reports consume_fail.
                    myInventory.erasePurchase(purchase.getSku());
                    callCommonCallback(10005, "consume_ok");
                } else {
                    Log.d(LOG_TAG, "Consume fail: " + result);
                    callCommonCallback(10000, "consume_fail");
                }
                Log.d(LOG_TAG, "End consumption flow.");
            }
        };

        /**
         * Builds a new IabHelper with the public key, starts setup, and once setup succeeds
         * queries inventory for the given products. For example "gold,gem" sets skuList to [gold,
         * gem].
         */
        public void initWithKey(String base64EncodedPublicKey, String joinedSkuList) {
            skuList = Arrays.asList(joinedSkuList.split(","));
            // Create the helper, passing it our context and the public key to verify signatures with
            Log.d(LOG_TAG, "Creating IAB helper.");
            // Replaces any earlier helper; results from the old one still reach the same static
            // fields.
            mHelper = new IabHelper(getContext(), base64EncodedPublicKey);

            // enable debug logging (for a production application, you should set this to false).
            mHelper.enableDebugLogging(true);

            Log.d(LOG_TAG, "Starting setup.");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(LOG_TAG, "Setup finished.");
                    // Set to true at the start of the callback, then back to false in the failure
                    // branch, so it ends true only after a successful setup.
                    setupSucc = true;
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.e(LOG_TAG, "Problem setting up in-app billing: " + result);
                        callCommonCallback(10000, "stepup_fail");
                        setupSucc = false;
                        return;
                    }

                    Log.d(LOG_TAG, "Setup successful. Querying inventory.");
                    // The true argument also fetches product details, which the listener needs for
                    // prices.
                    mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
                }
            });
        }
        // Listener that's called when we finish querying the items and subscriptions we own
        IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            // Caches the inventory and reports to script. A failed query reports nothing and keeps
            // the previous inventory.
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                Log.d(LOG_TAG, "Query inventory finished.");

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Is it a failure?
                if (result.isFailure()) {
                    Log.e(LOG_TAG, "Failed to query inventory: " + result);

                    return;
                }

                Log.d(LOG_TAG, "Query inventory was successful.");

                if (result.isSuccess()) {
                    myInventory = inventory;

                    // Collect price and product id of every queried sku
                    JSONArray jsonArray = new JSONArray();
                    // skuList order is kept; products without details are left out of both the
                    // price list and the owned check.
                    for (String k: skuList) {
                        SkuDetails details = inventory.getSkuDetails(k);
                        if  (details != null) {
                            JSONObject jsonObj = new JSONObject();
                            try {
                                jsonObj.put("price", details.getPrice());
                                jsonObj.put("product", details.getSku());
                                jsonArray.put(jsonObj);
                            } catch (JSONException e) { /* empty on purpose */ }
                        /*
                        OK so we got the details of the sku. Now check if we bought it
                        and if we did, then process that request first
                        */
                            Purchase purchase = inventory.getPurchase(k);
                            // An owned product is reported at once with code 10002, before the
                            // price list, so script can grant it and then consume it with
                            // finishTransaction.
                            if (null != purchase) {
                                String ret = purchase.getSku();
                                ret += ",,,,";
                                ret += purchase.getOriginalJson();
                                ret += ",,,,";
                                // The base64 signature is URL-encoded so its "+", "/" and "=" do
                                // not clash with the ",,,," separators, giving payloads like
                                // "gold,,,,{...},,,,abc%2B%3D".
                                ret += URLEncoder.encode(purchase.getSignature());
                                callCommonCallback(10002, ret);
                            }
                        }
                    }
                    // For example skuList [gold, gem] with details only for gold sends 10001 and
                    // [{"price":"...","product":"gold"}].
                    callCommonCallback(10001, jsonArray.toString());
                } else {
                    callCommonCallback(10000, "query_fail");
                }
            }
        };

        // Callback for when a purchase is finished
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            // An item already owned is treated like a successful purchase so the item
            // can still be granted and then consumed.
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // Failures send 10003 buy_fail, except ITEM_ALREADY_OWNED with a known purchase,
                // which sends the 10002 payload as if the purchase had succeeded.
                if (result.isFailure()) {
                    // The store may return no Purchase on failure, so the cached inventory
                    // supplies it for purchasingSku when there is one.
                    if (purchase == null && myInventory != null) {
                        purchase = myInventory.getPurchase(purchasingSku);
                    }

                    if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED && purchase != null) {
                        String ret = purchase.getSku();
                        ret += ",,,,";
                        ret += purchase.getOriginalJson();
                        ret += ",,,,";
                        ret += URLEncoder.encode(purchase.getSignature());
                        callCommonCallback(10002, ret);
                    } else {
                        callCommonCallback(10003, "buy_fail");
                        Log.d(LOG_TAG, "Purchase fail: " + result);
                    }
                } else if (purchase != null && purchase.getSku().equals(purchasingSku)) {
                    // Adding the purchase lets finishTransaction find it later; a success for a
                    // different product falls to the buy_fail branch below.
                    if (myInventory != null && !myInventory.hasPurchase(purchasingSku))
                        myInventory.addPurchase(purchase);
                    // Same "sku,,,,json,,,,signature" payload as for owned items found in the
                    // inventory query.
                    String ret = purchase.getSku();
                    ret += ",,,,";
                    ret += purchase.getOriginalJson();
                    ret += ",,,,";
                    ret += URLEncoder.encode(purchase.getSignature());
                    callCommonCallback(10002, ret);
                }
                else {
                    callCommonCallback(10003, "buy_fail");
                    Log.d(LOG_TAG, "Purchase fail: " + result);
                }
            }
        };

        // Last billing result, formatted as "code,.,.,message"
        String result_string = "";

        /**
         * Returns the "code,.,.,message" text set by the last billing result; script reads it from
         * js_non_paySuccessCb.
         */
        public String getGoogleMsg() {
            return result_string;
        }


        // Blue pay callback,using default one.
        PayCallback callback = new PayCallback();
        /**
         * Handles every BluePay result started by sdkPay. Codes 200 and 201 count as success and
         * show nothing, 603 is a user cancel, and anything else is a failure; all non-success
         * results are shown in a dialog.
         */
        class PayCallback extends IPayCallback{
            @Override
            public void onFinished(BlueMessage msg) {
                String message = "";
                String title = "";
                Log.i(LOG_TAG, " message:"+ msg.getDesc() + " code :" + msg.getCode() + " prop's name:" + msg.getPropsName());
                // The price comes back in hundredths, so "3000" becomes 30 for display.
                int change_price = Integer.parseInt(msg.getPrice())/100;
                //show description, price & payment channel
                message = msg.getDesc() +  "   price:" + change_price + " Payment channel:" + msg.getPublisher();
                //Some payment channels return an offline payment code to finish the payment with
                if (!TextUtils.isEmpty(msg.getOfflinePaymentCode())){
                    message += ", " + msg.getOfflinePaymentCode() + ". please go to " + msg.getPublisher() + " to finish this payment";
                }
                if (msg.getCode() == 200 || msg.getCode() == 201){
                    //the pay is success
                    title = "Success";
                }else if(msg.getCode() == 603){
                    //user choosed to cancel pay in BluePay GUI,
                    title = "user cancel";
                }else{
                    //pay fail, show the fail details
                    title = "Fail";
                }
                // The dialog's OK button only closes it, and no result is sent to script from this
                // callback.
                if (!title.equals("Success")){
                    AlertDialog alertDialog = new AlertDialog.Builder(AppActivity.this).create();
                    alertDialog.setTitle(title);
                    alertDialog.setMessage(message);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }
            }
        }
}
