/*
 * Keeps one shared instance that registers three broadcast receivers against an Android Context,
 * one each for screen, network and package events. It routes callback registration, keyed by a
 * string, to whichever receiver owns that family of GenericEventType values. register and
 * unregister throw IllegalAccessException until start has finished and set started. stop clears
 * started before it unregisters the receivers. The static counters rotationA and rotationB are
 * rewritten modulo 128 on most paths, and decodeString builds message strings from a static char
 * table.
 */
package com.selrotor;

import android.content.Context;
import android.content.Intent;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.async.ICallback;
import com.selrotor.core.log.Logger;
import com.selrotor.core.util.GenericEventType;
import com.selrotor.core.util.NetworkEventsReceiver;
import com.selrotor.core.util.PackageEventsReceiver;
import com.selrotor.core.util.ScreenEventsReceiver;

final class EventManager {
   /**
    * Created once when the class loads; the constructor is private, so getInstance hands out only
    * this object.
    */
   private static final EventManager instance = new EventManager();
   private ScreenEventsReceiver screenReceiver;
   private NetworkEventsReceiver networkReceiver;
   private PackageEventsReceiver packageReceiver;
   /**
    * Set to true only after all three receivers have registered in start, and cleared as stop's
    * first step; register and unregister check it before touching any receiver.
    */
   private boolean started = false;
   /**
    * Shared static counters, each kept in 0..127 by % 128; methods write one from the other, and
    * the parity of the intermediate sum picks branches in decodeString.
    */
   private static int rotationA = 0;
   private static int rotationB = 1;
   private static long cipherKey = -789188228191288764L;
   private static char[] encodedChars = new char[]{};

   static {
      new Logger();
      int step = rotationA + 29;
      rotationB = step % 128;
   }

   // Decodes a string of the given length from encodedChars, starting at base.
   private static String decodeString(char delta, int base, int length) {
      int step = rotationB + 37;
      rotationA = step % 128;
      char[] output;
      int index;
      // The parity of the step picks the first output slot: 1 when odd, 0 when even.
      if(step % 2 != 0) {
         output = new char[length];
         index = 1;
      } else {
         output = new char[length];
         index = 0;
      }

      while(true) {
         if(index >= length) {
            String result = new String(output);
            int endStep = rotationB + 23;
            rotationA = endStep % 128;
            return result;
         }

         int nextStep = rotationA + 27;
         rotationB = nextStep % 128;
         // The formula is chosen again for each character from the parity of a fresh counter step;
         // in the odd branch the character is encodedChars[base + index] XORed with index *
         // cipherKey and with delta, cut to 16 bits through int.
         if(nextStep % 2 == 0) {
            output[index] = (char)(int)((encodedChars[base & index] ^ index + cipherKey) * delta);
            index += 82;
         } else {
            output[index] = (char)(int)(encodedChars[base + index] ^ index * cipherKey ^ delta);
            ++index;
         }
      }
   }

   private EventManager() {
   }

   /**
    * Advances both counters and returns the same instance on every call.
    */
   static EventManager getInstance() {
      int step = rotationA + 93;
      rotationB = step % 128;
      EventManager instance2 = instance;
      int nextStep = rotationB + 13;
      rotationA = nextStep % 128;
      return instance2;
   }

   final void register(GenericEventType type, String key, ICallback<Intent> callback) throws IllegalAccessException {
      int step = rotationA + 81;
      rotationB = step % 128;
      decodeString('\uffcb', 175, 26).intern();
      Object[] logArgs = {type.toString(), key};
      // Registration needs a successful start; otherwise a decoded message is thrown as
      // IllegalAccessException and no receiver is touched.
      if(!this.started) {
         throw new IllegalAccessException(decodeString('\udee4', 201, 50).intern());
      } else {
         decodeString('\0', 251, 33).intern();
         Object[] typeArgs = {type.toString()};
         // Four screen values go to screenReceiver, four network values to networkReceiver and
         // four package values to packageReceiver; the All* values are passed on unchanged, and
         // any other value is ignored.
         switch(type) {
         case ScreenOff:
         case ScreenOn:
         case ScreenOnUser:
         case AllScreenEvents:
            this.screenReceiver.registerCallback(type, key, callback);
            int screenStep = rotationB + 89;
            rotationA = screenStep % 128;
            break;
         case ConnectedByWiFi:
         case ConnectedByMobile:
         case NotConnected:
         case AllNetworkEvents:
            this.networkReceiver.registerCallback(type, key, callback);
            decodeString('\0', 7, 22).intern();
            decodeString('\u3a30', 284, 38).intern();
            break;
         case PackageInstalled:
         case PackageRemoved:
         case PackageUpdated:
         case AllPackageEvents:
            this.packageReceiver.registerCallback(type, key, callback);
            break;
         default:
            break;
         }

      }
   }

