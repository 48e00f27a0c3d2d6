/*
 * Creates file thumbnails on a pool of ten worker threads, with one task type per source:
 * down-sampled image decoding, APK icons read through the package manager, and video micro
 * thumbnails. A task that gets a bitmap posts a ThumbnailPostTask to the Activity's UI thread.
 * That task sets the ImageView and stores the bitmap in FileMain.bitmapCache, updating its byte
 * total and trimming it. The released flag is checked before decoding, after decoding and again on
 * the UI thread. release sets it, shuts down the pool and clears the context, so work already in
 * flight throws its result away. The context must be an Activity, because results are posted with
 * runOnUiThread.
 */
package com.melnotro.file;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThumbnailLoader
{
	ExecutorService executor = null;

	/**
	 * Volatile because worker threads read it while release clears it.
	 */
	private volatile Context context;
	
	private static int thumbWidth = 72;
	private static int thumbHeight = 72;

	volatile boolean released;

	public ThumbnailLoader(Context cxt)
	{
		context = cxt;
		executor = Executors.newFixedThreadPool(10);
	}

	private Bitmap decodeSampled(String path)//Load thumbnail from file
	{
		Bitmap bitmap = null;

		if(!released)
		{
			BitmapFactory.Options options = null;

			try
			{
				options = new BitmapFactory.Options();
				// The bounds-only pass reads the image dimensions without allocating pixels.
				// decodeFile returns null here, so a file that cannot be measured ends with a null
				// result.
				options.inJustDecodeBounds = true;
				options.outWidth = 0;
				options.outHeight = 0;
				options.inSampleSize = 1;

				bitmap = BitmapFactory.decodeFile(path, options);

				if(options.outWidth > 0 && options.outHeight > 0 && !released)
				{
					// This is a ceiling division per axis, taking the larger ratio. For example, a
					// 1000x600 image gives max(14, 9) = 14.
					int sampleSize = Math.max(Math.max((options.outWidth + thumbWidth - 1) / thumbWidth, (options.outHeight + thumbHeight - 1) / thumbHeight), 1);

					// Round the sample size up to a power of two
					if(sampleSize > 1 && ((sampleSize - 1) & sampleSize) != 0)
					{
						// Each pass clears the lowest set bit, 14 to 12 to 8, and the shift then
						// doubles the result to 16. The sample size is now a power of two of at
						// least the computed ratio, so the decode is roughly 62x37.
						while(((sampleSize - 1) & sampleSize) != 0)
						{
							sampleSize &= sampleSize - 1;
						}

						sampleSize <<= 1;
					}

					options.inSampleSize = sampleSize;
					options.inJustDecodeBounds = false;

					bitmap = BitmapFactory.decodeFile(path, options);

					if(bitmap == null)
					{
						return null;
					}

					return bitmap;
				}
			}
			catch(Exception ex) //Ignore decoding failures
			{
			}
		}

		return bitmap;
	}

	private Bitmap loadApkIcon(String path)
	{
		try
		{
			PackageInfo package_info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			
			if(package_info != null)
			{
				ApplicationInfo app_info = package_info.applicationInfo; 

				if(Build.VERSION.SDK_INT >= 8)
				{
					// Pointing both source paths at the archive lets loadIcon read the icon from
					// the APK file itself rather than from an installed package.
					app_info.sourceDir = path;      
					app_info.publicSourceDir = path;
				} 
				
				// An icon that is not a BitmapDrawable throws ClassCastException, which is caught,
				// so the method returns null.
				return ((BitmapDrawable)app_info.loadIcon(context.getPackageManager())).getBitmap();
			}
		}
		catch(Exception ex)
		{
			
		}
		
		return null;
	}

	public void release()
	{
		released = true;

		if(!executor.isShutdown())
		{
			// shutdown still runs queued tasks, but each one sees released and does nothing.
			executor.shutdown();
		}

		context = null;
	}

	final class AppIconTask implements Runnable
	{
		ThumbnailRequest request;

		AppIconTask(ThumbnailRequest req)
		{
			request = req;
		}

		@Override
		public void run()
		{
			if(!released)
			{
				request.labelView.getText();

				Bitmap newBitmap = loadApkIcon(request.path);
				// The context is copied into a local so the null check and runOnUiThread use the
				// same value even if release clears the field meanwhile.
				Context cxt = context;

				if(newBitmap != null && !released && cxt != null)
				{
					((Activity)cxt).runOnUiThread(new ThumbnailPostTask(request.path, newBitmap, request));
					request = null; //Kill a reference to allow for garbage collection
				}
			}
		}
	}

	final class VideoThumbTask implements Runnable
	{
		ThumbnailRequest request;

		VideoThumbTask(ThumbnailRequest req)
		{
			request = req;
		}

		@Override
		public void run()
		{
			if(!released)
			{
				Bitmap newBitmap = null;

				try 
				{
					// MICRO_KIND asks for the smallest video thumbnail size.
					newBitmap = ThumbnailUtils.createVideoThumbnail(request.path, MediaStore.Video.Thumbnails.MICRO_KIND);
				}
				catch (Exception ex) //Catch all exceptions for safety
				{

				}

				Context cxt = context;

				if(newBitmap != null && !released && cxt != null)
				{
					((Activity)cxt).runOnUiThread(new ThumbnailPostTask(request.path, newBitmap, request));
					request = null; //Kill a reference to allow for garbage collection
				}
			}
		}
	}

	final class FileThumbTask implements Runnable
	{
		ThumbnailRequest request;

		FileThumbTask(ThumbnailRequest req)
		{
			request = req;
		}

		@Override
		public void run()
		{
			if(!released)
			{
				request.labelView.getText();

				Bitmap newBitmap = decodeSampled(request.path);
				Context cxt = context;

				if(newBitmap != null && !released && cxt != null)
				{
					((Activity)cxt).runOnUiThread(new ThumbnailPostTask(request.path, newBitmap, request));
					request = null; //Kill a reference to allow for garbage collection
				}
			}
		}
	}

	final class ThumbnailRequest
	{
		public String 		path;
		public ImageView 	imageView;
		public TextView 	labelView;

		public ThumbnailRequest(String path, ImageView imgView, TextView label) //Constructor
		{
			this.path 		= path;
			this.imageView = imgView;
			this.labelView	= label;
		}
	}

	private final class ThumbnailPostTask implements Runnable
	{
		private Bitmap bitmap 		= null;
		private ThumbnailRequest holder;
		private String path;

		public ThumbnailPostTask(String path, Bitmap bitmap, ThumbnailRequest holder)
		{
			this.bitmap 	= bitmap;
			this.holder 	= holder;
			this.path 		= path;
		}

		@Override
		public void run()
		{
			// The UI thread checks again because release may run between posting this task and
			// running it.
			if(bitmap != null && context != null && !released)
			{
				holder.imageView.setImageBitmap(bitmap);
				
				BitmapCache cache = FileMain.bitmapCache;
				String file = this.path;
				Bitmap icon = this.bitmap;
				
				try
				{
					// The old entry's size is subtracted before it is replaced, so currentSize
					// counts each key once. For example, replacing a 20,736-byte bitmap with
					// another of the same size leaves the total unchanged.
					if(cache.entries.containsKey(file))
					{
						cache.currentSize -= BitmapCache.sizeOf(cache.entries.get(file));
					}

					cache.entries.put(file, icon);
					cache.currentSize += BitmapCache.sizeOf(icon);

					// Trimming happens after the new bitmap is counted, so the entry just added
					// can itself be evicted when it alone is larger than the budget.
					cache.trimToSize();
				} 
				catch (Throwable ex) 
				{
					ex.printStackTrace();
				}
			}
		}
	}
}
