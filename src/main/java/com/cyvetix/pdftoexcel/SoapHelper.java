/*
 * Works as the client side of a remote file-conversion service. Input files are uploaded as
 * multipart form posts, job statuses are polled with a SOAP request, and finished outputs are
 * downloaded into a public documents folder. The status reply is parsed into the caller's FileItem
 * list: each item gets a conversion status and a local conversion type, and finished items also
 * get a download URL. That local type then picks the output extension and MIME type. Server
 * address, purchase flags and saved file records come from AppPreferences, and cancel flags come
 * from the TransferState singleton. Progress goes out as broadcasts that need PERM_PRIVATE.
 */
package com.cyvetix.pdftoexcel;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;
import com.cyvetix.pdftoexcel.model.TransferState;
import com.jaredrummler.android.device.DeviceName;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Only the status, download and upload calls need an instance, since they use the Context and
 * preferences. The lookup and storage helpers are static.
 */
public class SoapHelper {
private static final String TAG = "ConversionApp";
/**
 * Used for broadcasts, the content resolver, Toasts, strings and the TransferState singleton.
 */
private Context mContext;

/**
 * Supplies the server IP address, push and purchase flags, and stores the updated file record
 * during an upload.
 */
AppPreferences persistantStorage;

/**
 * Every progress broadcast here is sent with this permission, so only receivers that hold it get
 * them.
 */
public static final String PERM_PRIVATE="com.cyvetix.pdftoexcel.PRIVATE";

/**
 * Download progress carries "progress_status_download" and "progress_job_id". Upload init and
 * upload progress both carry "progress_status" and "progress_job_id".
 */
public static final String ACTION_DOWNLOAD_PROGRESS ="com.cyvetix.pdftoexcel.ACTION_DOWNLOAD_PROGRESS";
public static final String ACTION_UPLOAD_PROGRESS ="com.cyvetix.pdftoexcel.ACTION_UPLOAD_PROGRESS";
public static final String ACTION_UPLOAD_PROGRESS_INIT ="com.cyvetix.pdftoexcel.ACTION_UPLOAD_PROGRESS_INIT";

/**
 * Sent as the "theApp" form field of every upload.
 */
public static final String SERVER_APP_NAME = "PDFtoExcel";

/**
 * Bare extensions with no leading dot, unlike the OUTPUT_EXTENSION constants below.
 */
public static final String INPUT_EXTENSION_PDF = "pdf";
public static final String INPUT_EXTENSION_DOC = "doc";
public static final String INPUT_EXTENSION_DOCX = "docx";
public static final String INPUT_EXTENSION_PPT = "ppt";
public static final String INPUT_EXTENSION_PPTX = "pptx";
public static final String INPUT_EXTENSION_XLS = "xls";
public static final String INPUT_EXTENSION_XLSX = "xlsx";
public static final String INPUT_EXTENSION_TXT = "txt";
public static final String INPUT_EXTENSION_JPG = "jpg";
public static final String INPUT_EXTENSION_JPEG = "jpeg";
public static final String INPUT_EXTENSION_BMP = "bmp";
public static final String INPUT_EXTENSION_TIFF = "tiff";
public static final String INPUT_EXTENSION_TIF = "tif";
public static final String INPUT_EXTENSION_GIF = "gif";
public static final String INPUT_EXTENSION_PNG = "png";
public static final String INPUT_EXTENSION_LOG = "log";
public static final String INPUT_EXTENSION_MHT = "mht";
public static final String INPUT_EXTENSION_MHTML = "mhtml";
public static final String INPUT_EXTENSION_ODP = "odp";
public static final String INPUT_EXTENSION_ODS = "ods";
public static final String INPUT_EXTENSION_ODT = "odt";
public static final String INPUT_EXTENSION_PUB = "pub";
public static final String INPUT_EXTENSION_RTF = "rtf";
public static final String INPUT_EXTENSION_XPS = "xps";

/*CONVERSION TYPES*/
public static final String CONVERSION_PDF2XLS= "PDF2XLS";
/**
 * These string values are sent as the "conversion" form field and matched verbatim in the switches
 * below.
 */
public static final String CONVERSION_XLS2PDF = "XLS2PDF";
public static final String CONVERSION_DOC2PDF= "DOC2PDF";
public static final String CONVERSION_PDF= "PDF";
public static final String CONVERSION_ZIP= "ZIP";
public static final String CONVERSION_GIF2PDF= "GIF2PDF";
public static final String CONVERSION_BMP2PDF= "BMP2PDF";
public static final String CONVERSION_TXT2PDF= "TXT2PDF";
public static final String CONVERSION_JPG2PDF= "JPG2PDF";
public static final String CONVERSION_MHTMLPDF= "MHTML2PDF";
public static final String CONVERSION_MHT2PDF = "MHT2PDF";
public static final String CONVERSION_ODS2PDF= "ODS2PDF";
public static final String CONVERSION_ODP2PDF= "ODP2PDF";
public static final String CONVERSION_ODT2PDF= "ODT2PDF";
public static final String CONVERSION_RTF2PDF= "RTF2PDF";
public static final String CONVERSION_TIFF2PDF= "TIFF2PDF";
public static final String CONVERSION_PPTX2PDF= "PPTX2PDF";
public static final String CONVERSION_PNG2PDF= "PNG2PDF";
public static final String CONVERSION_XPS2PDF= "XPS2PDF";
public static final String CONVERSION_PUB2PDF= "PUB2PDF";
public static final String CONVERSION_LOG2PDF= "LOG2PDF";
public static final String CONVERSION_2PDF = "2PDF";

public static final String CONVERSION_PDF2DWG = "PDF2DWG";
public static final String CONVERSION_PDF2DOC= "PDF2DOC";
public static final String CONVERSION_PDF2PPTX= "PDF2PPTX";
public static final String CONVERSION_PDF2TXT= "PDF2TXT";
/**
 * Matching uses the string value "PDF2JPEG", not the constant name.
 */
public static final String CONVERSION_PDF2JPG= "PDF2JPEG";
/**
 * The two archive types are never uploaded. The status parser assigns them locally when a job
 * reports a ZIP result.
 */
public static final String CONVERSION_PDF2DWG2ZIP = "PDF2DWG2ZIP";
public static final String CONVERSION_PDF2JPG2ZIP= "PDF2JPG2ZIP";

public static final String CONVERSION_XPS2PPT = "XPS2PPT";
public static final String CONVERSION_XPS2DOC= "XPS2DOC";
public static final String CONVERSION_XPS2XLS= "XPS2XLS";
/**
 * The "CC-" prefixed values are compared exactly as written.
 */
public static final String CONVERSION_PUB2WORD= "CC-PUB2DOC";
public static final String CONVERSION_IMG2XLS= "CC-IMG2XLS";

/*OUTPUT EXTENSIONS*/
public static final String OUTPUT_EXTENSION_PDF = ".pdf";
/**
 * These include the leading dot. getOutputExtenstion returns its own literals, so changing a
 * constant here does not change download URLs.
 */
public static final String OUTPUT_EXTENSION_DOC = ".doc";
public static final String OUTPUT_EXTENSION_DOCX = ".docx";
public static final String OUTPUT_EXTENSION_PPT = ".ppt";
public static final String OUTPUT_EXTENSION_PPTX = ".pptx";
public static final String OUTPUT_EXTENSION_XLS = ".xls";
public static final String OUTPUT_EXTENSION_XLSX = ".xlsx";
public static final String OUTPUT_EXTENSION_JPG = ".jpg";
public static final String OUTPUT_EXTENSION_TXT = ".txt";
public static final String OUTPUT_EXTENSION_DWG = ".dwg";
public static final String OUTPUT_EXTENSION_ZIP = ".zip";

/*CONVERSION MIME TYPES*/
//Input
public static final String MIME_TYPE_INPUT = "application/pdf";
public static final String MIME_TYPE_INPUT2 = "application/pdf";
public static final String MIME_TYPE_INPUT_PDF = "application/pdf";
public static final String MIME_TYPE_INPUT_DOC = "application/msword";
public static final String MIME_TYPE_INPUT_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
public static final String MIME_TYPE_INPUT_PPT = "application/vnd.ms-powerpoint";
public static final String MIME_TYPE_INPUT_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
public static final String MIME_TYPE_INPUT_XLS = "application/vnd.ms-excel";
public static final String MIME_TYPE_INPUT_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
public static final String MIME_TYPE_INPUT_TXT = "text/plain";
public static final String MIME_TYPE_INPUT_JPG = "image/jpeg";
public static final String MIME_TYPE_INPUT_TIFF = "image/tiff";
public static final String MIME_TYPE_INPUT_BMP = "image/bmp";
public static final String MIME_TYPE_INPUT_GIF = "image/gif";
public static final String MIME_TYPE_INPUT_ODT = "application/vnd.oasis.opendocument.text";
public static final String MIME_TYPE_INPUT_ODS = "application/vnd.oasis.opendocument.spreadsheet";
public static final String MIME_TYPE_INPUT_ODP = "application/vnd.oasis.opendocument.presentation";
public static final String MIME_TYPE_INPUT_MHT = "message/rfc822";
public static final String MIME_TYPE_INPUT_PNG = "image/png";
public static final String MIME_TYPE_INPUT_CITRIX_PNG = "image/x-citrix-png";
public static final String MIME_TYPE_INPUT_X_PNG = "image/x-png";
public static final String MIME_TYPE_INPUT_XPS = "application/vnd.ms-xpsdocument";
public static final String MIME_TYPE_INPUT_PUB = "application/x-mspublisher";
public static final String MIME_TYPE_INPUT_RTF = "application/rtf";

//Output mime types
public static final String MIME_TYPE_OUTPUT_PDF = "application/pdf";
public static final String MIME_TYPE_OUTPUT_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
public static final String MIME_TYPE_OUTPUT_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
public static final String MIME_TYPE_OUTPUT_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
/**
 * getMimeType returns this for single-image PDF2JPEG output.
 */
public static final String MIME_TYPE_OUTPUT_JPG = "image/jpg";
public static final String MIME_TYPE_OUTPUT_TXT = "text/plain";
public static final String MIME_TYPE_OUTPUT_DWG = "application/acad";
public static final String MIME_TYPE_OUTPUT_ZIP = "application/zip";

/**
 * Holds the bare "xlsx" because it reuses an input constant.
 */
public static final String DEFAULT_OUTPUT_EXTENSION  =INPUT_EXTENSION_XLSX;
public static final String DEFAULT_CONVERSION_TYPE = CONVERSION_PDF2XLS;

/**
 * Fabric is set up with Crashlytics here so that the Crashlytics and Answers calls in this class
 * have an initialized kit. downloadFile repeats the call.
 */
public SoapHelper(Context context){
mContext = context;
persistantStorage = new AppPreferences(mContext);
Fabric.with(mContext, new Crashlytics());
}

private static final String MASTER_SERVICE = "/MasterService/MasterService.svc?wsdl";
private static final String NAMESPACE = "http://tempuri.org";

/**
 * The method name becomes the body element, and the action is sent as the SOAPAction header.
 */
private static final String CHECK_MOBILE_STATUSES_METHOD_NAME = "CheckMobileStatuses";
private static final String CHECK_MOBILE_STATUSES_SOAP_ACTION = "http://tempuri.org/IMasterService/CheckMobileStatuses";

