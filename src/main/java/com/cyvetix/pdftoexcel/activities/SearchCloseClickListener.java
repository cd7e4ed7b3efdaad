/*
 * Close-button handler for the file chooser's search bar, reached through the open listener and
 * its load task: it hides the keyboard if shown, restores the title and search icon, puts the full
 * file list back on display, and clears and hides the search bar.
 */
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
    openListener.loadFilesTask.activity.toolbarTitle.setVisibility(View.VISIBLE);
    openListener.loadFilesTask.activity.searchIcon.setVisibility(View.VISIBLE);
    // Restores the unfiltered list before the adapter is notified at the end.
    openListener.loadFilesTask.activity.displayedFiles = openListener.loadFilesTask.activity.allFiles;
    // Clearing the text fires any attached SearchTextWatcher, which starts a SearchFilesTask with
    // an empty query.
    openListener.loadFilesTask.activity.searchEditText.setText("");
    openListener.loadFilesTask.activity.searchEditText.setVisibility(View.GONE);
    openListener.loadFilesTask.activity.searchBarCloseIcon.setVisibility(View.GONE);
    openListener.loadFilesTask.activity.searchBar.setVisibility(View.GONE);
    openListener.loadFilesTask.activity.fileAdapter.notifyDataSetChanged();
  }
}
