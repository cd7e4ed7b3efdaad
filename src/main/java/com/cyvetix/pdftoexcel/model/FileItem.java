/*
 * Models one file on its way through upload, conversion and download: name, size, display date,
 * job id, conversion state, download URL, local path, a millisecond timestamp per stage, type
 * details, and the list row holder now showing it. Parceling writes and reads the same sixteen
 * fields in one fixed order, leaving out the row holder. NAME_DESC and TIMESTAMP_ORDER give the
 * two sort orders for lists of these items.
 */
package com.cyvetix.pdftoexcel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class FileItem implements Comparable<FileItem>, Parcelable {
   /**
    * Sorts by name ignoring case, with later letters first, so "b" comes before "A".
    */
   public static final Comparator<FileItem> NAME_DESC = new NameDescComparator();
   /**
    * Sorts by createdAt with the earliest first.
    */
   public static final Comparator<FileItem> TIMESTAMP_ORDER = new TimestampComparator();
   /**
    * Android reads a Parcelable's public static CREATOR field by name to rebuild instances.
    */
   public static final Creator CREATOR = new FileItemCreator();
   /**
    * Stage code: the retry listeners set 1 when an upload is retried and 3 when a download is
    * retried.
    */
   private int status;
   private String name;
   private String size;
   /**
    * Text made at construction with the pattern d MMMM yyyy, giving day, full month name and year
    * in the default locale.
    */
   private String date;
   private String jobId;
   private String conversionStatus;
   private String downloadUrl;
   private String filePath;
   /**
    * Milliseconds since the epoch; set from the clock at construction and compared by
    * TIMESTAMP_ORDER.
    */
   private long createdAt;
   private long uploadStartedAt;
   private long conversionStartedAt;
   private long downloadStartedAt;
   private String mimeType;
   private String inputExtension;
   private String localConversionType;
   private String conversionType;
   /**
    * Not parceled, so an item rebuilt from a Parcel has no holder until one is set.
    */
   private FileViewHolder viewHolder;

   public void setStatus(int status) {
      this.status = status;
   }

   public String getConversionStatus() {
      return this.conversionStatus;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public void setDate(String date) {
      this.date = date;
   }

   public void setSize(String size) {
      this.size = size;
   }

   public void setFilePath(String filePath) {
      this.filePath = filePath;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getSize() {
      return this.size;
   }

   public void setJobId(String jobId) {
      this.jobId = jobId;
   }

   public void setLocalConversionType(String localConversionType) {
      this.localConversionType = localConversionType;
   }

   public void setMimeType(String mimeType) {
      this.mimeType = mimeType;
   }

   @Override
   public int compareTo(FileItem other) {
      return 0;
   }

   public void setDownloadUrl(String downloadUrl) {
      this.downloadUrl = downloadUrl;
   }

   public int getStatus() {
      return this.status;
   }

   public String getFilePath() {
      return this.filePath;
   }

   public String getName() {
      return this.name;
   }

   public String getInputExtension() {
      return this.inputExtension;
   }

   public String getJobId() {
      return this.jobId;
   }

   public String getLocalConversionType() {
      return this.localConversionType;
   }

   public String getMimeType() {
      return this.mimeType;
   }

   public long getUploadStartedAt() {
      return this.uploadStartedAt;
   }

   /**
    * The write order must match readFromParcel field for field; a field added to one but not the
    * other shifts every later read onto the wrong value.
    */
   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.status);
      parcel.writeString(this.name);
      parcel.writeString(this.size);
      parcel.writeString(this.date);
      parcel.writeString(this.jobId);
      parcel.writeString(this.conversionStatus);
      parcel.writeString(this.downloadUrl);
      parcel.writeString(this.filePath);
      parcel.writeLong(this.createdAt);
      parcel.writeLong(this.uploadStartedAt);
      parcel.writeLong(this.conversionStartedAt);
      parcel.writeLong(this.downloadStartedAt);
      parcel.writeString(this.mimeType);
      parcel.writeString(this.inputExtension);
      parcel.writeString(this.localConversionType);
      parcel.writeString(this.conversionType);
   }

   public String getDownloadUrl() {
      return this.downloadUrl;
   }

   public FileViewHolder getViewHolder() {
      return this.viewHolder;
   }

   public void setConversionStatus(String conversionStatus) {
      this.conversionStatus = conversionStatus;
   }

   public void setCreatedAt(long createdAt) {
      this.createdAt = createdAt;
   }

   public void setDownloadStartedAt(long downloadStartedAt) {
      this.downloadStartedAt = downloadStartedAt;
   }

   public long getCreatedAt() {
      return this.createdAt;
   }

   public long getDownloadStartedAt() {
      return this.downloadStartedAt;
   }

   public String getDate() {
      return this.date;
   }

   public void setInputExtension(String inputExtension) {
      this.inputExtension = inputExtension;
   }

   public long getConversionStartedAt() {
      return this.conversionStartedAt;
   }

   public void setConversionType(String conversionType) {
      this.conversionType = conversionType;
   }

   public String getConversionType() {
      return this.conversionType;
   }

   public void setUploadStartedAt(long uploadStartedAt) {
      this.uploadStartedAt = uploadStartedAt;
   }

   public void setConversionStartedAt(long conversionStartedAt) {
      this.conversionStartedAt = conversionStartedAt;
   }

   public void setViewHolder(FileViewHolder viewHolder) {
      this.viewHolder = viewHolder;
   }

   /**
    * Reads back in the exact order writeToParcel wrote, the four longs between filePath and
    * mimeType included.
    */
   private void readFromParcel(Parcel source) {
      this.status = source.readInt();
      this.name = source.readString();
      this.size = source.readString();
      this.date = source.readString();
      this.jobId = source.readString();
      this.conversionStatus = source.readString();
      this.downloadUrl = source.readString();
      this.filePath = source.readString();
      this.createdAt = source.readLong();
      this.uploadStartedAt = source.readLong();
      this.conversionStartedAt = source.readLong();
      this.downloadStartedAt = source.readLong();
      this.mimeType = source.readString();
      this.inputExtension = source.readString();
      this.localConversionType = source.readString();
      this.conversionType = source.readString();
   }

   /**
    * createdAt and date come from separate clock reads, and date uses the default locale and time
    * zone.
    */
   public FileItem() {
      SimpleDateFormat format = new SimpleDateFormat("d MMMM yyyy");
      Date now = new Date();
      this.createdAt = System.currentTimeMillis();
      this.date = format.format(now);
      // An empty job id, not null, so callers can use it without a null check.
      this.jobId = "";
   }

   /**
    * The default constructor is not run, so createdAt, date and jobId are only what the parcel
    * held; a null jobId stays null.
    */
   public FileItem(Parcel source) {
      this.readFromParcel(source);
   }
}