 /**
  * Reads the local conversion type, which the status parser sets, not the requested type. The
  * dotted result becomes the tail of the download file name, so PDF2JPG2ZIP gives ".zip" and the
  * URL ends in "file.zip". A null or unlisted type gives ".unknown". The XPS targets map to the
  * older ".doc", ".xls" and ".ppt" forms.
  */
 public static String getOutputExtenstion(FileItem fileItem){
     if (fileItem.getLocalConversionType()!=null){
    	switch (fileItem.getLocalConversionType()){
    	   case CONVERSION_PDF2DOC: return ".docx";
           case CONVERSION_PDF2XLS: return ".xlsx";
           case CONVERSION_PDF2PPTX: return ".pptx";
           case CONVERSION_PDF2TXT: return ".txt";
           case CONVERSION_PDF2JPG: return ".jpg";
           case CONVERSION_PDF2JPG2ZIP: return ".zip";
           case CONVERSION_PDF2DWG: return ".dwg";
           case CONVERSION_PDF2DWG2ZIP: return ".zip";
           case CONVERSION_PUB2PDF: return ".pdf";
           case CONVERSION_PUB2WORD: return ".docx";
           case CONVERSION_IMG2XLS: return ".xlsx";
           case CONVERSION_2PDF: return ".pdf";
           case CONVERSION_XPS2PDF: return ".pdf";
           case CONVERSION_XPS2DOC: return ".doc";
           case CONVERSION_XPS2XLS: return ".xls";
           case CONVERSION_XPS2PPT: return ".ppt";
           case CONVERSION_ZIP: return ".zip";
           case CONVERSION_PDF: return ".pdf";
         }
     }
    	return ".unknown";	
}
 
