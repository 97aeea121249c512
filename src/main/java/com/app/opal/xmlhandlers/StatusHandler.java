package com.app.opal.xmlhandlers;

import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// Answer form: <response><status>TEXT</status></response>, TEXT = "Success", "Failure"/"Failed", or the new id (add_email/add_phone/add_address).
public class StatusHandler extends DefaultHandler
{
	private static final String RESPONSE = "response";
	private static final String STATUS = "status";

	private String status = null;


	/**
	 * Returns the status text, or null when no status was parsed. IO and parse errors are only
	 * printed.
	 */
	public String parseResponse(InputStream is)
	{
		RootElement root = new RootElement(RESPONSE);
		// Only a status element directly under response is read; other elements are ignored.
		root.getChild(STATUS).setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				// If several status elements appear, the last one's text is kept.
				status = body;
			}
		});

		try
		{
			// The stream is decoded as UTF-8. A root element not named response fails the parse,
			// so no status is set.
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
		return status;
	}
}
