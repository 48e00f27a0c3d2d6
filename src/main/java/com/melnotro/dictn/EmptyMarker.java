package com.melnotro.dictn;

/**
 * 空标记
 * 
 */
public final class EmptyMarker
{ 
}
