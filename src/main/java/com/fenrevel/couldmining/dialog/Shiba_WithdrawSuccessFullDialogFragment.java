/*
 * Shows a full-screen success dialog with a card and a confetti burst, and sends the user back to
 * the main activity when either button is tapped. onCreateView inflates the layout and keeps
 * references to the card, both buttons and the confetti view. onViewCreated then wires the clicks,
 * schedules the card's zoom for after the first layout pass, and starts confetti 100 ms later.
 * onActivityCreated styles the dialog window once it exists. onDestroyView nulls the view fields,
 * and the delayed confetti task checks that state before it runs.
 */
package com.fenrevel.couldmining.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenrevel.couldmining.R;
import com.fenrevel.couldmining.activity.Shiba_MainActivity;
import com.fenrevel.couldmining.session.Shiba_AppUtils;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.emitters.StreamEmitter;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class Shiba_WithdrawSuccessFullDialogFragment extends DialogFragment implements View.OnClickListener {

    public static String TAG = "Shiba_WithdrawSuccessFullDialogFragment";

    private CardView btnOk;
    /**
     * Public and nulled in releaseViewMemory, so any code reading it after the view is destroyed
     * must handle null.
     */
    public CardView layContainer;
    private ImageView btnClose;
    /**
     * The delayed confetti task reads this field when it runs rather than capturing the view, so a
     * view torn down before then is seen as null.
     */
    public KonfettiView konfettiView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        View v = inflater.inflate(R.layout.shiba_withdraw_successfull_dialog, container, false);
        btnOk = v.findViewById(R.id.btnOk);
        layContainer = v.findViewById(R.id.layContainer);
        btnClose = v.findViewById(R.id.btnClose);
        konfettiView = v.findViewById(R.id.viewKonfetti);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnOk.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        if (layContainer != null) {
            if (layContainer.getViewTreeObserver() != null) {
                // The zoom waits for a layout pass so the card has its measured size before it
                // scales. The listener removes itself, so the zoom plays once.
                layContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Float.MAX_VALUE for both pivots is YoYo's centre-pivot marker, so the
                        // card grows from its middle over 500 ms, starting at once and playing one
                        // time.
                        YoYo.with(Techniques.ZoomIn)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .duration(500)
                                .delay(0)
                                .repeat(0)
                                .playOn(layContainer);
                    }
                });
            }
        }

        if (konfettiView != null) {
            // The 100 ms delay gives the konfetti view time to be measured, so getWidth() is
            // non-zero when the emitter span is set. Handler() posts to the looper of the thread
            // calling onViewCreated. A view destroyed by then has no konfetti to start.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (konfettiView == null) {
                        return;
                    }
                    // Clearing earlier particle systems first keeps a second run from stacking a
                    // new stream on an old one.
                    konfettiView.reset();
                    // Particles spawn along a strip 50 px above the top edge, reaching 50 px past
                    // each side. For a width of 1080 that is x from -50 to 1130 at y -50. They fly
                    // in any direction from 0 to 359 degrees, live 1500 ms and fade out. streamFor
                    // emits 150 per second with no end, so the stream runs until reset or until
                    // the view goes away.
                    konfettiView.build()
                            .addColors(getResources().getColor(R.color.color_1),
                                    getResources().getColor(R.color.color_2),
                                    getResources().getColor(R.color.color_3),
                                    getResources().getColor(R.color.color_4))
                            .setDirection(0.0, 359.0)
                            .setSpeed(1f, 5f)
                            .setFadeOutEnabled(true)
                            .setTimeToLive(1500L)
                            .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                            .addSizes(new Size(10, 5f))
                            .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                            .streamFor(150, StreamEmitter.INDEFINITE);
                }
            }, 100L);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Log.i(TAG, "show: ");
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Throwable e) {
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The window only exists once the dialog is built, which is why styling happens here
            // and not in onCreateView. It gets the PurchaseDialogAnimation style, a background
            // drawn from the black_70_per colour, and FLAG_FULLSCREEN cleared so the status bar
            // stays visible.
            if (getDialog() != null && getDialog().getWindow() != null && Shiba_AppUtils.isValidContext(getActivity())) {
                getDialog().getWindow().getAttributes().windowAnimations = R.style.PurchaseDialogAnimation;
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.black_70_per)));
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }
        } catch (Throwable e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Close and OK fall through to one shared action.
        switch (v.getId()) {

            case R.id.btnClose:
            case R.id.btnOk:
                try {
                    // Acting only while the dialog is showing makes a second tap after dismissal
                    // do nothing.
                    if (getDialog() != null && getDialog().isShowing()) {
                        Intent mainIntent = new Intent(getActivity(), Shiba_MainActivity.class);
                        // With NEW_TASK and CLEAR_TOP, a main activity already in the task has the
                        // activities above it finished and receives this intent. The extra
                        // showDialog = 1 is passed along for it to read.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.putExtra("showDialog",1);
                        startActivity(mainIntent);
                        getDialog().dismiss();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                break;

        }
    }

    @SuppressWarnings("unused")
    private void showRateusDialog() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView: ");
        // References are dropped after super so the framework finishes its own teardown with the
        // views intact.
        releaseViewMemory();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: ");
        clearAllMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach: ");
        clearAllMemory();
    }


    /**
     * Unhooks both click listeners and nulls every view field. The konfettiView null check in the
     * delayed task depends on this, and it makes an early return there.
     */
    private void releaseViewMemory() {


        if (btnClose != null) {
            btnClose.setOnClickListener(null);
            btnClose = null;
        }

        if (btnOk != null) {
            btnOk.setOnClickListener(null);
            btnOk = null;
        }

        if (konfettiView != null) {
            konfettiView = null;
        }

        if (layContainer != null) {
            layContainer = null;
        }
    }

    private void clearAllMemory() {

        if (TAG != null) {
            TAG = null;
        }

    }
}
