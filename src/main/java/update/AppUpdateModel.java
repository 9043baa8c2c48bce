package update;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The "app" object of a server reply (BaseResponse.mUpdateModel). No caller reads its fields yet,
 * so unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppUpdateModel {
}
