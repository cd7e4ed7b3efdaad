/*
 * Polls the conversions that the store lists as processing and moves each one to its next state. A
 * pass first calls checkMobileStatutes on that list, then reads each item's conversion status:
 * RUNNING items past a time limit, FAILED items and items that cannot be saved are marked status 5
 * and reported through an ordered broadcast that carries a built notification, while FULL or TRIAL
 * items are renamed, marked status 3, moved to the downloading set and handed to
 * DownloadFileService. With no network it only raises a connection notice, and only when the
 * triggering intent's job id is among the processing items. The intentId field carries that id
 * from the incoming intent into the poll intent built for each RUNNING item.
 */
package com.cyvetix.pdftoexcel;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import com.cyvetix.pdftoexcel.activities.MainActivity;
import com.cyvetix.pdftoexcel.model.AppPreferences;
import com.cyvetix.pdftoexcel.model.FileItem;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

/**
 * IntentService runs onHandleIntent for one queued intent at a time on its own worker thread, so
 * the steps below never overlap within one instance, but any UI work must be posted to the main
 * looper.
 */
public class PollService extends IntentService {

	/**
	 * Assigned only when the incoming intent has extras, so an intent without extras leaves the id
	 * from an earlier intent handled by the same instance in place; it is read in the offline
	 * branch and copied into poll intents.
	 */
	private String intentId;
	
	/**
	 * Explicit intent for this service; callers add the INTENT_ID extra themselves, as the RUNNING
	 * branch does.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, PollService.class);
	}	

	/**
	 * The string names the worker thread; redelivery makes the system restart the service with the
	 * same intent if the process dies before onHandleIntent returns, so a poll in progress is not
	 * silently lost.
	 */
	public PollService() {
        super("ConversionApp");
        setIntentRedelivery(true);
    }

