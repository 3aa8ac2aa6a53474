/*
 * Each job run through DirectoryPruner's constructor, as main runs it, on trees made per test.
 * Master: a, d/b. Target: a, c, d/b, d/e/f, x/y and lnk, a link to a directory outside it.
 */
package belvonex.com.app;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.*;
import java.util.stream.Collectors;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class DirectoryPrunerTest {
    @Rule public TemporaryFolder iFolder = new TemporaryFolder();
    private File iRoot;
    @Before public void makeTrees() throws Exception {
	// Made canonical, so the paths built from it, which the printed and logged lines are matched
	// against, carry no links or relative parts.
	iRoot = iFolder.getRoot().getCanonicalFile();
	// outside/f lies beyond both trees; assertPruned checks that it survives, so removing t/lnk
	// must not reach through the link.
	for ( String name : new String[] { "m/a", "m/d/b", "t/a", "t/c", "t/d/b", "t/d/e/f", "t/x/y", "outside/f" } ) {
	    file(name).getParentFile().mkdirs();
	    file(name).createNewFile();
	}
	Files.createSymbolicLink(file("t/lnk").toPath(),file("outside").toPath());
    }
    private File file(String name) {
	return new File(iRoot,name);
    }
    /**
     * Runs the program with input on System.in and returns what it printed to System.out.
     */
    private String run(String input, String... controls) throws Exception {
	List<String> args = new ArrayList<String>(List.of("-m",file("m").getPath(),"-t",file("t").getPath()));
	args.addAll(List.of(controls));
	// The caller's streams are kept so the finally block can put them back even when the job
	// throws.
	InputStream in = System.in;
	PrintStream out = System.out;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	System.setIn(new ByteArrayInputStream(input.getBytes()));
	// ConsoleStream's singleton looks up System.out at each call, so this redirect captures
	// everything the job prints, while System.in supplies its answers.
	System.setOut(new PrintStream(printed,true));
	try {
	    new DirectoryPruner(args.toArray());
	} finally {
	    System.setIn(in);
	    System.setOut(out);
	}
	return printed.toString();
    }
    private void assertPruned() {
	assertTrue(file("t/a").exists() && file("t/d/b").exists() && file("outside/f").exists());
	// NOFOLLOW_LINKS tests each path itself, so a leftover t/lnk is caught even if whatever it
	// points at were gone.
	for ( String extra : new String[] { "t/c", "t/d/e", "t/x", "t/lnk" } )
	    assertFalse(extra,Files.exists(file(extra).toPath(),LinkOption.NOFOLLOW_LINKS));
    }
    private void assertUntouched() {
	// t/lnk/f is reached through the link, so its presence proves that both the link and its
	// target were kept.
	for ( String name : new String[] { "t/c", "t/d/e/f", "t/x/y", "t/lnk/f" } )
	    assertTrue(name,file(name).exists());
    }
    @Test public void yesPrunesExactlyTheExtras() throws Exception {
	run("yes\n");
	assertPruned();
    }
    @Test public void anInvalidAnswerThenNoDeletesNothing() throws Exception {
	String printed = run("maybe\nno\n");
	// The rejected answer comes back upper-cased, and the no that follows aborts the run.
	assertTrue(printed.contains("\"MAYBE\" is not a valid answer. Try again."));
	assertTrue(printed.contains("DirectoryPruner aborted."));
	assertUntouched();
    }
    @Test public void yesControlPrunesWithoutReadingInput() throws Exception {
	run("","-y");
	assertPruned();
    }
    @Test public void listDeletesNothingAndNamesEachExtraOnce() throws Exception {
	String printed = run("","-list");
	// Only the Would Delete lines are kept, and they are sorted because the tree's listing order
	// is not fixed; DIRECTORY sorts before FILE.
	List<String> lines = printed.lines().filter(line -> line.startsWith("Would Delete")).sorted().collect(Collectors.toList());
	// "FILE:" plus six spaces is as wide as the 11 characters of "DIRECTORY: ". t/lnk appears as a
	// directory with nothing under it, and each file inside an extra directory is named as well.
	assertEquals(List.of("Would Delete DIRECTORY: "+file("t/d/e"),
			     "Would Delete DIRECTORY: "+file("t/lnk"),
			     "Would Delete DIRECTORY: "+file("t/x"),
			     "Would Delete FILE:      "+file("t/c"),
			     "Would Delete FILE:      "+file("t/d/e/f"),
			     "Would Delete FILE:      "+file("t/x/y")),lines);
	assertUntouched();
    }
    @Test public void quietLogWritesToTheLogAndNotToStdout() throws Exception {
	File log = file("prune.log");
	// -q silences standard output, while the log, opened through -l with an explicit path, still
	// gets every line.
	String printed = run("","-y","-q","-l",log.getPath());
	String logged = Files.readString(log.toPath());
	assertTrue(logged.contains("Deleting FILE:      "+file("t/c")));
	assertTrue(logged.contains("completed successfully."));
	assertFalse(printed.contains("Deleting FILE"));
	assertFalse(printed.contains("completed"));
	assertPruned();
    }
    /**
     * -h, a command-line error and a -m that is not a directory end the JVM with -1, so they run in
     * a child process.
     */
    @Test public void helpErrorsAndBadDirectoriesExitWith255() throws Exception {
	assertExit("Usage","-h");
	assertExit("The mandatory control -t is missing.","-m",file("m").getPath());
	assertExit("Command line error.","-z","-m",file("m").getPath(),"-t",file("t").getPath());
	assertExit(file("m/a")+" is not a directory.","-m",file("m/a").getPath(),"-t",file("t").getPath());
	assertUntouched();
    }
    private void assertExit(String expected, String... args) throws Exception {
	// The child runs the same java binary and class path, and merging stderr into stdout catches a
	// message sent to either stream.
	List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home")+"/bin/java","-cp",System.getProperty("java.class.path"),DirectoryPruner.class.getName()));
	command.addAll(List.of(args));
	Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
	// Closing stdin gives the child end of input at once instead of a wait.
	process.getOutputStream().close();
	// All output is read before waitFor, so a full pipe cannot stall the child; the text then
	// doubles as the failure message.
	String printed = new String(process.getInputStream().readAllBytes(),StandardCharsets.UTF_8);
	assertEquals(printed,255,process.waitFor());
	assertTrue(printed,printed.contains(expected));
    }
}
