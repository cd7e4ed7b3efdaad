/*
 * Click handler that shows the text cursor in the search field it was built with whenever the view
 * is tapped.
 */
package com.cyvetix.pdftoexcel.activities;

import android.view.View;
import android.widget.EditText;

class SearchCursorClickListener
  implements View.OnClickListener
{
  final MainActivity activity;
  final EditText searchField;

  SearchCursorClickListener(MainActivity mainActivity, EditText editText)
  {
    activity = mainActivity;
    searchField = editText;
  }
  
  @Override
  public void onClick(View view)
  {
    searchField.setCursorVisible(true);
  }
}
