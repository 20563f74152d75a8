package cn.valririo.wholesale.android;

/**
 * These are IDs of type 0x0f for mipmap resources. Each ic_launcher group has a plain, a
 * _foreground and a _round entry with three distinct IDs, so each place must pick the variant it
 * means.
 */
public final class R$mipmap {
  public static int ic_launcher=0x7f0f0000;
  public static int ic_launcher_billiards=0x7f0f0001;
  public static int ic_launcher_billiards_foreground=0x7f0f0002;
  public static int ic_launcher_billiards_round=0x7f0f0003;
  public static int ic_launcher_chaffic=0x7f0f0004;
  public static int ic_launcher_chaffic_foreground=0x7f0f0005;
  public static int ic_launcher_chaffic_round=0x7f0f0006;
  public static int ic_launcher_foreground=0x7f0f0007;
  public static int ic_launcher_hair=0x7f0f0008;
  public static int ic_launcher_hair_foreground=0x7f0f0009;
  public static int ic_launcher_hair_round=0x7f0f000a;
  public static int ic_launcher_round=0x7f0f000b;
  public static int ic_launcher_tourist=0x7f0f000c;
  public static int ic_launcher_tourist_foreground=0x7f0f000d;
  public static int ic_launcher_tourist_round=0x7f0f000e;
  public static int ic_launcher_union=0x7f0f000f;
  public static int ic_launcher_union_foreground=0x7f0f0010;
  public static int ic_launcher_union_round=0x7f0f0011;
  public static int icon_return_white=0x7f0f0012;
  public static int light_off=0x7f0f0013;
  public static int light_on=0x7f0f0014;
}
