/*
 * Subclass of F4.b_2 that adds no fields or methods of its own.
 */
package app.startup;

public final class WebScreenState extends F4.b_2 {
}
