/*
 * Memberless annotation kept at runtime, so reflection can still read it.
 */
package com.dorberel.kit.sdk.core.dagger.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SnapConnectScope {
}
