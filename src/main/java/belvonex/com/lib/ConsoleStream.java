/*
 * The program's one output. Everything goes to a PrintStream, unless quiet, and to the log file
 * while one is open, quiet or not. The singleton writes to System.out as it stands at each call.
 */
package belvonex.com.lib;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class ConsoleStream {
    private static final ConsoleStream cSingleton = new ConsoleStream(null);
    public static ConsoleStream getSingleton() {
	return cSingleton;
    }
    /**
     * Null means System.out, looked up at each call, so a later System.setOut reaches the singleton.
     */
    private PrintStream iStream;
    private PrintStream iLog = null;
    private boolean     iQuiet = false;
    public ConsoleStream(PrintStream stream) {
	iStream = stream;
    }
    public void setQuiet(boolean quiet) {
	iQuiet = quiet;
    }
    /**
     * Appends to the named file; a log already open is closed first.
     */
    public void startLog(String fileName) throws IOException {
	stopLog();
	iLog = new PrintStream(new FileOutputStream(fileName,true),true);
    }
    /**
     * Closes the log; harmless when none is open.
     */
    public void stopLog() {
	if ( iLog != null )
	    iLog.close();
	iLog = null;
    }
    public void println() {
	println("");
    }
    public void println(Object object) {
	if ( !iQuiet )
	    (iStream == null ? System.out : iStream).println(object);
	if ( iLog != null )
	    iLog.println(object);
    }
    /**
     * A titled block: the title underlined, then the text.
     */
    public void println(Object title, Object text) {
	println(title);
	println("-".repeat(title.toString().length()));
	println(text);
    }
    public void banner(Object text) {
	String line = "*".repeat(text.toString().length()+6);
	println(line);
	println("*  "+text+"  *");
	println(line);
    }
    public void titledPrintf(Object title, String format, Object... args) {
	println(title+": "+String.format(format,args));
    }
    /**
     * Severity 0 is information, 1 a warning and 2 an error.
     */
    public void titledSeverityPrintf(int severity, Object title, String format, Object... args) {
	titledPrintf(title,"SEVERITY %d: %s",severity,String.format(format,args));
    }
}
