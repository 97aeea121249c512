/*
 * Parses inventory XML that stops part way through an item and expects `parse` to return null
 * rather than a partial model.
 */
package com.app.opal.xmlhandlers;

import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InventoryXmlHandlerTest {

    /** A null model keeps the inventory already stored; a partial one would replace it. */
    @Test
    public void aCutShortInventoryGivesNoModel() {
        // The XML ends inside an `Item` after its `Name`, with no closing tags at all.
        String xml = "<Inventory><ItemCategory><Name>Springs</Name><Position>1</Position><Items>"
                + "<Item><Id>56</Id><Name>Extension spring pair</Name>";
        assertNull(new InventoryXmlHandler().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
    }
}
