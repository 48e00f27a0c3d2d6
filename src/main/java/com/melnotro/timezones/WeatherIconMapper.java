/*
 * Picks a weather drawable for an integer condition code, with day and night variants for some
 * clear and partly cloudy codes. Day or night comes from a low-precision sun-position calculation.
 * Days since a fixed reference instant give the sun's ecliptic longitude, right ascension and
 * declination. UTC time and longitude then give the local hour angle, and the sign of the
 * elevation at the given latitude decides. Each call reads the system clock and works on a copy of
 * a shared UTC calendar.
 */
package com.melnotro.timezones;

import com.kaiboyule.c11120001.R;

import java.util.Calendar;
import java.util.TimeZone;

public final class WeatherIconMapper {

    /**
     * Acts only as a template: isDaytime clones it before setting fields, so calls never change
     * this instance.
     */
    private static final Calendar utcCalendar = Calendar.getInstance(
            TimeZone.getTimeZone("UTC"));

    /**
     * The sun check runs before the switch, even for codes that ignore it; any code not listed,
     * including negatives other than -1, falls to weather_na.
     */
    public static int getConditionIcon(final int conditionCode, final double longitude,
            final double latitude) {

        final boolean isDaytime = isDaytime(longitude, latitude);

        int conditionDrawableId;
        // @formatter:off
        switch (conditionCode) {
        case -1: 			conditionDrawableId = R.drawable.weather_na;
        		break;
        case 0: 			conditionDrawableId = R.drawable.weather_na;
        		break;
        case 1: 			conditionDrawableId = R.drawable.weather_clear;
					break;
        case 2: 			conditionDrawableId = R.drawable.weather_chance_of_thunderstorm;
					break;
        case 3: 			conditionDrawableId = R.drawable.weather_showers;
					break;
        case 4: 			conditionDrawableId = R.drawable.weather_showers;
					break;
        case 5: 			conditionDrawableId = R.drawable.weather_rain_snow;
					break;
        case 6: 			conditionDrawableId = R.drawable.weather_overcast;
					break;
        case 7: 			conditionDrawableId = R.drawable.weather_light_snow;
					break;
        case 8: 			conditionDrawableId = R.drawable.weather_rain_snow;
					break;
        case 9: 			conditionDrawableId = R.drawable.weather_showers;
					break;
        // One of five day/night codes, with 11, 13, 14 and 36; every other code has a single
        // drawable.
        case 10: 			conditionDrawableId = (isDaytime) ? R.drawable.weather_clear : R.drawable.weather_clear_night;
					break;
        case 11: 			conditionDrawableId = (isDaytime) ? R.drawable.weather_clear : R.drawable.weather_clear_night;
					break;
        case 12: 			conditionDrawableId = R.drawable.weather_clear;
					break;
        case 13: 			conditionDrawableId = (isDaytime) ? R.drawable.weather_partly_cloudy : R.drawable.weather_partly_cloudy_night;
					break;
        case 14: 			conditionDrawableId = (isDaytime) ? R.drawable.weather_partly_cloudy : R.drawable.weather_partly_cloudy_night;
					break;
        case 15: 			conditionDrawableId = R.drawable.weather_storm;
					break;
        case 16: 			conditionDrawableId = R.drawable.weather_rain;
					break;
        case 17: 			conditionDrawableId = R.drawable.weather_light_snow;
					break;
        case 18: 			conditionDrawableId = R.drawable.weather_cloudy;
					break;
        case 19: 			conditionDrawableId = R.drawable.weather_mist;
					break;
        case 20: 			conditionDrawableId = R.drawable.weather_storm;
					break;
        case 21: 			conditionDrawableId = R.drawable.weather_thunderstorm;
					break;
        case 22: 			conditionDrawableId = R.drawable.weather_chance_of_thunderstorm;
					break;
        case 23: 			conditionDrawableId = R.drawable.weather_rain_snow;
					break;
        case 24: 			conditionDrawableId = R.drawable.weather_snow;
					break;
        case 25: 			conditionDrawableId = R.drawable.weather_icy;
					break;
        case 26: 			conditionDrawableId = R.drawable.weather_storm;
					break;
        case 27: 			conditionDrawableId = R.drawable.weather_mist;
					break;
        case 28: 			conditionDrawableId = R.drawable.weather_mist;
					break;
        case 29: 			conditionDrawableId = R.drawable.weather_mist;
					break;
        case 30: 			conditionDrawableId = R.drawable.weather_light_snow;
					break;
        case 31: 			conditionDrawableId = R.drawable.weather_showers;
					break;
        case 32: 			conditionDrawableId = R.drawable.weather_snow;
					break;
        case 33: 			conditionDrawableId = R.drawable.weather_hail;
					break;
        case 34: 			conditionDrawableId = R.drawable.weather_showers;
					break;
        case 35: 			conditionDrawableId = R.drawable.weather_rain;
					break;
        case 36: 			conditionDrawableId = (isDaytime) ? R.drawable.weather_clear : R.drawable.weather_clear_night;
					break;
        case 37: 			conditionDrawableId = R.drawable.weather_storm;
					break;
        case 38: 			conditionDrawableId = R.drawable.weather_rain;
					break;
        default : 			conditionDrawableId = R.drawable.weather_na;
        }
        // @formatter:on

        return conditionDrawableId;
    }

