/*
 * Follows the same pattern as the non-cancelable spinner dialog. getInstance stores the message,
 * onCreateDialog builds an indeterminate ProgressDialog from it, and the user may dismiss it.
 */
package com.selnodor.mpsc.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.selnodor.mpsc.R;

/**
 * Cancelable progress dialog using the app's MyTheme style.
 */
public class XProgressDialog2 extends DialogFragment
{
    private String msg;
    
    public static XProgressDialog2 getInstance(String msg)
    {
        XProgressDialog2 dialog = new XProgressDialog2();
        dialog.setData(msg);
        return dialog;
    }
    
    private void setData(String msg)
    {
        this.msg = msg;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setCancelable(true);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The style resource is passed straight to the dialog as its theme instead of wrapping the
        // context.
        ProgressDialog dlg = new ProgressDialog(getActivity(),R.style.MyTheme);
        dlg.setMessage(msg);
        dlg.setIndeterminate(true);
        dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dlg;
    }
    
    /**
     * Only replaces the stored text. A dialog that is already built keeps its message until
     * onCreateDialog runs again.
     */
    public void setMessage(String msg)
    {
        this.msg = msg;
    }
}
