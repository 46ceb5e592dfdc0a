/*
 * Keeps at most one progress dialog in a process-wide singleton. showProgressDialog only updates
 * the message when the same context asks while its dialog is showing. Otherwise it dismisses the
 * old dialog and opens a new one on the given context. dismiss clears both references.
 */
package com.ds.cancer.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载进度框
 */
public class DialogHelper {

    private static final DialogHelper INSTANCE = new DialogHelper();

    private ProgressDialog mDialog;
    /**
     * The context whose dialog may be reused. It is cleared together with the dialog in dismiss.
     */
    private Context mContext;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    public void showProgressDialog(Context context, int messageResId) {
        showProgressDialog(context, context.getString(messageResId));
    }

    public void showProgressDialog(Context context, String message) {
        // The context is compared by identity. A dialog for another screen, or one already hidden,
        // is replaced rather than updated.
        if (mDialog != null && mDialog.isShowing() && mContext == context) {
            mDialog.setMessage(message);
            return;
        }
        dismiss();
        mDialog = new ProgressDialog(context);
        mContext = context;
        mDialog.setMessage(message);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog == null) {
            return;
        }
        try {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // 所属界面已销毁
        }
        // Cleared even when dismissing threw, so the next show starts fresh.
        mDialog = null;
        mContext = null;
    }
}
