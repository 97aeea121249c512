/*
 * Builds a LoginModel from an XML login response rooted at <Opal>, using Android's path-based SAX
 * listeners. parse first hangs listeners on a tree of Element paths, then one Xml.parse call fires
 * them in document order. A start listener puts a new employee, location or child object in a
 * shared field. Text listeners fill that object as its child elements close, and an end listener
 * hands the finished object to its parent. Each Location opens its nested lists on the wrapper's
 * start tag and fills them on each child's end tag. Children copy the location id already read,
 * and failure-mode options copy the last question id kept in qId.
 */
package com.app.opal.xmlhandlers;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.app.opal.models.CustomDoorMeasurementQuestion;
import com.app.opal.models.DynamicGBB;
import com.app.opal.models.Employee;
import com.app.opal.models.FailureModes;
import com.app.opal.models.InitialStatement;
import com.app.opal.models.LocationModel;
import com.app.opal.models.LoginModel;
import com.app.opal.models.PaymentMethod;
import com.app.opal.models.Question;
import com.app.opal.models.RequiredDoorMeasurementJobCategories;
import com.app.opal.models.SalesTaxGroup;
import com.app.opal.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoginXMLHandler extends DefaultHandler {
    /**
     * Local name of the document root; every listener below sits under this element, so a response
     * with any other root name reaches none of them.
     */
    private static final String OPAL = "Opal";
    private static final String EMPLOYEE = "Employee";
    private static final String NAME = "Name";
    private static final String ID = "Id";
    /**
     * ID, CUSTOMDOORMEASUREMENT_ID and INITIAL_ID all hold "Id". android.sax matches by path, not
     * by name alone, so each <Id> reaches only the listener of the parent it is registered under.
     */
    private static final String CUSTOMDOORMEASUREMENT_ID = "Id";
    private static final String FORMRQUIREMENT_ID = "FormRequirementID";
    private static final String INITIAL_ID = "Id";
    private static final String CONTRACTORNUMBER = "ContractorNumber";
    private static final String MOBILESESSIONID = "MobileSessionId";
    /**
     * The constant's value is the element name actually matched, "AllowCustomDescription"; the
     * constant name is used as it stands.
     */
    private static final String ALLOWCUSTOMERDESCRIPTION = "AllowCustomDescription";
    private static final String PHONENUMBERS = "PhoneNumbers";
    private static final String PHONENUMBER_CHILD = "PhoneNumber";
    private static final String EMAILADDRESS = "EmailAddress";
    private static final String REQUIRED_DOORMEASUREMENT_JOBCATEGORYS = "RequiredDoorMeasurementJobCategories";
    private static final String REQUIRED_DOORMEASUREMENT_JOBCATEGORY = "RequiredDoorMeasurementJobCategory";
    /**
     * Element matching is case-sensitive, so this "JobCategoryId" under
     * RequiredDoorMeasurementJobCategory and the "JobCategoryID" of JOBCATEGORY_ID under
     * InitialStatement must each match the server's exact spelling.
     */
    private static final String REQUIRED_DOORMEASUREMENT_JOBCATEGORY_ID = "JobCategoryId";
    private static final String CUSTOMDOORMEASUREMENT_QUESTIONS = "CustomDoorMeasurementQuestions";
    private static final String CUSTOMDOORMEASUREMENT_QUESTION = "CustomDoorMeasurementQuestion";
    private static final String CUSTOMDOORMEASUREMENT_QUESTIONTEXT = "QuestionText";


    private static final String PAYMENTMETHODS = "PaymentMethods";
    private static final String ADDRESS1 = "Address1";
    private static final String ADDRESS2 = "Address2";
    private static final String CITY = "City";
    private static final String STATE = "State";
    private static final String ZIPCODE = "ZipCode";
    private static final String WARRANTYTEXT = "WarrantyText";
    private static final String HIDEINVOICEDETAIL = "HideInvoiceDetail";
    private static final String HIDEESTIMATEDETAIL = "HideEstimateDetail";

    private static final String PAYMENTMETHOD_CHILD = "PaymentMethod";
    private static final String INITIALSTATEMENT = "InitialStatement";
    private static final String INITIALSTATEMENTS = "InitialStatements";
    private static final String SAFETYINSPECTION = "SafetyInspection";
    private static final String DYNAMICGBB = "DynamicGBB";
    private static final String GBB_OPTION1 = "Option1";
    private static final String GBB_OPTION2 = "Option2";
    private static final String GBB_OPTION3 = "Option3";
    private static final String LOCATIONS = "Locations";
    private static final String LOCATION_CHILD = "Location";
    private static final String QUESTION = "Question";
    private static final String QUESTIONTEXT = "QuestionText";
    private static final String QUESTIONTYPE = "QuestionType";
    private static final String OPTION = "Option";
    private static final String FAILUREMODES = "FailureModes";

    private static final String SALESTAXGROUPS = "SalesTaxGroups";
    private static final String SALESTAXGROUP_CHILD = "SalesTaxGroup";
    private static final String RATE = "Rate";
    private static final String STATEMENT = "Statement";
    private static final String JOBCATEGORY_ID = "JobCategoryID";

    private static final String CURRENT_CLOCK_STATUS = "CurrentClockStatus";

    /**
     * Scratch objects shared between listeners: each is replaced by a start listener and read by
     * the text and end listeners of the same element. They are not reset between parse calls, so
     * the field only reflects the element currently open.
     */
    private Employee tempEmployee;
    private LocationModel tempLocationModel;
    private InitialStatement initialStatement;
    private PaymentMethod tempPaymentMethod;
    private Question tempQuestion;
    private DynamicGBB dynamicGBB;
    private SalesTaxGroup tempSalesTaxGroup;
    private RequiredDoorMeasurementJobCategories requiredDoorMeasurementJobCategories;
    private CustomDoorMeasurementQuestion customDoorMeasurementQuestion;

    /**
     * The result under construction; replaced by a fresh instance at the start of every parse and
     * set to null when parsing fails.
     */
    private LoginModel loginModel;
    /**
     * Id of the last safety question read, copied into every failure-mode option. It starts as ""
     * and carries over from one question to the next.
     */
    private String qId = "";
    /**
     * Public so the caller can read why parse returned null; only the two catch blocks assign it.
     */
    public String errorMessage;
    /**
     * Holds the most recent option; a new FailureModes is built for each <Option> text, so this
     * field only bridges the steps inside one listener call.
     */
    private FailureModes optionModel = null;

    /**
     * Registers all path listeners on a fresh RootElement, then parses the whole stream. Returns
     * null when the XML is malformed or when an IOException ends the stream early. errorMessage is
     * set on those failure paths and is never cleared, so a reused handler keeps an old message.
     */
    public LoginModel parse(InputStream in) {
        // The root and its child Element objects are local, so every call to parse registers a new
        // listener tree; only the fields above outlive the call.
        RootElement root = new RootElement(OPAL);
        // Created before any listener can fire, since the Employee and Locations listeners write
        // into it during Xml.parse.
        loginModel = new LoginModel();

//        <Opal>
//        <Employee>
        Element employee = root.getChild(EMPLOYEE);
        // Start of <Employee>: a new Employee is made here so that the child text listeners below
        // always have an object to fill.
        employee.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                tempEmployee = new Employee();
            }
        });

