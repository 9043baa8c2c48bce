/*
 * Bus event carrying a boxed, nullable Integer value; OptionsDialog has the indexed handler.
 */
package app.events;

import app.config.AppEventBus;

public class IntegerEvent extends AppEventBus.BaseEvent {
    public Integer value;

    public IntegerEvent(Integer i) {
        this.value = i;
    }
}
