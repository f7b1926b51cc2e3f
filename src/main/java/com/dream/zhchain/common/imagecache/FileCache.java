/*
 * Maps image URLs and names to files in one cache directory, which is created at construction if
 * absent, and can empty that directory. There are two naming schemes: getFile(url) uses the
 * lowercased URL encoding, and getFile(url, suffix) uses the MD5 of the URL plus an extension, so
 * one URL maps to different files under them.
 */
package com.dream.zhchain.common.imagecache;

import android.content.Context;

import com.dream.lib.common.utils.FileUtils;
import com.dream.lib.common.utils.ImageUtil;
import com.dream.lib.common.utils.StringUtils;
import com.dream.zhchain.main.MyApplication;

import java.io.File;
import java.net.URLEncoder;

public class FileCache {
    private File mCacheDir;
    
    
	public FileCache(Context context){
        this(context, null);
    }

	public FileCache(Context context,String filename){
        //Find the dir to save cached images
        if(filename == null){
        	// With no name given, the application's IMAGE_DOWNLOAD_PATH directory is used.
        	mCacheDir = FileUtils.getCacheDirectory(context,MyApplication.IMAGE_DOWNLOAD_PATH);
        } else {
        	mCacheDir = FileUtils.getCacheDirectory(context,filename);
        }
        if(!mCacheDir.exists())
            mCacheDir.mkdirs();
    }
     
    /**
     * 根据传进来的String型url取得原始格式的文件名
     * @param url
     */
    public  File  getFile(String url){
        String filename=getUrlFileName(url);
        File f = new File(mCacheDir, filename);
        return f;
    }
    
    public String getUrlFileName(String url){
        String filename = URLEncoder.encode(url);
        filename = filename.toLowerCase();
        if(!ImageUtil.isImage(url)){
        	filename += ".jpg";
        }
    	return filename;
    }
     
    public File getFile(String url,String suffixTypeName){
         String filename = StringUtils.generateMD5(url);
         String filename2 = filename+"."+ suffixTypeName;
         File f = new File(mCacheDir, filename2);
         return f;
    }
    
    public File getImageFile(String filename){
         File f = new File(mCacheDir, filename);
         return f;
    }
    
    public File getCacheFile(){
        return mCacheDir;
    }
    
    public void clear(){
    	// The result is null when the directory cannot be listed; only its direct entries are
    	// deleted, and File.delete leaves non-empty subdirectories in place.
    	File[] files = mCacheDir.listFiles();
        if(files==null)
            return;
        for(File f:files)
            f.delete();
    }
}