//        <Name>
        employee.getChild(NAME).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempEmployee.setName(body);
            }
        });

//        <Id>
        employee.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempEmployee.setId(body);
            }
        });

//        <CustomerUpdate>
        employee.getChild("CustomerUpdate").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempEmployee.setCustomerUpdate(body);
            }
        });

//        <OverridePricing>
        employee.getChild("OverridePricing").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempEmployee.setOverridePricing(body);
            }
        });

//        <MobileSessionId>
        employee.getChild(MOBILESESSIONID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempEmployee.setMobileSessionId(body);
            }
        });

//        <CurrentClockStatus>
        employee.getChild(CURRENT_CLOCK_STATUS).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes"
                // or an empty body give false. For example "TRUE" gives true and "1" gives false.
                boolean clockStauts = Boolean.parseBoolean(body);
                tempEmployee.setCurrentClockStatus(clockStauts);
            }
        });


        // At </Employee>, after all its children have been read, the filled Employee is attached
        // to the model.
        employee.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                loginModel.setEmployee(tempEmployee);
            }
        });
//        <Opal>
//        <Locations>
        Element locationsParent = root.getChild(LOCATIONS);
        // The locations list is created at <Locations>, before the first </Location> passes a
        // location to the model.
        locationsParent.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                loginModel.createLocationsList();
            }
        });

