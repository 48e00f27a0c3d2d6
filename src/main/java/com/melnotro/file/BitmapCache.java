/*
 * Caches decoded bitmaps by string key in a map kept in access order, so each read moves an entry
 * to the tail and iteration starts at the least recently used one. currentSize is a running byte
 * total that every writer keeps in step with the map: remove here, and the thumbnail loader, which
 * puts into entries directly. trimToSize then evicts from the head until the total is back under
 * the limit.
 */
package com.melnotro.file;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BitmapCache 
{
	Map<String, Bitmap> entries 		= Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));//Last argument true for LRU ordering
	long currentSize					= 0;
	/**
	 * The byte budget is 5 * 1024 * 1024 = 5,242,880.
	 */
	private long maxSize				= 5 * 1024 * 1024;

	static long sizeOf(Bitmap bitmap)
	{
		if(bitmap == null)
		{
			return 0;
		}

		// The size is bytes per row times rows. For example, a 72x72 ARGB_8888 bitmap has 288-byte
		// rows, which gives 20,736 bytes.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public BitmapCache()
	{
		
	}

	public Bitmap getBitmap(String id)
	{
		Bitmap bitmap = null;
		
		try
		{
			if(entries.containsKey(id))
			{
				bitmap = entries.get(id);
			}
		}
		catch(NullPointerException ex)
		{
			ex.printStackTrace();
		}

		return bitmap;
	}

	final void trimToSize()
	{
		if(currentSize > maxSize)
		{
			Iterator<Map.Entry<String, Bitmap>> iterator = entries.entrySet().iterator();//least recently accessed item will be the first one iterated

			while(iterator.hasNext())
			{
				Map.Entry<String, Bitmap> entry = iterator.next();
				currentSize -= sizeOf(entry.getValue());
				iterator.remove();

				if(currentSize <= maxSize)
				{
					break;
				}
			}
		}
	}

	public void remove(String id)
	{
		try
		{
			if(entries.containsKey(id))
			{
				// The size is read before the entry is removed, so that the running total loses
				// exactly what the map loses.
				currentSize -= sizeOf(entries.get(id));
				entries.remove(id);
			}

			trimToSize();
		}
		catch(Throwable ex)
		{
			ex.printStackTrace();
		}
	}
}
