/*
 * Wraps greenrobot EventBus's default instance. The static block installs it with the generated
 * SubscriberIndex, register and unregister forward to it, and each BaseEvent subclass posts itself
 * there.
 */
package app.config;

import app.events.SubscriberIndex;

public class AppEventBus {


    static {
        // Runs when AppEventBus itself is first initialized; loading only a nested event class
        // does not trigger it. installDefaultEventBus throws if a default bus already exists,
        // which the catch absorbs.
        try {
            org.greenrobot.eventbus.EventBusBuilder config = org.greenrobot.eventbus.EventBus.builder();
             config.addIndex(new SubscriberIndex());
            config.installDefaultEventBus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void register(Object subscriber) {
        org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
    }


    public static class BaseEvent {

        public void post() {
            org.greenrobot.eventbus.EventBus.getDefault().post(this);
        }
    }


    public static class RefreshEvent extends BaseEvent {
    }
    public static class UpdateEvent extends BaseEvent {
    }




    public static class ValueEvent extends BaseEvent {
        public int value;
        public int extra;

        /**
         * value is an Integer unboxed into the int field, so passing null throws
         * NullPointerException.
         */
        public ValueEvent(Integer value, int extra) {
            this.value = value;
            this.extra = extra;
        }
    }

}
