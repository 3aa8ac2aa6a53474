/*
 * Builds a small tree and checks how recursion and both kinds of exclude spec change which text
 * files FileNameList takes, with printing off and names in order.
 */
package belvonex.com.lib;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class FileNameListTest {
    @Rule public TemporaryFolder iFolder = new TemporaryFolder();
    private File file(String name) {
	return new File(iFolder.getRoot(),name);
    }
    @Test public void includeExcludeAndRecurse() throws Exception {
	for ( String name : new String[] { "a.txt", "b.log", "sub/c.txt", "sub/d.txt" } ) {
	    file(name).getParentFile().mkdirs();
	    file(name).createNewFile();
	}
	String spec = file("*.txt").getPath();
	assertEquals(List.of(file("a.txt")),new FileNameList(List.of(spec),List.of(),false,true,false,true,false));
	// d.txt has no directory part, so it matches by file name in any directory.
	assertEquals(List.of(file("a.txt"),file("sub/c.txt")),new FileNameList(List.of(spec),List.of("d.txt"),true,true,false,true,false));
	// A spec with a directory part is matched against the whole path, which drops both files in
	// sub.
	assertEquals(List.of(file("a.txt")),new FileNameList(List.of(spec),List.of(file("sub/*").getPath()),true,true,false,true,false));
    }
}
