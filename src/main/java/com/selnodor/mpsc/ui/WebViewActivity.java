package com.selnodor.mpsc.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.MailTo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnodor.mpsc.R;
import com.selnodor.mpsc.db.ModelQuestionPaper;
import com.selnodor.mpsc.imageloadingutility.ImageLoader;
import com.selnodor.mpsc.utils.LocalStorage;
import com.selnodor.mpsc.utils.NetworkUtils;
import com.selnodor.mpsc.utils.Res;
import com.selnodor.mpsc.utils.Utils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Timer;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends XPBase {

	private Context mContext;
	private ModelQuestionPaper dbQuestionPaper;

	private ImageLoader imLoader;
	ProgressDialog prDialog;
	private ProgressBar progressBar;
	LinearLayout ll_Ads;
	private WebView webView;
	int position = 0;
	Timer t;
	/**
	 * Intent values used by onResume and the web client; the empty defaults let equalsIgnoreCase
	 * and URLEncoder.encode run when an extra is absent.
	 */
	private String from = "", action = "", openUrl = "", amount="",
			paperId = "", userId = "", menuId = "";
	/**
	 * Holds the starting intent's extras; onResume reassigns it before any load, and it is passed
	 * on to PaperQuestion after a successful payment.
	 */
	private Bundle bData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.common);
		setContentView(R.layout.activity_webview_normal);
		mContext = this;

		Utils.setStatusBarColor(
				WebViewActivity.this,
				new Res(mContext.getResources()).setNewColor(R.color.common_header,
						getResources().getColor(R.color.status_bar)));

		dbQuestionPaper = new ModelQuestionPaper(mContext);


		ImageView imgHome = findViewById(R.id.img_home);
		ImageView imgBack = findViewById(R.id.img_back);
		TextView tvHeader = findViewById(R.id.tvheaderTitle);
		tvHeader.setText("");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		imLoader = new ImageLoader(this);
		// A from extra supplies the title; without it the title comes from menu_title, and the
		// header stays blank when neither is present.
		if (getIntent().hasExtra("from")) {
			from = getIntent().getExtras().getString("from");
			tvHeader.setText(from);
			tvHeader.setTypeface(tvHeader.getTypeface(), Typeface.BOLD);
		} else {
			bData = getIntent().getExtras();
			if (getIntent().hasExtra("menu_title")) {
				tvHeader.setText(getIntent().getExtras().getString("menu_title"));
				tvHeader.setTypeface(tvHeader.getTypeface(), Typeface.BOLD);
			}
		}

		// Created without being shown so that onPageStarted can call isShowing on it before the
		// first page load.
		prDialog = new ProgressDialog(WebViewActivity.this);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// hiding keyboard
				try {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();

			}
		});
		webView = findViewById(R.id.webview);
		progressBar = findViewById(R.id.progressBar);

		// Back key presses step back through the WebView's history. Only key-down is handled, and
		// returning false when there is no history lets the activity handle back as usual.
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return false;
					}
					if(keyCode == KeyEvent.KEYCODE_BACK) {
						if (((WebView) view).canGoBack()) {
							((WebView) view).goBack();
							return true;
						}
					}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		new IntentFilter().addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// A page already loaded stays as the user left it: nothing is reloaded or posted again.
		if (webView.getUrl() != null) {
			return;
		}
		try {

			NetworkUtils.isConnectingToInternet(this);
			webView.clearView();
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setLoadWithOverviewMode(true);
			// The client holds this activity through a weak reference, which it uses only to
			// launch the email intent.
			webView.setWebViewClient(new MyWebViewClient(this));

			bData = getIntent().getExtras();

			if (getIntent().hasExtra("action")) {
				action = getIntent().getExtras().getString("action");
			}
			if (getIntent().hasExtra("url")) {
				openUrl = getIntent().getExtras().getString("url");
			}
			if (getIntent().hasExtra("userId")) {
				userId = getIntent().getExtras().getString("userId");
			}
			if (getIntent().hasExtra("paperId")) {
				paperId = getIntent().getExtras().getString("paperId");
			}
			if (getIntent().hasExtra("amount")) {
				amount = getIntent().getExtras().getString("amount");
			}
			if (getIntent().hasExtra("menuId")) {
				menuId = getIntent().getExtras().getString("menuId");
			}

			// Exactly one of three loads runs, chosen by the action extra compared without regard
			// to case.
			if (Utils.checkeInternetConnection(mContext)) {

				if (action.equalsIgnoreCase("pdf")) {
					// A pdf action whose url lacks .pdf loads nothing, so the view stays empty.
					if (openUrl.contains(".pdf"))
						webView.loadUrl("http://docs.google.com/gview?embedded=true&url="
								+ openUrl);
				} else if (action.equalsIgnoreCase("payment")) {
					// Each value is form-encoded as UTF-8 and sent as a POST body. For example,
					// userId 7, paperId 12 and amount 50 give
					// submitPayment=paperPayment&user_id=7&paper_id=12&amount=50.
					String postData = "submitPayment="
							+ URLEncoder.encode("paperPayment", "UTF-8")
							+ "&user_id="
							+ URLEncoder.encode(userId, "UTF-8")
							+ "&paper_id="
							+ URLEncoder.encode(paperId, "UTF-8")
							+ "&amount="
							+ URLEncoder.encode(amount, "UTF-8");
					Log.i("webview====>postData ", "postData" + postData);
					webView.postUrl("https://mpsc-portal.example/payment.php",
							postData.getBytes());
				} else {
					Log.i("@@@@@@", "" + openUrl);
					webView.loadUrl(openUrl);
				}
			} else {
				// Offline, no page is requested; the common dialog offers to connect, and a later
				// resume retries because the URL is still null.
				Utils.commonDialog(
						WebViewActivity.this,
						getResources().getString(R.string.app_name),
						getResources().getString(R.string.no_internet),
						"Connect", "", "connect to internet");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			position = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class MyWebViewClient extends WebViewClient {

		private final WeakReference<Activity> mActivityRef;

		public MyWebViewClient(Activity activity) {
			mActivityRef = new WeakReference<>(activity);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				// A dialog is created only when none is showing, so several loads started in a row
				// share one dialog. ProgressDialog.show returns a new instance, which replaces the
				// field.
				if (!prDialog.isShowing()) {
					prDialog = ProgressDialog.show(WebViewActivity.this, null,
							"Loading, Please wait...");
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			try {

				// Runs after every finished load; any exception from dismiss is caught so the
				// client carries on.
				prDialog.dismiss();
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing mailto: is turned into an email intent, and reload keeps the
			// current page in view after the hand-off.
			if (url.contains("mailto:")) {
				Activity activity = mActivityRef.get();
				if (activity != null) {
					MailTo mt = MailTo.parse(url);
					Intent i = newEmailIntent(activity, mt.getTo(),
							mt.getSubject(), mt.getBody(), mt.getCc());
					activity.startActivity(i);
					view.reload();
					return true;
				}
			} else if (!url.startsWith("success://") && !url.startsWith("fail://")) {
				view.loadUrl(url);
			}
			Log.i("webview====>url ", "call back url=" + url);

			if (url.contains("success")) {
				try {
					Log.i("@@@@@@@@@@@@@@@@", "after success===> " + url);
					String[] data = url.split("user_id=");
					String[] dataLast = data[1].split("&");
					String user_id = dataLast[0];
					String[] paperIddata = dataLast[1].split("paper_id=");
					String paperId = paperIddata[1];
					Log.i("webviewpaymentStatus ", "" + paperId);
					if (url.contains("success://mpsc-portal.example")) {
						// The status is stored with the intent's paperId, not the one parsed from
						// the URL, which is only logged.
						dbQuestionPaper.updatePaymentStatus(menuId,WebViewActivity.this.paperId,"1");
						paymentDialog(WebViewActivity.this,
								getResources().getString(R.string.app_name),
								getResources().getString(
										R.string.payment_success), "Ok", "", "paymentSuccess", bData);
						}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
			if (url.contains("fail://mpsc-portal.example")) {
				// A fail callback clears the stored status with an empty string, and the dialog
				// gets no extras because the fail path does not use them.
				dbQuestionPaper.updatePaymentStatus(menuId,paperId,"");
				paymentDialog(WebViewActivity.this,
					getResources().getString(R.string.app_name),
					getResources().getString(
							R.string.payment_failed), "Ok", "", "paymentFail", null);
			}



			// Returning true in every case means the WebView never loads a URL by itself; all
			// navigation goes through the explicit loadUrl above.
			return true;
		}

		private Intent newEmailIntent(Context context, String address,
									  String subject, String body, String cc) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
			intent.putExtra(Intent.EXTRA_TEXT, body);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			// A null cc leaves EXTRA_CC without an array, so no CC address is filled in.
			intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
			// The message/rfc822 type limits the chooser to apps that handle email messages.
			intent.setType("message/rfc822");
			return intent;
		}
	}

	public void paymentDialog(Activity activity, String Title, String Message,
						  String positiveBTN, String negativeBTN, final String action,
						  final Bundle bData) {

		mStore = new LocalStorage(activity.getApplicationContext());
		final Dialog dialog = new Dialog(activity);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.common_dialog);

		// for transparent background
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Not cancelable, so the back key and outside touches leave it open; only its buttons
		// close it.
		dialog.setCancelable(false);

		TextView lblTitle = dialog.findViewById(R.id.lbl_title);
		TextView lblMessage = dialog.findViewById(R.id.message);
		lblTitle.setText(Title);
		lblMessage.setText(Message);

		Button dialogButtonOK = dialog
				.findViewById(R.id.dialogButtonOK);
		Button dialogButtoncancel = dialog
				.findViewById(R.id.dialogButtoncancel);

		dialogButtonOK.setText(positiveBTN);
		dialogButtoncancel.setText(negativeBTN);
		// An empty label hides its button; both payment dialogs pass an empty negative label, so
		// only OK shows.
		if (positiveBTN.equals("")) {
			dialogButtonOK.setVisibility(View.GONE);
		}
		if (negativeBTN.equals("")) {
			dialogButtoncancel.setVisibility(View.GONE);
		}
		dialogButtoncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// paymentSuccess finishes this screen and opens PaperQuestion with the original
				// intent extras; paymentFail returns to HomeActivity; just close only dismisses.
				if (action.equalsIgnoreCase("paymentSuccess")) {
					try {
						finish();
						Intent i = new Intent(mContext,
								PaperQuestion.class);
						i.putExtras(bData);
						startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (action.equalsIgnoreCase("paymentFail")) {
					try {
						finish();
						Intent i = new Intent(WebViewActivity.this, HomeActivity.class);
						startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (action.equalsIgnoreCase("just close")) {

				}
				// Reached in every branch, so the dialog is dismissed after any navigation has
				// been started.
				dialog.dismiss();
			}
		});
		dialog.show();

	}
}
