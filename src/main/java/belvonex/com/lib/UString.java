/*
 * String helpers that take any object.
 */
package belvonex.com.lib;

public class UString {
    /**
     * The object's text; "null" for null.
     */
    public static String toString(Object object) {
	return String.valueOf(object);
    }
}
