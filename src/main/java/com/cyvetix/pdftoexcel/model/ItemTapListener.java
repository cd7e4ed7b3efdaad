/*
 * Delivers a row tap to the activity's onItemClick with the adapter's file at the holder's current
 * position, skipping rows with no position.
 */
package com.cyvetix.pdftoexcel.model;

import android.view.View;

class ItemTapListener implements View.OnClickListener {
   final FileViewHolder holder;
   final FileListAdapter adapter;

   @Override
   public void onClick(View v) {
      if (this.holder.getAdapterPosition() < 0) {
         return;
      }
      this.adapter.activity.onItemClick(this.adapter.files.get(this.holder.getAdapterPosition()), this.holder.getAdapterPosition());
   }

   ItemTapListener(FileListAdapter adapter, FileViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }
}
