/*
 * Parses a check-in response whose root is response into a CheckInModel, copying the text of the
 * direct status and id children into it through android.sax listeners.
 */
package com.app.opal.xmlhandlers;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.app.opal.models.CheckInModel;
import com.app.opal.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CheckInXmlHandler extends DefaultHandler
{
	private static final String RESPONSE = "response";
	private static final String STATUS = "status";
	private static final String ID = "id";
	
	private CheckInModel checkInModel;
	
	
	/**
	 * The model is created only when the response root starts, so a document with another root
	 * leaves the field as it was: null on a first call, or the previous result if the handler is
	 * reused. Parse errors are only printed, and whatever was filled in before the failure is
	 * returned.
	 */
	public CheckInModel parse(InputStream is)
	{
		RootElement root = new RootElement(RESPONSE);
		root.setStartElementListener(new StartElementListener()
		{
			@Override
			public void start(Attributes attributes)
			{
				checkInModel = new CheckInModel();
			}
		});
		
		Element status = root.getChild(STATUS);
		status.setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				checkInModel.setStatus(body);
			}
		});

		Element id = root.getChild(ID);
		id.setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				checkInModel.setId(body);			
			}
		});
		
		root.setEndElementListener(new EndElementListener()
		{
			@Override
			public void end()
			{
			}
		});

		try
		{
			Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		Logger.debug("Xml Handler.........");
		return checkInModel;
	}
}
