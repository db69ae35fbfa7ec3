/*
 * Builds a Holo Light alert dialog that shows a title and a message, with one button that reports
 * back through an optional listener. A caller gets an instance from getInstance, may attach a
 * listener, then shows it. onCreateDialog reads the stored fields to choose the buttons, and ASK
 * dialogs add a No button and relabel the reporting button Yes.
 */
package com.selnodor.mpsc.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;

public class XPMessageDialog extends DialogFragment implements DialogInterface.OnClickListener
{
    public static enum DIALOG_TYPE
    {
        SUCCESS, INFORMATION, WARNING, ERROR, ASK
    };
    
    private String title;
    private String message;
    private DIALOG_TYPE mDialogType;
    private XPDialogListener listener;
    
    public static XPMessageDialog getInstance(DIALOG_TYPE type, String title, String message)
    {
        XPMessageDialog dialog = new XPMessageDialog();
        dialog.setData(type, title, message);
        return dialog;
    }
    private void setData(DIALOG_TYPE type, String title, String message)
    {
        this.title = title;
        this.message = message;
        this.mDialogType = type;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light));
        
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton("Ok", this);
        
        // Only ASK changes the buttons. The other four types keep the single Ok button.
        if(mDialogType == DIALOG_TYPE.SUCCESS)
        {
            
        }
        else if(mDialogType == DIALOG_TYPE.INFORMATION)
        {
            
        }
        else if(mDialogType == DIALOG_TYPE.WARNING)
        {
            
        }
        else if(mDialogType == DIALOG_TYPE.ERROR)
        {
            
        }
        else if(mDialogType == DIALOG_TYPE.ASK)
        {
            builder.setNegativeButton("No", null);
            // Setting the neutral button again replaces Ok with Yes, so a question shows No and
            // Yes. No has no listener and just closes the dialog.
            builder.setNeutralButton("Yes", this);
        }
        
        
        return builder.create();
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only the neutral button is wired to this method, so a call here means Ok or Yes was
        // pressed. The listener may be absent, and the dialog closes either way.
        if(listener != null)
        {
            listener.onNeutralClick();
        }
        dismiss();
    }
    
    public void setXPDialogListener(XPDialogListener listener)
    {
        this.listener = listener;
    }
    
    public interface XPDialogListener
    {
        public void onNeutralClick();
    }
    
}
