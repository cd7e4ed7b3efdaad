/*
 * Passes a row tap to the activity's onItemClick, giving the adapter's file at the holder's
 * current position plus that position; rows with no position are skipped.
 */
package com.cyvetix.pdftoexcel.model;

import android.view.View;

class ItemClickHandler implements View.OnClickListener {
   final FileViewHolder holder;
   final FileListAdapter adapter;

   @Override
   public void onClick(View v) {
      if (this.holder.getAdapterPosition() < 0) {
         return;
      }
      this.adapter.activity.onItemClick(this.adapter.files.get(this.holder.getAdapterPosition()), this.holder.getAdapterPosition());
   }

   ItemClickHandler(FileListAdapter adapter, FileViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }
}
