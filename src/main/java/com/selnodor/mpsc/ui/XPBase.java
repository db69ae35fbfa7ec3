/*
 * Shared base for the app's activities. Its onCreate sets a title-less window, a fresh static
 * LocalStorage, a relaxed StrictMode thread policy and a back-stack listener that finishes the
 * activity once its fragment back stack empties. Subclasses navigate with the startActivity
 * helpers and changeFragment, show dialogs and toasts through the helper methods, and build a
 * screen header with showHeader. Slide transitions are applied on create and on pause for every
 * subclass except XPLauncher. The inner TopExceptionHandler turns an uncaught exception into a
 * text report, opens Error with it and ends the process.
 */
package com.selnodor.mpsc.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selnodor.mpsc.R;
import com.selnodor.mpsc.ui.fragment.XPMessageDialog;
import com.selnodor.mpsc.ui.fragment.XProgressDialog;
import com.selnodor.mpsc.utils.LocalStorage;
import com.selnodor.mpsc.utils.Utils;
import com.selnodor.mpsc.utils.XPLog;

/**
 * This is a Base class of All activity of this App
 * Common activity utility method is define here
 */
public class XPBase extends AppCompatActivity {
    /**
     * Holds only the progress dialog from the latest showProgressDialog call; hideProgressDialog
     * dismisses that one and does nothing until a dialog has been shown.
     */
    public XProgressDialog mDlg;
    /**
     * Static, so all subclasses share it, and it is replaced by a new LocalStorage each time any
     * of them runs onCreate; logout relies on it having been set.
     */
    public static LocalStorage mStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content view is added, or Android throws
        // AndroidRuntimeException, so this runs right after super.onCreate and before any subclass
        // calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        XPLog.DEBUG = true;

        mStore = new LocalStorage(this);

