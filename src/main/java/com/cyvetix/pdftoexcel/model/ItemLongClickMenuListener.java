package com.cyvetix.pdftoexcel.model;

import android.view.View;

/**
 * Turns a long press on a row into the activity's onItemClick call, with the adapter's file at the
 * holder's position and that index.
 */
class ItemLongClickMenuListener implements View.OnLongClickListener {
   final FileViewHolder holder;
   final FileListAdapter adapter;

   @Override
   public boolean onLongClick(View view) {
      if (this.holder.getAdapterPosition() < 0) {
         return false;
      }
      this.adapter.activity.onItemClick(this.adapter.files.get(this.holder.getAdapterPosition()), this.holder.getAdapterPosition());
      // Returning false keeps the press unconsumed, so the view's click handling may still run
      // when released.
      return false;
   }

   ItemLongClickMenuListener(FileListAdapter adapter, FileViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }
}
