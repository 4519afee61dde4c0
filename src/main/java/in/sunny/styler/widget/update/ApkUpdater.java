/*
 * Downloads an APK on a worker thread, shows progress in a custom notification, then opens the
 * package installer. downloadApk posts the notification and starts a DownloadTask. The task calls
 * downloadFile, which streams the file to cache or internal storage and reports progress
 * percentages, then hands the saved path back through sendInstallMessage. Both kinds of message go
 * through UpdateHandler, so notification updates and the install intent run on the handler's
 * Looper thread. The downloading flag is set on start and cleared by the install message, which
 * keeps a second download from starting in between.
 */
package in.sunny.styler.widget.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import in.sunny.styler.R;
import in.sunny.styler.api.c.FileUtils;
import in.sunny.styler.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class ApkUpdater {
	Logger log = new Logger(this.getClass().getSimpleName());
	/**
	 * One shared instance; getInstance creates it on the first call.
	 */
	private static ApkUpdater instance = null;
	private Activity activity = null;
	
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private RemoteViews notificationView = null;
	
	private boolean downloading = false;
	private int notificationId = 1;
	
	/**
	 * Created along with the object, so it binds to the Looper of the thread that first calls
	 * getInstance, and that thread must have one.
	 */
	private UpdateHandler handler = new UpdateHandler();
	
	ApkUpdater(Activity activity){
		this.activity = activity;
		this.notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		this.notification = new Notification();
	}
	public static ApkUpdater getInstance(Activity activity){
		if(instance == null){
			instance = new ApkUpdater(activity);
		}
		// The latest caller's screen installs the package, not a screen that may be gone.
		instance.activity = activity;
		return instance;
	}
	/**
	 * Returns the saved path, or an empty string if anything fails. When storage is mounted the
	 * file goes to FileUtils' cache directory; otherwise it goes to app-private files opened
	 * through openFileOutput.
	 */
	final String downloadFile(String path, String fileName){
		String filePath = "";
		FileOutputStream fos = null;
		try {
			if (FileUtils.isExternalStorageMounted()) {
				filePath = FileUtils.getFileCacheDir() + fileName;
				fos = new FileOutputStream(filePath);
			}else{
				filePath = activity.getFilesDir().getPath() + File.separator + fileName;
				fos = activity.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
			}
			
			File file = new File(filePath, fileName);
			if (file.exists()) {
				file.delete();
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection(); 
			connection.setConnectTimeout(5000);
			// The content length is -1 when the server does not send it; every computed percentage
			// is then negative, never above process, so no progress is sent.
			int fileLength = connection.getContentLength();
			log.info("FileLength : " + fileLength);
			InputStream is = connection.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			
			byte[] buffer = new byte[1024];
			int len = 0;
			int total = 0;
			int process = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// Percentage of bytes read: 51200 of 204800 gives 25. Only increases are sent, so
				// at most one message goes out per whole percent.
				int tempProcess = (int) (((float) total / (float) fileLength) * 100);
				
				if (tempProcess > process) {
					process = tempProcess;
					
					log.info("-----> " + process);
					sendProgressMessage(process);	
				}
			}
			fos.close();
			bis.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed download leaves no package to install.
			filePath = "";
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return filePath;
	}
	private void cancelNotification(){
		notificationManager.cancel(notificationId);
	}
	/**
	 * Runs on the handler thread for each progress message. Below 100 it rewrites the percent
	 * text; in every case the bar is set and the notification is posted again.
	 */
	private void updateProgress(int process){
		if (process == 100) {
			cancelNotification();
		}else{
			notificationView.setTextViewText(R.id.notifi_down_progress_text, process + "%");
		}
		notificationView.setProgressBar(R.id.notifi_down_progress_bar, 100, process, false);
		
		notificationManager.notify(notificationId, notification);
	}
	/**
	 * Must run before any progress message, because updateProgress writes into the
	 * notificationView built here; downloadApk calls it before starting the thread.
	 */
	private void showNotification(){
		notificationView = new RemoteViews(activity.getPackageName(), R.layout.notification_update_version_view);
		notificationView.setTextViewText(R.id.notifi_down_progress_text, "0%");
		notificationView.setProgressBar(R.id.notifi_down_progress_bar, 100, 0, false);
		notification.tickerText =  activity.getResources().getString(R.string.notifi_down);
		notification.when = System.currentTimeMillis();
		notification.icon = R.drawable.wj_download_apk;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView = notificationView;
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, new Intent(), 0);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(notificationId, notification);
	}
	
	/**
	 * Called from the worker thread; what 1 marks progress, with the percent in arg1.
	 */
	private void sendProgressMessage(int process){
		Message message = handler.obtainMessage();
		message.what = 1;
		message.arg1 = process;
		handler.sendMessage(message);
	}
	private void installApk(String filePath){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
	/**
	 * what 2 carries the path, which may be empty, and also ends the downloading state in the
	 * handler.
	 */
	final void sendInstallMessage(String filePath){
		Message message = handler.obtainMessage();
		message.what = 2;
		message.obj = filePath;
		
		handler.sendMessage(message);
	}
	/**
	 * Ignores null or empty URLs, and any call made while a download is still running.
	 */
	public void downloadApk(String url){
		if (url == null || url.length() == 0) {
			return;
		}
		if (!downloading) {
			downloading = true;
			showNotification();
			
			new Thread(new DownloadTask(this, url)).start();
		}
	}
	@SuppressLint("HandlerLeak")
	private class UpdateHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				updateProgress(msg.arg1);
				break;
			case 2:
				cancelNotification();
				downloading = false;
				if (msg.obj != null) {
					// Formatting with %s turns the object back into a String; an empty path from a
					// failed download skips the install.
					String filePath = String.format(Locale.getDefault(), "%s", msg.obj);
					log.info("Insert APK filePath:" + filePath);
					
					if (filePath != null && filePath.length() > 0) {
						installApk(filePath);
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
