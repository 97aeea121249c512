/*
 * Writes a plain-text invoice for one work order to invoice.txt under the invoice directory, one
 * print call per line, with bracketed formatting markers written as their own lines. The
 * constructor fixes the activity and the work order. setAllParameters must run next, because it
 * supplies the location, customer, address, email, estimate offers and card payments and loads the
 * sales tax group, and the print steps read all of these. saveInvoiceDataOnSdcard then opens the
 * shared output stream, writes the location, customer, invoice, safety inspection, estimate and
 * warranty sections in that order, and closes the stream.
 */
package com.app.opal.utils;

import android.app.Activity;
import android.content.res.AssetManager;

import com.app.opal.dao.EstimateDao;
import com.app.opal.dao.SafetyAnswersDao;
import com.app.opal.dao.SafetyAnswersHeaderDao;
import com.app.opal.models.Address;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.Email;
import com.app.opal.models.EstimateOffer;
import com.app.opal.models.LocationModel;
import com.app.opal.models.PaymentCardModel;
import com.app.opal.models.SafetyAnswers;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.models.SalesTaxGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrintInvoiceUtil {

    private Activity activity;
    private String strWorkorderToPrint;
    private LocationModel locationModel;
    private BasicCustomer basicCustomer;
    private Address address;
    private List<EstimateOffer> estimateList;
    private Email dbEmail;
    /**
     * Opened by saveInvoiceDataOnSdcard and used by print and printInputStream; it is null before
     * that call, so printing earlier throws.
     */
    private FileOutputStream fileStreamToInvoice;
    private List<PaymentCardModel> dbCardList;
    /**
     * Loaded by setAllParameters; its rate, a percentage held as a string, drives the sales tax in
     * printInvoiceDetail.
     */
    private SalesTaxGroup salesTaxGroup;
    private AppPreferences appPreferences;

    public PrintInvoiceUtil(Activity activity, String strWorkorderToPrint) {
        this.activity = activity;
        this.strWorkorderToPrint = strWorkorderToPrint;
        appPreferences = AppPreferences.getAppPreferences(activity);
    }

    public void setAllParameters(LocationModel locationModel, BasicCustomer basicCustomer,
                                 Address address, Email dbEmail,
                                 List<EstimateOffer> estimateList, List<PaymentCardModel> dbCardList) {
        this.locationModel = locationModel;
        this.basicCustomer = basicCustomer;
        this.address = address;
        this.dbEmail = dbEmail;
        this.estimateList = estimateList;
        this.dbCardList = dbCardList;
        // The tax group is looked up by the work order given to the constructor, not by anything
        // passed here.
        getSalesTaxGroupInfo();
    }

    private void getSalesTaxGroupInfo() {
        EstimateDao estimateDao = new EstimateDao(activity);
        // The DAO is opened only for this one lookup and closed right after it.
        estimateDao.openDb();
        salesTaxGroup = estimateDao.getSalesTaxGroupByWorkorder(strWorkorderToPrint);
        estimateDao.closeDB();
    }

    public void saveInvoiceDataOnSdcard() throws IOException {
        File file;
        FileUtils fileUtils = FileUtils.getInstance();
        // The directory is created only when external storage is reported available; the file
        // check below runs either way.
        if (fileUtils.externalStorageAvailable()) {
            fileUtils.createDirIfNotExists(Constants.PATH_FOR_INVOICE);
        }

        // Nothing is written unless this returns true.
        if (fileUtils.createFileIfNotExists(Constants.PATH_FOR_INVOICE + "/invoice.txt")) {
            file = new File(Constants.PATH_FOR_INVOICE + "/invoice.txt");
            // A FileOutputStream opened without append truncates the file, so each run replaces
            // the previous invoice.
            fileStreamToInvoice = new FileOutputStream(file);

            printLocationInfo();
            printCustomerInfo();


            // The invoice section appears only when a card list was given; it keeps, in their
            // original order, the offers whose invoiced flag is YES in any letter case.
            if (dbCardList != null) {
                ArrayList<EstimateOffer> invoicedList = new ArrayList<>();
                for (EstimateOffer estimateOffer : estimateList) {
                    if (estimateOffer.getInvoiced().equalsIgnoreCase("YES")) {
                        invoicedList.add(estimateOffer);
                    }
                }
                printInvoiceDetail(invoicedList);
            }
            printSafetyInspection();
            printGBB();

            // Warranty codes 1 to 5 each append the matching asset text; 0 and any other value add
            // nothing.
            if (!locationModel.getWarrantyText().equalsIgnoreCase("0")) {
                Logger.debug("WarrantyText====>" + locationModel.getWarrantyText());
                if (locationModel.getWarrantyText().equalsIgnoreCase("1")) {
                    printWarranty(locationModel.getWarrantyText());
                } else if (locationModel.getWarrantyText().equalsIgnoreCase("2")) {
                    printWarranty(locationModel.getWarrantyText());
                } else if (locationModel.getWarrantyText().equalsIgnoreCase("3")) {
                    printWarranty(locationModel.getWarrantyText());
                } else if (locationModel.getWarrantyText().equalsIgnoreCase("4")) {
                    printWarranty(locationModel.getWarrantyText());
                } else if (locationModel.getWarrantyText().equalsIgnoreCase("5")) {
                    printWarranty(locationModel.getWarrantyText());
                }
            }

            if (fileStreamToInvoice != null) {
                fileStreamToInvoice.close();
            }
        }
    }

    /**
     * Prints the centered location block, with the optional second address line and email, and
     * then the date, work order and logged-in employee lines.
     */
    private void printLocationInfo() throws IOException {
        Logger.debug("printLocationInfo()");
        print("</br>");
        print("<c>");
        print("<b>");
        print("ACME GARAGE CO OF " + locationModel.getLocationName());
        print("</b>");
        print(locationModel.getAddressOne());
        if (locationModel.getAddressTwo() != null && locationModel.getAddressTwo().length() > 0) {
            print(locationModel.getAddressTwo());
        }
        print(locationModel.getCity() + " " + locationModel.getState() + "  " + locationModel.getZipCode());
        print(locationModel.getPhoneNumber());
        if (locationModel.getEmailAddress() != null) {
            print(locationModel.getEmailAddress());
        }
        print("</c>");
        print("</br>");
        print("</br>");
        DateUtils dateUtils = DateUtils.getInstance();
        String workOrderFormat = String.format("WO #     : %s", strWorkorderToPrint);
        // Falls back to an empty name when nothing is stored under login_employee_name.
        String empNameFormat = String.format("Employee : %s", appPreferences.getString("login_employee_name", ""));
        // The current time is formatted as month/day/year @ 24-hour time through the
        // client-timezone helper.
        print("Date     : " + dateUtils.dateWithClientTimezone(new Date(), new SimpleDateFormat("MM/dd/yyyy @ HH:mm:ss")));
        print(workOrderFormat);
        print(empNameFormat);
        print("</br>");
        print("</br>");
    }

    /**
     * Each call writes one line ending in a newline followed by a carriage return, encoded with
     * the platform default charset.
     */
    public void print(String str) throws IOException {
        String line = str + "\n\r";
        fileStreamToInvoice.write(line.getBytes());
    }

    private void printCustomerInfo() throws IOException {
        Logger.debug("printCustomerInfo()");

        String companyName = "";
        String street2 = "";
        String emailAddress = "";

        // Optional company and second street lines carry their own bare newline, so an absent one
        // adds no blank line; the fixed lines end in newline plus carriage return instead.
        if (basicCustomer.getCompany() != null && basicCustomer.getCompany().length() > 0) {
            companyName = basicCustomer.getCompany() + "\n";
        }
        if (address.getStreetAdd2() != null && address.getStreetAdd2().length() > 0) {
            street2 = address.getStreetAdd2() + "\n";
        }

        if (dbEmail != null) {
            emailAddress = dbEmail.getEmail_address();
        }

        // The whole block goes out as one print call, so print adds its line ending only after the
        // email.
        String myStr = basicCustomer.getFirstName() + " " + basicCustomer.getLastName() + "\n\r" +
                companyName + address.getStreetAdd1() + "\n\r" +
                street2 + address.getCity() + " "
                + address.getState() + " " + address.getZip() + "\n\r" + emailAddress;

        print(myStr);
    }

    /**
     * Prints invoiced offers grouped by door name, each group closed by a subtotal, then the
     * taxable and non-taxable subtotals, sales tax, invoice total, card payments and remaining
     * balance.
     */
    private void printInvoiceDetail(List<EstimateOffer> estimateInvoiced) throws IOException {
        Logger.debug("printInvoiceDetail");
        // With no invoiced offers nothing is printed, not even the heading.
        if (estimateInvoiced.size() > 0) {
            print("<h1>");
            print("INVOICE");
            print("</h1>");

            double grandTotal = 0;
            String currDoorName = "";
            double subTotal = 0;
            double taxable = 0;
            double non_taxable = 0;
            for (int i = 0; i < estimateInvoiced.size(); i++) {
                EstimateOffer dbEstimateOffer = estimateInvoiced.get(i);

                // Grouping follows runs of consecutive entries, and door names compare
                // case-insensitively; a door that reappears after another starts a fresh heading
                // and subtotal.
                if (!dbEstimateOffer.getDoorName().equalsIgnoreCase(currDoorName)) {

                    // The empty starting name suppresses a subtotal before the first door.
                    if (!currDoorName.equalsIgnoreCase("")) {
                        print("<r>");
                        print("<b>");
                        print("SUBTOTAL FOR " + currDoorName + "  $" + CommonUtils.makeDecimalNumberFormat(subTotal));
                        print("</b>");
                        print("</r>");
                    }
                    currDoorName = dbEstimateOffer.getDoorName();
                    print("<h3>");
                    print(dbEstimateOffer.getDoorName());
                    print("</h3>");
                    subTotal = 0;
                }

                print(dbEstimateOffer.getName());

                if (dbEstimateOffer.getDetails().length() > 0) {
                    print("  " + dbEstimateOffer.getDetails());
                }
                String txTxn;
                // The line total is formatted and parsed back, so the sums use the same amount the
                // formatter yields; for example, qty 2 at 12.5 gives 25.0.
                double total = Double.parseDouble(CommonUtils.makeDecimalNumberFormat(dbEstimateOffer.getUnitPrice() * dbEstimateOffer.getQty()));
                // T marks a taxable item and N a non-taxable one; the total is appended as the raw
                // double text.
                if (dbEstimateOffer.getTaxable()) {
                    txTxn = "   " + dbEstimateOffer.getQty()
                            + " @ " + CommonUtils.makeDecimalNumberFormat(dbEstimateOffer.getUnitPrice())
                            + " T            $" + total;
                } else {
                    txTxn = "   " + dbEstimateOffer.getQty()
                            + " @ " + CommonUtils.makeDecimalNumberFormat(dbEstimateOffer.getUnitPrice())
                            + " N            $" + total;
                }


                print("<r>");
                print(txTxn);
                print("</r>");

                // Each line total goes to exactly one of the taxable or non-taxable sums, and
                // always to the door subtotal.
                if (dbEstimateOffer.getTaxable()) {
                    taxable = taxable + total;
                } else {
                    non_taxable = non_taxable + total;
                }
                subTotal = subTotal + total;
            }

            // The last door's subtotal is printed after the loop, since no door change follows it.
            print("<r>");
            print("<b>");
            print("SUBTOTAL FOR " + currDoorName + "  $" + CommonUtils.makeDecimalNumberFormat(subTotal));
            print("</b>");
            print("</r>");

            print("</br>");
            print("<r>");

            // The rate is a percentage: taxable 100, non-taxable 50 and rate 8.25 give tax 100 *
            // 0.0825 = 8.25 and an invoice total of 158.25.
            double tax = (taxable) * (Double.parseDouble(salesTaxGroup.getRate()) / 100);
            grandTotal = (taxable) + (non_taxable) + tax;
            print("        Taxable Subtotal $ " + CommonUtils.makeDecimalNumberFormat(taxable));
            print("    Non Taxable Subtotal $ " + CommonUtils.makeDecimalNumberFormat(non_taxable));
            print("               Sales Tax $ " + CommonUtils.makeDecimalNumberFormat(tax));
            print("           Invoice Total $ " + CommonUtils.makeDecimalNumberFormat(grandTotal));
            // The balance starts from the formatted total, so card amounts are subtracted from the
            // printed figure.
            Double dGrand = Double.valueOf(CommonUtils.makeDecimalNumberFormat(grandTotal));
            print("<r>");
            // Each card is listed in order, and its formatted amount is subtracted from the
            // balance.
            for (int i = 0; i < dbCardList.size(); i++) {
                PaymentCardModel dbCard = dbCardList.get(i);
                print(dbCard.getCardType()
                        + "   Ref# " + dbCard.getPaymentRef() + "    $ " + dbCard.getCardAmount());
                dGrand = dGrand - Double.valueOf(CommonUtils.makeDecimalNumberFormat(dbCard.getCardAmount()));
                // treat rounding leftovers as fully paid
                if (dGrand == -0.0 || dGrand == -0.01) {
                    dGrand = 0.0;
                }
            }
            print("             Balance Due $ " + CommonUtils.makeDecimalNumberFormat(dGrand) + "  ");
            print("</r>");
        }
    }


    /**
     * Always prints the section heading, then for each header row of this work order, in the order
     * returned, prints the door name, its question lines and the technician's comments.
     */
    private void printSafetyInspection() throws IOException {
        Logger.debug("printSafetyInspection()");

        print("<h1>");
        print("SAFETY INSPECTION");
        print("</h1>");

        SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(activity);
        safetyAnswersHeaderDao.openDb();
        List<SafetyAnswersHeader> dbSafetyAnswersHeader = safetyAnswersHeaderDao.getSafetyAnswersHeaderByWorkorder(strWorkorderToPrint);
        // The header DAO is closed before the answers DAO opens; the answers DAO stays open across
        // all doors and closes after the loop.
        safetyAnswersHeaderDao.closeDB();
        if (dbSafetyAnswersHeader != null) {
            SafetyAnswersDao safetyAnswersDao = new SafetyAnswersDao(activity);
            safetyAnswersDao.openDb();
            for (int i = 0; i < dbSafetyAnswersHeader.size(); i++) {
                String currDoorName = dbSafetyAnswersHeader.get(i).getDoorName();
                // Answers are looked up by the header row's door name together with the work
                // order.
                List<SafetyAnswers> dbSafetyAnswers = safetyAnswersDao.getUsersSafetyAnswers(currDoorName,strWorkorderToPrint);

                print("<h3>");
                print(currDoorName);
                print("</h3>");
                for (int k = 0; k < dbSafetyAnswers.size(); k++) {
                    SafetyAnswers dbSafetyAnsw = dbSafetyAnswers.get(k);
                    // A question with no answer is printed alone; non-empty comments follow in
                    // bold, indented by two spaces.
                    if (dbSafetyAnsw.getQuestionAnswer() != null) {
                        print(dbSafetyAnsw.getQuestionText() + " " + dbSafetyAnsw.getQuestionAnswer());
                    } else {
                        print(dbSafetyAnsw.getQuestionText());
                    }
                    if (dbSafetyAnsw.getQuestionComments() != null && dbSafetyAnsw.getQuestionComments().length() > 0) {
                        print("<b>");
                        print("  " + dbSafetyAnsw.getQuestionComments());
                        print("</b>");
                    }
                }
                print("</br>");
                print("<b>");
                print("TECHNICIAN'S EVALUATION / RECOMMENDATIONS");
                print("</br>");
                print("</b>");
                print(dbSafetyAnswersHeader.get(i).getTechComments());
                print("</br>");
                print("</br>");
            }
            safetyAnswersDao.closeDB();
        }
    }


    /**
     * Lists every estimate offer, invoiced or not, grouped by door and, within a door, by runs of
     * the same gBB type, each run ending with an option total of quantity times unit price.
     */
    private void printGBB() throws IOException {
        Logger.debug("printGBB()");

        print("<h1>");
        print("ESTIMATE(s)");
        print("</h1>");

        double option_total = 0;
        String currentType = "";
        String currDoorName = "";
        if (estimateList != null) {
            for (EstimateOffer dbEstimateOffer : estimateList) {
                String gbbType = dbEstimateOffer.getgBBType();

                if (!currDoorName.equalsIgnoreCase(dbEstimateOffer.getDoorName())) {
                    // A door change closes the open option total only when it is above zero, and
                    // clearing currentType then forces a new type heading; with a zero total the
                    // type carries over, so a first offer of the same type at the new door gets no
                    // heading.
                    if (option_total > 0) {
                        print("<b>");
                        print("<r>");
                        print(CommonUtils.getGBBById(currentType) + " OPTION TOTAL " + CommonUtils.makeDecimalNumberFormat(option_total));
                        print("</r>");
                        print("</b>");
                        option_total = 0;
                        currentType = "";
                    }
                    currDoorName = dbEstimateOffer.getDoorName();
                    print("<h3>");
                    print(currDoorName);
                    print("</h3>");
                }

                // A type change within a door closes the previous run, but no total is printed
                // before the first type.
                if (!gbbType.equalsIgnoreCase(currentType)) {
                    if (!currentType.equalsIgnoreCase("")) {
                        print("<b>");
                        print("<r>");
                        print(CommonUtils.getGBBById(currentType)
                                + " OPTION TOTAL " + CommonUtils.makeDecimalNumberFormat(option_total));
                        print("</r>");
                        print("</b>");
                        option_total = 0;
                    }
                    currentType = gbbType;
                    print("<b>");
                    print(CommonUtils.getGBBById(currentType));
                    print("</b>");
                }
                // Each line shows only the quantity in square brackets and the offer name; prices
                // appear only in the option totals.
                print("  [" + dbEstimateOffer.getQty() + "]  " + dbEstimateOffer.getName());
                double price = Double.parseDouble(CommonUtils.makeDecimalNumberFormat(
                        dbEstimateOffer.getUnitPrice() * dbEstimateOffer.getQty()));
                option_total = option_total + price;
            }
            // The closing option total is printed once after the loop, even when the list is
            // empty.
            print("<b>");
            print("<r>");
            print(CommonUtils.getGBBById(currentType) + " OPTION TOTAL " + CommonUtils.makeDecimalNumberFormat(option_total));
            print("</r>");
            print("</b>");
        }
    }

    /**
     * Copies the stream into the invoice in chunks of up to 1024 bytes until read returns -1,
     * adding no line endings.
     */
    private void printInputStream(InputStream apkStream) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        while ((len = apkStream.read(buf)) != -1) {
            fileStreamToInvoice.write(buf, 0, len);
        }
    }

    /**
     * Writes the warranty heading line, then the asset text for the code; code 2, for example,
     * reads Warranty2.txt.
     */
    private void printWarranty(String warrantyText) throws IOException {
        print("</br></br><c><b>ACME GARAGE CO PROGRAM LIMITED WARRANTY</b></c></br>");
        String warrantyFileName = "Warranty" + warrantyText.trim() + ".txt";
        Logger.debug("WarrantyText FileName====>" + warrantyFileName);
        AssetManager assets = activity.getResources().getAssets();
        InputStream apkStream;
        // AssetManager.open throws IOException when the asset is missing, and that exception
        // propagates out of saveInvoiceDataOnSdcard.
        apkStream = assets.open(warrantyFileName);
        if (apkStream != null) {
            printInputStream(apkStream);
            apkStream.close();
        }
    }

}
