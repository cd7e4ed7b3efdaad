/*
 * Submits the rating dialog. With a rating chosen, it stores the feedback text and star count in
 * preferences and swaps the content for a loading view. It then posts two runnables on the main
 * looper, at 1350 ms and 2550 ms, each given this listener, and logs the stars to two analytics
 * services. With no rating chosen it only shakes the stars layout and saves nothing. The dialog's
 * views are kept as fields.
 */
package com.cyvetix.pdftoexcel.activities;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

class RateSubmitListener implements View.OnClickListener {

    final EditText feedbackText;
    final LinearLayout loadingLayout;
    final ProgressBar progressBar;
    final LinearLayout contentLayout;
    final TextView statusView;
    final MainActivity activity;
    final Dialog dialog;
    final LinearLayout starsLayout;

    RateSubmitListener(MainActivity activity, EditText editText, LinearLayout loadingLayout, ProgressBar progressBar, LinearLayout contentLayout, TextView statusTextView, Dialog dialog, LinearLayout starsLayout) {
        this.feedbackText = editText;
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
        this.contentLayout = contentLayout;
        this.statusView = statusTextView;
        this.dialog = dialog;
        this.activity = activity;
        this.starsLayout = starsLayout;
    }

    @Override
    public void onClick(View v) {
        // Both the choice flag and the star count are read from the activity.
        if(activity.ratingSelected) {
            activity.appPreferences.setReviewDescription(feedbackText.getText().toString());
            activity.appPreferences.setReviewStars(activity.ratingStars);
            loadingLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the content's layout space while the loading view
            // shows.
            contentLayout.setVisibility(View.INVISIBLE);
            // Both delays are counted from this tap, so the second runnable runs 1200 ms after the
            // first.
            new Handler(activity.getMainLooper()).postDelayed(new FadeInOverlayRunnable(this), 1350);
            new Handler(activity.getMainLooper()).postDelayed(new DismissOverlayRunnable(this), 2550);
            Answers.getInstance().logCustom(new CustomEvent("Rate & Recommend app")
                    .putCustomAttribute("Rate (Stars)", String.valueOf(activity.ratingStars)));

            Bundle bundle = new Bundle();
            // The same count goes to both services: 4 stars is logged as the text "4" and as the
            // int 4.
            bundle.putInt( "Rate_Stars",activity.ratingStars);
            activity.analytics.logEvent("A_Rate_and_recommend_app",bundle);


        } else {
            // No rating chosen yet: shake the stars
            ObjectAnimator shakeRight = ObjectAnimator.ofFloat(starsLayout, "rotation", 0f, 5f);
            // Three 100 ms rotations chained by start delays of 0, 100 and 200 ms: 0 to 5 degrees,
            // 5 to -5, then -5 back to 0. The stars end upright after 300 ms.
            shakeRight.setDuration(100);
            shakeRight.setInterpolator(new AccelerateDecelerateInterpolator());
            shakeRight.start();

            ObjectAnimator shakeLeft = ObjectAnimator.ofFloat(starsLayout, "rotation", 5f, -5f);
            shakeLeft.setDuration(100);
            shakeLeft.setStartDelay(100);
            shakeLeft.setInterpolator(new AccelerateDecelerateInterpolator());
            shakeLeft.start();

            ObjectAnimator shakeBack = ObjectAnimator.ofFloat(starsLayout, "rotation", -5f, 0f);
            shakeBack.setDuration(100);
            shakeBack.setStartDelay(200);
            shakeBack.setInterpolator(new AccelerateDecelerateInterpolator());
            shakeBack.start();
        }
    }
}
