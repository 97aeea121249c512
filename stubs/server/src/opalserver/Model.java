// Stands in for the app's back-end server, written from the app's requests (apicaller, asynctasks)
// and the XML handlers that read its answers (xmlhandlers). This file: the records the server keeps.
// Seed fields map from seed.json in snake_case (Gson LOWER_CASE_WITH_UNDERSCORES).
package opalserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server's records. Fields are public so tests can read what a call changed. */
public final class Model {

    private Model() {
    }

    /** The whole seed file. */
    public static class Seed {
        public List<Employee> employees = new ArrayList<>();
        public List<Location> locations = new ArrayList<>();
        public List<Customer> customers = new ArrayList<>();
        public List<WorkOrder> workOrders = new ArrayList<>();
        public List<Task> tasks = new ArrayList<>();
        public Inventory inventory = new Inventory();
        public List<Doc> documents = new ArrayList<>();
        public List<Inspection> safetyInspections = new ArrayList<>();
        public List<Clock> timeclock = new ArrayList<>();
    }

    public static class Employee {
        public String id, userName, password, name;
        public String customerUpdate = "true", overridePricing = "false";
        public List<String> locations = new ArrayList<>();
        /** Items on the employee's truck: item id to count (CurrentEmployeeTotal). */
        public Map<String, Integer> stock = new LinkedHashMap<>();
    }

    public static class Named {
        public String id, name, text;
    }

    public static class TaxGroup {
        public String id, name, rate;
    }

    public static class SafetyQuestion {
        public String id, text, type, allowCustomDescription;
        public List<String> failureModes = new ArrayList<>();
    }

    public static class Statement {
        public String id, statement, jobCategoryId = "", formRequirementId = "0";
    }

    public static class Location {
        public String id, name, address1, address2, city, state, zipCode, warrantyText, contractorNumber, phone, email;
        public boolean hideInvoiceDetail, hideEstimateDetail;
        public List<String> gbb = new ArrayList<>();
        public List<TaxGroup> salesTaxGroups = new ArrayList<>();
        public List<Named> paymentMethods = new ArrayList<>();
        public List<SafetyQuestion> safetyQuestions = new ArrayList<>();
        public List<Statement> initialStatements = new ArrayList<>();
        public List<Named> doorMeasurementQuestions = new ArrayList<>();
        public List<String> doorMeasurementJobCategories = new ArrayList<>();
        /** Item ids shown in the door gallery of this location. */
        public List<String> gallery = new ArrayList<>();
    }

    public static class QA {
        public String question, answer;
    }

    public static class Address {
        public String id, streetAddress1, streetAddress2, city, state, zip, type;
    }

    public static class Phone {
        public String id, areaCode, exchange, last4, extNumber, type;
    }

    public static class Email {
        public String id, emailAddress;
    }

    public static class Note {
        public String id, note, createdBy, createdAt;
        public int dayOffset;
        public String time;
    }

    public static class Customer {
        public String id, firstName, lastName, company = "";
        public boolean special;
        public List<QA> questions = new ArrayList<>();
        public List<Address> addresses = new ArrayList<>();
        public List<Phone> phones = new ArrayList<>();
        public List<Email> emails = new ArrayList<>();
        public List<Note> notes = new ArrayList<>();
    }

    public static class WorkOrder {
        public String id, scheduleId, employeeId, customerId, locationId, jobCategory, jobCategoryId, statusId;
        public List<QA> questions = new ArrayList<>();
        /** UTC "yyyy-MM-dd HH:mm:ss". */
        public String startDateTime, endDateTime;
        /** Set from update_workorder. */
        public String statusChangedById, arrivedAt, jobStartTime, jobEndTime;
        public int dayOffset;
        public String start, end;
        public long modified;
    }

    public static class Task {
        public String id, employeeId, customerId, locationId, description, resolution, lastWorkorderId;
        public boolean active = true;
        public String startDateTime, endDateTime, transactionId;
        public int dayOffset;
        public String start, end;
        public long modified;
    }

    public static class Option {
        public String itemId, optionType;
    }

    public static class Item {
        public String id, name, desc, sellingPrice, maxPrice, minPrice;
        public boolean taxable;
        public int position;
        public List<Option> options = new ArrayList<>();
    }

    public static class Category {
        public String name;
        public int position;
        public List<Item> items = new ArrayList<>();
    }

    public static class Quantity {
        public String itemId, rate, desc;
        public int count;
    }

    public static class Pkg {
        public String name;
        public List<Quantity> quantities = new ArrayList<>();
    }

    public static class Inventory {
        public List<Category> categories = new ArrayList<>();
        public List<Pkg> packages = new ArrayList<>();
    }

    /** One line of an estimate or invoice, as sent in save_estimate's "quantity" array. */
    public static class Line {
        public String id, itemId, description, units = "0", position, estimateGroup, status;
        public long quantity;
        public double rate;
    }

    public static class Payment {
        public String id, invoiceId, paymentType, authNumber, paymentDate, transactionId;
        public double amount;
        public int dayOffset;
    }

    /** An estimate or an invoice (kind "Estimate" or "Invoice"). */
    public static class Doc {
        public String id, kind, workorderId, customerId, invoiceType, invoiceStatus, billToId, locationAddressId,
                salesTaxGroupId, dueDate, transactionId, createdBy;
        public boolean emailed;
        public int dayOffset;
        public List<Line> lines = new ArrayList<>();
        public List<Payment> payments = new ArrayList<>();
    }

    public static class Answer {
        public String questionId, answer, comments;
    }

    public static class Inspection {
        public String id, workorderId, transactionId;
        public List<Answer> answers = new ArrayList<>();
    }

    /** A time clock transaction ("In" or "Out"); time is UTC "yyyy-MM-dd HH:mm:ss". */
    public static class Clock {
        public String id, employeeId, type, time, transactionId, lat, lon;
        public int dayOffset;
    }

    public static class Gps {
        public String employeeId, lat, lon, accuracy, speed, time, transactionId;
    }

    /** An uploaded photo or signature. */
    public static class Upload {
        public String name, fileName, employeeId, transactionId, addressableId, addressableType;
        public int size;
    }

    /** Any other write kept as its JSON body: door measurements, followups, sales leads, mobile statuses. */
    public static class Entry {
        public String id, kind, employeeId, json, time;
    }

    /** One get_schedules_new call: what was asked and how much came back. */
    public static class Lookup {
        public String employeeId, lastLookup, transactionId;
        public int schedules, tasks, removed;
    }
}
