/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package com.melnotro.dictn;

public final class EmptyStub6 {
}
