/*
 * Int identifiers. left, normal, right and up match the values in ViewIds, and the two set in the
 * static block are not compile-time constants.
 */
package app.view;

public final class FabMenuIds {

	public static final int down = 2131362134;
	public static final int fab_expand_menu_button;
	public static final int fab_label;
	public static final int left = 2131362327;
	public static final int mini = 2131362412;
	public static final int normal = 2131362473;
	public static final int right = 2131362584;
	public static final int up = 2131362822;

	static {
		fab_expand_menu_button = 2131362167;
		fab_label = 2131362168;
	}
}
