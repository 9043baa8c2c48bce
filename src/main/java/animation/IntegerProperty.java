/*
 * Base class for an untyped Property that reads and writes an int on a target of type T, with
 * subclasses supplying setValue and getValue. The generic set unboxes its value into setValue, and
 * toIntProperty returns an IntProperty that forwards to those same two methods.
 */
package animation;

import android.util.Property;

import androidx.annotation.NonNull;

import android.util.IntProperty;

public abstract class IntegerProperty<T> extends Property {
    public IntegerProperty() {
        super(Integer.class, (String) null);
    }

    @NonNull
    public Property<T, Integer> toIntProperty() {
        return new IntProperty((String) null) {
            @Override
            public void setValue(@NonNull Object object, int value) {
                IntegerProperty.this.setValue((T) object, value);
            }

            @Override
            @NonNull
            public Integer get(@NonNull Object object) {
                return IntegerProperty.this.getValue((T) object);
            }
        };
    }

    @Override
    public void set(@NonNull Object object, @NonNull Object value) {
        this.setValue((T) object, (Integer) value);
    }

    public abstract void setValue(@NonNull T object, int value);

    @NonNull
    public abstract Integer getValue(T object);
}