//        <Location>
        Element location = locationsParent.getChild(LOCATION_CHILD);
        // A new LocationModel per <Location>; every nested list and child object below is attached
        // to whichever LocationModel is open at that moment.
        location.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                tempLocationModel = new LocationModel();
            }
        });
//        </Location>
        location.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // The finished location is handed to the model only at </Location>, so all of its
                // nested lists are complete by then.
                loginModel.setLocationModelsList(tempLocationModel);
            }
        });
        // The location id read here is copied by the start listeners of sales tax groups,
        // questions, payment methods, statements and door-measurement items. For a child to carry
        // it, <Id> must appear before those lists inside <Location>.
        location.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempLocationModel.setLocationId(body);
            }
        });
//        <Name>
        location.getChild(NAME).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempLocationModel.setLocationName(body);
            }
        });

//        <Address1>
        location.getChild(ADDRESS1).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempLocationModel.setAddressOne(body);
            }
        });

//        <Address2>
        location.getChild(ADDRESS2).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempLocationModel.setAddressTwo(body);
            }
        });

//        <City>
        location.getChild(CITY).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempLocationModel.setCity(body);
            }
        });
//        <State>
        location.getChild(STATE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempLocationModel.setState(body);
            }
        });
//        <ZipCode>
        location.getChild(ZIPCODE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempLocationModel.setZipCode(body);
            }
        });
//        <WarrantyText>
        location.getChild(WARRANTYTEXT).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempLocationModel.setWarrantyText(body);
            }
        });
//        <ContractorNumber>
        location.getChild(CONTRACTORNUMBER).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempLocationModel.setContractorNumber(body);
            }
        });
//        <HideInvoiceDetail>
        location.getChild(HIDEINVOICEDETAIL).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Same parseBoolean rule as the clock status: only "true" in any case gives true,
                // for example "false" or "" give false.
                boolean mHideInvoiceDetail = Boolean.parseBoolean(body);
                tempLocationModel.setHideInvoiceDetail(mHideInvoiceDetail);
            }
        });

//        <HideEstimateDetail>
        location.getChild(HIDEESTIMATEDETAIL).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                boolean mHideEstimateDetail = Boolean.parseBoolean(body);
                tempLocationModel.setHideEstimateDetail(mHideEstimateDetail);
            }
        });

//        <Location><DynamicGBB>
        Element gbb = location.getChild(DYNAMICGBB);
        // Start of <DynamicGBB>: a fresh DynamicGBB receives Option1 to Option3 below.
        gbb.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                dynamicGBB = new DynamicGBB();
            }
        });

//        <Option1>
        gbb.getChild(GBB_OPTION1).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {

                dynamicGBB.setOption1(body);
            }
        });
//        <Option2>
        gbb.getChild(GBB_OPTION2).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {

                dynamicGBB.setOption2(body);
            }
        });
//        <Option3>
        gbb.getChild(GBB_OPTION3).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {

                dynamicGBB.setOption3(body);
            }
        });
