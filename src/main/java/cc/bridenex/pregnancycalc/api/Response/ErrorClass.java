package cc.bridenex.pregnancycalc.api.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One field error of a reply: StatusResponse.errors maps the field name (s_email, s_password, ...)
 * to it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorClass {

    @JsonProperty("message")
    String message;

    public String getMessage() {
        return message;
    }
}
