/*
 * Shows a full-screen dialog with no title bar, offering a message, a header, up to two confirm
 * buttons and a close button. It is configured through setters that must be called before the view
 * is created, because the fields are read only once, in onViewCreated. There, RoboGuice injects
 * the views, initData shows or hides each view based on the fields, and setListeners wires the
 * clicks. A confirm click dismisses the dialog and then calls the matching onActionDialog method.
 * Every dismissal, including one after a confirm, also leads to the callback's onDismiss.
 */
package pl.ralmevia.happen.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.ralmevia.happen.R;

import roboguice.RoboGuice;
import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class SelectDialogFragment extends RoboDialogFragment{

    @InjectView(R.id.txtvInfoMessage) TextView mTxtvInfoMessage;
    @InjectView(R.id.txtvConfirmDialog) TextView mTxtvConfim;
    @InjectView(R.id.txtvConfirmDialog2) TextView mTxtvConfim2;
    @InjectView(R.id.txtvCloseDialog) TextView mTxtvClose;
    @InjectView(R.id.txtvInfoHeader) TextView mTxtvInfoHeader;
    @InjectView(R.id.rlRoot) RelativeLayout mRlRoot;

    private String          mHeader;
    private String          mMessage;
    /**
     * The close label is shown by default with the layout's own text, and setting it to null hides
     * it. The first confirm reads "OK" unless set to null, which hides it. The second confirm
     * stays hidden until a label is set.
     */
    private String          mClose = "";
    private String          mConfirm = "OK";
    private String          mConfirmSecond = null;
    private onActionDialog  mOnActionDialog;

    public void setmOnActionDialog(onActionDialog mOnActionDialog) {
        this.mOnActionDialog = mOnActionDialog;
    }

    public void setHeaderText(String header) {
        mHeader = header;
    }

    public void setMessageText(String message) {
        mMessage = message;
    }

    public void setCloseText(String button) {
        mClose = button;
    }

    public void setConfirm(String mConfirm) {
        this.mConfirm = mConfirm;
    }

    public void setmConfirmSecond(String mConfirmSecond) {
        this.mConfirmSecond = mConfirmSecond;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // make transparent background
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout draw.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The injected views are null until this runs, so initData and setListeners must come
        // after it.
        RoboGuice.getInjector(getActivity()).injectViewMembers(this);

        initData();
        setListeners();

    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is stretched to fill the screen here, in onStart. getDialog is null when the
        // fragment is not shown as a dialog, hence the check.
        if (getDialog() != null)
            getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_info, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // This runs on every dismissal, whether from close, a root tap or a confirm click.
        if (mOnActionDialog != null)
            mOnActionDialog.onDismiss();
    }

    private void initData() {
        // A null or empty message hides the message view.
        if (mMessage != null && !mMessage.isEmpty())
            mTxtvInfoMessage.setText(mMessage);
        else
            mTxtvInfoMessage.setVisibility(View.GONE);

        if (mConfirm != null)
            mTxtvConfim.setText(mConfirm);
        else
            mTxtvConfim.setVisibility(View.GONE);

        // Visibility is set in both branches, so the second button depends only on mConfirmSecond.
        if (mConfirmSecond != null) {
            mTxtvConfim2.setText(mConfirmSecond);
            mTxtvConfim2.setVisibility(View.VISIBLE);
        }else
            mTxtvConfim2.setVisibility(View.GONE);



        // A header is shown only when one is set.
        if (mHeader != null && !mHeader.isEmpty()) {
            mTxtvInfoHeader.setText(mHeader);
            mTxtvInfoHeader.setVisibility(View.VISIBLE);
        }

        // An empty label keeps the layout's own close label.
        if (mClose == null)
            mTxtvClose.setVisibility(View.GONE);
        else if (!mClose.isEmpty())
            mTxtvClose.setText(mClose);

    }

    private void setListeners() {
        mTxtvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        mTxtvConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the confirm buttons do nothing at all, and the dialog
                // stays open.
                if (mOnActionDialog != null) {
                    // dismiss is called before the callback, so onConfirm runs while the dialog is
                    // closing and onDismiss will follow.
                    dismiss();
                    mOnActionDialog.onConfirm();
                }
            }
        });
        mTxtvConfim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionDialog != null) {
                    dismiss();
                    mOnActionDialog.onConfirmSecond();
                }
            }
        });
        // A tap on the root that no child view handles dismisses the dialog without confirming.
        mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * onConfirm and onConfirmSecond answer the two confirm buttons; onDismiss answers any
     * dismissal.
     */
    public interface onActionDialog {
        void onDismiss();
        void onConfirm();
        void onConfirmSecond();
    }
}
