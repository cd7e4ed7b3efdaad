/*
 * Handles a tap on the third star. It fills the first three stars with star_2, empties the last
 * two, shows the three-star text, and sets ratingSelected and ratingStars to 3 on the activity.
 * Nothing is saved to preferences or logged here, and no store page opens.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.pdftoexcel.R;

class RatingThreeStarListener implements View.OnClickListener {
    final MainActivity activity;
    final ImageView star1;
    final ImageView star2;
    final ImageView star3;
    final ImageView star4;
    final ImageView star5;
    final TextView ratingText;

    RatingThreeStarListener(MainActivity activity, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5, TextView ratingText) {
        this.activity = activity;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.ratingText = ratingText;
    }

    @Override
    public void onClick(View view) {
        star1.setImageResource(R.drawable.star_2);
        star2.setImageResource(R.drawable.star_2);
        star3.setImageResource(R.drawable.star_2);
        star4.setImageResource(R.drawable.star_null);
        star5.setImageResource(R.drawable.star_null);
        ratingText.setVisibility(View.VISIBLE);
        ratingText.setText(activity.getString(R.string.three_star));
        activity.ratingSelected = true;
        activity.ratingStars = 3;
    }
}
