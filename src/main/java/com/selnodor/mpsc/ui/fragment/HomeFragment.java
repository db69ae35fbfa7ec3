/*
 * Drives Home's exam menu. onCreateView parses the stored menu JSON into a list, and a tap hands
 * the menu to selectMenu. selectMenu opens a stored paper at once; otherwise it starts the
 * download and polls the database every second until the paper row appears. openPaper then takes
 * one of three paths: a toast for an expired paper, the exam screen while free exams remain or the
 * paper is paid, or the payment page, reached through the registration dialog when no user id is
 * stored. handler and waitForPaper are shared so at most one poll is pending and onDestroyView can
 * cancel it.
 */
package com.selnodor.mpsc.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.selnodor.mpsc.R;
import com.selnodor.mpsc.db.ModelQuestionPaper;
import com.selnodor.mpsc.ui.PaperQuestion;
import com.selnodor.mpsc.ui.WebViewActivity;
import com.selnodor.mpsc.utils.Globals;
import com.selnodor.mpsc.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home's exam menu. Lists the cached menus; picking one downloads its question paper when it is
 * not stored yet, then opens it while free exams remain or once it is paid. Otherwise the user
 * registers (first time) and goes to the payment page.
 */
public class HomeFragment extends XPFragment {
    /**
     * Unpaid papers open only while free_paper_count is below this. A stored count of 1 still
     * opens the exam; a count of 2 sends an unpaid paper to payment.
     */
    private static final int FREE_PAPERS = 2;
    /**
     * This limits the download poll. The first check runs one second after the tap, and the 30th
     * miss makes ++seconds reach 30, which shows the error toast, so the wait is about 30 seconds.
     */
    private static final int WAIT_SECONDS = 30;

    private ModelQuestionPaper dbModelQuestionPaper;
    private final Handler handler = new Handler();
    private Runnable waitForPaper;
    /**
     * menus and the adapter's names are filled in the same order, so a list position indexes
     * straight into this array.
     */
    private JSONArray menus = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        dbModelQuestionPaper = new ModelQuestionPaper(getActivity());
        ArrayList<String> names = new ArrayList<>();
        try {
            // A missing key or bad JSON lands in the catch. The list then shows the names added
            // before the failure, and each shown position still matches its entry in menus.
            menus = new JSONObject(mStore.get("menu_options_details", "")).getJSONArray("data");
            for (int i = 0; i < menus.length(); i++) {
                names.add(menus.getJSONObject(i).getString("menu_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView menuList = rootView.findViewById(R.id.menuList);
        menuList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject menu = menus.optJSONObject(position);
                selectMenu(menu.optString("menu_id"), menu.optString("menu_name"));
            }
        });
        return rootView;
    }

    private void selectMenu(final String menuId, final String menuName) {
        // A non-empty paper id means this menu's paper is already in the database, so no download
        // is needed.
        if (!dbModelQuestionPaper.getPaperID(menuId).equals("")) {
            openPaper(menuId, menuName);
            return;
        }
        // The request is issued before the connectivity check. When offline, the method returns
        // here without a progress dialog or a poll.
        Utils.getQuestionPaper(menuId, getActivity());
        if (!Utils.checkeInternetConnection(getActivity())) {
            return;
        }
        showProgressDialog("Downloading the question paper...");
        // This cancels a poll left by an earlier tap, so two downloads cannot both end up calling
        // openPaper.
        handler.removeCallbacks(waitForPaper);
        waitForPaper = new Runnable() {
            // Each tap creates a new Runnable, so every poll starts counting from zero.
            int seconds = 0;

            @Override
            public void run() {
                if (!dbModelQuestionPaper.getPaperID(menuId).equals("")) {
                    hideProgressDialog();
                    openPaper(menuId, menuName);
                } else if (++seconds < WAIT_SECONDS) {
                    handler.postDelayed(this, 1000);
                } else {
                    hideProgressDialog();
                    justToast(getResources().getString(R.string.something_wrong));
                }
            }
        };
        handler.postDelayed(waitForPaper, 1000);
    }

    private void openPaper(String menuId, String menuName) {
        String paperId = dbModelQuestionPaper.getPaperID(menuId);
        // The first status row for this menu and paper id is taken as the paper's record.
        Map<String, String> paper = dbModelQuestionPaper.getPaperPaymentStatus(menuId, paperId).get(0);
        // Putting the constant first keeps a null status from throwing. A paper marked EXPIRED is
        // refused with a toast and never reopened.
        if (Globals.EXPIRED.equals(paper.get(ModelQuestionPaper.COL_PAPER_STATUS))) {
            justToast(getResources().getString(R.string.paper_taken));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("menuId", menuId);
        bundle.putString("paperId", paperId);
        bundle.putString("paperDuration", paper.get(ModelQuestionPaper.COL_DURATION));
        // Example: a count of 1 opens the exam; a count of 2 with payment status "1" opens it too;
        // a count of 2 with any other or a null status falls through to payment.
        if (mStore.get("free_paper_count", 0) < FREE_PAPERS || "1".equals(paper.get(ModelQuestionPaper.COL_PAYMENT_STATUS))) {
            startActivity(new Intent(getActivity(), PaperQuestion.class).putExtras(bundle));
            return;
        }
        // The bundle already holds menuId, paperId and paperDuration; these extras add what the
        // payment page needs.
        bundle.putString("action", "payment");
        bundle.putString("amount", paper.get(ModelQuestionPaper.COL_PAPER_PRICE));
        bundle.putString("menu_title", menuName);
        String userId = mStore.get("end_user_id", "");
        // An empty stored id means this device has no registered user yet.
        if (!userId.equals("")) {
            bundle.putString("userId", userId);
            startActivity(new Intent(getActivity(), WebViewActivity.class).putExtras(bundle));
        } else {
            showRegistration(bundle);
        }
    }

    /** The registration form; Utils.registerUser sends it and opens the payment page. */
    private void showRegistration(final Bundle bundle) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_register);
        final EditText etName = dialog.findViewById(R.id.etName);
        final EditText etEmail = dialog.findViewById(R.id.etEmail);
        final EditText etMobile = dialog.findViewById(R.id.etMobile);
        final EditText etInterest = dialog.findViewById(R.id.etInterest);
        final EditText etPlace = dialog.findViewById(R.id.etPlace);
        dialog.findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, each with its own toast,
                // and the dialog stays open. Interest and place are sent unchecked.
                if (getEdtString(etName).equals("")) {
                    justToast("Please enter your name");
                } else if (!Utils.isValidEmailId(getEdtString(etEmail))) {
                    justToast("Please enter a valid e-mail address");
                } else if (getEdtString(etMobile).equals("")) {
                    justToast("Please enter your mobile number");
                } else {
                    // The form is closed before registration starts, so a second click cannot send
                    // it twice.
                    dialog.dismiss();
                    Utils.registerUser(getActivity(), getEdtString(etName), getEdtString(etEmail), getEdtString(etMobile),
                            getEdtString(etInterest), getEdtString(etPlace), bundle);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        // This drops a pending poll so it cannot call openPaper or getResources after the view is
        // destroyed.
        handler.removeCallbacks(waitForPaper);
        super.onDestroyView();
    }
}
