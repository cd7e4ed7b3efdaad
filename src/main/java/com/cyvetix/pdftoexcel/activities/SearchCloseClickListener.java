package com.cyvetix.pdftoexcel.activities;

import android.view.View;

class SearchCloseClickListener
  implements View.OnClickListener
{
  final SearchOpenClickListener searchBar;

  SearchCloseClickListener(SearchOpenClickListener paramSearchOpenClickListener)
  {
    searchBar = paramSearchOpenClickListener;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (searchBar.searchBar.activity.storageMounted)
    {
      FileChooserListActivity.hideKeyboard(searchBar.searchBar.activity);
      searchBar.searchBar.activity.storageMounted = false;
    }
    searchBar.searchBar.activity.toolbarTitle.setVisibility(0);
    searchBar.searchBar.activity.searchIcon.setVisibility(0);
    FileChooserListActivity localActivity = searchBar.searchBar.activity;
    localActivity.displayedFiles = localActivity.allFiles;
    searchBar.searchBar.activity.searchEditText.setText("");
    searchBar.searchBar.activity.searchEditText.setVisibility(8);
    searchBar.searchBar.activity.searchBarCloseIcon.setVisibility(8);
    searchBar.searchBar.activity.searchBar.setVisibility(8);
    searchBar.searchBar.activity.fileAdapter.notifyDataSetChanged();
  }
}
