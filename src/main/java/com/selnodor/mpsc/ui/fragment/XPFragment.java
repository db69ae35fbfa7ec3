package com.selnodor.mpsc.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.EditText;
import android.widget.Toast;

import com.selnodor.mpsc.utils.LocalStorage;
import com.selnodor.mpsc.utils.Utils;

import java.lang.reflect.Field;

/**
 * <h1>XPFragment</h1>
 * <h4>App base fragment containing common things required that to be stored, retrieve, etc.</h4>
 */

public class XPFragment extends Fragment
{
    /**
     * Created in onCreate, so it is null until the fragment has been created.
     */
    public LocalStorage mStore;
    /**
     * Holds only the last dialog opened by showProgressDialog; opening another replaces the
     * reference, so hideProgressDialog dismisses only the newest one.
     */
    public DialogFragment mDlg;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mStore = new LocalStorage(getActivity());

        
    }

    /**
     * Starts analytics tracking for this screen.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        Utils.startAnalytics(getActivity());
    }

    /**
     * Stops analytics tracking and requests a garbage collection.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        Utils.stopAnalytics(getActivity());
        System.gc();
    }

    /**
     * This func. is used for setting main or parent framelayout.
     * This func. check whether fragment is alreqady inflated or not.
     * If it is already inflated then no need to re-inflate fragment.
     * @param fragCont is parent framelayout on which child fragments has been inflated.
     * @param frag is child fragment of parent framelayout.
     */
    protected void changeFragment(int fragCont, Fragment frag)
    {
        // The class name is the back stack key, so two instances of one fragment class share one
        // entry name.
        String backStateName = frag.getClass().getName();           
        FragmentTransaction tr = getChildFragmentManager().beginTransaction();
        // If an entry with this name is already on the child stack, popping back to it shows that
        // existing fragment and the new instance is not added.
        if(!getChildFragmentManager().popBackStackImmediate(backStateName, 0))
        {
            tr.replace(fragCont, frag);
            tr.addToBackStack(backStateName);
        }       
        tr.commit();        
    }

    /**
     * Func. for showing a fragment in a container through the given fragment manager,
     * reusing it from that manager's back stack when it is already there.
     */
    protected void changeFragment(android.support.v4.app.FragmentManager fragmentManager, int fragCont, Fragment frag)
    {
        FragmentTransaction tr = fragmentManager.beginTransaction();
        String backStateName = frag.getClass().getName();
        boolean fragmentPopped = false;
        try
        {
            // The pop runs on the manager the transaction uses.
            fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0);
        }
        catch(Exception e)
        {
            // Any failure in the pop, such as one during state saving, falls back to a plain
            // replace.
            fragmentPopped = false;
        }
        if(!fragmentPopped)
        {
            tr.replace(fragCont, frag);
            tr.addToBackStack(backStateName);
        }
        tr.commit();
    }

    /**
     * Same as changeFragment, but also removes the given fragment in the same transaction.
     */
    protected void changeFragmentWithStack(android.support.v4.app.FragmentManager fragmentManager, int fragCont, Fragment frag, Fragment decidedFragment)
    {
        FragmentTransaction tr = fragmentManager.beginTransaction();
        String backStateName = frag.getClass().getName();
        boolean fragmentPopped = false;
        try
        {
            fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0);
        }
        catch(Exception e)
        {
            fragmentPopped = false;
        }
        if(!fragmentPopped)
        {
            tr.replace(fragCont, frag);
        }
        tr.addToBackStack(backStateName);
        // The removal commits in the same transaction as the replace and back stack entry, so
        // pressing back restores decidedFragment too.
        tr.remove(decidedFragment);
        tr.commit();
    }


    /**
     * Func. for removing specific fragment that is currently added.
     */
    protected void removeFragment(android.support.v4.app.FragmentManager fm, Fragment frag)
    {
        if(frag != null && fm != null)
        {
            FragmentTransaction tr = fm.beginTransaction();           
            tr.remove(frag);
            tr.commit();
            // The transition is set after commit.
            tr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        }       
    }

    public void clearFragmentBackStack()
    {            
        // A null name with the inclusive flag pops every entry on the child stack.
        getChildFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);       
    }

    public void clearBackStack()
    {
        android.support.v4.app.FragmentManager manager = getChildFragmentManager();
        // Pops the entry at index 1 and everything above it, so only the first entry stays; with
        // one or no entries nothing happens.
        if(manager.getBackStackEntryCount() > 1)
        {
            android.support.v4.app.FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(1);        
            manager.popBackStack(first.getId(), android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Reset the child fragment manager so a re-attached fragment gets a fresh one
        try
        {
            // Reflection on a private support library field; a missing or renamed field throws at
            // detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        }
        catch(NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
        catch(IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }


    public void justToast(String msg)
    {
        try
        {
            // Errors such as a null activity after detach are logged instead of thrown.
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getEdtString(EditText edt)
    {
        // Leading and trailing spaces are dropped, so input of only spaces gives an empty string.
        return edt.getText().toString().trim();
    }

    public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String message, XPMessageDialog.XPDialogListener listener)
    {
        XPMessageDialog msgDlg = XPMessageDialog.getInstance(type, title, message);
        msgDlg.setXPDialogListener(listener);
        msgDlg.show(getFragmentManager(), "SHOW_MESSAGE");
    }
    public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String message)
    {
        XPMessageDialog msgDlg = XPMessageDialog.getInstance(type, title, message);
        msgDlg.show(getFragmentManager(), "SHOW_MESSAGE");
    }

    public void showProgressDialog(String msg)
    {
        mDlg = XProgressDialog.getInstance(msg);
        mDlg.setCancelable(false);
        mDlg.show(getFragmentManager(), "PROGRESS_D");
    }

    public void showCancelableProgressDialog(String msg)
    {
        mDlg = XProgressDialog2.getInstance(msg);
        mDlg.setCancelable(true);
        mDlg.show(getFragmentManager(), "PROGRESS_D");
    }

    public void hideProgressDialog()
    {
        if(mDlg != null)
        {
            mDlg.dismiss();
        }
    }
}
