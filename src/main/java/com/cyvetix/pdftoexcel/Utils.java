/*
 * Static helpers for a conversion app, holding no fields, so calls share no state beyond the files
 * on disk and the preferences read through AppPreferences. findPDFs and findInputFiles walk a
 * directory tree into flat DocumentInfo rows, and arrangeFileChooserItems turns those rows into a
 * list with a header row before each directory's files. Other helpers check the documents folder
 * for existing output names, keep FileItem lists in step with the files on disk, and find items by
 * jobId. The rest map an input extension, a localConversionType string or a status code to a
 * resource string or drawable, or format sizes, dates, SKUs and analytics bundles.
 */
package com.cyvetix.pdftoexcel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.DocumentInfo;
import com.cyvetix.pdftoexcel.model.FileItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

public class Utils {
	/**
	 * Returns a file name that matches no entry in the documents storage folder, or null when
	 * SoapHelper gives no folder. The name is kept as passed when nothing matches. Otherwise the
	 * stem before the last dot gets "(n)" plus the extension from SoapHelper, so the original
	 * extension is replaced by that one.
	 */
	public static String checkForNameCollision(String originalFilename, FileItem fileItem, Context context){
		// Crashlytics breadcrumb, so crash reports show this method was entered.
		Crashlytics.log("Utils: checkForNameCollision().");
		
		String outputFilename = originalFilename;
		String outputExtension = SoapHelper.getOutputExtenstion(fileItem);
		// originalFilename must contain a dot: with none, lastIndexOf gives -1 and substring(0,
		// -1) throws StringIndexOutOfBoundsException.
		String outputFilenameWithoutExtension = originalFilename.substring(0, originalFilename.lastIndexOf('.'));
		
		// Grows across all passes and is never reset, so each rename uses a higher number than the
		// one before it.
		int collisionCounter = 1;
		boolean isCollision = false;
		
		File outputFolder = SoapHelper.getDocumentsStorageDir(context.getApplicationContext());
		if (outputFolder == null)
			return null;
		
		// The folder is listed once, into fileNames, so the check only sees names that exist at
		// this moment. A null or empty listing leaves fileNames empty and the name is returned
		// unchanged.
		File[] existingFiles = outputFolder.listFiles();
		ArrayList<String> fileNames = new ArrayList<String>();
		if (existingFiles != null && existingFiles.length != 0){
			for (int i = 0; i < existingFiles.length; i++){
				fileNames.add(existingFiles[i].getName());
			}
		}
		
		boolean rightFilename = false;
		
		// Repeats full passes until one finds no match. For "a.pdf", with the folder holding
		// "a.pdf" and "a(1)" plus the extension E, the first pass may rename to "a(1)E" and then,
		// if that entry comes later in the list, to "a(2)E" in the same pass. The next pass finds
		// no match and stops.
		while (rightFilename == false){
			for (int j = 0; j < fileNames.size(); j++){
				if (originalFilename.equals(fileNames.get(j))){					
					isCollision = true;
					outputFilename = outputFilenameWithoutExtension + "(" + collisionCounter + ")" + outputExtension;
					// The new candidate becomes what later entries in the same pass, and later
					// passes, are compared with.
					originalFilename = outputFilename;
					collisionCounter++;			
				}
			}
			
			// A pass without a rename means the current candidate is free. Each rename only raises
			// the counter, and the name list is finite, so the loop ends.
			if (isCollision == false){
				rightFilename = true;
			}else{
				isCollision = false;
			}			
		}
		
		return outputFilename;
	}
	
	/**
	 * Tells whether the stem plus the output extension already exists in the documents folder. Two
	 * spellings are tried: the extension as SoapHelper returns it, and its upper-case form. The
	 * stem is compared as given, so "Report" and "report" count as different names.
	 */
	public static boolean checkIfFilenameExists(String outputFilenameWithoutExtension, FileItem fileItem, Context context){
		boolean res = false;
		
		// Built with String.toUpperCase, so a name such as "x" plus the upper-cased extension is
		// also matched.
		String outputExtension = SoapHelper.getOutputExtenstion(fileItem).toUpperCase();
		String notCapExtension = SoapHelper.getOutputExtenstion(fileItem);
		
		String outputFilenameWithExtension = outputFilenameWithoutExtension + outputExtension;
		String outputFilenameWithExtensionNotCap = outputFilenameWithoutExtension +  notCapExtension;
		
		File outputFolder = SoapHelper.getDocumentsStorageDir(context.getApplicationContext());
		// With no storage folder the answer is false, the same as a free name.
		if (outputFolder == null)
			return false;
		
		File[] existingFiles = outputFolder.listFiles();
		if (existingFiles != null && existingFiles.length != 0){
			for (int i = 0; i < existingFiles.length; i++){
				// Returns at the first entry that matches either spelling. An empty or null
				// listing falls through to the false held in res.
				if (outputFilenameWithExtensionNotCap.equals(existingFiles[i].getName()))
						return true;
				else if (outputFilenameWithExtension.equals(existingFiles[i].getName()))
						return true;
			}
		}		
		
		return res;
	}
	
	// marks items whose file is missing (or no longer found after being ready) as not found
	public static boolean checkForMovedRenamedDeletedFiles(ArrayList<FileItem> files) {
		// Set when any item's status is changed. The list is changed in place and the flag tells
		// the caller whether it needs saving or redrawing.
		boolean isChanged = false;
		
		if (files == null)
			return false;
		
		for (int i = 0; i < files.size(); i++) {
			// Items with a path are only marked when their status is 4 and the path is no longer a
			// regular file. Items in any other status are left alone even if their file is
			// missing.
			if (files.get(i).getFilePath() != null) {
				File file = new File(files.get(i).getFilePath());
				// isFile is false for a missing path and also for a directory, so both cases move
				// the item to status 6, which getStringStatus shows as the file-not-found text.
				if (files.get(i).getStatus() == 4 && !file.isFile()) {
					files.get(i).setStatus(6);
					isChanged = true;
				}
			} else {
				// An item with no path at all gets status 6 whatever its current status.
				files.get(i).setStatus(6);
				isChanged = true;
			}
		}
		
		return isChanged;
	}
	
