/*
 * Builds a shared static list of storage directories. loadMountPoints seeds /mnt/sdcard and adds
 * the mount point of each vold block device listed in /proc/mounts. removeInvalidPaths drops
 * entries that are not existing directories. On API 14 and up, removeDuplicates drops /mnt/sdcard
 * when /storage/sdcard0 is also listed. The methods only append to or prune the same list, so
 * calling loadMountPoints twice repeats entries.
 */
package com.melnotro.file;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Scanner;

public final class StoragePaths 
{
	public static String[] mountPoints;

	public static String[] defaultPaths;

	static ArrayList<String> storagePaths		= new ArrayList<String>();
	
	private static ArrayList<String> tempPaths	= new ArrayList<String>();
	
	public static int selectedIndex				= 0; 

	Context context;
	
	StoragePaths(Context cxt)
	{
		context = cxt;
	}

	static void removeDuplicates()
	{
		final String[] commonDefaultPaths = new String[]
		{
			"/mnt/sdcard",
			"/storage/sdcard0"
		};

		for(int i = 0; i < storagePaths.size(); i++)
		{
			storagePaths.get(i);
		}

		if(Build.VERSION.SDK_INT >= 14 && storagePaths.indexOf(commonDefaultPaths[0]) >= 0 && storagePaths.indexOf(commonDefaultPaths[1]) >= 0)
		{
			storagePaths.remove(storagePaths.indexOf(commonDefaultPaths[0])); //If both default paths are present, drop /mnt/sdcard
		}

		tempPaths.clear();
	}

	static void loadMountPoints()
	{
		storagePaths.add("/mnt/sdcard");
		
		Scanner scanner = null;
		try
		{
			scanner = new Scanner(new File("/proc/mounts"));

			while(scanner.hasNext())
			{
				String line = scanner.nextLine();

				if(line.startsWith("/dev/block/vold/"))
				{
					// Fields in /proc/mounts are space-separated with the device first, so index 1
					// is the mount point.
					String mountPoint = line.split(" ")[1];

					if(!mountPoint.equals("/mnt/sdcard"))
					{
						storagePaths.add(mountPoint);
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(scanner != null)
			{
				scanner.close();
			}
		}
	}
	
	static void removeInvalidPaths()
	{
		for(int i = 0; i < storagePaths.size(); i++) 
		{
			File directory = new File(storagePaths.get(i));
			if(!directory.exists() || !directory.isDirectory()) 
			{
				// The post-decrement keeps i on the element that shifted into the removed slot, so
				// no entry is skipped.
				storagePaths.remove(i--);
			}
		}
	}
}
