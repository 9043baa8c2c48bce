/*
 * Field-less event that SubscriberIndex maps to GoogleSignInFragment, AccountSwitchFragment and
 * LoginFragment handlers.
 */
package app.events;

public class ClearEvent {
}
