/*
 * Maps the "status" object of a reply: the success flag, the result code, the message and a map of
 * named errors. Jackson fills the fields through their annotations, and the code setter routes the
 * JSON number through StatusDeserializer to a ResultCode. BaseResponse.checkResponse then reads
 * getStatus, getCode and getMessage to decide and report the outcome.
 */
package cc.bridenex.pregnancycalc.api.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import app.result.ResultCode;

import java.io.IOException;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusResponse {
    public StatusResponse() {

    }

    public ResultCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }
    @JsonDeserialize(using=StatusDeserializer.class)
    public void setCode(ResultCode code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * Primitive field, so a reply without "success" leaves it false, and getStatus never returns
     * null.
     */
    @JsonProperty("success")
    boolean status;
    @JsonProperty("code")
    ResultCode code;
    @JsonProperty("message")
    String message;

    @JsonProperty("errors")
    public Map<String, ErrorClass> errors;


    /**
     * Copies status, code and message only; errors stays null in the copy.
     */
    public StatusResponse(StatusResponse response){
        this.status = response.status;
        this.code   = response.code;
        this.message = response.message;
    }


    /**
     * deseriallizer for status reponse only
     */
    public static class StatusDeserializer extends JsonDeserializer<ResultCode> {
        /**
         * getValueAsInt yields 0 when the token cannot be read as an int, so such input is matched
         * as code 0. The loop skips RESULT itself, so a value it held from an earlier reply can
         * never match.
         */
        @Override
        public ResultCode deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
            // A number that names a code returns that constant; any other number is set on the
            // shared ResultCode.RESULT object and returns it.
            ResultCode errorCode = ResultCode.RESULT;

            int value = jp.getValueAsInt();
            for (ResultCode known : ResultCode.values())
                if (known != errorCode && known.code == value)
                    return known;
            errorCode.code = value;

            return errorCode;
        }

    }


}
