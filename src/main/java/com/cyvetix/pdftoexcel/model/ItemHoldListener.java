/*
 * Treats a long press on a row like a tap: the activity's onItemClick gets the adapter's file at
 * the holder's position and that position.
 */
package com.cyvetix.pdftoexcel.model;

import android.view.View;

class ItemHoldListener implements View.OnLongClickListener {
   final FileViewHolder holder;
   final FileListAdapter adapter;

   @Override
   public boolean onLongClick(View v) {
      if (this.holder.getAdapterPosition() < 0) {
         return false;
      }
      this.adapter.activity.onItemClick(this.adapter.files.get(this.holder.getAdapterPosition()), this.holder.getAdapterPosition());
      // False reports the press as unconsumed, so the view may still deliver a click when the
      // finger lifts.
      return false;
   }

   ItemHoldListener(FileListAdapter adapter, FileViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }
}
