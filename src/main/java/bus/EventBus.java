package bus;

/**
 * The app's event bus: greenrobot's default EventBus, under the two accessor names callers use.
 */
public class EventBus {

    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    public static org.greenrobot.eventbus.EventBus getInstance() {
        return getDefault();
    }
}
