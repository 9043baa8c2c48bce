package app.config;

import app.events.SubscriberIndex;

public class AppEventBus {


    static {
        // Runs once, on first use of the class. A failure is printed and swallowed, so class
        // loading still succeeds.
        try {
            q1.d_2 config = q1.c_2.b();
             config.a(new SubscriberIndex());
            config.b();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void post(Object event) {
        q1.c_2.c().m(event);
    }

    public static void postSticky(Object event) {
        q1.c_2.c().o(event);
    }


    public static class BaseEvent {

        public void post() {
            q1.c_2.c().i(this);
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
         * value is auto-unboxed, so passing null throws NullPointerException.
         */
        public ValueEvent(Integer value, int extra) {
            this.value = value;
            this.extra = extra;
        }
    }

}
