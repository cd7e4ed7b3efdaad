package com.cyvetix.pdftoexcel.activities;

import android.view.View;

class SearchCloseClickListener
  implements View.OnClickListener
{
  final SearchOpenClickListener openListener;

  SearchCloseClickListener(SearchOpenClickListener openListener)
  {
    this.openListener = openListener;
  }
  
  @Override
  public void onClick(View view)
  {
    if (openListener.loadFilesTask.activity.searchKeyboardShown)
    {
      FileChooserListActivity.hideKeyboard(openListener.loadFilesTask.activity);
      openListener.loadFilesTask.activity.searchKeyboardShown = false;
    }
    openListener.loadFilesTask.activity.toolbarTitle.setVisibility(0);
    openListener.loadFilesTask.activity.searchIcon.setVisibility(0);
    FileChooserListActivity localActivity = openListener.loadFilesTask.activity;
    localActivity.displayedFiles = localActivity.allFiles;
    openListener.loadFilesTask.activity.searchEditText.setText("");
    openListener.loadFilesTask.activity.searchEditText.setVisibility(8);
    openListener.loadFilesTask.activity.searchBarCloseIcon.setVisibility(8);
    openListener.loadFilesTask.activity.searchBar.setVisibility(8);
    openListener.loadFilesTask.activity.fileAdapter.notifyDataSetChanged();
  }
}
