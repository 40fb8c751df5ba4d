/*
 * Loads drawables by URL, caching them in memory as soft references and, when external storage is
 * mounted, in per-URL files named by AppContext.getImageCacheFile. loadDrawable returns a memory
 * hit at once, or runs loadImageFromUrl on a fixed thread pool and delivers the result to an
 * ImageCallback through a Handler. writeCache fills the disk file on a separate pool task, and the
 * two delete methods drop one user's avatar entries from memory or disk.
 */
package cn.aldetra.os;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.aldetra.context.AppContext;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyImageLoader {
	private final int POOL_SIZE = 1;
	private ExecutorService executor;
	private static final String TAG = "AsyImageLoader";
	/**
	 * The VM may clear these references under memory pressure, so a present key doesn't guarantee
	 * a drawable; readers check get() for null.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private Handler handler;
	
	public AsyImageLoader(){
		//线程池
		int cpuNums = Runtime.getRuntime().availableProcessors();
		// With POOL_SIZE 1 this is one thread per processor, e.g. 4 threads on 4 processors.
		executor = Executors.newFixedThreadPool(cpuNums*POOL_SIZE);
	}
	
	/**
	 * 删除特定uid的图片的缓存
	 */
	public void deleteImageCache(String uid){
		// Memory keys are the exact URLs passed to loadDrawable, so only entries matching one of
		// these six strings (three sizes, with and without the host prefix) are removed.
		String[] avatar = {"avatar.php?uid="+uid+"&size=small"
		,"avatar.php?uid="+uid+"&size=middle"
		,"avatar.php?uid="+uid+"&size=big"
		,"http://avatars.example/uc_server/avatar.php?uid="+uid+"&size=small"
		,"http://avatars.example/uc_server/avatar.php?uid="+uid+"&size=middle"
		,"http://avatars.example/uc_server/avatar.php?uid="+uid+"&size=big"};
		for(int i = 0;i< avatar.length;i++){
			String avatarUrl = avatar[i];
			if (imageCache.containsKey(avatarUrl)) {
				imageCache.remove(avatarUrl);
			}
		}
	}
	
	/**
	 * 删除特定uid的图片文件缓存
	 */
	public void deleteImageDirCache(Context context ,String uid){
		String[] avatar = {"avatar.php?uid="+uid+"&size=small"
		,"avatar.php?uid="+uid+"&size=middle"
		,"avatar.php?uid="+uid+"&size=big"
		,"http://avatars.example/uc_server/avatar.php?uid="+uid+"&size=small"
		,"http://avatars.example/uc_server/avatar.php?uid="+uid+"&size=middle"
		,"http://avatars.example/uc_server/avatar.php?uid="+uid+"&size=big"};
		for(int i = 0;i< avatar.length;i++){
			String avatarUrl = avatar[i];
			// The same URL-to-file mapping loadImageFromUrl uses, so only files written for these
			// exact strings are deleted.
			File file = AppContext.getImageCacheFile(context,avatarUrl);
			if(file.exists())
			file.delete();
		}
	}
	
	/**
	 * 带内存和文件缓存的图片加载；内存缓存命中时直接返回，否则异步加载后回调并返回null
	 */
	public Drawable loadDrawable(final Context context,final String imageUrl,final File imageCacheDir,final ImageCallback imageCallback) {
		// A key whose reference was cleared falls through and is reloaded like a miss.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable cachedDrawable = softReference.get();
			if (cachedDrawable != null) {
				
				return cachedDrawable;
			}
			
		}
			
		// The no-argument Handler binds to the calling thread's Looper, so call this from the UI
		// thread for the callback to run there.
		handler = new Handler(){
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		executor.submit(new Runnable() {
			@Override
			public void run() {
				
				final Drawable drawable = loadImageFromUrl(context,imageUrl,imageCacheDir);
				// A failed load stores a reference to null; the callback then gets null, and the
				// next loadDrawable call treats the entry as a miss and retries.
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(drawable, imageUrl);
						
					}
				});
			}

			
		});
		return null;

	}
	
	
	private Drawable loadImageFromUrl (final Context context,final String imageUrl,final File imageCacheDir){

		Drawable drawable = null;
			
		if(imageUrl==null)
			return null;
		
		// Without mounted external storage there is no disk cache, so the image always comes from
		// the network.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 调用者给的是缓存目录，图片缓存在其中按地址命名的文件里(deleteImageDirCache删除的也是它)
			final File imageCacheFile = AppContext.getImageCacheFile(context, imageUrl);
			//如果文件不存在，从网上下载，并写入本地
			if(!imageCacheFile.exists()&&!imageCacheFile.isDirectory()){
				// The drawable is decoded from this download while writeCache fetches the URL
				// again on the pool to fill the file, so display doesn't wait for the disk write.
				try {
					drawable = Drawable.createFromStream(new URL(imageUrl).openStream(), "image.png");
					executor.submit(new Runnable() {
						@Override
						public void run() {
							writeCache(imageUrl, imageCacheFile);
						}
						
					});
					Log.i("test", "文件不存在，下载图片并保存");
				} catch (Exception e) {
					drawable = null;
					imageCacheFile.delete();
					Log.e(TAG, e.toString()+"图片下载及保存时出现异常！");
				}	
				//如果文件存在，先从本地获取
			}else{
				Log.i("test", "文件存在，本地获取");
				try {
					// createFromStream returns null for bytes it can't decode; a missing file just
					// prints the trace, and either way drawable stays null and the refetch below
					// runs.
					drawable = Drawable.createFromStream(new BufferedInputStream(new FileInputStream(imageCacheFile)), "image.png");
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				//如果本地文件错误，删除错误文件，再从网上获取
				if(drawable==null){
					// The bad file goes first so writeCache can write a new one, and a failed
					// refetch leaves no bad file behind.
					imageCacheFile.delete();
					Log.i("test", "文件存在，但是本地文件错误");
					try {
						drawable = Drawable.createFromStream(new URL(imageUrl).openStream(), "image.png");
						executor.submit(new Runnable() {
							@Override
							public void run() {
								writeCache(imageUrl, imageCacheFile);
							}
							
						});
					} catch (Exception e) {
						imageCacheFile.delete();
						e.printStackTrace();
					}
				}
			}
		
		}else{
			try {
				drawable = Drawable.createFromStream(new URL(imageUrl).openStream(), "image.png");
			} catch (MalformedURLException e1) {
				drawable = null;
				e1.printStackTrace();
			} catch (IOException e1) {
				drawable = null;
				e1.printStackTrace();
			}	
		
		}
		
		return drawable;
	}
	
	/**
	 * Reads to end of stream in 4 KB chunks and closes the input stream too, so the caller must
	 * not reuse it.
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception{
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[4*1024];
		int len = 0;
		while( (len=inStream.read(buffer)) != -1){
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}
	
	/**
	 * Looks only at the memory cache and never starts a load; returns null for an unknown key or a
	 * cleared reference.
	 */
	public Drawable getCacheDrawable(String url){
		
		SoftReference<Drawable> softReference = null;
		Drawable cachedDrawable = null;
		if (imageCache.containsKey(url)) {
			softReference = imageCache.get(url);
			cachedDrawable = softReference.get();
			 
		}

		return cachedDrawable;
	} 
	
	/**
	 * Streams the URL into the file in 2 KB chunks; on any error the partial file is deleted so it
	 * isn't later read as a cached image.
	 */
	private void writeCache(final String imageUrl,final File file){
		
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			InputStream is = new URL(imageUrl).openStream();
			byte[] buffer = new byte[2048];
			int len;
			while( (len=is.read(buffer)) != -1){
				fos.write(buffer, 0, len);
			 }
			is.close();
			fos.close();
		} catch (Exception e) {
			file.delete();
			e.printStackTrace();
		} 
	
	}
	
	//回调接口
	public interface ImageCallback{
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
