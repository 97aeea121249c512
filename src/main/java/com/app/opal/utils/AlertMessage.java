package com.app.opal.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dialog helpers shared by the screens. Every dialog is shown on the activity passed in, so it must
 * be called on the UI thread.
 */
public class AlertMessage {

    /**
     * Shows the message with one OK button that only dismisses the dialog; the screen stays open.
     * The flag says whether the back key may also dismiss it.
     */
    public static void showAlert(Activity activity, String title, String message, boolean isCancelable) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(isCancelable);

        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // cancel() runs any cancel listener before dismissing. None is set here, so it
                // only closes the dialog.
                dialog.cancel();
            }
        });
        alertDialogBuilder.create().show();
    }

    public static void showAlert(Activity activity, String title, int messageResId, boolean isCancelable) {
        // The id must name a string resource; getString throws Resources.NotFoundException
        // otherwise.
        showAlert(activity, title, activity.getString(messageResId), isCancelable);
    }

    /**
     * Asks before leaving the screen: Yes finishes the activity, No only dismisses the dialog.
     */
    public static void showAlertForExit(final Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(Constants.EXIT_ALERT);
        alertDialogBuilder.setMessage(Constants.EXIT_MESSAGE);
        // The back key closes the dialog just as No does.
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The dialog is closed first so it does not outlive the window of the finishing
                // activity.
                dialog.cancel();
                activity.finish();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.create().show();
    }

}
