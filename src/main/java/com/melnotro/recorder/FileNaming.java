package com.melnotro.recorder;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

/**
 *
 * Class that contains naming method (new file)
 *
 */

public final class FileNaming {
  
  /**
   * 
   * Get unused file name in global recordings directory.
   * Unused means not already existing.
   * First part of name is specified prefix,
   * then natural number, then specified suffix
   * (including first point).
   * Example:
   *   [prefix]1[suffix]
   * 
   */
  public static String nextFileName(String prefix, String suffix) {
    long startTime = SystemClock.uptimeMillis();
    
    File recordingsDir = new File(AbstractRecorder.recordingsDirectory);
    // Creates the directory if needed so that listFiles has a directory to list.
    recordingsDir.mkdirs();
    Log.w("ControlFileName", "Before get listFiles " + (SystemClock.uptimeMillis() - startTime));
    File[] files = recordingsDir.listFiles(new NumberedFileFilter(prefix, suffix));
    if (files == null) {
      files = new File[0];
    }
    Log.w("ControlFileName", "After get listFiles " + (SystemClock.uptimeMillis() - startTime));
    // Step 1: Parse all existing numbers
    ArrayList<Integer> numbers = new ArrayList<Integer>();
    for (int i = 0; i < files.length; i++) {
      String name = files[i].getName();
      try {
        // The number is the text between the prefix and the last dot, so the suffix is expected to
        // start with the dot. For example, "rec12.wav" with prefix "rec" gives 12. Values too
        // large for int are logged and skipped.
        numbers.add(Integer.parseInt(name.substring(prefix.length(),
            name.lastIndexOf("."))));
      } catch (NumberFormatException e) {
        Log.e("logg", e.getMessage());
      }
    }
    // Step 2: Sort list of numbers
    Log.w("ControlFileName", "Before Sort " + (SystemClock.uptimeMillis() - startTime));
    Collections.sort(numbers);
    Log.w("ControlFileName", "After Sort " + (SystemClock.uptimeMillis() - startTime));
    // Step 3: Look for first unused number
    int result = 0;
    // With sorted numbers 1, 2, 4 the loop stops at 4 with result 2, and 3 is returned. An empty
    // list returns 1. Equal numbers do not create a gap.
    for (int number : numbers) {
      if (number - result > 1) {
        // Found: there is free number
        // (as all numbers are greater then all previous ones)
        // between current number and previous used
        break;
      } else {
        result = number;
      }
    }
    Log.w("ControlFileName", "End " + (SystemClock.uptimeMillis() - startTime));
    // Step 4: Free number found! Construct result
    result++;
    return prefix + result + suffix;
  }
  
  static final class NumberedFileFilter implements FilenameFilter {

    final String prefix;
    final String suffix;

    NumberedFileFilter(String prefix, String suffix) {
      this.prefix = prefix;
      this.suffix = suffix;
    }

    @Override
    public final boolean accept(File dir, String name) {
      // Prefix and suffix are inserted as regular expression text, so characters such as '.' keep
      // their regex meaning.
      return name.matches(prefix + "(\\d+)" + suffix);
    }
  }
}
