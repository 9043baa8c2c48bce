/*
 * Three int identifiers assigned in a static initializer, so they are not compile-time constants.
 */
package app.view;

public final class ButtonStateColors {

	public static final int default_disabled;
	public static final int default_normal;
	public static final int default_pressed;

	static {
		default_disabled = 2131099944;
		default_normal = 2131099947;
		default_pressed = 2131099948;
	}
}
