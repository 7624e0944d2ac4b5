/*
 * DialogFragment that inflates shiba_no_internet_dialog and adds no buttons or listeners of its
 * own. The screen showing it may pass itself through setContext, and that context is used only to
 * log the screen's class name.
 */
package com.fenrevel.couldmining.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.fenrevel.couldmining.R;

/**
 * Shown by a screen while the device is offline; the screen dismisses it when the connection is back.
 */
public class Shiba_NoInternetDialogFragment extends DialogFragment {
    private static final String TAG = "Shiba_NoInternetDialog";
    /**
     * Cleared in onDetach, so the fragment stops referencing the screen once it is detached.
     */
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs null when setContext was not called before the view is created.
        Log.i(TAG, "onCreateView: shown by : " + (context != null ? context.getClass().getSimpleName() : null));
        return inflater.inflate(R.layout.shiba_no_internet_dialog, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }
}
