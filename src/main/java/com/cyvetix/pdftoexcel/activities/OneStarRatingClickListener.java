/*
 * Click handler for the first star of a rating widget. It fills star one, empties stars two to
 * five, shows the one-star label and records the choice in the activity.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.pdftoexcel.R;

/**
 * Holds all five star views and the label so that any earlier rating, say four stars, can be reset
 * to a single filled star.
 */
class OneStarRatingClickListener implements View.OnClickListener {

    final MainActivity activity;
    final ImageView star1;
    final ImageView star2;
    final ImageView star3;
    final ImageView star4;
    final ImageView star5;
    final TextView ratingLabel;

    OneStarRatingClickListener(MainActivity activity, ImageView star1, ImageView star2, ImageView star3,
                               ImageView star4, ImageView star5, TextView ratingLabel) {
        this.activity = activity;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.ratingLabel = ratingLabel;
    }

    @Override
    public void onClick(View v) {
        // Every star is set explicitly, because a previous higher rating may have left later stars
        // filled.
        star1.setImageResource(R.drawable.icon_app_full_star);
        star2.setImageResource(R.drawable.icon_app_empty_star);
        star3.setImageResource(R.drawable.icon_app_empty_star);
        star4.setImageResource(R.drawable.icon_app_empty_star);
        star5.setImageResource(R.drawable.icon_app_empty_star);
        ratingLabel.setVisibility(View.VISIBLE);
        ratingLabel.setText(activity.getString(R.string.one_star));
        // ratingSelected marks that a star was chosen. ratingStars holds the star count, 1 here.
        activity.ratingSelected = true;
        activity.ratingStars = 1;
    }
}
