/*
 * Drives a feedback card where the user rates the app and leaves a comment, backed by a server
 * endpoint and by the rating and comment kept in mStore. On resume, setDbFeedback reads the stored
 * pair and renders the card from it. When both values are empty and the device is online, it
 * instead calls getFeedback, whose success stores the server's values and renders again.
 * submitFeedback posts a new rating and comment and, on success, stores them and flips the card.
 * The flip has two parts: when animation1 ends, onAnimationEnd rebuilds the card in editable or
 * read-only form according to isBackOfCardShowing and plays animation2, whose end inverts that
 * flag.
 */
package com.selnodor.mpsc.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources.NotFoundException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selnodor.mpsc.AppController;
import com.selnodor.mpsc.R;
import com.selnodor.mpsc.imageloadingutility.ImageLoader;
import com.selnodor.mpsc.utils.DeviceUtils;
import com.selnodor.mpsc.utils.Globals;
import com.selnodor.mpsc.utils.LocalStorage;
import com.selnodor.mpsc.utils.NetworkUtils;
import com.selnodor.mpsc.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens to both flip animations itself; only onAnimationEnd does any work, and the start and
 * repeat callbacks are empty.
 */
@SuppressLint("ValidFragment")
public class FeedbackFragment extends XPFragment implements AnimationListener{
    View rootView;
    private Context mContext;
    /**
     * First half of the flip, loaded from to_midddle's resource to_middle; the card's content is
     * swapped when it ends.
     */
    private Animation animation1;
    /**
     * Second half, loaded from from_middle; it is started only after the content swap, and its end
     * inverts isBackOfCardShowing.
     */
    private Animation animation2;
    private ImageView imgExpo;
    private TextView expoTitle;
    private Button btnSubmit, btnFeedback, btnCancel;
    private EditText etComment;
    private RatingBar rbFrmUser;
    private LinearLayout linFeedback;
    LocalStorage mLocalStorage;
    /**
     * Rating bar value as text, written by the change listener with String.valueOf(float), so 3.5
     * stars become "3.5" and zero becomes "0.0"; it stays "" until the bar's value first changes.
     */
    private String txtRatingValue = "";
    private TextView txtFeedTitle, txtComment, txtTitleComment;
    private LinearLayout linShowComment;
    ProgressBar pb;
    private ImageLoader imLoader;
    /**
     * Counts polling ticks in scheduleSendLocation and is only written into the log tag.
     */
    private int count = 0;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * fragment.
     */
    private Handler handler = new Handler();
    private Runnable myRunnable;
    /**
     * Set by getFeedback's callbacks on network errors, on messages 2 and 11, on any other
     * unmatched response and on parsing failures; scheduleSendLocation re-posts itself every
     * second until it is true. A success carrying data and message 12 leave it unchanged.
     */
    boolean insertedFeedback = false;
    /**
     * Chooses the form built when animation1 ends: true gives the editable form, false the
     * read-only one. It starts true, is set by btnFeedback and by a successful submit, and is
     * inverted by the end of animation2 and by setDbFeedback and chkFeedbackBlank when the stored
     * rating is "" or "0".
     */
    private boolean isBackOfCardShowing = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        mContext = getActivity();

