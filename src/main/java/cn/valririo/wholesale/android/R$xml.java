package cn.valririo.wholesale.android;

public final class R$xml {
  /**
   * XML resource ID of type 0x15; parse it with Resources.getXml(id).
   */
  public static int file_provider_paths=0x7f150000;
}
