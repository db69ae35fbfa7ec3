/*
 * Wraps an indeterminate spinner ProgressDialog in a DialogFragment that the user cannot cancel.
 * getInstance stores the message, and onCreateDialog builds the dialog from it with a Holo Light
 * theme.
 */
package com.selnodor.mpsc.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;

public class XProgressDialog extends DialogFragment
{
    private String msg;
    
    public static XProgressDialog getInstance(String msg)
    {
        XProgressDialog dialog = new XProgressDialog();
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
        // Cancelability is set on the fragment before the base onCreate runs, so back presses and
        // outside touches do not dismiss the spinner.
        setCancelable(false);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ProgressDialog dlg = new ProgressDialog(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light));
        dlg.setMessage(msg);
        dlg.setIndeterminate(true);
        dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dlg;
    }
    public void setMessage(String msg)
    {
        this.msg = msg;
    }
}
