/*
 * Runs the app's main screen: a navigation drawer built from a fixed menu list, a header bar, and
 * a content frame into which HomeFragment or FeedbackFragment is swapped. onCreate inflates the
 * layout, reads login state from the inherited mStore (LocalStorage), builds one drawer row per
 * menu title plus a version row, and places HomeFragment on first creation only. onResume
 * re-checks the two storage permissions each time; it then either swaps in a fresh HomeFragment or
 * shows a dialog pointing to settings, and refreshes menu options and user info when online.
 * drawarclick maps a tapped drawer view to an action by the label text it finds next to it, and
 * permission results go to permissionUtils, while this class's own permission callbacks only log.
 */
package com.selnodor.mpsc.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.selnodor.mpsc.R;
import com.selnodor.mpsc.imageloadingutility.ImageLoader;
import com.selnodor.mpsc.ui.fragment.FeedbackFragment;
import com.selnodor.mpsc.ui.fragment.HomeFragment;
import com.selnodor.mpsc.ui.fragment.XPMessageDialog;
import com.selnodor.mpsc.utils.Globals;
import com.selnodor.mpsc.utils.LocalStorage;
import com.selnodor.mpsc.utils.NetworkUtils;
import com.selnodor.mpsc.utils.PermissionResultCallback;
import com.selnodor.mpsc.utils.PermissionUtils;
import com.selnodor.mpsc.utils.Res;
import com.selnodor.mpsc.utils.RoundedImageView;
import com.selnodor.mpsc.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform permission callback forwards its arguments to permissionUtils; the four
 * PermissionResultCallback methods below only write log lines, so storage access is actually acted
 * on by the check in onResume.
 */
public class HomeActivity extends XPBase implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback {
    private static final String TAG = HomeActivity.class.getSimpleName();

    private ImageView imgHome, ivEditAcc;
    ImageLoader imLoader;
    /**
     * Static, so the value belongs to the class rather than to one screen instance; onResume
     * resets it to an empty string every time the activity returns to the foreground.
     */
    public static String flowFrom = "";
    public RelativeLayout rl_header;
    /**
     * Refilled in onCreate with exactly the two storage permissions, and handed to
     * permissionUtils.check_permission when a result with request code 101 comes back.
     */
    ArrayList<String> permissions = new ArrayList<>();
    CallbackManager callbackManager;
    private RoundedImageView imgProfilePic;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout mParentView, mLeftDrawerView;
    private LinearLayout linMainLeft;
    private TextView tvName, tvEmailID;
    private TextView tvBadge;
    private ProgressDialog mProgressDialog;
    ImageView img1;
    private TextView tvHeader;
    private ImageView imgNoti;
    private ImageView imgLogo;
    private ImageView imgSearch;
    private Context mContext;
    private LinearLayout llNoti;
    Intent serviceIntent;
    Intent intentExpoService;
    private String badgeUrl = "";

    private String requestPermissionFlag = "";
    PermissionUtils permissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("HomeActivity----------onCreate");

        // The platform requires window features to be requested before setContentView, so this
        // call must stay above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // mStore has to be assigned before anything below reads login_mode, user_type or the
        // end_user keys from it, including setUserInfo and the menu builder.
        mStore = new LocalStorage(this);
        setTheme(R.style.common);
        setContentView(R.layout.activity_home_new);

        mContext = HomeActivity.this;
        permissionUtils = new PermissionUtils(mContext);

        rl_header = findViewById(R.id.rl_header);
        Utils.setStatusBarColor(HomeActivity.this, new Res(mContext.getResources()).setNewColor(R.color.common_header, getResources().getColor(R.color.status_bar)));

        try {
            (mStore.get("login_mode", "")).equalsIgnoreCase("GuestUser");
        } catch (Exception e) {
            e.printStackTrace();
        }

        callbackManager = CallbackManager.Factory.create();
        // onResume writes the same value again, so the key is restored whenever the activity comes
        // back, even if another screen changed it meanwhile.
        mStore.set(Globals.XPBASE_OF, "xpexpodetails");

        linMainLeft = findViewById(R.id.linMainLeft);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mParentView = findViewById(R.id.parentRel);
        mLeftDrawerView = findViewById(R.id.left_drawer);
        imgProfilePic = findViewById(R.id.img_profile_pic);
        tvName = findViewById(R.id.tvName);
        tvEmailID = findViewById(R.id.tvEmail);

