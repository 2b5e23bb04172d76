/*
 * Exposes the text files in one fixed folder on external storage through a content URI. Query
 * lists the file names whose names contain a filter, openFile returns read or write descriptors,
 * and delete removes a file. Insert, update and getType do nothing. In each URI, path segment 0 is
 * "entry" and segment 1 is the file name or the filter. The query keeps its filter text in an
 * instance field that the name filter reads during listing.
 */
package bririmex.rest;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;

public class EntryDataProvider extends ContentProvider {    
    public static final Uri CONTENT_URI =
        Uri.parse("content://bririmex.rest/entry");
    public static final String ENTRY_DIR = "/sdcard/bririmex.rest/entry/";
    public static String EXT_STRING = ".txt";
    public static String FILE_URI = "file://";

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String strMode) throws FileNotFoundException {
        URI path = URI.create(FILE_URI + ENTRY_DIR + uri.getPathSegments().get(1));
        File file = new File(path);
        // Rejects names such as "../x" that resolve outside ENTRY_DIR once canonicalized.
        if (!isInsideEntryDir(file)) {
            throw new FileNotFoundException(uri.toString());
        }
        int mode = 0;
    	
        // Any mode containing "w" opens read-write, creates the file and truncates it. Missing
        // parent directories are made first because MODE_CREATE creates only the file itself.
        if(strMode != null && strMode.contains("w")){
        	if (!file.getParentFile().exists()){
        		file.getParentFile().mkdirs();
        	}
            mode = ParcelFileDescriptor.MODE_READ_WRITE |
        		ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
        }else{
        	// A read of a file that does not exist throws FileNotFoundException.
        	if (file.exists()) {
        		mode = ParcelFileDescriptor.MODE_READ_ONLY;
        	}else{
	       		throw new FileNotFoundException(uri.toString());
        	}
        }
        return ParcelFileDescriptor.open(file, mode);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      // Inserting and updating write nothing; files are created only through openFile in write
      // mode.
      return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
        String[] selectionArgs) {
      return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete resolves the path the same way openFile does and applies the same folder check,
        // returning 0 for a name outside the folder.
        URI path = URI.create(FILE_URI + ENTRY_DIR + uri.getPathSegments().get(1));
        File file = new File(path);
        if (!isInsideEntryDir(file)) {
            return 0;
        }
        // Returns 1 when the file was removed, else 0.
      return file.delete() ? 1 : 0;
    }

    private static boolean isInsideEntryDir(File file) {
        try {
            // The trailing separator stops a sibling folder such as "entry2" from passing the
            // prefix test. Canonical paths resolve ".." and links before the comparison.
            String base = new File(ENTRY_DIR).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If either path cannot be resolved, the file is treated as outside the folder.
            return false;
        }
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        return getFileList(uri);
    }

    private Cursor getFileList(Uri uri) {
        // The cursor has a single column of bare file names, which the list screen reads by index
        // 0.
        MatrixCursor cursor = new MatrixCursor(new String[]{"ACCESSION_NO"});
        URI path = URI.create(FILE_URI + ENTRY_DIR);

        // The filter is reset on every query and then taken from segment 1 when present. The
        // anonymous filter below reads this field, so it must be set before listFiles runs.
        fileFilterString = "";
        if(uri.getPathSegments().size() > 1){
        	fileFilterString = uri.getPathSegments().get(1);
        }

        FilenameFilter filter = new FilenameFilter(){
            public boolean accept(File dir, String filename){
                return mutchesFileName(filename);
            }
        };

        File dir = new File(path);
 		if (dir.exists()) {
	        File[] listFile = dir.listFiles(filter);
	        // A folder that cannot be listed gives no rows.
	        if (listFile == null) {
	        	return cursor;
	        }
	        // File objects sort by path name, so the rows come out in ascending name order.
	        Arrays.sort(listFile);
	        for (int i=0; i<listFile.length; i++) {
	            cursor.addRow(new Object[]{listFile[i].getName()});
	        }
	        return cursor;
        } else {
	        return cursor;
        }
    }
	private String fileFilterString = "";
	private boolean mutchesFileName(String filename){
		boolean ret = true;
		if(fileFilterString.length() > 0){
			// This is a case-insensitive substring match: the filter "ab" accepts "XAB1.txt". An
			// empty filter accepts every file.
			ret = filename.toUpperCase().contains(fileFilterString.toUpperCase());
		}
		return ret;
	}
}
