/*
 * Holds a flat table of named int constants that other code reads by field name. Every field is
 * public static final, so the class keeps no mutable state and needs no instance. All fields
 * except default_background are compile-time constants. default_background gets its value in the
 * static initializer at the end, which changes how it can be used. Read in declaration order, with
 * default_background counted at its declared place, the values rise strictly, so no two fields
 * share a value.
 */
package com.android.library.patternlockview;

/**
 * Declared final so it can't be subclassed. It declares no constructor, so Java supplies a public
 * no-argument one, but an instance would carry nothing because every member is static.
 */
public final class ColorResources {
  /**
   * Each literal-initialized field here is a constant variable. Its value is copied into every
   * class compiled against it, so after editing a number here, each referencing class must be
   * recompiled or it keeps the old number. Reading such a field also doesn't trigger
   * initialization of this class.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f060000;

  public static final int abc_background_cache_hint_selector_material_light = 0x7f060001;

  public static final int abc_btn_colored_borderless_text_material = 0x7f060002;

  public static final int abc_btn_colored_text_material = 0x7f060003;

  public static final int abc_color_highlight_material = 0x7f060004;

  public static final int abc_hint_foreground_material_dark = 0x7f060005;

  public static final int abc_hint_foreground_material_light = 0x7f060006;

  public static final int abc_input_method_navigation_guard = 0x7f060007;

  public static final int abc_primary_text_disable_only_material_dark = 0x7f060008;

  public static final int abc_primary_text_disable_only_material_light = 0x7f060009;

  public static final int abc_primary_text_material_dark = 0x7f06000a;

  public static final int abc_primary_text_material_light = 0x7f06000b;

  public static final int abc_search_url_text = 0x7f06000c;

  public static final int abc_search_url_text_normal = 0x7f06000d;

  public static final int abc_search_url_text_pressed = 0x7f06000e;

  public static final int abc_search_url_text_selected = 0x7f06000f;

  public static final int abc_secondary_text_material_dark = 0x7f060010;

  public static final int abc_secondary_text_material_light = 0x7f060011;

  public static final int abc_tint_btn_checkable = 0x7f060012;

  public static final int abc_tint_default = 0x7f060013;

  public static final int abc_tint_edittext = 0x7f060014;

  public static final int abc_tint_seek_thumb = 0x7f060015;

  public static final int abc_tint_spinner = 0x7f060016;

  public static final int abc_tint_switch_track = 0x7f060017;

  /**
   * The values are not contiguous. abc_tint_switch_track stops at 0x7f060017 and this field starts
   * at 0x7f060025, so the thirteen values 0x7f060018 through 0x7f060024 have no field in this
   * class.
   */
  public static final int accent_material_dark = 0x7f060025;

  public static final int accent_material_light = 0x7f060026;

  /**
   * Two more values, 0x7f060027 and 0x7f060028, are skipped between accent_material_light and this
   * field.
   */
  public static final int background_floating_material_dark = 0x7f060029;

  public static final int background_floating_material_light = 0x7f06002a;

  public static final int background_material_dark = 0x7f06002b;

  public static final int background_material_light = 0x7f06002c;

  /**
   * The single value 0x7f06002d is absent before this field, so the run breaks again after
   * background_material_light.
   */
  public static final int bright_foreground_disabled_material_dark = 0x7f06002e;

  public static final int bright_foreground_disabled_material_light = 0x7f06002f;

  public static final int bright_foreground_inverse_material_dark = 0x7f060030;

  public static final int bright_foreground_inverse_material_light = 0x7f060031;

  public static final int bright_foreground_material_dark = 0x7f060032;

  public static final int bright_foreground_material_light = 0x7f060033;

  /**
   * Four values are missing here: the table jumps from 0x7f060033 on
   * bright_foreground_material_light to 0x7f060038, leaving 0x34 through 0x37 in the low byte
   * unused in this class.
   */
  public static final int button_material_dark = 0x7f060038;

  public static final int button_material_light = 0x7f060039;

  public static final int cardview_dark_background = 0x7f06003b;

  public static final int cardview_light_background = 0x7f06003c;

  public static final int cardview_shadow_end_color = 0x7f06003d;

  public static final int cardview_shadow_start_color = 0x7f06003e;