   /**
    * Mirrors register: the same started check and the same routing by type, removing the callback
    * stored under type and key.
    */
   final void unregister(GenericEventType type, String key) throws IllegalAccessException {
      int step = rotationA + 5;
      rotationB = step % 128;
      decodeString('\u0842', 322, 28).intern();
      Object[] logArgs = {type.toString(), key};
      if(!this.started) {
         throw new IllegalAccessException(decodeString('\udee4', 201, 50).intern());
      } else {
         decodeString('\0', 350, 35).intern();
         Object[] typeArgs = {type.toString()};
         switch(type) {
         case ScreenOff:
         case ScreenOn:
         case ScreenOnUser:
         case AllScreenEvents:
            this.screenReceiver.unregisterCallback(type, key);
            int screenStep = rotationB + 73;
            rotationA = screenStep % 128;
            break;
         case ConnectedByWiFi:
         case ConnectedByMobile:
         case NotConnected:
         case AllNetworkEvents:
            this.networkReceiver.unregisterCallback(type, key);
            decodeString('\0', 7, 22).intern();
            decodeString('\u9bbb', 385, 40).intern();
            break;
         case PackageInstalled:
         case PackageRemoved:
         case PackageUpdated:
         case AllPackageEvents:
            this.packageReceiver.unregisterCallback(type, key);
            // falls through
         default:
            int defaultStep = rotationA + 89;
            rotationB = defaultStep % 128;
            break;
         }

      }
   }

   final void start(Context context) {
      decodeString('\0', 0, 7).intern();

      // Receivers are created and registered in the order screen, network, package. If any step
      // throws, the Throwable goes to CaughtExceptionManager and started is not set, while
      // receivers assigned before the failure stay in their fields.
      try {
         this.screenReceiver = new ScreenEventsReceiver();
         this.screenReceiver.registerReceiver(context);
         // Unlike the other two receivers, this one receives the context in its constructor as
         // well as in registerReceiver.
         this.networkReceiver = new NetworkEventsReceiver(context);
         decodeString('\0', 7, 22).intern();
         decodeString('\0', 29, 27).intern();
         this.networkReceiver.registerReceiver(context);
         this.packageReceiver = new PackageEventsReceiver();
         this.packageReceiver.registerReceiver(context);
         this.started = true;
      } catch (Throwable e) {
         CaughtExceptionManager.handleException(e);
         decodeString('\0', 56, 47).intern();
         return;
      }

      int step = rotationB + 33;
      rotationA = step % 128;
   }

   final void stop(Context context) {
      int step = rotationA + 33;
      rotationB = step % 128;

      try {
         // Clearing the flag first makes register and unregister reject calls from here on, even
         // if one of the unregister steps below throws; a throw skips the remaining receivers and
         // is passed to CaughtExceptionManager.
         this.started = false;
         this.screenReceiver.unregisterReceiver(context);
         decodeString('\0', 7, 22).intern();
         decodeString('\0', 103, 26).intern();
         this.networkReceiver.unregisterReceiver(context);
         this.packageReceiver.unregisterReceiver(context);
      } catch (Throwable e) {
         CaughtExceptionManager.handleException(e);
         decodeString('\0', 129, 46).intern();
         return;
      }

      int nextStep = rotationA + 29;
      rotationB = nextStep % 128;
   }
}