        ivEditAcc = findViewById(R.id.img_edit_acc);
        img1 = findViewById(R.id.imageView1);
        imgNoti = findViewById(R.id.ImgNoti);
        llNoti = findViewById(R.id.linNoti);
        tvBadge = findViewById(R.id.txtBadge);

        // setUserInfo writes to tvName, tvEmailID and imgProfilePic, so it must run only after
        // those three views are looked up; called earlier it would throw a NullPointerException.
        setUserInfo();

        // The notification link, icon and badge are hidden here; onResume looks them up again but
        // never changes their visibility, so they stay hidden for the life of the screen.
        llNoti.setVisibility(View.GONE);
        imgNoti.setVisibility(View.GONE);
        tvBadge.setVisibility(View.GONE);

        imgLogo = findViewById(R.id.ivlogo);
        imgLogo.setVisibility(View.GONE);
        imLoader = new ImageLoader(mContext);

        imgHome = findViewById(R.id.img_home);
        imgSearch = findViewById(R.id.ImgSearch);

        tvHeader = findViewById(R.id.tvheaderTitle);
        imgSearch.setVisibility(View.GONE);
        tvHeader.setText("Home");
        tvHeader.setSelected(true);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.openDrawer(mLeftDrawerView);

        // The BELOW rule is added to the content parent's current layout params, placing the
        // content area under rl_header rather than behind it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mParentView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.rl_header);

        if (mDrawerLayout.isDrawerOpen(mLeftDrawerView)) {
            mDrawerLayout.closeDrawer(mLeftDrawerView);
        }

        // Tapping the home icon rebuilds the greeting text from storage first, so a login or
        // logout made elsewhere shows up before the drawer toggles.
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setUserInfo();
                    mDrawerLayout.openDrawer(mLeftDrawerView);

