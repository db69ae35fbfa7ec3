/*
 * Checks and requests runtime permissions for an activity that also implements
 * PermissionResultCallback. check_permission asks only for the permissions still missing. The
 * activity has to forward its own onRequestPermissionsResult to the method here, which sorts the
 * answer into full, partial, never-ask-again or denied.
 */
package com.selnodor.mpsc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for runtime permissions and reports the answer through the activity's
 * PermissionResultCallback.
 */
public class PermissionUtils {
    private final Activity mActivity;
    private final PermissionResultCallback mCallback;

    public PermissionUtils(Context context) {
        // The context has to be an Activity that implements the callback; otherwise these casts
        // throw ClassCastException.
        mActivity = (Activity) context;
        mCallback = (PermissionResultCallback) context;
    }

    /** Asks for the permissions not granted yet; reports PermissionGranted at once when all are. */
    public void check_permission(ArrayList<String> permissions, String dialog_content, int request_code) {
        ArrayList<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        // An empty missing list, which includes an empty input list, counts as fully granted and
        // shows no prompt.
        if (needed.isEmpty()) {
            mCallback.PermissionGranted(request_code);
        } else {
            ActivityCompat.requestPermissions(mActivity, needed.toArray(new String[0]), request_code);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> granted = new ArrayList<>();
        boolean neverAsk = false;
        // The loop is bounded by both arrays. Android passes empty arrays when the request is
        // cancelled.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])) {
                neverAsk = true;
            }
        }
        // Example: two asked and one granted gives PartialPermissionGranted with that one; none
        // granted, with one blocked, gives NeverAskAgain; empty results leave granted empty and
        // neverAsk false, so PermissionDenied is sent.
        if (grantResults.length > 0 && granted.size() == grantResults.length) {
            mCallback.PermissionGranted(requestCode);
        } else if (!granted.isEmpty()) {
            mCallback.PartialPermissionGranted(requestCode, granted);
        } else if (neverAsk) {
            mCallback.NeverAskAgain(requestCode);
        } else {
            mCallback.PermissionDenied(requestCode);
        }
    }
}
