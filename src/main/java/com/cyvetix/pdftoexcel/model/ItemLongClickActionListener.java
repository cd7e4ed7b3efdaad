package com.cyvetix.pdftoexcel.model;

import android.view.View;

/**
 * Routes a long press on a row to the activity's onItemClick with the adapter's file at the
 * holder's position, as a tap would.
 */
class ItemLongClickActionListener implements View.OnLongClickListener {
   final FileViewHolder holder;
   final FileListAdapter adapter;

   @Override
   public boolean onLongClick(View v) {
      if (this.holder.getAdapterPosition() < 0) {
         return false;
      }
      this.adapter.activity.onItemClick(this.adapter.files.get(this.holder.getAdapterPosition()), this.holder.getAdapterPosition());
      // Returning false leaves the long press unconsumed, so a click listener on the view can
      // still fire on release.
      return false;
   }

   ItemLongClickActionListener(FileListAdapter adapter, FileViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }
}
