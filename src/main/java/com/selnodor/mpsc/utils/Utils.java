/*
 * Static helpers for an app that serves question papers: connectivity and version checks, a
 * reusable modal dialog whose buttons act on an action string, bitmap tinting, stream and
 * database-file copying, starting a timer service, and several Volley requests. Each request
 * helper clears the Volley cache, posts a JSON map with an "operation" field to one fixed
 * endpoint, and treats a response as successful only when its integer status is 1 and its integer
 * message is 4. Results go into LocalStorage keys or local database models, or they start new
 * activities. The static fields are shared: mStore and the database models belong to whichever
 * helper ran last, and the paperId set by getQuestionPaper's response is read later by
 * registerUser. submitResult and getMenuOptions read mStore without assigning it, so an earlier
 * helper must have set it.
 */
package com.selnodor.mpsc.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selnodor.mpsc.AppController;
import com.selnodor.mpsc.R;
import com.selnodor.mpsc.custom.dialog.SweetAlertDialog;
import com.selnodor.mpsc.db.ModelNotif;
import com.selnodor.mpsc.db.ModelQuestionPaper;
import com.selnodor.mpsc.service.Timer_Service;
import com.selnodor.mpsc.ui.HomeActivity;
import com.selnodor.mpsc.ui.PaperQuestion;
import com.selnodor.mpsc.ui.ResultActivity;
import com.selnodor.mpsc.ui.WebViewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, and no instance state exists. Volley delivers responses on the main
 * thread by default, so the callbacks below can touch dialogs and the shared fields directly.
 */
public class Utils {
    /**
     * Assigned by getPushNotifications and read inside its response callback, so the callback uses
     * whatever instance the field holds when the response arrives.
     */
    public static ModelNotif dbNotif;
    /**
     * Reassigned by getQuestionPaper, registerUser, submitResult and getTimeTable. The callbacks
     * of getQuestionPaper and registerUser read this field when the response arrives, not the
     * instance built for their own call.
     */
    static ModelQuestionPaper dbModelQuestionPaper;
    /**
     * Replaced by most helpers with a new LocalStorage for the caller's context. submitResult and
     * getMenuOptions and the "exit exam" dialog button read it without creating their own.
     */
    public static LocalStorage mStore;
    /**
     * Holds the progress dialog most recently shown by registerUser or getTimeTable. Their
     * callbacks dismiss whatever dialog this field holds at callback time.
     */
    public static ProgressDialog mProgressDialog;
    /**
     * Keeps the last receiver built by registerDeviceToFCM; a later call replaces the reference.
     */
    static BroadcastReceiver broadcastReceiver;
    /**
     * Set from the "paper_id" of the last successful getQuestionPaper response, or "" when that
     * paper has none. registerUser reads it when marking payment status.
     */
    static String paperId;


