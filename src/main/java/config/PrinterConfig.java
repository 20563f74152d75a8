package config;

import y1.AppLogger;

public final class PrinterConfig {
  public static final boolean btEnabled;

  static {
    AppLogger.getValue("tickettemp_info", "58mm");
    // Read once at class load. Only the exact string "1" sets btEnabled.
    btEnabled = AppLogger.getValue("bt_enable", "0").equals("1");
  }
}
