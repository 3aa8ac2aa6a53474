/*
 * Parses a program's arguments against the controls registered with it. A control takes no
 * argument ("none"), may take one ("optional") or must take one ("required"); "+" stands for the
 * file specs. The standard controls -q (quiet) and -l [logFile] are applied to the ConsoleStream
 * singleton here.
 */
package belvonex.com.lib;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandLine {
    private static final String[] SETTINGS = { "none", "required", "optional" };
    private XString   iProgramName;
    private Object[]  iArgs;
    private LinkedHashMap<String,String> iControls = new LinkedHashMap<String,String>();
    private Set<String> iMandatory = new LinkedHashSet<String>();
    private static ConsoleStream cOut = ConsoleStream.getSingleton();
    /**
     * The file specs start out mandatory.
     */
    public CommandLine(XString programName, Object[] args) {
	iProgramName = programName;
	iArgs = args;
	makeControlMandatory("+");
    }
    /**
     * getopt-style: each letter is a control, one colon after it makes its argument required and
     * two make it optional; a leading ':' registers nothing.
     */
    public void addControlsFromString(String controls) {
	Matcher matcher = Pattern.compile("(\\w)(:{0,2})").matcher(controls);
	while ( matcher.find() ) {
	    addControl("-"+matcher.group(1),SETTINGS[matcher.group(2).length()]);
	}
    }
    public void addControl(String name, String setting) {
	iControls.put(name,setting);
    }
    public void makeControlMandatory(String name) {
	iMandatory.add(name);
    }
    public void makeControlNonMandatory(String name) {
	iMandatory.remove(name);
    }
    public void listControls() {
	cOut.println("Controls",iControls);
	cOut.println("Mandatory Controls",iMandatory);
    }
    /**
     * Fills controlSet with the controls met without an argument and argMap with each control met
     * with one, XString to XString. Any other argument is a file spec: an exclude spec when it
     * starts with '^', which is dropped, else an include spec. Returns false, after saying why, on
     * an unknown control, a missing required argument or an absent mandatory control; with -h no
     * control is mandatory.
     */
    public boolean commandLineArgs(GlobalProperties properties, HashSet controlSet, HashMap argMap, ArrayList excludeSpecs, ArrayList includeSpecs) throws Exception {
	HashSet<String> present = new HashSet<String>();
	for ( int i = 0; i < iArgs.length; i++ ) {
	    String arg = UString.toString(iArgs[i]);
	    String setting = iControls.get(arg);
	    if ( !arg.startsWith("-") ) {
		if ( arg.startsWith("^") )
		    excludeSpecs.add(arg.substring(1));
		else
		    includeSpecs.add(arg);
		present.add("+");
	    } else if ( setting == null ) {
		return error(arg+" is not a valid control.");
	    } else {
		// An argument is the next one, unless that is a control or the control takes none.
		boolean hasArgument = !setting.equals("none") && i+1 < iArgs.length && !UString.toString(iArgs[i+1]).startsWith("-");
		if ( setting.equals("required") && !hasArgument )
		    return error(arg+" requires an argument.");
		if ( hasArgument )
		    argMap.put(new XString(arg),new XString(UString.toString(iArgs[++i])));
		else
		    controlSet.add(new XString(arg));
		present.add(arg);
	    }
	}
	for ( String name : iMandatory ) {
	    if ( !present.contains(name) && !present.contains("-h") )
		return error("The mandatory control "+name+" is missing.");
	}
	cOut.setQuiet(present.contains("-q"));
	if ( present.contains("-l") ) {
	    Object logFile = argMap.get(new XString("-l"));
	    if ( logFile == null )
		logFile = new File(properties.getProperty("LOGDIRECTORY"),iProgramName+".log");
	    cOut.startLog(logFile.toString());
	}
	return true;
    }
    private boolean error(String message) {
	cOut.println(iProgramName+": "+message);
	return false;
    }
}
