package com.cyvetix.pdftoexcel.activities;

import android.view.View;

class SearchOpenClickListener
  implements View.OnClickListener
{
  final FileChooserListActivity.LoadFilesTask searchBar;

  SearchOpenClickListener(FileChooserListActivity.LoadFilesTask paramLoadFilesTask)
  {
    searchBar = paramLoadFilesTask;
  }
  
  @Override
  public void onClick(View paramView)
  {
    searchBar.activity.searchBar.setVisibility(0);
    searchBar.activity.searchEditText.setVisibility(0);
    searchBar.activity.searchEditText.requestFocus();
    searchBar.activity.searchEditText.addTextChangedListener(new SearchTextWatcher(this));
    searchBar.activity.tapSearchBar();
    searchBar.activity.storageMounted = true;
    searchBar.activity.searchBarCloseIcon.setVisibility(0);
    searchBar.activity.toolbarTitle.setVisibility(8);
    searchBar.activity.searchIcon.setVisibility(8);
    searchBar.activity.searchBarCloseIcon.setOnClickListener(new SearchCloseClickListener(this));
  }
}
