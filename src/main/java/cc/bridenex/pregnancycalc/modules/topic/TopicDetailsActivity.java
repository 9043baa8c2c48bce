package cc.bridenex.pregnancycalc.modules.topic;

/**
 * The topic details screen under the name its generated class extends; the screen is HostActivity.
 */
public class TopicDetailsActivity<T> extends HostActivity {
}
