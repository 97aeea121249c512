/*
 * Turns a UTF-8 XML stream rooted at Opal into one ScheduleListModel that holds removed work order
 * ids, a task list and a schedule list. The single parse method first wires android.sax listeners
 * onto element paths and then runs the SAX parser once, so the listeners build the model as
 * elements open and close. Start listeners put a fresh object or list into a shared field. Text
 * listeners copy child text into the current object, and end listeners attach finished objects to
 * their parent. The listeners pass data only through those instance fields, so the nesting of the
 * XML decides which object each value lands on.
 */
package com.app.opal.xmlhandlers;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.app.opal.models.Address;
import com.app.opal.models.Customer;
import com.app.opal.models.CustomerNote;
import com.app.opal.models.Email;
import com.app.opal.models.PhoneNumber;
import com.app.opal.models.QuestionFormat;
import com.app.opal.models.Schedule;
import com.app.opal.models.ScheduleListModel;
import com.app.opal.models.TaskModel;
import com.app.opal.models.WorkOrder;
import com.app.opal.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Keeps the objects under construction in instance fields rather than locals, because every
 * anonymous listener must reach the same current Customer, Address or list. The task path and the
 * work order path share customer, address, phoneNumber, email and their lists. XML nesting keeps
 * them apart, because each Customer start replaces them before any child text arrives. Two parses
 * running on one instance at the same time would write into the same fields.
 */
public class ScheduleXMLHandler extends DefaultHandler {

    /**
     * Result of the current parse. It is replaced with a new ScheduleListModel at the start of
     * every parse call and receives each top-level collection only when that collection's wrapper
     * element closes.
     */
    private ScheduleListModel opal;
    /**
     * The Schedule and WorkOrder being filled, plus the schedule list. Each is created by the
     * start listener of its element and attached to its parent by the matching end listener.
     */
    private Schedule schedule;
    private ArrayList<Schedule> schedules;
    private WorkOrder workOrder;
    /**
     * Separate current-question fields for the customer path and the work order path. Each
     * question is appended to its own list when its Answer text ends.
     */
    private QuestionFormat customerQuestion, workOrderQuestion;
    private ArrayList<QuestionFormat> customerQuestions, workOrderQuestions;
    /**
     * Current customer and its contact collections. Both the task Customer and the work order
     * Customer write here, and both start listeners replace the lists with empty ones, so the
     * lists always belong to the Customer opened most recently.
     */
    private Customer customer;
    private Address address;
    private ArrayList<Address> addresses;
    private PhoneNumber phoneNumber;
    private ArrayList<PhoneNumber> phoneNumbers;
    private Email email;
    private CustomerNote customerNote;
    private ArrayList<Email> emails;
    /**
     * Notes for the work order customer. One note is appended each time a CustomerNote element
     * closes, not when any of its child text arrives.
     */
    private ArrayList<CustomerNote> customeNotes;

    /**
     * Current task and the list built under Tasks; a task joins the list only when its Task
     * element closes.
     */
    private TaskModel taskModel;
    private ArrayList<TaskModel> tasksList;
    /**
     * Ids collected from RemovedWorkorders/xWorkorder/Id in document order, created when
     * RemovedWorkorders opens.
     */
    private ArrayList<String> rmWorkOrders;

    /**
     * Element names matched exactly and case-sensitively as local names in no namespace. A name
     * gets its meaning only from the parent it is attached to with getChild, so Id, StartDateTime
     * and the address fields serve several paths. PHONENUMBER and PHONENUMBER_CHILD hold the same
     * text.
     */
    private static final String OPAL = "Opal";
    private static final String SCHEDULES = "Schedules";
    private static final String SCHEDULE = "Schedule";
    private static final String TASKS = "Tasks";
    private static final String TASK = "Task";
    private static final String CUSTOMER = "Customer";
    private static final String WORKORDER = "Workorder";
    private static final String ADDRESSES = "Addresses";
    private static final String ADDRESS = "Address";
    private static final String PHONENUMBERS = "PhoneNumbers";
    private static final String PHONENUMBER = "PhoneNumber";
    private static final String PHONENUMBER_CHILD = "PhoneNumber";
    private static final String CUSTOMER_NOTES = "CustomerNotes";
    private static final String CUSTOMER_NOTE = "CustomerNote";
    private static final String REMOVED_WORKORDERS = "RemovedWorkorders";

