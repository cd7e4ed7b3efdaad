package com.cyvetix.pdftoexcel.activities;

import android.view.View;
import android.widget.EditText;

class SearchCursorClickListener
  implements View.OnClickListener
{
  final MainActivity activity;
  final EditText searchField;

  SearchCursorClickListener(MainActivity paramMainActivity, EditText paramEditText)
  {
    activity = paramMainActivity;
    searchField = paramEditText;
  }
  
  @Override
  public void onClick(View paramView)
  {
    searchField.setCursorVisible(true);
  }
}
