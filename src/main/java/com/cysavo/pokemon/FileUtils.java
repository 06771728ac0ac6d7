package com.cysavo.pokemon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	static File mRoot;
	/**
	 * Must be set before any other method; every file name is resolved under this directory.
	 */
	static public void setRoot(File f){
		mRoot = f;
	}

	public static File creatFile(String fileName) throws IOException{
		File file=new File(mRoot,fileName);
		// An existing file is kept here, then truncated by the stream opened below.
		file.createNewFile();
		return file;
	}

	public static String FileName(String fn) {
		File file=new File(mRoot,fn);
		return file.getAbsolutePath();
	}

	public static boolean isFileExist(String fileName){
		File file=new File(mRoot,fileName);
		return file.exists();
	}

	/**
	 * Writes the stream into a file under the root directory.
	 * Errors are only logged; a file that could not be written whole is deleted and null returned.
	 */
	public static File writeFile(String fileName,InputStream input){
		File file = null;
		OutputStream output = null;
		try{
			file=creatFile(fileName);
			output = new FileOutputStream(file);
			
			byte[] buffer = new byte[4 * 1024];
			int len;
			
			// read returns -1 at end of stream, which ends the copy.
			while((len = input.read(buffer)) > 0){
				output.write(buffer, 0, len);
			}
			output.flush();
		}
		catch(Exception e){
			e.printStackTrace();
			if(file != null){
				file.delete();
				file = null;
			}
		}
		finally{
			try{
				output.close();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return file;
	}

	
	

}
