/*
 * Holds the single Jackson ObjectMapper shared across the app; configure mutates it in place, so
 * holders of getMapper's result, such as ApiClient's converter, see the settings.
 */
package app.config;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class JsonMapperHolder {

    private static ObjectMapper mapper = new ObjectMapper();

    public static ObjectMapper getMapper() {
        return mapper;
    }

    public static void configure(Context appContext) {
        mapper.configure(DeserializationFeature.ADJUST_DATES_TO_CONTEXT_TIME_ZONE, true);
        mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

        // Null properties and null map entries are left out of output, and beans with no
        // properties serialize as {} instead of failing.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }
}
