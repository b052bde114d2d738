/*
 * Downloads one URL through the system DownloadManager and reports its status to a Handler. run
 * lowers the thread priority, startDownload builds the request with CreateRequest and enqueues it,
 * then stays in queryDownloadProgress polling that download by its id until it fails or succeeds.
 * Each poll sends one Message whose what is the DownloadManager status constant, and running polls
 * also carry the percentage in arg1.
 */
package com.baidu.mgame.onesdk.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;

import com.baidu.mgame.onesdk.utils.UtilTool;

public class DownLoadRunnable implements Runnable{
	private Context mContext;
	private String url;
	/**
	 * Receives every status message; sendToTarget delivers to the thread this Handler is bound to,
	 * not the polling thread.
	 */
	private Handler handler;
	
	public DownLoadRunnable(Context mContext, String url, Handler handler) {
		super();
		this.mContext = mContext;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Background priority keeps the polling loop from competing with foreground work.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		this.startDownload();
	}
	private long startDownload() {
		DownloadManager downloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		// 通过CreateRequest(String path)创建的
		Request request = this.CreateRequest(this.url);
		long reqId = downloadManager.enqueue(request);
		this.queryDownloadProgress(reqId,downloadManager);
		return reqId;
	}
	
	private void queryDownloadProgress(long reqId,DownloadManager downloadManager) {
    	// 通过Query 查询状态    	 
    	Query query = new Query();  
    	query.setFilterById(reqId);    
    	boolean isGoging = true;
		try {
			// Only a FAILED or SUCCESSFUL row ends the loop; PAUSED, PENDING and RUNNING rows each
			// send a message and poll again, so the calling thread stays here for the whole
			// download.
			while (isGoging) {
				Cursor cursor = downloadManager.query(query);
				if (cursor != null && cursor.moveToFirst()) {
					switch (cursor.getInt(cursor
							.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
					case DownloadManager.STATUS_PAUSED:
						handler.obtainMessage(DownloadManager.STATUS_PAUSED).sendToTarget();
						break;
					case DownloadManager.STATUS_FAILED:
						isGoging = false;
						handler.obtainMessage(DownloadManager.STATUS_FAILED).sendToTarget();
						break;
					case DownloadManager.STATUS_PENDING:
						handler.obtainMessage(DownloadManager.STATUS_PENDING).sendToTarget();
						break;
					case DownloadManager.STATUS_RUNNING:
						int totalSize = cursor.getInt(cursor
								.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
						int currentSize = cursor.getInt(cursor
								.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						// 下载进度 百分比
						int progress = (int) ((float) currentSize / totalSize * 100);
						// Progress goes in arg1, with arg2 0 and obj null; e.g. 250 of 1000 bytes
						// gives 25.
						handler.obtainMessage(DownloadManager.STATUS_RUNNING,progress,0,null).sendToTarget();
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						isGoging = false;
						handler.obtainMessage(DownloadManager.STATUS_SUCCESSFUL).sendToTarget();
						break;
					default:
						break;
					}
				}
				// Each query opens a new cursor, so it is closed on every pass.
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			// Any exception ends polling with no further message to the handler.
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi")
	private Request CreateRequest(String url){
		Uri uri = Uri.parse(url);
		Request request = new Request(uri);
		// 通知栏不显示下载
		request.setNotificationVisibility(Request.VISIBILITY_HIDDEN);
		
		// The file is named from UtilTool.getMD5Str(url) with an .apk suffix and placed in this
		// app's external files Downloads directory.
		request.setDestinationInExternalFilesDir(mContext,Environment.DIRECTORY_DOWNLOADS,
				UtilTool.getMD5Str(url) + ".apk");
		return request;
	}

}
