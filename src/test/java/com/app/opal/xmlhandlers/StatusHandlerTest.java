/*
 * Feeds in-memory UTF-8 XML to StatusHandler.parseResponse. It checks that the text of the status
 * element comes back for both Success and Failure answers. It also checks that the result is null,
 * not an exception, when the element is absent or the document is not well-formed.
 */
package com.app.opal.xmlhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusHandlerTest {

    private static String parse(String xml) {
        return new StatusHandler().parseResponse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsTheStatusOfSuccessAndFailureAnswers() {
        assertEquals("Success", parse("<response><status>Success</status></response>"));
        assertEquals("Failure", parse("<response><status>Failure</status></response>"));
    }

    @Test
    public void answerWithoutStatusOrBrokenGivesNull() {
        assertNull(parse("<response><id>12</id></response>"));
        // The html element is never closed, so this input is not well-formed XML.
        assertNull(parse("<html>Server Error"));
    }
}