  /**
   * This is the last field below default_background in value order. default_background's
   * 0x7f06004e sits above this field's 0x7f06003f and below 0x7f060051 on the next literal field.
   */
  public static final int checkbox_themeable_attribute_color = 0x7f06003f;

  /**
   * This is a blank final: it is declared without a value and assigned exactly once in the static
   * block, which the compiler checks through definite assignment. It is not a constant variable,
   * so it can't be a switch case label or an annotation element value. Other classes read it at
   * run time instead of inlining it, and their first read triggers this class's static
   * initialization.
   */
  public static final int default_background;

  /**
   * From here through dim_foreground_material_light at 0x7f06007a and the error_ and foreground_
   * fields up to 0x7f06007e, the values run without a gap. Adding a field inside this stretch
   * would collide with an existing number.
   */
  public static final int design_bottom_navigation_shadow_color = 0x7f060051;

  public static final int design_box_stroke_color = 0x7f060052;

  public static final int design_dark_default_color_background = 0x7f060053;

  public static final int design_dark_default_color_error = 0x7f060054;

  public static final int design_dark_default_color_on_background = 0x7f060055;

  public static final int design_dark_default_color_on_error = 0x7f060056;

  public static final int design_dark_default_color_on_primary = 0x7f060057;

  public static final int design_dark_default_color_on_secondary = 0x7f060058;

  public static final int design_dark_default_color_on_surface = 0x7f060059;

  public static final int design_dark_default_color_primary = 0x7f06005a;

  public static final int design_dark_default_color_primary_dark = 0x7f06005b;

  public static final int design_dark_default_color_primary_variant = 0x7f06005c;

  public static final int design_dark_default_color_secondary = 0x7f06005d;

  public static final int design_dark_default_color_secondary_variant = 0x7f06005e;

  public static final int design_dark_default_color_surface = 0x7f06005f;

  public static final int design_default_color_background = 0x7f060060;

  public static final int design_default_color_error = 0x7f060061;

  public static final int design_default_color_on_background = 0x7f060062;

  public static final int design_default_color_on_error = 0x7f060063;

  public static final int design_default_color_on_primary = 0x7f060064;

  public static final int design_default_color_on_secondary = 0x7f060065;

  public static final int design_default_color_on_surface = 0x7f060066;

  public static final int design_default_color_primary = 0x7f060067;

  public static final int design_default_color_primary_dark = 0x7f060068;

  public static final int design_default_color_primary_variant = 0x7f060069;

  public static final int design_default_color_secondary = 0x7f06006a;

  public static final int design_default_color_secondary_variant = 0x7f06006b;

  public static final int design_default_color_surface = 0x7f06006c;

  /**
   * design_error continues the same gap-free run. For example, design_default_color_surface is
   * 0x7f06006c and this field is the next value, 0x7f06006d.
   */
  public static final int design_error = 0x7f06006d;

  public static final int design_fab_shadow_end_color = 0x7f06006e;

  public static final int design_fab_shadow_mid_color = 0x7f06006f;

  public static final int design_fab_shadow_start_color = 0x7f060070;

  public static final int design_fab_stroke_end_inner_color = 0x7f060071;

  public static final int design_fab_stroke_end_outer_color = 0x7f060072;

  public static final int design_fab_stroke_top_inner_color = 0x7f060073;

  public static final int design_fab_stroke_top_outer_color = 0x7f060074;

  public static final int design_icon_tint = 0x7f060075;

  public static final int design_snackbar_background_color = 0x7f060076;

  public static final int dim_foreground_disabled_material_dark = 0x7f060077;

  public static final int dim_foreground_disabled_material_light = 0x7f060078;

  public static final int dim_foreground_material_dark = 0x7f060079;

  public static final int dim_foreground_material_light = 0x7f06007a;

  public static final int error_color_material_dark = 0x7f06007b;

  public static final int error_color_material_light = 0x7f06007c;

  public static final int foreground_material_dark = 0x7f06007d;

  public static final int foreground_material_light = 0x7f06007e;

  /**
   * Three values, 0x7f06007f through 0x7f060081, are skipped between foreground_material_light and
   * this field.
   */
  public static final int highlighted_text_material_dark = 0x7f060082;

