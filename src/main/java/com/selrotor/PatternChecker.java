/*
 * Tests whether an object is a string that fully matches one regular expression, compiled once
 * when the class loads from text that decode rebuilds out of the static char table. The static
 * initializer therefore runs before any call to accepts, and every instance shares the same
 * compiled pattern. decode and accepts both step the two static counters branchSeed and
 * branchState, but what accepts returns does not depend on them.
 */
package com.selrotor;

import java.util.regex.Pattern;

final class PatternChecker implements Predicate {
    private static int branchSeed = 0;
    private static int branchState;
    private static char[] encodedChars;
    /**
     * Compiled once and shared by all instances; each call to accepts makes its own Matcher from
     * it.
     */
    private static final Pattern pattern;

    static {
        branchState = 1;
        encodedChars = new char[]{};
        // The decoded text is interned before compiling, and any failure inside decode surfaces
        // here as an error during class initialization.
        pattern = Pattern.compile(decode(new int[]{}, true,
                "")
                .intern());
        int step = branchSeed + 105;
        // Each step keeps the counter in the range 0 to 127 by taking the remainder modulo 128.
        branchState = step % 128;
        if (step % 2 == 0) {}
    }

    /**
     * Rebuilds a string from a slice of encodedChars: params holds offset, length,
     * subtracted shift and rotation; flags marks chars that get an extra bit.
     */
    private static String decode(int[] params, boolean reverse, String flags) {
        try {
            int index = 1;
            int shiftIndex = 0;
            // ISO-8859-1 maps each char to a single byte, so flag i lines up with char i of the
            // slice; a null flags string skips the unfolding stage.
            byte[] flagBytes = flags != null ? flags.getBytes("ISO-8859-1") : null;
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = PatternChecker.encodedChars;
            char[] chars = new char[length];
            // Throws if offset plus length runs past the table; the catch below rethrows it
            // unchecked.
            System.arraycopy(source, offset, chars, 0, length);
            if (flagBytes != null) {
                int step = branchSeed + 61;
                branchState = step % 128;
                if (step % 2 == 0) {}
                char[] decoded = new char[length];
                int i = 0;
                char previous = '\0';
                while (true) {
                    switch (i < length ? 1 : 0) {
                        case 0:
                            chars = decoded;
                            break;
                        default:
                            {
                                int loopStep = branchSeed + 31;
                                branchState = loopStep % 128;
                                if (loopStep % 2 == 0) {}
                                switch (flagBytes[i] == 1 ? 41 : 93) {
                                    case 41:
                                        // Each output char is twice the stored char, plus one when
                                        // its flag byte is 1, minus the previous output char; for
                                        // example, stored 50, flag 1 and previous 40 give 100 + 1
                                        // - 40 = 61.
                                        decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                                        break;
                                    default:
                                        {
                                            decoded[i] = (char) ((chars[i] << 1) - previous);
                                            int innerStep = branchSeed + 115;
                                            branchState = innerStep % 128;
                                            if (innerStep % 2 == 0) {
                                                ((PatternChecker) null).superHashCode();
                                            }
                                            break;
                                        }
                                }
                                // Chains the result, so each char depends on every char before it.
                                previous = decoded[i];
                                i++;
                                continue;
                            }
                    }
                    break;
                }
            }
            if (rotation > 0) {
                int step = branchSeed + 59;
                branchState = step % 128;
                if (step % 2 == 0) {}
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // Rotates left by rotation places, moving the first rotation chars to the end:
                // with length 5 and rotation 2, "abcde" becomes "cdeab"; rotation must not exceed
                // length.
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }
            if (reverse) {
                int step = branchState + 109;
                branchSeed = step % 128;
                char[] reversed;
                if (step % 2 != 0) {
                    reversed = new char[length];
                } else {
                    reversed = new char[length];
                    index = 0;
                }
                for (; index < length; index++) {
                    reversed[index] = chars[length - index - 1];
                }
                chars = reversed;
            }
            switch (shift > 0 ? 4 : 6) {
                case 4:
                    {
                        int step = branchState + 3;
                        branchSeed = step % 128;
                        if (step % 2 != 0) {}
                        for (; shiftIndex < length; shiftIndex++) {
                            // Lowers every char by the same shift; a shift of zero or less skips
                            // this stage.
                            chars[shiftIndex] -= params[2];
                        }
                        break;
                    }
                default:
                    break;
            }
            String result = new String(chars);
            int step = branchState + 9;
            branchSeed = step % 128;
            if (step % 2 != 0) {}
            return result;
        } catch (Throwable undeclared) {
            // Lets checked exceptions such as the charset lookup failure escape without a throws
            // clause; the throw keyword here satisfies the compiler's return check.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final boolean accepts(Object obj) {
        int fallback = 47;
        int step = branchState + 67;
        branchSeed = step % 128;
        if (step % 2 != 0) {}
        // A non-String argument throws ClassCastException rather than returning false.
        String s = (String) obj;
        boolean matches;
        switch (s == null ? 89 : 47) {
            case 47:
                // matches requires the whole string to fit the pattern, not just a substring.
                matches = pattern.matcher(s).matches();
                break;
            default:
                {
                    int nullStep = branchSeed + 43;
                    branchState = nullStep % 128;
                    // Both cases give false, so null input is always rejected.
                    switch (nullStep % 2 == 0 ? 20 : fallback) {
                        case 47:
                            matches = false;
                            break;
                        default:
                            matches = false;
                            break;
                    }
                    int afterStep = branchState + 55;
                    branchSeed = afterStep % 128;
                    if (afterStep % 2 != 0) {}
                    break;
                }
        }
        return matches;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged and this
        // method never returns normally.
        throw (T) thrown;
    }

    private int superHashCode() {
        // Calls Object's hashCode directly, skipping any override.
        return super.hashCode();
    }
}
