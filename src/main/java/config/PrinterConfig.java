/*
 * Reads the bt_enable preference once, at class load, and btEnabled is true only when it equals
 * "1".
 */
package config;

import prefs.AppPreferences;

public final class PrinterConfig {
  public static final boolean btEnabled;

  static {
    AppPreferences.getString("tickettemp_info", "58mm");
    btEnabled = AppPreferences.getString("bt_enable", "0").equals("1");
  }
}
