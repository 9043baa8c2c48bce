/*
 * Holds named int constants, with no methods and no mutable state, so other code can refer to
 * drawable entries by name instead of by raw number. Every value has the same upper sixteen bits,
 * 0x7f08, so entries differ only in the low sixteen, and no two fields share a value. Fields fall
 * into two groups: a general block, then a flag block whose values lie numerically inside a gap of
 * the general block. Each field is a public static final int with a constant initializer, so Java
 * treats it as a compile-time constant: callers copy the number into their own compiled code, and
 * any field can serve as a switch case label.
 */
package app.drawable;

/**
 * The class is final, so it cannot be subclassed. Every member is static, so callers read the
 * values through the class name and need no instance.
 */
public final class DrawableIds {

    /**
     * From here down to abc_vector_test the values climb by exactly one per line. This first
     * value, 0x7f080075, plus the 78 lines that follow gives 0x7f0800c3 on the last of them.
     * Renumbering or inserting a field in the middle therefore shifts or collides with a
     * neighbour's value.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=0x7f080075;
    public static final int abc_action_bar_item_background_material=0x7f080076;
    public static final int abc_btn_borderless_material=0x7f080077;
    public static final int abc_btn_check_material=0x7f080078;
    public static final int abc_btn_check_material_anim=0x7f080079;
    public static final int abc_btn_check_to_on_mtrl_000=0x7f08007a;
    public static final int abc_btn_check_to_on_mtrl_015=0x7f08007b;
    public static final int abc_btn_colored_material=0x7f08007c;
    public static final int abc_btn_default_mtrl_shape=0x7f08007d;
    public static final int abc_btn_radio_material=0x7f08007e;
    public static final int abc_btn_radio_material_anim=0x7f08007f;
    public static final int abc_btn_radio_to_on_mtrl_000=0x7f080080;
    public static final int abc_btn_radio_to_on_mtrl_015=0x7f080081;
    public static final int abc_btn_switch_to_on_mtrl_00001=0x7f080082;
    public static final int abc_btn_switch_to_on_mtrl_00012=0x7f080083;
    public static final int abc_cab_background_internal_bg=0x7f080084;
    public static final int abc_cab_background_top_material=0x7f080085;
    public static final int abc_cab_background_top_mtrl_alpha=0x7f080086;
    public static final int abc_control_background_material=0x7f080087;
    public static final int abc_dialog_material_background=0x7f080088;
    public static final int abc_edit_text_material=0x7f080089;
    public static final int abc_ic_ab_back_material=0x7f08008a;
    public static final int abc_ic_arrow_drop_right_black_24dp=0x7f08008b;
    public static final int abc_ic_clear_material=0x7f08008c;
    public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f08008d;
    public static final int abc_ic_go_search_api_material=0x7f08008e;
    public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f08008f;
    public static final int abc_ic_menu_cut_mtrl_alpha=0x7f080090;
    public static final int abc_ic_menu_overflow_material=0x7f080091;
    public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f080092;
    public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080093;
    public static final int abc_ic_menu_share_mtrl_alpha=0x7f080094;
    public static final int abc_ic_search_api_material=0x7f080095;
    public static final int abc_ic_voice_search_api_material=0x7f080096;
    /**
     * A value in this run can be checked from its offset within the run. This entry is 34 (0x22)
     * lines below the first, so 0x7f080075 + 0x22 = 0x7f080097, which matches its initializer.
     */
    public static final int abc_item_background_holo_dark=0x7f080097;
    public static final int abc_item_background_holo_light=0x7f080098;
    public static final int abc_list_divider_material=0x7f080099;
    public static final int abc_list_divider_mtrl_alpha=0x7f08009a;
    public static final int abc_list_focused_holo=0x7f08009b;
    public static final int abc_list_longpressed_holo=0x7f08009c;
    public static final int abc_list_pressed_holo_dark=0x7f08009d;
    public static final int abc_list_pressed_holo_light=0x7f08009e;
    public static final int abc_list_selector_background_transition_holo_dark=0x7f08009f;
    public static final int abc_list_selector_background_transition_holo_light=0x7f0800a0;
    public static final int abc_list_selector_disabled_holo_dark=0x7f0800a1;
    public static final int abc_list_selector_disabled_holo_light=0x7f0800a2;
    public static final int abc_list_selector_holo_dark=0x7f0800a3;
    public static final int abc_list_selector_holo_light=0x7f0800a4;
    public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f0800a5;
    public static final int abc_popup_background_mtrl_mult=0x7f0800a6;
    public static final int abc_ratingbar_indicator_material=0x7f0800a7;
    public static final int abc_ratingbar_material=0x7f0800a8;
    public static final int abc_ratingbar_small_material=0x7f0800a9;
    public static final int abc_scrubber_control_off_mtrl_alpha=0x7f0800aa;
    public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f0800ab;
    public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f0800ac;
    public static final int abc_scrubber_primary_mtrl_alpha=0x7f0800ad;
    public static final int abc_scrubber_track_mtrl_alpha=0x7f0800ae;
    public static final int abc_seekbar_thumb_material=0x7f0800af;
    public static final int abc_seekbar_tick_mark_material=0x7f0800b0;
    public static final int abc_seekbar_track_material=0x7f0800b1;
    public static final int abc_spinner_mtrl_am_alpha=0x7f0800b2;
    public static final int abc_spinner_textfield_background_material=0x7f0800b3;
    public static final int abc_star_black_48dp=0x7f0800b4;
    public static final int abc_star_half_black_48dp=0x7f0800b5;
    public static final int abc_switch_thumb_material=0x7f0800b6;
    public static final int abc_switch_track_mtrl_alpha=0x7f0800b7;
    public static final int abc_tab_indicator_material=0x7f0800b8;
    public static final int abc_tab_indicator_mtrl_alpha=0x7f0800b9;
    public static final int abc_text_cursor_material=0x7f0800ba;
    public static final int abc_text_select_handle_left_mtrl=0x7f0800bb;
    public static final int abc_text_select_handle_middle_mtrl=0x7f0800bc;
    public static final int abc_text_select_handle_right_mtrl=0x7f0800bd;
    public static final int abc_textfield_activated_mtrl_alpha=0x7f0800be;
    public static final int abc_textfield_default_mtrl_alpha=0x7f0800bf;
    public static final int abc_textfield_search_activated_mtrl_alpha=0x7f0800c0;
    public static final int abc_textfield_search_default_mtrl_alpha=0x7f0800c1;
    public static final int abc_textfield_search_material=0x7f0800c2;
    /**
     * This entry closes the first contiguous run at 0x7f0800c3. The next field does not continue
     * from here.
     */
    public static final int abc_vector_test=0x7f0800c3;
    /**
     * Numbering jumps from 0x7f0800c3 to 0x7f0800cf at this field, so the eleven values 0x7f0800c4
     * through 0x7f0800ce are not used in this class. The eight btn_ entries from here run without
     * a gap up to 0x7f0800d6.
     */
    public static final int btn_checkbox_checked_mtrl=0x7f0800cf;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f0800d0;
    public static final int btn_checkbox_unchecked_mtrl=0x7f0800d1;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f0800d2;
    public static final int btn_radio_off_mtrl=0x7f0800d3;
    public static final int btn_radio_off_to_on_mtrl_animation=0x7f0800d4;
    public static final int btn_radio_on_mtrl=0x7f0800d5;
    public static final int btn_radio_on_to_off_mtrl_animation=0x7f0800d6;
    /**
     * This value, 0x7f080211, lies far above the preceding 0x7f0800d6. The flag block declared
     * further down fills 0x7f080116 through 0x7f080200 inside that gap. Declaration order here
     * does not follow numeric order across the whole class, so finding a free value means checking
     * both blocks.
     */
    public static final int ic_arrow_drop_down_black_24dp=0x7f080211;
    /**
     * The twelve entries from this one to notify_panel_notification_icon_bg form a single run,
     * 0x7f0802b1 to 0x7f0802bc, rising by one per line. Values 0x7f080212 through 0x7f0802b0,
     * between the previous field and this one, are not used in this class.
     */
    public static final int notification_action_background=0x7f0802b1;
    public static final int notification_bg=0x7f0802b2;
    public static final int notification_bg_low=0x7f0802b3;
    public static final int notification_bg_low_normal=0x7f0802b4;
    public static final int notification_bg_low_pressed=0x7f0802b5;
    public static final int notification_bg_normal=0x7f0802b6;
    public static final int notification_bg_normal_pressed=0x7f0802b7;
    public static final int notification_icon_background=0x7f0802b8;
    public static final int notification_template_icon_bg=0x7f0802b9;
    public static final int notification_template_icon_low_bg=0x7f0802ba;
    public static final int notification_tile_bg=0x7f0802bb;
    public static final int notify_panel_notification_icon_bg=0x7f0802bc;
    public static final int pp = 0x7f0802c0;
    /**
     * The spacing widens near the end of the general block. The field above takes 0x7f0802c0,
     * three values past 0x7f0802bc. This one takes 0x7f0802fb, 59 above that, so 58 values are
     * skipped.
     */
    public static final int test_level_drawable = 0x7f0802fb;
    /**
     * The two tooltip entries take adjacent values, 0x7f0802fe and 0x7f0802ff, which are the
     * highest in the class. The values 0x7f0802fc and 0x7f0802fd between this field and the
     * previous one are not used here.
     */
    public static final int tooltip_frame_dark = 0x7f0802fe;
    public static final int tooltip_frame_light = 0x7f0802ff;

