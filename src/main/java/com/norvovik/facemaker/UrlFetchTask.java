/*
 * Fetches text from the URL in the first parameter on a background thread and, when the text
 * contains '#', stores the piece after the first '#' in Config.targetPackage, which the menu's
 * pulse button compares with its own package. Both return paths give null, so onPostExecute always
 * passes null to handleResult; handleResult and reportProgress are empty hooks that subclasses can
 * override.
 */
package com.norvovik.facemaker;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.net.URL;

public class UrlFetchTask extends AsyncTask<String, String, String> 
{
	@Override 
	protected String doInBackground(String ... params) 
	{
		return fetchText(params);
	}
	@Override 
	protected void onPostExecute(String result) 
	{
		handleResult(result);
	}
	@Override 
	protected void onProgressUpdate(String ... progress) 
	{ 
		reportProgress(progress); 
	}

	@Override 
	protected void onPreExecute() 
	{ 
		super.onPreExecute(); 
	}
	protected void handleResult(String result) 
	{
	}
	protected void reportProgress(String ... progress) 
	{
	}

	protected String fetchText(String ... params) 
	{
		String result = "";
		BufferedInputStream bis = null;
		try
		{
			URL textUrl = new URL(params[0]); 
			System.out.println(params[0]);
			textUrl.openConnection().connect();
			bis = new BufferedInputStream(textUrl.openStream(), 8192);
			byte[] buffer = new byte[1024]; 
			int read; 
			while ( (read = bis.read(buffer)) != -1 ) { 
				for ( int b = 0; b < read; b++ ) { 
					// Each byte is cast straight to a char, so only single-byte text comes out as
					// written.
					result += (char) buffer[b]; 
				} 
			}
			// the package to promote follows the first '#'
			String[] parts = result.split("#");
			if(parts.length>1)
				Config.targetPackage = parts[1];

			System.out.println(Config.targetPackage+" ~~~~~~~~  "+parts.length);
			return null;
		}
		catch(Exception e)
		{
			// On a failure the error is logged and Config.targetPackage keeps its previous value.
			Log.e("Error: ", e.getMessage());
			return null;
		}
		finally
		{
			try
			{
				if(bis!=null)
					bis.close();
			}
			catch(Exception e)
			{
			}
		}
	}
}
