/*
 * Click handler for the fifth star of the rating dialog: it fills all five star images, shows the
 * five-star caption, records a rating of 5 in preferences and in two analytics services, then
 * closes the dialog and opens the app's store page.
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

class RatingFiveStarListener
  implements View.OnClickListener
{
  final MainActivity activity;
  final ImageView star1;
  final ImageView star2;
  final ImageView star3;
  final ImageView star4;
  final ImageView star5;
  final TextView ratingText;
  final Dialog dialog;

  RatingFiveStarListener(MainActivity mainActivity, ImageView starView1, ImageView starView2, ImageView starView3, ImageView starView4, ImageView starView5, TextView ratingTextView, Dialog ratingDialog)
  {
    activity = mainActivity;
    star1 = starView1;
    star2 = starView2;
    star3 = starView3;
    star4 = starView4;
    star5 = starView5;
    ratingText = ratingTextView;
    dialog = ratingDialog;
  }
  
  @Override
  public void onClick(View view)
  {
    // All five stars get the same star_4 drawable, showing the full rating.
    star1.setImageResource(R.drawable.star_4);
    star2.setImageResource(R.drawable.star_4);
    star3.setImageResource(R.drawable.star_4);
    star4.setImageResource(R.drawable.star_4);
    star5.setImageResource(R.drawable.star_4);
    ratingText.setVisibility(View.VISIBLE);
    ratingText.setText(activity.getString(R.string.five_star));
    // Marks on the activity that a rating has been chosen.
    activity.ratingSelected = true;
    activity.appPreferences.setReviewStars(5);
    Answers.getInstance().logCustom(new CustomEvent("Rate & Recommend app").putCustomAttribute("Rate (Stars)", "5"));
    Bundle bundle = new Bundle();
    bundle.putInt("Rate_Stars", 5);
    activity.analytics.logEvent("A_Rate_and_recommend_app", bundle);
    // The store links are built from this app's own package name.
    String packageName = activity.getPackageName();
    try
    {
      dialog.dismiss();
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
    catch (ActivityNotFoundException e)
    {
      dialog.dismiss();
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
    }
  }
}
