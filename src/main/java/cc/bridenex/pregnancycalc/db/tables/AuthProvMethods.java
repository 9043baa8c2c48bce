/*
 * Holds the phone-verification settings read from JSON, ignoring unknown keys, and classifies the
 * numeric verification method. isCustom, isNative and isWeb each test the same code against fixed
 * values, so at most one of them is true for a given code.
 */
package cc.bridenex.pregnancycalc.db.tables;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthProvMethods implements Serializable {

  /**
   * Codes 1 to 3 count as custom, 4 as native and 7 as web; any other code, such as 5, makes all
   * three tests false.
   */
  private static final int CHECK_MOBI_MISS_CALL = 1;
  private static final int CHECK_MOBI_SMS = 2;
  private static final int NEXMO_SMS = 3;
  private static final int FIREBASE_SMS = 4;
  private static final int WEB_AUTH = 7;

  /**
   * The JSON key differs from the field name; when the key is absent the field keeps its false
   * default.
   */
  @JsonProperty("b_phone_verification_via_push_notification")
  Boolean b_notification = false;
  @JsonProperty("b_mobile_user_already_registered")
  Boolean b_mobile_user_already_registered = false;
  @JsonProperty("b_mobile_user_has_other_providers")
  Boolean b_mobile_user_has_other_providers = false;
  @JsonProperty("i_mobile_verification_method")
  public Integer i_mobile_verification_method;
  @JsonProperty("s_android_google_info_project_id")
  String s_android_google_info_project_id;
  @JsonProperty("s_android_google_info_json")
  String s_android_google_info_json;
  @JsonProperty("s_mobile_user_warning")
  String s_mobile_user_warning;
  @JsonProperty("s_webview_auth_path")
  String s_webview_auth_path;

  public Boolean getB_mobile_user_already_registered() {
    return b_mobile_user_already_registered;
  }

  public Boolean getB_mobile_user_has_other_providers() {
    return b_mobile_user_has_other_providers;
  }

  public String getProjectId() {
    return s_android_google_info_project_id;
  }

  public String getS_mobile_user_warning() {
    return s_mobile_user_warning;
  }

  public String getWebPath() {
    return s_webview_auth_path;
  }

  public boolean isCustom() {
    // The Integer field is unboxed for each comparison, so a null code throws NullPointerException
    // here and in isNative and isWeb.
    return i_mobile_verification_method == CHECK_MOBI_MISS_CALL || i_mobile_verification_method == CHECK_MOBI_SMS || i_mobile_verification_method == NEXMO_SMS;
  }

  public boolean isNative() {
    return i_mobile_verification_method == FIREBASE_SMS;
  }

  public Boolean isNotification() {
    return b_notification;
  }

  public boolean isWeb() {
    return i_mobile_verification_method == WEB_AUTH;
  }
}
