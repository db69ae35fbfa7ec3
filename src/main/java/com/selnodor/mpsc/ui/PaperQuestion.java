/*
 * Runs a timed question-paper screen. onCreate binds the views, starts the countdown through
 * Utils.startTimer and wires the submit, cancel and back controls. onResume reads the menu and
 * paper ids from the launching intent, loads that paper's questions into a ListView through
 * CustomAdapter, and registers a receiver for Timer_Service ticks. Each row shows its question in
 * a WebView, and createOptions builds a RadioGroup of options for it; picking an option writes the
 * chosen id and a 1 or 0 mark to ModelQuestionPaper and into the shared row map. Submitting scores
 * the paper from the database, while quitting marks it expired without scoring and returns home.
 */
package com.selnodor.mpsc.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnodor.mpsc.R;
import com.selnodor.mpsc.db.ModelQuestionPaper;
import com.selnodor.mpsc.entities.PaperOptionImages;
import com.selnodor.mpsc.service.Timer_Service;
import com.selnodor.mpsc.utils.Globals;
import com.selnodor.mpsc.utils.LocalStorage;
import com.selnodor.mpsc.utils.Res;
import com.selnodor.mpsc.utils.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PaperQuestion extends AppCompatActivity {

    private Context mContext;
    private ModelQuestionPaper dbModelQuestionPaper;
    LocalStorage mStore;
    private ImageView imgHome, imgBack;
    private TextView tvHeader;
    private Button cancel, submit;
    private ListView questionsListView;
    /**
     * menuID and paperID start empty and are filled in onResume from the intent. submitExam and
     * quitExam both read them, and scoring is skipped entirely while menuID is still empty.
     */
    String paperName, menuID = "", paperID = "", paperDurationhrs = "";
    private TextView paperDuration;
    CustomAdapter customAdapter;
    /**
     * Row maps returned by the database model and shared with CustomAdapter; createOptions writes
     * the chosen ans_option_id back into these same maps.
     */
    ArrayList<Map<String, String>> questionsList;
    private ImageView img;
    /**
     * Cache of downloaded option bitmaps matched by URL, so repeated rows reuse an image instead
     * of fetching it again; onResume clears it, and background threads in createOptions append to
     * it, so it is a list that many threads may read and add to at once.
     */
    private List<PaperOptionImages> paperOptionImages = new CopyOnWriteArrayList<>();

    /**
     * Receives each Timer_Service tick as three colon-separated fields in the "time" extra and
     * shows the text unchanged. It opens the non-cancelable submit dialog only when the fields are
     * exactly "0", "0" and "1"; the comparison is by string, so "0:0:1" triggers it but "0:00:1"
     * does not.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String time = intent.getStringExtra("time");

            System.out.println("Broadcast Receiver time==" + time);
            paperDuration.setText(time);
            System.out.println("Time:::::::::::::" + time);
            if (!time.equalsIgnoreCase("")) {
                String[] times = time.split(":");
                if (!times[2].equalsIgnoreCase("")) {
                    if (times[2].equalsIgnoreCase("1")) {
                        if (times[0].equalsIgnoreCase("0") && times[1].equalsIgnoreCase("0")) {
                            // An empty closeAlert makes submitExam show a non-cancelable dialog
                            // with only a Submit button.
                            submitExam("Opps..! Your time is completed now", "", "submit");
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks up the common
        // style.
        setTheme(R.style.common);
        mContext = this;
        setContentView(R.layout.main_question_paper);

        Utils.setStatusBarColor(this, new Res(mContext.getResources()).setNewColor(R.color.common_header, getResources().getColor(R.color.status_bar)));

        init();
    }

    /**
     * Binds views, starts the countdown when a duration extra is present, restores the last stored
     * timer text, and wires submit, cancel and the back image. The back image listener is attached
     * outside the try, so it is set even if an earlier step throws.
     */
    private void init() {
        try{
            questionsListView = findViewById(R.id.questionsListView);
            submit = findViewById(R.id.submit);
            cancel = findViewById(R.id.cancel);
            dbModelQuestionPaper = new ModelQuestionPaper(mContext);
            mStore = new LocalStorage(mContext);
            imgHome = findViewById(R.id.img_home);
            imgBack = findViewById(R.id.img_back);
            tvHeader = findViewById(R.id.tvheaderTitle);
            paperDuration = findViewById(R.id.paperDuration);
            tvHeader.setTypeface(tvHeader.getTypeface(), Typeface.BOLD);
            imgBack.setVisibility(View.VISIBLE);
            paperDuration.setVisibility(View.VISIBLE);
            imgHome.setVisibility(View.GONE);

            Bundle extras = getIntent().getExtras();
            // paperDurationhrs stays empty when the extra is absent, so no timer is started.
            if (getIntent().hasExtra("paperDuration")) {
                paperDurationhrs = extras.getString("paperDuration");
            }
            if (!paperDurationhrs.equalsIgnoreCase("")) {
                Utils.startTimer(mContext, paperDurationhrs);
            }
            try {
                // Globals.DATA holds the last timer text. It is shown only while Globals.FINISH is
                // false, and submitExam resets it to empty so a finished paper shows a blank
                // duration.
                String data = mStore.get(Globals.DATA, "");
                if (data.matches("")) {
                    paperDuration.setText("");
                } else {
                    if (mStore.get(Globals.FINISH, false)) {
                        paperDuration.setText("");
                    } else {
                        paperDuration.setText(data);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The manual submit path passes "cancel", giving a cancelable Yes/No
                    // confirmation rather than the forced Submit dialog.
                    submitExam("" + getResources().getString(R.string.alert_submit), "cancel", "submit");
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Timer_Service keeps counting while the exit confirmation is open; quitExam
                    // stops it only when the user confirms.
                    quitExam(PaperQuestion.this, getResources().getString(R.string.app_name), getResources().getString(R.string.exit_exam), "Yes", "No", "exit exam");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hides the soft keyboard. Any failure here, such as there being no focused
                    // view, is caught so the exit dialog still opens.
                    InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                quitExam(PaperQuestion.this, getResources().getString(R.string.app_name), getResources().getString(R.string.exit_exam), "Yes", "No", "exit exam");
            }
        });
    }

    /**
     * Shows the submit dialog. closeAlert "cancel" gives a cancelable Yes/No pair, while "" gives
     * a non-cancelable dialog with only Submit. Any other value keeps the layout's default
     * buttons. Confirming scores the paper, records it as expired, and stops the timer.
     */
    private void submitExam(final String msg, final String closeAlert, final String submitPapr) {

        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.common_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView dialogTitle = dialog.findViewById(R.id.lbl_title);
        TextView dialogMsg = dialog.findViewById(R.id.message);
        dialogTitle.setText("Submit Result");
        dialogMsg.setText(msg);
        Button btnok = dialog.findViewById(R.id.dialogButtonOK);
        Button btncancel = dialog.findViewById(R.id.dialogButtoncancel);
        if (closeAlert.equalsIgnoreCase("cancel")) {
            btncancel.setVisibility(View.VISIBLE);
            btnok.setText("Yes");
            btncancel.setText("No");
        } else if (closeAlert.equalsIgnoreCase("")) {
            dialog.setCancelable(false);
            btnok.setText("Submit");

            btncancel.setVisibility(View.GONE);
        }
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a menu id the dialog only closes; no counts are read and nothing is
                // stored.
                if (!menuID.equalsIgnoreCase("")) {

                    // The three counts come from the answers and marks that the createOptions
                    // listener wrote as options were picked.
                    int correctAnsCount = dbModelQuestionPaper.getCorrectQueCount(menuID, paperID);
                    int incorrectAnsCount = dbModelQuestionPaper.getInCorrectQueCount(menuID, paperID);
                    int notAtteptedAnsCount = dbModelQuestionPaper.getNotAtteptQueCount(menuID, paperID);

                    // A stored end_user_id selects the Utils.submitResult path. Without it,
                    // ResultActivity is opened locally with the counts.
                    if (!mStore.get("end_user_id", "").equalsIgnoreCase("")) {
                        Utils.submitResult(mContext, paperID, correctAnsCount, incorrectAnsCount, notAtteptedAnsCount, paperName);
                    } else {
                        //Free
                        Intent intent = new Intent(PaperQuestion.this, ResultActivity.class);
                        // The counts are put as strings through "" + int, so the receiving screen
                        // must read them as String extras.
                        intent.putExtra("correctAnsCount", "" + correctAnsCount);
                        intent.putExtra("incorrectAnsCount", "" + incorrectAnsCount);
                        intent.putExtra("notAtteptedAnsCount", "" + notAtteptedAnsCount);
                        intent.putExtra("paperName", "" + paperName);

                        startActivity(intent);
                    }

                    // This runs on both paths: the paper is marked EXPIRED and free_paper_count
                    // rises by one, for example from 2 to 3.
                    dbModelQuestionPaper.updatePaperStatus(menuID, paperID, Globals.EXPIRED);
                    int count = mStore.get("free_paper_count", 0);
                    count = count + 1;
                    mStore.set("free_paper_count", count);

                    System.out.println("Free Paper Count == " + mStore.get("free_paper_count", 0));

                    // Stopping the service, blanking DATA and setting MINUTES to "0" keep init
                    // from restoring old timer text. They also stop onResume's times-up check from
                    // firing again, because that check needs MINUTES to be empty.
                    Intent intent = new Intent(getApplicationContext(), Timer_Service.class);
                    stopService(intent);
                    mStore.set(Globals.DATA, "");
                    mStore.set(Globals.MINUTES, "0");

                } else {
                    System.out.println("MenuId not available..");
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Generic confirmation dialog. An empty txtOk or txtClose hides that button. closeType "exit
     * exam" makes the dialog non-cancelable, and its OK button expires the paper and goes home;
     * "just close" only dismisses.
     */
    private void quitExam(final Activity activity, String title, String msg, final String txtOk, final String txtClose,
                          final String closeType) {

        // Replaces the mStore created in init with one built from the application context.
        mStore = new LocalStorage(activity.getApplicationContext());
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.common_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
        if (closeType.equalsIgnoreCase("exit exam")) {
            dialog.setCancelable(false);
        }

        TextView dialogTitle = dialog.findViewById(R.id.lbl_title);
        TextView dialogMsg = dialog.findViewById(R.id.message);
        dialogTitle.setText(title);
        dialogMsg.setText(msg);
        Button btnOk = dialog.findViewById(R.id.dialogButtonOK);
        Button btnClose = dialog.findViewById(R.id.dialogButtoncancel);
        btnOk.setText(txtOk);
        btnClose.setText(txtClose);

        if (txtOk.equals("")) {
            btnOk.setVisibility(View.GONE);
        }
        if (txtClose.equals("")) {
            btnClose.setVisibility(View.GONE);
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeType.equalsIgnoreCase("exit exam")) {
                    // Quitting counts toward free_paper_count just as a submission does, but no
                    // result is computed. The countdown of the abandoned paper stops here.
                    stopService(new Intent(getApplicationContext(), Timer_Service.class));
                    dbModelQuestionPaper.updatePaperStatus(menuID, paperID, Globals.EXPIRED);
                    int count = mStore.get("free_paper_count", 0);
                    count = count + 1;
                    mStore.set("free_paper_count", count);

                    // The screen is finished first, and HomeActivity is then started from it.
                    activity.finish();
                    activity.startActivity(new Intent(activity, HomeActivity.class));
                } else if (closeType.equalsIgnoreCase("just close")) {
                    // only the dialog is dismissed
                }

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Rereads the intent ids on every resume. A missing extras bundle throws, and the outer catch
     * absorbs it, leaving the screen unloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registered here, before anything that may throw, and unregistered in onPause, so ticks
        // update the display only while this screen is in the foreground.
        registerReceiver(broadcastReceiver, new IntentFilter(Timer_Service.str_receiver));
        try {
            Bundle extras = getIntent().getExtras();
            menuID = extras.getString("menuId");
            paperID = extras.getString("paperId");
            if (getIntent().hasExtra("paperDuration")) {
                paperDurationhrs = extras.getString("paperDuration");
            }
            System.out.println("Paper duration min onResume==" + mStore.get(Globals.MINUTES, ""));
            System.out.println("Paper duration status onResume==" + mStore.get(Globals.FINISH, false));
            // A true finish flag combined with empty stored minutes opens the forced submit dialog
            // as soon as the screen returns.
            if (mStore.get(Globals.FINISH, false) && mStore.get(Globals.MINUTES, "").equalsIgnoreCase("")) {
                System.out.println("Paper duration status finish");
                submitExam("Opps..! times up, Please submit your question paper", "", "submit");
            } else {
                System.out.println("Paper duration status n finish");
            }

            if (!menuID.equalsIgnoreCase("")) {
                dbModelQuestionPaper = new ModelQuestionPaper(mContext);
                paperName = dbModelQuestionPaper.getPaperName(paperID);
                System.out.println("paperName==" + paperName);
                if (!paperName.equalsIgnoreCase("")) {
                    tvHeader.setText("" + paperName);
                }


                // The image cache is cleared and the questions are reloaded by menuID (with an
                // empty first argument), so a fresh adapter reflects the answers already stored in
                // the database.
                paperOptionImages.clear();
                questionsList = dbModelQuestionPaper.getAllQuestionByPaper("", "" + menuID);
                Log.i("onResumesize size-", "" + questionsList.size());
                // An empty result skips setAdapter, so any adapter set on an earlier resume stays
                // in place.
                if (questionsList.size() > 0) {

                    customAdapter = new CustomAdapter(mContext, questionsList);
                    questionsListView.setAdapter(customAdapter);


                }

            }
        } catch (Exception e)

        {
            e.printStackTrace();
        }


    }

    /**
     * Rebuilds one row's options on every getView call. It creates one RadioButton per JSON option
     * and gives each button the numeric option_id as its view id, so the checked id maps straight
     * back to an option. Text options become labels, and image options are fetched on background
     * threads. The stored answer is pre-checked, and a listener persists each new choice and
     * refreshes the list.
     */
    @SuppressLint("ResourceType")
    public void createOptions(final LinearLayout linLayQuestions, final JSONArray alistOption, final Context context, final String correctId, final String menuId, final String paperID, final String que_id, final String answeredOptId, final ArrayList<Map<String, String>> itemList, final int position) {
        try {
            // Clears old options first, because recycled row views arrive still holding the
            // previous question's group.
            linLayQuestions.removeAllViews();
            // The array is final so that background threads and UI runnables can reach a button by
            // its index.
            final RadioButton[] rb = new RadioButton[alistOption.length()];
            final RadioGroup rg = new RadioGroup(this); //create the RadioGroup
            RadioGroup.LayoutParams lp_radioGroup = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
            );
            lp_radioGroup.setMargins(0, 5, 0, 0);
            rg.setLayoutParams(lp_radioGroup);
            rg.setOrientation(RadioGroup.VERTICAL);
            for (int il = 0; il < alistOption.length(); il++) {

                rb[il] = new RadioButton(this);

                RadioGroup.LayoutParams lp_radioButton = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT
                );
                lp_radioButton.setMargins(10, 5, 0, 0);

                rb[il].setLayoutParams(lp_radioButton);
                rb[il].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.large_size));


                rg.addView(rb[il]);
                try {
                    // option_id must parse as an int. A NumberFormatException escapes the inner
                    // JSONException catch and is caught outside the loop, so the remaining options
                    // are not built and the group is never added, leaving the row without options.
                    rb[il].setId(Integer.parseInt(alistOption.getJSONObject(il).getString("option_id")));

                    // Blank option text leaves the button without a label or image.
                    if (!alistOption.getJSONObject(il).getString("options").trim().equals("")) {
                        // Option text that contains this fixed host substring is treated as an
                        // image URL rather than as a label.
                        if (alistOption.getJSONObject(il).getString("options").trim().contains("quiz-images.example")) {
                            final int finalIl = il;
                            // The fetch runs on its own thread, since Android rejects network
                            // calls on the main thread. The drawable is then handed back through
                            // runOnUiThread, because views may only be touched on the UI thread.
                            new Thread() {
                                public void run() {
                                    try {
                                        final String url = alistOption.getJSONObject(finalIl).getString("options").trim();
                                        // Scans the cache for a URL match, ignoring case. For
                                        // example, with cached A and B: a request for B fails at
                                        // i=0, matches at i=1 and reuses the bitmap; a request for
                                        // C reaches i=1, the last index, without a match, so C is
                                        // downloaded and appended.
                                        if (paperOptionImages.size() > 0) {

                                            //check whether this image was already downloaded
                                            for (int i = 0; i < paperOptionImages.size(); i++) {
                                                PaperOptionImages cachedImage = paperOptionImages.get(i);
                                                if (url.equalsIgnoreCase(cachedImage.getUrl())) {
                                                    Bitmap bitmap1 = cachedImage.getBitmap();
                                                    // Bounds from (5,5) to (300,300) give a 295-pixel
                                                    // square, shown as the button's right-hand drawable.
                                                    final Drawable d = new BitmapDrawable(bitmap1);
                                                    d.setBounds(5, 5, 300, 300);

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            rb[finalIl].setCompoundDrawables(null, null, d, null);
                                                        }
                                                    });
                                                    break;
                                                } else if (i == paperOptionImages.size() - 1) {

                                                    //download at last item when does not found paper image in above list
                                                    URL url1 = new URL(url);
                                                    URLConnection urlConnection = url1.openConnection();
                                                    urlConnection.connect();
                                                    InputStream inputStream = urlConnection.getInputStream();
                                                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                                                    final Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);
                                                    bufferedInputStream.close();
                                                    inputStream.close();

                                                    // The new bitmap is cached with its option_id and
                                                    // URL so later rows with the same URL reuse it.
                                                    PaperOptionImages newPaperOptionImages = new PaperOptionImages(alistOption.getJSONObject(finalIl).getString("option_id"), bitmap, url);
                                                    paperOptionImages.add(newPaperOptionImages);
                                                    Log.i("DI=====>", "Downloading image in last item>");

                                                    final Drawable d = new BitmapDrawable(bitmap);
                                                    d.setBounds(5, 5, 300, 300);

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            rb[finalIl].setCompoundDrawables(null, null, d, null);

                                                        }
                                                    });


                                                }
                                            }

                                        } else {
                                            //download image when paper option image array is empty
                                            URL url1 = new URL(url);
                                            URLConnection urlConnection = url1.openConnection();
                                            urlConnection.connect();
                                            InputStream inputStream = urlConnection.getInputStream();
                                            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                                            final Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);
                                            bufferedInputStream.close();
                                            inputStream.close();

                                            PaperOptionImages newPaperOptionImages = new PaperOptionImages(alistOption.getJSONObject(finalIl).getString("option_id"), bitmap, url);

                                            paperOptionImages.add(newPaperOptionImages);
                                            Log.i("DI=====>", "Downloading image>");
                                            final Drawable d = new BitmapDrawable(bitmap);
                                            d.setBounds(5, 5, 300, 300);

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    rb[finalIl].setCompoundDrawables(null, null, d, null);
                                                }
                                            });


                                        }

                                    } catch (IOException e) {
                                        Log.e("DEBUGTAG", "Remote Image Exception", e);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    super.run();
                                }
                            }.start();
                        } else {

                            // A plain-text option uses its text, untrimmed, as the button label.
                            rb[il].setText(alistOption.getJSONObject(il).getString("options"));
                        }
                    }

                    System.out.println("Answered Id = " + answeredOptId);
                    System.out.println("Answer option Id = " + alistOption.getJSONObject(il).getString("option_id"));

                    // The stored answer is pre-checked before the listener is attached further
                    // down, so restoring it does not trigger another database write.
                    if (answeredOptId.equalsIgnoreCase(alistOption.getJSONObject(il).getString("option_id"))) {
                        rb[il].setChecked(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // The group is inserted at index 0, ahead of anything else in the options container.
            linLayQuestions.addView(rg, 0);

            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    System.out.println("Clicked value===" + checkedId);

                    System.out.println("Clicked value===" + group.getCheckedRadioButtonId());

                    int selectedId = group.getCheckedRadioButtonId();

                    Log.i("=====>", "on btn_submit===>" + selectedId);

                    // RadioGroup reports -1 when nothing is checked, so only a real selection is
                    // scored.
                    if (selectedId == -1) {
                        Log.e("Nothing selected", "Nothing selected");

                    } else {
                        RadioButton radioButton = group.findViewById(selectedId);
                        String answer = radioButton.getText().toString();

                        Log.e("RadioString id", "" + selectedId);
                        Log.e("RadioString", answer);

                        String mark;
                        // The mark is "1" only when the selected id's string equals
                        // correct_option_id, ignoring case. For example, with correct "12",
                        // choosing 12 gives "1" and choosing 13 gives "0".
                        if (correctId.equalsIgnoreCase(Integer.toString(selectedId))) {
                            mark = "1";
                        } else {
                            mark = "0";
                        }

                        // The answer is saved immediately, so a later submitExam counts it even if
                        // the row scrolls away.
                        dbModelQuestionPaper.updateAnsersAndMarks(menuId, paperID, que_id, Integer.toString(selectedId), mark);

                        // Writes the choice into the shared row map, so that when
                        // notifyDataSetChanged reruns getView and createOptions, the new answer is
                        // pre-checked instead of the old one.
                        Map<String, String> questionRow = itemList.get(position);
                        questionRow.put("ans_option_id", Integer.toString(selectedId));
                        itemList.set(position, questionRow);

                        itemList.get(position).put("ans_option_id", Integer.toString(selectedId));
                        customAdapter.notifyDataSetChanged();

                    }
                }
            });


        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // The back key opens the non-cancelable exit confirmation instead of simply closing the
        // screen.
        quitExam(this, getResources().getString(R.string.app_name), getResources().getString(R.string.exit_exam), "Yes", "No", "exit exam");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; each pause removes the receiver that resume
        // added.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Adapter over the question row maps; every getView call re-renders the question and rebuilds
     * its options through createOptions.
     */
    public class CustomAdapter extends BaseAdapter {
        //context
        private Context context;

        //array list
        private ArrayList<Map<String, String>> questionItems;

        //layout Inflater
        LayoutInflater inflter;

        public CustomAdapter(Context context, ArrayList<Map<String, String>> questionItems) {
            this.context = context;
            this.questionItems = questionItems;
            inflter = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return questionItems.size();
        }

        @Override
        public Object getItem(int i) {
            return questionItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int pos, View v, ViewGroup rootview) {
            try {

                // A recycled view is reused when one is supplied; otherwise list_items is inflated
                // without a parent.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.list_items, null);
                }

                final TextView questionTxt = v.findViewById(R.id.question);
                LinearLayout linLayQuestions = v.findViewById(R.id.linLayQuesOptions);
                WebView wvQuestion = v.findViewById(R.id.wvquestion);
                // Carriage returns and newlines become <br> so line breaks survive HTML rendering.
                // Each replace starts again from the raw map value, so with both present the
                // newline pass wins; for example, "a\r\nb" ends as "a\r<br>b".
                String que_name = "" + questionItems.get(pos).get("que_name");
                if (que_name.contains("\r")) {
                    que_name = questionItems.get(pos).get("que_name").replace("\r", "<br>");
                }
                if (que_name.contains("\n")) {
                    que_name = questionItems.get(pos).get("que_name").replace("\n", "<br>");
                }

                // The TextView is filled but then hidden, so the question is actually shown
                // through the WebView, as justified 14px text.
                questionTxt.setText(Html.fromHtml(que_name));
                questionTxt.setVisibility(View.GONE);

                wvQuestion.loadDataWithBaseURL(null, String.format("<html><body style=\"text-align:justify;font-size:14px\"> %s </body></Html>", que_name), "text/html", "UTF-8", null);

                // ans_option_id reflects both the database load and any in-session choice written
                // back by createOptions.
                final String correctId = questionItems.get(pos).get("correct_option_id");
                final String menuId = questionItems.get(pos).get("menu_id");
                final String paperId = questionItems.get(pos).get("paper_id");
                final String que_id = questionItems.get(pos).get("que_id");
                final String ansOptid = questionItems.get(pos).get("ans_option_id");

                try {
                    // que_option holds a JSON array whose elements need option_id and options
                    // keys. An empty string skips option building for the row.
                    if (!questionItems.get(pos).get("que_option").equalsIgnoreCase("")) {

                        final JSONArray alistOption = new JSONArray(questionItems.get(pos).get("que_option"));
                        createOptions(linLayQuestions, alistOption, context, correctId, menuId, paperId, que_id, ansOptid, questionItems, pos);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }
    }
}