 /**
  * Returns a conversion type code, not an extension, keyed on the requested conversion type.
  * PDF2JPEG gives PDF2JPG2ZIP, PDF2DWG gives PDF2DWG2ZIP, and every other type, null included,
  * gives ZIP. The parser stores the result as the local type, so getOutputExtenstion then yields
  * ".zip" in each case.
  */
 public static String getArchiveOutputExtenstion(FileItem fileItem){
	 if (fileItem.getConversionType()!=null){
	    	switch (fileItem.getConversionType()){
	    	   case CONVERSION_PDF2JPG: return CONVERSION_PDF2JPG2ZIP;
	           case CONVERSION_PDF2DWG: return CONVERSION_PDF2DWG2ZIP;
	           case CONVERSION_PDF: return CONVERSION_ZIP;
	         }
	     }
	 	return CONVERSION_ZIP;	
 }
 
/**
 * Also keyed on the local conversion type, with "text/plain" for null or unlisted types. The media
 * scan after a download uses this value, and so does the Content-Type of the upload's file part.
 * The XPS targets return the legacy Office input MIME types.
 */
public static String getMimeType(FileItem fileItem){
	if (fileItem.getLocalConversionType()!=null){
	   	switch (fileItem.getLocalConversionType()){
	   	   case CONVERSION_PDF2DOC: return MIME_TYPE_OUTPUT_DOCX;
	       case CONVERSION_PDF2XLS: return MIME_TYPE_OUTPUT_XLSX;
	       case CONVERSION_PDF2PPTX: return MIME_TYPE_OUTPUT_PPTX;
	       case CONVERSION_PDF2TXT: return MIME_TYPE_OUTPUT_TXT;
	       case CONVERSION_PDF2JPG: return MIME_TYPE_OUTPUT_JPG;
	       case CONVERSION_PDF2JPG2ZIP: return MIME_TYPE_OUTPUT_ZIP;
	       case CONVERSION_PDF2DWG: return MIME_TYPE_OUTPUT_DWG;
	       case CONVERSION_PDF2DWG2ZIP: return MIME_TYPE_OUTPUT_ZIP;
	       case CONVERSION_2PDF: return MIME_TYPE_OUTPUT_PDF;
	       case CONVERSION_PUB2PDF: return MIME_TYPE_OUTPUT_PDF;
	       case CONVERSION_PUB2WORD: return MIME_TYPE_OUTPUT_DOCX;
	       case CONVERSION_IMG2XLS: return MIME_TYPE_OUTPUT_XLSX;
	       case CONVERSION_XPS2PDF: return MIME_TYPE_OUTPUT_PDF;
	       case CONVERSION_XPS2DOC: return MIME_TYPE_INPUT_DOC;
	       case CONVERSION_XPS2XLS: return MIME_TYPE_INPUT_XLS;
	       case CONVERSION_XPS2PPT: return MIME_TYPE_INPUT_PPT;
	       case CONVERSION_ZIP: return MIME_TYPE_OUTPUT_ZIP;
	       case CONVERSION_PDF: return MIME_TYPE_OUTPUT_PDF;
	     }
	 }
	return MIME_TYPE_OUTPUT_TXT;
		
}

/**
 * On KitKat and later the folder is Documents/<app name> under public external storage. Earlier
 * versions use <app name> at the external storage root.
 */
public static File getDocumentsStorageDir(Context context) {
    // Public documents folder named after the app, or null if external storage is not writable
    String appName = context.getApplicationContext().getString(R.string.app_name);
    File file = null;
    if (isExternalStorageWritable()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    	    file = new File(Environment.getExternalStoragePublicDirectory(
    	            Environment.DIRECTORY_DOCUMENTS), appName);
        } else {
    	    file = new File(Environment.getExternalStorageDirectory(), appName);
        }   
        // mkdirs also returns false when the folder already exists, so the result is not acted on
        // and the File is returned either way.
        if (!file.mkdirs()) {
        } 
    }
    return file;
}

