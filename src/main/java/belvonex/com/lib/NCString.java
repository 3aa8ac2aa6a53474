/*
 * An XString that ignores case when it is compared, hashed or trimmed, for file names on file
 * systems that ignore case.
 */
package belvonex.com.lib;

public class NCString extends XString {
    public NCString(String string) {
	super(string);
    }
    public static NCString toNCString(Object object) {
	return new NCString(UString.toString(object));
    }
    /**
     * Like XString.trimLeft, but the start matches whatever its case, and the rest is an NCString.
     */
    public XString trimLeft(XString left) {
	int length = left.iString.length();
	return iString.regionMatches(true,0,left.iString,0,length) ? new NCString(iString.substring(length)) : this;
    }
    public boolean equals(Object object) {
	return (object instanceof XString || object instanceof String) && iString.equalsIgnoreCase(object.toString());
    }
    /**
     * Hashes each character folded the way equalsIgnoreCase compares it, so equal NCStrings hash
     * alike.
     */
    public int hashCode() {
	int hash = 0;
	for ( char c : iString.toCharArray() ) {
	    hash = 31*hash+Character.toLowerCase(Character.toUpperCase(c));
	}
	return hash;
    }
}
