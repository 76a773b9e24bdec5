/*
 * Holds fixed integer identifiers for drawable resources, one public static final int per
 * drawable, so other code can refer to an image by name instead of by number. Nothing is computed
 * here; each field only carries a fixed int. Values rise strictly along the declaration order,
 * which is alphabetical by name, but they are not contiguous. Most fields are compile-time
 * constants, while four are blank finals assigned in the static initializer at the end, which
 * changes how other classes see them.
 */
package app.resources;

/**
 * Drawable resource identifiers.
 */
public final class DrawableIds {
  /**
   * Fields with an initializer like this one are constant expressions, so javac copies the number
   * into every class that reads it; after changing a value, every class that uses the field must
   * be recompiled or it keeps the old number.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
  public static final int abc_action_bar_item_background_material = 2131230728;
  public static final int abc_btn_borderless_material = 2131230729;
  public static final int abc_btn_check_material = 2131230730;
  /**
   * The values skip 2131230731 between abc_btn_check_material and this field, and similar skips
   * recur below, so an id cannot be derived from its neighbour by adding one; read the named field
   * instead.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
  public static final int abc_btn_colored_material = 2131230734;
  public static final int abc_btn_default_mtrl_shape = 2131230735;
  public static final int abc_btn_radio_material = 2131230736;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
  /**
   * The two switch frames, 00001 and 00012, take the adjacent values 2131230740 and 2131230741, so
   * only the names, not the values, carry the frame numbers.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
  public static final int abc_cab_background_internal_bg = 2131230742;
  public static final int abc_cab_background_top_material = 2131230743;
  public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
  public static final int abc_control_background_material = 2131230745;
  public static final int abc_dialog_material_background = 2131230746;
  public static final int abc_edit_text_material = 2131230747;
  public static final int abc_ic_ab_back_material = 2131230748;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
  public static final int abc_ic_clear_material = 2131230750;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
  public static final int abc_ic_go_search_api_material = 2131230752;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
  public static final int abc_ic_menu_overflow_material = 2131230755;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
  public static final int abc_ic_search_api_material = 2131230759;
  /**
   * The six star fields run from 2131230760 to 2131230765: the three solid sizes 16, 36 and 48
   * first, then the three half sizes, because values follow alphabetical name order and star_black
   * sorts before star_half_black.
   */
  public static final int abc_ic_star_black_16dp = 2131230760;
  public static final int abc_ic_star_black_36dp = 2131230761;
  public static final int abc_ic_star_black_48dp = 2131230762;
  public static final int abc_ic_star_half_black_16dp = 2131230763;
  public static final int abc_ic_star_half_black_36dp = 2131230764;
  public static final int abc_ic_star_half_black_48dp = 2131230765;
  public static final int abc_ic_voice_search_api_material = 2131230766;
  public static final int abc_item_background_holo_dark = 2131230767;
  public static final int abc_item_background_holo_light = 2131230768;
  public static final int abc_list_divider_material = 2131230769;
  public static final int abc_list_divider_mtrl_alpha = 2131230770;
  public static final int abc_list_focused_holo = 2131230771;
  public static final int abc_list_longpressed_holo = 2131230772;
  public static final int abc_list_pressed_holo_dark = 2131230773;
  public static final int abc_list_pressed_holo_light = 2131230774;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
  public static final int abc_list_selector_background_transition_holo_light = 2131230776;
  public static final int abc_list_selector_disabled_holo_dark = 2131230777;
  public static final int abc_list_selector_disabled_holo_light = 2131230778;
  public static final int abc_list_selector_holo_dark = 2131230779;
  public static final int abc_list_selector_holo_light = 2131230780;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
  public static final int abc_popup_background_mtrl_mult = 2131230782;
  public static final int abc_ratingbar_indicator_material = 2131230783;
  public static final int abc_ratingbar_material = 2131230784;
  public static final int abc_ratingbar_small_material = 2131230785;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
  /**
   * Only frames 000 and 005 of this pressed transition are named here, and they sit on the
   * adjacent values 2131230787 and 2131230788.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
  public static final int abc_seekbar_thumb_material = 2131230791;
  public static final int abc_seekbar_tick_mark_material = 2131230792;
  public static final int abc_seekbar_track_material = 2131230793;
  public static final int abc_spinner_mtrl_am_alpha = 2131230794;
  public static final int abc_spinner_textfield_background_material = 2131230795;
  public static final int abc_switch_thumb_material = 2131230796;
  public static final int abc_switch_track_mtrl_alpha = 2131230797;
  public static final int abc_tab_indicator_material = 2131230798;
  public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
  public static final int abc_text_cursor_material = 2131230800;
  public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
  public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
  public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
  public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
  public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
  public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
  public static final int abc_textfield_default_mtrl_alpha = 2131230808;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
  public static final int abc_textfield_search_material = 2131230811;
  /**
   * After abc_vector_test at 2131230812 the next field, ic_audiotrack_dark, jumps to 2131230836, a
   * gap of 24, so stepping numerically from one id does not reach the next declared field.
   */
  public static final int abc_vector_test = 2131230812;
  /**
   * The dark and light audiotrack fields take adjacent values 2131230836 and 2131230837; since
   * dark sorts before light, in every dark and light pair in this class the dark field holds the
   * lower value.
   */
  public static final int ic_audiotrack_dark = 2131230836;
  public static final int ic_audiotrack_light = 2131230837;
  public static final int ic_checked_checkbox = 2131230839;
  public static final int ic_dialog_close_dark = 2131230841;
  public static final int ic_dialog_close_light = 2131230842;
  /**
   * The sixteen collapse frames take consecutive values, so frame n equals 2131230845 + n; for
   * example n = 15 gives 2131230860, which is ic_group_collapse_15. Nothing in this class enforces
   * this arithmetic, so code that picks a frame by index should still go through the named fields.
   */
  public static final int ic_group_collapse_00 = 2131230845;
  public static final int ic_group_collapse_01 = 2131230846;
  public static final int ic_group_collapse_02 = 2131230847;
  public static final int ic_group_collapse_03 = 2131230848;
  public static final int ic_group_collapse_04 = 2131230849;
  public static final int ic_group_collapse_05 = 2131230850;
  public static final int ic_group_collapse_06 = 2131230851;
  public static final int ic_group_collapse_07 = 2131230852;
  public static final int ic_group_collapse_08 = 2131230853;
  public static final int ic_group_collapse_09 = 2131230854;
  public static final int ic_group_collapse_10 = 2131230855;
  public static final int ic_group_collapse_11 = 2131230856;
  public static final int ic_group_collapse_12 = 2131230857;
  public static final int ic_group_collapse_13 = 2131230858;
  public static final int ic_group_collapse_14 = 2131230859;
  public static final int ic_group_collapse_15 = 2131230860;
  /**
   * The expand frames continue straight after the collapse frames: frame n equals 2131230861 + n,
   * so ic_group_expand_09 is 2131230870 and ic_group_expand_15 ends the run at 2131230876.
   */
  public static final int ic_group_expand_00 = 2131230861;
  public static final int ic_group_expand_01 = 2131230862;
  public static final int ic_group_expand_02 = 2131230863;
  public static final int ic_group_expand_03 = 2131230864;
  public static final int ic_group_expand_04 = 2131230865;
  public static final int ic_group_expand_05 = 2131230866;
  public static final int ic_group_expand_06 = 2131230867;
  public static final int ic_group_expand_07 = 2131230868;
  public static final int ic_group_expand_08 = 2131230869;
  public static final int ic_group_expand_09 = 2131230870;
  public static final int ic_group_expand_10 = 2131230871;
  public static final int ic_group_expand_11 = 2131230872;
  public static final int ic_group_expand_12 = 2131230873;
  public static final int ic_group_expand_13 = 2131230874;
  public static final int ic_group_expand_14 = 2131230875;
  public static final int ic_group_expand_15 = 2131230876;
  /**
   * Each media icon comes as a dark and light pair on adjacent values: pause 2131230880 and
   * 2131230881, play 2131230882 and 2131230883, stop 2131230884 and 2131230885.
   */
  public static final int ic_media_pause_dark = 2131230880;
  public static final int ic_media_pause_light = 2131230881;
  public static final int ic_media_play_dark = 2131230882;
  public static final int ic_media_play_light = 2131230883;
  public static final int ic_media_stop_dark = 2131230884;
  public static final int ic_media_stop_light = 2131230885;
  /**
   * The connected frames 00 to 30 interleave dark and light, so frame n dark is 2131230888 + 2n
   * and its light twin is one more; for n = 5 that gives 2131230898 and 2131230899, matching the
   * _05_ pair. The run covers 62 values and ends at 2131230949 with frame 30 light.
   */
  public static final int ic_mr_button_connected_00_dark = 2131230888;
  public static final int ic_mr_button_connected_00_light = 2131230889;
  public static final int ic_mr_button_connected_01_dark = 2131230890;
  public static final int ic_mr_button_connected_01_light = 2131230891;
  public static final int ic_mr_button_connected_02_dark = 2131230892;
  public static final int ic_mr_button_connected_02_light = 2131230893;
  public static final int ic_mr_button_connected_03_dark = 2131230894;
  public static final int ic_mr_button_connected_03_light = 2131230895;
  public static final int ic_mr_button_connected_04_dark = 2131230896;
  public static final int ic_mr_button_connected_04_light = 2131230897;
  public static final int ic_mr_button_connected_05_dark = 2131230898;
  public static final int ic_mr_button_connected_05_light = 2131230899;
  public static final int ic_mr_button_connected_06_dark = 2131230900;
  public static final int ic_mr_button_connected_06_light = 2131230901;
  public static final int ic_mr_button_connected_07_dark = 2131230902;
  public static final int ic_mr_button_connected_07_light = 2131230903;
  public static final int ic_mr_button_connected_08_dark = 2131230904;
  public static final int ic_mr_button_connected_08_light = 2131230905;
  public static final int ic_mr_button_connected_09_dark = 2131230906;
  public static final int ic_mr_button_connected_09_light = 2131230907;
  public static final int ic_mr_button_connected_10_dark = 2131230908;
  public static final int ic_mr_button_connected_10_light = 2131230909;
  public static final int ic_mr_button_connected_11_dark = 2131230910;
  public static final int ic_mr_button_connected_11_light = 2131230911;
  public static final int ic_mr_button_connected_12_dark = 2131230912;
  public static final int ic_mr_button_connected_12_light = 2131230913;
  public static final int ic_mr_button_connected_13_dark = 2131230914;
  public static final int ic_mr_button_connected_13_light = 2131230915;
  public static final int ic_mr_button_connected_14_dark = 2131230916;
  public static final int ic_mr_button_connected_14_light = 2131230917;
  public static final int ic_mr_button_connected_15_dark = 2131230918;
  public static final int ic_mr_button_connected_15_light = 2131230919;
  public static final int ic_mr_button_connected_16_dark = 2131230920;
  public static final int ic_mr_button_connected_16_light = 2131230921;
  public static final int ic_mr_button_connected_17_dark = 2131230922;
  public static final int ic_mr_button_connected_17_light = 2131230923;
  public static final int ic_mr_button_connected_18_dark = 2131230924;
  public static final int ic_mr_button_connected_18_light = 2131230925;
  public static final int ic_mr_button_connected_19_dark = 2131230926;
  public static final int ic_mr_button_connected_19_light = 2131230927;
  public static final int ic_mr_button_connected_20_dark = 2131230928;
  public static final int ic_mr_button_connected_20_light = 2131230929;
  public static final int ic_mr_button_connected_21_dark = 2131230930;
  public static final int ic_mr_button_connected_21_light = 2131230931;
  public static final int ic_mr_button_connected_22_dark = 2131230932;
  public static final int ic_mr_button_connected_22_light = 2131230933;
  public static final int ic_mr_button_connected_23_dark = 2131230934;
  public static final int ic_mr_button_connected_23_light = 2131230935;
  public static final int ic_mr_button_connected_24_dark = 2131230936;
  public static final int ic_mr_button_connected_24_light = 2131230937;
  public static final int ic_mr_button_connected_25_dark = 2131230938;
  public static final int ic_mr_button_connected_25_light = 2131230939;
  public static final int ic_mr_button_connected_26_dark = 2131230940;
  public static final int ic_mr_button_connected_26_light = 2131230941;
  public static final int ic_mr_button_connected_27_dark = 2131230942;
  public static final int ic_mr_button_connected_27_light = 2131230943;
  public static final int ic_mr_button_connected_28_dark = 2131230944;
  public static final int ic_mr_button_connected_28_light = 2131230945;
  public static final int ic_mr_button_connected_29_dark = 2131230946;
  public static final int ic_mr_button_connected_29_light = 2131230947;
  public static final int ic_mr_button_connected_30_dark = 2131230948;
  public static final int ic_mr_button_connected_30_light = 2131230949;
  /**
   * The connecting frames repeat the same interleaving directly after the connected ones: frame n
   * dark is 2131230950 + 2n and light is one more, so frame 30 gives 2131231010 and 2131231011.
   */
  public static final int ic_mr_button_connecting_00_dark = 2131230950;
  public static final int ic_mr_button_connecting_00_light = 2131230951;
  public static final int ic_mr_button_connecting_01_dark = 2131230952;
  public static final int ic_mr_button_connecting_01_light = 2131230953;
  public static final int ic_mr_button_connecting_02_dark = 2131230954;
  public static final int ic_mr_button_connecting_02_light = 2131230955;
  public static final int ic_mr_button_connecting_03_dark = 2131230956;
  public static final int ic_mr_button_connecting_03_light = 2131230957;
  public static final int ic_mr_button_connecting_04_dark = 2131230958;
  public static final int ic_mr_button_connecting_04_light = 2131230959;
  public static final int ic_mr_button_connecting_05_dark = 2131230960;
  public static final int ic_mr_button_connecting_05_light = 2131230961;
  public static final int ic_mr_button_connecting_06_dark = 2131230962;
  public static final int ic_mr_button_connecting_06_light = 2131230963;
  public static final int ic_mr_button_connecting_07_dark = 2131230964;
  public static final int ic_mr_button_connecting_07_light = 2131230965;
  public static final int ic_mr_button_connecting_08_dark = 2131230966;
  public static final int ic_mr_button_connecting_08_light = 2131230967;
  public static final int ic_mr_button_connecting_09_dark = 2131230968;
  public static final int ic_mr_button_connecting_09_light = 2131230969;
  public static final int ic_mr_button_connecting_10_dark = 2131230970;
  public static final int ic_mr_button_connecting_10_light = 2131230971;
  public static final int ic_mr_button_connecting_11_dark = 2131230972;
  public static final int ic_mr_button_connecting_11_light = 2131230973;
  public static final int ic_mr_button_connecting_12_dark = 2131230974;
  public static final int ic_mr_button_connecting_12_light = 2131230975;
  public static final int ic_mr_button_connecting_13_dark = 2131230976;
  public static final int ic_mr_button_connecting_13_light = 2131230977;
  public static final int ic_mr_button_connecting_14_dark = 2131230978;
  public static final int ic_mr_button_connecting_14_light = 2131230979;
  public static final int ic_mr_button_connecting_15_dark = 2131230980;
  public static final int ic_mr_button_connecting_15_light = 2131230981;
  public static final int ic_mr_button_connecting_16_dark = 2131230982;
  public static final int ic_mr_button_connecting_16_light = 2131230983;
  public static final int ic_mr_button_connecting_17_dark = 2131230984;
  public static final int ic_mr_button_connecting_17_light = 2131230985;
  public static final int ic_mr_button_connecting_18_dark = 2131230986;
  public static final int ic_mr_button_connecting_18_light = 2131230987;
  public static final int ic_mr_button_connecting_19_dark = 2131230988;
  public static final int ic_mr_button_connecting_19_light = 2131230989;
  public static final int ic_mr_button_connecting_20_dark = 2131230990;
  public static final int ic_mr_button_connecting_20_light = 2131230991;
  public static final int ic_mr_button_connecting_21_dark = 2131230992;
  public static final int ic_mr_button_connecting_21_light = 2131230993;
  public static final int ic_mr_button_connecting_22_dark = 2131230994;
  public static final int ic_mr_button_connecting_22_light = 2131230995;
  public static final int ic_mr_button_connecting_23_dark = 2131230996;
  public static final int ic_mr_button_connecting_23_light = 2131230997;
  public static final int ic_mr_button_connecting_24_dark = 2131230998;
  public static final int ic_mr_button_connecting_24_light = 2131230999;
  public static final int ic_mr_button_connecting_25_dark = 2131231000;
  public static final int ic_mr_button_connecting_25_light = 2131231001;
  public static final int ic_mr_button_connecting_26_dark = 2131231002;
  public static final int ic_mr_button_connecting_26_light = 2131231003;
  public static final int ic_mr_button_connecting_27_dark = 2131231004;
  public static final int ic_mr_button_connecting_27_light = 2131231005;
  public static final int ic_mr_button_connecting_28_dark = 2131231006;
  public static final int ic_mr_button_connecting_28_light = 2131231007;
  public static final int ic_mr_button_connecting_29_dark = 2131231008;
  public static final int ic_mr_button_connecting_29_light = 2131231009;
  public static final int ic_mr_button_connecting_30_dark = 2131231010;
  public static final int ic_mr_button_connecting_30_light = 2131231011;
  /**
   * The disabled, disconnected and grey fields continue without gaps from 2131231012 to
   * 2131231016, right after the last connecting frame.
   */
  public static final int ic_mr_button_disabled_dark = 2131231012;
  public static final int ic_mr_button_disabled_light = 2131231013;
  public static final int ic_mr_button_disconnected_dark = 2131231014;
  public static final int ic_mr_button_disconnected_light = 2131231015;
  public static final int ic_mr_button_grey = 2131231016;
  /**
   * ic_unchecked_checkbox sits at 2131231021, far from ic_checked_checkbox at 2131230839, because
   * placement follows name order rather than meaning; the two checkbox states cannot be paired by
   * value.
   */
  public static final int ic_unchecked_checkbox = 2131231021;
  public static final int ic_vol_mute = 2131231022;
  /**
   * Within the volume fields the values follow name order, so speaker_dark at 2131231023 and
   * speaker_light at 2131231026 are separated by the two speaker_group fields; a dark field and
   * its light counterpart are not always adjacent.
   */
  public static final int ic_vol_type_speaker_dark = 2131231023;
  public static final int ic_vol_type_speaker_group_dark = 2131231024;
  public static final int ic_vol_type_speaker_group_light = 2131231025;
  public static final int ic_vol_type_speaker_light = 2131231026;
  public static final int ic_vol_type_tv_dark = 2131231027;
  public static final int ic_vol_type_tv_light = 2131231028;
  public static final int ic_vol_unmute = 2131231029;
  /**
   * The eight mr_button fields occupy 2131231181 to 2131231188 in name order, which interleaves
   * the plain and static variants: mr_button_dark is 2131231185, mr_button_dark_static 2131231186,
   * mr_button_light 2131231187.
   */
  public static final int mr_button_connected_dark = 2131231181;
  public static final int mr_button_connected_light = 2131231182;
  public static final int mr_button_connecting_dark = 2131231183;
  public static final int mr_button_connecting_light = 2131231184;
  public static final int mr_button_dark = 2131231185;
  public static final int mr_button_dark_static = 2131231186;
  public static final int mr_button_light = 2131231187;
  public static final int mr_button_light_static = 2131231188;
  /**
   * This field has no initializer, making it a blank final that the static block assigns
   * 2131231189. Because it is not a constant expression, other classes read it at run time instead
   * of inlining it, and it cannot serve as a switch case label or an annotation value.
   */
  public static final int mr_cast_checkbox;
  public static final int mr_cast_group_seekbar_track = 2131231190;
  /**
   * Another blank final, assigned 2131231191 in the static block; that value slots between
   * mr_cast_group_seekbar_track at 2131231190 and mr_cast_route_seekbar_track at 2131231192,
   * keeping the ascending order.
   */
  public static final int mr_cast_mute_button;
  public static final int mr_cast_route_seekbar_track = 2131231192;
  public static final int mr_cast_stop = 2131231193;
  public static final int mr_cast_thumb = 2131231194;
  public static final int mr_dialog_close_dark = 2131231195;
  public static final int mr_dialog_close_light = 2131231196;
  public static final int mr_dialog_material_background_dark = 2131231197;
  public static final int mr_dialog_material_background_light = 2131231198;
  /**
   * mr_group_collapse and mr_group_expand are both blank finals, given 2131231199 and 2131231200
   * in the static block, directly after mr_dialog_material_background_light at 2131231198.
   */
  public static final int mr_group_collapse;
  public static final int mr_group_expand;
  public static final int mr_media_pause_dark = 2131231201;
  public static final int mr_media_pause_light = 2131231202;
  public static final int mr_media_play_dark = 2131231203;
  public static final int mr_media_play_light = 2131231204;
  public static final int mr_media_stop_dark = 2131231205;
  public static final int mr_media_stop_light = 2131231206;
  public static final int mr_vol_type_audiotrack_dark = 2131231207;
  public static final int mr_vol_type_audiotrack_light = 2131231208;
  /**
   * The notification fields fill 2131231219 to 2131231230 contiguously and in name order, which is
   * why notification_bg_low_normal lies between notification_bg_low and notification_bg_normal.
   */
  public static final int notification_action_background = 2131231219;
  public static final int notification_bg = 2131231220;
  public static final int notification_bg_low = 2131231221;
  public static final int notification_bg_low_normal = 2131231222;
  public static final int notification_bg_low_pressed = 2131231223;
  public static final int notification_bg_normal = 2131231224;
  public static final int notification_bg_normal_pressed = 2131231225;
  public static final int notification_icon_background = 2131231226;
  public static final int notification_template_icon_bg = 2131231227;
  public static final int notification_template_icon_low_bg = 2131231228;
  public static final int notification_tile_bg = 2131231229;
  public static final int notify_panel_notification_icon_bg = 2131231230;
  /**
   * The two tooltip frames close the class at 2131231242 and 2131231243, the highest values
   * declared here.
   */
  public static final int tooltip_frame_dark = 2131231242;
  public static final int tooltip_frame_light = 2131231243;

  static {
    // Java requires each blank static final to be assigned exactly once by the end of static
    // initialization; dropping any of these four lines, or assigning one of them a second time, is
    // a compile error. The assignments run once, when the class is initialized.
    mr_cast_checkbox = 2131231189;
    mr_cast_mute_button = 2131231191;
    // These two consecutive values keep the group fields in order between the dialog background at
    // 2131231198 and mr_media_pause_dark at 2131231201.
    mr_group_collapse = 2131231199;
    mr_group_expand = 2131231200;
  }
}
