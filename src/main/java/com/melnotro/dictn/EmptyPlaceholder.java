/*
 * Empty final class with no fields or methods.
 */
package com.melnotro.dictn;

public final class EmptyPlaceholder {

}