                    if (mDrawerLayout.isDrawerOpen(mLeftDrawerView)) {
                        mDrawerLayout.closeDrawer(mLeftDrawerView);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        imgNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mDrawerLayout.isDrawerOpen(mLeftDrawerView)) {
                        mDrawerLayout.closeDrawer(mLeftDrawerView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Clearing first guarantees the drawer holds only the rows built below, with no leftovers
        // from the inflated layout.
        linMainLeft.removeAllViews();

        // The two arrays are parallel: menuIcons[i] is the icon for menuTitles[i], so an entry
        // added to one must go at the same index in the other.
        String[] menuTitles = {"Home", "Notifications", "Time Table", "Contact Organizer", "Feedback", "Rate this app"};
        int[] menuIcons = {R.drawable.home, R.drawable.notification, R.drawable.my_schedule, R.drawable.contact_organizer, R.drawable.feedback, R.drawable.rate_this_app};

        // Removing from the titles alone shortens them but not the icons, so a removed title must
        // come after every kept one or later rows get the wrong icon; with the current titles
        // there is no "Logout", so the list stays at six entries.
        if ((mStore.get("login_mode", "")).equalsIgnoreCase("GuestUser")) {
            List<String> list = new ArrayList<>();
            Collections.addAll(list, menuTitles);
            list.remove("Logout");
            menuTitles = list.toArray(new String[list.size()]);
        }

        // Each pass inflates a fresh row and always writes the title into tv1, but the label, icon
        // and addView happen only in branches that keep the row; skipped rows are built and then
        // discarded.
        for (int i = 0; i < menuTitles.length; i++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.list_item_drawermenu, null);

            ImageView optionIcn = layout.findViewById(R.id.imageView1);
            TextView text = layout.findViewById(R.id.textView);
            TextView txt = layout.findViewById(R.id.tv1);
            txt.setText("" + menuTitles[i]);
            LinearLayout llDivSmall = layout.findViewById(R.id.ll_div_small);
            LinearLayout llDivLarge = layout.findViewById(R.id.ll_div_large);

            // Several branches test titles that are not in menuTitles, so with the current list
            // only the Feedback, Rate this app, Notifications and final else branches ever run.
            // For user_type "7" on a non-guest login, the added rows are Home, Time Table, Contact
            // Organizer and Feedback, four in all plus the version row.
            if (menuTitles[i].equalsIgnoreCase("My QR Code")) {
                if (mStore.get("user_type", "").equalsIgnoreCase("2")) {
                    llDivSmall.setVisibility(View.GONE);
                } else if (mStore.get("user_type", "").equalsIgnoreCase("7")) {
                    llDivSmall.setVisibility(View.GONE);
                } else {
                    text.setText(menuTitles[i]);
                    optionIcn.setImageResource(menuIcons[i]);
                    linMainLeft.addView(layout);
                }
            } else if (menuTitles[i].equalsIgnoreCase("Scan QR")) {
                if (mStore.get("user_type", "").equalsIgnoreCase("2")) {
                    llDivSmall.setVisibility(View.GONE);
                } else if (mStore.get("user_type", "").equalsIgnoreCase("7")) {
                    llDivSmall.setVisibility(View.GONE);
                } else {
                    text.setText(menuTitles[i]);
                    optionIcn.setImageResource(menuIcons[i]);
                    linMainLeft.addView(layout);
                }
            } else if (menuTitles[i].equalsIgnoreCase("Print Badge")) {
                if (mStore.get("user_type", "").equalsIgnoreCase("2")) {
                    llDivSmall.setVisibility(View.GONE);
                } else if (mStore.get("user_type", "").equalsIgnoreCase("7")) {
                    llDivSmall.setVisibility(View.GONE);
                } else {
                    text.setText(menuTitles[i]);
                    optionIcn.setImageResource(menuIcons[i]);
                    linMainLeft.addView(layout);
                }
            } else if (menuTitles[i].equalsIgnoreCase("My Contacts")) {
                if (mStore.get("user_type", "").equalsIgnoreCase("7")) {
                    llDivSmall.setVisibility(View.GONE);
                } else {
                    text.setText(menuTitles[i]);
                    optionIcn.setImageResource(menuIcons[i]);
                    linMainLeft.addView(layout);
                }

            } else if (menuTitles[i].equalsIgnoreCase("My Favourites")) {
                if (mStore.get("user_type", "").equalsIgnoreCase("7")) {
                    llDivSmall.setVisibility(View.GONE);
                } else {
                    text.setText(menuTitles[i]);
                    optionIcn.setImageResource(menuIcons[i]);
                    linMainLeft.addView(layout);
                }
            } else if (menuTitles[i].equalsIgnoreCase("My Schedule")) {
                // Here user_type "2" or "7" hides the row, while My Contacts and My Favourites
                // hide only for "7"; the user type set that hides a row differs from branch to
                // branch.
                if (mStore.get("user_type", "").equalsIgnoreCase("7") || mStore.get("user_type", "").equalsIgnoreCase("2")) {
                    llDivSmall.setVisibility(View.GONE);
                } else {
                    text.setText(menuTitles[i]);
                    optionIcn.setImageResource(menuIcons[i]);
                    linMainLeft.addView(layout);
                }
            } else if (menuTitles[i].equalsIgnoreCase("Feedback")) {
                text.setText(menuTitles[i]);
                optionIcn.setImageResource(menuIcons[i]);
                linMainLeft.addView(layout);
            } else if (menuTitles[i].equalsIgnoreCase("Rate this app")) {
                if (mStore.get("user_type", "").equalsIgnoreCase("7")) {
                    llDivSmall.setVisibility(View.GONE);
                } else {
                    text.setText(menuTitles[i]);
                    optionIcn.setImageResource(menuIcons[i]);
                    linMainLeft.addView(layout);
                }
            } else if (menuTitles[i].equalsIgnoreCase("Change Password")) {
                // This branch keys on login_mode instead of user_type, so a guest of any user type
                // loses the row.
                if ((mStore.get("login_mode", "")).equalsIgnoreCase("GuestUser")) {
                    llDivSmall.setVisibility(View.GONE);
                } else {
                    text.setText(menuTitles[i]);
                    optionIcn.setImageResource(menuIcons[i]);
                    linMainLeft.addView(layout);
                }
            } else if (menuTitles[i].equalsIgnoreCase("Notifications")) {
                if (mStore.get("user_type", "").equalsIgnoreCase("7")) {
                    llDivSmall.setVisibility(View.GONE);
                } else {
                    text.setText(menuTitles[i]);
                    optionIcn.setImageResource(menuIcons[i]);
                    linMainLeft.addView(layout);
                }
            } else if (menuTitles[i].equalsIgnoreCase("Settings")) {
                if (mStore.get("user_type", "").equalsIgnoreCase("7") || mStore.get("user_type", "").equalsIgnoreCase("6") || mStore.get("user_type", "").equalsIgnoreCase("2")) {
                    llDivSmall.setVisibility(View.GONE);
                } else {
                    text.setText(menuTitles[i]);
                    optionIcn.setImageResource(menuIcons[i]);
                    linMainLeft.addView(layout);
                }
            } else {
                text.setText(menuTitles[i]);
                optionIcn.setImageResource(menuIcons[i]);
                linMainLeft.addView(layout);
            }
            // With six titles, index length minus 2 is 4, the Feedback row. Guests get the small
            // divider under it and every other login gets the large one; all other rows always
            // have the large divider hidden.
            if (i == menuTitles.length - 2) {

                if ((mStore.get("login_mode", "")).equalsIgnoreCase("GuestUser")) {
                    llDivSmall.setVisibility(View.VISIBLE);
                    llDivLarge.setVisibility(View.GONE);
                } else {
                    llDivSmall.setVisibility(View.GONE);
                    llDivLarge.setVisibility(View.VISIBLE);
                }

            } else {
                llDivLarge.setVisibility(View.GONE);
            }
        }

        // The version row is appended after the loop, so it always sits at the bottom of the
        // drawer.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.list_item_appversion, null);

        TextView tvAppV = layout.findViewById(R.id.tv_appv);

        // If the package lookup throws, the exception is swallowed before addView, so the drawer
        // simply has no version row.
        try {
            String app_ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvAppV.setText("App Version : " + app_ver);
            linMainLeft.addView(layout);
        } catch (Exception ignored) {
        }


        // Clearing before adding keeps the list at exactly two entries even if onCreate runs again
        // on the same instance.
        permissions.clear();
        permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // savedInstanceState is null only on a fresh start; on recreation the fragment manager
        // restores the previous fragment, and replacing it here would discard that restored state.
        if (savedInstanceState == null) {
            try {
                try {

                    ArrayList<String> arrPermissions = new ArrayList<>();

                    for (int i = 0; i < permissions.size(); i++) {
                        if (ContextCompat.checkSelfPermission(HomeActivity.this, permissions.get(i))
                                != PackageManager.PERMISSION_GRANTED) {
                            arrPermissions.add(permissions.get(i));
                        }
                    }
                    // On a fresh start HomeFragment is placed whether or not the storage
                    // permissions are granted; the permission decision is made in onResume.
                    HomeFragment fragment = new HomeFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * An empty end_user_id counts as a guest. For guests, free_paper_count 0 or 1 shows the offer
     * of two free exams, while 2 or more shows that none are left. The profile picture is
     * INVISIBLE in both cases, so it keeps its layout space.
     */
    private void setUserInfo() {
        if ((mStore.get("end_user_id", "")).equalsIgnoreCase("")) {
            tvName.setText("Welcome, Guest");
            if ((mStore.get("free_paper_count", 0) < 2)) {
                tvEmailID.setText("Enjoy your 2 free exams !!!");
            } else {
                tvEmailID.setText("You don't have more free exam !!!");
            }
            imgProfilePic.setVisibility(View.INVISIBLE);
        } else {
            tvName.setText("Welcome, " + mStore.get("end_user_name", ""));
            tvEmailID.setText("" + mStore.get("end_user_email", ""));
            imgProfilePic.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Runs after onCreate as well, so on a fresh launch with permissions granted HomeFragment is
     * replaced twice. Returning from any other activity also resets the content frame to a new
     * HomeFragment, dropping FeedbackFragment if it was showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            ImageLoader imageLoader = new ImageLoader(HomeActivity.this);
            String url = "https://media.example/uploaded_data/224ae914321b0a1ffaffcac38d7e3b943102848996ba326b49fc78f267bc4839.png";
            imageLoader.DisplayImageBitmap(url, new ImageView(HomeActivity.this), R.drawable.horizontal_thumb);

            tvHeader.setText("Home");

            System.out.println("HomeActivity----------onResume");

            ArrayList<String> arrPermissions = new ArrayList<>();
            arrPermissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            arrPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ArrayList<String> arrPer = new ArrayList<>();

            // Collects only the permissions not yet granted; an empty result means both storage
            // permissions are held.
            for (int i = 0; i < arrPermissions.size(); i++) {
                if (ContextCompat.checkSelfPermission(HomeActivity.this, arrPermissions.get(i))
                        != PackageManager.PERMISSION_GRANTED) {
                    arrPer.add(arrPermissions.get(i));
                }
            }

            if (arrPer.isEmpty()) {
                System.out.println("Permission granted.....");
                HomeFragment fragment = new HomeFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            } else {
                System.out.println("HomeActivity----------onResumePopup list size" + arrPer.size());
                // Both requested names contain "STORAGE", so when anything is missing the first
                // entry matches at j = 0 and the break keeps it to one dialog. The fragment is not
                // replaced on this path, so whatever was showing stays.
                for (int j = 0; j < arrPer.size(); j++) {
                    if (arrPer.get(j).contains("STORAGE")) {
                        System.out.println("HomeActivity----------onResumePopup");
                        Utils.commonDialog(HomeActivity.this, getResources().getString(R.string.need_permission), getResources().getString(R.string.permission_denied), "Settings", "Cancel", "need permission");
                        break;
                    } else {
                        System.out.println("HomeActivity----------onResumePopup else");
                    }
                }
            }

            System.gc();

            // getCurrentFocus can return null, and the resulting exception is caught by this inner
            // block, so a screen with no focused view still runs the rest of onResume.
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            flowFrom = "";

            mStore.set(Globals.XPBASE_OF, "xpexpodetails");
            // The menu refresh and update check depend on one connectivity helper, and recreating
            // the Facebook callback manager depends on another; either can run without the other.
            if (Utils.checkeInternetConnection(getApplicationContext())) {

                Utils.getMenuOptions(mContext);
                checkUpdates();

            }
            if (NetworkUtils.isConnectingToInternet(HomeActivity.this)) {
                callbackManager = CallbackManager.Factory.create();
            }

            try {
                // Looking up the same ids in the same content view returns the views already held,
                // so these assignments keep the fields pointing at the current layout.
                imgNoti = findViewById(R.id.ImgNoti);
                llNoti = findViewById(R.id.linNoti);
                tvBadge = findViewById(R.id.txtBadge);

                setUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics starts here and stops in onStop, so tracking covers only the time the screen
        // is visible.
        Utils.startAnalytics(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.stopAnalytics(this);
        System.gc();
    }

    /**
     * For request code 8000 the extra is checked only after the code and RESULT_OK match, so data
     * must be non-null in that case; the only effect is a no-internet toast when offline. Code 101
     * re-runs the storage check through permissionUtils under request code 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8000 && resultCode == Activity.RESULT_OK && data.hasExtra("com.selnodor.mpsc.ui.data.qr")) {
            if (!NetworkUtils.isConnectingToInternet(this)) {
                justToast(getResources().getString(R.string.no_internet));
            }
        } else if (requestCode == 101) {
            permissionUtils.check_permission(permissions, "", 1);
        }
        // Every result, whatever its code, is also passed to the Facebook callback manager after
        // the local handling.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads status and message as integers. Status 1 with message 6 shows a success dialog, and
     * status 0 with message 1 shows a generic error toast; every other pair does nothing. A
     * missing or non-numeric key raises JSONException, which is caught and printed.
     */
    private void parseResponse(JSONObject response) {
        try {
            int status = response.getInt("status");
            if (status == 1) {
                if (response.getInt("message") == 6) {

                    showMessage(XPMessageDialog.DIALOG_TYPE.SUCCESS, "Done", "Scan Complete");
                }
            } else if (status == 0) {
                if (response.getInt("message") == 1) {
                    justToast(getResources().getString(R.string.something_wrong));
                } else {
                    response.getInt("message");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the label by walking the view tree: the clicked view's parent, that parent's first
     * child as a LinearLayout, and that child's first child as a TextView. The drawer row layout
     * must keep this nesting or the casts throw ClassCastException.
     */
    public void drawarclick(View pos1) {
        LinearLayout refr = (LinearLayout) pos1.getParent();
        LinearLayout refr1 = (LinearLayout) refr.getChildAt(0);
        TextView txt = (TextView) refr1.getChildAt(0);
        // Drawers close before the selected action runs, so a new fragment or activity never opens
        // with the menu still covering it.
        mDrawerLayout.closeDrawers();

        // Labels are matched case-insensitively against the titles in menuTitles; "Take a Tour"
        // matches but does nothing.
        if ((txt.getText().toString()).equalsIgnoreCase("Home")) {
            tvHeader.setText("Home");
            System.out.println("HomeActivity----------open HomeFrag2");
            HomeFragment fragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        } else if ((txt.getText().toString()).equalsIgnoreCase("Take a Tour")) {
        } else if ((txt.getText().toString()).equalsIgnoreCase("Time Table")) {
            Utils.getTimeTable(mContext);
        } else if ((txt.getText().toString()).equalsIgnoreCase("Notifications")) {
            //go to notification activity
            if (!(mStore.get("end_user_id", "")).equalsIgnoreCase("")) {
                Utils.getPushNotifications(HomeActivity.this);
                Intent i = new Intent(HomeActivity.this, NotificationActivity.class);
                startActivity(i);
            } else {
                Utils.commonDialog(HomeActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.login_text), "Ok", "", "just close");
            }
        } else if ((txt.getText().toString()).equalsIgnoreCase("Contact Organizer")) {
            Intent i = new Intent(HomeActivity.this, ContactOrganizer.class);
            startActivity(i);
        } else if ((txt.getText().toString()).equalsIgnoreCase("Feedback")) {
            if (!(mStore.get("login_mode", "")).equalsIgnoreCase("GuestUser")) {
                tvHeader.setText("Feedback");

                FeedbackFragment fragment = new FeedbackFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

            } else {
                // The "login" tag passed to commonDialog selects the dialog's behaviour, in the
                // same way that "exit", "just close" and "need permission" do elsewhere here.
                Utils.commonDialog(HomeActivity.this, "Login " + mContext.getResources().getString(R.string.app_name), getResources().getString(R.string.login_text), "YES", "NO", "login");
            }
        } else if ((txt.getText().toString()).equalsIgnoreCase("Rate this app")) {
            final String appPackageName = getPackageName();
            // The store-app URI is tried first; if no app can handle it, ActivityNotFoundException
            // triggers the web fallback with the same package id.
            try {
                Log.i(TAG, "Rate this app===>" + Uri.parse("market://details?id=" + appPackageName));
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName + "&hl=en")));
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back always shows the exit confirmation and never pops a
        // fragment or finishes the activity directly.
        Utils.commonDialog(HomeActivity.this, getResources().getString(R.string.exit) + " " + getResources().getString(R.string.app_name), getResources().getString(R.string.exit_text), "Yes", "No", "exit");
    }

    public void clearStack() {

        // The count is read once, and popBackStackImmediate pops synchronously, so the loop pops
        // exactly that many entries.
        int backCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backCount > 0) {
            int i = 0;
            while (i < backCount) {
                getSupportFragmentManager().popBackStackImmediate();
                i++;
            }
        }

        // After the back stack is empty, each remaining non-null fragment is removed. commit is
        // asynchronous, so the fragment list does not shrink while this loop runs.
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                Fragment mFragment = getSupportFragmentManager().getFragments().get(i);
                if (mFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
                }
            }
        }
    }

    /**
     * Reads the stored current and latest version strings and only prints them; no comparison is
     * made and nothing is shown to the user.
     */
    private void checkUpdates() {
        try {
            String current_version = mStore.get("app_current_version", "");
            String latest_version = mStore.get("app_latest_version", "");
            System.out.println("current Version..." + current_version);
            System.out.println("latest Version..." + latest_version);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("++++++++++++++++++++++", "onReceive =======>" + requestCode);
        Log.i("++++++++++++++++++++++", "onReceive grantResults=======>" + grantResults);
        // All request results go to permissionUtils, which holds the logic for acting on them.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only logs; a granted permission is picked up by the next onResume check, not here.
     */
    @Override
    public void PermissionGranted(int request_code) {
        Log.i("PERMISSION", "GRANTED Home");
        Log.i("PERMISSION", "GRANTED Home position");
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
}
