/*
 * Scrambles text reversibly using three random numbers. encode permutes character positions with a
 * prime multiplier, shifts each character within codes 32 to 125 by its index times the smallest
 * number, and puts the Base64 form of the three numbers in front. decode reads the numbers back
 * from the first 16 characters, recomputes the prime, undoes the shift and then the permutation,
 * so both methods must keep identical prime and shift rules.
 */
package com.melnotro.dictn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public final class AlgorithmNumberCipher
  implements TextCipher
{
  /**
   * Works on codes 32 to 125 as values 0 to 93 and shifts by index times the smallest of the three
   * numbers, modulo 94. Example: with rate 5, 'A' (65) at index 2 becomes 33 plus 10, which is 43,
   * then 75, which is 'K'; shifting left reverses it.
   */
  private static String shiftChars(String text, int[] ints, boolean shiftRight)
  {
    int rate = 2147483647;
    for (int i = 0; i < 3; i++)
      if (ints[i] < rate)
        rate = ints[i];

    char[] dest = new char[text.length()];
    for (int i = 0; i < dest.length; i++)
    {
      int c = text.charAt(i) - 32;
      if (shiftRight)
        c = (c + i * rate) % 94;
      else
        c = (c - i * rate) % 94;

      // Java's remainder keeps the sign of a negative left operand, so a left shift can fall below
      // zero and is moved back into 0 to 93.
      if (c < 0)
        c += 94;

      c += 32;
      dest[i] = Character.toChars(c)[0];
    }
    return new String(dest);
  }

  @Override
  public String encode(String text)
    throws EncodingException
  {
	Random random = new Random();
    int[] ints = new int[3];
    int max = -2147483648;
    int previous = -1;
    for (int i = 0; i < 3; i++)
    {
      // Each value is in 0 to 16777215 and differs from the value drawn just before it.
      do
        ints[i] = Math.abs(random.nextInt(16777216));
      while (ints[i] == previous);

      previous = ints[i];
      if (ints[i] > max)
        max = ints[i];
    }

    long coprime = EncodingUtil.nextPrime(max);
    // When the prime is below the text length, a prime above the length is used instead.
    if (coprime < text.length())
      coprime = EncodingUtil.nextPrime(text.length() + 1);

    char[] dest = new char[text.length()];
    for (int i = 0; i < text.length(); i++)
    {
      // Reads source index (i+1)*coprime mod length; with length 5 and prime 7 this gives 2, 4, 1,
      // 3, 0, which is a permutation whenever the prime shares no factor with the length.
      long src = (i + 1) * coprime % text.length();
      if (src < 0L)
        src += coprime;

      dest[i] = text.charAt((int)src);
    }
    ByteArrayOutputStream destStream = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(destStream);
    int i = 0;
    while (i < 3)
      try
      {
        out.writeInt(ints[i]);
        i++;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }

    try
    {
      out.flush();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    try
    {
      out.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    return EncodingUtil.encodeBase64(destStream.toByteArray()) + shiftChars(
      new String(dest), ints, true);
  }

  @Override
  public String decode(String text)
    throws EncodingException
  {
    // Three big-endian ints make 12 bytes, which is exactly 16 Base64 characters, so the header
    // has a fixed length; input shorter than 16 characters makes substring throw.
    String head = text.substring(0, 16);
    DataInputStream in = new DataInputStream(
      new ByteArrayInputStream(EncodingUtil.decodeBase64(head)));
    try {
        int[] ints = new int[3];
        int i = 0;
        ints[0] = in.readInt();
        ints[1] = in.readInt();
        ints[2] = in.readInt();
      int max = -2147483648;
      for (i = 0; i < 3; i++)
        if (max < ints[i])
          max = ints[i];

      long coprime = EncodingUtil.nextPrime(max);
      if (coprime < text.length())
        coprime = EncodingUtil.nextPrime(text.length() + 1);

      String tail = shiftChars(text.substring(16), ints, false);
      char[] dest = new char[tail.length()];
      for (i = 0; i < tail.length(); i++)
        dest[(int)((i + 1) * coprime % tail.length())] = tail.charAt(i);

      return new String(dest);
    }
    catch (IOException e)
    {
      // A readInt failure, such as fewer than 12 decoded bytes, is rethrown as EncodingException.
      throw new EncodingException("Can't decode algorithm numbers", e);
    }
  }
}
