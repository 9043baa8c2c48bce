// Stand-in for the RoboSpice-joined Retrofit 1 fork the app was written against (not served anywhere).
package retrofit.converter;

import java.lang.reflect.Type;

/** Turns the text of a reply into an object of the type a controller method declares. */
public interface Converter {

    Object fromBody(String body, Type type) throws ConversionException;
}
