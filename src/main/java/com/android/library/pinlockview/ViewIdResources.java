/*
 * Integer constants keyed by name, in two groups: twenty-two blank finals, btn_0 through
 * unselected, which the static initializer assigns when the class first initializes, and the rest,
 * set by inline initializers. The inline values are compile-time constants copied into readers
 * when those are compiled. The blank finals are read from this class at run time and cannot serve
 * as switch case labels. Sorted by name in ASCII order, the two groups interleave into one
 * strictly rising sequence, so no two fields share a value.
 */
package com.android.library.pinlockview;

/**
 * btn_backspace and btn_check share their names with fields of StringResources but hold different
 * values, so code that static-imports both classes on demand must qualify those names.
 */
public final class ViewIdResources {
	/**
	 * Blank final: it has no constant value at compile time and gets its value only from the
	 * static block below.
	 */
	public static final int btn_0;
	public static final int btn_1;
	public static final int btn_2;
	public static final int btn_3;
	public static final int btn_4;
	public static final int btn_5;
	public static final int btn_6;
	public static final int btn_7;
	public static final int btn_8;
	public static final int btn_9;
	/**
	 * Follows btn_9 by one, ending in ...363, so the key block runs on without a gap after the
	 * digits.
	 */
	public static final int btn_backspace;
	public static final int btn_check;
	public static final int btn_settings;
	/**
	 * Blank final; its value falls between the inline chronometer (...379) and content (...387),
	 * matching its place in name order.
	 */
	public static final int click_effect;
	public static final int indicator;
	public static final int iv_fingerprint;
	public static final int iv_icon;
	public static final int pin_lock;
	public static final int selected;
	public static final int title;
	public static final int tv_number;
	public static final int unselected;
	/**
	 * Inline constant; it is the smallest value in the class, ending in ...267.
	 */
	public static final int accessibility_action_clickable_span = 2131296267;
	public static final int accessibility_custom_action_0 = 2131296268;
	public static final int accessibility_custom_action_1 = 2131296269;
	/**
	 * Values follow string order, not numeric suffix order: action_0 is ...268, action_1 is ...269
	 * and action_10 is ...270, so action_0 + n gives action_n only for n of 0 or 1.
	 */
	public static final int accessibility_custom_action_10 = 2131296270;
	public static final int accessibility_custom_action_11 = 2131296271;
	public static final int accessibility_custom_action_12 = 2131296272;
	public static final int accessibility_custom_action_13 = 2131296273;
	public static final int accessibility_custom_action_14 = 2131296274;
	public static final int accessibility_custom_action_15 = 2131296275;
	public static final int accessibility_custom_action_16 = 2131296276;
	public static final int accessibility_custom_action_17 = 2131296277;
	public static final int accessibility_custom_action_18 = 2131296278;
	public static final int accessibility_custom_action_19 = 2131296279;
	public static final int accessibility_custom_action_2 = 2131296280;
	public static final int accessibility_custom_action_20 = 2131296281;
	public static final int accessibility_custom_action_21 = 2131296282;
	public static final int accessibility_custom_action_22 = 2131296283;
	public static final int accessibility_custom_action_23 = 2131296284;
	public static final int accessibility_custom_action_24 = 2131296285;
	public static final int accessibility_custom_action_25 = 2131296286;
	public static final int accessibility_custom_action_26 = 2131296287;
	public static final int accessibility_custom_action_27 = 2131296288;
	public static final int accessibility_custom_action_28 = 2131296289;
	public static final int accessibility_custom_action_29 = 2131296290;
	public static final int accessibility_custom_action_3 = 2131296291;
	public static final int accessibility_custom_action_30 = 2131296292;
	public static final int accessibility_custom_action_31 = 2131296293;
	public static final int accessibility_custom_action_4 = 2131296294;
	public static final int accessibility_custom_action_5 = 2131296295;
	public static final int accessibility_custom_action_6 = 2131296296;
	public static final int accessibility_custom_action_7 = 2131296297;
	public static final int accessibility_custom_action_8 = 2131296298;
	public static final int accessibility_custom_action_9 = 2131296299;
	/**
	 * action_bar ends in ...301, two past action_9 at ...299; values rise with the names but can
	 * skip, so adjacent names need not differ by one.
	 */
	public static final int action_bar = 2131296301;
	public static final int action_bar_activity_content = 2131296302;
	public static final int action_bar_container = 2131296303;
	public static final int action_bar_root = 2131296304;
	public static final int action_bar_spinner = 2131296305;
	public static final int action_bar_subtitle = 2131296306;
	public static final int action_bar_title = 2131296307;
	public static final int action_container = 2131296308;
	public static final int action_context_bar = 2131296309;
	public static final int action_divider = 2131296310;
	public static final int action_image = 2131296311;
	public static final int action_menu_divider = 2131296312;
	public static final int action_menu_presenter = 2131296313;
	public static final int action_mode_bar = 2131296314;
	public static final int action_mode_bar_stub = 2131296315;
	public static final int action_mode_close_button = 2131296316;
	public static final int action_text = 2131296320;
	public static final int actions = 2131296321;
	public static final int activity_chooser_view_content = 2131296322;
	public static final int add = 2131296334;
	public static final int alertTitle = 2131296338;
	public static final int async = 2131296342;
	public static final int blocking = 2131296346;
	public static final int bottom = 2131296347;
	public static final int buttonPanel = 2131296366;
	public static final int checkbox = 2131296372;
	public static final int checked = 2131296373;
	public static final int chronometer = 2131296379;
	public static final int content = 2131296387;
	public static final int contentPanel = 2131296388;
	public static final int custom = 2131296391;
	public static final int customPanel = 2131296392;
	public static final int decor_content_parent = 2131296396;
	public static final int default_activity_button = 2131296397;
	public static final int dialog_button = 2131296404;
	public static final int edit_query = 2131296421;
	public static final int end = 2131296422;
	public static final int expand_activities_button = 2131296426;
	public static final int expanded_menu = 2131296427;
	public static final int forever = 2131296436;
	public static final int fragment_container_view_tag = 2131296437;
	public static final int gone = 2131296441;
	public static final int group_divider = 2131296442;
	public static final int home = 2131296447;
	public static final int icon = 2131296449;
	public static final int icon_frame = 2131296450;
	public static final int icon_group = 2131296451;
	public static final int image = 2131296454;
	public static final int info = 2131296456;
	public static final int invisible = 2131296458;
	public static final int italic = 2131296459;
	public static final int item_touch_helper_previous_elevation = 2131296460;
	public static final int left = 2131296466;
	public static final int line1 = 2131296469;
	public static final int line3 = 2131296470;
	public static final int listMode = 2131296471;
	public static final int list_item = 2131296472;
	public static final int message = 2131296477;
	public static final int multiply = 2131296507;
	public static final int none = 2131296512;
	public static final int normal = 2131296513;
	public static final int notification_background = 2131296514;
	public static final int notification_main_column = 2131296515;
	public static final int notification_main_column_container = 2131296516;
	public static final int off = 2131296525;
	public static final int on = 2131296526;
	public static final int packed = 2131296528;
	public static final int parent = 2131296530;
	public static final int parentPanel = 2131296531;
	public static final int percent = 2131296536;
	public static final int progress_circular = 2131296539;
	public static final int progress_horizontal = 2131296540;
	public static final int radio = 2131296541;
	public static final int recycler_view = 2131296542;
	public static final int right = 2131296543;
	public static final int right_icon = 2131296544;
	public static final int right_side = 2131296545;
	/**
	 * row_1, row_2 and row_3 are consecutive (...547 to ...549), so row_1 + k gives row_(k+1) for
	 * k from 0 to 2.
	 */
	public static final int row_1 = 2131296547;
	public static final int row_2 = 2131296548;
	public static final int row_3 = 2131296549;
	public static final int screen = 2131296554;
	public static final int scrollIndicatorDown = 2131296556;
	public static final int scrollIndicatorUp = 2131296557;
	public static final int scrollView = 2131296558;
	public static final int search_badge = 2131296560;
	public static final int search_bar = 2131296561;
	public static final int search_button = 2131296562;
	public static final int search_close_btn = 2131296563;
	public static final int search_edit_frame = 2131296564;
	public static final int search_go_btn = 2131296565;
	public static final int search_mag_icon = 2131296566;
	public static final int search_plate = 2131296567;
	public static final int search_src_text = 2131296568;
	public static final int search_voice_btn = 2131296569;
	public static final int seekbar = 2131296570;
	public static final int seekbar_value = 2131296571;
	public static final int select_dialog_listview = 2131296572;
	public static final int shortcut = 2131296574;
	public static final int spacer = 2131296585;
	public static final int spinner = 2131296586;
	public static final int split_action_bar = 2131296587;
	public static final int spread = 2131296588;
	public static final int spread_inside = 2131296589;
	public static final int src_atop = 2131296591;
	public static final int src_in = 2131296592;
	public static final int src_over = 2131296593;
	public static final int start = 2131296595;
	public static final int submenuarrow = 2131296597;
	public static final int submit_area = 2131296598;
	public static final int switchWidget = 2131296599;
	public static final int tabMode = 2131296600;
	public static final int tag_accessibility_actions = 2131296601;
	public static final int tag_accessibility_clickable_spans = 2131296602;
	/**
	 * The tag_ names run without gaps from ...601 to ...608 in ASCII name order, e.g.
	 * tag_unhandled_key_event_manager (...607) before tag_unhandled_key_listeners (...608), since
	 * 'e' sorts before 'l'.
	 */
	public static final int tag_accessibility_heading = 2131296603;
	public static final int tag_accessibility_pane_title = 2131296604;
	public static final int tag_screen_reader_focusable = 2131296605;
	public static final int tag_transition_group = 2131296606;
	public static final int tag_unhandled_key_event_manager = 2131296607;
	public static final int tag_unhandled_key_listeners = 2131296608;
	public static final int text = 2131296611;
	public static final int text2 = 2131296612;
	public static final int textSpacerNoButtons = 2131296614;
	public static final int textSpacerNoTitle = 2131296615;
	public static final int time = 2131296625;
	public static final int titleDividerNoCustom = 2131296627;
	public static final int title_template = 2131296628;
	public static final int top = 2131296630;
	public static final int topPanel = 2131296631;
	public static final int top_view = 2131296632;
	public static final int unchecked = 2131296642;
	public static final int uniform = 2131296643;
	public static final int up = 2131296646;
	public static final int visible_removing_fragment_view_tag = 2131296650;
	public static final int wrap = 2131296654;
	/**
	 * wrap_content, ending in ...655, is the largest value in the class, one past wrap.
	 */
	public static final int wrap_content = 2131296655;

