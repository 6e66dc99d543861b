package com.solmevel.Joker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class getContentTask extends AsyncTask<Object, Void, Workhorse.TxtHolder[]>{
	
	private static final String TAG ="getContentTask";

	/**
	 * params[0] must be a Context. Returns null when neither the saved file nor the web gives a
	 * stream.
	 */
	@Override
	protected Workhorse.TxtHolder[] doInBackground(Object...params) {
		MLog.enable(TAG);
	    Context ctxt = (Context) params[0];
	    Workhorse.TxtHolder[] holders = null;
	    
	    //get InputStream, might come from web or file
	    InputStream is = inStream(ctxt);
	    
	    if(is != null){
	    	  
	        ByteArrayOutputStream bs = out2File(ctxt, is);
	        XMLParser pr = new XMLParser(new ByteArrayInputStream(bs.toByteArray()));
			DO root = pr.parse();

			holders = Workhorse.setGalleryArray(root);
	    }
		
		return holders;
	}
	
	/**
	 * The saved file is used when there is no network or the stored "tStamp" is under 4 hours old
	 * (3600 * 4 * 1000 = 14,400,000 ms). With no stored stamp, the default of 0 makes the age
	 * huge, so the web is used whenever a network exists. If the file can't be read, a network
	 * still leads to the web call; otherwise null is returned.
	 */
	public static final InputStream inStream(Context ctxt){
		InputStream bs = null;
		
		//check if network is available and timestamp indicates we should poll the web
	    if(!networkAvailable(ctxt) || 
	    	System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(ctxt)
	    	.getLong("tStamp",0) < (3600 * 4 * 1000)){
			
	    		
			MLog.i(TAG, "inside network and timestamp if");
			
			//attempt to read from file if there is no network or the saved copy is recent
			try {
				File xmlFile;
				// Without mounted external storage, the file name is resolved as a relative path.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					MLog.i(TAG, Environment.getExternalStorageDirectory());
					xmlFile = new File(Environment.getExternalStorageDirectory(), Workhorse.FILE);
				}else {
					xmlFile = new File(Workhorse.FILE);
				}
				
				if(xmlFile.canRead()){
					bs = new FileInputStream(xmlFile);
					
					return bs;
				}
				else{
					
					MLog.i(TAG, "file input");
				}
			} catch (Exception ex) {
				
				toastError(ctxt);
				MLog.e(TAG, ex.getMessage());
				ex.printStackTrace();
			}//end try catch
	    }
	    
	    //no file available for input, attempt a web call
	    if(networkAvailable(ctxt)){

			String url = ctxt.getString(R.string.URL);
			try {
				bs = WebServiceCall.get(url, 10000);
				MLog.i(TAG, "web call");
			} catch (IOException e) {
				
				MLog.e(TAG, e.getMessage());
				toastError(ctxt);
				e.printStackTrace();
			}
		}

		return bs;
	}
	
	//a Toast needs the main thread's looper, and this runs on the task's own thread
	private static void toastError(final Context ctxt){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctxt, ctxt.getString(R.string.iStreamError), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Reads the whole stream into memory one byte at a time, then hands the same buffer to
	 * WriteFileTask to save in the background. On an IOException the bytes read so far are
	 * returned and no save is started. The stream is not closed here.
	 */
	protected static final ByteArrayOutputStream out2File(Context ctxt , InputStream stream){
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		
		MLog.enable(TAG);
		
		//copy contents of InputStream into a byte buffer, then save it to a file
		try{
			int b = stream.read();
			MLog.i(TAG, "byte read is " + b);
			while (b != -1) {
				
				bs.write(b);
				b = stream.read();
			}
			
			new WriteFileTask().execute(ctxt, bs);
		} catch (IOException e) {
			
			MLog.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		
		return bs;
	}
	
	/**
	 * True if any network is connected or roaming. A missing connectivity service or network list
	 * gives false.
	 */
	public static boolean networkAvailable(Context ctxt){
		MLog.enable(TAG);
		MLog.i(TAG, "is the network available?");
		ConnectivityManager connMgr = (ConnectivityManager) 
				ctxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connMgr == null){
			
			MLog.i(TAG, "connectivity is null");
		}else{
			
			NetworkInfo[] info = connMgr.getAllNetworkInfo();
		    if (info != null) {
		        for (int i = 0; i < info.length; i++) {
		        	MLog.i(TAG, "in for loop, i is " + i + " value says " + info[i].getState().toString());
		            if ((info[i].getState() == NetworkInfo.State.CONNECTED) || 
		            	info[i].isRoaming()) {
		                return true;
		            }
		        }
		    }
		}
	    
		return false;
	}
}
