/*
 * Shows a one-off alert with the given message and an OK button that just closes it; the title is
 * set only when one is given.
 */
package com.selvero.util;

import android.app.AlertDialog;
import android.content.Context;

import com.selvero.widget.R;

public class DialogUtils {

    public static void showAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null);
        if(title != null)
            alertDialog.setTitle(title);
        alertDialog.show();
    }
}