  public static final int highlighted_text_material_light = 0x7f060083;

  /**
   * A second gap-free stretch starts at 0x7f060082 and runs through all the material_, mtrl_ and
   * notification_ fields to 0x7f0600d3.
   */
  public static final int material_blue_grey_800 = 0x7f060084;

  public static final int material_blue_grey_900 = 0x7f060085;

  public static final int material_blue_grey_950 = 0x7f060086;

  public static final int material_deep_teal_200 = 0x7f060087;

  public static final int material_deep_teal_500 = 0x7f060088;

  public static final int material_grey_100 = 0x7f060089;

  public static final int material_grey_300 = 0x7f06008a;

  public static final int material_grey_50 = 0x7f06008b;

  public static final int material_grey_600 = 0x7f06008c;

  public static final int material_grey_800 = 0x7f06008d;

  public static final int material_grey_850 = 0x7f06008e;

  public static final int material_grey_900 = 0x7f06008f;

  public static final int material_on_background_disabled = 0x7f060090;

  public static final int material_on_background_emphasis_high_type = 0x7f060091;

  public static final int material_on_background_emphasis_medium = 0x7f060092;

  public static final int material_on_primary_disabled = 0x7f060093;

  public static final int material_on_primary_emphasis_high_type = 0x7f060094;

  public static final int material_on_primary_emphasis_medium = 0x7f060095;

  public static final int material_on_surface_disabled = 0x7f060096;

  public static final int material_on_surface_emphasis_high_type = 0x7f060097;

  public static final int material_on_surface_emphasis_medium = 0x7f060098;

  public static final int material_slider_active_tick_marks_color = 0x7f060099;

  public static final int material_slider_active_track_color = 0x7f06009a;

  public static final int material_slider_halo_color = 0x7f06009b;

  public static final int material_slider_inactive_tick_marks_color = 0x7f06009c;

  public static final int material_slider_inactive_track_color = 0x7f06009d;

  public static final int material_slider_thumb_color = 0x7f06009e;

  /**
   * The mtrl_ fields follow on directly from material_slider_thumb_color at 0x7f06009e with no
   * hole, ending at 0x7f0600d1 for mtrl_textinput_hovered_box_stroke_color.
   */
  public static final int mtrl_bottom_nav_colored_item_tint = 0x7f06009f;

  public static final int mtrl_bottom_nav_colored_ripple_color = 0x7f0600a0;

  public static final int mtrl_bottom_nav_item_tint = 0x7f0600a1;

  public static final int mtrl_bottom_nav_ripple_color = 0x7f0600a2;

  public static final int mtrl_btn_bg_color_selector = 0x7f0600a3;

  public static final int mtrl_btn_ripple_color = 0x7f0600a4;

  public static final int mtrl_btn_stroke_color_selector = 0x7f0600a5;

  public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f0600a6;

  public static final int mtrl_btn_text_btn_ripple_color = 0x7f0600a7;

  public static final int mtrl_btn_text_color_disabled = 0x7f0600a8;

  public static final int mtrl_btn_text_color_selector = 0x7f0600a9;

  public static final int mtrl_btn_transparent_bg_color = 0x7f0600aa;

  public static final int mtrl_calendar_item_stroke_color = 0x7f0600ab;

  public static final int mtrl_calendar_selected_range = 0x7f0600ac;

  public static final int mtrl_card_view_foreground = 0x7f0600ad;

  public static final int mtrl_card_view_ripple = 0x7f0600ae;

  public static final int mtrl_chip_background_color = 0x7f0600af;

  public static final int mtrl_chip_close_icon_tint = 0x7f0600b0;

  public static final int mtrl_chip_ripple_color = 0x7f0600b1;

  public static final int mtrl_chip_surface_color = 0x7f0600b2;

  public static final int mtrl_chip_text_color = 0x7f0600b3;

  public static final int mtrl_choice_chip_background_color = 0x7f0600b4;

  public static final int mtrl_choice_chip_ripple_color = 0x7f0600b5;

  public static final int mtrl_choice_chip_text_color = 0x7f0600b6;

  public static final int mtrl_error = 0x7f0600b7;

  public static final int mtrl_fab_bg_color_selector = 0x7f0600b8;

