package com.app.opal.xmlhandlers;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.app.opal.models.AvailableOptionModel;
import com.app.opal.models.InventoryModel;
import com.app.opal.models.Item;
import com.app.opal.models.ItemCategory;
import com.app.opal.models.OptionModel;
import com.app.opal.models.Quantity;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is the main handler to parse the inventory xml file
 * 
 */
public class InventoryXmlHandler extends DefaultHandler {

    /**
     * {@link InventoryModel} instance
     */
    private InventoryModel inventoryModel;
    /**
     * {@link OptionModel} instance
     */
    private OptionModel optionModel;
    /**
     * {@link Item} instance
     */
    private Item item;
    /**
     * {@link ItemCategory} instance
     */
    private ItemCategory itemCategory;
    /**
     * {@link com.app.opal.models.Package} instance
     */
    private com.app.opal.models.Package packge;
    /**
     * {@link AvailableOptionModel} instance
     */
    private AvailableOptionModel availableOptionModel;
    /**
     * {@link Quantity} instance
     */
    private Quantity qunatity;

    /**
     * All the tags or elements are declared here as Constants
     * 
     */
    private static final String INVENTORY = "Inventory";
    private static final String ITEMCATEGORY = "ItemCategory";
    private static final String NAME = "Name";
    private static final String CATEGORYITEMPOSITION = "Position";
    private static final String ITEMS = "Items";
    private static final String ITEM = "Item";
    private static final String ID = "Id";
    private static final String DESC = "Desc";
    private static final String TAXABLE = "Taxable";
    private static final String SELLINGPRICE = "SellingPrice";
    private static final String MAXPRICE = "MaxPrice";
    private static final String MINPRICE = "MinPrice";
    private static final String POSITION = "Position";
    private static final String AVAILABLEOPTIONS = "AvailableOptions";
    private static final String CURRENTEMPLOYEETOTAL = "CurrentEmployeeTotal";

    private static final String OPTION = "Option";
    private static final String ITEMID = "ItemID";
    private static final String OPTION_TYPE = "OptionType";
    private static final String PACKAGES = "Packages";
    private static final String PACKAGE = "Package";
    private static final String QUANTITIES = "Quantities";
    private static final String QUANTITY = "Quantity";
    private static final String COUNT = "Count";
    private static final String RATE = "Rate";
    private static final String QUANTITY_DESC = "Desc";

