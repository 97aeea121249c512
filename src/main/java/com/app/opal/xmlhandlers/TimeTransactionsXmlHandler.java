/*
 * Parses an Employee XML response into an EmpModel carrying the id, full name, total hours and
 * time transactions, using android.sax listeners. parse registers the whole listener tree first,
 * then streams the input through it. Start listeners create the employee, the transactions
 * container and each transaction in shared fields, and text listeners fill TimeIn and TimeOut. End
 * listeners pass each finished transaction to the container and the container to the employee.
 */
package com.app.opal.xmlhandlers;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.app.opal.models.EmpModel;
import com.app.opal.models.TimeTransaction;
import com.app.opal.models.TimeTransactions;
import com.app.opal.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TimeTransactionsXmlHandler extends DefaultHandler {
    private static final String EMPLOYEE = "Employee";
    private static final String ID = "Id";
    private static final String FULLNAME = "FullName";
    private static final String TOTALHOURS = "TotalHours";
    private static final String TIMETRANSACTIONS = "TimeTransactions";
    private static final String TIMETRANSACTION = "TimeTransaction";
    private static final String TIMEIN = "TimeIn";
    private static final String TIMEOUT = "TimeOut";

    /**
     * Shared between the listeners. Each one is replaced when its element opens.
     */
    private EmpModel empModel = null;
    private TimeTransactions timeTransactions = null;
    private TimeTransaction timeTransaction = null;

    public EmpModel parse(InputStream inputStream) {
        RootElement rootElement = new RootElement(EMPLOYEE);
        rootElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                empModel = new EmpModel();
            }
        });

        rootElement.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                empModel.setId(s);
            }
        });

        rootElement.getChild(FULLNAME).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                empModel.setFullName(s);
            }
        });

        rootElement.getChild(TOTALHOURS).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                empModel.setTotalHours(s);
            }
        });

        Element timeTransactionsChild = rootElement.getChild(TIMETRANSACTIONS);
        timeTransactionsChild.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                timeTransactions = new TimeTransactions();
                // Prepares the container's lists before any TimeTransaction entry is handed to it.
                timeTransactions.createTimeTransactionsLists();
            }
        });

        Element timeTransactionChild = timeTransactionsChild.getChild(TIMETRANSACTION);
        timeTransactionChild.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                timeTransaction = new TimeTransaction();
            }
        });

        timeTransactionChild.getChild(TIMEIN).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                timeTransaction.setTimeIn(s);
            }
        });

        timeTransactionChild.getChild(TIMEOUT).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                timeTransaction.setTimeOut(s);
            }
        });

        timeTransactionChild.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Called once per TimeTransaction as it closes, so entries reach the container in
                // document order.
                timeTransactions.setTimeTransactions(timeTransaction);
            }
        });

        timeTransactionsChild.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // The employee gets the container only when TimeTransactions closes. An error
                // before then leaves the employee without it.
                empModel.setTimeTransactions(timeTransactions);
            }
        });

        // Errors are printed and the model is returned as filled so far. It is null if the
        // Employee root never opened and no earlier call on this instance produced one.
        try {
            Xml.parse(inputStream, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        Logger.debug("Xml Handler.........");
        return empModel;
    }
}
