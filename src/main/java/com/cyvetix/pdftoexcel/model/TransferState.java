package com.cyvetix.pdftoexcel.model;

import android.content.Context;

import java.util.ArrayList;

/**
 * Process-wide holder for transfer state. The file lists are loaded from AppPreferences lazily or
 * through reload().
 */
public class TransferState {

    private static TransferState instance;
    private int totalCount;
    private int progress;
    private boolean connected;
    private boolean active;
    private AppPreferences store;
    private String extensionPrice;
    private String lifetimePrice;
    private FileItem currentFile;
    private ArrayList<FileItem> recentFiles;
    private ArrayList<FileItem> pendingFiles;
    private ArrayList<FileItem> completedFiles;
    private ArrayList<FileItem> processingFiles;
    private ArrayList<FileItem> failedFiles;
    private ArrayList<DocumentInfo> results;

    /**
     * Only recentFiles is created here. The other lists stay null until a setter, a lazy getter or
     * reload() fills them.
     */
    private TransferState(Context c) {
        store = new AppPreferences(c);
        recentFiles = new ArrayList<FileItem>();
    }

    /**
     * Holds the application context so the singleton never keeps an activity alive. The lazy check
     * is not synchronized.
     */
    public static TransferState getInstance(Context c) {
        if (instance == null) {
            instance = new TransferState(c.getApplicationContext());
        }

        return instance;
    }

    public void setPendingFiles(ArrayList<FileItem> pendingFiles) {
        this.pendingFiles = pendingFiles;
    }

    /**
     * This setter stores its argument in processingFiles, not failedFiles.
     */
    public void setFailedFiles(ArrayList<FileItem> processingFiles) {
        this.processingFiles = processingFiles;
    }

    /**
     * This setter stores its argument in failedFiles, not processingFiles.
     */
    public void setProcessingFiles(ArrayList<FileItem> failedFiles) {
        this.failedFiles = failedFiles;
    }

    public ArrayList<FileItem> getPendingFiles() {
        // Loads from the store only on first use or after a null was set; later calls return the
        // same list object.
        if (pendingFiles == null) {
            pendingFiles = store.getAllFiles();
        }

        return pendingFiles;
    }

    public ArrayList<FileItem> getRecentFiles() {
        return recentFiles;
    }

    public ArrayList<FileItem> getCompletedFiles() {
        if (completedFiles == null) {
            // The completed list is filled from getUploadingFiles, not from some other store method.
            completedFiles = store.getUploadingFiles();
        }

        return completedFiles;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Replaces all four cached lists with new reads from the store. References callers held
     * earlier keep the old data.
     */
    public void reload() {
        pendingFiles = store.getAllFiles();
        failedFiles = store.getProcessingFiles();
        completedFiles = store.getUploadingFiles();
        processingFiles = store.getDownloadingFiles();
    }

    public int getProgress() {
        return progress;
    }

    public String getLifetimePrice() {
        return lifetimePrice;
    }

    public ArrayList<DocumentInfo> getResults() {
        return results;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Replaces the singleton; passing null makes the next getInstance build a new one.
     */
    public static void setInstance(TransferState instance) {
        TransferState.instance = instance;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCompletedFiles(ArrayList<FileItem> completedFiles) {
        this.completedFiles = completedFiles;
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

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setResults(ArrayList<DocumentInfo> results) {
        this.results = results;
    }
}
