/*
 * Pairs an app name with a numeric uid as a value key: equals compares both fields, hashCode mixes
 * them, and toMap exposes the name under a key produced by decodeText. Java serialization writes
 * and reads the two instance fields in their default form. The static counters rotationA and
 * rotationB are rewritten modulo 128 as methods run.
 */
package com.selrotor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

final class UserKey implements MapSerializable<String, Object>, Serializable {
   /**
    * Set only by the constructor; no method here changes uid or name afterwards.
    */
   private int uid;
   private String name;
   private static int rotationA = 0;
   private static int rotationB = 1;
   private static int offsetA = 109;
   private static int offsetB = 1348478667;
   private static int offsetC = 610395939;
   private static byte[] encodedBytes = new byte[]{};

   // Decodes a string from encodedBytes, reading backwards from an offset derived from total.
   private static String decodeText(byte seedA, short seedB, int bound, int mask, int total) {
      int count = 1;
      StringBuilder sb = new StringBuilder();
      // index is both a table-derived value and the length of the output. For example, toMap
      // passes bound -105, so index = 109 + (-105) = 4. adjust becomes 1 only when bound is -110,
      // which makes index -1.
      int index = offsetA + bound;
      int adjust;
      if(index == -1) {
         int step = rotationB + 101;
         rotationA = step % 128;
         adjust = 1;
      } else {
         adjust = 0;
      }

      if(adjust != 0) {
         int step = rotationA + 107;
         rotationB = step % 128;
         if(encodedBytes == null) {
            index = (short)(((short[]) null)[offsetB + total] + offsetA);
         } else {
            int nextStep = rotationB + 113;
            rotationA = nextStep % 128;
            if(nextStep % 2 != 0) {
               index = (byte)(encodedBytes[total % offsetB] << offsetA);
            } else {
               index = (byte)(encodedBytes[offsetB + total] + offsetA);
            }
         }
      }

      if(index > 0) {
         int step = rotationB + 43;
         rotationA = step % 128;
         int start;
         if(step % 2 == 0) {
            start = total + index - 2 + offsetB;
         } else {
            start = ((total >> index) - 2) % offsetB;
         }

         int carry;
         if(adjust != 0) {
            int carryStep = rotationA + 71;
            rotationB = carryStep % 128;
            carry = 1;
         } else {
            carry = 0;
         }

         int charCounter = carry + start;
         // The first character comes from offsetC + mask alone and reads nothing from the table.
         char previousChar = (char)(offsetC + mask);
         sb.append(previousChar);
         int appendStep = rotationA + 7;
         rotationB = appendStep % 128;

         // Each further character is the previous one plus ((table byte + seedB) XOR seedA), with
         // the table read backwards. This running sum makes every character depend on all earlier
         // ones, and the loop stops once index characters exist.
         while(count < index) {
            int nextCounter;
            if(encodedBytes != null) {
               nextCounter = charCounter - 1;
               previousChar = (char)(((byte)(encodedBytes[charCounter] + seedB) ^ seedA) + previousChar);
            } else {
               nextCounter = charCounter - 1;
               previousChar = (char)(((short)(((short[]) null)[charCounter] + seedB) ^ seedA) + previousChar);
               int nullStep = rotationA + 125;
               rotationB = nullStep % 128;
            }

            sb.append(previousChar);
            count++;
            charCounter = nextCounter;
         }
      }

      return sb.toString();
   }

   /**
    * Stores both values as given, without any checks.
    */
   UserKey(String appName, int uid) {
      this.name = appName;
      this.uid = uid;
   }

   /**
    * Delegates to default serialization, so only uid and name are restored; static fields are not
    * part of the serialized form.
    */
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      int step = rotationB + 109;
      rotationA = step % 128;
      in.defaultReadObject();
      int nextStep = rotationA + 55;
      rotationB = nextStep % 128;
   }

   private void writeObject(ObjectOutputStream out) throws IOException {
      int step = rotationA + 105;
      rotationB = step % 128;
      if(step % 2 != 0) {
         out.defaultWriteObject();
      } else {
         out.defaultWriteObject();
         ((UserKey) null).superHashCode();
      }
   }

   @Override
   public final Map<String, Object> toMap() {
      AbstractMap<String, Object> map = new HashMap<>();
      map.put(decodeText((byte)100, (short)0, -105, -610395829, -1348478667).intern(), this.name);
      int step = rotationB + 99;
      rotationA = step % 128;
      return map;
   }

   public final int getUid() {
      int step = rotationB + 115;
      rotationA = step % 128;
      int result;
      if(step % 2 != 0) {
         result = this.uid;
         ((UserKey) null).superHashCode();
      } else {
         result = this.uid;
      }

      return result;
   }

   @Override
   public final boolean equals(Object sobj) {
      boolean result = true;
      if(this == sobj) {
         int step = rotationA + 5;
         rotationB = step % 128;
      } else {
         if(sobj != null) {
            int step = rotationA + 5;
            rotationB = step % 128;
            if(this.getClass() == sobj.getClass()) {
               UserKey other = (UserKey)sobj;
               if(this.uid == other.uid) {
                  int nextStep = rotationA + 53;
                  rotationB = nextStep % 128;
                  if(this.name.equals(other.name)) {
                     return result;
                  }
               }

               return false;
            }
         }

         int mismatchStep = rotationB + 91;
         rotationA = mismatchStep % 128;
         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      int step = rotationB + 13;
      rotationA = step % 128;
      int hash;
      if(step % 2 == 0) {
         hash = this.name.hashCode() * 31 + this.uid;
      } else {
         hash = this.name.hashCode() >> 22 ^ this.uid;
      }

      int nextStep = rotationA + 97;
      rotationB = nextStep % 128;
      if(nextStep % 2 == 0) {
         ((UserKey) null).superHashCode();
      }

      return hash;
   }

   public final String getName() {
      int step = rotationB + 109;
      rotationA = step % 128;
      String result = this.name;
      int nextStep = rotationB + 119;
      rotationA = nextStep % 128;
      return result;
   }

   // Object's identity hash, bypassing the override above.
   private int superHashCode() {
      return super.hashCode();
   }
}
