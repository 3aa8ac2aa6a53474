/*
 * A java.io.File named by an XString.
 */
package belvonex.com.lib;

import java.io.File;

public class XFile extends File {
    public XFile(XString name) {
	super(name.string());
    }
}
