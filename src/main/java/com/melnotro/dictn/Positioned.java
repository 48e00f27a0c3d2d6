package com.melnotro.dictn;

/**
 * Object with position
 */
public interface Positioned {
	/** Get position of object 
	 * @return position
	 **/
	int getPosition();

	/** Set position of object 
	 * @param p_position position
	 **/
	void setPosition(int p_position);

}
