package com.cysavo.pokemon;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
	private URL url = null;
	/**
	 * Downloads urlStr into fileName under the root directory.
	 * -1: download failed
	 * 0: success
	 * 1: file already exists
	 */
	public int downFile(String urlStr,String fileName){
		InputStream input = null;
		int result = -1;
		try{
			// An existing file returns 1 without touching the network or checking the file's
			// contents.
			if(FileUtils.isFileExist(fileName)){
				return 1;
			}
			else{
				input = getInputStreamFromUrl(urlStr);
				File resultFile = FileUtils.writeFile(fileName, input);
				
				// writeFile gives null if the file could not be created or written whole.
				if(resultFile == null){
					return result;
				}
				
			}
			result = 0;
		}
		catch(Exception e){
			Log.e("DOWNDLOAD", "download failed: " + e.getMessage());
			e.printStackTrace();
		}
		finally{
			try{
				input.close();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
		
	}

	public InputStream getInputStreamFromUrl(String urlStr) 
	throws IOException {
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
		return urlConn.getInputStream();
		
	
	}

	

}
