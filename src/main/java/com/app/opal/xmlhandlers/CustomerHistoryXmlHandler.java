/*
 * Turns a customer history XML document rooted at Customer into a CustomerHistoryModel. Listeners
 * on the android.sax element tree create a CustomerHistoryWorkOrderModel when each Workorder,
 * Invoice or Estimate starts and fill its id, date and url from child text. On the element's end
 * tag they mark its type and hand it to setWorkOrder. The three model fields hold the entry being
 * filled, and CallURL is copied straight onto the result.
 */
package com.app.opal.xmlhandlers;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.app.opal.models.CustomerHistoryModel;
import com.app.opal.models.CustomerHistoryWorkOrderModel;
import com.app.opal.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CustomerHistoryXmlHandler extends DefaultHandler
{
	private static final String CUSTOMER = "Customer";
	private static final String WORKORDER = "Workorder";
	private static final String INVOICES = "Invoices";
	private static final String INVOICE = "Invoice";
	private static final String ESTIMATE = "Estimate";

	private static final String ID = "Id";
	private static final String SCHEDULEDDATE = "ScheduledDate";
	private static final String DUEDATE = "DueDate";
	private static final String URL = "Url";
	
	private static final String CALLURL = "CallURL";
	
	private static final String TYPE_ESTIMATE = "Estimate";
	private static final String TYPE_INVOICE  = "Invoice";
	private static final String TYPE_WORKORDER  = "WorkOrder";
	
	/**
	 * Each field holds the entry being filled between its start and end tags and is replaced at
	 * every matching start, so one Workorder's data never carries into the next.
	 */
	CustomerHistoryWorkOrderModel customerHistoryWorkOrderModel;
	CustomerHistoryWorkOrderModel invoiceModel;
	CustomerHistoryWorkOrderModel estimateModel;
	
	
	public CustomerHistoryModel parse(InputStream is)
	{
		
		final CustomerHistoryModel customerHistoryModel = new CustomerHistoryModel();
		RootElement root = new RootElement(CUSTOMER);
		root.setStartElementListener(new StartElementListener()
		{
			@Override
			public void start(Attributes attributes)
			{
				// The work order list is created when the Customer root opens, so only a document
				// with that root gets one.
				customerHistoryModel.createCustomerHistoryWorkOrderList();
			}

		});

		Element workorder = root.getChild(WORKORDER);
		workorder.setStartElementListener(new StartElementListener(){
			@Override
			public void start(Attributes attributes)
			{
				customerHistoryWorkOrderModel = new CustomerHistoryWorkOrderModel();
			}
		});

		// android.sax matches exact paths, so only the Id, ScheduledDate and Url directly under a
		// Workorder reach these listeners.
		Element id = workorder.getChild(ID);
		id.setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				customerHistoryWorkOrderModel.setWorkOrderId(body);
			}
		});

		Element scheduledDate = workorder.getChild(SCHEDULEDDATE);
		scheduledDate.setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				customerHistoryWorkOrderModel.setScheduledDate(body);
			}
		});

		Element url = workorder.getChild(URL);
		url.setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				customerHistoryWorkOrderModel.setUrl(body);
			}
		});

		// Invoice and Estimate are both read from inside Invoices; an Estimate placed anywhere
		// else is ignored.
		Element invoices = workorder.getChild(INVOICES);
		
		Element invoice = invoices.getChild(INVOICE);
		invoice.setStartElementListener(new StartElementListener(){
			@Override
			public void start(Attributes attributes)
			{
				invoiceModel = new CustomerHistoryWorkOrderModel();
			}
		});
		// Invoice and estimate entries reuse the work order fields: Id goes to setWorkOrderId and
		// DueDate to setScheduledDate.
		invoice.getChild(ID).setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				invoiceModel.setWorkOrderId(body);
			}
		});
		invoice.getChild(DUEDATE).setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				invoiceModel.setScheduledDate(body);
			}
		});
		invoice.getChild(URL).setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				invoiceModel.setUrl(body);
			}
		});
		// A child ends before its parent, so setWorkOrder receives each Invoice and Estimate
		// before the Workorder that contains them.
		invoice.setEndElementListener(new EndElementListener()
		{
			@Override
			public void end()
			{
				invoiceModel.setType(TYPE_INVOICE);
				customerHistoryModel.setWorkOrder(invoiceModel);
			}
		});
		
		Element estimate = invoices.getChild(ESTIMATE);
		estimate.setStartElementListener(new StartElementListener(){
			@Override
			public void start(Attributes attributes)
			{
				estimateModel = new CustomerHistoryWorkOrderModel();
			}
		});
		estimate.getChild(ID).setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				estimateModel.setWorkOrderId(body);
			}
		});
		estimate.getChild(DUEDATE).setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				estimateModel.setScheduledDate(body);
			}
		});
		estimate.getChild(URL).setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				estimateModel.setUrl(body);
			}
		});
		estimate.setEndElementListener(new EndElementListener()
		{
			@Override
			public void end()
			{
				estimateModel.setType(TYPE_ESTIMATE);
				customerHistoryModel.setWorkOrder(estimateModel);
			}
		});
		

		invoices.setEndElementListener(new EndElementListener()
		{
			@Override
			public void end()
			{
				
			}
		});
		
		// The type is set at the end tag, after all child listeners for this Workorder have run.
		workorder.setEndElementListener(new EndElementListener()
		{
			@Override
			public void end()
			{
				customerHistoryWorkOrderModel.setType(TYPE_WORKORDER);
				customerHistoryModel.setWorkOrder(customerHistoryWorkOrderModel);
			}
		});
		
		Element callURL = root.getChild(CALLURL);
		callURL.setEndTextElementListener(new EndTextElementListener()
		{
			@Override
			public void end(String body)
			{
				customerHistoryModel.setCallURL(body);
			}
		});

		// Parse errors are only printed; the model built up to the failure is still returned,
		// never null.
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
		Logger.debug("Customer History Xml Handler----------->");
		return customerHistoryModel;
	}
}
