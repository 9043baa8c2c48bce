package bus;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.events.ValueHolder;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Both accessors of the bus facade reach the one bus that @Subscribe methods are found on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

    public static class Receiver {
        int value = -1;

        @Subscribe
        public void onEventMainThread(ValueHolder holder) {
            value = holder.value;
        }
    }

    @Test
    public void postReachesRegisteredSubscriberUntilUnregistered() {
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        EventBus.getInstance().post(new ValueHolder(7));
        assertEquals(7, receiver.value);

        EventBus.getDefault().unregister(receiver);
        EventBus.getInstance().post(new ValueHolder(9));
        assertEquals(7, receiver.value);
    }
}
