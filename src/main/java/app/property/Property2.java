package app.property;

import text.StringBuilderHelper;

public abstract class Property2<T, V> {

    private final String name;

    public Property2(Class<V> type, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Read-only by default: unless a subclass overrides this, every write throws
     * UnsupportedOperationException naming the property.
     */
    public void setValue(T BaseModel, V value) {
        throw new UnsupportedOperationException(
                StringBuilderHelper.concat(StringBuilderHelper.builderOf("Property "), name, " is read-only"));
    }

    public abstract V getValue(T BaseModel);

}
