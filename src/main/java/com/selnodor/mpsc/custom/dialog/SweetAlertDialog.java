/*
 * Builds a one-button alert on the shared common_dialog layout. The constructor inflates the
 * layout, hides the cancel button and makes OK dismiss the dialog. The two setters fill the title
 * and message and return the dialog, so they can be chained before show().
 */
package com.selnodor.mpsc.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selnodor.mpsc.R;

/**
 * Alert dialog with a title, a message and an OK button, drawn with the app's common_dialog
 * layout.
 */
public class SweetAlertDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mContent;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        // The no-title feature has to be requested before setContentView adds content, or Android
        // throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTitle = findViewById(R.id.lbl_title);
        mContent = findViewById(R.id.message);
        // The shared layout also carries a cancel button; here it is removed so only OK is left.
        findViewById(R.id.dialogButtoncancel).setVisibility(View.GONE);
        Button ok = findViewById(R.id.dialogButtonOK);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitle.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContent.setText(text);
        return this;
    }
}
