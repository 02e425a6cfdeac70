/*
 * Hosts a two-bar download progress dialog inside a support fragment. Callers set the title,
 * message, buttons, maxima and formats in fields before showing. onCreateDialog inflates the
 * layout, applies those fields to a new AlertDialog and keeps it in mAlertDialog. Afterwards,
 * title, message and cancel-listener changes go straight to that dialog. Progress values are
 * always stored but drawn only while the dialog is showing, and progressUpdate formats the stored
 * progress and maxima into the number and percent labels.
 */
package com.selvero.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvero.widget.R;

import java.text.NumberFormat;

public class DownloadAllDialog extends DialogFragment {
    private DialogInterface.OnClickListener negativeButton;
    private String negativeButtonText;
    private String positiveButtonText;
    private DialogInterface.OnClickListener positiveButton;
    private String neutralButtonText;
    private DialogInterface.OnClickListener neutralButton;
    private DialogInterface.OnCancelListener onCancel;

    private ProgressBar currentProgressBar;
    private ProgressBar totalProgressBar;
    private TextView currentProgressNumber;
    private TextView currentProgressPercent;
    private TextView totalProgressNumber;
    private TextView totalProgressPercent;
    private String mCurrentProgressNumberFormat;
    private String mTotalProgressNumberFormat;
    private CharSequence mDialogMessage;
    private String mDialogTitle;
    private int totalProgressMax;
    private int currentProgressMax;
    private int currentProgress;
    private int totalProgress;
    private NumberFormat mProgressPercentFormat;
    private AlertDialog mAlertDialog;

    public DownloadAllDialog() {
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
        // %1d and %2d set minimum widths, not argument positions, so 512 of 2048 shows as
        // "512/2048 kB".
        mCurrentProgressNumberFormat = "%1d/%2d kB";
        mTotalProgressNumberFormat = "%1d/%2d";
    }

    public void setCurrentProgressMax(int currentProgressMax) {
        this.currentProgressMax = currentProgressMax;
        if (currentProgressBar != null) 
            currentProgressBar.setMax(currentProgressMax);
    }

    public void setTotalProgressMax(int totalProgressMax) {
        this.totalProgressMax = totalProgressMax;
        if (totalProgressBar != null) 
            totalProgressBar.setMax(totalProgressMax);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_download_all, null);
        currentProgressBar = (ProgressBar) view.findViewById(R.id.progress_current);
        currentProgressNumber = (TextView) view.findViewById(R.id.progress_number_current);
        currentProgressPercent = (TextView) view.findViewById(R.id.progress_percent_current);
        // Applies any maximum that was set before the views existed.
        currentProgressBar.setMax(currentProgressMax);

        totalProgressBar = (ProgressBar) view.findViewById(R.id.progress_total);
        totalProgressNumber = (TextView) view.findViewById(R.id.progress_number_total);
        totalProgressPercent = (TextView) view.findViewById(R.id.progress_percent_total);
        totalProgressBar.setMax(totalProgressMax);

        builder.setView(view);

        // Title and message stored before creation are read here; later setTitle or setMessage
        // calls go to the dialog and skip these fields.
        builder.setTitle(mDialogTitle);
        builder.setMessage(mDialogMessage);
        builder.setCancelable(false);
        // The fragment applies its own cancelable flag to the dialog once it is shown.
        setCancelable(false);
        mAlertDialog = builder.create();
        mAlertDialog.setOnCancelListener(onCancel);
        // A button is added only when it has a listener, so a text passed with a null listener
        // shows no button. Buttons set after this point only change the fields and do not reach
        // this dialog.
        if (positiveButton != null)
            mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButton);
        if (negativeButton != null)
            mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButton);
        if (neutralButton != null)
            mAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButton);
        // Kept so that the setters can tell whether the dialog exists and is showing.
        return mAlertDialog;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener onClick) {
        negativeButtonText = text;
        negativeButton = onClick;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancel) {
        this.onCancel = onCancel;
        // Once the dialog exists, the new listener is also attached to it directly.
        if (mAlertDialog != null)
            mAlertDialog.setOnCancelListener(onCancel);
    }

    /** The fragment listens for the dialog's cancel itself, so it hands the cancel on. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancel != null)
            onCancel.onCancel(dialog);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener onClick) {
        positiveButtonText = text;
        positiveButton = onClick;
    }

    public void setNeutralButton(String text, DialogInterface.OnClickListener onClick) {
        neutralButtonText = text;
        neutralButton = onClick;
    }

    /**
     * The value is stored either way so that the next progressUpdate shows it, but the bar moves
     * only while the dialog is showing, when its views are known to exist.
     */
    public void setCurrentProgress(int value) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            currentProgressBar.setProgress(value);
            currentProgress = value;
            progressUpdate();
        } else {
            currentProgress = value;
        }
    }

    public void setTotalProgress(int value) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            totalProgressBar.setProgress(value);
            totalProgress = value;
            progressUpdate();
        } else {
            totalProgress = value;
        }
    }



    public void setCurrentProgressNumberFormat(String format) {
        mCurrentProgressNumberFormat = format;
    }

    public void setTotalProgressNumberFormat(String format) {
        mTotalProgressNumberFormat = format;
    }

    /**
     * This method needs the views from onCreateDialog, which the showing check in the progress
     * setters ensures. Example: current 512 of 2048 gives 0.25, shown as 25%, and total 3 of 8
     * gives 0.375, shown as 38%. A zero maximum makes the double division yield NaN or infinity
     * instead of throwing.
     */
    private void progressUpdate() {
        totalProgressNumber.setText(String.format(mTotalProgressNumberFormat, totalProgress, totalProgressMax));
        currentProgressNumber.setText(String.format(mCurrentProgressNumberFormat, currentProgress, currentProgressMax));
        double percent = (double) totalProgress / (double) totalProgressMax;
        totalProgressPercent.setText(mProgressPercentFormat.format(percent));
        percent = (double) currentProgress / (double) currentProgressMax;
        currentProgressPercent.setText(mProgressPercentFormat.format(percent));
    }


    /**
     * Before creation the title is kept for onCreateDialog; afterwards it changes the live dialog
     * and the field keeps its old value.
     */
    public void setTitle(String title) {
        if (mAlertDialog != null)
            mAlertDialog.setTitle(title);
        else
            mDialogTitle = title;
    }

    public void setMessage(String message) {
        if (mAlertDialog != null)
            mAlertDialog.setMessage(message);
        else
            mDialogMessage = message;
    }

    /**
     * Closes the dialog directly if it is visible, then lets the fragment remove itself.
     */
    @Override
    public void dismiss() {
        if(mAlertDialog != null && mAlertDialog.isShowing())
            mAlertDialog.dismiss();
        super.dismiss();
    }

}
