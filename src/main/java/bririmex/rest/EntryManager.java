/*
 * Base class for entry readers. It holds the context used for resources and resolver calls, an
 * error text that subclasses set when an operation fails, and a run flag that a read loop polls so
 * another thread can stop it.
 */
package bririmex.rest;

import android.content.Context;

public abstract class EntryManager {
    
    /**
     * The flag is volatile, so a change made on another thread is seen by the read loop without
     * locking.
     */
    private volatile boolean runableFlag = true;

    // 改行文字
    static final String STR_NEW_LINE = "\r\n";

    private Context context = null;
    private String errorText = "";

    EntryManager(Context prameterContext){
    	setContext(prameterContext);
    }

    public void setContext(Context prameterContext){
    	this.context = prameterContext;
    }
    public Context getContext(){
    	return this.context;
    }

    public void setRunableFlag(boolean rflg){
    	this.runableFlag = rflg;
    }

    public boolean isRunable(){
    	return this.runableFlag;
    }

    public String getErrorMessage(){
    	return this.errorText;
    }

    public void setErrorMessage(String text){
    	this.errorText = text;
    }

    public abstract String getEntry(String filename);

}
