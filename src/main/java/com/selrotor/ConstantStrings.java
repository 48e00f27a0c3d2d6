/*
 * Supplies a label and a certificate string to CertProvider, rebuilding each from a shared static
 * character table and interning it when an instance is created, so both getters only return stored
 * values. The static counters change on every decode and getter call and stay within 0 to 127.
 */
package com.selrotor;

/** @noinspection ALL*/
class ConstantStrings extends CertProvider {
    private static int stateCounter = 0;
    private static int stepCounter = 1;
    private static long keyMultiplier = -3635647629619066200L;
    private static char[] encodedChars = {};

    private final String primaryLabel = decode('\u07d6', 0, 12).intern();
    /**
     * The certificate uses the 1637 table entries that follow the label's first 12.
     */
    private final String cert = decode('\0', 12, 1637).intern();

    /**
     * Only the low 16 bits of each long XOR result survive the cast to char.
     */
    private static String decode(char seed, int offset, int length) {
        char[] result = new char[length];
        int pos = 0;
        while (pos < length) {
            int nextPos2 = stepCounter + 27;
            stateCounter = nextPos2 % 128;
            if (nextPos2 % 2 != 0) {}
            int nextPos = pos + 1;
            // each char is XOR-ed with its position times the multiplier and with the seed
            result[pos] = (char) (encodedChars[offset + pos] ^ (keyMultiplier * pos) ^ seed);
            pos = nextPos;
        }
        String desired = new String(result);
        int nextPos3 = stateCounter + 1;
        stepCounter = nextPos3 % 128;
        if (nextPos3 % 2 == 0) {
        }
        return desired;
    }

    @Override
    final String getPrimaryLabel() {
        int nextPos = stateCounter + 31;
        stepCounter = nextPos % 128;
        if (nextPos % 2 == 0) {
        }
        // Every call returns the same interned instance, fixed at construction.
        String label = primaryLabel;
        int nextPos2 = stepCounter + 57;
        stateCounter = nextPos2 % 128;
        if (nextPos2 % 2 != 0) {
        }
        return label;
    }

    @Override
    final String getCert() {
        int nextPos = stepCounter + 105;
        stateCounter = nextPos % 128;
        if (nextPos % 2 != 0) {
        }
        String value = cert;
        int nextPos2 = stateCounter + 105;
        stepCounter = nextPos2 % 128;
        return value;
    }
}
