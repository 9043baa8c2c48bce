/*
 * A named accessor for one value of a model, where getValue is required. setValue throws
 * UnsupportedOperationException naming the property unless a subclass overrides it, and the type
 * argument is not stored.
 */
package app.property;

import text.StringBuilderHelper;

public abstract class Property<T, V> {

    private final String name;

    public Property(Class<V> type, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(T model, V value) {
        throw new UnsupportedOperationException(
                StringBuilderHelper.concat(StringBuilderHelper.builderOf("Property "), name, " is read-only"));
    }

    public abstract V getValue(T model);

}
