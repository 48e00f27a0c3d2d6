/*
 * Converts between frequencies and equal-tempered semitone offsets and names notes, with A4 as
 * semitone zero for noteName. semitoneRemainder builds on semitonesBetween to give how far a
 * frequency sits from the nearest whole semitone.
 */
package com.melnotro.tuner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class PitchMath {
	public final static String[] noteNames = { "A", "A#", "B", "C", "C#", "D",
			"D#", "E", "F", "F#", "G", "G#" };

	/**
	 * Indexes into noteNames of the sharp names: A#, C#, D#, F# and G#.
	 */
	public static Set<Integer> blackKeys = new HashSet<Integer>(
			Arrays.asList(1, 4, 6, 9, 11));

	public static double semitonesBetween(double inputFreq, double referenceFreq) {
		// Twelve times the base-2 log of the ratio: 880 against 440 gives 12, and 220 gives -12.
		return 12 * Math.log(inputFreq / referenceFreq) / Math.log(2);
	}

	/**
	 * @param semitones
	 *            relative to referenceFreq
	 */
	public static double shiftFrequency(double semitones, double referenceFreq) {
		return Math.pow(2, semitones / 12) * referenceFreq;
	}

	/**
	 * @param semitone
	 *            relative to A4
	 */

	public static String noteName(double semitone) {
		// Java's % keeps the sign, so semitone -1 yields -1; adding 12 maps it to 11, which is G#.
		long roundedSemitone = Math.round(semitone) % 12;
		roundedSemitone = roundedSemitone >= 0 ? roundedSemitone
				: roundedSemitone + 12;

		// Adding 9 turns the A-based offset into a C-based one, because octave numbers change at
		// C. Semitone 3 gives 4 + floor(12/12) = 5, so C5; semitone 2 gives 4 + floor(11/12) = 4,
		// so B4.
		long octave = 4 + (long) Math.floor((9 + Math.round(semitone)) / 12.0);
		return noteNames[(int) roundedSemitone] + octave;
	}

	/**
	 * @return the distance in semitones between the frequency and the nearest
	 *         whole semitone step from referenceFrequency
	 */
	public static double semitoneRemainder(double frequency,
			double referenceFrequency) {
		double distance = PitchMath
				.semitonesBetween(frequency, referenceFrequency);
		// Result lies in [-0.5, 0.5): a distance of 2.3 gives 0.3, and 2.7 rounds to 3 and gives
		// -0.3.
		return distance - Math.round(distance);
	}
}