    /**
     * Builds a new InventoryModel from the stream each call; the handler fields hold the element
     * being read and are overwritten on every call, so one instance should not parse two streams
     * at once.
     */
    public InventoryModel parse(InputStream inputStream) {

        inventoryModel = new InventoryModel();
        /** Root element of the xml which contains all others */
        RootElement rootElement = new RootElement(INVENTORY);

        /**
         * This is the start tag of the whole xml
         */
        rootElement.setStartElementListener(new StartElementListener() {
            @Override
                public void start(Attributes arg0) {
                 	// The category lists are created when the root element starts, before any
                 	// ItemCategory is added to them.
                 	inventoryModel.createItemCategoryLists();
                }
        });

        /** Second level of the xml starting point */
        Element itemCategory = rootElement.getChild(ITEMCATEGORY);
        /** Start tag for the second level */
        itemCategory.setStartElementListener(new StartElementListener() {
    	 				
            @Override
            public void start(Attributes attributes) {
            /** Initializing new instance of {@link ItemCategory}*/
            	InventoryXmlHandler.this.itemCategory = new ItemCategory();
            	
            }
        });

        /** Name of the {@link ItemCategory} */
        itemCategory.getChild(NAME).setEndTextElementListener(new EndTextElementListener() {
    	 				
            @Override
            public void end(String data) {
                InventoryXmlHandler.this.itemCategory.setName(data);
            }
        });
        /** Position of the {@link ItemCategory} */
        itemCategory.getChild(CATEGORYITEMPOSITION).setEndTextElementListener(new EndTextElementListener() {
            @Override
                public void end(String data) {
            	InventoryXmlHandler.this.itemCategory.setPosition(data);
            }
        });

        /** Third level of the xml {@link Item} list */
        Element items = itemCategory.getChild(ITEMS);
        /** Initializing the list to hold items */
        items.setStartElementListener(new StartElementListener() {
    	 				
            @Override
            public void start(Attributes attributes) {

                // The item list is created on the Items start tag, before the first Item end adds
                // to it.
                InventoryXmlHandler.this.itemCategory.createItemLists();
            }
        });
        /** Fourth level of the xml, each {@link Item} */
        Element item = items.getChild(ITEM);
        /**Initializing item instance for each item */
        item.setStartElementListener(new StartElementListener() {
    	 				
            @Override
            public void start(Attributes attributes) {

                // A fresh Item per element keeps fields from the previous item from leaking into
                // this one.
                InventoryXmlHandler.this.item = new Item();
            }
        });

        /** ID of the item */
        item.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
    	 				
            @Override
            public void end(String data) {
                InventoryXmlHandler.this.item.setId(data);
            }
        });
        /** Name of the item */
        item.getChild(NAME).setEndTextElementListener(new EndTextElementListener() {
    	 				
            @Override
            public void end(String data) {
                InventoryXmlHandler.this.item.setName(data);
            }
        });
        /** Description of the item */
        item.getChild(DESC).setEndTextElementListener(new EndTextElementListener() {
    	 				
            @Override
            public void end(String data) {
                InventoryXmlHandler.this.item.setDesc(data);
            }
        });
        /** Boolean to tell whether the item is taxable or not*/
        item.getChild(TAXABLE).setEndTextElementListener(new EndTextElementListener() {

           
            @Override
            public void end(String data) {
                // Boolean.parseBoolean returns true only for "true" in any letter case, so an
                // empty or misspelled Taxable value becomes false.
                boolean isBooltype = Boolean.parseBoolean(data);
                InventoryXmlHandler.this.item.setTaxable(isBooltype);
            }
        });
       /** Selling price of the item */
        item.getChild(SELLINGPRICE).setEndTextElementListener(new EndTextElementListener() {
    	 				
            @Override
            public void end(String data) {
                double sellingPrice;
                if (data == null || data.equals("")) {
                    // An empty SellingPrice is stored as -99999999.99 rather than 0, so code
                    // reading the price can tell a missing value from a real zero price.
                    sellingPrice = Constants.INVALID_VALUE;
                } else {
                    sellingPrice = Double.valueOf(data);
                }

                InventoryXmlHandler.this.item.setSellingPrice(sellingPrice);
            }
        });
        /** Maximum Selling price of the item */
        item.getChild(MAXPRICE).setEndTextElementListener(new EndTextElementListener() {
    	 				
            @Override
            public void end(String data) {
                double maxprice;
                if (data == null || data.equals("")) {
                    // An empty MaxPrice gets the same -99999999.99 value as an empty selling
                    // price.
                    maxprice = Constants.INVALID_VALUE;
                } else {
                    maxprice = Double.valueOf(data);
                }
                InventoryXmlHandler.this.item.setMaxPrice(maxprice);
            }
        });
        /** Minimum selling price of the item */
        item.getChild(MINPRICE).setEndTextElementListener(new EndTextElementListener() {
    	 				
            @Override
            public void end(String data) {
                double minprice;
                if (data == null || data.equals("")) {
                    // An empty MinPrice gets the same -99999999.99 value as an empty selling
                    // price.
                    minprice = Constants.INVALID_VALUE;
                } else {
                    minprice = Double.valueOf(data);
                }
                InventoryXmlHandler.this.item.setMinPrice(minprice);
            }
        });
        /** Position of the item in {@link ItemCategory}*/
        item.getChild(POSITION).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String data) {

                InventoryXmlHandler.this.item.setPosition(data);
            }
        });

        /** Current employee total of the item, 0 when empty */
        item.getChild(CURRENTEMPLOYEETOTAL).setEndTextElementListener(new EndTextElementListener() {
    	 				
            @Override
            public void end(String data) {
                // An empty CurrentEmployeeTotal becomes 0, for example "" gives 0 and "12" gives
                // 12; a non-numeric value throws NumberFormatException, which is not caught by the
                // IOException or SAXException handlers below.
                int currentEmployeeTotal = Integer.parseInt(String.valueOf(data.equals("") ? 0 : data));
                InventoryXmlHandler.this.item.setCurrentEmployeeTotal(currentEmployeeTotal);
            }
        });
        /** Parsing the available options. This is inner start tag of the {@link Item} */
        Element availableOption = item.getChild(AVAILABLEOPTIONS);
        
        /** Initializing {@link AvailableOptionModel} */
        availableOption.setStartElementListener(new StartElementListener() {

           
            @Override
            public void start(Attributes attributes) {
                // A new AvailableOptionModel is created for each AvailableOptions block, so
                // options of one item are not shared with the next.
                availableOptionModel = new AvailableOptionModel();
                availableOptionModel.createOptionLists();
            }
        });
        /** This is fifth level of the {@link Item} list */
        Element optionList = availableOption.getChild(OPTION);
        /** Every option at the fifth level of the xml */
        optionList.setStartElementListener(new StartElementListener() {
    	 				
            @Override
            public void start(Attributes attributes) {
                optionModel = new OptionModel();
                // The parent item's Id is copied when the Option starts, so the item's Id element
                // must precede AvailableOptions or the option gets whatever id the item held at
                // that point.
                optionModel.setItemId(InventoryXmlHandler.this.item.getId());
            }
        });
        /** Item id of the option */
        optionList.getChild(ITEMID).setEndTextElementListener(new EndTextElementListener() {
    	 				
            @Override
            public void end(String data) {
                optionModel.setOptionItemId(data);
            }
        });
        /** Type of the option */
        optionList.getChild(OPTION_TYPE).setEndTextElementListener(new EndTextElementListener() {
    	 				
            @Override
            public void end(String data) {
                optionModel.setOptionType(data);
            }
        });
        /** This indicates the end of the current option */
        optionList.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // The option is added only when its element ends, after its ItemID and OptionType
                // children have been set.
                availableOptionModel.setOptionLists(optionModel);
            }
        });
        /** This indicates the end of the whole available options */
        availableOption.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // An item with no AvailableOptions element is never given an option model by this
                // handler.
                InventoryXmlHandler.this.item.setAvailableOptionModel(availableOptionModel);
            }
        });
        /** This indicates the end of the {@link Item} */
        item.setEndElementListener(new EndElementListener() {

            @Override
            public void end() {
                // The category Position element must come before the Items list in the XML,
                // because this line parses the category position already read for every item; a
                // missing or non-numeric Position throws NumberFormatException here.
                InventoryXmlHandler.this.item.setCategoryPositionID(Integer.parseInt(InventoryXmlHandler.this.itemCategory.getPosition()));
                // The item is added to its category only after all its children have been read.
                InventoryXmlHandler.this.itemCategory.setItems(InventoryXmlHandler.this.item);
            }
        });
        /** This indicates the end of the {@link ItemCategory} */
        itemCategory.setEndElementListener(new EndElementListener() {
    	 				
            @Override
            public void end() {
                // The category is added to the inventory after its Name, Position and Items are
                // complete.
                inventoryModel.setItemCategory(InventoryXmlHandler.this.itemCategory);
            }
        });
        /** This is the starting of the Packages in the xml file */

        Element packages = rootElement.getChild(PACKAGES);
        packages.setStartElementListener(new StartElementListener() {
    	 				
            @Override
            public void start(Attributes attributes) {
                // The package lists are created when Packages starts, before any Package is added.
                inventoryModel.createPackageLists();

            }
        });
        /** Each package and its subsequence elements */
        Element packageList = packages.getChild(PACKAGE);
        packageList.setStartElementListener(new StartElementListener() {
    	 				
            @Override
            public void start(Attributes arg0) {
                packge = new com.app.opal.models.Package();

            }
        });
        /** Name of the the given {@link com.app.opal.models.Package} */
        packageList.getChild(NAME).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String data) {
                packge.setName(data);
            }
        });
        /** Start tag for the quantities of the {@link com.app.opal.models.Package}*/
        Element quantities = packageList.getChild(QUANTITIES);
        quantities.setStartElementListener(new StartElementListener() {
    	 				
            @Override
            public void start(Attributes arg0) {
                // The quantity list is created per package when Quantities starts.
                packge.createQuantityLists();

            }
        });
        /** Each quantity and its subsequent elements */
        Element quantityList = quantities.getChild(QUANTITY);

        quantityList.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes arg0) {
                qunatity = new Quantity();                

            }
        });
        /** Item id of the quantity */
        quantityList.getChild(ITEMID).setEndTextElementListener(new EndTextElementListener() {
    	 				
            @Override
            public void end(String data) {
                qunatity.setItemID(data);
            }
        });
        /** No of items in this quantity */
        quantityList.getChild(COUNT).setEndTextElementListener(new EndTextElementListener() {
    	 				
            @Override
            public void end(String data) {
            	 // An empty Count becomes 0, like Rate; a non-numeric Count throws
            	 // NumberFormatException and stops the parse.
            	 int count = (data == null || data.equals("")) ? 0 : Integer.parseInt(data);
                qunatity.setCount(count);
            }
        });
        /** Rate of the quantity */
        quantityList.getChild(RATE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String data) {

                float rate;
                if (data == null || data.equals("")) {
                    // An empty Rate is stored as 0, so a missing rate cannot be told apart from a
                    // real zero rate.
                    rate = (float) 0.0;
                } else {
                    rate = Float.valueOf(data);
                }

                qunatity.setRate(rate);
            }
        });
        /** Description of the quantity */
        quantityList.getChild(QUANTITY_DESC).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String data) {
                qunatity.setDesc(data);

            }
        });
        /** Indicates the end of the quantity list */
        quantityList.setEndElementListener(new EndElementListener() {
    	 				
            @Override
            public void end() {
                // Each quantity is added to the current package when its element ends.
                packge.setQuantitys(qunatity);
            }
        });
        /** Indicates the end of the package list */
        packageList.setEndElementListener(new EndElementListener() {

            @Override
            public void end() {
                // The package is added after its Name and Quantities are complete.
                inventoryModel.setPackage(packge);

            }
        });

        /**
         * The below code is used to parse the rootelement which is set earlier.
         * IO and SAX exceptions are caught, their stack traces printed, and the model dropped.
         */
        try {
            // The listeners above run in document order while this call reads the stream; after a
            // parse error the caller gets null rather than a partly filled model.
            Xml.parse(inputStream, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (IOException e) {
            inventoryModel = null;
            e.printStackTrace();
        } catch (SAXException e) {
            inventoryModel = null;
            e.printStackTrace();
        }
        Logger.debug("Xml Handler.........");
        // Null after a failed parse, so the caller keeps the inventory it already has.
        return inventoryModel;

    }

}