    // Tells whether the sun is at or above the horizon at the given location right now.
    private static boolean isDaytime(final double longitude, final double latitude) {

        final long now = System.currentTimeMillis();
        // Reference instant in epoch milliseconds; both the day count and the century count below
        // measure from it.
        final long epochDate01Jan2000 = 946728000000L;

        // number of days since the reference epoch
        final double numberOfDays = (now - epochDate01Jan2000) / (24.0 * 60.0 * 60.0 * 1000.0);

        // mean anomaly of the sun
        final double meanAnomaly = (357.528 + 0.9856003784705454D * numberOfDays) % 360.0;

        // mean longitude of the sun
        final double meanLongitudeOfSun = (280.460 + 0.9856473320990837D * numberOfDays)
                % 360.0;

        // ecliptic longitude of sun
        final double eclipticLongitudeOfSun = meanLongitudeOfSun + 1.915
                * Math.sin(meanAnomaly * PI_radians) + 0.020
                * Math.sin(2.0 * meanAnomaly * PI_radians);

        // obliquity of the ecliptic
        final double obliquityOfEcliptic = 23.439 - 0.00000040D * numberOfDays;

        // right ascension of the sun
        final double rightAscentionOfSun = PI_approx_deg
                * Math.atan(Math.cos(obliquityOfEcliptic * PI_radians)
                        * Math.sin(eclipticLongitudeOfSun * PI_radians)
                        / Math.cos(eclipticLongitudeOfSun * PI_radians));

        // atan only covers two quadrants; shift by 180 degrees when the cosine is negative
        final double correctedRightAscentionOfSun = Math.cos(eclipticLongitudeOfSun * PI_radians) < 0.0
                ? rightAscentionOfSun + 180.0 : rightAscentionOfSun;

        // declination of the sun, in radians
        final double declinationOfSun = Math.asin(Math.sin(obliquityOfEcliptic * PI_radians)
                * Math.sin(eclipticLongitudeOfSun * PI_radians));

        // Get the timestamp at 00:00 (midnight) UTC for the current day
        final Calendar midnightUTCForDay = (Calendar)utcCalendar.clone();
        // Truncates the copy to 00:00 UTC of the current UTC date, e.g. 14:30:15.500 UTC becomes
        // 00:00:00.000.
        midnightUTCForDay.setTimeInMillis(now);
        midnightUTCForDay.set(Calendar.HOUR_OF_DAY, 0);
        midnightUTCForDay.set(Calendar.MINUTE, 0);
        midnightUTCForDay.set(Calendar.SECOND, 0);
        midnightUTCForDay.set(Calendar.MILLISECOND, 0);

        // centuries since the reference epoch at midnight
        final double decimalCenturyForDate = (midnightUTCForDay.getTimeInMillis() - epochDate01Jan2000)
                / (24.0 * 60.0 * 60.0 * 1000.0) / 36525.0;

        // current UTC time of day in hours
        midnightUTCForDay.setTimeInMillis(now);
        // The same copy, reset to now, is read through its UTC zone, so these fields are UTC time
        // of day, not device-local time.
        final Calendar cal = midnightUTCForDay;
        final int hours = cal.get(Calendar.HOUR_OF_DAY);
        final int minutes = cal.get(Calendar.MINUTE);
        final int seconds = cal.get(Calendar.SECOND);
        final int millis = cal.get(Calendar.MILLISECOND);

        final double milliSecondRatio = millis / (60.0 * 60.0 * 1000.0);
        final double secondsRatio = seconds / (60.0 * 60.0);
        final double minutesRatio = minutes / 60.0;

        // E.g. 14:30:15.500 gives 14 + 0.5 + 0.0041667 + 0.0001389 ≈ 14.5043 hours.
        final double timeInHours = milliSecondRatio + (secondsRatio + (hours + minutesRatio));

        // Greenwich sidereal time in hours
        final double greenwichSiderealTime = (timeInHours * 1.002738
                + (6.697376 + decimalCenturyForDate * 2400.05134)) % 24.0;

        // local hour angle of the sun, in degrees
        final double hourAngle = greenwichSiderealTime * 15.0 + longitude - correctedRightAscentionOfSun;

        // elevation of the sun above the horizon, in degrees
        final double a = Math.cos(hourAngle * PI_radians) * Math.cos(declinationOfSun)
                * Math.cos(latitude * PI_radians)
                + Math.sin(declinationOfSun) * Math.sin(latitude * PI_radians);
        // a is the sine of the elevation, so asin followed by conversion gives degrees in -90..90.
        final double b = Math.asin(a) * PI_approx_deg;

        // An elevation of exactly 0 counts as daytime.
        return (b < 0) ? false : true;
    }

    /**
     * Degrees-to-radians factor applied before every sin and cos, e.g. 90 times this is π/2.
     */
    private static final double PI_radians = Math.PI / 180;

    /**
     * Radians-to-degrees factor applied to the atan and asin results.
     */
    private static final double PI_approx_deg = 180.0 / Math.PI;
}
