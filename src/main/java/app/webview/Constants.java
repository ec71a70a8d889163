package app.webview;

/**
 * Declares an empty class with no fields or methods.
 */
public final class Constants {
}
