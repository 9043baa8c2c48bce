/*
 * Holds int identifiers as public static final fields, so other code can name them instead of
 * writing the numbers. All but one are compile-time constants: second is assigned in the static
 * initializer instead. The names are listed alphabetically, and the values rise in that same
 * order. Nothing here reads or changes state after the class is initialised.
 */
package app.ids;

/**
 * Declared final, so it can't be subclassed. It only exposes fields and has no methods of its own.
 */
public final class ViewIds {

	/**
	 * A field set from a literal like this is a constant expression, so the Java compiler copies
	 * its value into every class that reads it. Changing a value here takes effect in those
	 * callers only once they are recompiled as well.
	 */
	public static final int action_bar = 2131361892;
	public static final int action_bar_activity_content = 2131361893;
	public static final int action_bar_container = 2131361894;
	public static final int action_bar_root = 2131361895;
	public static final int action_bar_spinner = 2131361896;
	public static final int action_bar_subtitle = 2131361897;
	public static final int action_bar_title = 2131361898;
	public static final int action_container = 2131361899;
	public static final int action_context_bar = 2131361900;
	public static final int action_divider = 2131361901;
	/**
	 * The values are not contiguous: action_image skips one number after action_divider, and
	 * similar gaps occur further down.
	 */
	public static final int action_image = 2131361903;
	public static final int action_menu_divider = 2131361904;
	public static final int action_menu_presenter = 2131361905;
	public static final int action_mode_bar = 2131361906;
	public static final int action_mode_bar_stub = 2131361907;
	public static final int action_mode_close_button = 2131361908;
	public static final int action_text = 2131361909;
	public static final int actions = 2131361912;
	public static final int activity_chooser_view_content = 2131361913;
	public static final int add = 2131361920;
	public static final int alertTitle = 2131361928;
	public static final int async = 2131361946;
	public static final int blocking = 2131361974;
	public static final int bottom = 2131361976;
	public static final int buttonPanel = 2131361991;
	public static final int checkbox = 2131362009;
	public static final int chronometer = 2131362018;
	public static final int content = 2131362062;
	public static final int contentPanel = 2131362063;
	public static final int custom = 2131362078;
	public static final int customPanel = 2131362080;
	public static final int decor_content_parent = 2131362093;
	public static final int default_activity_button = 2131362094;
	public static final int edit_query = 2131362153;
	public static final int end = 2131362157;
	public static final int expand_activities_button = 2131362164;
	public static final int expanded_menu = 2131362165;
	public static final int first = 2131362186;
	public static final int forever = 2131362210;
	public static final int group_divider = 2131362230;
	public static final int home = 2131362240;
	public static final int icon = 2131362251;
	public static final int icon_group = 2131362252;
	public static final int image = 2131362261;
	public static final int info = 2131362287;
	public static final int italic = 2131362292;
	/**
	 * left, normal, right and up hold the same numbers as the fields with those names in
	 * FabMenuIds, so an id read from either class compares equal to the other.
	 */
	public static final int left = 2131362327;
	public static final int line1 = 2131362332;
	public static final int line3 = 2131362333;
	public static final int listMode = 2131362338;
	public static final int list_item = 2131362339;
	public static final int message = 2131362408;
	public static final int multiply = 2131362453;
	public static final int none = 2131362472;
	public static final int normal = 2131362473;
	public static final int notification_background = 2131362480;
	public static final int notification_main_column = 2131362482;
	public static final int notification_main_column_container = 2131362483;
	public static final int pane = 2131362509;
	public static final int panel = 2131362510;
	public static final int parentPanel = 2131362513;
	public static final int progress_circular = 2131362544;
	public static final int progress_horizontal = 2131362545;
	public static final int radio = 2131362549;
	public static final int right = 2131362584;
	public static final int right_icon = 2131362585;
	public static final int right_side = 2131362586;
	public static final int screen = 2131362600;
	public static final int scrollIndicatorDown = 2131362602;
	public static final int scrollIndicatorUp = 2131362603;
	public static final int scrollView = 2131362604;
	public static final int search_badge = 2131362611;
	public static final int search_bar = 2131362612;
	public static final int search_button = 2131362613;
	public static final int search_close_btn = 2131362614;
	public static final int search_edit_frame = 2131362615;
	public static final int search_go_btn = 2131362616;
	public static final int search_mag_icon = 2131362618;
	public static final int search_plate = 2131362619;
	public static final int search_src_text = 2131362620;
	public static final int search_voice_btn = 2131362623;
	/**
	 * Left blank and filled in by the static block below, so it is not a constant expression. It
	 * can't serve as a switch case label, and each read goes through the field at run time instead
	 * of being inlined.
	 */
	public static final int second;
	public static final int select_dialog_listview = 2131362628;
	public static final int shortcut = 2131362644;
	public static final int spacer = 2131362671;
	public static final int split_action_bar = 2131362675;
	public static final int src_atop = 2131362680;
	public static final int src_in = 2131362681;
	public static final int src_over = 2131362682;
	public static final int start = 2131362684;
	public static final int submenuarrow = 2131362698;
	public static final int submit_area = 2131362699;
	public static final int tabMode = 2131362706;
	public static final int tag_transition_group = 2131362716;
	public static final int tag_unhandled_key_event_manager = 2131362717;
	public static final int tag_unhandled_key_listeners = 2131362718;
	public static final int text = 2131362726;
	public static final int text2 = 2131362728;
	public static final int textSpacerNoButtons = 2131362731;
	public static final int textSpacerNoTitle = 2131362732;
	public static final int time = 2131362760;
	public static final int title = 2131362762;
	public static final int titleDividerNoCustom = 2131362763;
	public static final int title_template = 2131362764;
	public static final int top = 2131362775;
	public static final int topPanel = 2131362776;
	public static final int uniform = 2131362819;
	public static final int up = 2131362822;
	public static final int wrap_content = 2131362880;

	static {
		// Runs once when the class is initialised. The value keeps the ascending order, falling
		// between search_voice_btn and select_dialog_listview.
		second = 2131362624;
	}
}
