/*
 * An immutable string value. Two XStrings are equal when their texts are, and an XString is
 * also equal to a plain String of the same text, so a control can be tested with equals("-h").
 * NCString extends it to ignore case.
 */
package belvonex.com.lib;

public class XString {
    protected final String iString;
    public XString(String string) {
	iString = string;
    }
    public static XString toXString(Object object) {
	return new XString(UString.toString(object));
    }
    public String string() {
	return iString;
    }
    public String toString() {
	return iString;
    }
    /**
     * Returns a new XString; this one is left unchanged.
     */
    public XString concat(String text) {
	return new XString(iString+text);
    }
    /**
     * The rest of the text when it starts with left, else this text unchanged: "/t/c" less "/t"
     * gives "/c".
     */
    public XString trimLeft(XString left) {
	return iString.startsWith(left.iString) ? new XString(iString.substring(left.iString.length())) : this;
    }
    public boolean equals(Object object) {
	return (object instanceof XString || object instanceof String) && iString.equals(object.toString());
    }
    public int hashCode() {
	return iString.hashCode();
    }
}
