/*
 * Static helpers that send an HTTP POST or GET with Apache HttpClient and return the response body
 * as a buffered stream, plus a helper that reads a stream fully, logs it and returns a replayable
 * copy. post and get follow the same flow: build a fresh client, set the connection timeout,
 * execute, and keep the stream only for 2xx status codes. Errors are logged and swallowed, so
 * callers get null instead of an exception and must check for it.
 */
package com.solmevel.Joker;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class WebServiceCall {
    static final String TAG = WebServiceCall.class.getName();
    /**
     * Buffer size in bytes for the response stream wrapper; it is not final, so it can be changed
     * at runtime.
     */
    static int BUFFER_SIZE = 8192;
 
    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private WebServiceCall(){
    }
    public static InputStream post(String url, List<? extends NameValuePair> pars, int timeout) throws IOException {
        BufferedInputStream is = null;
        
    	try {
	        DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpPost httpPost = new HttpPost(url);
	        
	        // With null pars the POST is sent without a body.
	        if (pars != null) {
		        // Encodes the pairs as an application/x-www-form-urlencoded body, e.g. a=1&b=2.
		        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pars);
		        httpPost.setEntity(entity);
	        }
	        
	        // Only the connection-establishment timeout in milliseconds is set; the socket read
	        // timeout keeps the client default.
	        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
	        HttpResponse httpResponse = httpClient.execute(httpPost);
 
	        int rcode = httpResponse.getStatusLine().getStatusCode();
	        MLog.i(TAG, "server response code: ", httpResponse.getStatusLine().getStatusCode());
	        
	        // Only 200–299 counts as success; for any other code the returned stream stays null.
	        if (rcode >= 200 && rcode < 300) {
	            long length;
	        	HttpEntity ent = httpResponse.getEntity();
 	        	// getContentLength gives -1 when the length is unknown, as with chunked bodies;
 	        	// the value is only logged.
 	        	length = ent.getContentLength();
	            MLog.i(TAG, "content length: ", length);
	            is = new BufferedInputStream(httpResponse.getEntity().getContent(), BUFFER_SIZE);
	            MLog.i(TAG, "server connected");
	        } else {
	        	MLog.e(TAG, "server responded with error code: ", rcode);
	        }
    	} catch (MalformedURLException e) {
    		MLog.e(TAG, "bad url: ", url);
            e.printStackTrace();
        } catch (IOException e) {
            MLog.e(TAG, "IO error");
            e.printStackTrace();
        }
    	catch (Exception e) {
    		MLog.e(TAG, "error: ", e);
    	}
        return is;
    }
 
    /**
     * Same flow as post, but without a request body.
     */
    public static InputStream get(String url, int timeout) throws IOException {
        BufferedInputStream is = null;
        
        try {
	        DefaultHttpClient httpClient = new DefaultHttpClient();
	        HttpGet httpGet = new HttpGet(url);
	        
	        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
	        HttpResponse httpResponse = httpClient.execute(httpGet);
 
	        int rcode = httpResponse.getStatusLine().getStatusCode();
	        MLog.i(TAG, "server response code: ", httpResponse.getStatusLine().getStatusCode());
	 
	        if (rcode >= 200 && rcode < 300) {
	            long length;
	        	HttpEntity ent = httpResponse.getEntity();
 	        	length = ent.getContentLength();
	            MLog.i(TAG, "content length: ", length);
	            is = new BufferedInputStream(httpResponse.getEntity().getContent(), BUFFER_SIZE);
	            MLog.i(TAG, "server connected");
	        } else {
	        	MLog.e(TAG, "server responded with error code: ", rcode);
	        }
        } catch (MalformedURLException e) {
        	MLog.e(TAG, "bad url: ", url);
            e.printStackTrace();
        } catch (IOException e) {
            MLog.e(TAG, "IO error");
            e.printStackTrace();
        }
    	catch (Exception e) {
    		MLog.e(TAG, "error: ", e);
    	}        
        return is;
    }
	
	/**
	 * Drains is completely into memory, logs it, and returns a ByteArrayInputStream over the same
	 * bytes, so the content can still be parsed after being read. The input stream is not closed,
	 * and null is returned if reading fails.
	 */
	public static InputStream debugInputStream(InputStream is) {
		MLog.disable(TAG);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream stream = null;
		try {
			byte[ ] bytes = new byte[256];
			int inByte;
			// read returns -1 at end of stream; each pass appends up to 256 bytes.
			while( (inByte = is.read(bytes, 0, bytes.length)) > -1 ) {
				out.write(bytes, 0, inByte);
			}
			out.flush();
			out.close();
			bytes = out.toByteArray();
			// toString decodes the bytes with the platform default charset.
			String s = out.toString();
			// log the content in 80-character lines
			for (int i=0; i<=s.length()/80; i++){
				MLog.i(TAG,"  " + s.substring(i*80, Math.min((i+1)*80, s.length())));
			}
			stream = new ByteArrayInputStream(bytes, 0, bytes.length);
		} catch (IOException e) {}

		return stream ;

	}

}
