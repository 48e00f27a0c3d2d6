/*
 * Schedules two jobs through BaseJobScheduler. The constructor passes a decoded string and the
 * context to the base class. buildJobs reads two long values from Settings2 under decoded keys and
 * pairs them with the verify and migrate tags, verify first. Every string comes from buildString,
 * which slices and transforms the static char table.
 */
package com.selrotor;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

final class VerifyMigrateJobScheduler extends BaseJobScheduler {

    static private char[] charTable = {};

    static private int stateLow;
    static private int stateHigh;

    static {
        stateHigh = 0;
        stateLow = 1;
    }

    VerifyMigrateJobScheduler(Context context) throws UnsupportedEncodingException {
        super(buildString(new int[]{}, false, "").intern(), context);
    }

    // decodes an obfuscated string constant from a slice of the char table
    private static String buildString(int[] proc_ctds, boolean is_right, String bits) throws UnsupportedEncodingException {
        byte[] arr;
        if (bits != null) {
            stateHigh = (stateLow + 39) % 128;
            arr = bits.getBytes("");
        } else {
            arr = null;
        }

        // proc_ctds holds four ints: the start index in charTable, the output length, a value
        // subtracted from every char, and a left-rotation count. The steps run in order: bit
        // mixing when bits is non-null, then rotation, then optional reversal, then subtraction.
        // The slice is copied first, so charTable itself is never changed.
        int seg_offset = proc_ctds[0];
        int output_size = proc_ctds[1];
        int seg_shift = proc_ctds[2];
        int output_offset = proc_ctds[3];

        char[] chars1 = new char[output_size];
        char[] chars = charTable;
        System.arraycopy(chars, seg_offset, chars1, 0, output_size);

        char[] chars2;

        if (arr != null) {
            chars2 = new char[output_size];
            stateHigh = (stateLow + 97) % 128;
            char c = 0;
            for (int i  = 0; i < output_size; i++) {
                if (arr[i] == 1) {
                    stateLow = (stateHigh + 37) % 128;

                    // Each char doubles its table value, adds its bit and subtracts the previous
                    // output char. For example, table values 10 then 15 with bits 1 then 0 give
                    // 21, then 30 - 21 = 9.
                    chars2[i] = (char) ((chars1[i] << 1) + 1 - c);

                }
                else {
                    chars2[i] = (char) ((chars1[i] << 1) - c);
                }
                c = chars2[i];
            }
        }
        else {
            chars2 = chars1;
        }

        if (output_offset > 0) {
            char[] chars3 = new char[output_size];
            System.arraycopy(chars2, 0, chars3, 0, output_size);
            // Rotates left by output_offset: with a length of 5 and an offset of 2, abcde becomes
            // cdeab.
            System.arraycopy(chars3, 0, chars2, output_size - output_offset, output_offset);
            System.arraycopy(chars3, output_offset, chars2, 0, output_size - output_offset);
        }

        if (is_right) {
            char[] chars3 = new char[output_size];
            for (int i = 0; i < output_size; i++) {
                chars3[i] = chars2[output_size - i - 1];
            }
            chars2 = chars3;
        }
        if (seg_shift > 0) {
            for (int i = 0; i < output_size; i++) {
                stateHigh = (stateLow + 7) % 128;
                chars2[i] -= proc_ctds[2];
            }
        }

        return new String(chars2);

    }

    @Override
    final List<JobEntry> buildJobs(Settings2 settings) throws UnsupportedEncodingException {
        long ab = settings.getLong(buildString(new int[] {}, false, "").intern());
        long vu = settings.getLong(buildString(new int[] {}, false, "").intern());
        // Arrays.asList returns a fixed-size list, so adding or removing jobs later throws
        // UnsupportedOperationException.
        List<JobEntry> tasks = Arrays.asList(new JobEntry(vu, JobScheduleHelper.verifyJobTag), new JobEntry(ab, JobScheduleHelper.migrateJobTag));
        stateLow = (stateHigh + 75) % 128;
        return tasks;
    }

}
