/*
 * Orders FileItems by name, ignoring case, from Z to A; a null name throws NullPointerException.
 */
package com.cyvetix.pdftoexcel.model;

import java.util.Comparator;

final class NameDescComparator implements Comparator<FileItem> {
   @Override
   public int compare(FileItem first, FileItem second) {
      return second.getName().compareToIgnoreCase(first.getName());
   }
}