//        </DynamicGBB>
        gbb.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // The GBB object is passed to the location only at </DynamicGBB>; a Location
                // without that element gets no setDynamicGBB call at all.
                tempLocationModel.setDynamicGBB(dynamicGBB);
            }
        });

//        <PhoneNumbers><PhoneNumber>
        location.getChild(PHONENUMBERS).
                getChild(PHONENUMBER_CHILD).
                setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // Fires once for each <PhoneNumber> inside <PhoneNumbers>, in document
                        // order, passing each text body to the same setter.
                        tempLocationModel.setPhoneNumber(body);
                    }
                });

//        <EmailAddress>
        location.getChild(EMAILADDRESS).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {

                tempLocationModel.setEmailAddress(body);
            }
        });

//        <Location><SalesTaxGroups>
        Element salesTaxGroups = location.getChild(SALESTAXGROUPS);
        // The wrapper's start tag creates the location's sales tax group list before any
        // </SalesTaxGroup> adds to it.
        salesTaxGroups.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                tempLocationModel.createSalesTaxGroupList();
            }
        });

//        <SalesTaxGroup>
        Element salesTaxGroup = salesTaxGroups.getChild(SALESTAXGROUP_CHILD);
        salesTaxGroup.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Each group is stamped with the location id already read; if the Location's <Id>
                // came later in the XML, this copies whatever the location held at this point.
                tempSalesTaxGroup = new SalesTaxGroup();
                tempSalesTaxGroup.setLocationId(tempLocationModel.getLocationId());
            }
        });

//        <Id>
        salesTaxGroup.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempSalesTaxGroup.setId(body);
            }
        });
//        <Name>
        salesTaxGroup.getChild(NAME).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempSalesTaxGroup.setName(body);
            }
        });
//        <Rate>
        salesTaxGroup.getChild(RATE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempSalesTaxGroup.setRate(body);
            }
        });
//        </SalesTaxGroup>
        salesTaxGroup.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // At </SalesTaxGroup> the filled group, with its Id, Name and Rate text, is given
                // to the open location.
                tempLocationModel.setSalesTaxGroup(tempSalesTaxGroup);
            }
        });

        //        <SafetyInspection>
        Element safetyInspection = location.getChild(SAFETYINSPECTION);
        safetyInspection.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Creates the location's question list on <SafetyInspection>, before any
                // </Question> passes a question to it.
                tempLocationModel.createQuestionList();
            }
        });

        //        <Question>
        Element question = safetyInspection.getChild(QUESTION);
        question.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // A new Question per <Question>, tagged with the current location id in the same
                // way as the sales tax groups.
                tempQuestion = new Question();
                tempQuestion.setLocationId(tempLocationModel.getLocationId());
            }
        });

//        <Id>
        question.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempQuestion.setId(body);
                // Also kept in qId, because the option listener builds its FailureModes objects
                // itself and takes the question id from this field. The question's <Id> must
                // precede its <FailureModes> for the options to get it; otherwise they take the
                // previous question's id, or "" for the first question.
                qId = body;
            }
        });

//        <QuestionText>
        question.getChild(QUESTIONTEXT).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempQuestion.setQuestionText(body);
            }
        });
//        <QuestionType>
        question.getChild(QUESTIONTYPE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempQuestion.setQuestionType(body);
            }
        });
//        <AllowCustomDescription>
        question.getChild(ALLOWCUSTOMERDESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                Logger.debug("ALLOWCUSTOMERDESCRIPTION " + body);
                // The body is stored as given; unlike the clock and hide flags it is not turned
                // into a boolean here.
                tempQuestion.setAllowCustomDescription(body);
            }
        });


//        <FailureModes>
        Element failureModes = question.getChild(FAILUREMODES);
        failureModes.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {

                // Creates the question's option list on <FailureModes>, before any option is
                // added.
                tempQuestion.createOptionsList();
            }
        });


