/*
 * Sends HTTP GET and POST requests to a base URL taken from the "ApiUrl" key of a JSON file, and
 * returns the response body as a JSONObject or a string. Each request builds its URL from
 * getApiUrl, calls getUserID to read a user id from a file in the public Documents directory, and
 * then opens an HttpURLConnection. The body is read line by line, from the error stream for status
 * 400 and above and from the input stream otherwise. The connection is disconnected in a finally
 * block, and any exception is rethrown through sneakyThrow, so callers get checked exceptions
 * without a throws clause.
 */
package com.brasato.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	/**
	 * Both POST variants send this value unchanged as the Authorization header, and the GET does
	 * not send it.
	 */
	private static String  keyAuth="YOUR_AUTH_KEY";
	/**
	 * Appends "userId=" and the id right after getApi with no separator, so getApi must end in "?"
	 * or "&". For example, "items?" with id "42" yields the base URL followed by
	 * "items?userId=42". A body that is empty or not JSON makes the JSONObject constructor throw.
	 */
	public static JSONObject get(String getApi){
		 URL url;
		 JSONObject json =new JSONObject();
	        try {
				String userId=getUserID();
	            url = new URL(getApiUrl()+getApi+"userId="+userId);
	            HttpURLConnection con = (HttpURLConnection) url.openConnection();
	            try {
	                con.setReadTimeout(10000); 
	                con.connect();

	                int status = con.getResponseCode();

	                BufferedReader reader;
	                // Reading the error stream for 4xx and 5xx returns the server's error body
	                // instead of getInputStream throwing an IOException.
	                if (status >= 400) {
	                	reader = new BufferedReader(new InputStreamReader(con.getErrorStream()));
	                } else {            
	                	reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
	                }
	                String line;
	                StringBuilder sb = new StringBuilder();
	                while ((line = reader.readLine()) != null) {
	                     // Every line gets a trailing newline, including the last one.
	                     sb.append(line + "\n");
	                }
	                String jsonStr=sb.toString();
	                json= new JSONObject(jsonStr);
	            }
	            catch (Exception e) {
	                throw e;
	            }
	            finally {
	                con.disconnect();
	            }
	        }
	        catch (Exception e) {
	            throw sneakyThrow(e);
	        }
	        return json;
	 }
	 /**
	  * Sizes the buffer with available() and does a single read, so it relies on one read
	  * returning the whole file. On an IOException it prints the stack trace and returns null, and
	  * a missing "ApiUrl" key throws JSONException.
	  */
	 public static String getApiUrl() throws JSONException{
		 String apiUrl=null;
	    	 try{
	     		FileInputStream is;
	     		String fileName="../../app.json";
	     		is = new FileInputStream(fileName);
     			byte[] buffer = new byte[is.available()];
     			is.read(buffer);
     			is.close();
     			String jsonStr = new String(buffer, "UTF-8");
     			JSONObject resJson = new JSONObject(jsonStr);
     			apiUrl=resJson.getString("ApiUrl");
	     	} catch (IOException e) {
				e.printStackTrace();
			}
		 return apiUrl;
	 }
	 public static String getUserID() throws IOException{
		String userId;
   		FileInputStream is=null;
   		try{
   			// The file's contents are used as-is, including any trailing newline. Any IOException
   			// yields an empty id, and the stream is closed in finally.
   			String fileName=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+"/odpUserID";
   			is = new FileInputStream(fileName);
 			byte[] buffer = new byte[is.available()];
 			is.read(buffer);
 			userId = new String(buffer, "UTF-8");
		} catch (IOException e) {
			userId="";
			e.printStackTrace();
		}
   		finally{
   			if (is != null) is.close();
   		}
		return userId;
	}
	/**
	 * The request body is postData encoded as UTF-8, with no Content-Type header set.
	 */
	public static String post(String postApi, String postData, String json) {
			URL url;
	        String result = "";
	        try {
	            url = new URL(getApiUrl()+postApi);
				getUserID();
	            HttpURLConnection con = (HttpURLConnection) url.openConnection();
				try {
					// Redirects are not followed, so a 3xx status is read as an ordinary response
					// body.
					con.setInstanceFollowRedirects(false);
				    con.setRequestMethod( "POST" );
				    con.setDoOutput(true);
				    con.setRequestProperty("Authorization", keyAuth);
	
				    byte[] postDataBytes=postData.getBytes("UTF-8");
				    con.setReadTimeout(10000); 
					// getOutputStream connects implicitly, so the body can be written first, and
					// the later connect() call does nothing.
					con.getOutputStream().write(postDataBytes);
					
					con.connect();
	
	                int status = con.getResponseCode();

	                BufferedReader reader;
	                if (status >= 400) {
	                	reader = new BufferedReader(new InputStreamReader(con.getErrorStream()));
	                } else {            
	                	reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
	                }
					
	                String line;
					StringBuilder sb = new StringBuilder();
					while ((line = reader.readLine()) != null) {
						  sb.append(line + "\n");
		            }	
					result = sb.toString();
				}
	            catch (Exception e) {
	                throw e;
	            }
	            finally {
	                con.disconnect();
	            }			
	        } catch (Exception e) {
	            throw sneakyThrow(e);
	        }
	        return result;
		}
	
/**
 * Form-encodes userId first and then each entry. For example, {"a":1} with id "7" becomes
 * "userId=7&a=1". If params is null, the body is empty and carries no userId. String.valueOf turns
 * a null value into "null".
 */
public static String post(String postApi, Map<String,Object> params){
		
		URL url;
        String result = "";
        try {
            url = new URL(getApiUrl()+postApi);
			String userId=getUserID();
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
			try {
				con.setInstanceFollowRedirects(false);
			    con.setRequestMethod( "POST" );
			    con.setDoOutput(true);
			    con.setRequestProperty("Authorization", keyAuth);
			    // create post param
			    StringBuilder postParams = new StringBuilder();
			    if (params != null) {
			        postParams.append(URLEncoder.encode("userId", "UTF-8"));
			        postParams.append('=').append(URLEncoder.encode(userId, "UTF-8"));
			        for (Map.Entry<String, Object> param : params.entrySet()) {
			            // userId has already been written, so the length is never zero here and
			            // every entry gets a leading '&'.
			            if (postParams.length() != 0) postParams.append('&');
			            postParams.append(URLEncoder.encode(param.getKey(), "UTF-8"));
			            postParams.append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			        }
			    }
			    byte[] postDataBytes = postParams.toString().getBytes("UTF-8");
			    
			    con.setReadTimeout(10000); 
				con.getOutputStream().write(postDataBytes);
				
				con.connect();

                int status = con.getResponseCode();

                BufferedReader reader;
                if (status >= 400) {
                	reader = new BufferedReader(new InputStreamReader(con.getErrorStream()));
                } else {            
                	reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                }
				
                String line;
				StringBuilder sb = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					  sb.append(line + "\n");
	            }	
				result = sb.toString();
			}
            catch (Exception e) {
                throw e;
            }
            finally {
                con.disconnect();
            }			
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
        return result;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the checked throwable passes through unwrapped.
		// The RuntimeException return type only lets callers write "throw sneakyThrow(e)", and the
		// method never actually returns.
		throw (T) thrown;
	}
}