/**
 * Only MEDIA_MOUNTED counts. A read-only mount reports a different state and gives false.
 */
public static boolean isExternalStorageWritable() {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
        return true;
    }
    return false;
}

/**
 * Sends one child element per item, named jobID0, jobID1 and so on in list order. That order is
 * how the reply's tokens are mapped back to items. An empty reply means a failed request, non-200
 * status or exception; it returns 0 and leaves every item untouched. Otherwise the return value is
 * the parser's count of recognized status tokens.
 */
public int checkMobileStatutes(ArrayList<FileItem> fileItems){
	SOAPMessage soapMessage = new SOAPMessage();
	
    // The builder calls are chained and must be closed in reverse order, as endElement and then
    // endEnvelope below.
    soapMessage.startEnvelope(NAMESPACE).startElement(CHECK_MOBILE_STATUSES_METHOD_NAME);
    
    for(int i=0;i<fileItems.size();i++){
    	soapMessage.addElement("jobID"+i, fileItems.get(i).getJobId()); 
    }
    soapMessage.endElement().endEnvelope(); 
    
    String soapResult =serverRequest("http://" + persistantStorage.getStoreIpAddress() + MASTER_SERVICE, CHECK_MOBILE_STATUSES_SOAP_ACTION, soapMessage);
    
    // serverRequest returns "" for every failure path, which makes this check the only error
    // signal.
    if (soapResult.equals("")) return 0;
    
 return checkMobilesStatusesParser(soapResult,fileItems);	
}

