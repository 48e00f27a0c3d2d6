package com.melnotro.dictn;

/**
 * One image size; the name is the preset key from the response.
 */
public final class ImagePreset {
	int width;
	private int height;
	String name;
	/**
	 * Create new image preset
	 * @param width 
	 * @param height
	 * @param name 
	 */
	public ImagePreset(int width, int height, String name) {
		this.width = width;
		this.height = height;
		this.name = name;
	}	
}
