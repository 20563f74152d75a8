package cn.valririo.wholesale.android;

public final class R$plurals {
  /**
   * Plurals ID of type 0x10; resolve its text with Resources.getQuantityString(id, count).
   */
  public static int mtrl_badge_content_description=0x7f100000;
}
