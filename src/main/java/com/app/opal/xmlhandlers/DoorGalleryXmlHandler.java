/*
 * Parses a Locations document into a DoorGalleryResponsemodel with one LocModel per Location. Each
 * LocModel holds an Id and a DoorGalleryModel, whose list collects one ImageDetailModel per Image
 * with its ItemID and ImageURL. Start listeners create the current object and end listeners attach
 * it to its parent, and the four fields carry those current objects between callbacks. A SAX error
 * discards the result and sets errorMessage.
 */
package com.app.opal.xmlhandlers;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.app.opal.models.DoorGalleryModel;
import com.app.opal.models.DoorGalleryResponsemodel;
import com.app.opal.models.ImageDetailModel;
import com.app.opal.models.LocModel;
import com.app.opal.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DoorGalleryXmlHandler extends DefaultHandler
{
	private DoorGalleryResponsemodel doorGalleryResponsemodel = null;
	private LocModel locationModel = null;
	private DoorGalleryModel doorGalleryModel = null;
	private ImageDetailModel imageDetailModel = null;
	/**
	 * Set only when parsing hits a SAXException; a later successful parse does not clear it.
	 */
	public String errorMessage;
	
	private static final String LOCATIONS="Locations";
	private static final String LOCATION_CHILD="Location";
	private static final String DOORGALLERY="DoorGallery";
	private static final String ID="Id";
	private static final String IMAGES="Images";
	private static final String IMAGE_CHILD="Image";
	private static final String ITEM_ID="ItemID";
	private static final String IMAGE_URL="ImageURL";
	
	public DoorGalleryResponsemodel parse(InputStream is)
	{
		RootElement rootElement=new RootElement(LOCATIONS);
		
		// The response object exists before parsing starts, but its locations list is created only
		// when the Locations root starts.
		doorGalleryResponsemodel=new DoorGalleryResponsemodel();
		
		rootElement.setStartElementListener(new StartElementListener()
		{
			@Override
			public void start(Attributes attributes)
			{
				doorGalleryResponsemodel.createLocationsList();
			}
		});
		
		Element locationChild=rootElement.getChild(LOCATION_CHILD);
		locationChild.setStartElementListener(new StartElementListener()
		{
			
			@Override
			public void start(Attributes attributes)
			{
				locationModel=new LocModel();
			}
		});
		locationChild.setEndElementListener(new EndElementListener()
		{
			@Override
			public void end()
			{
				// A Location is attached at its end tag; if it has no DoorGallery child, this
				// handler never calls setDoorGalleryModel on it.
				doorGalleryResponsemodel.setLocationModelsList(locationModel);
			}
		});
		locationChild.getChild(ID).setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				locationModel.setLocationId(body);
			}
		});
		
		Element doorGalleryChild=locationChild.getChild(DOORGALLERY);
		doorGalleryChild.setStartElementListener(new StartElementListener()
		{
			@Override
			public void start(Attributes attributes)
			{
				// Each DoorGallery gets a fresh gallery and image list, so images from one
				// location do not mix into the next.
				doorGalleryModel=new DoorGalleryModel();
				doorGalleryModel.createImageDetailsList();
			}
		});
		
		Element imagesChild=doorGalleryChild.getChild(IMAGES);
		Element imageChild=imagesChild.getChild(IMAGE_CHILD);
		imageChild.setStartElementListener(new StartElementListener()
		{	
			@Override
			public void start(Attributes attributes)
			{
				imageDetailModel=new ImageDetailModel();
			}
		});
		
		imageChild.getChild(ITEM_ID).setEndTextElementListener(new EndTextElementListener()
		{	
			@Override
			public void end(String body)
			{
				imageDetailModel.setItemId(body);
			}
		});
		
		imageChild.getChild(IMAGE_URL).setEndTextElementListener(new EndTextElementListener()
		{	
			@Override
			public void end(String body)
			{
				imageDetailModel.setImageUrl(body);
			}
		});
		
		imageChild.setEndElementListener(new EndElementListener()
		{	
			@Override
			public void end()
			{
				// Each Image is added when it closes, after its ItemID and ImageURL have been
				// read.
				doorGalleryModel.setImageDetailsList(imageDetailModel);
			}
		});
		
		doorGalleryChild.setEndElementListener(new EndElementListener()
		{	
			@Override
			public void end()
			{
				locationModel.setDoorGalleryModel(doorGalleryModel);
			}
		});
		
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
			// On SAXException the method returns null with errorMessage set; on IOException it
			// returns the partly built result instead.
			errorMessage = "Login Failed.";
			Logger.debug("errorMessage>........."+errorMessage);
			doorGalleryResponsemodel=null;
			e.printStackTrace();
		}
		return doorGalleryResponsemodel;
	}
}
