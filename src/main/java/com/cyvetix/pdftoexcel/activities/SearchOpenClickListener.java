package com.cyvetix.pdftoexcel.activities;

import android.view.View;

class SearchOpenClickListener
  implements View.OnClickListener
{
  final FileChooserListActivity.LoadFilesTask loadFilesTask;

  SearchOpenClickListener(FileChooserListActivity.LoadFilesTask loadFilesTask)
  {
    this.loadFilesTask = loadFilesTask;
  }
  
  @Override
  public void onClick(View view)
  {
    loadFilesTask.activity.searchBar.setVisibility(0);
    loadFilesTask.activity.searchEditText.setVisibility(0);
    loadFilesTask.activity.searchEditText.requestFocus();
    loadFilesTask.activity.searchEditText.addTextChangedListener(new SearchTextWatcher(this));
    loadFilesTask.activity.tapSearchBar();
    loadFilesTask.activity.searchKeyboardShown = true;
    loadFilesTask.activity.searchBarCloseIcon.setVisibility(0);
    loadFilesTask.activity.toolbarTitle.setVisibility(8);
    loadFilesTask.activity.searchIcon.setVisibility(8);
    loadFilesTask.activity.searchBarCloseIcon.setOnClickListener(new SearchCloseClickListener(this));
  }
}
