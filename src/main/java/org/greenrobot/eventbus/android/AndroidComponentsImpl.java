package org.greenrobot.eventbus.android;

import app.events.NumberEvaluator;

import components.ComponentsBase;
import components.TagName;

public class AndroidComponentsImpl extends ComponentsBase {

    public AndroidComponentsImpl() {
        super(new TagName("EventBus"),
                new NumberEvaluator(4));
    }

}
