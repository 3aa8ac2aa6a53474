/*
 * Checks that NCString ignores case in hashing, equality and trimLeft, while a plain XString does
 * not.
 */
package belvonex.com.lib;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.List;
import org.junit.Test;

public class NCStringTest {
    @Test public void caseIsIgnoredInSetsAndTrimLeft() {
	assertTrue(new HashSet<Object>(List.of(NCString.toNCString("/D/B"))).contains(NCString.toNCString("/d/b")));
	XString trimmed = NCString.toNCString("/T/D/e").trimLeft(NCString.toNCString("/t"));
	assertEquals(NCString.toNCString("/d/E"),trimmed);
	// The trimmed rest keeps its original case.
	assertEquals("/D/e",trimmed.string());
	// When the start does not match, the text stays whole.
	assertEquals("/T/D/e",NCString.toNCString("/T/D/e").trimLeft(NCString.toNCString("/u")).string());
	assertFalse(XString.toXString("/D/B").equals(XString.toXString("/d/b")));
    }
}
