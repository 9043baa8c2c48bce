/*
 * Sets up EventBus's Android pieces: a logger tagged "EventBus" and the default main-thread
 * support.
 */
package org.greenrobot.eventbus.android;



public class AndroidComponentsImpl extends AndroidComponents {

    public AndroidComponentsImpl() {
        super(new AndroidLogger("EventBus"),
                new DefaultAndroidMainThreadSupport());
    }

}
