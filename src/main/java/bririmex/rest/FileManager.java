/*
 * Reads, writes and deletes entry text files through the provider's content URI. Failures are
 * reported by setting the inherited error text rather than by throwing. Only getEntry clears the
 * error text and the run flag before it starts, so after a save or delete the message may still be
 * left over from an earlier call.
 */
package bririmex.rest;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileManager extends EntryManager {

    FileManager(Context prameterContext){
    	super(prameterContext);
    }

    //ファイル保存処理
    public void saveResultToFile(String filename, String resultStr){
        OutputStream os = null;
        BufferedWriter bw = null;
        try {
	        Uri uri = Uri.withAppendedPath(EntryDataProvider.CONTENT_URI, filename);
	        // Mode "w" makes the provider create any missing folders and truncate the file, so the
	        // earlier contents are replaced.
	        os = getContext().getContentResolver().openOutputStream(uri, "w");
	        bw = new BufferedWriter(new OutputStreamWriter(os));
	        bw.write(resultStr);
	        // The text is flushed before the finally block closes the raw stream underneath the
	        // writer.
	        bw.flush();
        }catch(FileNotFoundException e){
        	setErrorMessage(getContext().getString(R.string.msgFileWriteError));
        }catch(IOException e){
        	setErrorMessage(getContext().getString(R.string.msgFileWriteError));
        }finally{
        	try{if (os != null) os.close();}catch(Exception e){
        		// A failure while closing is recorded only if nothing earlier has already set a
        		// message.
        		if (getErrorMessage() == "") 
        			setErrorMessage(getContext().getString(R.string.msgFileWriteError));
        	}
        	try{if (bw != null) bw.close();}catch(Exception e){
        		if (getErrorMessage() == "") 
        			setErrorMessage(getContext().getString(R.string.msgFileWriteError));
        	}
        }

    }

    @Override
    public String getEntry(String filename){
        InputStream is = null;
        BufferedReader br = null;
        String line = null;
        String returnStr = "";
        // Both are reset so that a stop request or an error from an earlier read does not carry
        // over. Another thread can clear the flag to stop this read partway through.
        setRunableFlag(true);
        setErrorMessage("");
        // テキストファイルの読み込み（テキストファイルが未登録の場合は
        // ブランク） 
        try {
	        Uri uri = Uri.withAppendedPath(EntryDataProvider.CONTENT_URI, filename);
	    	is = getContext().getContentResolver().openInputStream(uri);
	        br = new BufferedReader(new InputStreamReader(is));
	        while ((line = br.readLine()) != null) {
	        	// Thread.sleep throws InterruptedException if the thread is interrupted, and the
	        	// generic catch below reports that as a read error.
	        	Thread.sleep(1);
                if(!isRunable()){
		        	// A stop discards everything read so far and returns an empty string without
		        	// setting an error.
		        	returnStr = "";
                	break;
                }
                // Each line gets CRLF appended, so a file holding "a\nb" comes back as
                // "a\r\nb\r\n".
                returnStr += line + STR_NEW_LINE;
	        }
        }catch (FileNotFoundException e) {
        	// A missing file, which the provider reports with this exception, yields an empty
        	// string together with the not-found message.
        	setErrorMessage(getContext().getString(R.string.msgFileNotFound));
        }catch(IOException e){
        	setErrorMessage(getContext().getString(R.string.msgFileReadError));
        }catch(Exception e){
        	setErrorMessage(getContext().getString(R.string.msgFileReadError));
        }finally{
        	try{if (is != null) is.close();}catch(Exception e){
        		if (getErrorMessage() == "") 
        			setErrorMessage(getContext().getString(R.string.msgFileReadError));
        	}
        	try{if (br != null) br.close();}catch(Exception e){
        		if (getErrorMessage() == "") 
        			setErrorMessage(getContext().getString(R.string.msgFileReadError));
        	}
        }

        return returnStr;
    }

    // ファイルの削除
    public void deleteTextFile(String filename){
        Uri uri = Uri.withAppendedPath(EntryDataProvider.CONTENT_URI, filename);
        // The provider reports 0 when no file was removed.
        if (getContext().getContentResolver().delete(uri, null, null) == 0)
        	setErrorMessage(getContext().getString(R.string.msgError));
    }

}
