/*
 * Builds the confirmation dialog for a download ad and passes the button taps on to the caller's
 * listener; the caller shows the dialog.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

public class UnionSDKDialog {

    /**
     * Each button tap calls one of these, and AlertDialog then dismisses the dialog.
     */
    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }

    /**
     * Builds, unshown, the dialog that asks before a download ad's app is downloaded. It is built
     * on the current activity when there is one, as a dialog on the application context can't
     * show; the buttons close it.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // The context passed in is used only when no activity is current, for example before any
        // activity is created or after the current one is destroyed.
        Context dialogContext = activity != null ? activity : context;
        // A null adInfo or appName puts an empty name into the message rather than the text null.
        String appName = adInfo != null && adInfo.appName != null ? adInfo.appName : "";
        return new AlertDialog.Builder(dialogContext)
                .setMessage(dialogContext.getString(R.string.download_sure_message, appName))
                .setNegativeButton(R.string.download_sure_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // listener must be non-null by the time a button is tapped.
                        listener.onCancel();
                    }
                })
                .setPositiveButton(R.string.download_sure_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDownload();
                    }
                })
                .create();
    }
}
