/*
 * Tests check WeatherIconMapper.getConditionIcon. For code 11 the day or night icon must follow
 * the sun's elevation at the current moment over a grid of positions, and a reference elevation
 * computed in the test serves as the check. Codes 33 and 39 must give the same icon wherever they
 * are asked for.
 */
package com.melnotro.timezones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kaiboyule.c11120001.R;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherIconMapperTest {

    /** The sun's elevation in degrees by NOAA's general solar position formulas (within ~0.4 degrees). */
    private static double referenceElevation(long millis, double longitude, double latitude) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millis);
        double hour = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0 + c.get(Calendar.SECOND) / 3600.0;
        // Fractional year in radians, taken from the day of the year and the UTC hour.
        double g = 2 * Math.PI / 365 * (c.get(Calendar.DAY_OF_YEAR) - 1 + (hour - 12) / 24);
        // Equation of time, in minutes.
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        // Solar declination, in radians.
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        // True solar time in minutes, divided by 4 to give degrees, minus 180, so the hour angle
        // is zero at solar noon. For example, at longitude 0, 12:00 UTC and an eqTime of 0: 720/4
        // − 180 = 0.
        double hourAngle = Math.toRadians((hour * 60 + eqTime + 4 * longitude) / 4 - 180);
        double lat = Math.toRadians(latitude);
        // The zenith angle comes from the spherical cosine rule, and the elevation is 90 minus it.
        return 90 - Math.toDegrees(Math.acos(Math.sin(lat) * Math.sin(decl) + Math.cos(lat) * Math.cos(decl) * Math.cos(hourAngle)));
    }

    @Test
    public void clearSkyIconFollowsTheSunNow() {
        int checked = 0;
        // 9 latitudes times 720 longitudes give 6480 points.
        for (double latitude = -60; latitude <= 60; latitude += 15) {
            for (double longitude = -180; longitude < 180; longitude += 0.5) {
                double elevation = referenceElevation(System.currentTimeMillis(), longitude, latitude);
                // Points within 0.6° of the horizon are skipped, so the reference's error of about
                // 0.4° cannot flip the expected icon.
                if (Math.abs(elevation) < 0.6) {
                    continue;
                }
                checked++;
                assertEquals("lon " + longitude + " lat " + latitude + " elevation " + elevation,
                        elevation > 0 ? R.drawable.weather_clear : R.drawable.weather_clear_night,
                        WeatherIconMapper.getConditionIcon(11, longitude, latitude));
            }
        }
        // Requires that more than 1000 of the 6480 points were actually compared, not skipped.
        assertTrue(checked > 1000);
    }

    @Test
    public void codesWithoutDayAndNightIgnoreTheSun() {
        // The same hail icon at longitudes 180° apart, where one is in daylight and the other in
        // darkness, shows that code 33 ignores the sun.
        assertEquals(R.drawable.weather_hail, WeatherIconMapper.getConditionIcon(33, 0, 0));
        assertEquals(R.drawable.weather_hail, WeatherIconMapper.getConditionIcon(33, 180, 0));
        assertEquals(R.drawable.weather_na, WeatherIconMapper.getConditionIcon(39, 0, 0));
    }
}