public int checkMobilesStatusesParser(String xml,ArrayList<FileItem> fileItems){
	XmlPullParserFactory parserFactory;
	int urlsParsed = 0;
	int index =0;
	
	try {
		parserFactory = XmlPullParserFactory.newInstance();
	    XmlPullParser parser = parserFactory.newPullParser();

	    StringReader stream = new StringReader(xml);
	    
        parser.setInput(stream);
	    int eventType = parser.next();
	    
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	           String name = null;

	           switch (eventType){
	           case XmlPullParser.START_DOCUMENT:
	                  break;
	            case XmlPullParser.START_TAG:
	            	name = parser.getName();
	                if (name.equals("a:retVal")){
	                	// Advances to the text node inside the element, so getText returns the
	                	// token list.
	                	parser.next();
	                	// One token per job, in request order; a finished job's token is followed by its host
	                	StringTokenizer tokenizer = new StringTokenizer(parser.getText()," ");
	                	// Resets per retVal element, so each element's tokens start mapping from
	                	// the first item again.
	                	index = 0;
	                		while (tokenizer.hasMoreElements()){
	                			String nextToken = tokenizer.nextToken();
	                			// Both tokens are counted, but only FAILED changes the item. A
	                			// running job keeps its current status.
	                			if (nextToken.equals("FAILED") || nextToken.equals("RUNNING")) {
	                			  if(nextToken.equals("FAILED")) fileItems.get(index).setConversionStatus("FAILED");
	                			  urlsParsed++;
	                			}
	                			else{
	                			 // Every other token counts as a finished job. The token after it
	                			 // must be the output host, and that token is consumed here.
	                			 urlsParsed++;
	                			 if (nextToken.equals("ZIP")){
	                			   fileItems.get(index).setConversionStatus("FULL");
	                			   // The archive type comes from the item's requested conversion
	                			   // type, so the URL gets the ".zip" extension.
	                			   fileItems.get(index).setLocalConversionType(getArchiveOutputExtenstion(fileItems.get(index)));
	                			   fileItems.get(index).setDownloadUrl("http://"+tokenizer.nextToken()+"/Conversions/Output/"+fileItems.get(index).getJobId()+"/file.zip");  
	                			 }
	                			 else{
	                			 fileItems.get(index).setConversionStatus("FULL");
	                			 // Copying the requested type into the local type lets
	                			 // getOutputExtenstion and getMimeType resolve the real output
	                			 // format.
	                			 fileItems.get(index).setLocalConversionType(fileItems.get(index).getConversionType());
	                			 fileItems.get(index).setDownloadUrl("http://"+tokenizer.nextToken()+"/Conversions/Output/"+fileItems.get(index).getJobId()+"/file"+getOutputExtenstion(fileItems.get(index)));
	                			 }  
	                			}
	                		// Advances once per status token. Host tokens consumed inside the
	                		// branches do not move it.
	                		index++;	
	                		}	
	                	}
	                	break;
	             case XmlPullParser.END_TAG:
	                    break;
	             }
	             eventType = parser.next();
	       }
		
	} catch (XmlPullParserException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} finally{
	   // Returning from finally hands back the count parsed so far, even when parsing stopped on
	   // an exception.
	   return urlsParsed;
	}	
}

/**
 * Needs the download URL the status parser set. The file is written under the item's name in the
 * documents folder, in 32798-byte chunks. The shared cancel flag is checked before each write. On
 * cancel, the flag is cleared, the stream is closed, the partial file stays on disk and the result
 * is false. On success the file is media-scanned, and its date, size and path are written back to
 * the item.
 */
