/*
 * Forwards a tap on a list row to the activity's onItemClick with the adapter's file at the
 * holder's current position and that position, ignoring rows without one.
 */
package com.cyvetix.pdftoexcel.model;

import android.view.View;

class ItemClickActionListener implements View.OnClickListener {
   final FileViewHolder holder;
   final FileListAdapter adapter;

   @Override
   public void onClick(View v) {
      if (this.holder.getAdapterPosition() < 0) {
         return;
      }
      this.adapter.activity.onItemClick(this.adapter.files.get(this.holder.getAdapterPosition()), this.holder.getAdapterPosition());
   }

   ItemClickActionListener(FileListAdapter adapter, FileViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }
}
