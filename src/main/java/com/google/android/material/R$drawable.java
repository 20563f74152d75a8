package com.google.android.material;

/**
 * Drawable resource IDs, one per field. Each value packs three parts in the standard Android
 * layout 0xPPTTEEEE: package byte, type byte and entry index. The fields are not final, so Java
 * does not treat them as compile-time constants. Code that reads them gets the value at run time
 * instead of an inlined copy, and they cannot be used as switch case labels. Compare them with
 * if/else instead.
 */
public final class R$drawable {
    /**
     * Worked split of 0x7f080032: package 0x7f, type 0x08, entry 0x0032, which is 50. Every field
     * here shares the 0x7f08 prefix, so all of them live in one package and one type table. They
     * differ only in the low 16 bits.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 0x7f080032;
    public static int abc_action_bar_item_background_material = 0x7f080033;
    public static int abc_btn_borderless_material = 0x7f080034;
    public static int abc_btn_check_material = 0x7f080035;
    /**
     * The _anim variant has its own entry, next to the static abc_btn_check_material. Asking for
     * one ID never yields the other resource.
     */
    public static int abc_btn_check_material_anim = 0x7f080036;
    /**
     * Numbered suffixes such as _000 and _015 are separate entries with their own IDs. Treat each
     * one as an independent key, not an index into a sequence.
     */
    public static int abc_btn_check_to_on_mtrl_000 = 0x7f080037;
    public static int abc_btn_check_to_on_mtrl_015 = 0x7f080038;
    public static int abc_btn_colored_material = 0x7f080039;
    public static int abc_btn_default_mtrl_shape = 0x7f08003a;
    public static int abc_btn_radio_material = 0x7f08003b;
    public static int abc_btn_radio_material_anim = 0x7f08003c;
    public static int abc_btn_radio_to_on_mtrl_000 = 0x7f08003d;
    public static int abc_btn_radio_to_on_mtrl_015 = 0x7f08003e;
    /**
     * The suffix digits (00001, 00012) are part of the resource name. They are not offsets from
     * any base ID.
     */
    public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f08003f;
    public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080040;
    public static int abc_cab_background_internal_bg = 0x7f080041;
    public static int abc_cab_background_top_material = 0x7f080042;
    public static int abc_cab_background_top_mtrl_alpha = 0x7f080043;
    public static int abc_control_background_material = 0x7f080044;
    public static int abc_dialog_material_background = 0x7f080045;
    public static int abc_edit_text_material = 0x7f080046;
    public static int abc_ic_ab_back_material = 0x7f080047;
    public static int abc_ic_arrow_drop_right_black_24dp = 0x7f080048;
    public static int abc_ic_clear_material = 0x7f080049;
    public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f08004a;
    public static int abc_ic_go_search_api_material = 0x7f08004b;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08004c;
    public static int abc_ic_menu_cut_mtrl_alpha = 0x7f08004d;
    public static int abc_ic_menu_overflow_material = 0x7f08004e;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08004f;
    public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f080050;
    public static int abc_ic_menu_share_mtrl_alpha = 0x7f080051;
    public static int abc_ic_search_api_material = 0x7f080052;
    public static int abc_ic_voice_search_api_material = 0x7f080053;
    public static int abc_item_background_holo_dark = 0x7f080054;
    public static int abc_item_background_holo_light = 0x7f080055;
    public static int abc_list_divider_material = 0x7f080056;
    public static int abc_list_divider_mtrl_alpha = 0x7f080057;
    public static int abc_list_focused_holo = 0x7f080058;
    public static int abc_list_longpressed_holo = 0x7f080059;
    public static int abc_list_pressed_holo_dark = 0x7f08005a;
    public static int abc_list_pressed_holo_light = 0x7f08005b;
    public static int abc_list_selector_background_transition_holo_dark = 0x7f08005c;
    public static int abc_list_selector_background_transition_holo_light = 0x7f08005d;
    public static int abc_list_selector_disabled_holo_dark = 0x7f08005e;
    public static int abc_list_selector_disabled_holo_light = 0x7f08005f;
    public static int abc_list_selector_holo_dark = 0x7f080060;
    public static int abc_list_selector_holo_light = 0x7f080061;
    public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f080062;
    public static int abc_popup_background_mtrl_mult = 0x7f080063;
    public static int abc_ratingbar_indicator_material = 0x7f080064;
    public static int abc_ratingbar_material = 0x7f080065;
    public static int abc_ratingbar_small_material = 0x7f080066;
    public static int abc_scrubber_control_off_mtrl_alpha = 0x7f080067;
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080068;
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080069;
    public static int abc_scrubber_primary_mtrl_alpha = 0x7f08006a;
    public static int abc_scrubber_track_mtrl_alpha = 0x7f08006b;
    public static int abc_seekbar_thumb_material = 0x7f08006c;
    public static int abc_seekbar_tick_mark_material = 0x7f08006d;
    public static int abc_seekbar_track_material = 0x7f08006e;
    public static int abc_spinner_mtrl_am_alpha = 0x7f08006f;
    public static int abc_spinner_textfield_background_material = 0x7f080070;
    public static int abc_star_black_48dp = 0x7f080071;
    public static int abc_star_half_black_48dp = 0x7f080072;
    public static int abc_switch_thumb_material = 0x7f080073;
    public static int abc_switch_track_mtrl_alpha = 0x7f080074;
    public static int abc_tab_indicator_material = 0x7f080075;
    public static int abc_tab_indicator_mtrl_alpha = 0x7f080076;
    public static int abc_text_cursor_material = 0x7f080077;
    public static int abc_text_select_handle_left_mtrl = 0x7f080078;
    public static int abc_text_select_handle_middle_mtrl = 0x7f080079;
    public static int abc_text_select_handle_right_mtrl = 0x7f08007a;
    public static int abc_textfield_activated_mtrl_alpha = 0x7f08007b;
    public static int abc_textfield_default_mtrl_alpha = 0x7f08007c;
    public static int abc_textfield_search_activated_mtrl_alpha = 0x7f08007d;
    public static int abc_textfield_search_default_mtrl_alpha = 0x7f08007e;
    public static int abc_textfield_search_material = 0x7f08007f;
    public static int abc_vector_test = 0x7f080080;
    /**
     * The entry index jumps from 0x0080 to 0x0085 here. IDs in this class are not contiguous, so
     * never compute a neighbouring drawable by adding to an ID. Always read the named field.
     */
    public static int avd_hide_password = 0x7f080085;
    public static int avd_show_password = 0x7f080086;
    public static int btn_checkbox_checked_mtrl = 0x7f08008c;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08008d;
    public static int btn_checkbox_unchecked_mtrl = 0x7f08008e;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08008f;
    public static int btn_radio_off_mtrl = 0x7f080090;
    public static int btn_radio_off_to_on_mtrl_animation = 0x7f080091;
    public static int btn_radio_on_mtrl = 0x7f080092;
    public static int btn_radio_on_to_off_mtrl_animation = 0x7f080093;
    /**
     * Another gap, from 0x0093 to 0x009c. Ordering follows the name, and ascending values hold
     * only for the fields as listed in this class.
     */
    public static int design_fab_background = 0x7f08009c;
    public static int design_ic_visibility = 0x7f08009d;
    public static int design_ic_visibility_off = 0x7f08009e;
    public static int design_password_eye = 0x7f08009f;
    public static int design_snackbar_background = 0x7f0800a0;
    /**
     * Entries skip from 0x00a0 to 0x00b4. Only the fields declared here are meaningful keys in
     * this class, and a value in a gap is not a valid lookup through it.
     */
    public static int ic_arrow_back_black_24 = 0x7f0800b4;
    public static int ic_clear_black_24 = 0x7f0800be;
    public static int ic_clock_black_24dp = 0x7f0800bf;
    public static int ic_keyboard_black_24dp = 0x7f0800c2;
    /**
     * The ic_m3_ and ic_mtrl_ chip icons are distinct resources with distinct IDs. Picking one
     * over the other changes which drawable loads.
     */
    public static int ic_m3_chip_check = 0x7f0800c7;
    public static int ic_m3_chip_checked_circle = 0x7f0800c8;
    public static int ic_m3_chip_close = 0x7f0800c9;
    public static int ic_mtrl_checked_circle = 0x7f0800cb;
    public static int ic_mtrl_chip_checked_black = 0x7f0800cc;
    public static int ic_mtrl_chip_checked_circle = 0x7f0800cd;
    public static int ic_mtrl_chip_close_circle = 0x7f0800ce;
    public static int ic_search_black_24 = 0x7f0800d3;
    public static int m3_appbar_background = 0x7f0800e4;
    public static int m3_avd_hide_password = 0x7f0800e5;
    public static int m3_avd_show_password = 0x7f0800e6;
    public static int m3_password_eye = 0x7f0800e7;
    public static int m3_popupmenu_background_overlay = 0x7f0800e8;
    public static int m3_radiobutton_ripple = 0x7f0800e9;
    public static int m3_selection_control_ripple = 0x7f0800ea;
    public static int m3_tabs_background = 0x7f0800eb;
    public static int m3_tabs_line_indicator = 0x7f0800ec;
    public static int m3_tabs_rounded_line_indicator = 0x7f0800ed;
    public static int m3_tabs_transparent_background = 0x7f0800ee;
    /**
     * Values stay strictly ascending in this file. Any field added by hand must keep the name
     * order and a unique entry index, or two names would resolve to the same drawable.
     */
    public static int material_cursor_drawable = 0x7f0800fb;
    public static int material_ic_calendar_black_24dp = 0x7f0800fc;
    public static int material_ic_clear_black_24dp = 0x7f0800fd;
    public static int material_ic_edit_black_24dp = 0x7f0800fe;
    public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f0800ff;
    public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f080100;
    public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080101;
    public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f080102;
    public static int material_ic_menu_arrow_down_black_24dp = 0x7f080103;
    public static int material_ic_menu_arrow_up_black_24dp = 0x7f080104;
    public static int mtrl_bottomsheet_drag_handle = 0x7f080105;
    public static int mtrl_checkbox_button = 0x7f080106;
    public static int mtrl_checkbox_button_checked_unchecked = 0x7f080107;
    public static int mtrl_checkbox_button_icon = 0x7f080108;
    public static int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f080109;
    public static int mtrl_checkbox_button_icon_checked_unchecked = 0x7f08010a;
    public static int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f08010b;
    public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f08010c;
    public static int mtrl_checkbox_button_icon_unchecked_checked = 0x7f08010d;
    public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f08010e;
    public static int mtrl_checkbox_button_unchecked_checked = 0x7f08010f;
    public static int mtrl_dialog_background = 0x7f080110;
    public static int mtrl_dropdown_arrow = 0x7f080111;
    public static int mtrl_ic_arrow_drop_down = 0x7f080112;
    public static int mtrl_ic_arrow_drop_up = 0x7f080113;
    public static int mtrl_ic_cancel = 0x7f080114;
    public static int mtrl_ic_check_mark = 0x7f080115;
    public static int mtrl_ic_checkbox_checked = 0x7f080116;
    public static int mtrl_ic_checkbox_unchecked = 0x7f080117;
    public static int mtrl_ic_error = 0x7f080118;
    public static int mtrl_ic_indeterminate = 0x7f080119;
    public static int mtrl_navigation_bar_item_background = 0x7f08011a;
    public static int mtrl_popupmenu_background = 0x7f08011b;
    public static int mtrl_popupmenu_background_overlay = 0x7f08011c;
    /**
     * Each thumb state and state pair (checked, pressed, checked_unchecked and so on) is its own
     * resource. A transition and its reverse, such as checked_unchecked and unchecked_checked,
     * have different IDs.
     */
    public static int mtrl_switch_thumb = 0x7f08011d;
    public static int mtrl_switch_thumb_checked = 0x7f08011e;
    public static int mtrl_switch_thumb_checked_pressed = 0x7f08011f;
    public static int mtrl_switch_thumb_checked_unchecked = 0x7f080120;
    public static int mtrl_switch_thumb_pressed = 0x7f080121;
    public static int mtrl_switch_thumb_pressed_checked = 0x7f080122;
    public static int mtrl_switch_thumb_pressed_unchecked = 0x7f080123;
    public static int mtrl_switch_thumb_unchecked = 0x7f080124;
    public static int mtrl_switch_thumb_unchecked_checked = 0x7f080125;
    public static int mtrl_switch_thumb_unchecked_pressed = 0x7f080126;
    public static int mtrl_switch_track = 0x7f080127;
    public static int mtrl_switch_track_decoration = 0x7f080128;
    public static int mtrl_tabs_default_indicator = 0x7f080129;
    public static int navigation_empty_icon = 0x7f08012a;
    public static int notification_action_background = 0x7f08012b;
    public static int notification_bg = 0x7f08012c;
    public static int notification_bg_low = 0x7f08012d;
    public static int notification_bg_low_normal = 0x7f08012e;
    public static int notification_bg_low_pressed = 0x7f08012f;
    public static int notification_bg_normal = 0x7f080130;
    public static int notification_bg_normal_pressed = 0x7f080131;
    public static int notification_icon_background = 0x7f080132;
    public static int notification_template_icon_bg = 0x7f080133;
    public static int notification_template_icon_low_bg = 0x7f080134;
    public static int notification_tile_bg = 0x7f080135;
    public static int notify_panel_notification_icon_bg = 0x7f080136;
    /**
     * The index jumps from 0x0136 to 0x016d. Large gaps are normal here and carry no meaning about
     * the listed fields.
     */
    public static int test_level_drawable = 0x7f08016d;
    /**
     * The last field sits at entry 0x0170, which is 368. The 16-bit entry space allows up to
     * 0xffff, so the highest index used here is far from that limit.
     */
    public static int tooltip_frame_dark = 0x7f08016f;
    public static int tooltip_frame_light = 0x7f080170;
}
