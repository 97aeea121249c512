/*
 * Turns an UnpaidInvoices XML stream into an UnpaidInvoices model using android.sax element
 * listeners. parse first wires a listener tree that mirrors the document. Start listeners put a
 * fresh InvoiceModel, LinesModel with its offer list, EstimateOffer, payment list or
 * InvoicePaymentModel into shared fields. Text listeners copy each child's text into the current
 * object, and end listeners attach finished children to their parent. Every listener must be
 * registered before Xml.parse runs, and invoices reach the result only when the closing root tag
 * is seen.
 */
package com.app.opal.xmlhandlers;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.app.opal.models.EstimateOffer;
import com.app.opal.models.InvoiceModel;
import com.app.opal.models.InvoicePaymentModel;
import com.app.opal.models.LinesModel;
import com.app.opal.models.UnpaidInvoices;
import com.app.opal.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RecallEstimateResponseXmlHandler extends DefaultHandler {
    private static final String UNPAID_INVOICES = "UnpaidInvoices";
    private static final String INVOICE = "Invoice";
    private static final String ID = "Id";
    private static final String WORKORDER_ID = "WorkorderId";
    private static final String INVOICE_TYPE = "InvoiceType";
    private static final String DUEDATE = "DueDate";
    private static final String LINES = "Lines";
    private static final String QUANTITY = "Quantity";
    private static final String BILL_TO_ID = "BillToId";
    private static final String LOCATION_ADDRESS_ID = "LocationAddressId";
    private static final String SALESTAXGROUPID = "SalesTaxGroupId";
    private static final String PAYMENTS = "Payments";
    private static final String CHILDPAYMENT = "Payment";


    private static final String AMOUNT = "Amount";
    private static final String AUTHNUMBER = "AuthNumber";
    private static final String PAYMENTTYPE = "PaymentType";
    private static final String PAYMENTDATE = "PaymentDate";

    private static final String COUNT = "Count";
    private static final String UNITS = "Units";
    private static final String STATUS = "Status";
    private static final String SALESTAX = "SalesTax";
    private static final String RATE = "Rate";
    private static final String DESCRIPTION = "Description";
    private static final String ITEM_ID = "ItemId";
    private static final String DOORNAME = "DoorName";
    /**
     * Working objects shared between the listeners. Each start listener replaces one of them, and
     * the matching end listener hands it to its parent, so they stay consistent only while
     * elements nest as registered.
     */
    private UnpaidInvoices unpaidInvoices;
    private InvoiceModel invoice;
    private ArrayList<InvoiceModel> invoiceList;
    private LinesModel line;
    private EstimateOffer offer;
    private ArrayList<EstimateOffer> offerList;
    private List<InvoicePaymentModel> invoicePaymentModelsList;
    private InvoicePaymentModel invoicePaymentModel;

    /**
     * Builds a new result on each call. A null stream skips parsing and returns an UnpaidInvoices
     * whose invoice list was never set. IO or XML errors are printed and the partly filled model
     * is returned. If the root never closes, setInvoice is not reached and the parsed invoices are
     * not attached.
     */
    public UnpaidInvoices parse(InputStream is) {
        unpaidInvoices = new UnpaidInvoices();
        // Only a document whose root element is UnpaidInvoices fires the listeners below.
        RootElement root = new RootElement(UNPAID_INVOICES);
        root.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                Logger.debug("UNPAID_INVOICES tag found");
            }
        });

        // getChild matches only direct children with that local name, so the Id under Invoice, the
        // Id under Quantity and the Id under Payment each get their own listener.
        Element invoiceChild = root.getChild(INVOICE);

        // One list per call. The root's end listener hands it to the result.
        invoiceList = new ArrayList<InvoiceModel>();

        invoiceChild.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                invoice = new InvoiceModel();
            }
        });

        invoiceChild.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                invoice.setId(s);
            }
        });

        invoiceChild.getChild(WORKORDER_ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                invoice.setWorkorderId(body);
            }
        });

        invoiceChild.getChild(INVOICE_TYPE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                invoice.setInvoiceType(body);
            }
        });

        invoiceChild.getChild(DUEDATE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                invoice.setDueDate(body);
            }
        });

        invoiceChild.getChild(BILL_TO_ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                invoice.setBillToId(body);
            }
        });

        invoiceChild.getChild(LOCATION_ADDRESS_ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                invoice.setLocationAddressId(body);
            }
        });

        invoiceChild.getChild(SALESTAXGROUPID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                invoice.setSalesTaxGroupId(body);
            }
        });

        Element lineChild = invoiceChild.getChild(LINES);
        // Each Lines element starts a new line and a new offer list. Quantity entries read after
        // it append to that list until Lines closes and stores it on the line.
        lineChild.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                line = new LinesModel();
                offerList = new ArrayList<EstimateOffer>();
            }
        });

        Element quantityChild = lineChild.getChild(QUANTITY);
        quantityChild.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Each Quantity child becomes one EstimateOffer. The listeners below fill its
                // fields, and it is appended to offerList when Quantity closes.
                offer = new EstimateOffer();
            }
        });

        quantityChild.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                offer.setId(body);
            }
        });

        quantityChild.getChild(ITEM_ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // ItemId text is stored as the offer's inventory id.
                offer.setInventoryID(body);
            }
        });

        quantityChild.getChild(COUNT).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // An empty or decimal Count such as "2.0" is not an integer and leaves the
                // quantity unset.
                try {
                    offer.setQty(Integer.parseInt(body));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        quantityChild.getChild(UNITS).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                offer.setUnits(body);
            }
        });

        quantityChild.getChild(STATUS).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Status text is stored as the offer's position.
                offer.setPosition(body);
            }
        });

        quantityChild.getChild(SALESTAX).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                offer.setSalesTax(body);
            }
        });

        quantityChild.getChild(RATE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                offer.setRate(body);

                // Rate fills rate and unit price, and the extended price is the unit price times
                // the Count read before it, so "12.50" with Count 2 gives unitPrice 12.5 and
                // extPrice 25.0. An empty body leaves both prices unset.
                if (body != null && !body.equalsIgnoreCase("")) {
                    double unitPrice = Double.parseDouble(body);
                    offer.setUnitPrice(unitPrice);
                    offer.setExtPrice(unitPrice * offer.getQty());
                }
            }
        });

        quantityChild.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                offer.setDetails(body);
            }
        });

        quantityChild.getChild(DOORNAME).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                offer.setDoorName(body);
            }
        });

        // The offer is added only after all its children are read. A Quantity element without any
        // known children still adds an empty offer.
        quantityChild.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {

                offerList.add(offer);
            }
        });

        lineChild.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Stores the list built since Lines opened. For example, three Quantity entries
                // give a line with three offers.
                line.setQuantity(offerList);
            }
        });

        invoiceChild.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Attaches the line built by the most recent Lines element, then appends the
                // invoice. Payments, being nested inside Invoice, has already closed and attached
                // its list by this point.
                invoice.setLine(line);
                invoiceList.add(invoice);
            }
        });

        // Runs only when the closing UnpaidInvoices tag is reached.
        root.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                unpaidInvoices.setInvoice(invoiceList);
            }
        });


        // These listeners are registered after the root end listener, which has no effect because
        // nothing fires until Xml.parse below.
        Element paymentsChild = invoiceChild.getChild(PAYMENTS);
        paymentsChild.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {

                // A fresh list for each Payments element. Each Payment end fills it, and it is
                // stored on the current invoice when Payments closes.
                invoicePaymentModelsList = new ArrayList<>();
            }
        });

        Element childPayment = paymentsChild.getChild(CHILDPAYMENT);
        childPayment.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {

                invoicePaymentModel = new InvoicePaymentModel();
            }
        });

        childPayment.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                invoicePaymentModel.setId(body);
            }
        });

        childPayment.getChild(AMOUNT).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {

                // An empty Amount body gives 0.0, and "45.10" gives 45.1. A non-numeric body
                // throws NumberFormatException out of parse, since only IOException and
                // SAXException are caught below.
                double amount = 0;
                if (body != null && !body.equalsIgnoreCase(""))
                    amount = Double.parseDouble(body);
                invoicePaymentModel.setAmount(amount);
            }
        });

        childPayment.getChild(AUTHNUMBER).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                invoicePaymentModel.setAuthNumber(body);
            }
        });

        childPayment.getChild(PAYMENTTYPE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                invoicePaymentModel.setPaymentType(body);
            }
        });

        childPayment.getChild(PAYMENTDATE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                invoicePaymentModel.setPaymentDate(body);
            }
        });

        childPayment.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                invoicePaymentModelsList.add(invoicePaymentModel);
            }
        });

        paymentsChild.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                invoice.setInvoicePaymentModelList(invoicePaymentModelsList);
            }
        });


        // With a null stream the listener tree is built but never driven, so nothing is filled.
        if (is != null) {
            try {
                if (root.getContentHandler() != null) {
                    Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }
        return unpaidInvoices;
    }
}