//        <Option>
        Element option = failureModes.getChild(OPTION);
        option.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // The start and end listeners of <Option> only log; all the work happens in the
                // text listener.
                Logger.debug("Option: start");
            }
        });

        option.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // A new FailureModes per <Option> text, carrying the option text and the question
                // id from qId. For example, with qId "7" and body "Rust", the option is ("Rust",
                // "7").
                optionModel = new FailureModes();
                optionModel.setOption(body);
                optionModel.setQuestionId(qId);
                Logger.debug("Option: " + body);
                // Only options with text are added to the question; an empty <Option/> is logged
                // but leaves the list unchanged.
                if (body != null && !body.isEmpty()) {
                    tempQuestion.setOptions(optionModel);
                }
            }
        });

        option.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                Logger.debug("Option: 3 ");
            }
        });
//        </Question>
        question.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // At </Question> the question, with its options, is given to the open location.
                tempLocationModel.setQuestion(tempQuestion);
            }
        });
//        <Location><PaymentMethods>
        Element paymentMethods = location.getChild(PAYMENTMETHODS);
        paymentMethods.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Creates the payment method list on <PaymentMethods>, before any </PaymentMethod>
                // adds to it.
                tempLocationModel.createPaymentMethodList();
            }
        });

//        <PaymentMethod>
        Element paymentMethod = paymentMethods.getChild(PAYMENTMETHOD_CHILD);
        paymentMethod.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // A new PaymentMethod per element, tagged with the location id already read.
                tempPaymentMethod = new PaymentMethod();
                tempPaymentMethod.setLocationId(tempLocationModel.getLocationId());
            }
        });

//        <Id>
        paymentMethod.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Integer.parseInt accepts an optional sign and decimal digits, so "12" gives 12,
                // while "", "12a" or a value beyond the int range throws NumberFormatException.
                int paymentMethodId = Integer.parseInt(body);
                tempPaymentMethod.setId(paymentMethodId);
            }
        });

//        <Name>
        paymentMethod.getChild(NAME).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                tempPaymentMethod.setName(body);
            }
        });

//        </PaymentMethod>
        paymentMethod.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // At </PaymentMethod> the filled method is handed to the open location.
                tempLocationModel.setPaymentMethod(tempPaymentMethod);
            }
        });
//        <Location><InitialStatements>

        Element initialStatements = location.getChild(INITIALSTATEMENTS);
        initialStatements.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Creates the initial statement list on <InitialStatements>, before any statement
                // is added.
                tempLocationModel.createInitialStatementList();
            }
        });

        // Unlike the other children, the InitialStatement Element is named initialStatement1
        // because the field initialStatement already holds the object being filled.
        Element initialStatement1 = initialStatements.getChild(INITIALSTATEMENT);
        initialStatement1.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // A new InitialStatement per element, tagged with the location id already read.
                initialStatement = new InitialStatement();
                initialStatement.setLocationId(tempLocationModel.getLocationId());
            }
        });

//        <Id>
        initialStatement1.getChild(INITIAL_ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                initialStatement.setId(body);
            }
        });
//        <Statement>
        initialStatement1.getChild(STATEMENT).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                initialStatement.setStatement(body);
            }
        });
//        <JobCategoryID>
        initialStatement1.getChild(JOBCATEGORY_ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                initialStatement.setJobCategoryId(body);
            }
        });

//        <FormRequirementID>
        initialStatement1.getChild(FORMRQUIREMENT_ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // FormRequirementID and JobCategoryID are stored as text, as read.
                initialStatement.setFormRequirementId(body);
            }
        });

