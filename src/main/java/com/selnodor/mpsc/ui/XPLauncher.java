/*
 * Start-up screen that asks for external-storage read and write permission and then runs
 * getInitialData. That method either finds the menu JSON already cached in LocalStorage or fetches
 * it from the server with getMenuOptions. Progress is tracked in dataGetCount, which a handler
 * polls every second. When the count equals 1, the poll calls clickGuest, which records the app
 * version through mTask, opens HomeActivity and finishes; with no cached menu, clickGuest falls
 * back to registerGuest. onPause cancels the delayed version task and onDestroy cancels the poll,
 * so neither runs against a closed screen.
 */
package com.selnodor.mpsc.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.AlarmClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selnodor.mpsc.AppController;
import com.selnodor.mpsc.R;
import com.selnodor.mpsc.utils.DeviceUtils;
import com.selnodor.mpsc.utils.Globals;
import com.selnodor.mpsc.utils.LocalStorage;
import com.selnodor.mpsc.utils.NetworkUtils;
import com.selnodor.mpsc.utils.PermissionResultCallback;
import com.selnodor.mpsc.utils.PermissionUtils;
import com.selnodor.mpsc.utils.Res;
import com.selnodor.mpsc.utils.Utils;
import com.selnodor.mpsc.utils.WakeLocker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XPLauncher extends XPBase implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback {

    private Handler mHandler;
    private Context mContext;
    SharedPreferences mSharedPref;
    private String mUser;
    /**
     * Counts completed menu loads: getInitialData adds 1 when a cache is found, and a successful
     * getMenuOptions response adds 1. The one-second poll acts only when the count is exactly 1,
     * then resets it to 0.
     */
    private int dataGetCount = 0;
    /**
     * Kept apart from mHandler: this handler drives the polling loop, and onDestroy clears all of
     * its callbacks, while onPause removes only mTask from mHandler.
     */
    Handler handler = new Handler();
    private String loginType = "1";
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves mUser under STATE_USER so that onCreate can restore it when the activity is
        // recreated.
        savedInstanceState.putString(STATE_USER, mUser);
        super.onSaveInstanceState(savedInstanceState);
    }

    static final String STATE_USER = "user";

    /**
     * Stores the current app version code in shared pref
     *
     */
    private Runnable mTask = new Runnable() {
        public void run() {
            // Compares the stored lastVersionCode (0 when absent) with the installed versionCode
            // and writes the new value only when it is greater. Example: stored 5 and installed 6
            // writes 6; stored 6 and installed 6 writes nothing. commit writes synchronously, so
            // the value is saved before the launcher finishes.
            mSharedPref = getSharedPreferences("shared_pref_version", Context.MODE_PRIVATE);
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
                long newVersionCode =pInfo.versionCode;
                if(mSharedPref.getLong("lastVersionCode", 0)<newVersionCode) {
                    Log.e("New version---last--" + mSharedPref.getLong("lastVersionCode", 0), "version current "+newVersionCode);
                    SharedPreferences.Editor ed = mSharedPref.edit();
                    ed.putLong("lastVersionCode", newVersionCode);
                    ed.commit();
                    Log.e("same same---last--" + mSharedPref.getLong("lastVersionCode", 0), "version current "+newVersionCode);
                }
            }catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

                // If the package's own info cannot be found, all local data and the database are
                // cleared.
                mStore.clearAll(getApplicationContext());
                mStore.cleadAllFromDB(getApplicationContext());

            }

        }
    };
    private BroadcastReceiver broadcastReceiverCopyCityJson = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the "file_copy_cityjson" extra equals its own key. A neterror of 1
            // means the copy did not complete; any other value (0 when absent) means it did. Both
            // cases are only logged.
            String message = intent.getStringExtra("file_copy_cityjson");
            Log.i("!!!!!!!!!!!!!!!!!", "onReceive New Message broadcastReceiverCopyCityJson: "+message);
            if (message.equals("file_copy_cityjson")) {
                int neterror = intent.getIntExtra("neterror",0);
                if(neterror==1){
                    Log.i("", "====>AssetsToSDcardService City Json file copy not completed");
                }else {
                    Log.i("", "====>AssetsToSDcardService City Json file copy completed");

                }

            }




        }
    };
    Intent serviceIntentExpo;

    PermissionUtils permissionUtils;
    ArrayList<String> permissions = new ArrayList<>();
    /**
     * Instance field that hides the static XPBase.mStore inside this class. Each gets a
     * LocalStorage in its own onCreate, and the code here, mTask included, uses this one.
     */
    LocalStorage mStore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        mContext = this;
        mHandler = new Handler();
        mStore = new LocalStorage(XPLauncher.this);
        permissionUtils=new PermissionUtils(mContext);

        // Both storage permissions are needed before start-up goes on; the same list is passed to
        // check_permission here and in onActivityResult.
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Utils.setStatusBarColor(XPLauncher.this, new Res(mContext.getResources()).setNewColor(R.color.common_header, getResources().getColor(R.color.status_bar)));

        // A recreated screen restores the saved user, while a fresh start uses "NewUser".
        if (savedInstanceState != null) {
            mUser = savedInstanceState.getString(STATE_USER);
        } else {
            mUser = "NewUser";
        }
        // Repeats the thread policy already set in XPBase.onCreate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Log the hash of the signing key.
        try {
            // Logs the Base64 of a SHA digest of each signing certificate of the package; a lookup
            // or algorithm failure is ignored and start-up goes on.
            PackageInfo info = getPackageManager().getPackageInfo("com.selnodor.mpsc", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
        Utils.registerDeviceToFCM(mContext);

        ArrayList<String> listPermissionsNeeded = new ArrayList<>();

        // Only missing permissions are collected. When any is missing, the whole list goes to
        // check_permission with request code 1 and start-up resumes in PermissionGranted; when all
        // are held, getInitialData runs at once.
        for (int i = 0; i < permissions.size(); i++) {
            if (ContextCompat.checkSelfPermission(XPLauncher.this, permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permissions.get(i));
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            permissionUtils.check_permission(permissions,"",1);

        }else{
            getInitialData();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.startAnalytics(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void getInitialData() {
        try {
            // A failure in the version or FCM calls is printed and does not stop the menu check
            // below.
            Utils.getVersionCode(mContext);
            Utils.registerDeviceToFCM(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //--1 Check whether the menu options are cached, if not get from server.
            if (!TextUtils.isEmpty(mStore.get("menu_options_details", ""))) {
                // With a cached menu, the version task is queued for 3 seconds and the counter
                // goes from 0 to 1. The first poll, a second later, then calls clickGuest, which
                // runs mTask itself.
                mHandler.postDelayed(mTask, 3000);
                dataGetCount++;
            } else {
                //--- Not loaded.
                if (Utils.checkeInternetConnection(this)) {
                    getMenuOptions();
                } else {
                    Utils.commonDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet), "Connect", "", "connect to internet");
                }
            }

            //--- To check every seconds weather the data is loaded.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (dataGetCount == 1) {
                        clickGuest();
                        dataGetCount = 0;
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void getMenuOptions() {
        String url = "https://portal.example/API/index.php";
        //----------------Send parameter-------------------------
        Map<String, String> map = new HashMap<String, String>();

        // The body is a JSON object holding the operation, the device id and the API credentials,
        // sent by POST.
        map.put("operation", "Menu");
        map.put("device_id", DeviceUtils.getDeviceId(mContext) + "");
        map.put("username", "YOUR_API_USERNAME");
        map.put("password", "YOUR_API_PASSWORD");
        JSONObject jObj = new JSONObject(map);
        //----------------------------------------------
        Log.i("url getOrganiserData", "getOrganiserData-->" + map.get("operation"));
        // Volley's cache is cleared and caching is turned off for this request, so the menu always
        // comes from the server.
        Utils.clearVollyCache();
        JsonObjectRequest objReq =
                new JsonObjectRequest(Request.Method.POST, url, jObj,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jObj) {
                                Log.i("resp-->  ", "getOrganiserData-->" + jObj);
                                try {
                                    // Both fields are read as ints; a missing or non-numeric field
                                    // throws, the exception is swallowed below, and the counter is
                                    // left unchanged. Status 1 with message 4 stores the whole
                                    // response as the cached menu and raises the counter so the
                                    // poll can continue start-up. Message 12 shows an error
                                    // dialog, and any other pair does nothing, so the poll keeps
                                    // waiting.
                                    int status = jObj.getInt("status");
                                    int resp_code = jObj.getInt("message");

                                    if (status == 1 && resp_code == 4) {
                                        try {
                                            mStore.set("menu_options_details", jObj.toString());
                                            dataGetCount++;
                                        } catch (Exception e) { e.printStackTrace(); }
                                    } else if (resp_code == 12) {
                                        Utils.commonDialog((Activity) mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                                    }

                                } catch (Exception e1) {

                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        Log.d(" get notifi", "load-->" + err);
                        // Network and server errors go to Utils.handleError, and the counter is
                        // not raised.
                        Utils.handleError(mContext, err, 0);

                    }
                });

        objReq.setShouldCache(false);
        // The initial timeout comes from Globals.timeOutLimit, with Volley's default retry count
        // and backoff; the request is queued under the "Expo" tag.
        objReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addTorequestQueue(objReq, "Expo");

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Removing mTask keeps a delayed version update from running after the screen is left;
            // the poll is removed in onDestroy, not here.
            mHandler.removeCallbacks(mTask);
            if(serviceIntentExpo!=null){
                stopService(serviceIntentExpo);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void clickGuest() {
        try {
            // Runs from the poll after a load, so the cache is normally present; an empty cache
            // leads to guest registration instead of HomeActivity.
            if(!TextUtils.isEmpty(mStore.get("menu_options_details", ""))){
                mTask.run(); // at once: onPause would cancel a delayed run, as this screen finishes
                Intent intent = new Intent(XPLauncher.this, HomeActivity.class);
                // This is Activity.startActivity(Intent), not the XPBase helper that finishes, so
                // finish is called explicitly below.
                startActivity(intent);
                finish();
            }else{
                registerGuest();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void registerGuest() {
        // An empty token starts FCM registration, but the URL below still carries the value read
        // here, because that call cannot change this local string.
        String fcmTokenGuest = mStore.get("fcm_regid", "");
        if (fcmTokenGuest.length() == 0 || fcmTokenGuest.equals("")) {
            Utils.registerDeviceToFCM(this);
        }
        boolean isConnected = NetworkUtils.isConnectingToInternet(this);
        String url;

        // The guest request is a GET with the token, device type 1 and the device id in the query
        // string.
        url = "https://portal.example/API/index.php" + "?operation=guestRegister&gcm_regid=" + fcmTokenGuest + "&device_type=" + 1
                + "&device_id=" + DeviceUtils.getDeviceId(this);
        Log.i("url get guest  ", "==>>guest sendFCMToServer-->" + url);

        if (isConnected) {
            Utils.clearVollyCache();
            JsonObjectRequest objReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.i("resp--get guest ", "guest sendFCMToServer response-->" + response);
                            // The response fields are only read, a parse failure is swallowed, and
                            // request errors are only logged.
                            try {
                                response.getInt("status");
                                response.getInt("message");
                            } catch (Exception e1) {

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError err) {
                    Log.d("upcomimg", "load-->" + err);

                }
            });

            objReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addTorequestQueue(objReq, "Expo");


        } else {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();

        }
        // Connectivity is checked again. Offline shows a second warning toast; online marks the
        // login mode as GuestUser and queues mTask for 3 seconds, whatever the request's result.
        if(!NetworkUtils.isConnectingToInternet(XPLauncher.this))
        {
            justToast(getString(R.string.warning_no_internet));
        }else{

            mStore.set("login_mode", "GuestUser");
            mHandler.postDelayed(mTask, 3000); //3 seconds

        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null); // the check for loaded menus ends with the screen

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is caught and logged, so super.onDestroy still runs.
            unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            Log.e("UnRegister Error", "> " + e.getMessage());
        }
        super.onDestroy();
    }


    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reads the EXTRA_MESSAGE extra, then acquires the wake lock and releases it
                    // straight away.
                    intent.getExtras().getString(AlarmClock.EXTRA_MESSAGE);
                    WakeLocker.acquire(getApplicationContext());

                    // Releasing wake lock
                    WakeLocker.release();
                }
            };


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionUtils. Of the callbacks below, only PermissionGranted
        // continues start-up; partial grant, denial and never-ask-again only log, which leaves the
        // launcher on screen.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void PermissionGranted(int request_code) {
        Log.i("PERMISSION", "GRANTED");
      getInitialData();
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        Log.i("PERMISSION PARTIALLY", "GRANTED");
    }

    @Override
    public void PermissionDenied(int request_code) {
        Log.i("PERMISSION", "DENIED");

    }

    @Override
    public void NeverAskAgain(int request_code) {
        Log.i("PERMISSION", "NEVER ASK AGAIN");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 reruns the permission check for the full list, with request code 1.
        switch (requestCode) {
            case 101:
                permissionUtils.check_permission(permissions, "", 1);
                break;
        }
    }
}
