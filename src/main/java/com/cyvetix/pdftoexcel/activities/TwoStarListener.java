/*
 * Click handler that sets a two-star rating. It fills stars one and two, empties stars three to
 * five, shows the label with the two-star text, and records the choice on MainActivity.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.pdftoexcel.R;

class TwoStarListener implements View.OnClickListener {
    final MainActivity activity;
    final ImageView star1;
    final ImageView star2;
    final ImageView star3;
    final ImageView star4;
    final ImageView star5;
    final TextView starLabel;

    TwoStarListener(MainActivity mainActivity, ImageView starView1, ImageView starView2, ImageView starView3, ImageView starView4, ImageView starView5, TextView labelView) {
        this.activity = mainActivity;
        this.star1 = starView1;
        this.star2 = starView2;
        this.star3 = starView3;
        this.star4 = starView4;
        this.star5 = starView5;
        this.starLabel = labelView;
    }

    @Override
    public void onClick(View view) {
        this.star1.setImageResource(R.drawable.star_1);
        this.star2.setImageResource(R.drawable.star_1);
        this.star3.setImageResource(R.drawable.star_null);
        this.star4.setImageResource(R.drawable.star_null);
        this.star5.setImageResource(R.drawable.star_null);
        this.starLabel.setVisibility(View.VISIBLE);
        this.starLabel.setText(this.activity.getString(R.string.two_star));
        // ratingSelected and ratingStars hold the chosen rating on MainActivity; this handler sets
        // them to true and 2.
        this.activity.ratingSelected = true;
        this.activity.ratingStars = 2;
    }
}