        // permitAll lifts every thread-policy check, so blocking disk or network calls made on the
        // main thread are neither reported nor stopped by StrictMode; the guard applies it on API
        // 10 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // When a pop brings the back-stack count below 1, the activity finishes. Example: one
        // changeFragment call gives a count of 1; Back pops it to 0 and this listener calls
        // finish. It fires only on changes, so an activity that never adds a fragment is not
        // finished by it.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if(getSupportFragmentManager().getBackStackEntryCount() < 1){ // kill the activity, if there is no any fragment in back stack
                    XPBase.this.finish();
                }
                XPLog.d("Root Fragment Count: "+getSupportFragmentManager().getBackStackEntryCount());
            }
        });
        // Entry slides in from the left for every subclass but the launcher; onPause sets the
        // matching right-hand slide.
        if(!(this instanceof XPLauncher))
        {
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStart() {
        super.onStart();
        Utils.startAnalytics(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the animation for the transition that is pausing this screen, such as a finish or
        // the opening of another screen; any exception is only printed.
        try {
            if(!(this instanceof XPLauncher)) {
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start activity and finish();
     *
     * @param clazz Act class object
     */
    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(XPBase.this, clazz));
        // Finishing right after the start removes this screen from the task, so Back from the new
        // screen does not return here; startActivityAndKeep leaves it in place.
        finish();
    }

    /**
     * Start activity and keep the current one.
     *
     * @param clazz Act class object
     */
    public void startActivityAndKeep(Class<?> clazz) {
        startActivity(new Intent(XPBase.this, clazz));
    }

    public String getEdtString(EditText edt) {
        // Returns the text with its ends trimmed, e.g. "  abc " gives "abc", and a field of only
        // spaces gives an empty string.
        return edt.getText().toString().trim();
    }

    public void showProgressDialog(String message) {
        // Each call creates a new dialog and overwrites mDlg. It is not cancelable, so it stays
        // until hideProgressDialog dismisses it; "PROGRESS_D" is its FragmentManager tag.
        mDlg = XProgressDialog.getInstance(message);
        mDlg.setCancelable(false);
        mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
    }

    public void hideProgressDialog() {
        if (mDlg != null) {
            mDlg.dismiss();
        }
    }

    /**
     * Shows a new XPMessageDialog tagged "SHOW_MESSAGE". The overload below attaches the listener
     * before show, so it is in place when the dialog appears.
     */
    public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String message) {
        XPMessageDialog dlg = XPMessageDialog.getInstance(type, title, message);
        dlg.show(getSupportFragmentManager(), "SHOW_MESSAGE");
    }

    public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String message, XPMessageDialog.XPDialogListener listener) {
        XPMessageDialog dlg = XPMessageDialog.getInstance(type, title, message);
        dlg.setXPDialogListener(listener);
        dlg.show(getSupportFragmentManager(), "SHOW_MESSAGE");
    }

    public void justToast(String str) {

        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * An inner, non-static class, so each handler holds its XPBase and uses it for the package
     * manager, the activity service and starting Error.
     */
    public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {

        public TopExceptionHandler(Activity app) {
            Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Log.e("BS Crash", "uncaughtException::" + e.toString());
            final StackTraceElement[] stack = e.getStackTrace();
            // The report is one string in fixed sections: the exception text and its frames, the
            // direct cause with its frames (one level only), available memory, device and firmware
            // fields from Build, and then the app version name.
            String trace = e.toString() + "\n\n";
            trace += "--------- Stack trace ---------\n\n";
            for (int i = 0; i < stack.length; i++) {
                trace += "    " + stack[i].toString() + "\n";
            }
            trace += "-------------------------------\n\n";
            trace += "--------- Cause ---------\n\n";
            Throwable cause = e.getCause();
            // With no cause, the Cause section stays empty and the report goes on to memory.
            if (cause != null) {
                trace += cause.toString() + "\n\n";
                final StackTraceElement[] trace2 = cause.getStackTrace();
                for (int i = 0; i < trace2.length; i++)
                    trace += "    " + trace2[i].toString() + "\n";
            }

            PackageInfo pInfo = null;
            try {
                // On NameNotFoundException pInfo stays null, and the version name line is left out
                // below.
                pInfo = XPBase.this.getPackageManager().getPackageInfo(XPBase.this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }

            android.app.ActivityManager activityManager = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
            // availMem is the system's available memory in bytes at the time of the crash.
            activityManager.getMemoryInfo(memoryInfo);

            Log.v("MEMORY", "" + memoryInfo.availMem);
            trace += "-------------------------------\n\n";
            trace += "-------------------------------\n\n";
            trace += "--------- Memery ---------\n\n";
            trace += "Available Memory: " + memoryInfo.availMem + "\n";
            trace += "-------------------------------\n\n";
            trace += "-------------------------------\n\n";
            trace += "--------- Device ---------\n\n";
            trace += "Brand: " + Build.BRAND + "\n";
            trace += "Device: " + Build.DEVICE + "\n";
            trace += "Model: " + Build.MODEL + "\n";
            trace += "Id: " + Build.ID + "\n";
            trace += "Product: " + Build.PRODUCT + "\n";
            trace += "-------------------------------\n\n";
            trace += "--------- Firmware ---------\n\n";
            trace += "SDK: " + Build.VERSION.SDK + "\n";
            trace += "Release: " + Build.VERSION.RELEASE + "\n";
            trace += "Incremental: " + Build.VERSION.INCREMENTAL + "\n";
            trace += "-------------------------------\n\n";
            if (pInfo != null) {
                trace += "Version Name : " + pInfo.versionName + "\n";
            }

            trace += "-------------------------------\n\n";

            Log.v("Report ::", trace);

            // The report travels as the "Error" string extra. FLAG_ACTIVITY_NEW_TASK allows the
            // start in a new task if one is needed, and FLAG_ACTIVITY_CLEAR_TOP removes activities
            // above an existing Error instance.
            Intent intent = new Intent(XPBase.this, Error.class);
            intent.putExtra("Error", trace);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // Ends the process straight after the start request, so none of the crashed state is
            // kept.
            System.exit(0);
        }


    }

    /**
     * To change current fragment on container.
     *
     * @param container id of the container view
     * @param frg fragment to show
     */
    protected void changeFragment(int container, Fragment frg) {
        // Each replace goes on the back stack that the onCreate listener counts. Back therefore
        // returns to the previous fragment, and from the first fragment it finishes the activity.
        // commit is asynchronous and throws IllegalStateException if called after the activity
        // state has been saved.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragT = fm.beginTransaction();
        fragT.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        fragT.addToBackStack(null);
        fragT.replace(container, frg);
        fragT.commit();
    }

    /**
     * Header of a screen opened from Home: its title, and a back image that closes the screen.
     */
    protected void showHeader(String title) {
        // Needs a layout with tvheaderTitle, img_home and img_back; findViewById returns null for
        // a missing id, and the calls below would then throw NullPointerException. Bold is applied
        // over the current typeface, so its family is kept.
        TextView tvHeader = findViewById(R.id.tvheaderTitle);
        tvHeader.setText(title);
        tvHeader.setTypeface(tvHeader.getTypeface(), Typeface.BOLD);
        findViewById(R.id.img_home).setVisibility(View.GONE);
        View imgBack = findViewById(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
        // The back image finishes only this activity, which returns the user to whichever screen
        // launched it.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void logout() {
        // Both stores are cleared through the static mStore, using the application context, so
        // some XPBase onCreate must have run first.
        mStore.clearAll(getApplicationContext());
        mStore.cleadAllFromDB(getApplicationContext());
    }
}
