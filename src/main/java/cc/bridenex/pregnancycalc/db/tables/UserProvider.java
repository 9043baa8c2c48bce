/*
 * Plain JSON holder for one sign-in provider entry: Jackson fills the public fields from matching
 * snake_case keys and skips unknown keys. The Boolean wrappers stay null when their key is absent.
 */
package cc.bridenex.pregnancycalc.db.tables;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProvider {

    @JsonProperty("pk_i_id")
    public Integer pk_i_id;

    @JsonProperty("s_title")
    public String s_title;

    @JsonProperty("s_type")
    public String s_type;

    @JsonProperty("b_linked")
    public Boolean b_linked;

    @JsonProperty("b_current")
    public Boolean b_current;

    @JsonProperty("s_firebase_auth_custom_token")
    public String s_firebase_auth_custom_token;

    @JsonProperty("s_username")
    public String s_username;

    @JsonProperty("s_avatar")
    public String s_avatar;

}
