/*
 * Facts about the platform the program runs on.
 */
package belvonex.com.lib;

import java.io.File;

public class Util {
    /**
     * java.io.File compares paths the way this platform's file system does, so two names that
     * differ only in case are unequal exactly where file names are case-sensitive.
     */
    public static boolean fileNamesAreCaseSensitive() {
	return !new File("a").equals(new File("A"));
    }
}