	/**
	 * Sorts the given list in place with the FileItem.NAME_DESC comparator; the order is whatever
	 * that comparator defines.
	 */
	public static void sortByName(ArrayList<FileItem> filesFromService){
		Collections.sort(filesFromService, FileItem.NAME_DESC);
	}
	
	/**
	 * Sorts in place with FileItem.TIMESTAMP_ORDER.
	 */
	public static void sortByDate(ArrayList<FileItem> filesFromService){
		Collections.sort(filesFromService, FileItem.TIMESTAMP_ORDER);
	}

	/**
	 * Walks directory depth first and appends one DocumentInfo per PDF to convertableFiles,
	 * returning that same list. A subdirectory's files are added at the point where it appears in
	 * the listing. So one directory's files can be split around a subdirectory's files, and
	 * arrangeFileChooserItems then gives that directory more than one header.
	 */
	public static ArrayList<DocumentInfo> findPDFs(File directory, ArrayList<DocumentInfo> convertableFiles) {
		// get all the files from a directory

		String uppercaseExtension = ".pdf".toUpperCase();

		// listFiles gives null for an unreadable path or one that is not a directory, and the null
		// check skips it, so the walk never fails on such entries.
		File[] list = directory.listFiles();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].isDirectory()) {
					findPDFs(list[i], convertableFiles);
				} else {
					// Only all-lower ".pdf" or all-upper ".PDF" endings match; a mixed case such
					// as ".Pdf" is skipped.
					if (list[i].getName().endsWith(".pdf")
							|| list[i].getName().endsWith(uppercaseExtension)) {
						
						// The fields are filled by position rather than by name: title holds the
						// parent directory, path the modified date from getReadableDate, type the
						// file name, and error the size text from getReadableSize.
						// arrangeFileChooserItems and the copy methods pass these fields along
						// unchanged.
						DocumentInfo pdfItem = new DocumentInfo();
						pdfItem.setTitle(directory.toString());
						pdfItem.setPath(Utils.getReadableDate(new Date(list[i].lastModified())));
						pdfItem.setType(list[i].getName());
						pdfItem.setError(Utils.getReadableSize(list[i].length()));

						convertableFiles.add(pdfItem);
					}
				}
			}
		}
		return convertableFiles;
	}
	
	/**
	 * Same depth-first walk as findPDFs, over a wider set of document and image extensions. Each
	 * row also stores the extension in uploadId.
	 */
	public static ArrayList<DocumentInfo> findInputFiles(File directory, ArrayList<DocumentInfo> inputFiles) {
		// get all the files from a directory
		File[] list = directory.listFiles();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].isDirectory()) {
					findInputFiles(list[i], inputFiles);
				} else {
					// Each extension is accepted only in all lower case or all upper case, so
					// "scan.Jpg" is skipped. Suffixes are tested as given: "a.docx" passes through
					// the ".docx" test and not ".doc", and "a.tiff" passes through ".tiff" and not
					// ".tif".
					if (list[i].getName().endsWith(".pdf")
							|| list[i].getName().endsWith(".PDF")
							|| list[i].getName().endsWith(".docx")
							|| list[i].getName().endsWith(".docx".toUpperCase())
							|| list[i].getName().endsWith(".doc")
							|| list[i].getName().endsWith(".doc".toUpperCase())
							|| list[i].getName().endsWith(".xls")
							|| list[i].getName().endsWith(".xls".toUpperCase())
							|| list[i].getName().endsWith(".xlsx")
							|| list[i].getName().endsWith(".xlsx".toUpperCase())
							|| list[i].getName().endsWith(".ppt")
							|| list[i].getName().endsWith(".ppt".toUpperCase())
							|| list[i].getName().endsWith(".pptx")
							|| list[i].getName().endsWith(".pptx".toUpperCase())
							|| list[i].getName().endsWith(".pps")
							|| list[i].getName().endsWith(".pps".toUpperCase())
							|| list[i].getName().endsWith(".odt")
							|| list[i].getName().endsWith(".odt".toUpperCase())
							|| list[i].getName().endsWith(".odp")
							|| list[i].getName().endsWith(".odp".toUpperCase())
							|| list[i].getName().endsWith(".ods")
							|| list[i].getName().endsWith(".ods".toUpperCase())
							|| list[i].getName().endsWith(".txt")
							|| list[i].getName().endsWith(".txt".toUpperCase())
							|| list[i].getName().endsWith(".log")
							|| list[i].getName().endsWith(".log".toUpperCase())
							|| list[i].getName().endsWith(".rtf")
							|| list[i].getName().endsWith(".rtf".toUpperCase())
							|| list[i].getName().endsWith(".mht")
							|| list[i].getName().endsWith(".mht".toUpperCase())
							|| list[i].getName().endsWith(".mhtml")
							|| list[i].getName().endsWith(".mhtml".toUpperCase())
							|| list[i].getName().endsWith(".pub")
							|| list[i].getName().endsWith(".pub".toUpperCase())
							|| list[i].getName().endsWith(".xps")
							|| list[i].getName().endsWith(".xps".toUpperCase())
							|| list[i].getName().endsWith(".bmp")
							|| list[i].getName().endsWith(".bmp".toUpperCase())
							|| list[i].getName().endsWith(".jpeg")
							|| list[i].getName().endsWith(".jpeg".toUpperCase())
							|| list[i].getName().endsWith(".jpg")
							|| list[i].getName().endsWith(".jpg".toUpperCase())
							|| list[i].getName().endsWith(".gif")
							|| list[i].getName().endsWith(".gif".toUpperCase())
							|| list[i].getName().endsWith(".png")
							|| list[i].getName().endsWith(".png".toUpperCase())
							|| list[i].getName().endsWith(".tiff")
							|| list[i].getName().endsWith(".tiff".toUpperCase())
							|| list[i].getName().endsWith(".tif")
							|| list[i].getName().endsWith(".tif".toUpperCase())
							) {
						
						// Fields are used in the same positions as in findPDFs.
						DocumentInfo myItem = new DocumentInfo();
						myItem.setTitle(directory.toString());
						myItem.setPath(Utils.getReadableDate(new Date(list[i].lastModified())));
						myItem.setType(list[i].getName());
						
						// extension without the dot, taken after the last dot in the filename
						myItem.setUploadId(myItem.getType().substring((myItem.getType().lastIndexOf('.') + 1), myItem.getType().length()));
						
						// For "Scan.JPG" uploadId is "JPG", keeping its case. The icon lookup by
						// extension lowercases its input, so both cases map to the same icon.
						myItem.setError(Utils.getReadableSize(list[i].length()));

						inputFiles.add(myItem);
					}
				}
			}
		}
		return inputFiles;
	}
	
	//this method takes any array of fileItems and arranges it - fileChooserItems with directoryPath and files in it
	//in each directory
	public static ArrayList<DocumentInfo> arrangeFileChooserItems (ArrayList<DocumentInfo> fileChooserItems) {
		
		// Gives null, not an empty list, when the input is null or empty. Otherwise every file row
		// is preceded by a header row whenever its title (the directory) differs from the previous
		// row's. Input must already be grouped by directory to get one header each: [A/x, A/y,
		// B/z] becomes [header A, x, y, header B, z].
		ArrayList<DocumentInfo> arrangedFileChooserItems = new ArrayList<DocumentInfo>();
		String prevItemDirectoryPath = "";
		
		if (fileChooserItems != null && fileChooserItems.size() != 0) {
			//fill first item with directory path
			DocumentInfo directoryItem = new DocumentInfo();
			// selected = true is what marks a row as a header; file rows get false. A header
			// copies title, path, type and uploadId from the first file of its group but not
			// error, so the size text appears only on file rows.
			directoryItem.setSelected(true);
			directoryItem.setTitle(fileChooserItems.get(0).getTitle());
			prevItemDirectoryPath = fileChooserItems.get(0).getTitle();
			directoryItem.setPath(fileChooserItems.get(0).getPath());
			directoryItem.setType(fileChooserItems.get(0).getType());
			directoryItem.setUploadId(fileChooserItems.get(0).getUploadId());
			arrangedFileChooserItems.add(directoryItem);
			
			//next fill it with filename
			DocumentInfo firstFileItem = new DocumentInfo();
			firstFileItem.setSelected(false);
			firstFileItem.setTitle(fileChooserItems.get(0).getTitle());
			prevItemDirectoryPath = fileChooserItems.get(0).getTitle();
			firstFileItem.setPath(fileChooserItems.get(0).getPath());
			firstFileItem.setType(fileChooserItems.get(0).getType());
			firstFileItem.setUploadId(fileChooserItems.get(0).getUploadId());
			firstFileItem.setError(fileChooserItems.get(0).getError());
			arrangedFileChooserItems.add(firstFileItem);
			 
			// Index 0 was handled above, so the loop starts at 1 and compares each title with the
			// last one seen.
			for (int i = 1; i < fileChooserItems.size(); i++) {

				// Case-sensitive String.equals on the directory path, so two spellings of the same
				// path give two headers.
				if (!prevItemDirectoryPath.equals(fileChooserItems.get(i).getTitle())) {
					DocumentInfo directoryItem1 = new DocumentInfo();
					directoryItem1.setSelected(true);
					directoryItem1.setTitle(fileChooserItems.get(i).getTitle());
					prevItemDirectoryPath = fileChooserItems.get(i).getTitle();
					directoryItem1.setPath(fileChooserItems.get(i).getPath());
					directoryItem1.setUploadId(fileChooserItems.get(i).getUploadId());
					directoryItem1.setType(fileChooserItems.get(i).getType());
					arrangedFileChooserItems.add(directoryItem1);
				}

				DocumentInfo fileItem = new DocumentInfo();
				fileItem.setSelected(false);
				fileItem.setTitle(fileChooserItems.get(i).getTitle());
				prevItemDirectoryPath = fileChooserItems.get(i).getTitle();
				fileItem.setPath(fileChooserItems.get(i).getPath());
				fileItem.setType(fileChooserItems.get(i).getType());
				fileItem.setUploadId(fileChooserItems.get(i).getUploadId());
				fileItem.setError(fileChooserItems.get(i).getError());
				arrangedFileChooserItems.add(fileItem);
			}
		} else {
			arrangedFileChooserItems = null;
		}

		return arrangedFileChooserItems;
	}
	
	/**
	 * Linear search returning the first item whose jobId equals the given one, or null for a null
	 * id, a null or empty list, or no match. Each element's getJobId must be non-null, since
	 * equals is called on it.
	 */
	public static FileItem findFileItemByJobIdInArray (String jobId, ArrayList<FileItem> files) {
		if (jobId == null || files == null || files.size() <= 0)
			return null;
		
		FileItem requestedFile = null;
		for (int i = 0; i < files.size(); i++) {
			if (files.get(i).getJobId().equals(jobId))
				return files.get(i);
		}
		
		return requestedFile;
	}
	
	/**
	 * True when any element has the same jobId as fileToCheck. There are no null checks: both
	 * arguments, each element's jobId and fileToCheck's jobId must be non-null, or equals or size
	 * throws. An empty list gives false.
	 */
	public static boolean isFileItemInArray (ArrayList<FileItem> filesArray, FileItem fileToCheck) {
		
		for (int i = 0; i < filesArray.size(); i++) {
			if (filesArray.get(i).getJobId().equals(fileToCheck.getJobId()))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Maps a status code to display text through the application context. Codes 1 and 10 both give
	 * the uploading string, and 4 gives the fixed English text "Ready" instead of a resource. Any
	 * other code, or a null application context, gives an empty string.
	 */
	public static String getStringStatus (int status, Context context) {
		
		Context appContext = context.getApplicationContext();
		String stringCurrentStatus = "";
		if (appContext != null) {
			
			// The cases are ordered by how they were listed, not by value; each one breaks, so
			// exactly one string is chosen.
			switch (status) {
			case 6:
				stringCurrentStatus = appContext.getString(R.string.file_not_found);
				break;
			case 3:
				stringCurrentStatus = appContext.getString(R.string.file_is_downloading);
				break;
			case 1:
				stringCurrentStatus = appContext.getString(R.string.file_is_uploading);
				break;
			case 2:
				stringCurrentStatus = appContext.getString(R.string.file_is_converting);
				break;
			case 4:
				stringCurrentStatus = "Ready";
				break;
			case 5:
				stringCurrentStatus = appContext.getString(R.string.conversion_failed_c);
				break;
			case 7:
				stringCurrentStatus = appContext.getString(R.string.conversion_cancelled);
				break;
					
			case 8:
				stringCurrentStatus = appContext.getString(R.string.upload_failed);
				break;
			case 9:
				stringCurrentStatus = appContext.getString(R.string.download_failed_c);
				break;
			case 10:
				stringCurrentStatus = appContext.getString(R.string.file_is_uploading);
				break;
			// Unknown codes leave the empty string set above, so callers can test for "" to see an
			// unmapped status.
			default:
				break;	
			}
		}
		
		return stringCurrentStatus;
	}
	
	/**
	 * Appends a field-by-field copy of each source row to destinationArray without clearing it
	 * first, so calling it twice doubles the entries. Nothing happens if either list is null.
	 */
	public static void copyFileChooserItemArray (ArrayList<DocumentInfo> sourceArray, ArrayList<DocumentInfo> destinationArray) {
		
		if (sourceArray == null || destinationArray == null)
			return;
		
		if (sourceArray.size() > 0) {
			for (int i = 0; i < sourceArray.size(); i++) {
				// Each row is a new DocumentInfo, so later changes to a destination row's fields
				// do not touch the source row.
				DocumentInfo fileChooserItem = new DocumentInfo();
				fileChooserItem.setUploadId(sourceArray.get(i).getUploadId());
				fileChooserItem.setType(sourceArray.get(i).getType());
				fileChooserItem.setPath(sourceArray.get(i).getPath());
				fileChooserItem.setError(sourceArray.get(i).getError());
				fileChooserItem.setSelected(sourceArray.get(i).isSelected());
				fileChooserItem.setTitle(sourceArray.get(i).getTitle());
				destinationArray.add(fileChooserItem);
			}
		}
		
	}
	
	/**
	 * Overwrites the six fields that the scanners and arrangeFileChooserItems use (uploadId, type,
	 * path, error, selected, title) on an existing object; a null on either side does nothing.
	 */
	public static void copyFileChooserItem (DocumentInfo sourceFileChooserItem, DocumentInfo destinationFileChooserItem) {
		
		if (sourceFileChooserItem == null || destinationFileChooserItem == null)
			return;

		destinationFileChooserItem.setUploadId(sourceFileChooserItem.getUploadId());
		destinationFileChooserItem.setType(sourceFileChooserItem.getType());
		destinationFileChooserItem.setPath(sourceFileChooserItem.getPath());
		destinationFileChooserItem.setError(sourceFileChooserItem.getError());
		destinationFileChooserItem.setSelected(sourceFileChooserItem.isSelected());
		destinationFileChooserItem.setTitle(sourceFileChooserItem.getTitle());
	}
	
	/**
	 * Copies sixteen properties through their getters and setters onto an existing FileItem. A
	 * property of FileItem that is not listed here keeps the destination's value. A null on either
	 * side does nothing.
	 */
	public static void copyFileItem (FileItem sourceFileItem, FileItem destinationFileItem) {

		if (sourceFileItem == null || destinationFileItem == null)
			return;
		
		destinationFileItem.setStatus(sourceFileItem.getStatus());
		destinationFileItem.setDownloadUrl(sourceFileItem.getDownloadUrl());
		destinationFileItem.setConversionStatus(sourceFileItem.getConversionStatus());
		destinationFileItem.setFilePath(sourceFileItem.getFilePath());
		destinationFileItem.setDate(sourceFileItem.getDate());
		destinationFileItem.setSize(sourceFileItem.getSize());
		destinationFileItem.setJobId(sourceFileItem.getJobId());
		destinationFileItem.setName(sourceFileItem.getName());
		destinationFileItem.setCreatedAt(sourceFileItem.getCreatedAt());
		destinationFileItem.setUploadStartedAt(sourceFileItem.getUploadStartedAt());
		destinationFileItem.setConversionStartedAt(sourceFileItem.getConversionStartedAt());
		destinationFileItem.setDownloadStartedAt(sourceFileItem.getDownloadStartedAt());
		destinationFileItem.setMimeType(sourceFileItem.getMimeType());
		destinationFileItem.setInputExtension(sourceFileItem.getInputExtension());
		destinationFileItem.setConversionType(sourceFileItem.getConversionType());
		destinationFileItem.setLocalConversionType(sourceFileItem.getLocalConversionType());
	}
	
	/**
	 * Builds a new list of new FileItem objects filled by copyFileItem. A null or empty source
	 * gives null, not an empty list, so callers must check for null.
	 */
	public static ArrayList<FileItem> copyFileItemArray (ArrayList<FileItem> sourceArray) {
		
		if (sourceArray == null || sourceArray.size() <= 0)
			return null;
		
		ArrayList<FileItem> resultArray = new ArrayList<FileItem>();
			
		for (int i = 0; i < sourceArray.size(); i++) {
			FileItem fi = new FileItem();
			Utils.copyFileItem(sourceArray.get(i), fi);
			resultArray.add(fi);	
		}
			
		return resultArray;
	}
	
	/**
	 * Formats with the pattern "d MMMM yyyy": day without leading zero, full month name in the
	 * default locale, four-digit year. A new formatter per call means no SimpleDateFormat instance
	 * is shared between threads.
	 */
	public static String getReadableDate (Date date) {
		String readableDate = "";
		SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy");
		readableDate = df.format(date);
		return readableDate;
	}
	
	/**
	 * Uses 1024-based units and integer division, so values are cut down, never rounded: 1023
	 * gives "1023 bytes", 1536 gives "1 KB", and 5242879 gives "4 MB". There is no unit above MB.
	 */
	public static String getReadableSize (long bytes) {
		String readableSize = "";
		if (bytes < 1024) {
			readableSize = "" + bytes + " bytes";	
		}
		else {
			// The lower bound is already known from the first test, so only the upper bound of
			// 1048576 matters here.
			if (1024 <= bytes && bytes < 1024*1024) {
				long kb = bytes/1024;
				readableSize = "" + kb + " KB"; 
				}
			
			else {
				long mb = bytes/(1024*1024);
				readableSize = "" + mb + " MB"; 
			}
		}
		return readableSize;
	}
	
	/**
	 * True only when the connectivity service exists, reports an active network, and that network
	 * says it is connected. Every other case, including a null application context, gives false.
	 * context itself must be non-null.
	 */
	public static boolean isNetworkAvailableAndConnected (Context context) {
		boolean isAvailableAndConnected = false;
		
		Context appContext = context.getApplicationContext();
		
		if (appContext != null) {
			// getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
			ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if (cm != null) {
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				
				if (netInfo != null && netInfo.isConnected()) {
					isAvailableAndConnected = true;
				}
			}
			
		} 
		
		return isAvailableAndConnected;
		
	}
	
	/**
	 * Picks an input icon from the item's inputExtension, compared after lowercasing, so "DOCX"
	 * and "docx" match alike. The extension is expected without a dot, as findInputFiles stores it
	 * in uploadId. inputExtension must be non-null. This mapping is kept in step by hand with
	 * getIconResourceIdFromInputExtensionOnly.
	 */
	public static int getIconResourceIdFromInputExtension (FileItem fileItem) {
		int inputFileIconResourceId;
		
		if (fileItem.getInputExtension().toLowerCase().equals("doc") 
				|| fileItem.getInputExtension().toLowerCase().equals("docx") ) {
			inputFileIconResourceId = R.drawable.icon_file_docx;
		} else if (fileItem.getInputExtension().toLowerCase().equals("xls") 
				|| fileItem.getInputExtension().toLowerCase().equals("xlsx") ) {
			inputFileIconResourceId = R.drawable.icon_file_xls;
		} else if  (fileItem.getInputExtension().toLowerCase().equals("ppt") 
				|| fileItem.getInputExtension().toLowerCase().equals("pptx")
				|| fileItem.getInputExtension().toLowerCase().equals("pps") ) {
			inputFileIconResourceId = R.drawable.icon_file_pptx;
		} else if (fileItem.getInputExtension().toLowerCase().equals("odt") ){
			inputFileIconResourceId = R.drawable.icon_file_odt;
		} else if (fileItem.getInputExtension().toLowerCase().equals("odp") ){
			inputFileIconResourceId = R.drawable.icon_file_odp;
		} else if (fileItem.getInputExtension().toLowerCase().equals("ods") ){
			inputFileIconResourceId = R.drawable.icon_file_ods;
		} else if (fileItem.getInputExtension().toLowerCase().equals("txt") ){
			inputFileIconResourceId = R.drawable.icon_file_txt;
		} else if (fileItem.getInputExtension().toLowerCase().equals("log") ){
			inputFileIconResourceId = R.drawable.icon_file_log;
		} else if (fileItem.getInputExtension().toLowerCase().equals("rtf") ){
			inputFileIconResourceId = R.drawable.icon_file_rtf;
		} else if (fileItem.getInputExtension().toLowerCase().equals("mht") ){
			inputFileIconResourceId = R.drawable.icon_file_mht;
		} else if (fileItem.getInputExtension().toLowerCase().equals("mhtml") ){
			inputFileIconResourceId = R.drawable.icon_file_mhtml;
		} else if (fileItem.getInputExtension().toLowerCase().equals("pub") ){
			inputFileIconResourceId = R.drawable.icon_file_pub;
		} else if (fileItem.getInputExtension().toLowerCase().equals("xps") ){
			inputFileIconResourceId = R.drawable.icon_file_xps;
		} else if (fileItem.getInputExtension().toLowerCase().equals("bmp") ){
			inputFileIconResourceId = R.drawable.icon_file_bmp;
		} else if (fileItem.getInputExtension().toLowerCase().equals("jpg") || fileItem.getInputExtension().toLowerCase().equals("jpeg") ){
			// jpg and jpeg share output_1_file_icon, the same drawable getIconResourceId uses for
			// a PDF2JPEG item in status 4.
			inputFileIconResourceId = R.drawable.output_1_file_icon;
		} else if (fileItem.getInputExtension().toLowerCase().equals("gif") ){
			inputFileIconResourceId = R.drawable.icon_file_gif;
		} else if (fileItem.getInputExtension().toLowerCase().equals("png") ){
			inputFileIconResourceId = R.drawable.icon_file_png;
		} else if (fileItem.getInputExtension().toLowerCase().equals("tiff") || fileItem.getInputExtension().toLowerCase().equals("tif")){
			inputFileIconResourceId = R.drawable.icon_file_tiff;
		} else if (fileItem.getInputExtension().toLowerCase().equals("pdf") ) {
			inputFileIconResourceId = R.drawable.input_file_icon;
		} else {
			// Any extension not listed, including an empty one, falls back to the txt icon.
			inputFileIconResourceId = R.drawable.icon_file_txt;
		}
		return inputFileIconResourceId;
	}
	
	/**
	 * Same mapping as getIconResourceIdFromInputExtension but from a bare string, for callers that
	 * have no FileItem. The string must be non-null. Adding a type means changing both methods the
	 * same way.
	 */
	public static int getIconResourceIdFromInputExtensionOnly (String inputExtension) {
		int inputFileIconResourceId;
		
		if (inputExtension.toLowerCase().equals("doc") 
				|| inputExtension.toLowerCase().equals("docx") ) {
			inputFileIconResourceId = R.drawable.icon_file_docx;
		} else if (inputExtension.toLowerCase().equals("xls") 
				|| inputExtension.toLowerCase().equals("xlsx") ) {
			inputFileIconResourceId = R.drawable.icon_file_xls;
		} else if  (inputExtension.toLowerCase().equals("ppt") 
				|| inputExtension.toLowerCase().equals("pptx")
				|| inputExtension.toLowerCase().equals("pps") ) {
			inputFileIconResourceId = R.drawable.icon_file_pptx;
		} else if (inputExtension.toLowerCase().equals("odt") ){
			inputFileIconResourceId = R.drawable.icon_file_odt;
		} else if (inputExtension.toLowerCase().equals("odp") ){
			inputFileIconResourceId = R.drawable.icon_file_odp;
		} else if (inputExtension.toLowerCase().equals("ods") ){
			inputFileIconResourceId = R.drawable.icon_file_ods;
		} else if (inputExtension.toLowerCase().equals("txt") ){
			inputFileIconResourceId = R.drawable.icon_file_txt;
		} else if (inputExtension.toLowerCase().equals("log") ){
			inputFileIconResourceId = R.drawable.icon_file_log;
		} else if (inputExtension.toLowerCase().equals("rtf") ){
			inputFileIconResourceId = R.drawable.icon_file_rtf;
		} else if (inputExtension.toLowerCase().equals("mht") ){
			inputFileIconResourceId = R.drawable.icon_file_mht;
		} else if (inputExtension.toLowerCase().equals("mhtml") ){
			inputFileIconResourceId = R.drawable.icon_file_mhtml;
		} else if (inputExtension.toLowerCase().equals("pub") ){
			inputFileIconResourceId = R.drawable.icon_file_pub;
		} else if (inputExtension.toLowerCase().equals("xps") ){
			inputFileIconResourceId = R.drawable.icon_file_xps;
		} else if (inputExtension.toLowerCase().equals("bmp") ){
			inputFileIconResourceId = R.drawable.icon_file_bmp;
		} else if (inputExtension.toLowerCase().equals("jpg") || inputExtension.toLowerCase().equals("jpeg") ){
			inputFileIconResourceId = R.drawable.output_1_file_icon;
		} else if (inputExtension.toLowerCase().equals("gif") ){
			inputFileIconResourceId = R.drawable.icon_file_gif;
		} else if (inputExtension.toLowerCase().equals("png") ){
			inputFileIconResourceId = R.drawable.icon_file_png;
		} else if (inputExtension.toLowerCase().equals("tiff") || inputExtension.toLowerCase().equals("tif")){
			inputFileIconResourceId = R.drawable.icon_file_tiff;
		} else if (inputExtension.toLowerCase().equals("pdf") ) {
			inputFileIconResourceId = R.drawable.input_file_icon;
		} else {
			inputFileIconResourceId = R.drawable.icon_file_txt;
		}
		return inputFileIconResourceId;
	}
	
	/**
	 * Returns the localized conversion name for the item's input extension, compared after
	 * lowercasing. There is no pdf branch, so "pdf", like any unlisted or empty extension, gets
	 * the text conversion name.
	 */
	public static String getConversionNameFromInputExtension (FileItem fileItem, Context context) {
		String conversionName;
		
		if (fileItem.getInputExtension().toLowerCase().equals("doc") 
				|| fileItem.getInputExtension().toLowerCase().equals("docx") ) {
			conversionName = context.getString(R.string.doc_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("xls") 
				|| fileItem.getInputExtension().toLowerCase().equals("xlsx") ) {
			conversionName = context.getString(R.string.xls_to_pdf);
		} else if  (fileItem.getInputExtension().toLowerCase().equals("ppt") 
				|| fileItem.getInputExtension().toLowerCase().equals("pptx")
				|| fileItem.getInputExtension().toLowerCase().equals("pps") ) {
			conversionName = context.getString(R.string.ppt_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("odt") ){
			conversionName = context.getString(R.string.writer_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("odp") ){
			conversionName = context.getString(R.string.impress_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("ods") ){
			conversionName = context.getString(R.string.calc_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("txt") ){
			conversionName = context.getString(R.string.text_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("log") ){
			conversionName = context.getString(R.string.log_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("rtf") ){
			conversionName = context.getString(R.string.rtf_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("mht") ){
			conversionName = context.getString(R.string.mth_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("mhtml") ){
			conversionName = context.getString(R.string.mthml_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("pub") ){
			conversionName = context.getString(R.string.pub_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("xps") ){
			conversionName = context.getString(R.string.xps_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("bmp") ){
			conversionName = context.getString(R.string.bmp_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("jpg") || fileItem.getInputExtension().toLowerCase().equals("jpeg") ){
			conversionName = context.getString(R.string.jpg_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("gif") ){
			conversionName = context.getString(R.string.gif_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("png") ){
			conversionName = context.getString(R.string.png_to_pdf);
		} else if (fileItem.getInputExtension().toLowerCase().equals("tiff") || fileItem.getInputExtension().toLowerCase().equals("tif")){
			conversionName = context.getString(R.string.tiff_to_pdf);
		} else {
			conversionName = context.getString(R.string.text_to_pdf);
		}
		return conversionName;
	}
	
	/**
	 * Returns the conversion code for an input extension. These codes are the strings that
	 * getIconResourceId compares localConversionType against with case-sensitive equals, so a code
	 * changed here must be changed there too.
	 */
	public static String getLocalConversionFromInputExtension (FileItem fileItem) {
		String conversionType;
		
		if (fileItem.getInputExtension().toLowerCase().equals("doc") 
				|| fileItem.getInputExtension().toLowerCase().equals("docx") ) {
			conversionType = "DOC2PDF";
		} else if (fileItem.getInputExtension().toLowerCase().equals("xls") 
				|| fileItem.getInputExtension().toLowerCase().equals("xlsx") ) {
			conversionType = "XLS2PDF";
		} else if  (fileItem.getInputExtension().toLowerCase().equals("ppt") 
				|| fileItem.getInputExtension().toLowerCase().equals("pptx")
				|| fileItem.getInputExtension().toLowerCase().equals("pps") ) {
			// pps shares the PPTX2PDF code with ppt and pptx.
			conversionType = "PPTX2PDF";
		} else if (fileItem.getInputExtension().toLowerCase().equals("odt") ){
			conversionType = "ODT2PDF";
		} else if (fileItem.getInputExtension().toLowerCase().equals("odp") ){
			conversionType = "ODP2PDF";
		} else if (fileItem.getInputExtension().toLowerCase().equals("ods") ){
			conversionType = "ODS2PDF";
		} else if (fileItem.getInputExtension().toLowerCase().equals("txt") ){
			conversionType = "TXT2PDF";
		} else if (fileItem.getInputExtension().toLowerCase().equals("log") ){
			conversionType = "LOG2PDF";
		} else if (fileItem.getInputExtension().toLowerCase().equals("rtf") ){
			conversionType = "RTF2PDF";
		} else if (fileItem.getInputExtension().toLowerCase().equals("mht") ){
			conversionType = "MHT2PDF";
		} else if (fileItem.getInputExtension().toLowerCase().equals("mhtml") ){
			conversionType = "MHTML2PDF";		
		} else if (fileItem.getInputExtension().toLowerCase().equals("pub") ){
			conversionType = "PUB2PDF";
		} else if (fileItem.getInputExtension().toLowerCase().equals("xps") ){
			conversionType = "XPS2PDF";
		} else if (fileItem.getInputExtension().toLowerCase().equals("bmp") ){
			conversionType = "BMP2PDF";
		} else if (fileItem.getInputExtension().toLowerCase().equals("jpg") || fileItem.getInputExtension().toLowerCase().equals("jpeg") ){
			conversionType = "JPG2PDF";
		} else if (fileItem.getInputExtension().toLowerCase().equals("gif") ){
			conversionType = "GIF2PDF";
		} else if (fileItem.getInputExtension().toLowerCase().equals("png") ){
			conversionType = "PNG2PDF";
		} else if (fileItem.getInputExtension().toLowerCase().equals("tiff") || fileItem.getInputExtension().toLowerCase().equals("tif")){
			conversionType = "TIFF2PDF";
		} else {
			// Unlisted extensions become TXT2PDF, matching the text fallback of the name and icon
			// lookups.
			conversionType = "TXT2PDF";
		}
		return conversionType;
	}
	
	/**
	 * Picks a list icon in two steps: first the exact localConversionType string, then the status.
	 * For PDF-to-other codes, ready (4) shows the output type's icon and statuses other than 1,
	 * 10, 8 and 4 show its _trans drawable. For other-to-PDF codes, 1, 10 and 8 show the source
	 * type's _trans drawable, 4 shows input_file_icon and the rest input_file_icon_trans. Example:
	 * "PDF2XLS" with status 2 gives icon_file_xls_trans.
	 */
	public static int getIconResourceId (FileItem item, Context context) {
		int iconResourceId;
		
		// Local constants compared with equals, so spelling and case must match the stored value
		// exactly, including the hyphen in "CC-PUB2DOC". "2PDF" and "ZIP" are codes of their own,
		// not suffix matches.
		String CONVERSION_TYPE_DOC2PDF = "DOC2PDF";
		String CONVERSION_TYPE_XLS2PDF = "XLS2PDF";
		String CONVERSION_TYPE_PPTX2PDF = "PPTX2PDF";
		String CONVERSION_TYPE_JPG2PDF = "JPG2PDF";
		String CONVERSION_TYPE_ODT2PDF = "ODT2PDF";
		String CONVERSION_TYPE_ODS2PDF = "ODS2PDF";
		String CONVERSION_TYPE_ODP2PDF = "ODP2PDF";
		String CONVERSION_TYPE_BMP2PDF = "BMP2PDF";
		String CONVERSION_TYPE_MHT2PDF = "MHT2PDF";
		String CONVERSION_TYPE_MHTML2PDF = "MHTML2PDF";
		String CONVERSION_TYPE_TXT2PDF = "TXT2PDF";
		String CONVERSION_TYPE_PUB2PDF = "PUB2PDF";
		String CONVERSION_TYPE_XPS2PDF = "XPS2PDF";
		String CONVERSION_TYPE_RTF2PDF = "RTF2PDF";
		String CONVERSION_TYPE_LOG2PDF = "LOG2PDF";
		String CONVERSION_TYPE_PNG2PDF = "PNG2PDF";
		String CONVERSION_TYPE_GIF2PDF = "GIF2PDF";
		String CONVERSION_TYPE_TIFF2PDF = "TIFF2PDF";
		String CONVERSION_TYPE_PDF2JPEG = "PDF2JPEG";
		String CONVERSION_TYPE_PDF2JPG2ZIP = "PDF2JPG2ZIP";
		String CONVERSION_TYPE_PDF2DWG = "PDF2DWG";
		String CONVERSION_TYPE_PDF2DWG2ZIP = "PDF2DWG2ZIP";
		String CONVERSION_TYPE_PDF2PPTX = "PDF2PPTX";
		String CONVERSION_TYPE_PDF2XLS = "PDF2XLS";
		String CONVERSION_TYPE_PDF2DOC = "PDF2DOC";
		String CONVERSION_TYPE_PDF2TXT = "PDF2TXT";
		String CONVERSION_TYPE_CC_PUB2DOC = "CC-PUB2DOC";
		String CONVERSION_TYPE_XPS2DOC = "XPS2DOC";
		String CONVERSION_TYPE_XPS2XLS = "XPS2XLS";
		String CONVERSION_TYPE_XPS2PPT = "XPS2PPT";
		String CONVERSION_TYPE_CONVERSION = "2PDF";
		String CONVERSION_TYPE_ZIP = "ZIP";
		
		// statuses 1, 10 and 8 are shown with the "in progress" icon, 4 is ready
		if (item.getLocalConversionType() != null) {
			if (item.getLocalConversionType().equals(CONVERSION_TYPE_PDF2JPEG)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.input_file_icon_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.output_1_file_icon;
				} else {
					iconResourceId = R.drawable.output_1_file_icon_processing;
				}
				
			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_PDF2JPG2ZIP)) {
				
				// The two archive codes, PDF2JPG2ZIP and PDF2DWG2ZIP, do not test 1, 10 and 8:
				// every status other than 4 gets the processing archive drawable.
				if (item.getStatus() == 4){
					iconResourceId = R.drawable.output_1_file_archive_icon;
				} else {
					iconResourceId = R.drawable.output_1_arhive_icon_processing;
				}
				
			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_PDF2DWG)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.input_file_icon_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.icon_file_dwg;
				} else {
					iconResourceId = R.drawable.icon_file_dwg_trans;
				}
				
			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_PDF2DWG2ZIP)) {

				if (item.getStatus() == 4){
					iconResourceId = R.drawable.icon_file_dwg_zip;
				} else {
					iconResourceId = R.drawable.icon_file_dwg_zip_trans;
				}

			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_PDF2PPTX)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.input_file_icon_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.icon_file_pptx;
				} else {
					iconResourceId = R.drawable.icon_file_pptx_trans;
				}
				
			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_PDF2XLS)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.input_file_icon_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.icon_file_xls;
				} else {
					iconResourceId = R.drawable.icon_file_xls_trans;
				}
				
			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_PDF2DOC)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.input_file_icon_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.icon_file_docx;
				} else {
					iconResourceId = R.drawable.icon_file_docx_trans;
				}
				
			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_PDF2TXT)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.input_file_icon_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.icon_file_txt;
				} else {
					iconResourceId = R.drawable.icon_file_txt_trans;
				}	
				
			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_DOC2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_file_docx_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}
				
			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_XLS2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_file_xls_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}					
				
			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_PPTX2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_file_pptx_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}						

			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_JPG2PDF)) {
				
				// JPG2PDF uses output_1_file_icon_processing for 1, 10 and 8, where the other
				// image-to-PDF codes use a type-specific _trans drawable.
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.output_1_file_icon_processing;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}						

			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_PUB2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_file_pub_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}

			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_CC_PUB2DOC)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_file_pub_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.icon_file_docx;
				} else {
					iconResourceId = R.drawable.icon_file_docx_trans;
				}

			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_XPS2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_file_xps_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}	
				
			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_XPS2DOC)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_file_xps_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.icon_file_docx;
				} else {
					iconResourceId = R.drawable.icon_file_docx_trans;
				}
				
			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_XPS2XLS)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_file_xps_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.icon_file_xls;
				} else {
					iconResourceId = R.drawable.icon_file_xls_trans;
				}
				
			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_XPS2PPT)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_file_xps_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.icon_file_pptx;
				} else {
					iconResourceId = R.drawable.icon_file_pptx_trans;
				}
				
			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_TXT2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_file_txt_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}		
				
			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_ODT2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_odt_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}			
				
			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_ODS2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_ods_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}					

			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_ODP2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_odp_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}						


			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_LOG2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_log_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}						

			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_RTF2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_rtf_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}						

			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_MHT2PDF) 
				|| item.getLocalConversionType().equals(CONVERSION_TYPE_MHTML2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_mhtml_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}						

			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_BMP2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_bmp_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}						

			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_GIF2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_gif_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}							

			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_PNG2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_png_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}							

			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_TIFF2PDF)) {
				
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.icon_tiff_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}							

			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_CONVERSION)) {
				
				// For the generic "2PDF" code, every status other than 4 gives
				// input_file_icon_trans.
				if (item.getStatus() == 1 || item.getStatus() == 10 || item.getStatus() == 8) {
					iconResourceId = R.drawable.input_file_icon_trans;
				} else if (item.getStatus() == 4){
					iconResourceId = R.drawable.input_file_icon;
				} else {
					iconResourceId = R.drawable.input_file_icon_trans;
				}							

			} else if (item.getLocalConversionType().equals(CONVERSION_TYPE_ZIP)) {
				// ZIP ignores status and always gets the zip icon.
				iconResourceId = R.drawable.icon_output_zip;
			} else {

				// An unknown code falls back to the txt icon, as a null code does below.
				iconResourceId = R.drawable.icon_file_txt;	

			}
		} else {
			
			iconResourceId = R.drawable.icon_file_txt;
		}
		
		return iconResourceId;
		
	}
	
	/**
	 * Only an exact match of the plain lifetime SKU picks the first text. Every other SKU gets the
	 * all-conversions text, including the indexed ones from getFcSku such as index 2, which ends
	 * in "lifetime_2" and so is not equal. SKU must be non-null.
	 */
	public static String getPurchaseToastTextFromSKU (String SKU, Context context) {
		String purchaseToastText;
		
		if (SKU.equals("com.cyvetix.pdftoexcel.lifetime")) {
			purchaseToastText = context.getString(R.string.pdf_to_word_purchase);
		} else {
			purchaseToastText = context.getString(R.string.all_conversinos_purchase);
		}
		
		return purchaseToastText;
	}
	
	/**
	 * Joins a random UUID, a hyphen, and the first half of a second random UUID string. The second
	 * UUID string is 36 characters, so 18 are kept (three hex groups and their two hyphens),
	 * giving 36 + 1 + 18 = 55 characters. Uniqueness rests on randomness alone, not on checking
	 * existing job ids.
	 */
	public static String getExtendedJobID () {
		String extendedJobID;
		String uuid = UUID.randomUUID().toString();
		String substring2 = UUID.randomUUID().toString();
		// length()/2 is 18, and substring stops before index 18, where the UUID's third hyphen
		// sits, so the piece ends on a hex digit.
		String substring3 = substring2.substring(0, substring2.length()/2);

		extendedJobID = uuid + "-" + substring3;
		
		return extendedJobID;
	}
	
	/**
	 * Analytics parameters: the second pair is left out when its key is null.
	 */
	public static Bundle buildEventParams (String key1, String value1, String key2, String value2) {
		Bundle params = new Bundle();
		params.putString(key1, value1);
		// Bundle keeps one value per key, so key2 equal to key1 leaves only value2.
		if (key2 != null)
			params.putString(key2, value2);
		return params;
	}
	
	/**
	 * Batch conversions (several files at once) are unlocked by their purchase.
	 */
	public static boolean isBatchUnlocked (Context context) {
		// Builds a new AppPreferences on each call and returns the stored flag; nothing is cached
		// here, so a purchase recorded later is seen on the next call.
		return new AppPreferences(context).isBatchConversionsPurchase();
	}
	
	/**
	 * Appends the index after an underscore with no range check, so 0 gives "lifetime_0" and -1
	 * gives "lifetime_-1" at the end of the SKU.
	 */
	public static String getFcSku (int index) {
		return "com.cyvetix.pdftoexcel.lifetime_" + index;
	}
	
	/**
	 * Same scheme as getFcSku on the business-extension prefix: index 3 gives a SKU ending in
	 * "businessextension_3".
	 */
	public static String getBeSku (int index) {
		return "com.cyvetix.pdftoexcel.businessextension_" + index;
	}
}
