/*
 * Stand-in for the Facebook SDK's WebDialog feed dialog. Facebook can't be reached from here: the
 * dialog shows the post with Share and Cancel; Share reports a post id made from the time, Cancel reports FacebookOperationCanceledException.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Extends AlertDialog, where the SDK's WebDialog extends Dialog and shows Facebook's feed page in
 * a WebView. Only the name and description params are shown here.
 */
public class WebDialog extends AlertDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private WebDialog(Context context) {
        super(context);
    }

    public static class FeedDialogBuilder {
        private final Context mContext;
        private final Session mSession;
        private final Bundle mParams;
        private OnCompleteListener mListener;

        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            mContext = context;
            mSession = session;
            mParams = params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            mListener = listener;
            return this;
        }

        public WebDialog build() {
            final WebDialog dialog = new WebDialog(mContext);
            dialog.setTitle("Share on Facebook");
            dialog.setMessage(mParams.getString("name") + "\n" + mParams.getString("description"));
            dialog.setCancelable(false);
            dialog.setButton(BUTTON_POSITIVE, "Share", new OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (mSession == null) {
                        complete(new Bundle(), new FacebookException("No open session"));
                        return;
                    }
                    Bundle values = new Bundle();
                    values.putString("post_id", Long.toString(System.currentTimeMillis()));
                    complete(values, null);
                }
            });
            dialog.setButton(BUTTON_NEGATIVE, "Cancel", new OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    complete(new Bundle(), new FacebookOperationCanceledException("Cancelled"));
                }
            });
            return dialog;
        }

        private void complete(Bundle values, FacebookException error) {
            if (mListener != null) {
                mListener.onComplete(values, error);
            }
        }
    }
}