    /**
     * The check looks for a marker inside a fixed endpoint string, so its outcome does not change
     * at run time. The instance returned by getInstance is not kept, and any exception is only
     * printed.
     */
    public static void startAnalytics(Activity mContext) {
        try {
            if (!"https://api.exam-portal.example/API/index.php".contains("dev_server"))
                FirebaseAnalytics.getInstance(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopAnalytics(Activity mContext) {
        try {
            "https://api.exam-portal.example/API/index.php".contains("dev_server");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * checkeInternetConnection is used to check internet connectivity of a device
     *
     * @param mContext
     * @return true internet connected false for no connectivity
     */
    public static boolean checkeInternetConnection(Context mContext) {

        // Each missing step yields false: no ConnectivityManager, no active network, or an active
        // network that is not connected.
        ConnectivityManager conMgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null) {
                if (netInfo.isConnected()) {
                    try {
                        // A connected network still gives false when NetworkUtils.isConnectionFast
                        // rejects its type and subtype. If that check throws, the device is
                        // treated as online and true is returned.
                        return NetworkUtils.isConnectionFast(mContext, netInfo.getType(), netInfo.getSubtype());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                } else {
                    return false;
                }

            } else
                return false;
        } else {
            return false;
        }
    }

    /**
     * getVersionCode is used to get currently installed app version from device
     *
     * @param mContext activity context refrence object
     * @return int version code of current app installed on device
     */
    public static int getVersionCode(Context mContext) {
        // Stays 0 when the package lookup throws NameNotFoundException. In that case 0 is returned
        // and nothing is written to storage, because the store call comes after the lookup.
        int versionCode = 0;
        try {
            // Replaces the shared mStore with one bound to this context, so later helpers that
            // read Utils.mStore without assigning it see this instance.
            mStore = new LocalStorage(mContext);
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pInfo.versionCode;
            // Stored as text under "app_current_version", for example a version code of 12 becomes
            // "12".
            mStore.set("app_current_version", versionCode + "");
            System.out.println("current Version..." + versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;

    }

    /**
     * registerDeviceToFCM registers a local receiver for the FCM registration and push notification broadcasts
     *
     * @param mContext
     */
    public static void registerDeviceToFCM(final Context mContext) {
        System.out.println("Utils.registerDeviceToFCM..........................");
        // One receiver instance is registered below under two filters, so the same onReceive sees
        // both actions. It is kept in the static field, and nothing in this class unregisters it.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    System.out.println("Firebase registartion completed------------");
                } else if (intent.getAction().equals("pushNotification")) {

                }
            }
        };
        // LocalBroadcastManager only delivers intents sent through the same manager inside this
        // app's process, not system-wide broadcasts.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver,
                new IntentFilter("registrationComplete"));

        // registering the receiver for new notification
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver,
                new IntentFilter("pushNotification"));

    }

    public static void clearVollyCache() {
        // Clears the cache of the app-wide Volley queue. Each request helper calls this right
        // before building its request, which also drops cached responses that other requests on
        // the same queue could have reused.
        AppController.getInstance().getRequestQueue().getCache().clear();
    }

    public static void httpsTrustManager(String url) {
        try {
            URL createURL = new URL(url);
            HttpsURLConnection httpsConnection = (HttpsURLConnection) createURL.openConnection();
            httpsConnection.setHostnameVerifier(HttpsTrustManager.DUMMY_VERIFIER);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
    Common alert-dialog
     */
    public static void commonDialog(final Activity activity, String title, String message,
                                    String ok, String cancel, final String action) {

        // The "exit exam" button handler reads Utils.mStore, so it must point at a store for this
        // activity's application context before the dialog is shown.
        mStore = new LocalStorage(activity.getApplicationContext());
        final Dialog dialog = new Dialog(activity);
        // requestFeature must run before setContentView, otherwise Android throws when a window
        // feature is requested after content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.common_dialog);
        // A transparent window background leaves only the common_dialog layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;

        // For these five actions the back key and outside touches do not close the dialog, so the
        // user must press one of its buttons.
        if (action.equalsIgnoreCase("need upgrade") || action.equalsIgnoreCase("scan qr") ||
                action.equalsIgnoreCase("need permission") ||
                action.equalsIgnoreCase("connect to internet") ||
                action.equalsIgnoreCase("exit exam"))
            dialog.setCancelable(false);


        TextView txt_title = dialog.findViewById(R.id.lbl_title);
        TextView text_msg = dialog.findViewById(R.id.message);
        txt_title.setText(title);
        text_msg.setText(message);

        Button dialogButtonOK = dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtoncancel = dialog.findViewById(R.id.dialogButtoncancel);

        dialogButtonOK.setText(ok);
        dialogButtoncancel.setText(cancel);

        // ok and cancel must not be null, since equals is called on them. Passing "" hides that
        // button, for example ok "Ok" with cancel "" gives a single-button dialog.
        if (ok.equals("")) {
            dialogButtonOK.setVisibility(View.GONE);
        }

        if (cancel.equals("")) {
            dialogButtoncancel.setVisibility(View.GONE);
        }

        dialogButtoncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "need permission" treats cancel specially: it sends the user to the home
                // screen and finishes the caller. Every other action just dismisses the dialog.
                if (action.equalsIgnoreCase("need permission")) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    dialog.dismiss();
                }
            }
        });

        dialogButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equalsIgnoreCase needs the whole string to match, so "exit" and "exit exam"
                // reach different branches. "exit" leaves for the home screen and finishes the
                // caller.
                if (action.equalsIgnoreCase("exit")) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();

                } else if (action.equalsIgnoreCase("scan qr")) {
                    // "scan qr", "update prof", "submit poll" and "pass changed" all simply finish
                    // the calling activity.
                    activity.finish();

                } else if (action.equalsIgnoreCase("update prof")) {
                    activity.finish();

                } else if (action.equalsIgnoreCase("submit poll")) {
                    activity.finish();

                } else if (action.equalsIgnoreCase("pass changed")) {
                    activity.finish();

                } else if (action.equalsIgnoreCase("need upgrade") || action.equalsIgnoreCase("upgrade")) {
                    final String appPackageName = activity.getPackageName();
                    try {
                        // Opens the store app's page for this package through the market scheme.
                        // If no app handles that scheme, ActivityNotFoundException leads to the
                        // same page opened as a web address.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }

                } else if (action.equalsIgnoreCase("login")) {

                } else if (action.equalsIgnoreCase("need permission")) {

                    // Only from Android 6 onwards are permissions granted at run time, so only
                    // there the app's details screen in system settings is opened. Older versions
                    // just log.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    } else {
                        Log.v("App", "We already have permission for it.");
                    }

                } else if (action.equalsIgnoreCase("connect to internet")) {
                    // Opens the general system settings screen. A failure to start it is printed,
                    // and the dialog is still dismissed afterwards.
                    try {
                        Intent dialogIntent = new Intent(Settings.ACTION_SETTINGS);
                        activity.startActivity(dialogIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (action.equalsIgnoreCase("exit exam")) {
                    // Counts a finished free paper in storage, for example a stored count of 2
                    // becomes 3. The exam activity is then finished and HomeActivity started.
                    int count = Utils.mStore.get("free_paper_count", 0);
                    count++;
                    Utils.mStore.set("free_paper_count", count);
                    activity.finish();
                    Intent i = new Intent(activity, HomeActivity.class);
                    activity.startActivity(i);
                } else if (action.equalsIgnoreCase("just close")) {

                }

                // Runs after every branch, including those that finished the activity. "login" and
                // "just close" do nothing but this dismissal.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * handleError is used to check app status, internet connectivity, server issues,
     * time out issues
     *
     * @param mContext
     * @param error
     * @param userRec
     */
    public static void handleError(Context mContext, VolleyError error, int userRec) {

        try {
            // Only the first matching instanceof branch runs. Network, auth and no-connection
            // errors show a short no-internet toast, a timeout shows the weak-signal toast, server
            // and parse errors show a modal alert, and any other error type shows nothing.
            if (error instanceof NetworkError) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

            } else if (error instanceof ServerError) {
                new SweetAlertDialog(mContext, 3)
                        .setTitleText("Oops...")
                        .setContentText(mContext.getResources().getString(R.string.something_wrong))
                        .show();

            } else if (error instanceof AuthFailureError) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

            } else if (error instanceof ParseError) {
                new SweetAlertDialog(mContext, 3)
                        .setTitleText("Oops...")
                        .setContentText(mContext.getResources().getString(R.string.something_wrong))
                        .show();

            } else if (error instanceof NoConnectionError) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

            } else if (error instanceof TimeoutError) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.weak_signal), Toast.LENGTH_SHORT).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap changeImageColor(Context mContext, int resId, String code) {
        // The resource is turned into a bitmap first, so the tint works for both bitmap and
        // vector-style drawables that have an intrinsic size.
        Drawable myDrawable = mContext.getResources().getDrawable(resId);
        Bitmap myLogo = convertDrawableToBitmap(myDrawable);
        // parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
        // other text, which this method does not catch.
        int code1 = Color.parseColor(code);
        // A mutable copy is needed because a Canvas cannot draw into an immutable bitmap. It also
        // keeps the bitmap shared by a BitmapDrawable resource unchanged.
        Bitmap mutableBitmap = myLogo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        // LightingColorFilter multiplies each RGB channel by the matching channel of code1 divided
        // by 255 and then adds the add color, here 1 on blue. With "#FF0000", a white pixel
        // (255,255,255) becomes (255,0,1).
        ColorFilter filter = new LightingColorFilter(code1, 1);
        paint.setColorFilter(filter);
        // The copy is drawn onto itself through the filtered paint, so the returned bitmap is the
        // tinted copy.
        canvas.drawBitmap(mutableBitmap, 0, 0, paint);
        return mutableBitmap;
    }

    public static Bitmap changeImageColor(Context mContext, Bitmap bitmap, String code) {
        int code1 = Color.parseColor(code);
        // Works like the resource overload but on a bitmap the caller passes in. The caller's
        // bitmap is only copied, and the tinted result is a new bitmap.
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        ColorFilter filter = new LightingColorFilter(code1, 1);
        paint.setColorFilter(filter);
        canvas.drawBitmap(mutableBitmap, 0, 0, paint);
        return mutableBitmap;
    }

    public static Drawable covertBitmapToDrawable(Context mContext, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        return drawable;
    }

    public static Bitmap convertDrawableToBitmap(Drawable drawable) {

        // A BitmapDrawable hands back its own bitmap object, not a copy, so callers that draw into
        // it must copy first, as changeImageColor does.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, for example a ColorDrawable. createBitmap
        // then throws IllegalArgumentException, since width and height must be positive.
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable only paints inside its bounds, so without this it would draw nothing onto the
        // new canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable changeButtonBgColor(Context mContext, Res mRes, int resId, int imgTrans, int imgOrigin) {
        try {
            Drawable bellyIcon = mContext.getResources().getDrawable(resId);
            // SRC_ATOP paints the filter color only where the drawable already has pixels and
            // keeps their alpha, so the shape stays and only its color changes. A missing resource
            // returns null, which callers must handle.
            bellyIcon.setColorFilter(mRes.setNewColor(imgTrans, imgOrigin), PorterDuff.Mode.SRC_ATOP);
            return bellyIcon;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * CopyStream is used to copy input stream data to writting stream.
     *
     * @param is input stream refrence object
     * @param os output stream ref obj
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        // Copies in 1024-byte chunks until read reports end of stream with -1. Neither stream is
        // flushed or closed here, so the caller keeps ownership of both.
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {

        }
    }

    public static void getFeedback(final Context mContext) {
        // Without a connection nothing is sent and nothing is shown to the user. The parameter map
        // is still built below.
        boolean chkInternet = NetworkUtils.isConnectingToInternet(mContext);
        mStore = new LocalStorage(mContext);

        HashMap<String, String> params = new HashMap<String, String>();
        // Both branches send the same keys, and user_id is "" when no end_user_id is stored yet.
        if (!mStore.get("end_user_id", "").equalsIgnoreCase("")) {
            params.put("operation", "getFeedback");
            params.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
            params.put("user_id", "" + mStore.get("end_user_id", ""));
            params.put("username", "YOUR_API_USERNAME");
            params.put("password", "YOUR_API_PASSWORD");
        } else {
            params.put("operation", "getFeedback");
            params.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
            params.put("username", "YOUR_API_USERNAME");
            params.put("password", "YOUR_API_PASSWORD");
            params.put("user_id", "");
        }


        // Every value in the map is a string, so the server receives numbers and ids as text.
        JSONObject jobj = new JSONObject(params);
        Log.i("url sync getFeedback", "--->sync getFeedback-->" + "https://api.exam-portal.example/API/index.php");

        if (chkInternet) {
            clearVollyCache();
            final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, "https://api.exam-portal.example/API/index.php", jobj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp--getFeedback>  ", "load-->" + response);
                            try {
                                // getInt throws if "status" or "message" is missing or not
                                // numeric. The outer catch ignores that, so the response is
                                // dropped without notice.
                                int status = response.getInt("status");
                                int mess = response.getInt("message");


                                // Each array entry overwrites the same two keys, so only the last
                                // entry's values remain. For ratings "4" then "5", Globals.RATING
                                // ends as "5".
                                if (status == 1 && mess == 4) {
                                    try {
                                        JSONArray jsonArray = response.getJSONArray("data");
                                        if (jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                String rating = jsonObject.getString("rating");
                                                // Inside the data entries "message" is the comment
                                                // text, unlike the top-level "message", which is an
                                                // integer code.
                                                String msgComment = jsonObject.getString("message");

                                                mStore.set(Globals.RATING, "" + rating.trim());
                                                mStore.set(Globals.COMMENT, "" + msgComment.trim());
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (mess == 11) {

                                } else if (mess == 2) {

                                } else if (mess == 12) {
                                    // The context must be an Activity here because commonDialog
                                    // takes one. Any other context throws ClassCastException,
                                    // which the surrounding catch swallows.
                                    Utils.commonDialog((Activity) mContext, mContext.getResources().getString(R.string.app_name),
                                            mContext.getResources().getString(R.string.something_wrong),
                                            "Ok", "", "just close");
                                }

                            } catch (Exception e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures are only logged for this request, and no toast or dialog is
                    // shown.
                    Log.d("onError getFeedback ", "load-->" + error);
                }
            }
            );
            // Uses Globals.timeOutLimit as the first timeout in milliseconds, with Volley's
            // default retry count and backoff multiplier; the other request helpers use the same
            // policy.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Together with the cache clear above, this makes the request always go to the
            // network.
            stringRequest.setShouldCache(false);
            AppController.getInstance().addTorequestQueue(stringRequest, "Get Feedback");
        }

    }

    public static String urlencode(String str) {
        String result = null;
        try {
            // Applies form encoding, so spaces become "+" and reserved characters become percent
            // escapes, for example "a b&c" becomes "a+b%26c". null is returned only if the charset
            // is rejected.
            result = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getQuestionPaper(final String menuId, final Context mContext) {
        try {
            // The request is sent only when checkeInternetConnection passes, including its speed
            // check. Otherwise the user gets the non-cancelable connect dialog.
            if (checkeInternetConnection(mContext)) {
                mStore = new LocalStorage(mContext);
                System.out.println("Selected Menu ID===" + menuId);
                dbModelQuestionPaper = new ModelQuestionPaper(mContext);

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("operation", "QuestionPaper");
                params.put("menuId", "" + menuId);
                params.put("username", "YOUR_API_USERNAME");
                params.put("password", "YOUR_API_PASSWORD");
                // The device id comes from storage here, unlike the other helpers that call
                // DeviceUtils.getDeviceId, so "" is sent if no "device_id" was stored.
                params.put("device_id", "" + mStore.get("device_id", ""));

                JSONObject jobj = new JSONObject(params);
                Log.i("url getQuestionPaper", "getQuestionPaper-->" + jobj);
                clearVollyCache();
                final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, "https://api.exam-portal.example/API/index.php", jobj,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i("resp-->  ", "getQuestionPaper-->" + response);
                                try {
                                    int status = response.getInt("status");
                                    int message = response.getInt("message");

                                    if (status == 1 && message == 4) {
                                        try {
                                            System.out.println("Question response=====" + response.toString());
                                            // The whole response is stored for this menu before
                                            // paper_id is read. If "data" or "paper" is missing
                                            // afterwards, the stored row remains and paperId keeps
                                            // its previous value.
                                            dbModelQuestionPaper.insert(response, DeviceUtils.getDeviceId(mContext), menuId);

                                            JSONObject jobjData = response.getJSONObject("data");
                                            JSONObject jobjPaper = jobjData.getJSONObject("paper");
                                            // A paper without "paper_id" resets the shared paperId
                                            // to "" instead of leaving an older id in place.
                                            if (jobjPaper.has("paper_id"))
                                                paperId = jobjPaper.getString("paper_id");
                                            else paperId = "";
                                            System.out.println("Question response=====" + paperId);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(" get notifi", "load-->" + error);
                        // On failure the user sees handleError's message and paperId is not
                        // touched.
                        Utils.handleError(mContext, error, 0);
                    }
                }
                );
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        Globals.timeOutLimit,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addTorequestQueue(stringRequest, "Question");
            } else {
                // The cast requires an Activity context, and "connect to internet" makes the
                // dialog non-cancelable with only a Connect button.
                Utils.commonDialog((Activity) mContext, mContext.getResources().getString(R.string.app_name),
                        mContext.getResources().getString(R.string.no_internet),
                        "Connect", "", "connect to internet");
            }
        } catch (Exception e) {
            // Exceptions are printed, and the method still reaches the database lookup below and
            // returns its result.
            e.printStackTrace();
        }
        // The answer comes later; until it is stored this menu has no paper id yet ("").
        return new ModelQuestionPaper(mContext).getPaperID(menuId);
    }

    public static void exportDB(Activity mContext) {
        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        FileChannel source;
        FileChannel destination;
        // Resolved below against the system data directory, giving the app's own database file
        // inside its databases folder.
        String currentDBPath = "/data/com.selnodor.mpsc/databases/Selnodor.db";
        String backupDBPath = "Selnodor.db";
        File currentDB = new File(data, currentDBPath);
        // The copy goes to the root of external storage under the same file name, replacing any
        // earlier export.
        File backupDB = new File(sd, backupDBPath);
        try {
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDB).getChannel();
            // Copies source.size() bytes starting at position 0 of the destination, so the backup
            // is a byte-for-byte copy of the database file as it is at that moment.
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
            // The toast only appears after both channels closed without an IOException.
            Toast.makeText(mContext, "DB Exported!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isValidEmailId(String email) {

        // The pattern is compiled on every call, and email must not be null, because the matcher
        // would throw.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    /**
     * The local part allows letters, digits, "_", "-" and "+", with optional dot-separated parts.
     * The domain must end in a dot and at least two letters, so a host ending in ".c" or a local
     * part with two dots in a row does not match.
     */
    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    public static void registerUser(final Context mContext, String username, String email, String mobile, String interest, String place, final Bundle bWeb) {
        try {
            // Non-cancelable, so the user waits until one of the callbacks below dismisses it.
            mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mStore = new LocalStorage(mContext);
            dbModelQuestionPaper = new ModelQuestionPaper(mContext);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("operation", "Users");
            params.put("username", "YOUR_API_USERNAME");
            params.put("password", "YOUR_API_PASSWORD");
            params.put("device_id", "" + mStore.get("device_id", ""));
            params.put("fcm_regid", "" + mStore.get("fcm_regid", ""));
            // The local free-paper count is sent with the profile. On success the server's
            // "paper_count" replaces it.
            params.put("paper_count", "" + mStore.get("free_paper_count", 0));
            params.put("user_id", "" + mStore.get("end_user_id", ""));
            // username, email, mobile, interest and place must not be null, since each one is
            // trimmed.
            params.put("user_name", "" + username.trim());
            params.put("user_email_id", "" + email.trim());
            params.put("user_mobile", "" + mobile.trim());
            params.put("user_intrest", "" + interest.trim());
            params.put("user_location", "" + place.trim());

            JSONObject jobj = new JSONObject(params);
            Log.i("url registerUser", "registerUser-->" + jobj);
            clearVollyCache();
            final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, "https://api.exam-portal.example/API/index.php", jobj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp-->  ", "registerUser-->" + response);
                            try {
                                int status = response.getInt("status");
                                int message = response.getInt("message");

                                if (status == 1 && message == 4) {
                                    try {
                                        // Subscribes to the topic "SELNODOR--LoginUser--Android",
                                        // built by subscribeToTopic from this name.
                                        Utils.subscribeToTopic(mContext, "LoginUser--Android");
                                        System.out.println("registerUser response=====" + response.toString());
                                        if (response.has("data") && !response.isNull("data")) {
                                            JSONObject jsonObject = response.getJSONObject("data");
                                            if (jsonObject.has("paper_count") && !jsonObject.isNull("paper_count")) {
                                                // A non-numeric paper_count makes parseInt throw
                                                // NumberFormatException. The inner catch then skips
                                                // the remaining fields and the navigation and only
                                                // dismisses the dialog.
                                                mStore.set("free_paper_count", Integer.parseInt(jsonObject.getString("paper_count")));
                                            }

                                            // Each profile field is copied into storage, and a
                                            // missing or null field stores "" so no value from an
                                            // earlier user is left behind.
                                            if (jsonObject.has("user_name") && !jsonObject.isNull("user_name")) {
                                                mStore.set("end_user_name", jsonObject.getString("user_name").trim());
                                            } else mStore.set("end_user_name", "");

                                            if (jsonObject.has("user_email_id") && !jsonObject.isNull("user_email_id")) {
                                                mStore.set("end_user_email", jsonObject.getString("user_email_id"));
                                            } else mStore.set("end_user_email", "");

                                            if (jsonObject.has("user_mobile") && !jsonObject.isNull("user_mobile")) {
                                                mStore.set("end_user_mobile", jsonObject.getString("user_mobile"));
                                            } else mStore.set("end_user_mobile", "");

                                            if (jsonObject.has("user_id") && !jsonObject.isNull("user_id")) {
                                                mStore.set("end_user_id", jsonObject.getString("user_id"));
                                            } else mStore.set("end_user_id", "");

                                            if (jsonObject.has("user_intrest") && !jsonObject.isNull("user_intrest")) {
                                                mStore.set("end_user_intrest", jsonObject.getString("user_intrest"));
                                            } else mStore.set("end_user_intrest", "");

                                            if (jsonObject.has("user_location") && !jsonObject.isNull("user_location")) {
                                                mStore.set("end_user_location", jsonObject.getString("user_location"));
                                            } else mStore.set("end_user_location", "");

                                            // The dialog is dismissed before navigating, so it is
                                            // not left on screen behind the next activity.
                                            mProgressDialog.dismiss();

                                            // Compares the stored email with one fixed address.
                                            // Only that account gets the payment status set to "1"
                                            // and goes straight to PaperQuestion.
                                            if (mStore.get("end_user_email", "").trim().equalsIgnoreCase("admin@exam-portal.example")) {
                                                // bWeb must hold "menuId". paperId is the shared
                                                // value from the last getQuestionPaper response, not
                                                // an id passed to this method.
                                                dbModelQuestionPaper.updatePaymentStatus(bWeb.getString("menuId"), paperId, "1");
                                                try {
                                                    Intent intent = new Intent(mContext, PaperQuestion.class);
                                                    // userId is added to the caller's own bundle before
                                                    // it is copied into the intent.
                                                    bWeb.putString("userId", "" + mStore.get("end_user_id", "").trim());
                                                    intent.putExtras(bWeb);
                                                    mContext.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                                // Every other account goes to WebViewActivity with
                                                // the same bundle plus userId.
                                                bWeb.putString("userId", "" + mStore.get("end_user_id", "").trim());
                                                intent.putExtras(bWeb);
                                                mContext.startActivity(intent);
                                            }
                                        } else mProgressDialog.dismiss();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mProgressDialog.dismiss();
                                    }
                                } else if (message == 2) {
                                    mProgressDialog.dismiss();
                                } else if (message == 12) {
                                    mProgressDialog.dismiss();
                                } else {
                                    mProgressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mProgressDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(" get notifi", "load-->" + error);
                    // The error is reported through handleError before the dialog closes.
                    Utils.handleError(mContext, error, 0);
                    mProgressDialog.dismiss();
                }
            }
            );
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addTorequestQueue(stringRequest, "registerUser");
        } catch (Exception e) {
            e.printStackTrace();
            mProgressDialog.dismiss();
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        try {
            // Status bar color can only be set from Android 5 onwards, and older versions are left
            // unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // setStatusBarColor only takes effect when the window draws the system bar
                // backgrounds itself, which this flag turns on.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void submitResult(final Context mContext, final String paperId, final int correctAns,
                                    final int incorrectAns, final int notAtteptedAns, final String paperName) {
        try {
            System.out.println("Selected Paper ID===" + paperId);
            dbModelQuestionPaper = new ModelQuestionPaper(mContext);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("operation", "UsersLog");
            params.put("username", "YOUR_API_USERNAME");
            params.put("password", "YOUR_API_PASSWORD");
            params.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
            // mStore is not assigned in this method, so it must already have been set by an
            // earlier helper. If it is null, the outer catch prints the error and nothing is sent.
            params.put("user_id", mStore.get("end_user_id", ""));
            params.put("paper_id", "" + paperId);
            // Only the correct and wrong counts reach the server. The not-attempted count and
            // paper name are used only for the result screen.
            params.put("correct_que_count", correctAns + "");
            params.put("wrong_que_count", incorrectAns + "");


            JSONObject jobj = new JSONObject(params);
            Log.i("url getQuestionPaper", "getQuestionPaper-->" + jobj);
            clearVollyCache();
            final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, "https://api.exam-portal.example/API/index.php", jobj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp-->  ", "getQuestionPaper-->" + response);
                            try {
                                int status = response.getInt("status");
                                int message = response.getInt("message");

                                // The result screen opens only after the server accepts the
                                // submission. Every count goes into the intent as a string, for
                                // example 7 becomes "7".
                                if (status == 1 && message == 4) {
                                    try {
                                        System.out.println("Result submission response=====" + response.toString());

                                        Intent intent = new Intent(mContext, ResultActivity.class);
                                        intent.putExtra("correctAnsCount", "" + correctAns);
                                        intent.putExtra("incorrectAnsCount", "" + incorrectAns);
                                        intent.putExtra("notAtteptedAnsCount", "" + notAtteptedAns);
                                        intent.putExtra("paperName", "" + paperName);

                                        mContext.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                            } catch (Exception e) {

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(" get notifi", "load-->" + error);
                    // On failure handleError shows a message and no result screen is started.
                    Utils.handleError(mContext, error, 0);
                }
            }
            );
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addTorequestQueue(stringRequest, "QuestionSubmission");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getTimeTable(final Context mContext) {
        try {
            // Shown non-cancelable until one of the callbacks dismisses it.
            mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            dbModelQuestionPaper = new ModelQuestionPaper(mContext);

            HashMap<String, String> params = new HashMap<String, String>();
            // The operation name is sent exactly as written, because the server matches on it.
            params.put("operation", "YearltPdf");
            params.put("username", "YOUR_API_USERNAME");
            params.put("password", "YOUR_API_PASSWORD");
            params.put("device_id", "" + DeviceUtils.getDeviceId(mContext));


            JSONObject jobj = new JSONObject(params);
            Log.i("url getTimeTable", "getTimeTable-->" + jobj);
            clearVollyCache();
            final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, "https://api.exam-portal.example/API/index.php", jobj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp-->  ", "getTimeTable-->" + response);
                            try {
                                int status = response.getInt("status");
                                int message = response.getInt("message");

                                if (status == 1 && message == 4) {
                                    try {
                                        System.out.println("Result submission response=====" + response.toString());
                                        // Opens WebViewActivity only when data.yearly_data exists
                                        // and is not null. The bundle marks the page as the time
                                        // table and sets action "pdf".
                                        if (response.has("data") && !response.isNull("data")) {
                                            JSONObject jsonObject = response.getJSONObject("data");
                                            if (jsonObject.has("yearly_data") && !jsonObject.isNull("yearly_data")) {
                                                String url = jsonObject.getString("yearly_data");
                                                Bundle bWeb = new Bundle();
                                                bWeb.putString("url", url);
                                                bWeb.putString("from", "Time Table");
                                                bWeb.putString("whichFrag", "Time Table");
                                                bWeb.putString("headerName", "Time Table");
                                                bWeb.putString("action", "pdf");
                                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                                intent.putExtras(bWeb);
                                                mContext.startActivity(intent);
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                // Reached after any parsed response, successful or not, so the
                                // dialog closes even when no page opens.
                                mProgressDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                                mProgressDialog.dismiss();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(" get notifi", "load-->" + error);
                    Utils.handleError(mContext, error, 0);
                    mProgressDialog.dismiss();
                }
            }
            );
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addTorequestQueue(stringRequest, "QuestionSubmission");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void subscribeToTopic(final Context mContext, String subscriptionNameString) {
        System.out.println("Firebase subscribeToTopic::::" + subscriptionNameString);
        // Topic names get a fixed prefix, for example "LoginUser--Android" becomes
        // "SELNODOR--LoginUser--Android". The subscription task is started but its result is not
        // awaited.
        String genTopicName = "SELNODOR--" + subscriptionNameString;
        FirebaseMessaging.getInstance().subscribeToTopic(genTopicName);
        System.out.println("Firebase subscribeToTopic genTopicName::::" + genTopicName);
    }

    public static void startTimer(Context mContext, String minutes) {
        mStore = new LocalStorage(mContext);
        try {
            // A timer that is already running is left alone and the user only gets a toast.
            if (isMyServiceRunning(mContext, Timer_Service.class)) {
                Toast.makeText(mContext, "Timer service still running!!!", Toast.LENGTH_SHORT).show();
            } else {
                // An empty value is ignored with no message. A non-numeric value makes
                // Integer.valueOf throw NumberFormatException, which is printed.
                if (!minutes.equalsIgnoreCase("")) {
                    int min = Integer.valueOf(minutes);
                    // Whole hours come from integer division, so up to 24 hours and 59 minutes are
                    // accepted. For example 1499 minutes gives 24 and starts the timer, while 1500
                    // gives 25 and shows the toast.
                    int hrs = min / 60;
                    System.out.println("Start timer hrs" + hrs);

                    if (hrs <= 24) {
                        Calendar c = Calendar.getInstance();
                        // Only the time of day is stored, for example "14:05:30", with no date.
                        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                        String formattedDate = df.format(c.getTime());

                        // The start time and the minute count are written to storage before the
                        // service is started.
                        mStore.set(Globals.DATA, formattedDate);
                        mStore.set(Globals.MINUTES, min + "");
                        mContext.startService(new Intent(mContext, Timer_Service.class));
                    } else
                        Toast.makeText(mContext, "Please select the value below 24 hours", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getPushNotifications(final Context mContext) {
        try {
            mStore = new LocalStorage(mContext);
            // Stored in the shared field that the success callback uses to insert the response.
            dbNotif = new ModelNotif(mContext);
            boolean chkInternet = NetworkUtils.isConnectingToInternet(mContext);
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("operation", "Notification");
            params.put("username", "YOUR_API_USERNAME");
            params.put("password", "YOUR_API_PASSWORD");
            params.put("device_id", "" + DeviceUtils.getDeviceId(mContext));

            JSONObject jobj = new JSONObject(params);
            Log.i("resp--getPushNoti", "load-->" + jobj.toString());

            if (chkInternet) {
                clearVollyCache();
                final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, "https://api.exam-portal.example/API/index.php", jobj,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i("resp--response", "load-->" + response);
                                try {
                                    int status = response.getInt("status");
                                    int mess = response.getInt("message");
                                    response.optInt("count");

                                    // Success stores the response through dbNotif, and message 7
                                    // does nothing. Any other outcome, including message 4 with a
                                    // status other than 1, shows the something-wrong dialog, which
                                    // needs an Activity context.
                                    if (status == 1 && mess == 4) {
                                        try {
                                            dbNotif.insert(response);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (mess == 7) {
                                    } else {
                                        Utils.commonDialog((Activity) mContext, mContext.getResources().getString(R.string.app_name),
                                                mContext.getResources().getString(R.string.something_wrong),
                                                "Ok", "", "just close");
                                    }

                                } catch (Exception e) {

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("onErrorResponse ", "load-->" + error);
                        Utils.handleError(mContext, error, 0);
                    }
                }
                );
                stringRequest.setShouldCache(false);
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        Globals.timeOutLimit,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addTorequestQueue(stringRequest, "PaperNotification");
            } else {
                // When offline, a toast is shown and no request is queued.
                Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /*
    isMyServiceRunning used to check service running on device.
    @param serviceClass
    @return boolean
     */
    public static boolean isMyServiceRunning(Context mContext, Class<?> serviceClass) {
        // Starting with Android 8, getRunningServices only lists the calling app's own services.
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Services are matched by fully qualified class name, so only a service of exactly
            // this class counts.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void getMenuOptions(final Context mContext) {

        // No connectivity check is made, so offline failures come back through the error listener
        // and handleError.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operation", "Menu");
        params.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
        params.put("username", "YOUR_API_USERNAME");
        params.put("password", "YOUR_API_PASSWORD");

        JSONObject jobj = new JSONObject(params);
        Log.i("url getOrganiserData", "getOrganiserData-->" + jobj);
        clearVollyCache();

        final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, "https://api.exam-portal.example/API/index.php", jobj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("resp-->  ", "getOrganiserData-->" + response);
                        try {
                            int status = response.getInt("status");
                            int message = response.getInt("message");

                            if (status == 1 && message == 4) {
                                try {
                                    // The raw response text is kept under "menu_options_details".
                                    // mStore must already be set by an earlier helper, since this
                                    // method does not assign it, and a null store is caught and
                                    // printed here.
                                    mStore.set("menu_options_details", response.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(" get notifi", "load-->" + error);
                Utils.handleError(mContext, error, 0);
            }
        }
        );
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Globals.timeOutLimit,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addTorequestQueue(stringRequest, "Expo");
    }
}
