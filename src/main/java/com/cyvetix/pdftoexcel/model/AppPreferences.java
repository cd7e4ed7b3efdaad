/*
 * Reads and writes the app's settings as single keys in the default SharedPreferences, and passes
 * file-record calls straight through to a FileDatabase obtained once at construction. Each
 * preference method asks PreferenceManager for the default preferences of the stored context, then
 * reads one key with a fixed fallback or writes one key. Some setters use apply and some use
 * commit, so a value can reach disk either in the background or before the call returns. A few
 * keys back more than one method: "user_subscribed" backs two getters, and "file_in_proccess"
 * backs the in-process flag and isFirstLaunch. The database methods add no checks of their own, so
 * their behaviour is that of FileDatabase.
 */
package com.cyvetix.pdftoexcel.model;

import android.content.Context;
import android.preference.PreferenceManager;

import com.cyvetix.pdftoexcel.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Wraps the default SharedPreferences and the FileDatabase singleton.
 */
public class AppPreferences {
    /**
     * Kept for the object's whole lifetime. Every preference call passes it to
     * PreferenceManager.getDefaultSharedPreferences, so all keys here live in the app's single
     * default preferences file and are visible to any other code that opens that file.
     */
    private Context context;
    /**
     * Set once in the constructor. Every file-record method below forwards its arguments here
     * unchanged.
     */
    private FileDatabase database;

    /**
     * The database is fetched even when the caller only touches preferences, so constructing this
     * object always goes through FileDatabase.getInstance.
     */
    public AppPreferences(Context context) {
        this.context = context;
        database = FileDatabase.getInstance(context);
    }

