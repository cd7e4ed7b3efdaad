/*
 * Rebuilds FileItem objects through its Parcel constructor and makes FileItem arrays, serving as
 * FileItem.CREATOR.
 */
package com.cyvetix.pdftoexcel.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FileItemCreator implements Parcelable.Creator {
   @Override
   public FileItem createFromParcel(Parcel source) {
      return new FileItem(source);
   }

   @Override
   public FileItem[] newArray(int size) {
      return new FileItem[size];
   }
}
