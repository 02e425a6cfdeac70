/*
 * Shows a dialog with two progress bars, one for the current item and one for the overall count,
 * each with a number label and a percent label. Setters keep the maxima and formats in fields so
 * that onCreate can apply them to views inflated later. Progress setters move the bars only while
 * the dialog is showing. Every change goes through progressUpdate, which posts one message to a
 * handler that rereads both bars and rewrites all four labels.
 */
package com.selvero.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvero.widget.R;

import java.text.NumberFormat;

public class DoubleProgressDialog extends AlertDialog {

    public final static int STYLE_SPINNER = 0;

    public final static int STYLE_HORIZONTAL = 1;

    private String mProgressNumberFormat;
    private NumberFormat mProgressPercentFormat;
    private ProgressBar totalProgressBar;
    private ProgressBar currentProgressBar;
    private Handler mViewUpdateHandler;
    private TextView currentProgressNumber;
    private TextView currentProgressPercent;
    private TextView totalProgressNumber;
    private TextView totalProgressPercent;
    private Context mContext;
    private String mCurrentProgressNumberFormat;
    private String mTotalProgressNumberFormat;
    private int totalProgressMax;
    private int currentProgressMax;

    /**
     * Creates a dialog with a current and a total progress bar.
     *
     * @param context the parent context
     */
    public DoubleProgressDialog(Context context) {
        super(context);
        mContext = context;
        // %1d and %2d are minimum widths, not argument positions, so 300 of 1200 renders as
        // "300/1200 kb".
        mCurrentProgressNumberFormat = "%1d/%2d kb";
        mTotalProgressNumberFormat = "%1d/%2d";
        // Percent text follows the default locale, and with no fraction digits 0.256 shows as 26%.
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;

        // The handler is created here and not in the constructor, so progressUpdate posts nothing
        // before onCreate runs; it binds to the looper of the calling thread.
        mViewUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Values are read from the bars when the message is handled, so one pending
                // message is enough to show the result of several setter calls.
                int currentProgress = currentProgressBar.getProgress();
                int totalProgress = totalProgressBar.getProgress();
                int currentMax = currentProgressBar.getMax();
                int totalMax = totalProgressBar.getMax();

                // Update numerical and percent
                if (mProgressNumberFormat != null) {
                    String format = mProgressNumberFormat;
                    currentProgressNumber.setText(String.format(format, currentProgress, currentMax));
                    totalProgressNumber.setText(String.format(format, totalProgress, totalMax));
                } else {
                    currentProgressNumber.setText("");
                    totalProgressNumber.setText("");
                }
                // With the default non-null percent format, this block replaces the number texts
                // written above, so the per-bar formats and the stored maxima decide what is
                // shown.
                if (mProgressPercentFormat != null) {
                    double percent = (double) currentProgress / (double) totalMax;
                    totalProgressNumber.setText(String.format(mTotalProgressNumberFormat, totalProgress, totalProgressMax));
                    currentProgressNumber.setText(String.format(mCurrentProgressNumberFormat, currentProgress, currentProgressMax));
                    // Example: total 3 of a max of 8 gives 0.375, shown as 38%. A zero maximum
                    // makes the double division yield NaN or infinity rather than throw.
                    percent = (double) totalProgress / totalProgressMax;
                    totalProgressPercent.setText(mProgressPercentFormat.format(percent));
                    percent = (double) currentProgress / currentProgressMax;
                    currentProgressPercent.setText(mProgressPercentFormat.format(percent));
                } else {
                    currentProgressPercent.setText("");
                    totalProgressPercent.setText("");
                }
            }
        };

        view = inflater.inflate(R.layout.dialog_download_all, null);
        currentProgressBar = (ProgressBar) view.findViewById(R.id.progress_current);
        currentProgressNumber = (TextView) view.findViewById(R.id.progress_number_current);
        currentProgressPercent = (TextView) view.findViewById(R.id.progress_percent_current);
        // The bar clamps progress to this maximum, and a max stored before creation only reaches
        // the bar here; it stays zero if it was never set.
        currentProgressBar.setMax(currentProgressMax);

        totalProgressBar = (ProgressBar) view.findViewById(R.id.progress_total);
        totalProgressNumber = (TextView) view.findViewById(R.id.progress_number_total);
        totalProgressPercent = (TextView) view.findViewById(R.id.progress_percent_total);
        totalProgressBar.setMax(totalProgressMax);

        // The view must be set before super.onCreate, since AlertDialog builds its content from it
        // there.
        setView(view);
        
        // Queues the first label refresh, which runs after onCreate returns and the views exist.
        progressUpdate();
        super.onCreate(savedInstanceState);
    }

    public void setProgressNumberFormat(String format) {
        mProgressNumberFormat = format;
        progressUpdate();
    }

    public void setProgressPercentFormat(NumberFormat format) {
        mProgressPercentFormat = format;
        progressUpdate();
    }

    /**
     * Values passed while the dialog is not showing are dropped, because nothing stores them and
     * the bars may not exist yet.
     */
    public void setCurrentProgress(int value) {
        if (isShowing()) {
            currentProgressBar.setProgress(value);
            progressUpdate();
        } 
    }

    public void setTotalProgress(int value) {
        if (isShowing()) {
            totalProgressBar.setProgress(value);
            progressUpdate();
        } 
    }



    /**
     * The new format takes effect at the next refresh, since this setter queues none.
     */
    public void setCurrentProgressNumberFormat(String format) {
        mCurrentProgressNumberFormat = format;
    }

    public void setTotalProgressNumberFormat(String format) {
        mTotalProgressNumberFormat = format;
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

    /**
     * Sends nothing when message 0 is already queued, so bursts of updates merge into one redraw;
     * before onCreate the handler is null and the call does nothing.
     */
    private void progressUpdate() {
        if (mViewUpdateHandler != null && !mViewUpdateHandler.hasMessages(0))
            mViewUpdateHandler.sendEmptyMessage(0);
    }

}
