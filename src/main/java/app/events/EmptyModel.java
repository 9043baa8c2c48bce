/*
 * Declares an empty class with no fields, methods or behavior.
 */
package app.events;

@SuppressWarnings("unused")
public class EmptyModel {
}
