// Stand-in for the RoboSpice-joined Retrofit 1 fork the app was written against (not served anywhere).
package retrofit.converter;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Type;

/** Reads replies with the app's Jackson ObjectMapper. */
public class JacksonConverter implements Converter {

    private final ObjectMapper objectMapper;

    public JacksonConverter(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    @Override
    public Object fromBody(String body, Type type) throws ConversionException {
        try {
            JavaType javaType = objectMapper.getTypeFactory().constructType(type);
            return objectMapper.readValue(body, javaType);
        } catch (IOException | RuntimeException e) {
            throw new ConversionException(e);
        }
    }
}