    private static final String EMAILS = "Emails";
    private static final String EMAIL = "Email";
    private static final String CUTOMERQUESTIONS = "CustomerQuestions";
    private static final String CUTOMERQUESTION = "CustomerQuestion";
    private static final String WORKORDER_QUESTIONS = "WorkorderQuestions";
    private static final String WORKORDER_QUESTION = "WorkorderQuestion";

    private static final String ID = "Id";
    private static final String FIRSTNAME = "FirstName";
    private static final String LASTNAME = "LastName";
    private static final String COMPANY = "Company";
    private static final String STARTDATETIME = "StartDateTime";
    private static final String ENDDATETIME = "EndDateTime";
    private static final String LASTWORKORDER_ID = "LastWorkorderId";
    private static final String DESCRIPTION = "Description";
    private static final String LOCATION_ID = "LocationId";
    private static final String IS_ACTIVE = "Active";

    private static final String STREET_ADDRESS1 = "StreetAddress1";
    private static final String STREET_ADDRESS2 = "StreetAddress2";
    private static final String CITY = "City";
    private static final String STATE = "State";
    private static final String ZIP = "Zip";
    private static final String TYPE = "Type";

    private static final String AREA_CODE = "AreaCode";
    private static final String EXCHANGE = "Exchange";
    private static final String LAST4 = "Last4";
    private static final String EXTNUMBER = "ExtNumber";
    private static final String PHONETYPE = "PhoneType";
    private static final String EMAILADDRESS = "EmailAddress";
    private static final String SPECIAL = "Special";

    private static final String QUESTION = "Question";
    private static final String ANSWER = "Answer";

    private static final String JOB_CATEGORY = "JobCategory";
    private static final String JOB_CATEGORY_ID = "JobCategoryID";
    private static final String STATUS_ID = "StatusId";

    private static final String NOTE = "Note";
    private static final String CREATED_AT = "CreatedAt";

    /**
     * Wrapper for each removed work order; only its Id child is read.
     */
    private static final String XWORKORDER = "xWorkorder";

    /**
     * Creates a handler with no state of its own; everything is set up inside parse. Fields other
     * than the result are not cleared between calls, so a later parse on the same instance starts
     * with whatever objects the previous one left in them.
     */
    public ScheduleXMLHandler() {
    }

