package cn.valririo.wholesale.android;

/**
 * These are IDs of type 0x0d for layout resources, passed to setContentView or
 * LayoutInflater.inflate. The low 16 bits are the entry index in name order.
 * abc_action_bar_title_item is 0x7f0d0000 (entry 0) and zxing_capture is 0x7f0d009a (entry 154),
 * so the class holds 155 layouts.
 */
public final class R$layout {
  /**
   * Entries are numbered by name, so inserting a layout that sorts before an existing one shifts
   * that layout's ID. Compare layout IDs only against these fields at run time, never against
   * numbers kept from an earlier build.
   */
  public static int abc_action_bar_title_item=0x7f0d0000;
  public static int abc_action_bar_up_container=0x7f0d0001;
  public static int abc_action_menu_item_layout=0x7f0d0002;
  public static int abc_action_menu_layout=0x7f0d0003;
  public static int abc_action_mode_bar=0x7f0d0004;
  public static int abc_action_mode_close_item_material=0x7f0d0005;
  public static int abc_activity_chooser_view=0x7f0d0006;
  public static int abc_activity_chooser_view_list_item=0x7f0d0007;
  public static int abc_alert_dialog_button_bar_material=0x7f0d0008;
  public static int abc_alert_dialog_material=0x7f0d0009;
  public static int abc_alert_dialog_title_material=0x7f0d000a;
  public static int abc_cascading_menu_item_layout=0x7f0d000b;
  public static int abc_dialog_title_material=0x7f0d000c;
  public static int abc_expanded_menu_layout=0x7f0d000d;
  public static int abc_list_menu_item_checkbox=0x7f0d000e;
  public static int abc_list_menu_item_icon=0x7f0d000f;
  public static int abc_list_menu_item_layout=0x7f0d0010;
  public static int abc_list_menu_item_radio=0x7f0d0011;
  public static int abc_popup_menu_header_item_layout=0x7f0d0012;
  public static int abc_popup_menu_item_layout=0x7f0d0013;
  public static int abc_screen_content_include=0x7f0d0014;
  public static int abc_screen_simple=0x7f0d0015;
  public static int abc_screen_simple_overlay_action_mode=0x7f0d0016;
  public static int abc_screen_toolbar=0x7f0d0017;
  public static int abc_search_dropdown_item_icons_2line=0x7f0d0018;
  public static int abc_search_view=0x7f0d0019;
  public static int abc_select_dialog_material=0x7f0d001a;
  public static int abc_tooltip=0x7f0d001b;
  /**
   * These fields are not final, so a switch over layout IDs cannot use them as case labels;
   * compare them with if/else instead.
   */
  public static int activity_bluetooth_printer_select=0x7f0d001c;
  public static int activity_endisable_service=0x7f0d001d;
  public static int activity_main=0x7f0d001e;
  public static int activity_mfr_message=0x7f0d001f;
  public static int activity_printer_setting=0x7f0d0020;
  public static int activity_scan_code=0x7f0d0021;
  public static int activity_usb_printer_add=0x7f0d0022;
  public static int adapter_bake_kds=0x7f0d0023;
  public static int adapter_ble=0x7f0d0024;
  public static int adapter_ble_connected=0x7f0d0025;
  public static int adapter_bluetooth=0x7f0d0026;
  public static int adapter_bluetooth_paired=0x7f0d0027;
  public static int adapter_single_radio=0x7f0d0028;
  public static int adapter_single_selector=0x7f0d0029;
  public static int adapter_usb_connected=0x7f0d002a;
  public static int adapter_usb_printer=0x7f0d002b;
  public static int custom_dialog=0x7f0d002c;
  public static int design_bottom_navigation_item=0x7f0d002d;
  public static int design_bottom_sheet_dialog=0x7f0d002e;
  public static int design_layout_snackbar=0x7f0d002f;
  public static int design_layout_snackbar_include=0x7f0d0030;
  public static int design_layout_tab_icon=0x7f0d0031;
  public static int design_layout_tab_text=0x7f0d0032;
  public static int design_menu_item_action_area=0x7f0d0033;
  public static int design_navigation_item=0x7f0d0034;
  public static int design_navigation_item_header=0x7f0d0035;
  public static int design_navigation_item_separator=0x7f0d0036;
  public static int design_navigation_item_subheader=0x7f0d0037;
  public static int design_navigation_menu=0x7f0d0038;
  public static int design_navigation_menu_item=0x7f0d0039;
  public static int design_text_input_end_icon=0x7f0d003a;
  public static int design_text_input_start_icon=0x7f0d003b;
  public static int dialog_agreement=0x7f0d003c;
  public static int dialog_loading=0x7f0d003d;
  public static int dialog_loading_status=0x7f0d003e;
  public static int dialog_printer_insert_detect=0x7f0d003f;
  public static int dialog_warning=0x7f0d0040;
  public static int dialog_warning_simple=0x7f0d0041;
  public static int dialog_warning_simple_whit_icon=0x7f0d0042;
  public static int dialog_warning_simple_with_title=0x7f0d0043;
  public static int hwpush_trans_activity=0x7f0d0044;
  public static int include_appbar_text=0x7f0d0045;
  public static int item_printer_brand_spinner=0x7f0d0046;
  public static int m3_alert_dialog=0x7f0d0047;
  public static int m3_alert_dialog_actions=0x7f0d0048;
  public static int m3_alert_dialog_title=0x7f0d0049;
  public static int m3_auto_complete_simple_item=0x7f0d004a;
  public static int m3_side_sheet_dialog=0x7f0d004b;
  public static int material_chip_input_combo=0x7f0d004c;
  public static int material_clock_display=0x7f0d004d;
  public static int material_clock_display_divider=0x7f0d004e;
  public static int material_clock_period_toggle=0x7f0d004f;
  public static int material_clock_period_toggle_land=0x7f0d0050;
  public static int material_clockface_textview=0x7f0d0051;
  public static int material_clockface_view=0x7f0d0052;
  public static int material_radial_view_group=0x7f0d0053;
  public static int material_textinput_timepicker=0x7f0d0054;
  public static int material_time_chip=0x7f0d0055;
  public static int material_time_input=0x7f0d0056;
  public static int material_timepicker=0x7f0d0057;
  public static int material_timepicker_dialog=0x7f0d0058;
  public static int material_timepicker_textinput_display=0x7f0d0059;
  public static int mtrl_alert_dialog=0x7f0d005a;
  public static int mtrl_alert_dialog_actions=0x7f0d005b;
  public static int mtrl_alert_dialog_title=0x7f0d005c;
  public static int mtrl_alert_select_dialog_item=0x7f0d005d;
  public static int mtrl_alert_select_dialog_multichoice=0x7f0d005e;
  public static int mtrl_alert_select_dialog_singlechoice=0x7f0d005f;
  public static int mtrl_auto_complete_simple_item=0x7f0d0060;
  public static int mtrl_calendar_day=0x7f0d0061;
  public static int mtrl_calendar_day_of_week=0x7f0d0062;
  public static int mtrl_calendar_days_of_week=0x7f0d0063;
  public static int mtrl_calendar_horizontal=0x7f0d0064;
  public static int mtrl_calendar_month=0x7f0d0065;
  public static int mtrl_calendar_month_labeled=0x7f0d0066;
  public static int mtrl_calendar_month_navigation=0x7f0d0067;
  public static int mtrl_calendar_months=0x7f0d0068;
  public static int mtrl_calendar_vertical=0x7f0d0069;
  public static int mtrl_calendar_year=0x7f0d006a;
  public static int mtrl_layout_snackbar=0x7f0d006b;
  public static int mtrl_layout_snackbar_include=0x7f0d006c;
  public static int mtrl_navigation_rail_item=0x7f0d006d;
  public static int mtrl_picker_actions=0x7f0d006e;
  public static int mtrl_picker_dialog=0x7f0d006f;
  public static int mtrl_picker_fullscreen=0x7f0d0070;
  public static int mtrl_picker_header_dialog=0x7f0d0071;
  public static int mtrl_picker_header_fullscreen=0x7f0d0072;
  public static int mtrl_picker_header_selection_text=0x7f0d0073;
  public static int mtrl_picker_header_title_text=0x7f0d0074;
  public static int mtrl_picker_header_toggle=0x7f0d0075;
  public static int mtrl_picker_text_input_date=0x7f0d0076;
  public static int mtrl_picker_text_input_date_range=0x7f0d0077;
  public static int mtrl_search_bar=0x7f0d0078;
  public static int mtrl_search_view=0x7f0d0079;
  public static int notification_action=0x7f0d007a;
  public static int notification_action_tombstone=0x7f0d007b;
  public static int notification_template_custom_big=0x7f0d007c;
  public static int notification_template_icon_group=0x7f0d007d;
  public static int notification_template_part_chronometer=0x7f0d007e;
  public static int notification_template_part_time=0x7f0d007f;
  public static int permissionx_default_dialog_layout=0x7f0d0080;
  public static int permissionx_permission_item=0x7f0d0081;
  public static int pop_gen_single_selector=0x7f0d0082;
  public static int pop_loading=0x7f0d0083;
  public static int pop_printer_bake_kds=0x7f0d0084;
  public static int pop_printer_bluetooth=0x7f0d0085;
  public static int pop_printer_cloud=0x7f0d0086;
  public static int pop_printer_net=0x7f0d0087;
  public static int pop_printer_setting_entry=0x7f0d0088;
  public static int pop_printer_setting_new=0x7f0d0089;
  public static int pop_printer_usb=0x7f0d008a;
  public static int pop_single_item_select=0x7f0d008b;
  public static int valririo_circle_checkbox=0x7f0d008c;
  public static int valririo_dialog_title_bar=0x7f0d008d;
  public static int printer_bottom_ll=0x7f0d008e;
  public static int select_dialog_item_material=0x7f0d008f;
  public static int select_dialog_multichoice_material=0x7f0d0090;
  public static int select_dialog_singlechoice_material=0x7f0d0091;
  public static int support_simple_spinner_dropdown_item=0x7f0d0092;
  /**
   * A field name matches its layout's resource name, so renaming the layout renames the field and
   * breaks every reference to it.
   */
  public static int toast=0x7f0d0093;
  public static int umeng_p_fi_layout=0x7f0d0094;
  public static int umeng_p_interstitial_btm_layout=0x7f0d0095;
  public static int umeng_p_interstitial_layout=0x7f0d0096;
  public static int upush_notification_banner_layout=0x7f0d0097;
  public static int upush_notification_shade_layout=0x7f0d0098;
  public static int zxing_barcode_scanner=0x7f0d0099;
  public static int zxing_capture=0x7f0d009a;
}
