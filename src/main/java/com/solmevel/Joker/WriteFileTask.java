/*
 * Writes the bytes of a ByteArrayOutputStream to the jokes file in the background, then records
 * the write time. The file goes to external storage when it is mounted, otherwise to a relative
 * path. params[0] must be a Context and params[1] the stream; other types throw ClassCastException
 * before the try.
 */
package com.solmevel.Joker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Save the given bytes as the jokes xml file.
 * 
 * Needs a context and an output stream
 * 
 * to be called:  new WriteFileTask().execute((Object) Context, (Object) ByteArrayOutputStream)
 *				
 */
public class WriteFileTask extends AsyncTask<Object, Void, Void> {
	
	private static final String TAG = "WriteFileTask";
	
	@Override
	protected Void doInBackground(Object... params) {

		Context ctxt;
		ByteArrayOutputStream baos;
		ctxt = (Context) params[0];
		baos = (ByteArrayOutputStream) params[1];
		MLog.disable(TAG);
		
			 FileOutputStream out = null;
			 
			 try {
				 File f;
				 if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					 MLog.i(TAG, Environment.getExternalStorageDirectory());
					 f = new File(Environment.getExternalStorageDirectory(), Workhorse.FILE);
				 } else {
				     // A relative path like this is resolved against the process working
				     // directory.
				     f = new File(Workhorse.FILE);
				 }

			     // Both branches truncate: passing false for append means an existing file is
			     // overwritten from the start.
			     if (f.createNewFile()) {
			    	 MLog.i(TAG, "create new file is true");
			    	 out = new FileOutputStream(f);
			     } else {
			    	MLog.i(TAG, "create new file is false, overwriting file");				    	 
			    	out = new FileOutputStream(f, false);
			     }
			     out.write(baos.toByteArray());
			     MLog.i(TAG, "write complete");
				 out.flush();
			     MLog.i(TAG, "file saved");
			} catch(Exception e){
			    e.printStackTrace();
			    MLog.i(TAG, "exception thrown, file not saved");
			    MLog.e(TAG, e.getMessage());
			}finally {
			  if (out != null)
				try {
				  out.close();
				  // remember when the file was last written
				  SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(ctxt).edit();
				  e.putLong("tStamp", System.currentTimeMillis());
				  e.commit();
				} catch (IOException ioe) {
				  ioe.printStackTrace();
				}
			}
		return null;
	}
}
