/*
 * Routes the untyped setValue to a primitive float setter. A value that is not a Float fails the
 * cast.
 */
package app.property;

public abstract class FloatProperty<T> extends Property {

    public FloatProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public void setValue(Object model, Object value) {
        setFloat((T) model, (Float) value);
    }

    public abstract void setFloat(T model, float value);

}
