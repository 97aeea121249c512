/*
 * Reads the text of the Id element directly under a response root and returns it as a string.
 */
package com.app.opal.xmlhandlers;

import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FollowupResponseHandler extends DefaultHandler
{
	private static final String RESPONSE="response";
	private static final String ID="Id";
	
	/**
	 * Kept across calls and never reset, so a reused handler returns the earlier Id when a later
	 * document has none.
	 */
	String result=null;
	
	
	public String parse(InputStream is)
	{
		 RootElement rootElement=new RootElement(RESPONSE);
		 rootElement.setStartElementListener(new StartElementListener()
		{
			@Override
			public void start(Attributes attributes)
			{	
			}
		});
		 rootElement.getChild(ID).setEndTextElementListener(new EndTextElementListener()
		{	
			@Override
			public void end(String body)
			{
				result=body;
			}
		});
		 
		 rootElement.setEndElementListener(new EndElementListener()
		{
			@Override
			public void end()
			{
			}
		});
		 
		 // A null stream skips parsing and returns the current result, which is null on a fresh
		 // handler; parse errors are only printed.
		 if (is != null)
		 {
			 try
			 {
				 Xml.parse(is, Xml.Encoding.UTF_8, rootElement.getContentHandler());
			 }
			 catch (IOException e)
			 {
				 e.printStackTrace();
			 }
			 catch (SAXException e)
			 {
				 e.printStackTrace();
			 }
		 }
		 
		return result;
	}
}