  public static final int mtrl_fab_icon_text_color_selector = 0x7f0600b9;

  public static final int mtrl_fab_ripple_color = 0x7f0600ba;

  public static final int mtrl_filled_background_color = 0x7f0600bb;

  public static final int mtrl_filled_icon_tint = 0x7f0600bc;

  public static final int mtrl_filled_stroke_color = 0x7f0600bd;

  public static final int mtrl_indicator_text_color = 0x7f0600be;

  public static final int mtrl_navigation_item_background_color = 0x7f0600bf;

  public static final int mtrl_navigation_item_icon_tint = 0x7f0600c0;

  public static final int mtrl_navigation_item_text_color = 0x7f0600c1;

  public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f0600c2;

  public static final int mtrl_outlined_icon_tint = 0x7f0600c3;

  public static final int mtrl_outlined_stroke_color = 0x7f0600c4;

  public static final int mtrl_popupmenu_overlay_color = 0x7f0600c5;

  public static final int mtrl_scrim_color = 0x7f0600c6;

  public static final int mtrl_tabs_colored_ripple_color = 0x7f0600c7;

  public static final int mtrl_tabs_icon_color_selector = 0x7f0600c8;

  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f0600c9;

  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f0600ca;

  public static final int mtrl_tabs_ripple_color = 0x7f0600cb;

  public static final int mtrl_text_btn_text_color_selector = 0x7f0600cc;

  public static final int mtrl_textinput_default_box_stroke_color = 0x7f0600cd;

  public static final int mtrl_textinput_disabled_color = 0x7f0600ce;

  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0600cf;

  public static final int mtrl_textinput_focused_box_stroke_color = 0x7f0600d0;

  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0600d1;

  public static final int notification_action_color_filter = 0x7f0600d2;

  public static final int notification_icon_bg_color = 0x7f0600d3;

  /**
   * One value, 0x7f0600d4, is skipped between notification_icon_bg_color at 0x7f0600d3 and this
   * field. From here to the end, the values run contiguously up to 0x7f0600ec.
   */
  public static final int primary_dark_material_dark = 0x7f0600d5;

  public static final int primary_dark_material_light = 0x7f0600d6;

  public static final int primary_material_dark = 0x7f0600d7;

  public static final int primary_material_light = 0x7f0600d8;

  public static final int primary_text_default_material_dark = 0x7f0600d9;

  public static final int primary_text_default_material_light = 0x7f0600da;

  public static final int primary_text_disabled_material_dark = 0x7f0600db;

  public static final int primary_text_disabled_material_light = 0x7f0600dc;

  public static final int ripple_material_dark = 0x7f0600dd;

  public static final int ripple_material_light = 0x7f0600de;

  public static final int secondary_text_default_material_dark = 0x7f0600df;

  public static final int secondary_text_default_material_light = 0x7f0600e0;

  public static final int secondary_text_disabled_material_dark = 0x7f0600e1;

  public static final int secondary_text_disabled_material_light = 0x7f0600e2;

  public static final int switch_thumb_disabled_material_dark = 0x7f0600e3;

  public static final int switch_thumb_disabled_material_light = 0x7f0600e4;

  public static final int switch_thumb_material_dark = 0x7f0600e5;

  public static final int switch_thumb_material_light = 0x7f0600e6;

  public static final int switch_thumb_normal_material_dark = 0x7f0600e7;

  public static final int switch_thumb_normal_material_light = 0x7f0600e8;

  /**
   * The test_ prefix changes nothing in this class. These are ordinary public constants that fit
   * the same rising sequence as every other field.
   */
  public static final int test_mtrl_calendar_day = 0x7f0600e9;

  public static final int test_mtrl_calendar_day_selected = 0x7f0600ea;

  public static final int tooltip_background_dark = 0x7f0600eb;

  /**
   * This is the largest value in the table, because every earlier field, including
   * default_background's 0x7f06004e, is lower.
   */
  public static final int tooltip_background_light = 0x7f0600ec;

  static {
    // This is the only assignment of default_background, run once during class initialization. A
    // read from another class first triggers this block and then sees 0x7f06004e. Removing the
    // line breaks compilation, because a blank static final must be definitely assigned.
    default_background = 0x7f06004e;
  }
}
