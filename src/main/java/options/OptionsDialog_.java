/*
 * Copies the "item" and "userId" arguments into OptionsDialog's fields before its onCreate runs.
 * OptionsDialogBuilder stores both as Serializable values in the bundle that build attaches.
 */
package options;

import android.os.Bundle;

import app.login2.OptionsDialog;

import java.io.Serializable;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Reads the builder's arguments into OptionsDialog's fields before it is created.
 */
public final class OptionsDialog_ extends OptionsDialog {

    public static final int NONE_STATE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, or without a key, the matching field keeps its initial value.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("item")) {
                item = arguments.getSerializable("item");
            }
            if (arguments.containsKey("userId")) {
                // The cast holds because userId only ever puts an Integer, or null, under this
                // key.
                userId = (Integer) arguments.getSerializable("userId");
            }
        }
        super.onCreate(savedInstanceState);
    }

    public static class OptionsDialogBuilder extends FragmentBuilder<OptionsDialogBuilder, OptionsDialog> {

        @Override
        public OptionsDialog build() {
            OptionsDialog_ fragment = new OptionsDialog_();
            fragment.setArguments(args);
            return fragment;
        }

        public OptionsDialogBuilder item(Object item) {
            // An item that is not Serializable throws ClassCastException here rather than later.
            args.putSerializable("item", (Serializable) item);
            return this;
        }

        public OptionsDialogBuilder userId(Integer userId) {
            args.putSerializable("userId", userId);
            return this;
        }
    }
}
