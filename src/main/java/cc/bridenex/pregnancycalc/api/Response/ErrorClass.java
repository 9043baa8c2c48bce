package cc.bridenex.pregnancycalc.api.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One field error of a response status (StatusResponse.errors, keyed by the field name).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorClass {

    @JsonProperty("message")
    String message;

    public String getMessage() {
        return message;
    }
}
