/*
 * Downloads images by URL into a file cache on a pool of five threads, and writes byte arrays to
 * cache files with a toast that reports the outcome. loadBitmap puts a LoadPhotoTask in the shared
 * list mTaskQueue and submits it to the pool. The task downloads only when the cache file is
 * missing, then takes itself off the list, so a URL is skipped only while its task is still
 * listed. Every touch of the list is synchronized on the list itself. After each write,
 * ToolForGe.updateAlbum is given the file, and destroy must be the last call because it nulls the
 * list and the pool.
 */
package com.dream.zhchain.common.imagecache;

import android.content.Context;
import android.view.Gravity;

import com.dream.lib.common.utils.ImageUtil;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	/**
	 * Holds five threads, so at most five downloads run at once and later tasks wait in the
	 * executor's own queue.
	 */
	private ExecutorService mExecutorService;
	// 任务队列
	private List<LoadPhotoTask> mTaskQueue = new ArrayList<LoadPhotoTask>();
	private FileCache mFileCache;
	private Context context;
	/**
	 * The caller chooses the cache directory through the FileCache it passes in.
	 */
	public AsyncImageLoader(Context context, FileCache fileCache) {
		this.context = context;
		this.mFileCache = fileCache;
		mExecutorService = Executors.newFixedThreadPool(5);
	}

	public AsyncImageLoader(Context context) {
		this(context, new FileCache(context));
	}

	/**
	 * 从网络读取图片，已有相同url的任务时不重复加入
	 * 
	 * @param url
	 */
	public void loadBitmap(String url) {
		enquequeLoadPhoto(url);
	}

	private void enquequeLoadPhoto(String url) {
		if (!isTaskExisted(url)) {
			LoadPhotoTask task = new LoadPhotoTask(url);
			synchronized (mTaskQueue) {
				// The task is listed before it is submitted, so its removeTask call in run always
				// finds it; otherwise a finished task could stay listed and block that URL for
				// good.
				mTaskQueue.add(task);
			}
			mExecutorService.submit(task);
		}
	}

	private boolean isTaskExisted(String url) {
		boolean result = false;
		// A null URL is never reported as queued, so it is always enqueued.
		if (url != null) {
			synchronized (mTaskQueue) {
				int size = mTaskQueue.size();
				for (int i = 0; i < size; i++) {
					LoadPhotoTask task = mTaskQueue.get(i);
					if (task != null && task.getUrl().equals(url)) {
						return true;
					}
				}
			}
		}
		return result;
	}

	private void removeTask(LoadPhotoTask task) {
		List<LoadPhotoTask> queue = mTaskQueue;
		// The list is null after destroy, and tasks that shutdown lets finish end up here and
		// return.
		if (queue == null) {
			return;
		}
		synchronized (queue) {
			queue.remove(task);
		}
	}

	/**
	 * 判断url对应的本地缓存文件是否存在
	 * 
	 * @param url
	 * @return
	 */
	public boolean fileIsExists(String url) {
		boolean result = false;
		try {
			// Any exception, such as URLEncoder rejecting a null URL while the name is built,
			// counts as not cached.
			File f = mFileCache.getFile(url);
			if (f.exists()) {
				return true;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	public String getImagePath(String url) {
		// The path of the URL-encoded cache file is returned whether or not that file exists.
		File f = mFileCache.getFile(url);
		String imgPath = f.getPath();
		return imgPath;
	}

	/** 停止所有任务,关闭线程池 */
	public void destroy() {
		mTaskQueue.clear();
		mTaskQueue = null;
		mExecutorService.shutdown();
		mExecutorService = null;
	}

	class LoadPhotoTask implements Runnable {

		private String url;

		LoadPhotoTask(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// The file is already cached, so nothing is downloaded and the task is dropped, which
			// lets the URL be loaded again later.
			if (fileIsExists(url)) {
				removeTask(this);
				return;
			}
			// Saved under the name that fileIsExists looks for, so a later load of the URL finds it.
			loadBitmapFromNet(url, mFileCache.getFile(url));
			if (fileIsExists(url)) {
				removeTask(this);
				return;
			}
			// Reached when the download left no file; the task is still removed so that a later
			// loadBitmap for this URL retries.
			removeTask(this);
			if (fileIsExists(url)) {
				Logger.e("AsyncImageLoader", "图片下载成功/图片已存在");
			}
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * Network and file errors are printed, not thrown, so callers learn the result only by
	 * checking the file.
	 */
	public void loadBitmapFromNet(String url, File file) {
		HttpURLConnection conn = null;
		InputStream is= null;
		OutputStream os= null;
		try {
			URL imageUrl = new URL(url);
			conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setInstanceFollowRedirects(true);
			is = conn.getInputStream();
			// With no file given, the whole body is read into memory so its bytes can choose the
			// extension; the name is then the MD5-based one, not the one fileIsExists checks.
			if (file == null) {
				byte[] bytes = ImageUtil.inputStreamToByte(is);
				file = getImageSuffixName(bytes, url);
				os = new FileOutputStream(file);
				os.write(bytes);
			}else {
				os = new FileOutputStream(file);
			}
			copyStream(is, os);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if(os!=null){
					os.close();
				}
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		    // Runs in finally, so the album update happens after failures too.
		    ToolForGe.updateAlbum(context, file);
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 and closes neither stream, so the caller
	 * owns both; an error stops the copy early and can leave a partial file.
	 */
	public static void copyStream(InputStream is, OutputStream os) {
	    try {
	        byte[] bytes = new byte[1024];
	        int count = 0;
	        while ((count = is.read(bytes, 0, 1024)) != -1) {
	            os.write(bytes, 0, count);
	        }
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	}
	
	/**
	 * A null array throws; an empty one shows the failure toast. loadImageFromByte reports no
	 * error, so the written file's length is compared with the array to pick the toast.
	 */
	public void saveImageFromByte(byte[] byteArray ,String imageNameWithSuffix){
		if(byteArray.length<=0){
			AppToast.showCustomToast(UIUtils.getString(R.string.save_pic_failed));
		}else{
			File file = mFileCache.getImageFile(imageNameWithSuffix);
			loadImageFromByte(byteArray,file);
			if(file.length()!=byteArray.length){
				AppToast.showCustomToast(UIUtils.getString(R.string.save_pic_failed));
				return;
			}
			AppToast.showCustomToast(UIUtils.getString(R.string.save_pic_success),1500,Gravity.TOP);
		}
	}
	/**
	 * Like saveImageFromByte, but the file is named from the MD5 of the URL plus the detected
	 * image type.
	 */
	public void saveImageFromUrl(byte[] byteArray ,String url){
		if(byteArray.length<=0){
			AppToast.showCustomToast(UIUtils.getString(R.string.save_pic_failed));
		}else{
			File file = getImageSuffixName(byteArray, url);
			loadImageFromByte(byteArray,file);
			if(file.length()!=byteArray.length){
				AppToast.showCustomToast(UIUtils.getString(R.string.save_pic_failed));
				return;
			}
			AppToast.showCustomToast(UIUtils.getString(R.string.save_pic_success),1500,Gravity.TOP);
		}
	}
	
	/**
	 * Writes without any toast, naming the file as getImageSuffixName does.
	 */
	public void loadImageFromByte(byte[] byteArray ,String url){
		File file = getImageSuffixName(byteArray, url);
		loadImageFromByte(byteArray, file);
	}

	

	public void loadImageFromByte(byte[] byteArray, File file) {
		ByteArrayInputStream is = null;
		OutputStream os = null;
        try {
        	is = new ByteArrayInputStream(byteArray);
    		os = new FileOutputStream(file);
    		copyStream(is, os);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if(os!=null){
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			ToolForGe.updateAlbum(context, file);
		}
	}
	
	/**
	 * The type comes from the bytes and not from the URL: bytes that ImageUtil cannot classify get
	 * the name md5(url) + ".jpg", and bytes detected as png get md5(url) + ".png".
	 */
	public File getImageSuffixName(byte[] b,String url) {
		String imageTypeName = ImageUtil.getImageTypeName(b);
		String typeName;
		if(imageTypeName == null){
			typeName = "jpg";
		}else {
			typeName = imageTypeName;
		}
		File file = mFileCache.getFile(url, typeName);
		return file;
	}
	
}
