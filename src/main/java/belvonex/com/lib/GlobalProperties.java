/*
 * The process environment as properties; CommandLine reads LOGDIRECTORY from it.
 */
package belvonex.com.lib;

import java.util.Properties;

public class GlobalProperties extends Properties {
    public GlobalProperties() {
	putAll(System.getenv());
    }
}
