/*
 * Holds one document's title, path, type, upload id, error text and selection flag, each with a
 * plain getter and setter that stores or returns the value unchecked.
 */
package com.cyvetix.pdftoexcel.model;

public class DocumentInfo {
   private String title;
   private String path;
   private String type;
   private String uploadId;
   private String error;
   /**
    * False until setSelected is called, since Java starts boolean fields at false; the String
    * fields likewise start as null.
    */
   private boolean selected;

   public void setSelected(boolean b) {
      this.selected = b;
   }

   public String getPath() {
      return this.path;
   }

   public String getType() {
      return this.type;
   }

   public String getUploadId() {
      return this.uploadId;
   }

   public String getError() {
      return this.error;
   }

   public boolean isSelected() {
      return this.selected;
   }

   public String getTitle() {
      return this.title;
   }

   public void setPath(String path) {
      this.path = path;
   }

   public void setType(String type) {
      this.type = type;
   }

   public void setUploadId(String uploadId) {
      this.uploadId = uploadId;
   }

   public void setError(String error) {
      this.error = error;
   }

   public void setTitle(String title) {
      this.title = title;
   }
}
