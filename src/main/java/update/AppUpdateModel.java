package update;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The "app" object of a response (the server's app-version information).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppUpdateModel {
}