	@Override
    protected void onHandleIntent(Intent intent) {		
		// Crashlytics is set up at the start of every handled intent, so the log calls further
		// down work even when the service starts without the rest of the app.
		Fabric.with(this, new Crashlytics());		
		Crashlytics.log("PollService started");
		
    	// A fresh store and helper are built for each intent, so nothing is cached between polls
    	// except intentId.
    	AppPreferences conversionStore = new AppPreferences(this);
 	    SoapHelper conversionHelper = new SoapHelper(this);  	    
 	    
 	    if(intent!=null && intent.getExtras()!=null){
 	    	intentId=(String) intent.getExtras().get("INTENT_ID");
 	    }
 	    
 	    // With an empty list neither the online branch nor the offline branch does anything.
 	    ArrayList<FileItem> conversionList = conversionStore.getProcessingFiles();
 	    
 	    // Check network status
 	    if (Utils.isNetworkAvailableAndConnected(getApplicationContext())) {
 	    	 	    	
 	    	if (conversionList.size()>0) {
	   	    
	 			// The per-item work runs only when the returned count equals the list size; any
	 			// other count ends this pass without touching the items. The branches below read
	 			// each item's conversion status after this call.
	 			int notDeletedConversions = conversionHelper.checkMobileStatutes(conversionList);
	 			
 	    		PendingIntent pi;
 	    		AlarmManager am;
 	    		
                // Items are handled in list order, and index j also serves as the request code for
                // each failure notification.
                if (conversionList.size() == notDeletedConversions) {                	
     		         for (int j = 0; j < conversionList.size(); j++) {
     		        	 boolean found=false;
    		        	 boolean status=false;
     		        	 // The full file list is read again for each item, so changes that earlier
     		        	 // iterations made through the store are visible when the next item is
     		        	 // matched.
     		        	 ArrayList<FileItem> conversions = conversionStore.getAllFiles();
     		        	 // Items are matched by job id; if any stored record with that id has
     		        	 // status 7, or none matches at all, the item only leaves the processing
     		        	 // set below.
     		        	 for(int k=0; k<conversions.size(); k++) {
     		        		 if(conversionList.get(j).getJobId().equals(conversions.get(k).getJobId())) {
     		        			 found=true;
     		        			 if (conversions.get(k).getStatus()==7) {
     		        				status=true;
     		        			 }
     		        		 }     		        		 
     		        	 }
     		        	 
     		        	 if(!found) {
     		        		 status=true;
     		        	 }
     		        	 
     		        	 // Removing it from processing means the next poll no longer picks it up;
     		        	 // no notification or status change is written.
     		        	 if (status) {
     		        		 conversionStore.deleteProcessing(conversionList.get(j));
     		        	 }
     		        	 else {
     		        	 
		    		         if (conversionList.get(j).getConversionStatus().equals("RUNNING") ) {
		    		        	
		    		        	// Holds elapsed minutes, not hours: milliseconds since start
		    		        	// divided by 1000 and then by 60. Started three hours ago gives
		    		        	// 10,800,000 ms, then 10,800 s, then 180 minutes, which passes the
		    		        	// free limit of 179.
		    		        	Long threeHours=((System.currentTimeMillis() -
		    		        			conversionList.get(j).getConversionStartedAt()) / 1000)/60;							        	
					            
		    		        	/* If free user performs conversion and after 179 minutes conversion
		    		        	 *  is not completed, show failed to convert notification */
	    		        		if(!conversionStore.isUserSubscribed() && threeHours >= 179) {
			        				// Tapping the notification opens MainActivity; request code 0
			        				// with FLAG_UPDATE_CURRENT reuses a single PendingIntent for
			        				// every failure notification.
			        				Intent resultIntent = new Intent(this, MainActivity.class);
	    							PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
	    									PendingIntent.FLAG_UPDATE_CURRENT);
			        				
			        				Notification notification = new NotificationCompat.Builder(this)
	    				        		 .setSmallIcon(R.drawable.ic_error_white_24dp)
	    				        		 .setColor(getResources().getColor(R.color.red))
	    				        		 .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
	    								 .setTicker(getString(R.string.conversion_failed_c)).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
	    				        		 .setContentTitle(getString(R.string.conversion_failed_c))
	    				        		 .setContentText(conversionList.get(j).getName()+" "+getString(R.string.failed_to_convert))
	    				        		 .setContentIntent(resultPendingIntent)
	    				        		 .setAutoCancel(true)
	    				        		 .build();
	        				
			         
	    							// The notification is not posted here; it travels in the
	    							// ordered broadcast sent by showFailedNotification.
	    							showFailedNotification(j, notification);
			        				
	        						// Status 5 is set before updateFileByJobId so the stored
	        						// record gets it, and the alarm check below reads the same
	        						// value to cancel this item's polling.
	        						conversionList.get(j).setStatus(5);
	        						conversionStore.deleteProcessing(conversionList.get(j));
	        						conversionStore.updateFileByJobId(conversionList.get(j));	        						
	        		     		
	        						// Clearing the in-process flag happens on every failure path
	        						// in this method.
	        						conversionStore.setFileInProcess(false);
	        		     			// Each failure path logs an Answers event with an output and a
	        		     			// failure reason so timeouts, storage problems and server
	        		     			// failures can be told apart.
	        		     			Answers.getInstance().logCustom(new CustomEvent("Conversions")    				  
				    				  .putCustomAttribute("Output", "Fail")
				    				  .putCustomAttribute("Failure reason", "Conversion stuck"));
	        		     			if(conversionStore.isUserSubscribed()) {
	        		     				Answers.getInstance().logCustom(new CustomEvent("Conversions")    				  
					    				  .putCustomAttribute("Users", "Paying"));
	        		     			}
	        		     			else {
	        		     				Answers.getInstance().logCustom(new CustomEvent("Conversions")    				  
					    				  .putCustomAttribute("Users", "Free"));
	        		     			}
	    						}
	    							                    
					            /* If paying user performs conversion and after 61 minutes conversion
					    		   is not completed, show failed to convert notification */	
	    						if(conversionStore.isUserSubscribed() && threeHours >= 61) {
			        				// Same handling as the free-user block, but the limit is 61
			        				// minutes: a job started 3,660,000 ms ago gives 3,660 s and
			        				// then 61 minutes, which qualifies.
			        				Intent resultIntent = new Intent(this, MainActivity.class);
	    							PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
	    									PendingIntent.FLAG_UPDATE_CURRENT);
			        				
			        				Notification notification = new NotificationCompat.Builder(this)
	    				        		 .setSmallIcon(R.drawable.ic_error_white_24dp)
	    				        		 .setColor(getResources().getColor(R.color.red))
	    				        		 .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
	    								 .setTicker(getString(R.string.conversion_failed_c)).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
	    				        		 .setContentTitle(getString(R.string.conversion_failed_c))
	    				        		 .setContentText(conversionList.get(j).getName()+" "+getString(R.string.failed_to_convert))
	    				        		 .setContentIntent(resultPendingIntent)
	    				        		 .setAutoCancel(true)
	    				        		 .build();
			         
	    							showFailedNotification(j, notification);
			        				
	           						conversionList.get(j).setStatus(5);
	           						conversionStore.deleteProcessing(conversionList.get(j));
	           						conversionStore.updateFileByJobId(conversionList.get(j)); 	        						
	           		     		
	           						conversionStore.setFileInProcess(false);
	           		     			Answers.getInstance().logCustom(new CustomEvent("Conversions")    				  
				    				  .putCustomAttribute("Output", "Fail")
				    				  .putCustomAttribute("Failure reason", "Conversion stuck"));
	           		     			if(conversionStore.isUserSubscribed()) {
	           		     				Answers.getInstance().logCustom(new CustomEvent("Conversions")    				  
					    				  .putCustomAttribute("Users", "Paying"));
	           		     			}
	           		     			else {
	           		     				Answers.getInstance().logCustom(new CustomEvent("Conversions")    				  
					    				  .putCustomAttribute("Users", "Free"));
	           		     			}
	    						}
    							
		    		        	// A poll intent for this service carrying the current intentId, so
		    		        	// a later run can still compare it with job ids when offline.
		    		        	Intent pollIntent = PollService.createIntent(PollService.this);				        		
					        	pollIntent.putExtra("INTENT_ID", intentId);
					        	// The request code is the item's start time plus one, cast to int,
					        	// so each item maps to its own PendingIntent; AlarmManager.cancel
					        	// removes only an alarm whose PendingIntent matches this one, so
					        	// an alarm must be set with the same service intent and the same
					        	// code for the cancel below to reach it.
					        	pi = PendingIntent.getService(PollService.this, (int)(conversionList.get(j).getConversionStartedAt()+1), pollIntent, PendingIntent.FLAG_UPDATE_CURRENT);				        		
	    						am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	    						// The alarm is cancelled only for an item that timed out above and
	    						// failed (status 5); one still running is polled again.
	    						if (conversionList.get(j).getStatus() == 5)
	    							am.cancel(pi);
				            	 			            	
		    		         }
		    		         else if (conversionList.get(j).getConversionStatus().equals("FULL")
		    		        		 || conversionList.get(j).getConversionStatus().equals("TRIAL")) { 
		    		        	 
		    		        	 // Logged as a server success before the save is tried, so it is
		    		        	 // counted even if saving fails below.
		    		        	 Answers.getInstance().logCustom(new CustomEvent("Conversions")    				  
    				    				  .putCustomAttribute("Server output", "Success"));
		    		        	 
		    		        	 // From API 23 storage access is a runtime permission and must be
		    		        	 // checked; older versions take the else branch and save without a
		    		        	 // check.
		    		        	 if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
		 				        	 if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
		 			        	     
		 				        		 // Save the converted file
		 				        		 String savedName = Utils.checkForNameCollision(conversionList.get(j).getName().replaceFirst("\\.[^.]*$", "")+
										 		SoapHelper.getOutputExtenstion(conversionList.get(j)), conversionList.get(j), this);		    		           
			    		        	     // The name passed to checkForNameCollision strips the
			    		        	     // last extension and adds the output one: "report.pdf"
			    		        	     // becomes "report" plus getOutputExtenstion's value. A
			    		        	     // null result is treated as a failure and reported as
			    		        	     // storage not available.
			    		        	     if (savedName!=null) {
			    		        	    	 conversionList.get(j).setName(savedName);
			    		        	    	 conversionList.get(j).setName(conversionList.get(j).getName());
			    		        	    	 // Status 3 marks the item as converted before it is
			    		        	    	 // written back and moved to the downloading set.
			    		        	    	 conversionList.get(j).setStatus(3);
			    		        	    	 
			    		        	    	 long endTime = System.currentTimeMillis();
			    		        	    	 
			    		        	    	 // The start time comes from the stored record rather
			    		        	    	 // than the polled item; a conversion that took 90,000
			    		        	    	 // ms is logged as 90 seconds, and the download start
			    		        	    	 // is stamped only when that record exists.
			    		        	    	 FileItem storedConversion=Utils.findFileItemByJobIdInArray(conversionList.get(j).getJobId(), conversionStore.getAllFiles());
			    		        	    	 
			    		        	    	 if (storedConversion!=null){
			    		        	    		Answers.getInstance().logCustom(new CustomEvent("Time frames")    				  
			    				    				  .putCustomAttribute("Conversion time", ((endTime - storedConversion.getConversionStartedAt()) / 1000)));
			    		        	    		conversionList.get(j).setDownloadStartedAt(System.currentTimeMillis());
			    		        	    	 }
			    		        	    	 
			    		        	    	 // Order matters: the stored record is updated first,
			    		        	    	 // then the item leaves the processing set and joins
			    		        	    	 // the downloading set, so the UI refresh and
			    		        	    	 // DownloadFileService both run after the move is
			    		        	    	 // complete.
			    		        	    	 conversionStore.updateFileByJobId(conversionList.get(j));	        						
				                     		 conversionStore.deleteProcessing(conversionList.get(j));
				                     		 conversionStore.insertDownloading(conversionList.get(j));
				                     		 
				                     		 Crashlytics.log("PollService converted file:"+conversionList.get(j).getName());
				                     		 
				                     		 // Only receivers holding the app's PRIVATE permission
				                     		 // get this broadcast.
				                     		 sendBroadcast(new Intent("com.cyvetix.pdftoexcel.ACTION_REFRESH_UI"), "com.cyvetix.pdftoexcel.PRIVATE");
				                     					                     	
				               				 // Started after insertDownloading, so the item is
				               				 // already in the downloading set when the service is
				               				 // asked to run.
				               				 startService(DownloadFileService.createIntent(this));
					                     	
			    		        	     }
			    		        	     else {
			    		        	    	
			    		        	    	 // Toasts need a Looper thread, and onHandleIntent
			    		        	    	 // runs on the worker thread, so the toast is posted
			    		        	    	 // to the main looper.
			    		        	    	 new Handler(getMainLooper()).post(new Runnable() {
			    		                         @Override
			    		                         public void run() {
			    		                        	 Toast.makeText(PollService.this,
			    		        	           				 getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
			    		                         }
			    		                     });

			    		        	    	 // Same failure handling as the timeout paths, but the
			    		        	    	 // title says storage is not available and the logged
			    		        	    	 // reason differs.
			    		        	    	 Intent resultIntent = new Intent(this, MainActivity.class);
			    							 PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
			    									PendingIntent.FLAG_UPDATE_CURRENT);			             				
									        				
			    							 Notification notification = new NotificationCompat.Builder(this)
			    							 	.setSmallIcon(R.drawable.ic_error_white_24dp)
			    							 	.setColor(getResources().getColor(R.color.red))
						    				 	.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
						    					.setTicker(getString(R.string.conversion_failed_c)).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
						    				 	.setContentTitle(getString(R.string.storage_not_available))
						    				 	.setContentText(conversionList.get(j).getName()+" "+getString(R.string.failed_to_convert))
						    				 	.setContentIntent(resultPendingIntent)
						    				 	.setAutoCancel(true)
						    				 	.build();
					         
									       
									        showFailedNotification(j, notification);
									        
						        			conversionList.get(j).setStatus(5);
						        			conversionStore.deleteProcessing(conversionList.get(j));
						        			conversionStore.updateFileByJobId(conversionList.get(j));
						        			
						        			conversionStore.setFileInProcess(false);
						        			Answers.getInstance().logCustom(new CustomEvent("Conversions")    				  
			    				    				  .putCustomAttribute("Output", "Fail")
			    				    				  .putCustomAttribute("Failure reason", "Storage not available"));
			    		        	    	 
			    		        	     }	
				                    	    
			    		        	 }
			    		        	 else {
			    		        		 // Permission is not granted on API 23 or later, so
			    		        		 // nothing is saved; the user sees a toast and a
			    		        		 // conversion-failed notification, and the item is marked
			    		        		 // failed.
			    		        		 new Handler(getMainLooper()).post(new Runnable() {
		    		                         @Override
		    		                         public void run() {
		    		                        	 Toast.makeText(PollService.this,
		    		        	           				 getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
		    		                         }
		    		                     });
			    		        		 
					        			 // Same failure handling as the timeout paths, but the
					        			 // logged reason is the storage permission.
					        			 Intent resultIntent = new Intent(this, MainActivity.class);
				        				 PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
				        						 PendingIntent.FLAG_UPDATE_CURRENT);
					        				
				        				 Notification notification = new NotificationCompat.Builder(this)
				        					.setSmallIcon(R.drawable.ic_error_white_24dp)
				        					.setColor(getResources().getColor(R.color.red))					        				 
				        					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
				        					.setTicker(getString(R.string.conversion_failed_c)).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
				        					.setContentTitle(getString(R.string.conversion_failed_c))
				        					.setContentText(conversionList.get(j).getName()+" "+getString(R.string.failed_to_convert))
				        					.setContentIntent(resultPendingIntent)
				        					.setAutoCancel(true)
				        					.build();
					         
										       
										        showFailedNotification(j, notification);
										        
							        			conversionList.get(j).setStatus(5);
							        			conversionStore.deleteProcessing(conversionList.get(j));
							        			conversionStore.updateFileByJobId(conversionList.get(j));		        					
								         			
							        			conversionStore.setFileInProcess(false);
							        			Answers.getInstance().logCustom(new CustomEvent("Conversions")    				  
				    				    				  .putCustomAttribute("Output", "Fail")
				    				    				  .putCustomAttribute("Failure reason", "Storage permission"));
					        	     }
			    		        	 
								} else {
									// Save the converted file
									String savedName = Utils.checkForNameCollision(conversionList.get(j).getName().
											replaceFirst("\\.[^.]*$", "") +
											SoapHelper.getOutputExtenstion(conversionList.get(j)), conversionList.get(j), this);
									// Below API 23 storage needs no runtime check, so this repeats
									// the granted-permission path: rename, status 3, move to
									// downloading, refresh the UI and start the download service,
									// or report storage not available if no name came back.
									if (savedName != null) {

										conversionList.get(j).setName(savedName);
										conversionList.get(j).setName(conversionList.get(j).getName());
										conversionList.get(j).setStatus(3);

										long endTime = System.currentTimeMillis();

										FileItem storedConversion = Utils.findFileItemByJobIdInArray(conversionList.get(j).getJobId(),
												conversionStore.getAllFiles());

										if (storedConversion != null) {
											Answers.getInstance().logCustom(new CustomEvent("Time frames")
													.putCustomAttribute("Conversion time", ((endTime - storedConversion.getConversionStartedAt()) / 1000)));
											conversionList.get(j).setDownloadStartedAt(System.currentTimeMillis());
										}

										// Same write order as the granted-permission path: stored
										// record, then processing set, then downloading set.
										conversionStore.updateFileByJobId(conversionList.get(j));
										conversionStore.deleteProcessing(conversionList.get(j));
										conversionStore.insertDownloading(conversionList.get(j));

										Crashlytics.log("PollService converted file:" + conversionList.get(j).getName());

										sendBroadcast(new Intent("com.cyvetix.pdftoexcel.ACTION_REFRESH_UI"), "com.cyvetix.pdftoexcel.PRIVATE");

										startService(DownloadFileService.createIntent(this));

									} else {

										// Posted to the main looper for the same reason as the
										// earlier toasts: this code runs on the worker thread.
										new Handler(getMainLooper()).post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(PollService.this,
														getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
											}
										});

										// Failure handling here matches the storage-not-available
										// case on the API 23 path.
										Intent resultIntent = new Intent(this, MainActivity.class);
										PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
												PendingIntent.FLAG_UPDATE_CURRENT);

										Notification notification = new NotificationCompat.Builder(this)
												.setSmallIcon(R.drawable.ic_error_white_24dp)
												.setColor(getResources().getColor(R.color.red))
												.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
												.setTicker(getString(R.string.conversion_failed_c)).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
												.setContentTitle(getString(R.string.storage_not_available))
												.setContentText(conversionList.get(j).getName() + " " + getString(R.string.failed_to_convert))
												.setContentIntent(resultPendingIntent)
												.setAutoCancel(true)
												.build();


										showFailedNotification(j, notification);

										conversionList.get(j).setStatus(5);
										conversionStore.deleteProcessing(conversionList.get(j));
										conversionStore.updateFileByJobId(conversionList.get(j));

										conversionStore.setFileInProcess(false);
										Answers.getInstance().logCustom(new CustomEvent("Conversions")
												.putCustomAttribute("Output", "Fail")
												.putCustomAttribute("Failure reason", "Storage not available"));
									}
								}
		    		        	 
		    		        }
		    		        else if (conversionList.get(j).getConversionStatus().equals("FAILED")) {
		    		        	 // FAILED gets the same notification, status 5, store updates and
		    		        	 // flag reset as a timeout, but logs the reason as Conversion plus
		    		        	 // a server failure event.
		    		        	 Intent resultIntent = new Intent(this, MainActivity.class);
		     				     PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
		     				    		 	PendingIntent.FLAG_UPDATE_CURRENT);
		        				
		        				Notification notification = new NotificationCompat.Builder(this)
		                        	.setSmallIcon(R.drawable.ic_error_white_24dp)
		                        	.setColor(getResources().getColor(R.color.red))						        				 
		                        	.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
		        					.setTicker(getString(R.string.conversion_failed_c)).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
		        					.setContentTitle(getString(R.string.conversion_failed_c))
		        					.setContentText(conversionList.get(j).getName()+" "+getString(R.string.failed_to_convert))
		        					.setContentIntent(resultPendingIntent)
		        					.setAutoCancel(true)
		        					.build();
			         
							       
					            showFailedNotification(j, notification);
					        			
						        conversionList.get(j).setStatus(5);
						        conversionStore.deleteProcessing(conversionList.get(j));
		        			
						        conversionStore.updateFileByJobId(conversionList.get(j));
						        			
						        conversionStore.setFileInProcess(false);
						        Answers.getInstance().logCustom(new CustomEvent("Conversions")    				  
	    				    				  .putCustomAttribute("Output", "Fail")
	    				    				  .putCustomAttribute("Failure reason", "Conversion"));
						        Answers.getInstance().logCustom(new CustomEvent("Conversions")    				  
	    				    				  .putCustomAttribute("Server output", "Fail"));
					        }
				         			 
				         }
				        
    	 	        }
            	}
 	    		        
 	    	}	
 	    } else { 	        
 	    		    		    		    	    
 	    	// With no network nothing is polled or changed; at most a single connection notice is
 	    	// shown.
 	    	if (conversionList.size()>0) {
 	    	   
   	            // The user can turn this notice off through the store, and then the offline branch
   	            // does nothing.
   	            if(!conversionStore.isNetworkNotificationDisabled()) {
		    	   // found is true only when intentId matches the job id of some processing item;
		    	   // a null intentId never matches, so no notice is shown.
		    	   boolean found=false;
		    	   for (int j = 0; j < conversionList.size(); j++) {
		   	      	   	
		    		   if (intentId!=null && intentId.equals(conversionList.get(j).getJobId())) {
		    			   found=true;
		            	   }			         
			       }
	            
		           if(found) {
					   // The extra lets MainActivity know it was opened from the connection
					   // notice.
					   Intent resultIntent = new Intent(this, MainActivity.class);
					   resultIntent.putExtra("NETWORK_NOTIFICATION", true);
	 				   PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					   Notification notification = new NotificationCompat.Builder(this)
	                          	.setContentTitle(getString(R.string.connection_required)).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
	                          	.setSmallIcon(R.drawable.notification_icon)
	                          	.setTicker(getString(R.string.connection_required))
	                          	.setContentText(getString(R.string.network_connection_dialog_text))
	                          	.setAutoCancel(true)					        	 
	                          	.setContentIntent(resultPendingIntent).build();
					
				       // Fixed request code 11, so a repeated connection notice uses that code
				       // each time instead of the item index.
				       showNetworkNotification(11, notification);
                                   
                          // Records that the notice was raised; the store keeps this flag.
                          conversionStore.setNetworkNotificationShown(true);                    
		           }
	            }
 	    	}
 	    }
    }
		
	/**
	 * Wraps the built notification in an ordered broadcast rather than posting it, so it reaches
	 * only receivers holding the PRIVATE permission, one at a time in priority order. The request
	 * code goes with it as REQUEST_CODE, intent_status is set to failed, and the initial result is
	 * RESULT_OK.
	 */
	void showFailedNotification(int notificationId, Notification notification) {
		Intent broadcastIntent = new Intent("com.cyvetix.pdftoexcel.ACTION_SHOW_NOTIFICATION");
		broadcastIntent.putExtra("REQUEST_CODE", notificationId);
		broadcastIntent.putExtra("NOTIFICATION", notification);
		broadcastIntent.putExtra("intent_status", "failed");

		sendOrderedBroadcast(broadcastIntent, "com.cyvetix.pdftoexcel.PRIVATE", null, null,
				Activity.RESULT_OK, null, null);
	}

	/**
	 * Same ordered broadcast as showFailedNotification, but on the network action and without the
	 * intent_status extra.
	 */
	void showNetworkNotification(int notificationId, Notification notification) {
		Intent broadcastIntent = new Intent("com.cyvetix.pdftoexcel.ACTION_SHOW_NETWORK_NOTIFICATION");
		broadcastIntent.putExtra("REQUEST_CODE", notificationId);
		broadcastIntent.putExtra("NOTIFICATION", notification);

		sendOrderedBroadcast(broadcastIntent, "com.cyvetix.pdftoexcel.PRIVATE", null, null,
				Activity.RESULT_OK, null, null);
	}
}
