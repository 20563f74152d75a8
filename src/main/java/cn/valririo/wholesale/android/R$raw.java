package cn.valririo.wholesale.android;

public final class R$raw {
  /**
   * Raw resource ID of type 0x11; read its bytes with Resources.openRawResource(id).
   */
  public static int zxing_beep=0x7f110000;
}