	static {
		// Runs once at class initialization and assigns each of the twenty-two blank finals
		// exactly once, as Java requires for a static final with no initializer. The digit keys
		// get consecutive values, so btn_0 + d equals btn_d for d from 0 to 9; for example,
		// 2131296353 + 7 = 2131296360, which is btn_7.
		btn_0 = 2131296353;
		btn_1 = 2131296354;
		btn_2 = 2131296355;
		btn_3 = 2131296356;
		btn_4 = 2131296357;
		btn_5 = 2131296358;
		btn_6 = 2131296359;
		btn_7 = 2131296360;
		btn_8 = 2131296361;
		btn_9 = 2131296362;
		// btn_backspace, btn_check and btn_settings continue the run after btn_9 (...363 to
		// ...365) and stay below the inline buttonPanel at ...366.
		btn_backspace = 2131296363;
		btn_check = 2131296364;
		btn_settings = 2131296365;
		// Each remaining value fills a gap between inline values: click_effect (...381) lies
		// between chronometer (...379) and content (...387).
		click_effect = 2131296381;
		indicator = 2131296455;
		iv_fingerprint = 2131296461;
		iv_icon = 2131296462;
		// pin_lock (...538) sits between percent (...536) and progress_circular (...539), just as
		// "pi" sorts between "pe" and "pr".
		pin_lock = 2131296538;
		selected = 2131296573;
		// title (...626) lies between time (...625) and titleDividerNoCustom (...627); a name that
		// is a prefix of another sorts first.
		title = 2131296626;
		tv_number = 2131296640;
		// unselected (...645) falls between the inline uniform (...643) and up (...646); it is the
		// last blank final in name order.
		unselected = 2131296645;
	}
}
