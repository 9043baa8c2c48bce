/*
 * Field-less event with indexed handlers in HomeActivity, TopicConstants and ScreenTab.
 */
package app.events;

public class ReloadEvent {
}
