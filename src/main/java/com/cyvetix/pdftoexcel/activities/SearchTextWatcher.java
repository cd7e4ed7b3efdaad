/*
 * Text watcher for the file chooser search field that, on every change, stores the current text as
 * the search query and starts a new SearchFilesTask; the before and after callbacks do nothing.
 */
package com.cyvetix.pdftoexcel.activities;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher
  implements TextWatcher
{
  final SearchOpenClickListener openListener;

  SearchTextWatcher(SearchOpenClickListener openListener)
  {
    this.openListener = openListener;
  }
  
  @Override
  public void afterTextChanged(Editable s) {}
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    openListener.loadFilesTask.activity.searchQuery = s.toString();
    openListener.loadFilesTask.activity.new SearchFilesTask().execute();
  }
}
