/*
 * Reverse-geocodes one latitude/longitude pair on a background thread and reports the result to a
 * Handler. run asks the platform Geocoder for at most one address and joins its address lines. The
 * finally block then posts a message with what set to 1 and an "address" string in its data
 * Bundle, including when the lookup threw IOException. That string starts with a newline, and it
 * is a newline followed by ".." when no address was found or the lookup failed.
 */
package com.melnotro.speed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

final class AddressLookupThread extends Thread {
    final Context context;
    final double longitude;
    final double latitude;
    final Handler handler;

    AddressLookupThread(Context context, double latitude, double longitude, Handler handler ) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.handler = handler;
    }

    @Override
    public void run() {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String result = null;

        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                StringBuilder sb = new StringBuilder();
                // The index is inclusive, so the loop uses <=; every line, the last one too, gets
                // a trailing newline.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    sb.append(address.getAddressLine(i)).append("\n");
                }
                result = sb.toString();
            }
        } catch (IOException e) {
            Log.e("LocationAddress", "Unable connect to Geocoder", e);
        } finally {
            // Both branches fill the message the same way and differ only in the address text, so
            // a receiver must compare that text rather than what.
            Message message = Message.obtain();
            message.setTarget(handler);
            if (result != null) {
                message.what = 1;
                Bundle bundle = new Bundle();
                result = "\n" + result;
                bundle.putString("address", result);
                message.setData(bundle);
            } else {
                message.what = 1;
                Bundle bundle = new Bundle();
                result = "\n" + "..";
                bundle.putString("address", result);
                message.setData(bundle);
            }
            message.sendToTarget();
        }  
    }
}
