/*
 * Hands a tap on a row to the activity's onItemClick with the adapter's file at the holder's
 * present position and the position itself.
 */
package com.cyvetix.pdftoexcel.model;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
   final FileViewHolder holder;
   final FileListAdapter adapter;

   @Override
   public void onClick(View view) {
      // getAdapterPosition is -1 while a layout is pending; such a tap is ignored.
      if (this.holder.getAdapterPosition() < 0) {
         return;
      }
      // The position indexes adapter.files, so that list must hold the shown rows in display
      // order.
      this.adapter.activity.onItemClick(this.adapter.files.get(this.holder.getAdapterPosition()), this.holder.getAdapterPosition());
   }

   ItemClickListener(FileListAdapter fileListAdapter, FileViewHolder viewHolder) {
      this.adapter = fileListAdapter;
      this.holder = viewHolder;
   }
}
