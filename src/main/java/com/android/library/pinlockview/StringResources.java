/*
 * Integer constants keyed by name, in two groups: eight blank finals filled by the static
 * initializer, and the rest set inline. The inline values are compile-time constants that javac
 * copies into each class that reads them, so changing one means recompiling those classes. The
 * blank finals are read from this class at run time, so they cannot be used as switch case labels.
 * Sorted by name, both groups together form one strictly rising sequence of values, so no two
 * fields share a value.
 */
package com.android.library.pinlockview;

public final class StringResources {
	/**
	 * Blank final with no initializer here; the static block below gives it its value, and the
	 * class compiles only if each such field is assigned exactly once there.
	 */
	public static final int biometric_not_recognized;
	public static final int btn_backspace;
	public static final int btn_check;
	public static final int lockpassword_confirm_pins_dont_match;
	public static final int lockpassword_confirm_your_pin_header;
	public static final int lockpassword_invalid_pin;
	public static final int restr_pin_enter_pin;
	public static final int restr_pin_error_too_short;
	/**
	 * Inline constant; the abc_ names climb by one per name, from this value, ending in ...544, to
	 * abc_toolbar_collapse_description, ending in ...570.
	 */
	public static final int abc_action_bar_home_description = 2131820544;
	public static final int abc_action_bar_up_description = 2131820545;
	public static final int abc_action_menu_overflow_description = 2131820546;
	public static final int abc_action_mode_done = 2131820547;
	public static final int abc_activity_chooser_view_see_all = 2131820548;
	public static final int abc_activitychooserview_choose_application = 2131820549;
	public static final int abc_capital_off = 2131820550;
	public static final int abc_capital_on = 2131820551;
	public static final int abc_menu_alt_shortcut_label = 2131820552;
	public static final int abc_menu_ctrl_shortcut_label = 2131820553;
	public static final int abc_menu_delete_shortcut_label = 2131820554;
	public static final int abc_menu_enter_shortcut_label = 2131820555;
	public static final int abc_menu_function_shortcut_label = 2131820556;
	public static final int abc_menu_meta_shortcut_label = 2131820557;
	public static final int abc_menu_shift_shortcut_label = 2131820558;
	public static final int abc_menu_space_shortcut_label = 2131820559;
	public static final int abc_menu_sym_shortcut_label = 2131820560;
	public static final int abc_prepend_shortcut_label = 2131820561;
	public static final int abc_search_hint = 2131820562;
	public static final int abc_searchview_description_clear = 2131820563;
	public static final int abc_searchview_description_query = 2131820564;
	public static final int abc_searchview_description_search = 2131820565;
	public static final int abc_searchview_description_submit = 2131820566;
	public static final int abc_searchview_description_voice = 2131820567;
	public static final int abc_shareactionprovider_share_with = 2131820568;
	public static final int abc_shareactionprovider_share_with_application = 2131820569;
	public static final int abc_toolbar_collapse_description = 2131820570;
	public static final int copy = 2131820622;
	public static final int expand_button_title = 2131820635;
	public static final int not_set = 2131820729;
	public static final int preference_copied = 2131820769;
	public static final int search_menu_title = 2131820788;
	public static final int status_bar_notification_info_overflow = 2131820792;
	public static final int summary_collapsed_preference_list = 2131820795;
	public static final int v7_preference_off = 2131820805;
	public static final int v7_preference_on = 2131820806;

	static {
		// Assignment order differs from declaration order, which does no harm because no
		// assignment reads another field; by value, biometric_not_recognized (...590) still sorts
		// before the lockpassword values (...671 to ...673).
		lockpassword_confirm_pins_dont_match = 2131820671;
		lockpassword_confirm_your_pin_header = 2131820672;
		lockpassword_invalid_pin = 2131820673;
		restr_pin_enter_pin = 2131820779;
		restr_pin_error_too_short = 2131820780;
		biometric_not_recognized = 2131820590;
		btn_backspace = 2131820592;
		btn_check = 2131820593;
	}
}