//        </InitialStatement>
        initialStatement1.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // At </InitialStatement> the filled statement is handed to the open location.
                tempLocationModel.setInitialStatements(initialStatement);
            }
        });

        /**
         * <CustomDoorMeasurementQuestions>
         */
        Element custom_door_measurement_questions = location.getChild(CUSTOMDOORMEASUREMENT_QUESTIONS);
        custom_door_measurement_questions.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Creates the custom door measurement question list on its wrapper's start tag.
                tempLocationModel.createCustomDoorMeasurementQuestionsList();
            }
        });

        /**
         * <CustomDoorMeasurementQuestion>
         */
        Element custom_door_measurement_question = custom_door_measurement_questions.getChild(CUSTOMDOORMEASUREMENT_QUESTION);

        custom_door_measurement_question.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // A new CustomDoorMeasurementQuestion per element, tagged with the current
                // location id.
                customDoorMeasurementQuestion = new CustomDoorMeasurementQuestion();
                customDoorMeasurementQuestion.setLocationId(tempLocationModel.getLocationId());
            }
        });

        /**
         * <Id>
         */
        custom_door_measurement_question.getChild(CUSTOMDOORMEASUREMENT_ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // This <Id> and the <QuestionText> below are separate paths from the safety
                // Question's children, so they never touch tempQuestion or qId.
                customDoorMeasurementQuestion.setId(body);
            }
        });

        /**
         * <QuestionText>
         */
        custom_door_measurement_question.getChild(CUSTOMDOORMEASUREMENT_QUESTIONTEXT).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                customDoorMeasurementQuestion.setQuestionText(body);
            }
        });

        /**
         * </CustomDoorMeasurementQuestion>
         */
        custom_door_measurement_question.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // At the closing tag the filled door measurement question is handed to the open
                // location.
                tempLocationModel.setCustomDoorMeasurementQuestion(customDoorMeasurementQuestion);
            }
        });

        /**
         * <RequiredDoorMeasurementJobCategories>
         */
        Element required_door_measurement_jobcategorys = location.getChild(REQUIRED_DOORMEASUREMENT_JOBCATEGORYS);
        required_door_measurement_jobcategorys.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Creates the required job category list on the plural wrapper's start tag.
                tempLocationModel.createRequiredDoorMeasurementJobCategoriesList();
            }
        });

        /**
         * <RequiredDoorMeasurementJobCategory>
         */
        Element required_door_measurement_jobcategory = required_door_measurement_jobcategorys.getChild(REQUIRED_DOORMEASUREMENT_JOBCATEGORY);

        required_door_measurement_jobcategory.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // A new RequiredDoorMeasurementJobCategories per
                // <RequiredDoorMeasurementJobCategory>, tagged with the current location id.
                requiredDoorMeasurementJobCategories = new RequiredDoorMeasurementJobCategories();
                requiredDoorMeasurementJobCategories.setLocationId(tempLocationModel.getLocationId());
            }
        });

        /**
         * <JobCategoryId>
         */
        required_door_measurement_jobcategory.getChild(REQUIRED_DOORMEASUREMENT_JOBCATEGORY_ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                requiredDoorMeasurementJobCategories.setJobCategoryId(body);
            }
        });

        /**
         * </RequiredDoorMeasurementJobCategory>
         */
        required_door_measurement_jobcategory.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // At the closing tag the entry, with its job category id, is handed to the open
                // location.
                tempLocationModel.setRequiredDoorMeasurementJobCategories(requiredDoorMeasurementJobCategories);
            }
        });


        try {
            // Listeners only fire here, during the parse; the stream is decoded as UTF-8 and the
            // listener tree built above turns the SAX events into model objects.
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (IOException e) {
            // An IOException means the response was cut short, so the partly built model is
            // dropped and the caller gets null with errorMessage set.
            errorMessage = "Login Failed.";
            loginModel = null;
            e.printStackTrace();
        } catch (SAXException e) {

            // A SAXException means the XML could not be parsed as expected; as with the
            // IOException, the partly filled model is dropped and errorMessage is set.
            errorMessage = "Login Failed.";
            Logger.debug("errorMessage>........." + errorMessage);
            loginModel = null;
            e.printStackTrace();
        }
        // Returns the filled model on success, or null after either caught exception.
        return loginModel;
    }

}
