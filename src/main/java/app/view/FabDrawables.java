/*
 * Two int identifiers, set in a static initializer rather than inline.
 */
package app.view;

public final class FabDrawables {

	public static final int fab_bg_mini;
	public static final int fab_bg_normal;

	static {
		fab_bg_mini = 2131230991;
		fab_bg_normal = 2131230992;
	}
}
