/*
 * CommandLine set up with DirectoryPruner's controls.
 */
package belvonex.com.lib;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

public class CommandLineTest {
    private HashSet iControlSet = new HashSet();
    private HashMap iArgMap = new HashMap();
    private ArrayList iExcludeSpecs = new ArrayList();
    private ArrayList iIncludeSpecs = new ArrayList();
    private boolean parse(String... args) throws Exception {
	CommandLine cl = new CommandLine(new XString("Test"),args);
	// The leading colon registers nothing; h, q, r and y take no argument, l has two colons so its
	// argument is optional, and m and t have one so theirs is required.
	cl.addControlsFromString(":hqryl::m:t:");
	cl.addControl("-list","none");
	cl.makeControlMandatory("-m");
	cl.makeControlMandatory("-t");
	cl.makeControlNonMandatory("+");
	return cl.commandLineArgs(new GlobalProperties(),iControlSet,iArgMap,iExcludeSpecs,iIncludeSpecs);
    }
    @Test public void errorsAreRefusedAndHelpAloneIsAccepted() throws Exception {
	// These are refused in turn: the unknown -z, -m as the last word, -m followed by the control
	// -y, and -t absent; -h alone passes the mandatory check.
	assertFalse(parse("-m","a","-t","b","-z"));
	assertFalse(parse("-t","b","-m"));
	assertFalse(parse("-t","b","-m","-y"));
	assertFalse(parse("-m","a"));
	assertTrue(parse("-h"));
	assertTrue(iControlSet.contains(new XString("-h")));
    }
    @Test public void controlsArgumentsAndSpecsAreSorted() throws Exception {
	// *.txt becomes an include spec and ^x?.txt an exclude spec stored without its caret, while
	// -list and -y carry no argument.
	assertTrue(parse("-list","-m","a","*.txt","-t","b","^x?.txt","-y"));
	assertEquals(new HashSet(List.of(new XString("-list"),new XString("-y"))),iControlSet);
	assertEquals(Map.of(new XString("-m"),new XString("a"),new XString("-t"),new XString("b")),iArgMap);
	assertEquals(List.of("*.txt"),iIncludeSpecs);
	assertEquals(List.of("x?.txt"),iExcludeSpecs);
    }
}
