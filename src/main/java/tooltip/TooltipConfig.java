package tooltip;

/** The hint bubble: its text, colour, width (percent of the screen width) and tap behaviour. */
public class TooltipConfig {
    public String text;
    public int backgroundColor;
    public int maxWidth;
    public boolean dismissOnTap;
}