    /**
     * The flag block starts at 0x7f080116 and rises by exactly one per line through 235 fields to
     * 0x7f080200, with no gap. Any flag's value is therefore 0x7f080116 plus its zero-based
     * position in this list. For example, flag_namibia at position 138 (0x8a) gives 0x7f080116 +
     * 0x8a = 0x7f0801a0, matching its initializer. This block is declared after the general block
     * but numbered between its btn_ and ic_ entries.
     */
    public static final int flag_afghanistan = 0x7f080116;
    public static final int flag_albania = 0x7f080117;
    public static final int flag_algeria = 0x7f080118;
    public static final int flag_american_samoa = 0x7f080119;
    public static final int flag_andorra = 0x7f08011a;
    public static final int flag_angola = 0x7f08011b;
    public static final int flag_anguilla = 0x7f08011c;
    public static final int flag_antarctica = 0x7f08011d;
    public static final int flag_antigua_and_barbuda = 0x7f08011e;
    public static final int flag_argentina = 0x7f08011f;
    public static final int flag_armenia = 0x7f080120;
    public static final int flag_aruba = 0x7f080121;
    public static final int flag_australia = 0x7f080122;
    public static final int flag_austria = 0x7f080123;
    public static final int flag_azerbaijan = 0x7f080124;
    public static final int flag_bahamas = 0x7f080125;
    public static final int flag_bahrain = 0x7f080126;
    public static final int flag_bangladesh = 0x7f080127;
    public static final int flag_barbados = 0x7f080128;
    public static final int flag_belarus = 0x7f080129;
    public static final int flag_belgium = 0x7f08012a;
    public static final int flag_belize = 0x7f08012b;
    public static final int flag_benin = 0x7f08012c;
    public static final int flag_bermuda = 0x7f08012d;
    public static final int flag_bhutan = 0x7f08012e;
    public static final int flag_bolivia = 0x7f08012f;
    public static final int flag_bosnia = 0x7f080130;
    public static final int flag_botswana = 0x7f080131;
    public static final int flag_brazil = 0x7f080132;
    public static final int flag_british_virgin_islands = 0x7f080133;
    public static final int flag_brunei = 0x7f080134;
    public static final int flag_bulgaria = 0x7f080135;
    public static final int flag_burkina_faso = 0x7f080136;
    public static final int flag_burundi = 0x7f080137;
    public static final int flag_cambodia = 0x7f080138;
    public static final int flag_cameroon = 0x7f080139;
    public static final int flag_canada = 0x7f08013a;
    public static final int flag_cape_verde = 0x7f08013b;
    public static final int flag_cayman_islands = 0x7f08013c;
    public static final int flag_central_african_republic = 0x7f08013d;
    public static final int flag_chad = 0x7f08013e;
    public static final int flag_chile = 0x7f08013f;
    public static final int flag_china = 0x7f080140;
    public static final int flag_christmas_island = 0x7f080141;
    public static final int flag_cocos = 0x7f080142;
    public static final int flag_colombia = 0x7f080143;
    public static final int flag_comoros = 0x7f080144;
    public static final int flag_cook_islands = 0x7f080145;
    public static final int flag_costa_rica = 0x7f080146;
    public static final int flag_cote_divoire = 0x7f080147;
    public static final int flag_croatia = 0x7f080148;
    public static final int flag_cuba = 0x7f080149;
    public static final int flag_cyprus = 0x7f08014a;
    public static final int flag_czech_republic = 0x7f08014b;
    /**
     * At position 54 (0x36), this entry's value is 0x7f080116 + 0x36 = 0x7f08014c. The arithmetic
     * makes it quick to confirm that no line in this stretch has been skipped or duplicated.
     */
    public static final int flag_democratic_republic_of_the_congo = 0x7f08014c;
    public static final int flag_denmark = 0x7f08014d;
    public static final int flag_djibouti = 0x7f08014e;
    public static final int flag_dominica = 0x7f08014f;
    public static final int flag_dominican_republic = 0x7f080150;
    public static final int flag_ecuador = 0x7f080151;
    public static final int flag_egypt = 0x7f080152;
    public static final int flag_el_salvador = 0x7f080153;
    public static final int flag_equatorial_guinea = 0x7f080154;
    public static final int flag_eritrea = 0x7f080155;
    public static final int flag_estonia = 0x7f080156;
    public static final int flag_ethiopia = 0x7f080157;
    public static final int flag_falkland_islands = 0x7f080158;
    public static final int flag_faroe_islands = 0x7f080159;
    public static final int flag_fiji = 0x7f08015a;
    public static final int flag_finland = 0x7f08015b;
    public static final int flag_france = 0x7f08015c;
    public static final int flag_french_polynesia = 0x7f08015d;
    public static final int flag_gabon = 0x7f08015e;
    public static final int flag_gambia = 0x7f08015f;
    public static final int flag_georgia = 0x7f080160;
    public static final int flag_germany = 0x7f080161;
    public static final int flag_ghana = 0x7f080162;
    public static final int flag_gibraltar = 0x7f080163;
    public static final int flag_greece = 0x7f080164;
    public static final int flag_greenland = 0x7f080165;
    public static final int flag_grenada = 0x7f080166;
    public static final int flag_guam = 0x7f080167;
    public static final int flag_guatemala = 0x7f080168;
    public static final int flag_guinea = 0x7f080169;
    public static final int flag_guinea_bissau = 0x7f08016a;
    public static final int flag_guyana = 0x7f08016b;
    public static final int flag_guyane = 0x7f08016c;
    public static final int flag_haiti = 0x7f08016d;
    public static final int flag_honduras = 0x7f08016e;
    public static final int flag_hong_kong = 0x7f08016f;
    public static final int flag_hungary = 0x7f080170;
    public static final int flag_iceland = 0x7f080171;
    public static final int flag_india = 0x7f080172;
    public static final int flag_indonesia = 0x7f080173;
    public static final int flag_iran = 0x7f080174;
    public static final int flag_iraq = 0x7f080175;
    public static final int flag_ireland = 0x7f080176;
    public static final int flag_isleof_man = 0x7f080177;
    public static final int flag_israel = 0x7f080178;
    public static final int flag_italy = 0x7f080179;
    public static final int flag_jamaica = 0x7f08017a;
    public static final int flag_japan = 0x7f08017b;
    public static final int flag_jordan = 0x7f08017c;
    public static final int flag_kazakhstan = 0x7f08017d;
    public static final int flag_kenya = 0x7f08017e;
    public static final int flag_kiribati = 0x7f08017f;
    public static final int flag_kuwait = 0x7f080180;
    public static final int flag_kyrgyzstan = 0x7f080181;
    public static final int flag_laos = 0x7f080182;
    public static final int flag_latvia = 0x7f080183;
    public static final int flag_lebanon = 0x7f080184;
    public static final int flag_lesotho = 0x7f080185;
    public static final int flag_liberia = 0x7f080186;
    public static final int flag_libya = 0x7f080187;
    public static final int flag_liechtenstein = 0x7f080188;
    public static final int flag_lithuania = 0x7f080189;
    public static final int flag_luxembourg = 0x7f08018a;
    public static final int flag_macao = 0x7f08018b;
    public static final int flag_macedonia = 0x7f08018c;
    public static final int flag_madagascar = 0x7f08018d;
    public static final int flag_malawi = 0x7f08018e;
    public static final int flag_malaysia = 0x7f08018f;
    public static final int flag_maldives = 0x7f080190;
    public static final int flag_mali = 0x7f080191;
    public static final int flag_malta = 0x7f080192;
    public static final int flag_marshall_islands = 0x7f080193;
    public static final int flag_martinique = 0x7f080194;
    public static final int flag_mauritania = 0x7f080195;
    public static final int flag_mauritius = 0x7f080196;
    public static final int flag_mexico = 0x7f080197;
    public static final int flag_micronesia = 0x7f080198;
    public static final int flag_moldova = 0x7f080199;
    public static final int flag_monaco = 0x7f08019a;
    public static final int flag_mongolia = 0x7f08019b;
    public static final int flag_montserrat = 0x7f08019c;
    public static final int flag_morocco = 0x7f08019d;
    public static final int flag_mozambique = 0x7f08019e;
    public static final int flag_myanmar = 0x7f08019f;
    public static final int flag_namibia = 0x7f0801a0;
    public static final int flag_nauru = 0x7f0801a1;
    public static final int flag_nepal = 0x7f0801a2;
    public static final int flag_netherlands = 0x7f0801a3;
    public static final int flag_netherlands_antilles = 0x7f0801a4;
    public static final int flag_new_caledonia = 0x7f0801a5;
    public static final int flag_new_zealand = 0x7f0801a6;
    public static final int flag_nicaragua = 0x7f0801a7;
    public static final int flag_niger = 0x7f0801a8;
    public static final int flag_nigeria = 0x7f0801a9;
    public static final int flag_niue = 0x7f0801aa;
    public static final int flag_norfolk_island = 0x7f0801ab;
    public static final int flag_north_korea = 0x7f0801ac;
    public static final int flag_norway = 0x7f0801ad;
    /**
     * At position 152 (0x98), this entry's value is 0x7f080116 + 0x98 = 0x7f0801ae, the same
     * formula as every other flag. Moving this line elsewhere in the list without also changing
     * its initializer would break the one-per-line rule and could duplicate a neighbour's value.
     */
    public static final int flag_of_montenegro = 0x7f0801ae;
    public static final int flag_oman = 0x7f0801af;
    public static final int flag_pakistan = 0x7f0801b0;
    public static final int flag_palau = 0x7f0801b1;
    public static final int flag_palestine = 0x7f0801b2;
    public static final int flag_panama = 0x7f0801b3;
    public static final int flag_papua_new_guinea = 0x7f0801b4;
    public static final int flag_paraguay = 0x7f0801b5;
    public static final int flag_peru = 0x7f0801b6;
    public static final int flag_philippines = 0x7f0801b7;
    public static final int flag_pitcairn_islands = 0x7f0801b8;
    public static final int flag_poland = 0x7f0801b9;
    public static final int flag_portugal = 0x7f0801ba;
    public static final int flag_puerto_rico = 0x7f0801bb;
    public static final int flag_qatar = 0x7f0801bc;
    public static final int flag_republic_of_the_congo = 0x7f0801bd;
    public static final int flag_romania = 0x7f0801be;
    public static final int flag_russian_federation = 0x7f0801bf;
    public static final int flag_rwanda = 0x7f0801c0;
    public static final int flag_saint_barthelemy = 0x7f0801c1;
    public static final int flag_saint_helena = 0x7f0801c2;
    public static final int flag_saint_kitts_and_nevis = 0x7f0801c3;
    public static final int flag_saint_lucia = 0x7f0801c4;
    public static final int flag_saint_pierre = 0x7f0801c5;
    public static final int flag_saint_vicent_and_the_grenadines = 0x7f0801c6;
    public static final int flag_samoa = 0x7f0801c7;
    public static final int flag_san_marino = 0x7f0801c8;
    public static final int flag_sao_tome_and_principe = 0x7f0801c9;
    public static final int flag_saudi_arabia = 0x7f0801ca;
    public static final int flag_senegal = 0x7f0801cb;
    public static final int flag_serbia = 0x7f0801cc;
    public static final int flag_serbia_and_montenegro = 0x7f0801cd;
    public static final int flag_seychelles = 0x7f0801ce;
    public static final int flag_sierra_leone = 0x7f0801cf;
    public static final int flag_singapore = 0x7f0801d0;
    public static final int flag_slovakia = 0x7f0801d1;
    public static final int flag_slovenia = 0x7f0801d2;
    public static final int flag_soloman_islands = 0x7f0801d3;
    public static final int flag_somalia = 0x7f0801d4;
    public static final int flag_south_africa = 0x7f0801d5;
    public static final int flag_south_georgia = 0x7f0801d6;
    public static final int flag_south_korea = 0x7f0801d7;
    /**
     * At position 194 (0xc2), this entry's value is 0x7f080116 + 0xc2 = 0x7f0801d8. Values keep
     * their numeric order regardless of what the name refers to.
     */
    public static final int flag_soviet_union = 0x7f0801d8;
    public static final int flag_spain = 0x7f0801d9;
    public static final int flag_sri_lanka = 0x7f0801da;
    public static final int flag_sudan = 0x7f0801db;
    public static final int flag_suriname = 0x7f0801dc;
    public static final int flag_swaziland = 0x7f0801dd;
    public static final int flag_sweden = 0x7f0801de;
    public static final int flag_switzerland = 0x7f0801df;
    public static final int flag_syria = 0x7f0801e0;
    public static final int flag_taiwan = 0x7f0801e1;
    public static final int flag_tajikistan = 0x7f0801e2;
    public static final int flag_tanzania = 0x7f0801e3;
    public static final int flag_thailand = 0x7f0801e4;
    public static final int flag_tibet = 0x7f0801e5;
    public static final int flag_timor_leste = 0x7f0801e6;
    public static final int flag_togo = 0x7f0801e7;
    public static final int flag_tokelau = 0x7f0801e8;
    public static final int flag_tonga = 0x7f0801e9;
    /**
     * This entry sits inside the flag run like any other, at position 212 (0xd4), so its value is
     * 0x7f080116 + 0xd4 = 0x7f0801ea. Removing a flag field from the middle would leave a hole in
     * the run. Renumbering later fields to close that hole would change values that callers
     * compiled earlier still hold inlined, so those callers would need recompiling too.
     */
    public static final int flag_transparent = 0x7f0801ea;
    public static final int flag_trinidad_and_tobago = 0x7f0801eb;
    public static final int flag_tunisia = 0x7f0801ec;
    public static final int flag_turkey = 0x7f0801ed;
    public static final int flag_turkmenistan = 0x7f0801ee;
    public static final int flag_turks_and_caicos_islands = 0x7f0801ef;
    public static final int flag_tuvalu = 0x7f0801f0;
    public static final int flag_uae = 0x7f0801f1;
    public static final int flag_uganda = 0x7f0801f2;
    public static final int flag_ukraine = 0x7f0801f3;
    /**
     * At position 222 (0xde), this entry's value is 0x7f080116 + 0xde = 0x7f0801f4. The two
     * entries after it take 0x7f0801f5 and 0x7f0801f6 by the same step.
     */
    public static final int flag_united_kingdom = 0x7f0801f4;
    public static final int flag_united_states_of_america = 0x7f0801f5;
    public static final int flag_uruguay = 0x7f0801f6;
    public static final int flag_us_virgin_islands = 0x7f0801f7;
    public static final int flag_uzbekistan = 0x7f0801f8;
    public static final int flag_vanuatu = 0x7f0801f9;
    public static final int flag_vatican_city = 0x7f0801fa;
    public static final int flag_venezuela = 0x7f0801fb;
    public static final int flag_vietnam = 0x7f0801fc;
    public static final int flag_wallis_and_futuna = 0x7f0801fd;
    public static final int flag_yemen = 0x7f0801fe;
    public static final int flag_zambia = 0x7f0801ff;
    /**
     * This is the last and highest flag value, 0x7f080200. The general block's nearest value above
     * it is 0x7f080211, so the sixteen values 0x7f080201 through 0x7f080210 are not used anywhere
     * in this class. A field appended after this one would keep the run contiguous only by taking
     * 0x7f080201.
     */
    public static final int flag_zimbabwe = 0x7f080200;

}
