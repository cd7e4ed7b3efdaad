/*
 * Orders FileItems by createdAt, oldest first, comparing longs so large gaps cannot overflow.
 */
package com.cyvetix.pdftoexcel.model;

import java.util.Comparator;

final class TimestampComparator implements Comparator<FileItem> {
   @Override
   public int compare(FileItem first, FileItem second) {
      return Long.valueOf(first.getCreatedAt()).compareTo(second.getCreatedAt());
   }
}