    /**
     * Registers every listener on a fresh RootElement tree, then parses the stream once and
     * returns the model. An IOException or SAXException is printed and swallowed, and the model
     * built so far is still returned. A collection reaches the model only when its wrapper closes.
     * If the stream breaks inside the second Schedule, Schedules never closes and setSchedules is
     * never called, but a Tasks block that closed earlier is already in the model.
     */
    public ScheduleListModel parse(InputStream in) {
        RootElement root;
        /*root element*/
        opal = new ScheduleListModel();
        // Listeners fire only for elements reached through this root and the getChild chain below
        // it. An element on an unregistered path is passed over together with its whole subtree,
        // without error.
        root = new RootElement(OPAL);

        // Example: a RemovedWorkorders element holding two xWorkorder elements, with Id 7 and Id
        // 9, yields the list ["7", "9"]. If the stream has no RemovedWorkorders element,
        // setRemovedWorkOrders is never called for this model.
        Element removedWorkordersElement = root.getChild(REMOVED_WORKORDERS);
        removedWorkordersElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                rmWorkOrders = new ArrayList<>();
            }
        });
        Element xWorkorderElement = removedWorkordersElement.getChild(XWORKORDER);
        xWorkorderElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
            }
        });
        // celement is only a handle reused to configure each leaf in turn. Reassigning it later
        // does not remove this listener, because each getChild call returns a distinct Element
        // that keeps its own listeners.
        Element celement = xWorkorderElement.getChild(ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // The list already exists here, because this Id is matched only under
                // RemovedWorkorders/xWorkorder and the RemovedWorkorders start listener has
                // created it.
                rmWorkOrders.add(text);
            }
        });
        removedWorkordersElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // The list is handed to the model by reference, so the model holds exactly the ids
                // gathered between the open and the close of this element.
                opal.setRemovedWorkOrders(rmWorkOrders);
            }
        });

        //start Schedule list
        /*SCHEDULES*/
        Element scheduleListElement = root.getChild(SCHEDULES);
        // Schedules and Tasks are independent children of Opal. Either may come first or be
        // absent, and each sets its list on the model only when it closes.
        scheduleListElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                schedules = new ArrayList<Schedule>();
            }
        });

        /*SCHEDULES/SCHEDULE*/
        Element scheduleElement = scheduleListElement.getChild(SCHEDULE);
        scheduleElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Only the Schedule is renewed here, not workOrder. A Schedule with no Workorder
                // child is therefore given the work order of the previous schedule, or for the
                // first one whatever workOrder already held.
                schedule = new Schedule();
            }
        });
        //end Schedule list

        //start TaskList
        /*TASKS*/
        Element taskListElement = root.getChild(TASKS);
        taskListElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                tasksList = new ArrayList<TaskModel>();
            }
        });

        /*TASKS/TASK*/
        Element taskElement = taskListElement.getChild(TASK);
        taskElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Cleared so that a Task without a Customer child ends with a null customer rather
                // than one left over from an earlier task or work order.
                customer = null;
                taskModel = new TaskModel();
            }
        });

        /*TASK/CUSTOMER*/
        Element customerElement = taskElement.getChild(CUSTOMER);
        customerElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // The three lists are created here as well as at their wrappers. A Customer that
                // lacks a wrapper therefore still closes with an empty list instead of a list from
                // the last customer.
                customer = new Customer();
                addresses = new ArrayList<Address>();
                phoneNumbers = new ArrayList<PhoneNumber>();
                emails = new ArrayList<Email>();
            }
        });

        celement = customerElement.getChild(ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                customer.setId(text);
            }
        });
        celement = customerElement.getChild(FIRSTNAME);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                customer.setFirstName(text);
            }
        });
        celement = customerElement.getChild(LASTNAME);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                customer.setLastName(text);
            }
        });
        celement = customerElement.getChild(COMPANY);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                customer.setCompany(text);
            }
        });
        celement = customerElement.getChild(SPECIAL);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // Boolean.valueOf gives true only for "true" in any letter case; every other text,
                // such as "1" or "yes", gives false.
                customer.setSpecial(Boolean.valueOf(text));
            }
        });

        /*TASK/CUSTOMER/ADDRESSES*/
        Element addressesElement = customerElement.getChild(ADDRESSES);
        addressesElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // The list is renewed again when the wrapper opens. With two Addresses wrappers
                // under one Customer, only the addresses of the second survive, because the first
                // list is dropped here.
                addresses = new ArrayList<Address>();
            }
        });
        /*TASK/CUSTOMER/ADDRESSES/ADDRESS*/
        Element addressElement = addressesElement.getChild(ADDRESS);
        addressElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // A new Address for each element, so the previous one already in the list is no
                // longer changed by the text listeners below.
                address = new Address();
            }
        });
        celement = addressElement.getChild(ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                address.setId(text);
            }
        });
        celement = addressElement.getChild(STREET_ADDRESS1);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                address.setStreetAdd1(text);
            }
        });
        celement = addressElement.getChild(STREET_ADDRESS2);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                address.setStreetAdd2(text);
                Logger.debug("Address 2 : " + text + address.getStreetAdd2());
            }
        });
        celement = addressElement.getChild(CITY);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                address.setCity(text);
            }
        });
        celement = addressElement.getChild(STATE);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                address.setState(text);
            }
        });
        celement = addressElement.getChild(ZIP);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                address.setZip(text);
            }
        });
        celement = addressElement.getChild(TYPE);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                address.setType(text);
                // An Address enters the list only when its Type text ends, so Type acts as the
                // record's commit point and an Address without Type is left out. Fields that come
                // after Type still land on it, because the list holds the same object until the
                // next Address start replaces the field.
                addresses.add(address);
            }
        });



        /*TASK/CUSTOMER/PHONENUMBER*/
        Element phoneNumbersElement = customerElement.getChild(PHONENUMBERS);
        phoneNumbersElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Same renewal rule as Addresses: a second PhoneNumbers wrapper under one Customer
                // discards the numbers of the first.
                phoneNumbers = new ArrayList<PhoneNumber>();
            }
        });
        /*TASK/CUSTOMER/PHONENUMBER/PHONENUMBER*/
        Element phoneNumberElement = phoneNumbersElement.getChild(PHONENUMBER_CHILD);
        phoneNumberElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                phoneNumber = new PhoneNumber();
            }
        });
        celement = phoneNumberElement.getChild(ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                phoneNumber.setId(text);
            }
        });
        celement = phoneNumberElement.getChild(AREA_CODE);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                phoneNumber.setAreaCode(text);
            }
        });
        celement = phoneNumberElement.getChild(EXCHANGE);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                phoneNumber.setExcahnge(text);
            }
        });
        celement = phoneNumberElement.getChild(LAST4);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                phoneNumber.setLast4(text);
            }
        });
        celement = phoneNumberElement.getChild(EXTNUMBER);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                phoneNumber.setExtNumber(text);
            }
        });
        celement = phoneNumberElement.getChild(PHONETYPE);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                phoneNumber.setPhoneType(text);
                // Same commit rule as addresses: PhoneType appends the number, so a PhoneNumber
                // without PhoneType is not listed.
                phoneNumbers.add(phoneNumber);
            }
        });
        // Runs at the end of every PhoneNumber and re-attaches the same list. The Customer end
        // attaches it once more, so the final value is the list as it stands when the Customer
        // closes.
        phoneNumberElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                customer.setPhoneNumbers(phoneNumbers);
            }
        });

        /*TASK/CUSTOMER/EMAILS*/
        Element emailsElement = customerElement.getChild(EMAILS);
        emailsElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                emails = new ArrayList<Email>();
            }
        });
        /*TASK/CUSTOMER/EMAILS/EMAIL*/
        Element emailElement = emailsElement.getChild(EMAIL);
        emailElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                email = new Email();

            }
        });
        celement = emailElement.getChild(ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                email.setId(text);
            }
        });
        celement = emailElement.getChild(EMAILADDRESS);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                email.setEmail_address(text);
                // EmailAddress is the commit point for an email; an Email with only an Id is not
                // added.
                emails.add(email);
            }
        });

        // Runs for each Email element, like the phone number listener above; the Customer end sets
        // the list again.
        emailElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                customer.setEmails(emails);
            }
        });

        // Attaches the collections when the task's Customer closes. If a Customer has no
        // Addresses, PhoneNumbers or Emails wrapper, the field was emptied when the Customer
        // opened, so an empty list is set here.
        customerElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Addresses reach the task customer only here, because the task path has no end
                // listener on Addresses.
                customer.setAddresses(addresses);
                customer.setPhoneNumbers(phoneNumbers);
                customer.setEmails(emails);
            }
        });


        /*TASKS/TASK*/
        celement = taskElement.getChild(ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                taskModel.setId(text);
                Logger.debug("Task ID " + text);
            }
        });
        celement = taskElement.getChild(IS_ACTIVE);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // Boolean.parseBoolean follows the same rule as Boolean.valueOf, so "TRUE" gives
                // true while "1" or an empty text gives false.
                taskModel.setActive(Boolean.parseBoolean(text));
                Logger.debug("Task ID " + text);
            }
        });
        celement = taskElement.getChild(STARTDATETIME);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // Dates are stored as the raw text received; no date parsing happens in this
                // handler.
                taskModel.setStartDateTime(text);
                Logger.debug("start_date " + text);
            }
        });
        celement = taskElement.getChild(ENDDATETIME);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                taskModel.setEndDateTime(text);
                Logger.debug("end_date " + text);
            }
        });
        celement = taskElement.getChild(DESCRIPTION);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                taskModel.setDescription(text);
            }
        });
        celement = taskElement.getChild(LASTWORKORDER_ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                taskModel.setLastWorkorderId(text);
            }
        });
        celement = taskElement.getChild(LOCATION_ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                taskModel.setLocationId(text);
            }
        });

        /*SCHEDULES/SCHEDULE*/

        celement = scheduleElement.getChild(ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // The schedule id and dates are stored as raw text, like the task fields.
                schedule.setId(text);
                Logger.debug("schedule ID " + text);
            }
        });
        celement = scheduleElement.getChild(STARTDATETIME);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                schedule.setStartDate(text);
                Logger.debug("start_date " + text);
            }
        });
        celement = scheduleElement.getChild(ENDDATETIME);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                schedule.setEndDate(text);
                Logger.debug("end_date " + text);
            }
        });

        //start WorkOrder

        /*SCHEDULES/SCHEDULE/WORKORDER*/
        Element workorderElement = scheduleElement.getChild(WORKORDER);
        workorderElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // A new WorkOrder for each Workorder element. Its questions are set only if a
                // WorkorderQuestions wrapper closes inside it; without one, the questions field is
                // left as a new WorkOrder has it.
                workOrder = new WorkOrder();
            }
        });
        celement = workorderElement.getChild(ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                workOrder.setId(text);
                Logger.debug("workoreder id " + text);
            }
        });

        celement = workorderElement.getChild(LOCATION_ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                workOrder.setLocationId(text);
                Logger.debug("workoreder loc_id " + text);
            }
        });
        /*WorkOrder -> JobCategory*/
        celement = workorderElement.getChild(JOB_CATEGORY);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                workOrder.setJobCategory(text);
                Logger.debug("JOB_CATEGORY " + text);
            }
        });
        /*WorkOrder -> JobCategoryID*/
        celement = workorderElement.getChild(JOB_CATEGORY_ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                workOrder.setJobCategoryId(text);
                Logger.debug("JOB_CATEGORY_ID " + text);
            }
        });
        /*WorkOrder -> StatusId*/
        celement = workorderElement.getChild(STATUS_ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                workOrder.setStatusId(text);
                Logger.debug("STATUS_ID " + text);
            }
        });

        /*SCHEDULES/SCHEDULE/WORKORDER/WORKORDERQUESTIONS*/
        Element workOrderQuestionsElement = workorderElement.getChild(WORKORDER_QUESTIONS);
        workOrderQuestionsElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // workOrderQuestions is renewed only here, not when a Workorder opens, so each
                // wrapper starts an empty list of its own.
                workOrderQuestions = new ArrayList<QuestionFormat>();

            }
        });
        /*SCHEDULES/SCHEDULE/WORKORDER/WORKORDERQUESTIONS/WORKORDERQUESTION*/
        Element workOrderQuestionElement = workOrderQuestionsElement.getChild(WORKORDER_QUESTION);
        workOrderQuestionElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                workOrderQuestion = new QuestionFormat();
            }
        });
        celement = workOrderQuestionElement.getChild(QUESTION);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                workOrderQuestion.setQuestion(text);
            }
        });
        celement = workOrderQuestionElement.getChild(ANSWER);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                workOrderQuestion.setAnswer(text);
                // Answer is the commit point for a question, so a WorkorderQuestion without Answer
                // is not added.
                workOrderQuestions.add(workOrderQuestion);
            }
        });
        workOrderQuestionsElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Example: a wrapper holding three WorkorderQuestion elements, each with an
                // Answer, attaches a list of three questions in document order.
                workOrder.setWorkOrderQuestions(workOrderQuestions);
            }
        });


        /*SCHEDULES/SCHEDULE/WORKORDER/CUSTOMER*/
        Element customerWorkOrderElement = workorderElement.getChild(CUSTOMER);
        customerWorkOrderElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // A new Customer for the work order, with empty lists rather than the previous
                // customer's. Unlike Task, Workorder does not clear customer on start, so a
                // Workorder without a Customer child is given the last customer built anywhere in
                // the stream.
                customer = new Customer();
                customerQuestions = new ArrayList<QuestionFormat>();
                addresses = new ArrayList<Address>();
                phoneNumbers = new ArrayList<PhoneNumber>();
                emails = new ArrayList<Email>();
                customeNotes = new ArrayList<CustomerNote>();
            }
        });

        celement = customerWorkOrderElement.getChild(ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                customer.setId(text);
            }
        });
        celement = customerWorkOrderElement.getChild(FIRSTNAME);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                customer.setFirstName(text);
            }
        });
        celement = customerWorkOrderElement.getChild(LASTNAME);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                customer.setLastName(text);
            }
        });
        celement = customerWorkOrderElement.getChild(COMPANY);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                customer.setCompany(text);
            }
        });
        celement = customerWorkOrderElement.getChild(SPECIAL);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // Same boolean rule as the task customer: only "true", ignoring case, sets
                // special.
                customer.setSpecial(Boolean.valueOf(text));
            }
        });

        /*SCHEDULES/SCHEDULE/WORKORDER/CUSTOMER/CUSTOMERQUESTIONS*/
        Element customerQuestionsElement = customerWorkOrderElement.getChild(CUTOMERQUESTIONS);
        customerQuestionsElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Renewed at the wrapper, so the CustomerQuestions end and the Customer end hand
                // the customer the same list unless a second wrapper follows.
                customerQuestions = new ArrayList<QuestionFormat>();

            }
        });
        /*SCHEDULES/SCHEDULE/WORKORDER/CUSTOMER/CUSTOMERQUESTIONS/CUSTOMERQUESTION*/
        Element customerQuestionElement = customerQuestionsElement.getChild(CUTOMERQUESTION);
        customerQuestionElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                customerQuestion = new QuestionFormat();

            }
        });
        celement = customerQuestionElement.getChild(QUESTION);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                customerQuestion.setQuestion(text);
            }
        });
        celement = customerQuestionElement.getChild(ANSWER);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                customerQuestion.setAnswer(text);
                customerQuestions.add(customerQuestion);
            }
        });
        customerQuestionsElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Set here and again when the Customer closes, so the customer ends up with the
                // list that is current when the Customer closes.
                customer.setCustomerQuestions(customerQuestions);
            }
        });


        /*SCHEDULES/SCHEDULE/WORKORDER/CUSTOMER/ADDRESSES*/
        Element addressesWorkOrderElement = customerWorkOrderElement.getChild(ADDRESSES);
        addressesWorkOrderElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                addresses = new ArrayList<Address>();

            }
        });
        /*SCHEDULES/SCHEDULE/WORKORDER/CUSTOMER/ADDRESSES/ADDRESS*/
        Element addressWorkOrderElement = addressesWorkOrderElement.getChild(ADDRESS);
        addressWorkOrderElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // A fresh Address for each element, as on the task path.
                address = new Address();
            }
        });
        celement = addressWorkOrderElement.getChild(ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                address.setId(text);
            }
        });
        celement = addressWorkOrderElement.getChild(STREET_ADDRESS1);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                address.setStreetAdd1(text);
            }
        });
        celement = addressWorkOrderElement.getChild(STREET_ADDRESS2);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                address.setStreetAdd2(text);
                Logger.debug("Address 2 : " + text + address.getStreetAdd2());
            }
        });
        celement = addressWorkOrderElement.getChild(CITY);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // Address fields on this path are copied as raw text, the same as on the task
                // path.
                address.setCity(text);
            }
        });
        celement = addressWorkOrderElement.getChild(STATE);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                address.setState(text);
            }
        });
        celement = addressWorkOrderElement.getChild(ZIP);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                address.setZip(text);
            }
        });
        celement = addressWorkOrderElement.getChild(TYPE);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                address.setType(text);
                // Type again commits the Address to the list; later fields still reach the same
                // object through the shared field.
                addresses.add(address);
            }
        });




        /*SCHEDULES/SCHEDULE/WORKORDER/CUSTOMER/PHONENUMBERS*/
        Element phoneNumbersWorkOrderElement = customerWorkOrderElement.getChild(PHONENUMBERS);
        phoneNumbersWorkOrderElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Renewed at the wrapper; a second PhoneNumbers wrapper replaces the numbers of
                // the first.
                phoneNumbers = new ArrayList<PhoneNumber>();
            }
        });
        /*SCHEDULES/SCHEDULE/WORKORDER/CUSTOMER/PHONENUMBERS/PHONENUMBER*/
        Element phoneNumperWorkOrderElement = phoneNumbersWorkOrderElement.getChild(PHONENUMBER_CHILD);
        phoneNumperWorkOrderElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                phoneNumber = new PhoneNumber();
            }
        });
        celement = phoneNumperWorkOrderElement.getChild(ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                phoneNumber.setId(text);
            }
        });
        celement = phoneNumperWorkOrderElement.getChild(AREA_CODE);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                phoneNumber.setAreaCode(text);
            }
        });
        celement = phoneNumperWorkOrderElement.getChild(EXCHANGE);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                phoneNumber.setExcahnge(text);
            }
        });
        celement = phoneNumperWorkOrderElement.getChild(LAST4);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                phoneNumber.setLast4(text);
            }
        });
        celement = phoneNumperWorkOrderElement.getChild(EXTNUMBER);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                phoneNumber.setExtNumber(text);
            }
        });
        celement = phoneNumperWorkOrderElement.getChild(PHONETYPE);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                phoneNumber.setPhoneType(text);
                // PhoneType commits the number to the work order customer's list.
                phoneNumbers.add(phoneNumber);
            }
        });


        // Unlike the task path, the phone list is attached when the wrapper closes rather than
        // after each PhoneNumber; the Customer close sets it once more.
        phoneNumbersWorkOrderElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                customer.setPhoneNumbers(phoneNumbers);
            }
        });


        /*SCHEDULES/SCHEDULE/WORKORDER/CUSTOMER/EMAILS*/
        Element emailsWorkOrderElement = customerWorkOrderElement.getChild(EMAILS);
        emailsWorkOrderElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                emails = new ArrayList<Email>();
            }
        });
        /*SCHEDULES/SCHEDULE/WORKORDER/CUSTOMER/EMAILS/EMAIL*/
        Element emailWorkOrderElement = emailsWorkOrderElement.getChild(EMAIL);
        emailWorkOrderElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                email = new Email();
            }
        });
        celement = emailWorkOrderElement.getChild(ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                email.setId(text);
            }
        });
        celement = emailWorkOrderElement.getChild(EMAILADDRESS);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                email.setEmail_address(text);
                // EmailAddress commits the email to the list.
                emails.add(email);
            }
        });

        // Attached when the wrapper closes; the Customer close re-sets the same list.
        emailsWorkOrderElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                customer.setEmails(emails);
            }
        });

        /*SCHEDULES/SCHEDULE/WORKORDER/CUSTOMER/CUSTOMERNOTES*/
        Element customerNotesWorkOrderElement = customerWorkOrderElement.getChild(CUSTOMER_NOTES);
        customerNotesWorkOrderElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // This list is used only by the work-order customer path, so task customers never
                // get notes.
                customeNotes = new ArrayList<CustomerNote>();
            }
        });
        /*SCHEDULES/SCHEDULE/WORKORDER/CUSTOMER/CUSTOMERNOTES/CUSTOMERNOTE*/
        Element customerNoteWorkOrderElement = customerNotesWorkOrderElement.getChild(CUSTOMER_NOTE);
        customerNoteWorkOrderElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // A note is committed when its own CustomerNote element closes, so a note missing
                // Id, Note or CreatedAt is still added with those fields unset.
                customerNote = new CustomerNote();
            }
        });
        celement = customerNoteWorkOrderElement.getChild(ID);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                customerNote.setId(text);
            }
        });
        celement = customerNoteWorkOrderElement.getChild(NOTE);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                customerNote.setNote(text);
            }
        });

        celement = customerNoteWorkOrderElement.getChild(CREATED_AT);
        celement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                customerNote.setCreatedAt(text);
            }
        });

        customerNoteWorkOrderElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // The list exists here, because CustomerNote is matched only inside CustomerNotes,
                // whose start listener creates it.
                customeNotes.add(customerNote);
            }
        });

        customerNotesWorkOrderElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                customer.setCustomerNotes(customeNotes);
            }
        });


        // Re-sets every collection when the Customer closes. A wrapper that never appeared under
        // this customer leaves its list empty, because the shared fields are emptied when the
        // Customer opens.
        customerWorkOrderElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                customer.setCustomerQuestions(customerQuestions);
                // On this path too, addresses are attached only when the Customer closes, because
                // Addresses has no end listener.
                customer.setAddresses(addresses);
                customer.setPhoneNumbers(phoneNumbers);
                customer.setEmails(emails);
                customer.setCustomerNotes(customeNotes);
            }
        });

        workorderElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Runs after any Customer child has closed, so the customer it attaches already
                // carries all its lists.
                workOrder.setCustomer(customer);
            }
        });

        taskElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Attaches the customer built under this Task, or null if the Task had no
                // Customer, because the Task start cleared the field.
                taskModel.setCustomer(customer);
                // Tasks are added only when they close, so a Task cut off by a parse error is not
                // in the list.
                tasksList.add(taskModel);
            }
        });

        taskListElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Hands the task list to the model by reference once Tasks closes.
                opal.setTaskList(tasksList);
            }
        });
        scheduleElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Example: two Schedule elements, each with a Workorder, give two entries that
                // each hold their own WorkOrder, because a new WorkOrder is created when each
                // Workorder opens, before this end listener runs.
                schedule.setWorkOrder(workOrder);
                schedules.add(schedule);
            }
        });
        scheduleListElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Reached only if the Schedules element closes; otherwise the model receives no
                // schedule list from this parse.
                opal.setSchedules(schedules);
            }
        });

        try {
            // All listeners are registered before this call, so the order in which they were
            // registered does not matter; only the order of elements in the stream does.
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        // Returned after success and after a caught failure alike, so the return value alone does
        // not show whether the model is complete.
        return opal;
    }

}
