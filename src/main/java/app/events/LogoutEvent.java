/*
 * Field-less event indexed for handlers in HomeActivity and ScreenTab.
 */
package app.events;

public class LogoutEvent {
}
