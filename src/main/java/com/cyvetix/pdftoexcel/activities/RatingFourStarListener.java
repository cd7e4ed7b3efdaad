/*
 * Handles a tap on the fourth star of the rating dialog. It draws four filled stars, shows the
 * four-star text, marks a rating as chosen and stores 4 in appPreferences. It then logs the rating
 * to Answers and activity.analytics. Finally it sends the user to this app's store page, first
 * through a market link and, if nothing handles that, through the web address.
 */
package com.cyvetix.pdftoexcel.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.pdftoexcel.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

class RatingFourStarListener implements View.OnClickListener {
    final MainActivity activity;
    final ImageView star1;
    final ImageView star2;
    final ImageView star3;
    final ImageView star4;
    final ImageView star5;
    final TextView ratingText;
    final Dialog dialog;

    RatingFourStarListener(MainActivity activity, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5, TextView ratingText, Dialog dialog) {
        this.activity = activity;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.ratingText = ratingText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // star_3 fills the first four stars, and star_null empties the fifth.
        star1.setImageResource(R.drawable.star_3);
        star2.setImageResource(R.drawable.star_3);
        star3.setImageResource(R.drawable.star_3);
        star4.setImageResource(R.drawable.star_3);
        star5.setImageResource(R.drawable.star_null);
        ratingText.setVisibility(View.VISIBLE);
        ratingText.setText(activity.getString(R.string.four_star));
        activity.ratingSelected = true;
        // Unlike the three-star listener, this saves the count in preferences.
        activity.appPreferences.setReviewStars(4);


        Answers.getInstance().logCustom(new CustomEvent("Rate & Recommend app")
                .putCustomAttribute("Rate (Stars)", "4"));

        Bundle params = new Bundle();
        params.putInt("Rate_Stars", 4);
        activity.analytics.logEvent("A_Rate_and_recommend_app", params);


        // The package name makes the store link point at this app.
        String packageName = activity.getPackageName();
        try {
            dialog.dismiss();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            dialog.dismiss();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
