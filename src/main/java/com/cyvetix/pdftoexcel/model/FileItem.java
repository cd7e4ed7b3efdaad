package com.cyvetix.pdftoexcel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * compareTo always returns 0, so natural ordering treats every item as equal. Use NAME_DESC or
 * TIMESTAMP_ORDER to actually sort.
 */
public class FileItem implements Comparable<FileItem>, Parcelable {
   public static final Comparator<FileItem> NAME_DESC = new NameDescComparator();
   public static final Comparator<FileItem> TIMESTAMP_ORDER = new TimestampComparator();
   public static final Creator CREATOR = new FileItemCreator();
   private int status;
   private String name;
   private String url;
   private String date;
   private String remark;
   private String thumbnail;
   private String mimeType;
   private String outputPath;
   private long createdAt;
   private long fileSize;
   private long downloadedBytes;
   private long totalBytes;
   private String errorMessage;
   private String convertedUrl;
   private String pageRange;
   private String password;
   /**
    * The view holder is not written to the parcel, so it comes back null after unparcelling.
    */
   private FileViewHolder task;

   public void setStatus(int status) {
      this.status = status;
   }

   public String getThumbnail() {
      return this.thumbnail;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public void setDate(String date) {
      this.date = date;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public void setOutputPath(String outputPath) {
      this.outputPath = outputPath;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getUrl() {
      return this.url;
   }

   public void setRemark(String remark) {
      this.remark = remark;
   }

   public void setPageRange(String pageRange) {
      this.pageRange = pageRange;
   }

   public void setErrorMessage(String errorMessage) {
      this.errorMessage = errorMessage;
   }

   @Override
   public int compareTo(FileItem other) {
      // Every pair of items compares equal, so a sort by natural order leaves the list as it was.
      return 0;
   }

   public void setMimeType(String mimeType) {
      this.mimeType = mimeType;
   }

   public int getStatus() {
      return this.status;
   }

   public String getOutputPath() {
      return this.outputPath;
   }

   public String getName() {
      return this.name;
   }

   public String getConvertedUrl() {
      return this.convertedUrl;
   }

   public String getRemark() {
      return this.remark;
   }

   public String getPageRange() {
      return this.pageRange;
   }

   public String getErrorMessage() {
      return this.errorMessage;
   }

   public long getFileSize() {
      return this.fileSize;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // The write order must match readFromParcel field for field. Adding, dropping or reordering
      // a field on one side only shifts every later read.
      parcel.writeInt(this.status);
      parcel.writeString(this.name);
      parcel.writeString(this.url);
      parcel.writeString(this.date);
      parcel.writeString(this.remark);
      parcel.writeString(this.thumbnail);
      parcel.writeString(this.mimeType);
      parcel.writeString(this.outputPath);
      parcel.writeLong(this.createdAt);
      parcel.writeLong(this.fileSize);
      parcel.writeLong(this.downloadedBytes);
      parcel.writeLong(this.totalBytes);
      parcel.writeString(this.errorMessage);
      parcel.writeString(this.convertedUrl);
      parcel.writeString(this.pageRange);
      parcel.writeString(this.password);
   }

   public String getMimeType() {
      return this.mimeType;
   }

   public FileViewHolder getTask() {
      return this.task;
   }

   public void setThumbnail(String thumbnail) {
      this.thumbnail = thumbnail;
   }

   public void setCreatedAt(long createdAt) {
      this.createdAt = createdAt;
   }

   public void setTotalBytes(long totalBytes) {
      this.totalBytes = totalBytes;
   }

   public long getCreatedAt() {
      return this.createdAt;
   }

   public long getTotalBytes() {
      return this.totalBytes;
   }

   public String getDate() {
      return this.date;
   }

   public void setConvertedUrl(String convertedUrl) {
      this.convertedUrl = convertedUrl;
   }

   public long getDownloadedBytes() {
      return this.downloadedBytes;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public String getPassword() {
      return this.password;
   }

   public void setFileSize(long fileSize) {
      this.fileSize = fileSize;
   }

   public void setDownloadedBytes(long downloadedBytes) {
      this.downloadedBytes = downloadedBytes;
   }

   public void setTask(FileViewHolder task) {
      this.task = task;
   }

   /**
    * Reads fields in exactly the order writeToParcel wrote them: one int, seven strings, four
    * longs, then four strings.
    */
   private void readFromParcel(Parcel source) {
      this.status = source.readInt();
      this.name = source.readString();
      this.url = source.readString();
      this.date = source.readString();
      this.remark = source.readString();
      this.thumbnail = source.readString();
      this.mimeType = source.readString();
      this.outputPath = source.readString();
      this.createdAt = source.readLong();
      this.fileSize = source.readLong();
      this.downloadedBytes = source.readLong();
      this.totalBytes = source.readLong();
      this.errorMessage = source.readString();
      this.convertedUrl = source.readString();
      this.pageRange = source.readString();
      this.password = source.readString();
   }

   public FileItem() {
      // The pattern "d MMMM yyyy" uses the default locale and time zone, giving for example "5
      // March 2021".
      SimpleDateFormat format = new SimpleDateFormat("d MMMM yyyy");
      Date now = new Date();
      // createdAt and date are each taken from their own clock reading, so they can differ by a
      // few milliseconds.
      this.createdAt = System.currentTimeMillis();
      this.date = format.format(now);
      // An empty remark, not null, so callers can use it without a null check.
      this.remark = "";
   }

   /**
    * Skips the default constructor, so date and createdAt come only from the parcel.
    */
   public FileItem(Parcel source) {
      this.readFromParcel(source);
   }
}
