package app.events;

import bus.AppEvents;

/**
 * Delivered to OptionsDialog. The boxed value is stored unchecked and may be null.
 */
public class IntegerEvent extends AppEvents.BaseEvent {
    public Integer value;

    public IntegerEvent(Integer i) {
        this.value = i;
    }
}
