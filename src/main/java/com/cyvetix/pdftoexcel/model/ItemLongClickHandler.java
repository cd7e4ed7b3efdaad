package com.cyvetix.pdftoexcel.model;

import android.view.View;

/**
 * Sends a long press on a row to the activity's onItemClick, passing the adapter's file at the
 * holder's position and that index.
 */
class ItemLongClickHandler implements View.OnLongClickListener {
   final FileViewHolder holder;
   final FileListAdapter adapter;

   @Override
   public boolean onLongClick(View v) {
      if (this.holder.getAdapterPosition() < 0) {
         return false;
      }
      this.adapter.activity.onItemClick(this.adapter.files.get(this.holder.getAdapterPosition()), this.holder.getAdapterPosition());
      // False marks the event unconsumed, so the view may also perform its click when released.
      return false;
   }

   ItemLongClickHandler(FileListAdapter adapter, FileViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }
}
