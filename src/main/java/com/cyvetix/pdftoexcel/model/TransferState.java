/*
 * Holds process-wide transfer progress, cancellation flags, price strings and per-stage file
 * lists, shared through getInstance. The pending and uploading lists are loaded lazily from
 * AppPreferences on the first get. reload replaces four lists from it at once, and
 * FileDatabase.getProcessingFiles pushes its list in through setProcessingFiles. Every list setter
 * stores the caller's reference as given, so the caller and this object share one list.
 */
package com.cyvetix.pdftoexcel.model;

import android.content.Context;

import java.util.ArrayList;

public class TransferState {

    /**
     * setInstance can replace this; after it is set to null, the next getInstance builds a new
     * object from AppPreferences.
     */
    private static TransferState instance;
    private int totalCount;
    private int progress;
    private boolean downloadCancelled;
    private boolean uploadCancelled;
    /**
     * Built from the application context that getInstance supplies; all lazy loads and reloads
     * read through it.
     */
    private AppPreferences store;
    private String extensionPrice;
    private String lifetimePrice;
    private FileItem currentFile;
    private ArrayList<FileItem> recentFiles;
    private ArrayList<FileItem> pendingFiles;
    private ArrayList<FileItem> uploadingFiles;
    private ArrayList<FileItem> downloadingFiles;
    private ArrayList<FileItem> processingFiles;
    private ArrayList<DocumentInfo> results;

    private TransferState(Context c) {
        store = new AppPreferences(c);
        // Only recentFiles starts out non-null; results and the stage lists stay null until they
        // are set, loaded or reloaded.
        recentFiles = new ArrayList<FileItem>();
    }

    public static TransferState getInstance(Context c) {
        if (instance == null) {
            instance = new TransferState(c.getApplicationContext());
        }

        return instance;
    }

    public void setPendingFiles(ArrayList<FileItem> pendingFiles) {
        this.pendingFiles = pendingFiles;
    }

    public void setDownloadingFiles(ArrayList<FileItem> downloadingFiles) {
        this.downloadingFiles = downloadingFiles;
    }

    public void setProcessingFiles(ArrayList<FileItem> processingFiles) {
        this.processingFiles = processingFiles;
    }

    public ArrayList<FileItem> getPendingFiles() {
        if (pendingFiles == null) {
            // The loaded list is cached, and even if it is empty it is not loaded again until
            // reload or setPendingFiles replaces it.
            pendingFiles = store.getAllFiles();
        }

        return pendingFiles;
    }

    public ArrayList<FileItem> getRecentFiles() {
        return recentFiles;
    }

    public ArrayList<FileItem> getUploadingFiles() {
        if (uploadingFiles == null) {
            // Uses the same lazy rule as getPendingFiles: AppPreferences is asked only while the
            // field is null.
            uploadingFiles = store.getUploadingFiles();
        }

        return uploadingFiles;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isDownloadCancelled() {
        return downloadCancelled;
    }

    public boolean isUploadCancelled() {
        return uploadCancelled;
    }

    public void reload() {
        // Replaces all four stage lists from AppPreferences at once, dropping any lists set
        // earlier, including the one pushed in by FileDatabase.
        pendingFiles = store.getAllFiles();
        processingFiles = store.getProcessingFiles();
        uploadingFiles = store.getUploadingFiles();
        downloadingFiles = store.getDownloadingFiles();
    }

    public int getProgress() {
        return progress;
    }

    public String getLifetimePrice() {
        return lifetimePrice;
    }

    public ArrayList<DocumentInfo> getResults() {
        // Returns null until setResults has been called.
        return results;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public static void setInstance(TransferState instance) {
        TransferState.instance = instance;
    }

    public void setUploadCancelled(boolean uploadCancelled) {
        this.uploadCancelled = uploadCancelled;
    }

    public void setUploadingFiles(ArrayList<FileItem> uploadingFiles) {
        this.uploadingFiles = uploadingFiles;
    }

    public void setCurrentFile(FileItem currentFile) {
        this.currentFile = currentFile;
    }

    public void setLifetimePrice(String lifetimePrice) {
        this.lifetimePrice = lifetimePrice;
    }

    public String getExtensionPrice() {
        return extensionPrice;
    }

    public void setExtensionPrice(String extensionPrice) {
        this.extensionPrice = extensionPrice;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownloadCancelled(boolean downloadCancelled) {
        this.downloadCancelled = downloadCancelled;
    }

    public void setResults(ArrayList<DocumentInfo> results) {
        this.results = results;
    }
}
