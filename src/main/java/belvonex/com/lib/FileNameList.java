/*
 * The files that match the include specs, less those that match an exclude spec. A spec is a
 * directory part, or none for the current directory, and a name with the wildcards * and ?.
 */
package belvonex.com.lib;

import java.io.File;
import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FileNameList extends ArrayList<File> {
    /**
     * With recurse, the subdirectories of each spec's directory are searched too. The list is
     * ordered by size with sizeSort, else newest first with newFlag, else by name with nameSort.
     * Each file taken is printed unless quiet.
     */
    public FileNameList(List includeSpecs, List excludeSpecs, boolean recurse, boolean quiet, boolean sizeSort, boolean nameSort, boolean newFlag) {
	for ( Object spec : includeSpecs ) {
	    File file = new File(spec.toString());
	    File dir = file.getParentFile() == null ? new File(".") : file.getParentFile();
	    addMatches(dir,file.getName(),excludeSpecs,recurse,quiet);
	}
	if ( sizeSort )
	    sort(Comparator.comparingLong(File::length));
	else if ( newFlag )
	    sort(Comparator.comparingLong(File::lastModified).reversed());
	else if ( nameSort )
	    sort(null);
    }
    private void addMatches(File dir, String name, List excludeSpecs, boolean recurse, boolean quiet) {
	File[] children = dir.listFiles();
	if ( children == null )
	    return;
	for ( File child : children ) {
	    if ( child.isDirectory() ) {
		if ( recurse )
		    addMatches(child,name,excludeSpecs,recurse,quiet);
	    } else if ( matches(name,child.getName()) && !excluded(child,excludeSpecs) && !contains(child) ) {
		add(child);
		if ( !quiet )
		    ConsoleStream.getSingleton().println(child);
	    }
	}
    }
    /**
     * An exclude spec with a directory part matches the file's path, one without it the file's
     * name alone.
     */
    private static boolean excluded(File file, List excludeSpecs) {
	for ( Object spec : excludeSpecs ) {
	    boolean hasDir = new File(spec.toString()).getParent() != null;
	    if ( matches(spec.toString(),hasDir ? file.toPath().normalize().toString() : file.getName()) )
		return true;
	}
	return false;
    }
    private static boolean matches(String spec, String name) {
	return FileSystems.getDefault().getPathMatcher("glob:"+spec).matches(new File(name).toPath());
    }
}