public boolean downloadFile(FileItem fileItem) {
	Fabric.with(mContext, new Crashlytics());
	// Starting at -1 means the first chunk broadcasts even when it works out to 0%.
	int downloadPercentage = -1;

	try {
		URL url = new URL(fileItem.getDownloadUrl());
		HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();
		File folder = getDocumentsStorageDir(mContext);

		// A null folder means external storage is not mounted writable.
		if (folder != null) {
			File file = new File(folder, fileItem.getName());
			FileOutputStream fileOutput = new FileOutputStream(file);
			InputStream inputStream = connection.getInputStream();

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The server-reported length is the divisor for every progress percentage.
				int fileLength = connection.getContentLength();
				byte[] buffer = new byte[32798];
					long totalRead = 0;
					int bufferLength = inputStream.read(buffer, 0, buffer.length);
					totalRead += bufferLength;
					while (bufferLength != -1) {
						// TransferState is a process-wide singleton set elsewhere. Clearing the
						// flag on cancel lets the next download start uncancelled.
						if(!TransferState.getInstance(mContext).isDownloadCancelled()){
						fileOutput.write(buffer, 0, bufferLength);
						bufferLength = inputStream.read(buffer, 0, buffer.length);
						totalRead += bufferLength;
						// A broadcast goes out only when the whole percentage rises. With
						// fileLength 100000, reading 32798 bytes gives 32; the next chunk brings
						// it to 65 and triggers another.
						if (((int) (totalRead * 100 / fileLength)) > downloadPercentage) {
								Intent progressIntent = new Intent(ACTION_DOWNLOAD_PROGRESS);
						        progressIntent.putExtra("progress_status_download", String.valueOf((int) (totalRead * 100 / fileLength)));
						        progressIntent.putExtra("progress_job_id",fileItem.getJobId());
								mContext.sendBroadcast(progressIntent,PERM_PRIVATE);
							}
						downloadPercentage = (int) (totalRead * 100 / fileLength);
						}
						else {TransferState.getInstance(mContext).setDownloadCancelled(false);fileOutput.close();return false;} 
					}
			} else {
				return false;
			}

			fileOutput.close();
			connection.disconnect();
			// Registers the file with the media store under the output MIME type, so other apps
			// can see it.
			MediaScannerConnection.scanFile(mContext.getApplicationContext(),new String[]{file.getPath()},new String[]{getMimeType(fileItem)},null);
			fileItem.setDate(Utils.getReadableDate(new Date(file.lastModified())));
			fileItem.setSize(Utils.getReadableSize(file.length()));
			fileItem.setFilePath(file.getPath());
		} else {
			// The download does network work and so cannot run on the main thread. The Toast is
			// posted to the main looper instead.
			Handler uiHandler = new Handler(mContext.getApplicationContext().getMainLooper());
			uiHandler.post(new Runnable() {
				@Override
				public void run()
				{
				Toast.makeText( mContext, mContext.getString(R.string.app_name)+"| "+mContext.getString(R.string.download_failed)+":"+mContext.getString(R.string.storage_not_available), Toast.LENGTH_LONG).show();
				}
			});
			return false;
		}

	} catch (MalformedURLException e) {
		// Each failure path records the same Answers "Conversions" event. Only this one also logs
		// the item's URL, job id and status to Crashlytics.
		Answers.getInstance().logCustom(new CustomEvent("Conversions")
		.putCustomAttribute("Output", "Fail")
		.putCustomAttribute("Failure reason", "Download")
		);
		if (fileItem!=null){
			Crashlytics.log("MalformedURLException url:"+fileItem.getDownloadUrl());
			Crashlytics.log("MalformedURLException jobId:"+fileItem.getJobId());
			Crashlytics.log("MalformedURLException conversionStatus:"+fileItem.getConversionStatus());
		}
		Crashlytics.logException(e);
		return false;
	} catch (UnknownHostException e) {
		Answers.getInstance().logCustom(new CustomEvent("Conversions")
		.putCustomAttribute("Output", "Fail")
		.putCustomAttribute("Failure reason", "Download")
		);
		Crashlytics.logException(e);
		e.printStackTrace();
		return false;
	} catch (IOException e) {
		Answers.getInstance().logCustom(new CustomEvent("Conversions")
		.putCustomAttribute("Output", "Fail")
		.putCustomAttribute("Failure reason", "Download")
		);
		Crashlytics.logException(e);
		e.printStackTrace();
		return false;
	}
	catch (Exception e) {
		Answers.getInstance().logCustom(new CustomEvent("Conversions")
		.putCustomAttribute("Output", "Fail")
		.putCustomAttribute("Failure reason", "Download")
		);
		Crashlytics.logException(e);
		e.printStackTrace();
		return false;
	}
	return true;
}

/**
 * POSTs the SOAP text as UTF-8 with the SOAPAction header and 20-second connect and read timeouts.
 * A 200 reply returns the body; any other status or exception returns "", and callers read "" as
 * no result.
 */
