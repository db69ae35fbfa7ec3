/*
 * Shows the score of a finished paper: counts of correct, incorrect and unanswered questions and
 * an optional paper name arrive as string extras on the starting intent and are rendered into one
 * styled text view under a bold "Result" header. Each time the screen resumes, a full-screen
 * dialog built from the add_dialog layout is shown, and onPause dismisses it, so the two callbacks
 * pair up around the shared dialog field. Both the header back image and the system back key close
 * this screen and open HomeActivity in its place.
 */
package com.selnodor.mpsc.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnodor.mpsc.R;
import com.selnodor.mpsc.db.ModelQuestionPaper;
import com.selnodor.mpsc.utils.LocalStorage;

public class ResultActivity extends AppCompatActivity {
	private LocalStorage mStore;
	private Context mContext;

	/**
	 * The counts are kept as the strings the caller sent, not parsed numbers, and are spliced into
	 * the result text exactly as received.
	 */
	private String correctAnsCount = "", incorrectAnsCount = "", finalResult = "",
			notAtteptedAnsCount;
	private ModelQuestionPaper dbModelQuestionPaper;
	private ImageView img,imgHome, imgBack;
	private TextView tvHeader, txtResult,paperDuration,txtPaperName;
	private Dialog dialog;
	private String paperName = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The theme is set before setContentView so the layout inflates with the common style.
		 setTheme(R.style.common);
		setContentView(R.layout.final_result);
		mContext = this;

		init();
	}

	private void init() {

		dbModelQuestionPaper = new ModelQuestionPaper(mContext);
		mStore = new LocalStorage(mContext);

		imgHome 	= findViewById(R.id.img_home);
		imgBack 	= findViewById(R.id.img_back);
		tvHeader 	= findViewById(R.id.tvheaderTitle);
		paperDuration 	= findViewById(R.id.paperDuration);

		tvHeader.setText("Result");
		tvHeader.setTypeface(tvHeader.getTypeface(), Typeface.BOLD);

		imgBack.setVisibility(View.VISIBLE);
		paperDuration.setVisibility(View.GONE);
		imgHome.setVisibility(View.GONE);

		// Each extra is read only when present, so a missing count leaves the field's initial
		// value in place.
		if(getIntent().hasExtra("correctAnsCount")){
			correctAnsCount = getIntent().getStringExtra("correctAnsCount");
		}
		if(getIntent().hasExtra("incorrectAnsCount")){
			incorrectAnsCount = getIntent().getStringExtra("incorrectAnsCount");
		}
		if(getIntent().hasExtra("notAtteptedAnsCount")){
			notAtteptedAnsCount = getIntent().getStringExtra("notAtteptedAnsCount");
		}

		if(getIntent().hasExtra("paperName")){
			paperName = getIntent().getStringExtra("paperName");
		}

		txtPaperName = findViewById(R.id.txtPaperName);
		// TextUtils.isEmpty treats both null and an empty string as missing, so a paperName extra
		// with no text hides the label instead of showing a blank line.
		if(!TextUtils.isEmpty(paperName)) {
			txtPaperName.setVisibility(View.VISIBLE);
			txtPaperName.setText(paperName);
		}
		else
			txtPaperName.setVisibility(View.GONE);

		System.out.println("Final Result" + correctAnsCount + "," + incorrectAnsCount +", "+notAtteptedAnsCount);
		finalResult = "Your final result:\n" + " Correct Answer Count: " + correctAnsCount
				+ "\nIncorrect Answer Count: " + incorrectAnsCount
				+ "\nNot Attepted Question Count: " +notAtteptedAnsCount;
		txtResult = findViewById(R.id.txtResult);
		// Html.fromHtml turns the markup into styled text: an enlarged orange heading, then each
		// black label with its count on the following line, separated by line-break tags.
		txtResult.setText(Html.fromHtml("<font color='#f68b1f'><big>YOUR FINAL RESULT</big></font><br/><br/>" +
				"<font color='#000000'>Correct Answer Count</font><br/> "+correctAnsCount+"<br/><br/><font color='#000000'>Incorrect Answer Count</font> " +
				"<br/>"+incorrectAnsCount+"<br/><br/><font color='#000000'>Not Attepted Question Count</font> <br/>"+notAtteptedAnsCount));

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hiding keyboard
				try {
					// getCurrentFocus() returns null when no view has focus; the resulting
					// exception is caught so the screen still closes.
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Finishing before starting HomeActivity removes this result screen from the back
				// stack, so pressing back from home does not return here.
				finish();
				startActivity(new Intent(ResultActivity.this, HomeActivity.class));
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A fresh dialog is built on every resume and replaces the field, so onPause acts on
			// the one most recently built.
			dialog = new Dialog(mContext);
			// requestFeature must run before setContentView on the dialog's window, otherwise
			// Android rejects it with an exception.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setContentView(R.layout.add_dialog);

			// for transparent background
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			// for change dialog animation using style
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;


			ImageView imgcancel = dialog.findViewById(R.id.imgcancel);
			imgcancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Same navigation as the header back image, without the keyboard step.
		finish();
		startActivity(new Intent(this, HomeActivity.class));
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			// The dialog field is still null if building it in the first onResume failed before
			// the assignment; the catch absorbs that case.
			if (dialog.isShowing())
				dialog.dismiss();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
