/*
 * Deletes every file and subdirectory under a target directory that has no counterpart at the same
 * relative path under a master directory, or only lists them when -list is given. The constructor
 * drives the run. initialize parses the command line into canonical master and target names plus
 * flags. prune then asks for confirmation, walks both trees with buildFileList, strips each root
 * with trimLeftList, removes target entries that the master also has, restores the target root
 * with prependList and hands the result to deleteList. All output goes through one static
 * ConsoleStream, and paths compare case-sensitively or not, following the platform, through
 * toXString.
 */
package belvonex.com.app;

import belvonex.com.lib.CommandLine;
import belvonex.com.lib.ConsoleStream;
import belvonex.com.lib.FileNameList;
import belvonex.com.lib.GlobalProperties;
import belvonex.com.lib.NCString;
import belvonex.com.lib.UString;
import belvonex.com.lib.Util;
import belvonex.com.lib.XFile;
import belvonex.com.lib.XString;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DirectoryPruner {
    /**
     * Replaces the static console stream, so the change reaches every instance and main's error
     * handler as well; returns this for chaining.
     */
    public DirectoryPruner setOut(ConsoleStream cOut) {
	DirectoryPruner.cOut = cOut;
	return this;
    }
    /**
     * Prints a fixed greeting that names the class through the current console stream; it reads no
     * instance state.
     */
    public DirectoryPruner test() throws Exception {
	cOut.titledPrintf("\"HELLO WORLD!\"","%s  %s  %s","I'm an object of the",CLASS_NAME,"class, and I approved this message.");
	return this;
    }
    private static final XString CLASS_NAME = new XString(DirectoryPruner.class.getName());
    /**
     * DESCRIPTION and USAGE are built once, when the class loads, and are printed together by
     * usage() for -h and on command-line errors.
     */
    private static final XString DESCRIPTION;
    static {
	StringBuffer sb = new StringBuffer();
	sb.append("This program prunes files and subdirectories from a directory if those                                               \n");
	sb.append("files and subdirectories are not present in a master directory.                                                      \n");
	DESCRIPTION = new XString(sb.toString());
    }
    private static final XString USAGE;
    static {
	StringBuffer sb = new StringBuffer();
	sb.append("java belvonex.com.app.DirectoryPruner [-h -q] [-l [logFile]] -m masterDirectoryName -t targetDirectoryName        \n");
	sb.append("   Arguments can be placed in any order on the command line.                                                         \n");
	sb.append("                                                                                                                     \n");
	sb.append("-h means HELP.                                                                                                       \n");
	sb.append("   It causes this usage message to be displayed, and terminates the                                                  \n");
	sb.append("   program.                                                                                                          \n");
	sb.append("                                                                                                                     \n");
	sb.append("-q means QUIET.                                                                                                      \n");
	sb.append("   It stops the program from sending log messages to stdout. The program                                             \n");
	sb.append("   sends log messages to stdout by default; this option is the only way                                              \n");
	sb.append("   to stop it from doing that.                                                                                       \n");
	sb.append("                                                                                                                     \n");
	sb.append("-r means RECURSE.                                                                                                    \n");
	sb.append("   It causes the program to recurse down through the trees of subdirectories                                         \n");
	sb.append("   that are rooted at the directories specified in the file specifiers that                                          \n");
	sb.append("   are on the command line.                                                                                          \n");
	sb.append("                                                                                                                     \n");
	sb.append("-l means LOGFILE.                                                                                                    \n");
	sb.append("   It takes an optional file name parameter, and causes the program to                                               \n");
	sb.append("   send log messages to the named file. If the file name is not present,                                             \n");
	sb.append("   the program generates a default file name. If the environment                                                     \n");
	sb.append("   variable LOGDIRECTORY is defined, the program places the file in that                                             \n");
	sb.append("   directory. If not, the program places the file in the current                                                     \n");
	sb.append("   directory. The program continues to send log messages to stdout too,                                              \n");
	sb.append("   unless the -q option is used.                                                                                     \n");
	sb.append("                                                                                                                     \n");
	sb.append("-m means MASTER DIRECTORY.                                                                                           \n");
	sb.append("   It is a required control.  It takes a required directory name                                                     \n");
	sb.append("   parameter, and identifies the directory that the target directory                                                 \n");
	sb.append("   will be pruned to match.  The program will delete any files or                                                    \n");
	sb.append("   sub-directories that it finds in the target directory but not in the                                              \n");
	sb.append("   master directory.                                                                                                 \n");
	sb.append("                                                                                                                     \n");
	sb.append("   Enclosing the masterDirectoryName in quotes is required if the name                                               \n");
	sb.append("   contains embedded spaces.                                                                                         \n");
	sb.append("                                                                                                                     \n");
	sb.append("   The masterDirectoryName must be the name of one and only one                                                      \n");
	sb.append("   directory.  Therefor, no wildcard characters are allowed in the name.                                             \n");
	sb.append("                                                                                                                     \n");
	sb.append("-t means TARGET DIRECTORY.                                                                                           \n");
	sb.append("   It is a required control.  It takes a required directory name                                                     \n");
	sb.append("   parameter, and causes the program to prune the named directory to                                                 \n");
	sb.append("   match the master directory.  The program will delete any files or                                                 \n");
	sb.append("   sub-directories that it finds in the target directory but not in the                                              \n");
	sb.append("   master directory.                                                                                                 \n");
	sb.append("                                                                                                                     \n");
	sb.append("   Enclosing the targetDirectoryName in quotes is required if the name                                               \n");
	sb.append("   contains embedded spaces.                                                                                         \n");
	sb.append("                                                                                                                     \n");
	sb.append("   The targetDirectoryName must be the name of one and only one                                                      \n");
	sb.append("   directory.  Therefor, no wildcard characters are allowed in the name.                                             \n");
	sb.append("                                                                                                                     \n");
	sb.append("-y means YES.                                                                                                        \n");
	sb.append("   It causes the program to assume the user answered YES at the prompt:                                              \n");
	sb.append("   Are you sure you want to prune...YES or NO ?                                                                      \n");
	sb.append("                                                                                                                     \n");
	sb.append("-list means LIST ONLY.                                                                                               \n");
	sb.append("   It causes the program to NOT DELETE ANY files or subdirectories. Instead,                                         \n");
	sb.append("   the program just lists all the files and subdirectories it WOULD delete                                           \n");
	sb.append("   if this control were not used.                                                                                    \n");
	sb.append("                                                                                                                     \n");
	USAGE = new XString(sb.toString());
    }
    /**
     * Static, so every instance writes to the same stream; setOut can swap it.
     */
    private static ConsoleStream    cOut = ConsoleStream.getSingleton();
    /**
     * Read once, when the class loads; toXString uses it to pick the string type for every path,
     * and so decides how paths compare.
     */
    private static boolean          cFileNamesAreCaseSensitive = Util.fileNamesAreCaseSensitive();
    /**
     * initialize returns true whenever it returns, because its errors either exit the JVM or throw
     * to main. prune returns false when an entry could not be deleted, which gives the "completed
     * with problems" text.
     */
    public <Type> DirectoryPruner(Type args[]) throws Exception {
	boolean ok = initialize(args);
	if ( ok ) {
	    ok = prune();
	}
	cOut.println(CLASS_NAME.string()+(ok?" completed successfully.":" completed with problems."));
	cOut.println();
	cOut.stopLog();
    }
    private boolean prune() throws Exception {
	// In list-only mode the confirmation is skipped because nothing is deleted; -y also skips it,
	// inside userReallyWantsToGoAhead.
	if ( !iListOnly ) {
	    if ( !userReallyWantsToGoAhead(iMasterDirName,iTargetDirName)) {
		println();
		println("DirectoryPruner aborted.");
		// Declining counts as a normal end: the run still reports success and nothing is listed or
		// deleted.
		return true;
	    } else {
		println();
		println("DirectoryPruner proceeding.");
		println();
	    }
	}
	println("   Getting    list of files and subdirectories in "+iMasterDirName);
	// Entries are canonical paths, ordered with each directory's contents before the directory.
	ArrayList<XString> masterList = buildFileList(new XFile(iMasterDirName));
	println("   Trimming   list of files and subdirectories in "+iMasterDirName);
	ArrayList<XString> trimmedMaster = trimLeftList(masterList,iMasterDirName);
	println("   Getting    list of files and subdirectories in "+iTargetDirName);
	ArrayList<XString> targetList = buildFileList(new XFile(iTargetDirName));
	println("   Trimming   list of files and subdirectories in "+iTargetDirName);
	ArrayList<XString> trimmedTarget = trimLeftList(targetList,iTargetDirName);
	println("   Converting list of files and subdirectories in "+iMasterDirName+" to a set.");
	// The hash set gives average constant-time membership tests instead of scanning the master
	// list for each target entry. Matching depends on equals and hashCode of the string type
	// chosen by toXString.
	HashSet<Object> masterSet = new HashSet<Object>(trimmedMaster);
	println("   Getting    list of files and subdirectories in "+iTargetDirName+" but not in "+iMasterDirName);
	ArrayList<XString> extraList = new ArrayList<XString>();
	// Example: master /m holds a and d/b, and target /t holds a, c and d/e. With the roots
	// stripped, the target entries are /a, /c, /d/e and /d, and the master has /a, /d/b and /d.
	// The extras are /c and /d/e, and /d is kept because the master also has d.
	for ( XString name : trimmedTarget ) {
	    if ( !masterSet.contains(name) ) {
		// extraList keeps the target's traversal order. If a whole directory is extra, every entry
		// under it is extra too and is listed ahead of it, so its contents come before the
		// directory.
		extraList.add(name);
	    }
	}
	println("   Prepending list of files and subdirectories in "+iTargetDirName+" but not in "+iMasterDirName);
	// Turns the relative extras back into real paths under the target root: with the example
	// above, /c becomes /t/c and /d/e becomes /t/d/e.
	ArrayList<XString> prefixedList = prependList(extraList,iTargetDirName);
	// Both branches call deleteList, which checks iListOnly itself; they differ only in the
	// progress message.
	boolean ok;
	if ( iListOnly ) {
	    println("   Listing    files and subdirectories in "+iTargetDirName+" but not in "+iMasterDirName);
	    ok = deleteList(prefixedList);
	} else {
	    println("   Deleting   list of files and subdirectories in "+iTargetDirName+" but not in "+iMasterDirName);
	    ok = deleteList(prefixedList);	    
	}
	return ok;
    }
    /**
     * Throws rather than returning null, so a bad -m or -t value ends the run through main's
     * handler before anything is listed or deleted.
     */
    private File getDirectory(XString dirName) throws Exception {
	File dir = new File(dirName.toString());
	if ( !dir.isDirectory() )
	    throw new Exception(dirName+" is not a directory.");
	return dir;
    }
    // Children are listed before their parent directory so that deletion empties a directory first.
    // Symbolic links are listed but never followed.
    private ArrayList<XString> buildFileList(File dir) throws Exception {
	ArrayList<XString> list = new ArrayList<XString>();
	String[] children = dir.list();
	// An unreadable directory stops the run before anything is deleted: taken as empty in the
	// master, it would make every target entry under it look extra.
	if ( children == null )
	    throw new Exception(dir+" cannot be read.");
	for (int i=0; i<children.length; i++) {
	    // Each entry is stored as a canonical path, a link under its own name in its canonical
	    // directory, so that it begins with the canonical root name set in initialize, which
	    // trimLeftList depends on.
	    File child = new File(dir,children[i]);
	    if ( Files.isSymbolicLink(child.toPath()) ) {
		list.add(toXString(child.getPath()));
	    } else {
		if ( child.isDirectory() ) {
		    list.addAll(buildFileList(child));
		    list.add(toXString(child.getCanonicalPath()));
		} else {
		    list.add(toXString(child.getCanonicalPath()));
		}
	    }
	}
	return list;
    }
    /**
     * Builds a new list in the same order and leaves the input list unchanged; each entry is
     * passed through trimLeft with the root name, so that the same relative entry from both trees
     * compares equal.
     */
    private ArrayList<XString> trimLeftList(ArrayList<XString> list, XString leftText) throws Exception {
	ArrayList<XString> newList = new ArrayList<XString>();
	for ( XString fileSpec : list ) {
	    newList.add(fileSpec.trimLeft(leftText));
	}		
	return newList;
    }
    /**
     * Plain string concatenation, the inverse of trimLeftList: root /t and entry /c give /t/c. The
     * input list is left unchanged.
     */
    private ArrayList<XString> prependList(ArrayList<XString> list, XString prependText) throws Exception {
	ArrayList<XString> newList = new ArrayList<XString>();
	for ( XString fileSpec : list ) {
	    newList.add(toXString(prependText.toString()+fileSpec.toString()));
	}		
	return newList;
    }
    /**
     * Prints each entry on its own line through the shared console stream.
     */
    private void displayList(List<XString> list) {
	for (Iterator i = list.iterator(); i.hasNext();) {
	    println(i.next());
	}
    }
    /**
     * Works through entries in list order, so a directory is reached only after its extra
     * contents. File.delete removes a directory only when it is empty. Returns false if any entry
     * could not be deleted.
     */
    private boolean deleteList(List<XString> list) {
	boolean ok = true;
	// The same wording serves both modes, so a list-only run prints exactly the entries a real run
	// would delete.
	String message = iListOnly?"Would Delete":"Deleting";
	for ( XString objectName : list ) {
	    File file = new File(objectName.toString());
	    // The type is tested before any deletion, so the message can still tell files from
	    // directories.
	    if ( file.isDirectory() ) {
		println(message+" DIRECTORY: "+objectName);
	    } else {
		println(message+" FILE:      "+objectName);
	    }
	    if ( !iListOnly && !file.delete() ) {
		println("Could not delete:   "+objectName);
		ok = false;
	    }
	}		
	return ok;
    }
    private boolean userReallyWantsToGoAhead(XString masterDirName, XString targetDirName) throws Exception {
	// With -y the prompt never appears, and prune goes ahead at once.
	if ( iYes ) 
	    return true;
	BufferedReader keyboard = new BufferedReader(new InputStreamReader(System.in));
	// Loops until a recognised answer arrives or input ends; invalid answers print a notice and ask
	// again.
	while ( true ) {
	    System.out.println();
	    System.out.print("Are you sure you want to prune ["+targetDirName+"] to match ["+masterDirName+"], YES or NO ? ");
	    // Upper-casing first makes the match case-insensitive: "yes" and "Yes" accept, "no" and
	    // "n" decline, while "y" becomes "Y", matches nothing and prompts again.
	    String line = keyboard.readLine();
	    // End of input declines, as NO does.
	    if ( line == null )
		return false;
	    String answer = line.toUpperCase();
	    if ( answer.equals("YES") ) {
		return true;
	    }	
	    else
		if ( answer.equals("NO") ) {
		    return false;
		}	
		else
		    if ( answer.equals("N") ) {
			return false;
		    }	
		    else {
			System.out.println();
			System.out.println("  \""+answer+"\" is not a valid answer. Try again.");
		    }
	}
    }
    /**
     * Built in initialize from the include and exclude file specs; prune walks directories through
     * buildFileList instead.
     */
    private FileNameList  iFileNameList = null;
    private GlobalProperties iGlobalProperties = null;
    /**
     * Canonical paths checked by getDirectory and set in initialize; prune needs both, and -m and
     * -t are registered as mandatory there.
     */
    private XString iMasterDirName = null;
    private XString iTargetDirName = null;
    /**
     * Set from the -list and -y controls in initialize; read by prune, deleteList and
     * userReallyWantsToGoAhead.
     */
    private boolean iListOnly = false;
    private boolean iYes = false;
    private void println() {
	cOut.println();
    }
    private <Type> void println(Type object) {
	cOut.println(object);
    }    
    // File names compare case-insensitively on file systems that ignore case.
    private <Type> XString toXString(Type object) {
	return cFileNamesAreCaseSensitive ? XString.toXString(object) : NCString.toNCString(object);
    }
    /**
     * Joins the arguments, each followed by three spaces, into one titled line: -m a gives "-m   a
     * ".
     */
    private <Type> void showArgs(Type args[]) throws Exception {
	XString arguments = new XString("");
	for ( int i = 0; i < args.length; i++ ) {
	    arguments = arguments.concat(UString.toString(args[i])+"   ");
	}
	cOut.println("Command Line Arguments",arguments);
    }
    /**
     * Registers the controls, parses the arguments and reports each control found, then stores the
     * directory names and flags. Help and parse errors end the JVM with -1; a name that is not a
     * directory throws.
     */
    private <Type> boolean initialize(Type args[]) throws Exception {
	boolean ok = true;
	System.out.println();    
	System.out.println();    
	System.out.println();
	System.out.println();
	cOut.banner(CLASS_NAME);
	System.out.println();
	showArgs(args);
	iGlobalProperties = new GlobalProperties();
	CommandLine cl = new CommandLine(CLASS_NAME,args);
	cl.addControlsFromString(":hqryl::m:t:");
	// -list is registered on its own, with "none" as its argument setting.
	cl.addControl("-list","none");
	cl.makeControlMandatory("-m");
	cl.makeControlMandatory("-t");
	cl.makeControlNonMandatory("+");
	cl.listControls();
	cOut.println();
	// commandLineArgs fills these: controlSet with controls that take no argument, argMap with
	// each control and its argument, and the two lists with file specs.
	HashSet controlSet   = new HashSet();
	HashMap argMap         = new HashMap();
	ArrayList excludeSpecs = new ArrayList();
	ArrayList includeSpecs = new ArrayList();
	// On a parse failure it prints usage, logs a severity-2 message, stops the log and exits with
	// -1.
	if ( !cl.commandLineArgs(iGlobalProperties, controlSet, argMap, excludeSpecs, includeSpecs) ) {
	    usage();
	    cOut.titledSeverityPrintf(2,CLASS_NAME,"Command line error.");
	    cOut.stopLog();
	    System.exit(-1);
	}
	boolean recurseFlag  = false;
	boolean quietFlag    = true;
	boolean sizeSortFlag = false;
	boolean nameSortFlag = true;
	boolean newFlag = false;
	for ( XString control : (HashSet<XString>) controlSet ) {
	    cOut.println(control.string()+" control is present.");
	    // -h exits as soon as it is met. Because set iteration order is not fixed, other controls
	    // may or may not have been printed before it.
	    if ( control.equals("-h") ) {
		usage();
		cOut.stopLog();
		System.exit(-1);
	    }
	    // Each |= turns its flag on when its control is met and never turns it off, so the result
	    // does not depend on iteration order.
	    recurseFlag  |= control.equals("-r");
	    sizeSortFlag |= control.equals("-s");
	    iListOnly    |= control.equals("-list");
	    iYes         |= control.equals("-y");
	}
	if ( controlSet.size() > 0 )
	    cOut.println();
	for ( XString control : (Set<XString>) argMap.keySet() ) {
	    XString argument = (XString) argMap.get(control);
	    cOut.println(control+" control is present with the argument: "+argument);
	    // Canonical names are needed so the roots match the prefixes of the canonical paths that
	    // buildFileList produces.
	    if ( control.equals("-m") ) iMasterDirName = toXString(getDirectory(argument).getCanonicalPath());
	    if ( control.equals("-t") ) iTargetDirName = toXString(getDirectory(argument).getCanonicalPath());
	}
	if ( argMap.size() > 0 )
	    cOut.println();
	for ( Object fileSpec : includeSpecs ) {
	    cOut.println("Files matching this fileSpec will be INcluded: "+fileSpec);
	}
	if ( includeSpecs.size() > 0 )
	    cOut.println();
	for ( Object fileSpec : excludeSpecs ) {
	    cOut.println("Files matching this fileSpec will be EXcluded: "+fileSpec);
	}
	if ( excludeSpecs.size() > 0 )
	    cOut.println();
	// Fixed settings are passed here: quietFlag and nameSortFlag true, newFlag false. Only
	// recurseFlag and sizeSortFlag depend on the command line.
	iFileNameList = new FileNameList(includeSpecs,excludeSpecs,recurseFlag,quietFlag,sizeSortFlag,nameSortFlag,newFlag);
	return ok;
    }
    private void usage() {
	cOut.println("Program Description", DESCRIPTION);
	cOut.println("Usage",USAGE);
    }
    public static void main(String args[]) throws Exception {
	try {
	    // Sets "\n" as the line separator before any instance is made, so code that reads the
	    // property later uses it.
	    System.setProperty("line.separator","\n");
	    System.out.println("System.out");
	    cOut.println("cOut");
	    new DirectoryPruner(args);
	} catch ( Exception e ) {
	    // Quiet mode is turned off first, so the exception text is shown even when -q was given.
	    cOut.setQuiet(false);
	    cOut.println("   "+e.toString());
	    cOut.stopLog();
	    System.exit(-1);
	}		
    }
}