public String serverRequest(String urlString, String soapAction, SOAPMessage soapMessage) {
	String soapResult = "";
	
	try {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(20000);
		conn.setConnectTimeout(20000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-type", "text/xml; charset=utf-8");
		conn.setRequestProperty("SOAPAction", soapAction);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		OutputStream os = conn.getOutputStream();
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
		writer.write(soapMessage.toString());
		writer.flush();
		writer.close();
		os.close();

		int responseCode = conn.getResponseCode();

		if (responseCode == HttpURLConnection.HTTP_OK) {
			String line;
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			while ((line = br.readLine()) != null) {
				// readLine drops line breaks, so the body comes back as one string. Whitespace
				// between XML tags is not significant to the parser.
				soapResult += line;
			}
			br.close();
		} else {
			soapResult = "";
		}
		conn.disconnect();
	} catch (Exception e) {
		Crashlytics.logException(e);
		e.printStackTrace();
	} finally{
	   // Returning from finally ensures a string always comes back.
	   return soapResult;
	}
}
@SuppressWarnings("deprecation")
public boolean uploadFile(FileItem fileItem, String pushToken){

	HttpURLConnection connection;
	DataOutputStream dataOutputStream;	
	String lineEnd = System.getProperty("line.separator");
	String boundary = "acebdf13572468";
	int bytesRead, bytesAvailable;
	long  totalRead = 0;
	int 	percentPrevious = -1;
	byte[] buffer;

	int maxBufferSize = 32798;
	// The stored path may be a filesystem path or a content URI string. isFile below tells the two
	// apart.
	File file = new File(fileItem.getFilePath());
	
	try {
		URL url = new URL("http://" + persistantStorage.getStoreIpAddress() + "/mobile/v3/upload.php");
		connection = (HttpURLConnection) url.openConnection();
		
		Intent progressIntent = new Intent(ACTION_UPLOAD_PROGRESS_INIT);
        progressIntent.putExtra("progress_status","0");
        progressIntent.putExtra("progress_job_id",fileItem.getJobId());
        // Before any bytes are sent, the item's status is set to 10 and saved by job id.
        fileItem.setStatus(10);
        persistantStorage.updateFileByJobId(fileItem);
        
        mContext.sendBroadcast(progressIntent,PERM_PRIVATE);
         
        InputStream reader;
		// A path that is not a regular file is parsed as a URI. A real file is opened through a
		// file URI.
		if (!file.isFile())  reader = mContext.getContentResolver().openInputStream(Uri.parse(fileItem.getFilePath())); 
		else reader = mContext.getContentResolver().openInputStream(Uri.fromFile(file));   
		
		  // For a regular file, available() is taken as the full length. That length goes into
		  // Content-Length and into the progress divisor.
		  bytesAvailable= reader.available();
		  buffer = new byte[maxBufferSize];
		  if (!file.isFile()) {
			  // A provider's stream (a pipe, say) may count less than its whole length as available,
			  // so it is read through once for its length and opened again for the upload
			  bytesAvailable = 0;
			  while ((bytesRead = reader.read(buffer, 0, maxBufferSize)) != -1) bytesAvailable += bytesRead;
			  reader.close();
			  reader = mContext.getContentResolver().openInputStream(Uri.parse(fileItem.getFilePath()));
		  }
		  StringBuilder stringBuilder = new StringBuilder();
		  int totalBytes = 0;
			  
	        stringBuilder.append("--" + boundary+ lineEnd);
	        stringBuilder.append("Content-Disposition: form-data; name=\"button\"" + lineEnd);
	        stringBuilder.append(lineEnd);
	        stringBuilder.append("Submit"+ lineEnd);
	       
	       stringBuilder.append("--" + boundary+ lineEnd);
	       stringBuilder.append("Content-Disposition: form-data; name=\"conversion\"" + lineEnd);
	       stringBuilder.append(lineEnd);
	       stringBuilder.append(fileItem.getConversionType() + lineEnd);
	       
	       stringBuilder.append("--" + boundary+ lineEnd);
	       stringBuilder.append("Content-Disposition: form-data; name=\"jobID\"" + lineEnd);
	       stringBuilder.append(lineEnd);
	       stringBuilder.append(fileItem.getJobId() + lineEnd);
	                   
	       stringBuilder.append("--" + boundary+ lineEnd);
	       stringBuilder.append("Content-Disposition: form-data; name=\"theApp\"" + lineEnd);
	       stringBuilder.append(lineEnd);
	       stringBuilder.append(SERVER_APP_NAME + lineEnd);
	       
	       stringBuilder.append("--" + boundary+ lineEnd);
	       stringBuilder.append("Content-Disposition: form-data; name=\"platform\"" + lineEnd);
	       stringBuilder.append(lineEnd);
	       stringBuilder.append("Android" + lineEnd);
	       
	       stringBuilder.append("--" + boundary+ lineEnd);
	       stringBuilder.append("Content-Disposition: form-data; name=\"devicePushToken\"" + lineEnd);
	       stringBuilder.append(lineEnd);
	      
	        // A null token, or a device without Play services, sends the literal "NO_PUSH_TOKEN".
	        if(!(pushToken != null &&  persistantStorage.isPlayServicesAvailable()))
	        	  pushToken = "NO_PUSH_TOKEN";
	        
	       stringBuilder.append(pushToken + lineEnd);
	        
	       stringBuilder.append("--" + boundary+ lineEnd);
	       stringBuilder.append("Content-Disposition: form-data; name=\"originalFileName\"" + lineEnd);
	       stringBuilder.append(lineEnd);
	       stringBuilder.append(fileItem.getName() + lineEnd);
	       
	       stringBuilder.append("--" + boundary+ lineEnd);
	       stringBuilder.append("Content-Disposition: form-data; name=\"device\"" + lineEnd);
	       stringBuilder.append(lineEnd);
	       stringBuilder.append(DeviceName.getDeviceName() + lineEnd);

	       stringBuilder.append("--" + boundary+ lineEnd);
	       stringBuilder.append("Content-Disposition: form-data; name=\"subscribed\"" + lineEnd);
	       stringBuilder.append(lineEnd); 
	       
	       // Sends 1 for an all-conversions purchase or an active subscription, and 0 otherwise.
	       if(this.persistantStorage.isAllConversionsPurchase() )
	    	       stringBuilder.append(1 + lineEnd);
	       else if(this.persistantStorage.isUserSubscribed() )
	   	           stringBuilder.append(1 + lineEnd);
	       else 
	    	       stringBuilder.append(0 + lineEnd);
	             
	       stringBuilder.append("--" + boundary+ lineEnd);
	       
	       // The server always sees the file as "file.<input extension>". The user's name travels
	       // separately in originalFileName.
	       String defaultFile = "file."+fileItem.getInputExtension();
	       stringBuilder.append("Content-Disposition: form-data; name=\"filedata\"; filename=\""+defaultFile+"\"" + lineEnd);
	       stringBuilder.append("Content-Type: "+ getMimeType(fileItem) + lineEnd);
	       stringBuilder.append(lineEnd);
	          	      
	       StringBuilder end = new StringBuilder();
	       end.append(lineEnd);
	       end.append("--" + boundary+ "--");	       
	       
	       // Must equal the exact number of body bytes, because fixed-length streaming is used.
	       // With a one-character line separator, the trailer is 1 + 2 + 14 + 2 = 19 bytes. A
	       // 900-byte preamble with a 50000-byte file gives 50919.
	       int contentLength = stringBuilder.toString().getBytes().length + end.toString().getBytes().length + bytesAvailable;
		   
	       connection.setDoInput(true);
		   connection.setDoOutput(true);
		   connection.setUseCaches(false);
		   // Streams the body without buffering it in memory. Writing a different byte count than
		   // declared makes the request fail.
		   connection.setFixedLengthStreamingMode(contentLength);
		   connection.setRequestMethod("POST");
		   connection.setRequestProperty("Connection", "Keep-Alive");
		   connection.setRequestProperty("Content-Type","multipart/form-data; boundary=" + boundary);
		   connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
		   
		   dataOutputStream = new DataOutputStream(connection.getOutputStream());
	       dataOutputStream.write(stringBuilder.toString().getBytes());
	       // totalBytes is the divisor for the upload percentage.
	       totalBytes = bytesAvailable;
	       
		   bytesRead = reader.read(buffer, 0, maxBufferSize);
		   totalRead += bytesRead;
		   while (bytesRead != -1){
			   if(!TransferState.getInstance(mContext).isUploadCancelled()) dataOutputStream.write(buffer, 0, bytesRead);
			   else {TransferState.getInstance(mContext).setUploadCancelled(false);break;}
			   
			   bytesRead = reader.read(buffer, 0, maxBufferSize);
			   totalRead += bytesRead;
			   // Only percentages below 100 are broadcast from this loop, and only when they rise
			   // above the previous value.
			   if(((int)(100*totalRead/totalBytes))<100 ) {
				   if((int)(100*totalRead/totalBytes)>percentPrevious)   {
					   	     progressIntent = new Intent(ACTION_UPLOAD_PROGRESS);
					         progressIntent.putExtra("progress_status",String.valueOf(100*totalRead/totalBytes));
					         progressIntent.putExtra("progress_job_id",fileItem.getJobId());
					         mContext.sendBroadcast(progressIntent,PERM_PRIVATE);
				       }
			  }   
			   percentPrevious = ((int)(100*totalRead/totalBytes));
		   }

	        // These writes must match the precomputed `end` trailer byte for byte, or the declared
	        // length will be wrong.
	        dataOutputStream.writeBytes(lineEnd);
	        dataOutputStream.writeBytes("--" + boundary+ "--");
	          
	      // Reading the response code completes the request and waits for the server's reply.
	      int responseCode = connection.getResponseCode();
	      connection.getResponseMessage();
	      
	      reader.close(); 
	      dataOutputStream.flush();
	      dataOutputStream.close();
	      
	      if (responseCode != HttpURLConnection.HTTP_OK) {
	    	   Answers.getInstance().logCustom(new CustomEvent("Conversions")
	    		.putCustomAttribute("Output", "Fail")
	    		.putCustomAttribute("Failure reason", "Script Upload")
	    		);
	    	   return false;
	      }   
	      return true;

	    } catch (OutOfMemoryError e){ 
	    		Handler uiHandler = new Handler(mContext.getMainLooper());
	    		uiHandler.post(new Runnable() {
	    			@Override
	    			public void run()
	    			{
	    			Toast.makeText(mContext, mContext.getString(R.string.out_of_memory), Toast.LENGTH_LONG).show();
	    		}
	    	});
	    	Answers.getInstance().logCustom(new CustomEvent("Conversions")
			.putCustomAttribute("Output", "Fail")
			.putCustomAttribute("Failure reason", "Upload OutOfMemory")
			);
	    	e.printStackTrace();
	    	Crashlytics.logException(e);
	    	return false;
	    } catch (Exception e) {
			e.printStackTrace();
			Answers.getInstance().logCustom(new CustomEvent("Conversions")
			.putCustomAttribute("Output", "Fail")
			.putCustomAttribute("Failure reason", "Upload")
			);
			Crashlytics.logException(e);	
			return false;
         } catch (Throwable e) {
			return false;
         }
 }

}
