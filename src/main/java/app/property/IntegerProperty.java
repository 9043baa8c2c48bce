/*
 * Routes the untyped setValue to setInteger(T, int) by unboxing. A null value throws
 * NullPointerException.
 */
package app.property;

public abstract class IntegerProperty<T> extends Property {

    public IntegerProperty(String name) {
        super(Integer.class, name);
    }

    @Override
    public void setValue(Object model, Object value) {
        setInteger((T) model, ((Integer) value).intValue());
    }

    /**
     * The boxed overload unboxes and forwards, so subclasses implement only the int version.
     */
    public final void setInteger(T model, Integer value) {
        setInteger(model, value.intValue());
    }

    public abstract void setInteger(T model, int value);

}
