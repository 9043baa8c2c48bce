package tooltip;

/** Set on a hint task by its callers; it declares no callbacks. */
public class TooltipListener {
}
