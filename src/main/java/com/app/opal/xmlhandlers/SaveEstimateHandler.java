/*
 * Parses a save-estimate response, whose root element is response, into a SaveEstimateModel
 * holding its status, id and url text. It uses android.sax listeners that are registered before
 * the stream is parsed.
 */
package com.app.opal.xmlhandlers;

import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.app.opal.models.SaveEstimateModel;
import com.app.opal.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaveEstimateHandler extends DefaultHandler {
    private static final String RESPONSE = "response";
    private static final String STATUS = "status";
    private static final String ID = "id";
    private static final String URL = "url";
    /**
     * Created when the root opens and kept in a field so the listeners can fill it.
     */
    private SaveEstimateModel saveEstimateModel;

    public SaveEstimateModel parse(InputStream inputStream) {

        RootElement root = new RootElement(RESPONSE);
        root.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                saveEstimateModel = new SaveEstimateModel();
            }
        });

        root.getChild(STATUS).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                saveEstimateModel.setStatus(s);
            }
        });

        root.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                saveEstimateModel.setId(s);
            }
        });

        root.getChild(URL).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                saveEstimateModel.setUrl(s);
            }
        });

        // Has nothing to do, since the model is complete once its children are read.
        root.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
            }
        });

        // On an IO or XML error the message is printed and the model is returned as far as it was
        // filled. If the root never opened, the result is null on a new instance, or the previous
        // call's model on a reused one.
        try {
            Xml.parse(inputStream, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        Logger.debug("Xml Handler.........");
        return saveEstimateModel;
    }


}
