package com.melnotro.timezones;

import java.text.MessageFormat;

/**
 * The unit a stored wind speed (km/h) is shown in, chosen by its preference value.
 */
enum WindSpeedUnit {

  KiloMetersPerHour("kmh", "{0,number,#} km/h");

  final String value;

  private final String pattern;

  WindSpeedUnit(final String value, final String pattern) {
    this.value = value;
    this.pattern = pattern;
  }

  /**
   * An unknown value falls back to km/h.
   */
  static WindSpeedUnit fromValue(final String value) {
    for (final WindSpeedUnit unit : values()) {
      if (unit.value.equals(value)) {
        return unit;
      }
    }
    return KiloMetersPerHour;
  }

  String format(final double speed) {
    return MessageFormat.format(pattern, speed);
  }
}