        imgExpo = rootView.findViewById(R.id.imgexpo);
        expoTitle = rootView.findViewById(R.id.textView2);
        btnSubmit = rootView.findViewById(R.id.btnsubmit);
        rbFrmUser = rootView.findViewById(R.id.ratingBar1);
        etComment = rootView.findViewById(R.id.etfeedback);
        btnFeedback = rootView.findViewById(R.id.btn_feedback);
        btnCancel = rootView.findViewById(R.id.btncancel);
        linFeedback = rootView.findViewById(R.id.linfeed);
        txtFeedTitle = rootView.findViewById(R.id.txtfeedback_title);
        txtComment = rootView.findViewById(R.id.txt_comment);
        txtTitleComment = rootView.findViewById(R.id.titlecomment);
        linShowComment = rootView.findViewById(R.id.linShowComment);
        // Keeps the current typeface family and only adds bold.
        txtTitleComment.setTypeface(txtTitleComment.getTypeface(), Typeface.BOLD);
        txtFeedTitle.setTypeface(txtFeedTitle.getTypeface(), Typeface.BOLD);
        animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.to_middle);
        // Both animations report to this fragment, so onAnimationEnd tells them apart by identity.
        animation1.setAnimationListener(this);
        animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.from_middle);
        animation2.setAnimationListener(this);
        imLoader = new ImageLoader(mContext);
        pb = rootView.findViewById(R.id.progressBar1);
        // Cancel starts hidden; only the editable form built in onAnimationEnd shows it.
        btnCancel.setVisibility(View.GONE);

        btnSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Connectivity is checked before the rating, so an offline user gets the
                // no-internet toast even without a rating. A rating is accepted only if
                // txtRatingValue is non-null and is none of "", "0" or "0.0": an untouched bar
                // leaves "" and a zero rating gives "0.0", both ending in the give_rating toast.
                // For example four stars give "4.0", which goes to submitFeedback with the comment
                // text as typed.
                if (NetworkUtils.isConnectingToInternet(mContext)) {
                    Log.i("&&&&&&&&&&", "txtRatingValue====>" + txtRatingValue);
                    if (txtRatingValue != null) {
                        if (!txtRatingValue.equals("")) {
                            if (!txtRatingValue.equals("0")) {
                                if (!txtRatingValue.equals("0.0")) {
                                    submitFeedback(txtRatingValue, etComment.getText().toString());
                                } else {
                                    justToast(getActivity().getResources().getString(R.string.give_rating));
                                }
                            } else {
                                justToast(getActivity().getResources().getString(R.string.give_rating));
                            }

                        } else {
                            justToast(getActivity().getResources().getString(R.string.give_rating));
                        }

                    } else {
                        justToast(getActivity().getResources().getString(R.string.give_rating));
                    }
                } else {
                    justToast(getActivity().getResources().getString(R.string.no_internet));
                }

            }
        });

        // fromUser is ignored, so the setRating calls in setDbFeedback and onAnimationEnd also
        // refresh txtRatingValue; a stored rating shown on the bar can therefore be resubmitted
        // without touching it.
        rbFrmUser.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                txtRatingValue = String.valueOf(rating);
                Log.i("************** ", "txtRatingValue====> "
                        + txtRatingValue);

            }
        });

        btnFeedback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forcing true makes the end of animation1 build the editable form whatever the
                // flag held; clearAnimation drops any flip still running before the restart.
                isBackOfCardShowing = true;
                linFeedback.clearAnimation();
                linFeedback.setAnimation(animation1);
                linFeedback.startAnimation(animation1);

            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike btnFeedback, Cancel leaves isBackOfCardShowing as it is. After an edit
                // flip, the end of animation2 has already turned it false, so this flip returns to
                // the form matching the stored values. Only the comment input is cleared; the
                // rating bar keeps its value.
                etComment.setText("");
                linFeedback.clearAnimation();
                linFeedback.setAnimation(animation1);
                linFeedback.startAnimation(animation1);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Records "xpexpodetails" under Globals.XPBASE_OF in the shared store; the logged read
            // uses "xpdashboard" only as its fallback default.
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            Log.i("################### ", "Globals.XPBASE_OF=========>"
                    + mStore.get(Globals.XPBASE_OF, "xpdashboard"));

            pb.setVisibility(View.GONE);
            // Hands imgExpo and the launcher drawable to the image loader, then shows the app name
            // as the title.
            imLoader.DisplayImage("", imgExpo, R.drawable.ic_launcher);
            expoTitle.setText("" + getResources().getString(R.string.app_name));
            expoTitle.setVisibility(View.VISIBLE);
            // Only checks the two storage permissions and requests neither; if either is missing,
            // the image is hidden and the title remains as the header.
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ArrayList<String> permissionsToRequest = new ArrayList<>();
            for (int i = 0; i < permissions.size(); i++) {
                if (ContextCompat.checkSelfPermission(getActivity(), permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(permissions.get(i));
                }
            }

            if (!permissionsToRequest.isEmpty()) {
                expoTitle.setVisibility(View.VISIBLE);
                imgExpo.setVisibility(View.GONE);
            }

            // Runs on every resume, so the card is rebuilt from stored values or fetched each time
            // the fragment returns.
            setDbFeedback();

        } catch (Exception e) {
            // Any exception in this block is printed and the remaining steps are skipped, so
            // setDbFeedback may not run.
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopAnalytics in onStop.
        Utils.startAnalytics(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(getActivity());
        // Only a request to the runtime to collect garbage; nothing here depends on it running.
        System.gc();
    }

    /**
     * Renders the card from the rating and comment in mStore, or fetches them. If both are empty,
     * it fetches when online and otherwise toasts and hides Cancel. With a non-null rating, a
     * value other than "" or "0" fills the bar and shows the read-only form. A non-empty comment
     * also gives that form and shows the comment; an empty one hides the comment header and panel.
     * Example: rating "4.0" with comment "" gives four read-only stars and no comment area.
     */
    private void setDbFeedback() {
        try {
            if (NetworkUtils.isConnectingToInternet(mContext)) {
                // Called whenever the device is online, independently of the fetch below; its
                // effect is not visible in this class.
                Utils.getFeedback(mContext);
            }

            String strRating = mStore.get(Globals.RATING, "");
            String strComment = mStore.get(Globals.COMMENT, "");
            // TextUtils.isEmpty treats null like "", so a pair of nulls also leads to the fetch.
            if (TextUtils.isEmpty(strRating) && TextUtils.isEmpty(strComment)) {
                if (NetworkUtils.isConnectingToInternet(mContext)) {
                    getFeedback();
                } else {
                    justToast(getActivity().getResources().getString(R.string.no_internet));
                    btnCancel.setVisibility(View.GONE);
                }
            } else if (strRating != null) {

                Log.i("isBack---->", "isBackOfCardShowing 11111 " + isBackOfCardShowing);
                // Reached when the rating is "" with a comment stored, or when it is "0";
                // inverting the flag makes the next end of animation1 build the opposite form.
                if (strRating.equals("") || strRating.equals("0")) {
                    isBackOfCardShowing = !isBackOfCardShowing;
                    Log.i("isBack----->", "isBackOfCardShowing 22222 " + isBackOfCardShowing);

                }

                if (strRating != null) {
                    if (!strRating.equals("") && !strRating.equals("0")) {
                        // Float.valueOf throws NumberFormatException on a non-numeric stored
                        // rating; the catch below prints it and skips the rest of the rendering.
                        // The call also fires the bar's listener and updates txtRatingValue.
                        rbFrmUser.setRating(Float.valueOf(strRating));
                        btnFeedback.setVisibility(View.VISIBLE);
                        btnSubmit.setVisibility(View.GONE);
                        btnCancel.setVisibility(View.GONE);
                        txtFeedTitle.setText("RATE THIS APP");
                        txtTitleComment.setText("ADD A COMMENT");
                        // setIsIndicator(true) makes the bar display-only, so the shown rating
                        // cannot change until the editable form enables it again.
                        rbFrmUser.setClickable(false);
                        rbFrmUser.setIsIndicator(true);
                        linShowComment.setVisibility(View.VISIBLE);
                        txtComment.setVisibility(View.VISIBLE);
                        txtComment.setText(strComment);
                        etComment.setVisibility(View.GONE);
                    }

                }

                // Runs after the rating block and repeats the read-only setup when a comment
                // exists, so a stored comment with no rating still gives that form.
                if (strComment != null) {
                    if (!strComment.equals("")) {
                        btnFeedback.setVisibility(View.VISIBLE);
                        btnSubmit.setVisibility(View.GONE);
                        btnCancel.setVisibility(View.GONE);
                        txtFeedTitle.setText("RATE THIS APP");
                        txtTitleComment.setText("ADD A COMMENT");
                        rbFrmUser.setClickable(false);
                        rbFrmUser.setIsIndicator(true);
                        txtTitleComment.setVisibility(View.VISIBLE);
                        linShowComment.setVisibility(View.VISIBLE);
                        txtComment.setVisibility(View.VISIBLE);
                        txtComment.setText(strComment);
                        etComment.setVisibility(View.GONE);
                    } else {
                        txtTitleComment.setVisibility(View.GONE);
                        linShowComment.setVisibility(View.GONE);
                    }
                }

            } else {
                // Reached when strRating is null but a comment exists; the same fetch-or-toast as
                // the empty case applies.
                if (NetworkUtils.isConnectingToInternet(mContext)) {
                    getFeedback();
                } else {
                    justToast(getActivity().getResources().getString(R.string.no_internet));
                    btnCancel.setVisibility(View.GONE);
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls once a second until a getFeedback callback sets insertedFeedback, then re-renders the
     * card with setDbFeedback and hides the progress bar. The first tick is posted through pb and
     * later ticks through handler. Each call builds a fresh runnable and stores it in myRunnable.
     */
    public void scheduleSendLocation() {

        myRunnable = new Runnable() {
            public void run() {
                count++;

                Log.i("status ===>>" + count, "" + insertedFeedback);
                if (insertedFeedback) {
                    // The running tick does not re-post in this branch, so the loop stops here;
                    // the removals clear anything still queued on handler.
                    handler.removeCallbacksAndMessages(myRunnable);
                    handler.removeCallbacks(myRunnable);
                    setDbFeedback();
                    pb.setVisibility(View.GONE);

                } else {
                    // Not done yet, so it tries again in one second. count rises by one per tick,
                    // so after about five seconds the log tag reads "status ===>>5".
                    handler.postDelayed(this, 1000);
                }

            }
        };

        pb.postDelayed(myRunnable, 1000);

    }

    /**
     * Fetches the rating and comment the server holds for this device, sending device_id with
     * feed_back_action "getData". Connectivity is checked again, and offline it only toasts. On
     * status 1 with message 4, the data object's feed_back and comment are trimmed into mStore and
     * the card is re-rendered. Most other outcomes set insertedFeedback.
     */
    private void getFeedback() {
        boolean isSync = NetworkUtils.isConnectingToInternet(mContext);
        Map<String, String> params = new HashMap<String, String>();
        params.put("operation", "Feedback");
        params.put("device_id", DeviceUtils.getDeviceId(mContext) + "");
        params.put("username", "YOUR_API_USERNAME");
        params.put("password", "YOUR_API_PASSWORD");
        params.put("feed_back_action", "getData");
        // The JSON body is built from a String map, so every field, device id included, is sent as
        // a string.
        JSONObject obj = new JSONObject(params);
        Log.i("url sync getFeedback", "--->sync getFeedback-->" + "https://feedback-portal.example/API/index.php");

        String tag_json_obj = "Get Feedback";
        if (isSync) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST, "https://feedback-portal.example/API/index.php", obj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp--getFeedback>  ", "load-->" + response);

                            try {

                                // getInt throws if status or message is missing or not numeric,
                                // and the outer catch turns that into insertedFeedback = true.
                                // Success needs both status 1 and message 4; status 0 with message
                                // 4 falls through to the final else.
                                int status = response.getInt("status");
                                int message = response.getInt("message");
                                if (status == 1 && message == 4) {

                                    try {
                                        if (response.has("data")
                                                && !response.isNull("data")) {
                                            JSONObject mainObj = response
                                                    .getJSONObject("data");
                                            // Each field is stored only when present and not JSON
                                            // null, so a missing comment keeps whatever comment
                                            // was stored before.
                                            if (mainObj.has("feed_back") && !mainObj.isNull("feed_back")) {
                                                String feedback_rating = mainObj.getString("feed_back");
                                                mStore.set(Globals.RATING, "" + feedback_rating.trim());
                                            }
                                            if (mainObj.has("comment") && !mainObj.isNull("comment")) {
                                                String feedback_comment = mainObj.getString("comment");
                                                mStore.set(Globals.COMMENT, "" + feedback_comment.trim());
                                            }
                                            // Updates Cancel visibility and may invert
                                            // isBackOfCardShowing from the freshly stored values
                                            // before the card is rendered again.
                                            chkFeedbackBlank();
                                            // Without a stored rating or comment setDbFeedback would
                                            // ask again, and again after each such answer.
                                            if (!TextUtils.isEmpty(mStore.get(Globals.RATING, "") + mStore.get(Globals.COMMENT, ""))) {
                                                setDbFeedback();
                                            }
                                        } else {
                                            // A success without data still runs the Cancel check,
                                            // but stores nothing and does not re-render.
                                            chkFeedbackBlank();
                                        }
                                    } catch (Exception e) {
                                        // A failure while reading the data object also ends the
                                        // polling loop.
                                        insertedFeedback = true;
                                        e.printStackTrace();
                                    }

                                } else if (message == 11) {
                                    // Message 11 ends polling and rechecks Cancel whatever the
                                    // status was.
                                    insertedFeedback = true;
                                    chkFeedbackBlank();
                                } else if (message == 2) {
                                    // Message 2 only ends polling and leaves the card untouched.
                                    insertedFeedback = true;

                                } else if (message == 12) {
                                    // Shows the shared error dialog. The cast needs mContext to be
                                    // the hosting activity, which onCreateView stores.
                                    Utils.commonDialog((Activity) mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                                } else {
                                    insertedFeedback = true;

                                }
                            } catch (Exception e) {
                                insertedFeedback = true;

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures and timeouts also end polling; nothing is shown to the user
                    // here.
                    insertedFeedback = true;
                    Log.d("onError getFeedback ", "load-->" + error);

                }
            });

            // The timeout comes from Globals.timeOutLimit, with Volley's default retry count and
            // backoff multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Keeps the response out of Volley's cache, so each fetch reads the server's current
            // data.
            jsonObjReq.setShouldCache(false);
            // Adding request to request queue
            AppController.getInstance().addTorequestQueue(jsonObjReq,
                    tag_json_obj);

        } else {

            justToast(getActivity().getResources().getString(R.string.no_internet));
        }

    }

    /**
     * Posts a rating and comment with feed_back_action "putData". On status 1 with message 4, it
     * stores both trimmed values in mStore and flips the card to its read-only form. The progress
     * dialog cannot be dismissed by the user, so every response and error branch below cancels it.
     */
    protected void submitFeedback(final String txtRatingValue,
                                  final String comment) {
        boolean isSync = NetworkUtils.isConnectingToInternet(mContext);
        final ProgressDialog pDialog;
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Processing...");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("operation", "Feedback");
        params.put("device_id", DeviceUtils.getDeviceId(mContext) + "");
        // The rating goes out as the listener formatted it, for example "3.5"; only the stored
        // copy is trimmed.
        params.put("feed_back", "" + txtRatingValue);
        params.put("comment", "" + comment);
        params.put("username", "YOUR_API_USERNAME");
        params.put("password", "YOUR_API_PASSWORD");
        params.put("feed_back_action", "putData");
        JSONObject obj = new JSONObject(params);
        Log.i("url sync submitFeedback", "--->sync submitFeedback-->" + "https://feedback-portal.example/API/index.php");

        String tag_json_obj = "Submit Feedback";
        if (isSync) {
            Utils.clearVollyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST, "https://feedback-portal.example/API/index.php", obj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("resp--submitFeedback>  ", "load-->" + response);

                            try {

                                int status = response.getInt("status");
                                int message = response.getInt("message");
                                // Only status 1 with message 4 counts as saved. Every other
                                // outcome shows an error and stores nothing, so the card stays
                                // editable.
                                if (status == 1 && message == 4) {

                                    try {

                                        // The store is written before the flip starts because
                                        // onAnimationEnd reads these keys to build the read-only
                                        // form.
                                        mStore.set(Globals.RATING, "" + txtRatingValue.trim());
                                        mStore.set(Globals.COMMENT, "" + comment.trim());
                                        pDialog.cancel();
                                        Toast.makeText(mContext, "Thanks for your feedback.", Toast.LENGTH_LONG).show();
                                        // false makes the end of animation1 take the read-only
                                        // branch, which shows the values just stored; the end of
                                        // animation2 then turns the flag back to true.
                                        isBackOfCardShowing = false;
                                        linFeedback.clearAnimation();
                                        linFeedback.setAnimation(animation1);
                                        linFeedback.startAnimation(animation1);

                                    } catch (Exception e) {
                                        pDialog.cancel();
                                        e.printStackTrace();
                                    }

                                } else if (message == 2) {
                                    pDialog.cancel();
                                    justToast(getResources().getString(R.string.something_wrong));

                                } else if (message == 12) {
                                    pDialog.cancel();
                                    Utils.commonDialog((Activity) mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                                } else {
                                    pDialog.cancel();
                                    justToast(getResources().getString(R.string.something_wrong));
                                }
                            } catch (Exception e) {
                                pDialog.cancel();
                                justToast(getResources().getString(R.string.something_wrong));

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.cancel();
                    Log.d("onError submitFeedback ", "load-->" + error);
                    // Volley failures are passed to Utils.handleError; nothing is stored and the
                    // card is not flipped.
                    Utils.handleError(mContext, error, 0);
                }
            });

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjReq.setShouldCache(false);
            // Adding request to request queue
            AppController.getInstance().addTorequestQueue(jsonObjReq,
                    tag_json_obj);

        } else {
            justToast(getActivity().getResources().getString(R.string.no_internet));
        }

    }

    /**
     * Changes only Cancel's visibility and isBackOfCardShowing from the stored values, without
     * rendering anything. Cancel is hidden when both values are empty, when the rating is a real
     * value, or when it is null. A rating of "" with a comment, or of "0", instead inverts the
     * flag and leaves Cancel as it was.
     */
    public void chkFeedbackBlank() {

        try {
            String strRating = mStore.get(Globals.RATING, "");
            String strComment = mStore.get(Globals.COMMENT, "");

            if (TextUtils.isEmpty(strRating) && TextUtils.isEmpty(strComment)) {

                btnCancel.setVisibility(View.GONE);

            } else if (strRating != null) {
                if (strRating.equals("") || strRating.equals("0")) {
                    isBackOfCardShowing = !isBackOfCardShowing;
                    Log.i("isBack----->", "isBackOfCardShowing 33333 " + isBackOfCardShowing);
                } else {
                    btnCancel.setVisibility(View.GONE);
                }

            } else {
                btnCancel.setVisibility(View.GONE);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the card content at the midpoint of the flip. At the end of animation1, true builds
     * the editable form pre-filled from mStore, and false builds the form that matches the stored
     * values. At the end of animation2 the flag is inverted, so the next Cancel flip goes the
     * other way. Paths that never start animation2 leave the flag unchanged.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == animation1) {
            Log.i("isBack----->", "isBackOfCardShowing 44444 " + isBackOfCardShowing);
            if (isBackOfCardShowing) {
                try {

                    String strRating = mStore.get(Globals.RATING, "");
                    String strComment = mStore.get(Globals.COMMENT, "");
                    // Editable form: Submit and Cancel are shown, the bar takes input again, and
                    // the comment input replaces the read-only comment text.
                    btnFeedback.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.VISIBLE);
                    txtFeedTitle.setText("RATE THIS APP");
                    txtTitleComment.setText("ADD A COMMENT");
                    rbFrmUser.setClickable(true);
                    rbFrmUser.setIsIndicator(false);
                    txtTitleComment.setVisibility(View.VISIBLE);
                    etComment.setVisibility(View.VISIBLE);
                    txtComment.setVisibility(View.GONE);
                    linShowComment.setVisibility(View.GONE);
                    // With a stored rating, the bar is preset through Float.valueOf, which also
                    // refreshes txtRatingValue. An empty comment hides the comment header and
                    // panel. The second half of the flip starts only inside this check.
                    if (strRating != null) {
                        if (!strRating.equals("")) {
                            rbFrmUser.setRating(Float.valueOf(strRating));
                        }
                        if (!strComment.equals("")) {
                            etComment.setText(strComment);
                        } else {
                            txtTitleComment.setVisibility(View.GONE);
                            linShowComment.setVisibility(View.GONE);
                        }
                        linFeedback.clearAnimation();
                        linFeedback.setAnimation(animation2);
                        linFeedback.startAnimation(animation2);
                    }

                } catch (NumberFormatException e) {
                    // A non-numeric stored rating reaches here from Float.valueOf after the
                    // visibilities were set, so the form stays partly rebuilt and animation2 is
                    // not started.
                    e.printStackTrace();
                } catch (NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {

                    String strRating = mStore.get(Globals.RATING, "");
                    String strComment = mStore.get(Globals.COMMENT, "");

                    // Nothing is stored, so the editable form is shown without starting
                    // animation2, and the flag is not inverted.
                    if (TextUtils.isEmpty(strRating) && TextUtils.isEmpty(strComment)) {

                        btnFeedback.setVisibility(View.GONE);
                        btnSubmit.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.VISIBLE);
                        txtFeedTitle.setText("RATE THIS APP");
                        txtTitleComment.setText("ADD A COMMENT");
                        rbFrmUser.setClickable(true);
                        rbFrmUser.setIsIndicator(false);
                        txtTitleComment.setVisibility(View.VISIBLE);
                        etComment.setVisibility(View.VISIBLE);
                        txtComment.setVisibility(View.GONE);
                        linShowComment.setVisibility(View.GONE);

                    } else if (strRating != null) {
                        // Stored values present: the same read-only rendering as setDbFeedback,
                        // where a stored comment repeats the setup even with no rating, followed
                        // by the second half of the flip.
                        if (!strRating.equals("") && !strRating.equals("0")) {
                            rbFrmUser.setRating(Float.valueOf(strRating));
                            btnFeedback.setVisibility(View.VISIBLE);
                            btnSubmit.setVisibility(View.GONE);
                            btnCancel.setVisibility(View.GONE);
                            txtFeedTitle.setText("RATE THIS APP");
                            txtTitleComment.setText("ADD A COMMENT");
                            rbFrmUser.setClickable(false);
                            rbFrmUser.setIsIndicator(true);
                            linShowComment.setVisibility(View.VISIBLE);
                            txtComment.setVisibility(View.VISIBLE);
                            txtComment.setText(strComment);
                            etComment.setVisibility(View.GONE);
                        }

                        if (!strComment.equals("")) {
                            btnFeedback.setVisibility(View.VISIBLE);
                            btnSubmit.setVisibility(View.GONE);
                            btnCancel.setVisibility(View.GONE);
                            txtFeedTitle.setText("RATE THIS APP");
                            txtTitleComment.setText("ADD A COMMENT");
                            rbFrmUser.setClickable(false);
                            rbFrmUser.setIsIndicator(true);
                            txtTitleComment.setVisibility(View.VISIBLE);
                            linShowComment.setVisibility(View.VISIBLE);
                            txtComment.setVisibility(View.VISIBLE);
                            txtComment.setText(strComment);
                            etComment.setVisibility(View.GONE);
                        } else {
                            txtTitleComment.setVisibility(View.GONE);
                            linShowComment.setVisibility(View.GONE);
                        }
                        linFeedback.clearAnimation();
                        linFeedback.setAnimation(animation2);
                        linFeedback.startAnimation(animation2);
                    } else {
                        // Reached only when the rating is null and a comment is stored. It shows
                        // the editable form titled "Rate your experience" with the comment
                        // pre-filled, again without animation2.
                        btnFeedback.setVisibility(View.GONE);
                        btnSubmit.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.VISIBLE);
                        txtFeedTitle.setText("Rate your experience");
                        txtTitleComment.setText("ADD A COMMENT");
                        rbFrmUser.setClickable(true);
                        rbFrmUser.setIsIndicator(false);
                        txtTitleComment.setVisibility(View.VISIBLE);
                        etComment.setVisibility(View.VISIBLE);
                        etComment.setText(strComment);
                        linShowComment.setVisibility(View.GONE);
                        txtComment.setVisibility(View.GONE);
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // End of animation2. For example, btnFeedback sets true and the edit form is built;
            // this end turns the flag false, so a following Cancel flip builds the read-only form.
            isBackOfCardShowing = !isBackOfCardShowing;
            Log.i("isBack----->", "isBackOfCardShowing 55555 " + isBackOfCardShowing);
        }

    }

    /**
     * Required by AnimationListener; nothing happens when an animation repeats or starts.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

}
