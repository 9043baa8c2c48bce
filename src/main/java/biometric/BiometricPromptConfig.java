/*
 * Holds the texts and the confirmation flag that BiometricHelper.authenticate copies into the
 * prompt it builds.
 */
package biometric;

/**
 * Texts and options of a biometric prompt.
 */
public class BiometricPromptConfig {
    public final String title;
    public final String negativeButtonText;
    /**
     * subtitle and description may be null or empty; authenticate then leaves them off the prompt.
     */
    public final String subtitle;
    public final String description;
    public final boolean confirmationRequired;

    public BiometricPromptConfig(String title, String negativeButtonText, String subtitle,
                                 String description, boolean confirmationRequired) {
        this.title = title;
        this.negativeButtonText = negativeButtonText;
        this.subtitle = subtitle;
        this.description = description;
        this.confirmationRequired = confirmationRequired;
    }
}
