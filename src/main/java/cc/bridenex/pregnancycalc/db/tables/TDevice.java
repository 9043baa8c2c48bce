/*
 * Carries one device's registration and client details as a plain JSON bean. Jackson reads and
 * writes the private fields by their snake_case keys, and the getters and setters give access to
 * each one. Unlike the table classes beside it, it has no ORMLite annotations or DAO, so nothing
 * here stores it in the database. Several string fields start as empty strings, so they read and
 * serialize as "" unless JSON or a setter assigns another value, null included.
 */
package cc.bridenex.pregnancycalc.db.tables;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * JSON keys with no matching field are ignored instead of causing a parse failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TDevice implements Serializable {

    private static final String TAG = TDevice.class.getSimpleName();
    /**
     * Set to the simple class name, "TDevice".
     */
    public static final String CACHE_NAME = TDevice.class.getSimpleName();

    //PK
    @JsonProperty("pk_i_id")
    private Integer pk_i_id;

    /**
     * Held as a raw integer id, not as a linked user object the way TComment holds it.
     */
    @JsonProperty("fk_i_user_id")
    private Integer fk_i_user_id;

    @JsonProperty("s_locale")
    private String s_locale;

    @JsonProperty("s_udid")
    private String s_udid;

    /**
     * Integer rather than int, so a missing key leaves null instead of 0; the same holds for
     * i_pns_type.
     */
    @JsonProperty("i_platform")
    private Integer i_platform;

    @JsonProperty("i_pns_type")
    private Integer i_pns_type;

    /**
     * Parsed from and written as text in yyyy-MM-dd HH:mm:ss form with the US locale.
     */
    @JsonProperty("dt_modified_date")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", locale = "US")
    private Date dt_modified_date;

    /**
     * A primitive boolean, so a device whose JSON has no b_enabled key reads as false.
     */
    @JsonProperty("b_enabled")
    private boolean b_enabled;

    /**
     * Starts as "" rather than null. An explicit null in the JSON or in setS_others still replaces
     * it.
     */
    @JsonProperty("s_others")
    private String s_others = "";

    /**
     * Defaults to "", like the other initialized strings in this class.
     */
    @JsonProperty("s_access_token")
    private String s_access_token = "";

    @JsonProperty("s_device_type")
    private String s_device_type;

    @JsonProperty("s_pns_token")
    private String s_pns_token = "";

    @JsonProperty("s_model_name")
    private String s_model_name;


    /**
     * The timezone offset is kept as text, not as a number.
     */
    @JsonProperty("s_timezone_offset")
    private String s_timezone_offset;
    @JsonProperty("s_timezone_name")
    private String s_timezone_name;


    @JsonProperty("s_platform_version")
    private String s_platform_version;
    /**
     * From here, every client field except s_client_version starts as "". s_client_version starts
     * as null.
     */
    @JsonProperty("s_client_user_agent")
    private String s_client_user_agent = "";
    @JsonProperty("s_client_version")
    private String s_client_version;
    @JsonProperty("s_client_version_code")
    private String s_client_version_code = "";
    @JsonProperty("s_client_version_name")
    private String s_client_version_name = "";
    @JsonProperty("s_client_platform_name")
    private String s_client_platform_name = "";
    @JsonProperty("s_client_platform_version")
    private String s_client_platform_version = "";
    @JsonProperty("s_client_device_type")
    private String s_client_device_type = "";
    @JsonProperty("s_client_timezone_name")
    private String s_client_timezone_name = "";


    public Date getDt_modified_date() {
        return dt_modified_date;
    }

    public Integer getFk_i_user_id() {
        // Returns null when the JSON had no user id.
        return fk_i_user_id;
    }

    public Integer getI_platform() {
        return i_platform;
    }

    public Integer getI_pns_type() {
        return i_pns_type;
    }


    public Integer getPk_i_id() {
        return pk_i_id;
    }

    public String getS_access_token() {
        // Returns "" unless JSON or setS_access_token supplied another value.
        return s_access_token;
    }

    public String getS_client_device_type() {
        return s_client_device_type;
    }

    public String getS_client_platform_name() {
        return s_client_platform_name;
    }

    public String getS_client_platform_version() {
        return s_client_platform_version;
    }

    public String getS_client_timezone_name() {
        return s_client_timezone_name;
    }

    public String getS_client_user_agent() {
        return s_client_user_agent;
    }

    public String getS_client_version() {
        return s_client_version;
    }

    public String getS_client_version_code() {
        return s_client_version_code;
    }

    public String getS_client_version_name() {
        return s_client_version_name;
    }

    public String getS_device_type() {
        return s_device_type;
    }

    public String getS_locale() {
        return s_locale;
    }

    public String getS_model_name() {
        return s_model_name;
    }

    public String getS_others() {
        return s_others;
    }

    public String getS_platform_version() {
        return s_platform_version;
    }

    public String getS_pns_token() {
        // Returns "" unless JSON or setS_pns_token supplied another value.
        return s_pns_token;
    }

    public String getS_timezone_name() {
        return s_timezone_name;
    }

    public String getS_timezone_offset() {
        return s_timezone_offset;
    }

    public String getS_udid() {
        // Has no default, so it is null until set.
        return s_udid;
    }

    public boolean isB_enabled() {
        return b_enabled;
    }

    public void setB_enabled(boolean b_enabled) {
        this.b_enabled = b_enabled;
    }

    public void setDt_modified_date(Date dt_modified_date) {
        this.dt_modified_date = dt_modified_date;
    }

    public void setFk_i_user_id(Integer fk_i_user_id) {
        this.fk_i_user_id = fk_i_user_id;
    }

    public void setI_platform(Integer i_platform) {
        this.i_platform = i_platform;
    }

    public void setI_pns_type(Integer i_pns_type) {
        this.i_pns_type = i_pns_type;
    }

    public void setPk_i_id(Integer pk_i_id) {
        this.pk_i_id = pk_i_id;
    }

    public void setS_access_token(String s_access_token) {
        this.s_access_token = s_access_token;
    }

    public void setS_client_device_type(String s_client_device_type) {
        this.s_client_device_type = s_client_device_type;
    }

    public void setS_client_platform_name(String s_client_platform_name) {
        this.s_client_platform_name = s_client_platform_name;
    }

    public void setS_client_platform_version(String s_client_platform_version) {
        this.s_client_platform_version = s_client_platform_version;
    }

    public void setS_client_timezone_name(String s_client_timezone_name) {
        this.s_client_timezone_name = s_client_timezone_name;
    }

    public void setS_client_user_agent(String s_client_user_agent) {
        this.s_client_user_agent = s_client_user_agent;
    }

    public void setS_client_version(String s_client_version) {
        this.s_client_version = s_client_version;
    }

    public void setS_client_version_code(String s_client_version_code) {
        this.s_client_version_code = s_client_version_code;
    }

    public void setS_client_version_name(String s_client_version_name) {
        this.s_client_version_name = s_client_version_name;
    }

    public void setS_device_type(String s_device_type) {
        this.s_device_type = s_device_type;
    }

    public void setS_locale(String s_locale) {
        this.s_locale = s_locale;
    }

    public void setS_model_name(String s_model_name) {
        this.s_model_name = s_model_name;
    }

    public void setS_others(String s_others) {
        this.s_others = s_others;
    }

    public void setS_platform_version(String s_platform_version) {
        this.s_platform_version = s_platform_version;
    }

    public void setS_pns_token(String s_pns_token) {
        this.s_pns_token = s_pns_token;
    }

    public void setS_timezone_name(String s_timezone_name) {
        this.s_timezone_name = s_timezone_name;
    }

    public void setS_timezone_offset(String s_timezone_offset) {
        this.s_timezone_offset = s_timezone_offset;
    }

    public void setS_udid(String s_udid) {
        this.s_udid = s_udid;
    }
}
