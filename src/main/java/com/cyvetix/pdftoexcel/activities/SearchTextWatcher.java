package com.cyvetix.pdftoexcel.activities;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher
  implements TextWatcher
{
  final SearchOpenClickListener openListener;

  SearchTextWatcher(SearchOpenClickListener paramSearchOpenClickListener)
  {
    openListener = paramSearchOpenClickListener;
  }
  
  @Override
  public void afterTextChanged(Editable paramEditable) {}
  
  @Override
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  @Override
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    openListener.loadFilesTask.activity.searchQuery = paramCharSequence.toString();
    openListener.loadFilesTask.activity.new SearchFilesTask().execute(new Void[0]);
  }
}
