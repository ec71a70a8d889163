/*
 * Singleton whose TAG is the simple name of WindowBoundsProvider, "WindowBoundsProvider".
 */
package display;

public final class Constants {
  public static final Constants INSTANCE = new Constants();
  public static final String TAG =  WindowBoundsProvider.class.getSimpleName();
}
