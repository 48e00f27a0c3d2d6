package com.melnotro.dictn;

/**
 * Single phrase/meaning
 *
 */
public final class Meaning extends Example {
}
