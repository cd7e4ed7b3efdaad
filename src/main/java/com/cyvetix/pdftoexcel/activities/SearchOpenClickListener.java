/*
 * Search-icon handler for the file chooser: it shows and focuses the search field, attaches a
 * SearchTextWatcher, marks the keyboard as shown, and swaps the title and search icon for the
 * close icon, whose handler it installs.
 */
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
    loadFilesTask.activity.searchBar.setVisibility(View.VISIBLE);
    loadFilesTask.activity.searchEditText.setVisibility(View.VISIBLE);
    loadFilesTask.activity.searchEditText.requestFocus();
    loadFilesTask.activity.searchEditText.addTextChangedListener(new SearchTextWatcher(this));
    loadFilesTask.activity.tapSearchBar();
    // Set here so the item-click and close handlers know to hide the keyboard.
    loadFilesTask.activity.searchKeyboardShown = true;
    loadFilesTask.activity.searchBarCloseIcon.setVisibility(View.VISIBLE);
    loadFilesTask.activity.toolbarTitle.setVisibility(View.GONE);
    loadFilesTask.activity.searchIcon.setVisibility(View.GONE);
    loadFilesTask.activity.searchBarCloseIcon.setOnClickListener(new SearchCloseClickListener(this));
  }
}
