package com.cyvetix.pdftoexcel.model;

import android.view.View;

/**
 * Makes a long press on a row act as a tap, calling the activity's onItemClick with the adapter's
 * file at the holder's position.
 */
class ItemLongClickListener implements View.OnLongClickListener {
   final FileViewHolder holder;
   final FileListAdapter adapter;

   @Override
   public boolean onLongClick(View view) {
      if (this.holder.getAdapterPosition() < 0) {
         return false;
      }
      this.adapter.activity.onItemClick(this.adapter.files.get(this.holder.getAdapterPosition()), this.holder.getAdapterPosition());
      // The long press is reported unconsumed, so a click on the same view can still follow on
      // release.
      return false;
   }

   ItemLongClickListener(FileListAdapter adapter, FileViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }
}