    /**
     * Reads false until setConfigurationSuccessful has written the key.
     */
    public boolean isConfigurationSuccessful() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("is_configuration_successful", false);
    }

    /**
     * The fallback "10" is a String. A caller that parses it gets the same number whether or not
     * setStoreLifetimeVersion ever ran.
     */
    public String getStoreLifetimeVersion() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("store_lifetime_version_ml", "10");
    }

    /**
     * Falls back to "1" when unset. setStoreOfferType stores any string without checking it.
     */
    public String getStoreOfferType() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("store_offer_type_ml", "1");
    }

    public String getStoreOsVersion() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("store_os_version", "");
    }

    public boolean isPlayServicesAvailable() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("play_services_available", false);
    }

    public String getReviewDescription() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("review_description", "");
    }

    /**
     * Reads 0 when unset. setReviewStars writes any int, so no star range is enforced here.
     */
    public int getReviewStars() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("review_stars", 0);
    }

    /**
     * Defaults to true, so the dialog counts as wanted until setShowRateAppDialog(false) has been
     * written.
     */
    public boolean isShowRateAppDialog() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("show_rate_app_dialog", true);
    }

    /**
     * Defaults to true, meaning name sorting is on for a fresh install.
     */
    public boolean isSortByName() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("sort_by_name", true);
    }

    /**
     * Reads the same "user_subscribed" key, with the same default, as isSubscribed, so the two
     * always return the same value. setUserSubscribed drives both.
     */
    public boolean isUserSubscribed() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("user_subscribed", false);
    }

    public String getStoreUserDeviceModel() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("store_user_device_model", "");
    }

    /**
     * Hands the whole list to replaceFiles in one call, as passed in.
     */
    public void saveFiles(ArrayList<FileItem> file) {
        database.replaceFiles(file);
    }

    public void deleteDownloading(FileItem file) {
        database.deleteDownloading(file);
    }

    public void updateFileByName(FileItem file, String oldFileName) {
        database.updateFileByName(file,oldFileName);
    }

    /**
     * Pairs with isAddJobId, whose default is true, so job ids count as enabled until this is
     * called with false.
     */
    public void setAddJobId(boolean addJobId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("add_job_id", addJobId).apply();
    }

    public void deleteUploading(FileItem fileInfo) {
        database.deleteUploading(fileInfo);
    }

    public void deleteFile(FileItem fileInfo) {
        database.deleteFile(fileInfo);
    }

    public void insertFile(FileItem fileInfo) {
        database.insertFile(fileInfo);
    }

    public void insertDownloading(FileItem fileInfo) {
        database.insertDownloading(fileInfo);
    }

    public void insertProcessing(FileItem fileInfo) {
        database.insertProcessing(fileInfo);
    }

    public void setReviewDescription(String reviewDescription) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("review_description", reviewDescription).apply();
    }

    public void insertUploading(FileItem fileInfo) {
        database.insertUploading(fileInfo);
    }

    public void updateFileByJobId(FileItem fileInfo) {
        database.updateFileByJobId(fileInfo);
    }

    /**
     * The getter defaults to true, so it returns true until setConfigurationForMl(false) is
     * stored.
     */
    public boolean isConfigurationForMl() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("get_configuration_for_ml", true);
    }

    public String getStoreCurrency() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("store_currency", "");
    }

    /**
     * Same "10" string fallback as the lifetime version, under its own key.
     */
    public String getStoreExtensionVersion() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("store_extension_version_ml", "10");
    }

    public void setShowRateAppDialog(boolean showRateAppDialog) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("show_rate_app_dialog", showRateAppDialog).apply();
    }

    public void setSortByName(boolean sortByName) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("sort_by_name", sortByName).apply();
    }

    /**
     * The key keeps the spelling "file_in_proccess". setFileInProcess and isFirstLaunch use the
     * same literal, so all three must change together.
     */
    public boolean isFileInProcess() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("file_in_proccess", false);
    }

    public ArrayList<FileItem> getAllFiles() {
        return database.getFiles();
    }

    public ArrayList<FileItem> getDownloadingFiles() {
        return database.getDownloadingFiles();
    }

    public ArrayList<FileItem> getProcessingFiles() {
        return database.getProcessingFiles();
    }

    public ArrayList<FileItem> getProcessingLocalFiles() {
        return database.getProcessingLocalFiles();
    }

    public ArrayList<FileItem> getUploadingFiles() {
        return database.getUploadingFiles();
    }

    /**
     * Defaults to true until setGetFilesFromDirectory(false) is stored.
     */
    public boolean isGetFilesFromDirectory() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("get_files_from_directory", true);
    }

    /**
     * The fallback Utils.getExtendedJobID() is evaluated on every call, even when an id is already
     * stored, and its result is not saved here. Only setInstanceId persists a value, and the
     * separate "instance_id_stored" flag changes only through setInstanceIdStored.
     */
    public String getInstanceId() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("instance_id", Utils.getExtendedJobID());
    }

    public String getStoreIpAddress() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("store_ip_address_ml", "203.0.113.10");
    }

    public void updateFileRecord(FileItem file, String fileName) {
        database.updateFileRecord(file,fileName);
    }

    public void setConfigurationSuccessful(boolean configurationSuccessful) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("is_configuration_successful", configurationSuccessful).apply();
    }

    public void deleteProcessing(FileItem file) {
        database.deleteProcessing(file);
    }

    public void setStoreOfferType(String storeOfferType) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("store_offer_type_ml", storeOfferType).apply();
    }

    public void setStoreOsVersion(String storeOsVersion) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("store_os_version", storeOsVersion).apply();
    }

    /**
     * This flag is independent of whether "instance_id" holds a value. It reads false until
     * setInstanceIdStored(true) is applied.
     */
    public boolean isInstanceIdStored() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("instance_id_stored", false);
    }

    public boolean isAppDiscountFired() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("app_discount_fired", false);
    }

    public void setInstanceId(String instanceId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("instance_id", instanceId).apply();
    }

    /**
     * Defaults to false. Its setter writes with commit rather than apply.
     */
    public boolean isShowLaterNewVersionsAvailableDialog() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("show_later_new_versions_available_dialog", false);
    }

    public void setGetFilesFromDirectory(boolean getFilesFromDirectory) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("get_files_from_directory", getFilesFromDirectory).apply();
    }

    public void deleteFileByNameAndJobId(FileItem file) {
        database.deleteFileByNameAndJobId(file);
    }

    public void setConfigurationForMl(boolean getConfigurationForMl) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("get_configuration_for_ml", getConfigurationForMl).apply();
    }

    public void setNetworkNotificationShown(boolean networkNotificationShown) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("network_notification_shown", networkNotificationShown).apply();
    }

    /**
     * commit writes to disk on the calling thread and returns only when the write is done. The
     * apply-based setters change the in-memory value at once and write in the background, so the
     * two kinds differ in timing, not in what a later getter sees.
     */
    public void setPlayServicesAvailable(boolean playServicesAvailable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("play_services_available", playServicesAvailable).commit();
    }

    /**
     * Written with commit, like setPlayServicesAvailable, so the value is on disk when this
     * returns.
     */
    public void setShowLaterNewVersionsAvailableDialog(boolean showLaterNewVersionsAvailableDialog) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("show_later_new_versions_available_dialog", showLaterNewVersionsAvailableDialog).commit();
    }

    public void insertFileFromDisk(File file, String conversionType) {
        database.insertFileFromDisk(file,conversionType);
    }

    public void setStoreUserDeviceModel(String storeUserDeviceModel) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("store_user_device_model", storeUserDeviceModel).apply();
    }

    public void setFirebaseToken(String token) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("f_token", token).apply();
    }

    /**
     * Uses commit, so the flag is persisted before the caller continues.
     */
    public void setFileOpened(boolean fileOpened) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("file_opened", fileOpened).commit();
    }

    public void setInstanceIdStored(boolean instanceIdStored) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("instance_id_stored", instanceIdStored).apply();
    }

    public void setStoreLifetimeVersion(String storeLifetimeVersion) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("store_lifetime_version_ml", storeLifetimeVersion).apply();
    }

    /**
     * Uses commit. Writing either true or false creates the key, which makes isFirstLaunch return
     * false from then on.
     */
    public void setFileInProcess(boolean fileInProcess) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("file_in_proccess", fileInProcess).commit();
    }

    /**
     * Returns null when no token was ever saved, so callers must handle null before using it.
     */
    public String getFirebaseToken() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("f_token",null);
    }

    public boolean isFileCanceled() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("file_canceled", false);
    }

    public void setStoreExtensionVersion(String storeExtensionVersion) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("store_extension_version_ml", storeExtensionVersion).apply();
    }

    /**
     * Reads 0 when unset. setNewVersionsDialogCounter overwrites the value rather than adding to
     * it, so counting means read, add and store: a stored 2 becomes 3 only if the caller writes 3.
     */
    public int getNewVersionsDialogCounter() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("counter_new_versions_available_dialog", 0);
    }

    /**
     * Returns -1 when the key is absent, which lets a caller tell "never set" apart from any
     * stored non-negative time.
     */
    public long getDiscountStartedTime() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("discount_started_time", -1);
    }

    /**
     * The key is spelled "business_extenstion_showed", and setBusinessExtensionShowed uses the
     * same spelling. The two literals must stay identical.
     */
    public boolean isBusinessExtensionShowed() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("business_extenstion_showed", false);
    }

    public boolean isAddJobId() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("add_job_id", true);
    }

    public void setStoreIpAddress(String storeIpAddress) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("store_ip_address_ml", storeIpAddress).apply();
    }

    /**
     * Uses commit, so the purchase flag is on disk before this returns.
     */
    public void setAllConversionsPurchase(boolean allConversionsPurchase) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("all_conversions_purchase", allConversionsPurchase).commit();
    }

    /**
     * Also written with commit.
     */
    public void setBatchConversionsPurchase(boolean batchConversionsPurchase) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("batch_conversions_purchase", batchConversionsPurchase).commit();
    }

    public void setBusinessExtensionShowed(boolean businessExtensionShowed) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("business_extenstion_showed", businessExtensionShowed).apply();
    }

    /**
     * Uses commit. The write is seen by both isUserSubscribed and isSubscribed.
     */
    public void setUserSubscribed(boolean userSubscribed) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("user_subscribed", userSubscribed).commit();
    }

    /**
     * Uses commit, so the cancel flag is stored synchronously.
     */
    public void setFileCanceled(boolean fileCanceled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("file_canceled", fileCanceled).commit();
    }

    public void setStoreCurrency(String storeCurrency) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("store_currency", storeCurrency).apply();
    }

    /**
     * Returns null when the key is absent.
     */
    public String getAppDiscountType() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("app_discount_type", null);
    }

    public boolean isFileOpened() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("file_opened", false);
    }

    public void setReviewStars(int reviewStars) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("review_stars", reviewStars).apply();
    }

    /**
     * Same key and default as isUserSubscribed.
     */
    public boolean isSubscribed() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("user_subscribed", false);
    }

    public void deleteProcessingLocal(FileItem file) {
        database.deleteProcessingLocal(file);
    }

    public void insertProcessingLocal(FileItem file) {
        database.insertProcessingLocal(file);
    }

    /**
     * Stores the given value as is, with commit. Any increment is the caller's job.
     */
    public void setNewVersionsDialogCounter(int newVersionsDialogCounter) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("counter_new_versions_available_dialog", newVersionsDialogCounter).commit();
    }

    public boolean isBatchConversionsPurchase() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("batch_conversions_purchase", false);
    }

    public void updateProcessingLocal(FileItem file, String jobId) {
        database.updateProcessingLocal(file,jobId);
    }

    public boolean isAllConversionsPurchase() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("all_conversions_purchase", false);
    }

    public boolean isNetworkNotificationShown() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("network_notification_shown", false);
    }

    /**
     * A switch of its own, apart from "network_notification_shown"; nothing in the app sets it.
     */
    public boolean isNetworkNotificationDisabled() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("network_notification_disabled", false);
    }

    /**
     * True until a conversion has first been started, that is while "file_in_proccess" has never
     * been written (nothing else in the app records a first launch).
     */
    public boolean isFirstLaunch() {
        // contains is true once the key holds any value, false included. So
        // setFileInProcess(false) ends the first-launch state just as setFileInProcess(true) does.
        return !PreferenceManager.getDefaultSharedPreferences(context)
                .contains("file_in_proccess");
    }

    public boolean isRemoteDefaultsSet() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("remote_defaults_set", false);
    }

    public void setRemoteDefaultsSet(boolean remoteDefaultsSet) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("remote_defaults_set", remoteDefaultsSet).apply();
    }

    /**
     * Delegates to replaceUploadingFiles, so an empty list leaves the uploading table as it is.
     */
    public void saveUploadQueue(ArrayList<FileItem> files) {
        database.replaceUploadingFiles(files);
    }
}
