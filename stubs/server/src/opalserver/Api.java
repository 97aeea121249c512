// Stands in for the app's back-end server, written from the app's requests (apicaller, asynctasks)
// and the XML handlers that read its answers (xmlhandlers). This file: the 35 endpoints under /api.
// Each reads the request as the app builds it and answers from the store in the XML its handler parses.
package opalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import opalserver.Model.*;
import opalserver.OpalServer.Req;
import opalserver.OpalServer.Resp;

final class Api {

    /** Endpoints whose callers test the StatusHandler result against "Failed" rather than "Failure". */
    private static final Set<String> FAILED = Set.of("/update_address", "/add_address", "/add_phone", "/update_payment",
            "/save_photo", "/save_door_measurement", "/add_task", "/update_task", "/save_customer_notes",
            "/save_sales_lead_data");
    /**
     * Endpoints whose handler cannot tell a failure from an empty answer (or would crash on one):
     * a refused call gets HTTP 401, which APICall turns into a null stream, the failure these callers check.
     */
    private static final Set<String> REFUSE_HTTP = Set.of("/get_schedules_new", "/get_time_transactions",
            "/open_estimates", "/open_invoices", "/get_safety_inspection");
    private static final Set<String> ENDPOINTS = Set.of("/get_schedules_new", "/get_inventory",
            "/request_customer_history", "/update_workorder", "/save_safety_inspection", "/update_safety_inspection",
            "/get_safety_inspection", "/add_gps_coordinate", "/update_customer", "/update_email", "/update_phone",
            "/update_address", "/add_email", "/add_address", "/add_phone", "/open_estimates", "/mobile_followup",
            "/email_invoice", "/add_payment", "/save_estimate", "/set_mobile_status", "/open_invoices",
            "/update_payment", "/update_invoice", "/get_door_gallery", "/save_door_measurement", "/add_task",
            "/update_task", "/save_customer_notes", "/save_sales_lead_data", "/timeclock_transaction",
            "/get_time_transactions", "/save_signature", "/save_photo");
    private static final String[] ADDRESS_TYPES = {"Home", "Billing", "Work", "Misc", "Rental"};
    private static final String[] PHONE_TYPES = {"PRIMARY", "SECONDARY", "MOBILE", "FAX", "LANDLORD/OWNER", "TENANT"};

    private final Store s;

    Api(Store store) {
        this.s = store;
    }

    Resp handle(Req r) {
        String ep = r.path.startsWith("/api/") ? r.path.substring(4) : "";
        synchronized (s) {
            s.requests.add(r.method + " " + ep);
            if (ep.startsWith("/gallery/")) {
                return galleryImage(ep);
            }
            if (ep.startsWith("/documents/")) {
                return document(ep);
            }
            if (ep.equals("/mobile_login_v2")) {
                return xml(login(r));
            }
            if (!ENDPOINTS.contains(ep)) {
                return new Resp(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
            String fail = FAILED.contains(ep) ? "Failed" : "Failure";
            Employee e = s.auth(r.p("employee_id"), r.p("mobile_session_id"));
            if (e == null) {
                return new Resp(REFUSE_HTTP.contains(ep) ? 401 : 200, "text/xml; charset=UTF-8",
                        Out.status(fail).getBytes(StandardCharsets.UTF_8));
            }
            String answer = dispatch(ep, r, e);
            return xml(answer == null ? Out.status(fail) : answer);
        }
    }

    /** The answer for a signed-in call, or null for a request that cannot be carried out. */
    private String dispatch(String ep, Req r, Employee e) {
        JsonObject j = r.json;
        switch (ep) {
            case "/get_schedules_new": return schedules(r, e);
            case "/get_inventory": return inventory(r.p("location_id"), e);
            case "/request_customer_history": return history(r.p("id"), r.host);
            case "/update_workorder": return updateWorkOrder(j, e);
            case "/save_safety_inspection": return saveInspection(j);
            case "/update_safety_inspection": return updateInspection(j);
            case "/get_safety_inspection": return inspections(str(j, "id"));
            case "/add_gps_coordinate": return gps(j, e);
            case "/update_customer": return updateCustomer(j);
            case "/update_email": return updateEmail(obj(j, "email"), null);
            case "/add_email": return updateEmail(obj(j, "email"), s.customers.get(str(obj(j, "email"), "addressable_id")));
            case "/update_phone": return updatePhone(obj(j, "phone_number"), s.phone(String.valueOf(str(j, "id"))), null);
            case "/add_phone": return updatePhone(obj(j, "phone_number"), new Phone(),
                    s.customers.get(str(obj(j, "phone_number"), "addressable_id")));
            case "/update_address": return updateAddress(obj(j, "address"), s.address(String.valueOf(str(j, "id"))), null);
            case "/add_address": return updateAddress(obj(j, "address"), new Address(),
                    s.customers.get(str(obj(j, "address"), "addressable_id")));
            case "/open_estimates": return unpaid(str(j, "customer_id"), "Estimate");
            case "/open_invoices": return unpaid(str(j, "customer_id"), "Invoice");
            case "/mobile_followup": return followup(j, e);
            case "/email_invoice": return emailInvoice(j);
            case "/add_payment": return payment(j, e, false);
            case "/update_payment": return payment(j, e, true);
            case "/save_estimate": return saveEstimate(j, e, false, r.host);
            case "/update_invoice": return saveEstimate(j, e, true, r.host);
            case "/set_mobile_status": return mobileStatus(j, e);
            case "/get_door_gallery": return gallery(j, e, r.host);
            case "/save_door_measurement": return doorMeasurement(j, e);
            case "/add_task": return addTask(j, e);
            case "/update_task": return updateTask(j);
            case "/save_customer_notes": return note(j, e);
            case "/save_sales_lead_data": return salesLead(j, e);
            case "/timeclock_transaction": return timeclock(j, e);
            case "/get_time_transactions": return timeTransactions(j, e);
            case "/save_signature": return upload(r, e, s.signatures);
            case "/save_photo": return upload(r, e, s.photos);
            default: return null;
        }
    }

    private static Resp xml(String body) {
        return new Resp(200, "text/xml; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- login, schedules, inventory

    /** Form "username"/"password"; a new mobile session per login. A bad login gets a root the handler rejects. */
    private String login(Req r) {
        Employee e = s.byUserName(r.p("username"));
        if (e == null || !e.password.equals(r.p("password"))) {
            return new Out().open("response").el("status", "Failure")
                    .el("message", "Invalid user name or password.").close("response").toString();
        }
        Out x = new Out().open("Opal").open("Employee").el("Name", e.name).el("Id", e.id)
                .el("CustomerUpdate", e.customerUpdate).el("OverridePricing", e.overridePricing)
                .el("MobileSessionId", s.openSession(e.id)).el("CurrentClockStatus", s.clockedIn(e.id))
                .close("Employee").open("Locations");
        for (String id : e.locations) {
            Location l = s.locations.get(id);
            x.open("Location").el("Id", l.id).el("Name", l.name).el("Address1", l.address1).el("Address2", l.address2)
                    .el("City", l.city).el("State", l.state).el("ZipCode", l.zipCode).el("WarrantyText", l.warrantyText)
                    .el("ContractorNumber", l.contractorNumber).el("HideInvoiceDetail", l.hideInvoiceDetail)
                    .el("HideEstimateDetail", l.hideEstimateDetail)
                    .open("PhoneNumbers").el("PhoneNumber", l.phone).close("PhoneNumbers").el("EmailAddress", l.email)
                    .open("DynamicGBB");
            for (int i = 0; i < 3; i++) {
                x.el("Option" + (i + 1), i < l.gbb.size() ? l.gbb.get(i) : "");
            }
            x.close("DynamicGBB").open("SalesTaxGroups");
            for (TaxGroup g : l.salesTaxGroups) {
                x.open("SalesTaxGroup").el("Id", g.id).el("Name", g.name).el("Rate", g.rate).close("SalesTaxGroup");
            }
            x.close("SalesTaxGroups").open("SafetyInspection");
            for (SafetyQuestion q : l.safetyQuestions) {
                x.open("Question").el("Id", q.id).el("QuestionText", q.text).el("QuestionType", q.type)
                        .el("AllowCustomDescription", q.allowCustomDescription).open("FailureModes");
                for (String mode : q.failureModes) {
                    x.el("Option", mode);
                }
                x.close("FailureModes").close("Question");
            }
            x.close("SafetyInspection").open("PaymentMethods");
            for (Named m : l.paymentMethods) {
                x.open("PaymentMethod").el("Id", m.id).el("Name", m.name).close("PaymentMethod");
            }
            x.close("PaymentMethods").open("InitialStatements");
            for (Statement st : l.initialStatements) {
                x.open("InitialStatement").el("Id", st.id).el("Statement", st.statement)
                        .el("JobCategoryID", st.jobCategoryId).el("FormRequirementID", st.formRequirementId)
                        .close("InitialStatement");
            }
            x.close("InitialStatements").open("CustomDoorMeasurementQuestions");
            for (Named q : l.doorMeasurementQuestions) {
                x.open("CustomDoorMeasurementQuestion").el("Id", q.id).el("QuestionText", q.text)
                        .close("CustomDoorMeasurementQuestion");
            }
            x.close("CustomDoorMeasurementQuestions").open("RequiredDoorMeasurementJobCategories");
            for (String c : l.doorMeasurementJobCategories) {
                x.open("RequiredDoorMeasurementJobCategory").el("JobCategoryId", c)
                        .close("RequiredDoorMeasurementJobCategory");
            }
            x.close("RequiredDoorMeasurementJobCategories").close("Location");
        }
        return x.close("Locations").close("Opal").toString();
    }

    /**
     * The employee's schedules from today on and tasks, changed after last_lookup (0 or empty: all),
     * and the work orders taken off the schedule since then.
     */
    private String schedules(Req r, Employee e) {
        long since = lookupMillis(r.p("last_lookup"));
        String today = Store.UTC.format(LocalDate.now().atStartOfDay(ZoneId.systemDefault()));
        Lookup lookup = new Lookup();
        lookup.employeeId = e.id;
        lookup.lastLookup = r.p("last_lookup");
        lookup.transactionId = r.p("transaction_id");
        Out x = new Out().open("Opal").open("RemovedWorkorders");
        for (String[] gone : s.removed) {
            if (gone[1].equals(e.id) && Long.parseLong(gone[2]) > since) {
                x.open("xWorkorder").el("Id", gone[0]).close("xWorkorder");
                lookup.removed++;
            }
        }
        x.close("RemovedWorkorders").open("Schedules");
        List<WorkOrder> mine = new ArrayList<>();
        for (WorkOrder w : s.workOrders.values()) {
            if (e.id.equals(w.employeeId) && w.modified > since && w.startDateTime.compareTo(today) >= 0) {
                mine.add(w);
            }
        }
        mine.sort(Comparator.comparing(w -> w.startDateTime));
        for (WorkOrder w : mine) {
            x.open("Schedule").el("Id", w.scheduleId).el("StartDateTime", w.startDateTime)
                    .el("EndDateTime", w.endDateTime).open("Workorder").el("Id", w.id).el("LocationId", w.locationId)
                    .el("JobCategory", w.jobCategory).el("JobCategoryID", w.jobCategoryId).el("StatusId", w.statusId)
                    .open("WorkorderQuestions");
            for (QA q : w.questions) {
                x.open("WorkorderQuestion").el("Question", q.question).el("Answer", q.answer).close("WorkorderQuestion");
            }
            x.close("WorkorderQuestions");
            customer(x, s.customers.get(w.customerId), true);
            x.close("Workorder").close("Schedule");
            lookup.schedules++;
        }
        x.close("Schedules").open("Tasks");
        for (Task t : s.tasks.values()) {
            if (e.id.equals(t.employeeId) && t.modified > since && (since > 0 || t.active)) {
                x.open("Task").el("Id", t.id).el("Active", t.active).el("StartDateTime", t.startDateTime)
                        .el("EndDateTime", t.endDateTime).el("Description", t.description)
                        .el("LastWorkorderId", t.lastWorkorderId).el("LocationId", t.locationId);
                customer(x, s.customers.get(t.customerId), false);
                x.close("Task");
                lookup.tasks++;
            }
        }
        s.lookups.add(lookup);
        return x.close("Tasks").close("Opal").toString();
    }

    /** last_lookup as the app may send it: empty/0, epoch seconds or ms, or a UTC date-time; unreadable means all. */
    static long lookupMillis(String v) {
        if (v == null || v.isBlank()) {
            return 0;
        }
        v = v.trim();
        if (v.matches("\\d+")) {
            long n = Long.parseLong(v);
            return n < 100_000_000_000L ? n * 1000 : n;
        }
        try {
            return Store.parseUtc(v).toEpochMilli();
        } catch (RuntimeException ignored) {
            // try the other forms
        }
        try {
            return ZonedDateTime.parse(v, DateTimeFormatter.ofPattern("EEE MMM dd yyyy kk:mm:ss 'GMT' Z", Locale.US))
                    .toInstant().toEpochMilli();
        } catch (RuntimeException ignored) {
            // try ISO
        }
        try {
            return Instant.parse(v).toEpochMilli();
        } catch (RuntimeException ignored) {
            return 0;
        }
    }

    private void customer(Out x, Customer c, boolean full) {
        x.open("Customer").el("Id", c.id).el("FirstName", c.firstName).el("LastName", c.lastName)
                .el("Company", c.company).el("Special", c.special);
        if (full) {
            x.open("CustomerQuestions");
            for (QA q : c.questions) {
                x.open("CustomerQuestion").el("Question", q.question).el("Answer", q.answer).close("CustomerQuestion");
            }
            x.close("CustomerQuestions");
        }
        x.open("Addresses");
        for (Address a : c.addresses) {
            x.open("Address").el("Id", a.id).el("StreetAddress1", a.streetAddress1).el("StreetAddress2", a.streetAddress2)
                    .el("City", a.city).el("State", a.state).el("Zip", a.zip).el("Type", a.type).close("Address");
        }
        x.close("Addresses").open("PhoneNumbers");
        for (Phone p : c.phones) {
            x.open("PhoneNumber").el("Id", p.id).el("AreaCode", p.areaCode).el("Exchange", p.exchange)
                    .el("Last4", p.last4).el("ExtNumber", p.extNumber).el("PhoneType", p.type).close("PhoneNumber");
        }
        x.close("PhoneNumbers").open("Emails");
        for (Email m : c.emails) {
            x.open("Email").el("Id", m.id).el("EmailAddress", m.emailAddress).close("Email");
        }
        x.close("Emails");
        if (full) {
            x.open("CustomerNotes");
            for (Note n : c.notes) {
                x.open("CustomerNote").el("Id", n.id).el("Note", n.note).el("CreatedAt", n.createdAt).close("CustomerNote");
            }
            x.close("CustomerNotes");
        }
        x.close("Customer");
    }

    /** The catalogue for one of the employee's locations; CurrentEmployeeTotal is the employee's stock. */
    private String inventory(String locationId, Employee e) {
        if (!e.locations.contains(locationId)) {
            return null;
        }
        Out x = new Out().open("Inventory");
        for (Category c : s.inventory.categories) {
            x.open("ItemCategory").el("Name", c.name).el("Position", c.position).open("Items");
            for (Item i : c.items) {
                x.open("Item").el("Id", i.id).el("Name", i.name).el("Desc", i.desc).el("Taxable", i.taxable)
                        .el("SellingPrice", i.sellingPrice).el("MaxPrice", i.maxPrice).el("MinPrice", i.minPrice)
                        .el("Position", i.position).el("CurrentEmployeeTotal", e.stock.getOrDefault(i.id, 0))
                        .open("AvailableOptions");
                for (Option o : i.options) {
                    x.open("Option").el("ItemID", o.itemId).el("OptionType", o.optionType).close("Option");
                }
                x.close("AvailableOptions").close("Item");
            }
            x.close("Items").close("ItemCategory");
        }
        x.open("Packages");
        for (Pkg p : s.inventory.packages) {
            x.open("Package").el("Name", p.name).open("Quantities");
            for (Quantity q : p.quantities) {
                x.open("Quantity").el("ItemID", q.itemId).el("Count", q.count).el("Rate", q.rate).el("Desc", q.desc)
                        .close("Quantity");
            }
            x.close("Quantities").close("Package");
        }
        return x.close("Packages").close("Inventory").toString();
    }

    // ---------------------------------------------------------------- customer history and documents

    private String history(String customerId, String host) {
        Out x = new Out().open("Customer");
        Customer c = customerId == null ? null : s.customers.get(customerId);
        if (c != null) {
            List<WorkOrder> list = new ArrayList<>();
            for (WorkOrder w : s.workOrders.values()) {
                if (w.customerId.equals(c.id)) {
                    list.add(w);
                }
            }
            list.sort(Comparator.comparing((WorkOrder w) -> w.startDateTime).reversed());
            for (WorkOrder w : list) {
                x.open("Workorder").el("Id", w.id).el("ScheduledDate", w.startDateTime)
                        .el("Url", docUrl(host, "workorder", w.id)).open("Invoices");
                for (Doc d : s.docs.values()) {
                    if (d.workorderId.equals(w.id)) {
                        x.open(d.kind).el("Id", d.id).el("DueDate", d.dueDate)
                                .el("Url", docUrl(host, d.kind.toLowerCase(Locale.ROOT), d.id)).close(d.kind);
                    }
                }
                x.close("Invoices").close("Workorder");
            }
            x.el("CallURL", docUrl(host, "calls", c.id));
        }
        return x.close("Customer").toString();
    }

    /** The app takes the file name between the last '/' and the '?', so every document URL has a query. */
    private static String docUrl(String host, String kind, String id) {
        return "http://" + host + "/api/documents/" + kind + "_" + id + ".pdf?v=1";
    }

    private Resp document(String ep) {
        String name = ep.substring("/documents/".length()).replace(".pdf", "");
        int cut = name.indexOf('_');
        String kind = cut < 0 ? "" : name.substring(0, cut), id = name.substring(cut + 1);
        List<String> lines = new ArrayList<>();
        Doc d = s.docs.get(id);
        WorkOrder w = s.workOrders.get(id);
        Customer c = s.customers.get(id);
        if ((kind.equals("invoice") || kind.equals("estimate")) && d != null) {
            Customer dc = s.customers.get(d.customerId);
            lines.add(d.kind + " " + d.id + " - work order " + d.workorderId);
            lines.add("Customer: " + dc.firstName + " " + dc.lastName + " " + dc.company);
            lines.add("Due: " + d.dueDate);
            for (Line l : d.lines) {
                lines.add(l.estimateGroup + ": " + l.quantity + " x " + l.description + " @ " + money(l.rate));
            }
            lines.add("Total (with tax): " + money(s.total(d)) + "   Paid: " + money(s.paid(d)));
        } else if (kind.equals("workorder") && w != null) {
            Customer wc = s.customers.get(w.customerId);
            lines.add("Work order " + w.id + ": " + w.jobCategory);
            lines.add("Customer: " + wc.firstName + " " + wc.lastName + " " + wc.company);
            lines.add("Scheduled: " + w.startDateTime + " to " + w.endDateTime + " (UTC)");
            lines.add("Status: " + w.statusId);
        } else if (kind.equals("calls") && c != null) {
            lines.add("Calls and notes for " + c.firstName + " " + c.lastName);
            for (Note n : c.notes) {
                lines.add(n.createdAt + "  " + n.note);
            }
        } else {
            return new Resp(404, "text/plain", "No such document".getBytes(StandardCharsets.UTF_8));
        }
        return new Resp(200, "application/pdf", Out.pdf(lines));
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** Open estimates, or invoices with a balance left, for a customer (root UnpaidInvoices). */
    private String unpaid(String customerId, String kind) {
        Out x = new Out().open("UnpaidInvoices");
        for (Doc d : s.docs.values()) {
            if (!d.customerId.equals(customerId) || !d.kind.equals(kind)
                    || (kind.equals("Invoice") && s.paid(d) >= s.total(d) - 0.005)) {
                continue;
            }
            x.open("Invoice").el("Id", d.id).el("WorkorderId", d.workorderId)
                    .el("InvoiceType", kind.equals("Invoice") ? "1" : "0").el("DueDate", d.dueDate)
                    .el("BillToId", d.billToId).el("LocationAddressId", d.locationAddressId)
                    .el("SalesTaxGroupId", d.salesTaxGroupId).open("Lines");
            for (Line l : d.lines) {
                Item item = s.item(l.itemId);
                x.open("Quantity").el("Id", l.id).el("ItemId", l.itemId).el("Count", l.quantity).el("Units", l.units)
                        .el("Status", l.status).el("SalesTax", item != null && item.taxable ? "1" : "0")
                        .el("Rate", money(l.rate)).el("Description", l.description).el("DoorName", l.estimateGroup)
                        .close("Quantity");
            }
            x.close("Lines").open("Payments");
            for (Payment p : d.payments) {
                x.open("Payment").el("Id", p.id).el("Amount", money(p.amount)).el("AuthNumber", p.authNumber)
                        .el("PaymentType", paymentMethodId(d, p.paymentType)).el("PaymentDate", p.paymentDate)
                        .close("Payment");
            }
            x.close("Payments").close("Invoice");
        }
        return x.close("UnpaidInvoices").toString();
    }

    /** Payments may name the method (AddPaymentAsyncTask) or give its id; the app reads back the id. */
    private String paymentMethodId(Doc d, String type) {
        WorkOrder w = s.workOrders.get(d.workorderId);
        Location l = w == null ? null : s.locations.get(w.locationId);
        if (l != null) {
            for (Named m : l.paymentMethods) {
                if (m.name.equalsIgnoreCase(type)) {
                    return m.id;
                }
            }
        }
        return type;
    }

    /** save_estimate / update_invoice: keeps the estimate or invoice and answers its id and PDF link. */
    private String saveEstimate(JsonObject j, Employee e, boolean update, String host) {
        JsonObject inv = obj(j, "invoice");
        WorkOrder w = s.workOrders.get(str(inv, "workorder_id"));
        Doc d = update ? s.docs.get(String.valueOf(str(j, "id"))) : new Doc();
        if (w == null || d == null) {
            return null;
        }
        if (!update) {
            d.id = s.newId();
            d.dueDate = Store.local(30, "17:00");
            d.createdBy = e.id;
            s.docs.put(d.id, d);
        }
        d.workorderId = w.id;
        d.customerId = w.customerId;
        d.invoiceType = orElse(str(inv, "invoice_type"), "0");
        d.kind = d.invoiceType.equals("0") ? "Estimate" : "Invoice";
        d.invoiceStatus = str(inv, "invoice_status");
        d.billToId = str(inv, "bill_to_id");
        d.locationAddressId = str(inv, "location_address_id");
        d.salesTaxGroupId = str(inv, "sales_tax_group_id");
        d.transactionId = str(j, "transaction_id");
        List<Line> lines = new ArrayList<>();
        JsonArray quantity = arr(j, "quantity");
        for (int i = 0; quantity != null && i < quantity.size(); i++) {
            JsonObject q = quantity.get(i).getAsJsonObject();
            Line l = new Line();
            l.id = orElse(str(q, "id"), s.newId());
            l.itemId = str(q, "item_id");
            l.description = str(q, "description");
            l.quantity = (long) num(str(q, "quantity"), 1);
            l.units = orElse(str(q, "units"), "0");
            l.rate = num(str(q, "rate"), 0);
            l.position = str(q, "position");
            l.estimateGroup = str(q, "estimate_group");
            l.status = str(q, "status");
            lines.add(l);
        }
        d.lines = lines;
        String url = "1".equals(str(j, "create_pdf")) ? docUrl(host, d.kind.toLowerCase(Locale.ROOT), d.id) : "";
        return new Out().open("response").el("status", "Success").el("id", d.id).el("url", url)
                .close("response").toString();
    }

    /** add_payment (PUT) and update_payment (POST); a queued update is replayed to add_payment with its "id". */
    private String payment(JsonObject j, Employee e, boolean update) {
        JsonObject pj = obj(j, "payment");
        Payment p = s.payment(String.valueOf(str(j, "id")));
        double amount = num(str(pj, "payment"), Double.NaN);
        if (pj == null || Double.isNaN(amount) || (update && p == null)) {
            return null;
        }
        if (p == null) {
            p = new Payment();
            p.id = s.newId();
            String invoiceId = str(pj, "invoice_id");
            Doc d = invoiceId == null ? null : s.docs.get(invoiceId);
            String txn = str(j, "transaction_id");
            for (Doc other : s.docs.values()) {
                // "IN QUEUE" or no invoice id: the invoice saved in the same job (same transaction) is meant
                if (d == null && txn != null && txn.equals(other.transactionId) && other.kind.equals("Invoice")) {
                    d = other;
                }
            }
            p.invoiceId = d == null ? invoiceId : d.id;
            (d == null ? s.loosePayments : d.payments).add(p);
        }
        p.amount = amount;
        p.paymentType = str(pj, "payment_type");
        p.authNumber = str(pj, "check_cc_auth_number");
        p.paymentDate = orElse(str(pj, "payment_date"), Store.nowUtc());
        p.transactionId = str(j, "transaction_id");
        return Out.status("Success");
    }

    private String emailInvoice(JsonObject j) {
        Doc d = s.docs.get(String.valueOf(str(j, "id")));
        if (d == null) {
            return null;
        }
        d.emailed = true;
        return Out.status("Success");
    }

    // ---------------------------------------------------------------- work orders and safety inspections

    private String updateWorkOrder(JsonObject j, Employee e) {
        WorkOrder w = s.workOrders.get(String.valueOf(str(j, "id")));
        JsonObject wj = obj(j, "workorder");
        if (w == null || str(wj, "status_id") == null) {
            return null;
        }
        w.statusId = str(wj, "status_id");
        w.statusChangedById = orElse(str(wj, "status_changed_by_id"), e.id);
        w.arrivedAt = orElse(str(wj, "arrived_at"), w.arrivedAt);
        w.jobStartTime = orElse(str(wj, "job_start_time"), w.jobStartTime);
        w.jobEndTime = orElse(str(wj, "job_end_time"), w.jobEndTime);
        w.modified = s.tick();
        return Out.status("Success");
    }

    /** One inspection per door of a work order; the door is the answer to the location's DOOR NAME question. */
    private String saveInspection(JsonObject j) {
        WorkOrder w = s.workOrders.get(String.valueOf(str(j, "id")));
        JsonArray answers = arr(j, "_json");
        if (w == null || answers == null) {
            return null;
        }
        Inspection i = new Inspection();
        i.workorderId = w.id;
        i.transactionId = str(j, "transaction_id");
        setAnswers(i, answers);
        String door = s.doorName(i);
        for (Inspection old : new ArrayList<>(s.inspections.values())) {
            if (old.workorderId.equals(w.id) && !door.isEmpty() && door.equalsIgnoreCase(s.doorName(old))) {
                s.inspections.remove(old.id); // the same door sent again replaces it
            }
        }
        i.id = s.newId();
        s.inspections.put(i.id, i);
        return Out.status("Success");
    }

    private String updateInspection(JsonObject j) {
        String wo = String.valueOf(str(j, "id")), door = String.valueOf(str(j, "door_name"));
        JsonArray answers = arr(j, "_json");
        for (Inspection i : s.inspections.values()) {
            if (answers != null && i.workorderId.equals(wo) && door.equalsIgnoreCase(s.doorName(i))) {
                setAnswers(i, answers);
                return Out.status("Success");
            }
        }
        return null;
    }

    /** Adds or replaces answers by question id from [{"question_id","answer_text":{"answer","comments"}}]. */
    private void setAnswers(Inspection i, JsonArray answers) {
        for (JsonElement el : answers) {
            JsonObject q = el.getAsJsonObject();
            JsonObject text = obj(q, "answer_text");
            Answer a = null;
            for (Answer old : i.answers) {
                if (old.questionId.equals(str(q, "question_id"))) {
                    a = old;
                }
            }
            if (a == null) {
                a = new Answer();
                a.questionId = str(q, "question_id");
                i.answers.add(a);
            }
            a.answer = orElse(str(text, "answer"), "");
            a.comments = orElse(str(text, "comments"), "");
        }
    }

    /** Answers are sent as "answer%%comments", the form SafetyInspectionHandler splits. */
    private String inspections(String workorderId) {
        Out x = new Out().open("SafetyInspections");
        for (Inspection i : s.inspections.values()) {
            if (i.workorderId.equals(workorderId)) {
                x.open("SafetyInspection").el("Id", i.id);
                for (Answer a : i.answers) {
                    x.open("Answer").el("QuestionId", a.questionId).el("AnswerText", a.answer + "%%" + a.comments)
                            .close("Answer");
                }
                x.close("SafetyInspection");
            }
        }
        return x.close("SafetyInspections").toString();
    }

    // ---------------------------------------------------------------- customers

    private String updateCustomer(JsonObject j) {
        Customer c = s.customers.get(String.valueOf(str(j, "id")));
        JsonObject cj = obj(j, "customer");
        if (c == null || cj == null) {
            return null;
        }
        c.firstName = orElse(str(cj, "first_name"), c.firstName);
        c.lastName = orElse(str(cj, "last_name"), c.lastName);
        c.company = orElse(str(cj, "company"), c.company);
        s.touchCustomer(c.id);
        return Out.status("Success");
    }

    /** update_email ({"email":{"id",...}}) or, with a customer, add_email: answers the new email id. */
    private String updateEmail(JsonObject ej, Customer owner) {
        String address = str(ej, "email_address");
        Email m = owner != null ? new Email() : s.email(String.valueOf(str(ej, "id")));
        if (m == null || address == null || !address.contains("@")) {
            return null;
        }
        m.emailAddress = address.trim();
        if (owner != null) {
            m.id = s.newId();
            owner.emails.add(m);
        }
        s.touchCustomer((owner != null ? owner : s.ownerOf(m)).id);
        return Out.status(owner != null ? m.id : "Success");
    }

    /** update_phone or, with a customer, add_phone. phone_number_type is the app's code "0".."5" or a name. */
    private String updatePhone(JsonObject pj, Phone p, Customer owner) {
        if (pj == null || p == null || (p.id == null && owner == null)) {
            return null;
        }
        p.areaCode = orElse(str(pj, "area_code"), p.areaCode);
        p.exchange = orElse(str(pj, "exchange"), p.exchange);
        p.last4 = orElse(str(pj, "last_4"), p.last4);
        p.extNumber = orElse(str(pj, "ext_number"), orElse(p.extNumber, ""));
        p.type = typeName(str(pj, "phone_number_type"), PHONE_TYPES, orElse(p.type, "PRIMARY"));
        if (owner != null) {
            p.id = s.newId();
            owner.phones.add(p);
        }
        s.touchCustomer((owner != null ? owner : s.ownerOf(p)).id);
        return Out.status(owner != null ? p.id : "Success");
    }

    /** update_address or, with a customer, add_address. address_type is the app's code "0".."4" or a name. */
    private String updateAddress(JsonObject aj, Address a, Customer owner) {
        if (aj == null || a == null || (a.id == null && owner == null)) {
            return null;
        }
        a.streetAddress1 = orElse(str(aj, "street_address1"), a.streetAddress1);
        a.streetAddress2 = orElse(str(aj, "street_address2"), orElse(a.streetAddress2, ""));
        a.city = orElse(str(aj, "city"), a.city);
        a.state = orElse(str(aj, "state"), a.state);
        a.zip = orElse(str(aj, "zip_code"), a.zip);
        a.type = typeName(str(aj, "address_type"), ADDRESS_TYPES, orElse(a.type, "Home"));
        if (owner != null) {
            a.id = s.newId();
            owner.addresses.add(a);
        }
        s.touchCustomer((owner != null ? owner : s.ownerOf(a)).id);
        return Out.status(owner != null ? a.id : "Success");
    }

    private static String typeName(String value, String[] names, String current) {
        if (value == null) {
            return current;
        }
        if (value.matches("\\d+") && Integer.parseInt(value) < names.length) {
            return names[Integer.parseInt(value)];
        }
        for (String n : names) {
            if (n.equalsIgnoreCase(value)) {
                return n;
            }
        }
        return current;
    }

    private String note(JsonObject j, Employee e) {
        JsonObject nj = obj(j, "customer_note");
        Customer c = s.customers.get(String.valueOf(str(nj, "customer_id")));
        String text = str(nj, "note");
        if (c == null || text == null || text.isBlank()) {
            return null;
        }
        Note n = new Note();
        n.id = s.newId();
        n.note = text;
        n.createdBy = orElse(str(nj, "created_by"), e.id);
        n.createdAt = Store.nowUtc();
        c.notes.add(n);
        s.touchCustomer(c.id);
        return Out.status("Success");
    }

    private String followup(JsonObject j, Employee e) {
        JsonObject f = obj(j, "followup");
        if (f == null || s.customers.get(String.valueOf(str(f, "customer_id"))) == null) {
            return null;
        }
        s.record("followup", e.id, f.toString());
        return Out.status("Success");
    }

    // ---------------------------------------------------------------- tasks

    /** task {"date":"2024-03-05","start_time":"HH:mm:ss","end_time",...}: local wall times, kept in UTC. */
    private String addTask(JsonObject j, Employee e) {
        JsonObject tj = obj(j, "task");
        Customer c = s.customers.get(String.valueOf(str(tj, "customer_id")));
        LocalDate date;
        try {
            String[] ymd = String.valueOf(str(tj, "date")).trim().split("[-/]");
            date = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        } catch (RuntimeException ex) {
            return null;
        }
        if (c == null || str(tj, "start_time") == null || str(tj, "end_time") == null) {
            return null;
        }
        Task t = new Task();
        t.id = s.newId();
        t.employeeId = e.id;
        t.customerId = c.id;
        t.description = orElse(str(tj, "description"), "");
        t.active = !"0".equals(str(tj, "active"));
        t.startDateTime = Store.UTC.format(date.atTime(LocalTime.parse(str(tj, "start_time"))).atZone(ZoneId.systemDefault()));
        t.endDateTime = Store.UTC.format(date.atTime(LocalTime.parse(str(tj, "end_time"))).atZone(ZoneId.systemDefault()));
        t.lastWorkorderId = s.lastWorkOrderOf(c.id);
        WorkOrder last = s.workOrders.get(t.lastWorkorderId);
        t.locationId = last != null ? last.locationId : e.locations.get(0);
        t.transactionId = str(j, "transaction_id");
        t.modified = s.tick();
        s.tasks.put(t.id, t);
        return Out.status("Success");
    }

    private String updateTask(JsonObject j) {
        Task t = s.tasks.get(String.valueOf(str(j, "id")));
        JsonObject tj = obj(j, "task");
        if (t == null || tj == null) {
            return null;
        }
        t.resolution = orElse(str(tj, "resolution"), t.resolution);
        t.active = !"0".equals(orElse(str(tj, "active"), t.active ? "1" : "0"));
        t.modified = s.tick();
        return Out.status("Success");
    }

    // ---------------------------------------------------------------- other writes

    private String mobileStatus(JsonObject j, Employee e) {
        JsonObject m = obj(j, "mobile_workorder_status");
        if (m == null || s.workOrders.get(String.valueOf(str(m, "workorder_id"))) == null) {
            return null;
        }
        s.record("mobile_status", e.id, m.toString());
        return Out.status("Success");
    }

    private String salesLead(JsonObject j, Employee e) {
        JsonObject lead = obj(j, "sales_lead_data");
        if (lead == null || s.workOrders.get(String.valueOf(str(lead, "workorder_id"))) == null) {
            return null;
        }
        s.record("sales_lead", e.id, lead.toString());
        return Out.status("Success");
    }

    /** Keeps the measurement and answers its new id, which the app sends as addressable_id of the door's photos. */
    private String doorMeasurement(JsonObject j, Employee e) {
        JsonObject m = obj(j, "door_measurement");
        if (m == null || s.workOrders.get(String.valueOf(str(m, "workorder_id"))) == null) {
            return null;
        }
        return Out.status(s.record("door_measurement", e.id, j.toString()).id);
    }

    /** The body's keys are not known from the app (no caller): lat/lon/accuracy/speed, at top level or in one object. */
    private String gps(JsonObject j, Employee e) {
        JsonObject p = j;
        for (String key : j == null ? Set.<String>of() : j.keySet()) {
            if (str(p, "lat") == null && obj(j, key) != null && str(obj(j, key), "lat") != null) {
                p = obj(j, key);
            }
        }
        double lat = num(str(p, "lat"), Double.NaN), lon = num(str(p, "lon"), Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            return null;
        }
        Gps g = new Gps();
        g.employeeId = e.id;
        g.lat = str(p, "lat");
        g.lon = str(p, "lon");
        g.accuracy = str(p, "accuracy");
        g.speed = str(p, "speed");
        g.time = orElse(str(j, "transaction_time"), orElse(str(p, "time"), Store.nowUtc()));
        g.transactionId = str(j, "transaction_id");
        s.gps.add(g);
        return Out.status("Success");
    }

    /** Check in/out. A transaction id already seen is answered as before (the app re-sends queued ones). */
    private String timeclock(JsonObject j, Employee e) {
        String type = str(j, "transaction_type"), txn = str(j, "transaction_id");
        for (Clock c : s.clock) {
            if (txn != null && txn.equals(c.transactionId)) {
                return clockAnswer("Success", c.id);
            }
        }
        if (!"In".equalsIgnoreCase(type) && !"Out".equalsIgnoreCase(type)) {
            return clockAnswer("Failure", "");
        }
        boolean in = s.clockedIn(e.id);
        if (in == "In".equalsIgnoreCase(type)) {
            return clockAnswer(in ? "user clocked in already" : "user clocked out already", "");
        }
        Clock c = new Clock();
        c.id = s.newId();
        c.employeeId = e.id;
        c.type = in ? "Out" : "In";
        c.time = Store.nowUtc();
        try {
            c.time = Store.UTC.format(Store.parseUtc(str(j, "transaction_time"))); // the app sends UTC
        } catch (RuntimeException absentOrUnreadable) {
            // keep the server's time
        }
        c.transactionId = txn;
        c.lat = str(j, "lat");
        c.lon = str(j, "lon");
        s.clock.add(c);
        return clockAnswer("Success", c.id);
    }

    private static String clockAnswer(String status, String id) {
        return new Out().open("response").el("status", status).el("id", id).close("response").toString();
    }

    /** In/out pairs whose clock-in falls on start_date..end_date (local days); an open one runs to now. */
    private String timeTransactions(JsonObject j, Employee e) {
        LocalDate from, to;
        try {
            from = day(str(j, "start_date"));
            to = day(str(j, "end_date"));
        } catch (RuntimeException ex) {
            return null;
        }
        String lo = Store.UTC.format(from.atStartOfDay(ZoneId.systemDefault()));
        String hi = Store.UTC.format(to.plusDays(1).atStartOfDay(ZoneId.systemDefault()));
        List<Clock> mine = new ArrayList<>();
        for (Clock c : s.clock) {
            if (c.employeeId.equals(e.id)) {
                mine.add(c);
            }
        }
        mine.sort(Comparator.comparing(c -> c.time));
        List<String[]> pairs = new ArrayList<>();
        double hours = 0;
        for (int i = 0; i < mine.size(); i++) {
            Clock c = mine.get(i);
            if (!"In".equalsIgnoreCase(c.type) || c.time.compareTo(lo) < 0 || c.time.compareTo(hi) >= 0) {
                continue;
            }
            boolean closed = i + 1 < mine.size() && "Out".equalsIgnoreCase(mine.get(i + 1).type);
            String out = closed ? mine.get(i + 1).time : Store.nowUtc();
            hours += (Store.parseUtc(out).toEpochMilli() - Store.parseUtc(c.time).toEpochMilli()) / 3_600_000.0;
            pairs.add(new String[]{c.time, out});
        }
        Out x = new Out().open("Employee").el("Id", e.id).el("FullName", e.name).el("TotalHours", money(hours))
                .open("TimeTransactions");
        for (String[] pair : pairs) {
            x.open("TimeTransaction").el("TimeIn", pair[0]).el("TimeOut", pair[1]).close("TimeTransaction");
        }
        return x.close("TimeTransactions").close("Employee").toString();
    }

    private static LocalDate day(String v) {
        String[] ymd = v.trim().split("[-/]");
        return LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
    }

    /** save_signature / save_photo (multipart): keeps the file's name and size against what it belongs to. */
    private String upload(Req r, Employee e, List<Upload> into) {
        byte[] data = r.files.get("datafile");
        boolean photo = into == s.photos;
        Upload u = new Upload();
        u.name = photo ? r.p("name") : r.p("signature_name");
        u.fileName = r.fileNames.get("datafile");
        u.employeeId = e.id;
        u.transactionId = r.p("transaction_id");
        u.addressableType = photo ? r.p("addressable_type") : "Customer";
        u.addressableId = photo ? r.p("addressable_id") : r.p("id");
        if (data == null || data.length == 0 || u.name == null) {
            return null;
        }
        if (photo) {
            boolean known = "Customer".equals(u.addressableType) ? s.customers.containsKey(u.addressableId)
                    : "Invoice".equals(u.addressableType) ? s.docs.containsKey(u.addressableId)
                    : "DoorMeasurement".equals(u.addressableType) && s.records.stream().anyMatch(
                    m -> m.kind.equals("door_measurement") && m.id.equals(u.addressableId));
            if (!known) {
                return null;
            }
        }
        u.size = data.length;
        into.add(u);
        return Out.status("Success");
    }

    // ---------------------------------------------------------------- door gallery

    /** Images added to the employee's locations after last_lookup (epoch ms; 0 = all). */
    private String gallery(JsonObject j, Employee e, String host) {
        long since = (long) num(str(j, "last_lookup"), 0);
        Out x = new Out().open("Locations");
        for (String loc : e.locations) {
            x.open("Location").el("Id", loc).open("DoorGallery").open("Images");
            for (String key : s.gallery.keySet()) {
                if (key.startsWith(loc + "/") && s.gallery.get(key) > since) {
                    String item = key.substring(loc.length() + 1);
                    x.open("Image").el("ItemID", item).el("ImageURL", "http://" + host + "/api/gallery/" + key + ".png")
                            .close("Image");
                }
            }
            x.close("Images").close("DoorGallery").close("Location");
        }
        return x.close("Locations").toString();
    }

    private Resp galleryImage(String ep) {
        String key = ep.substring("/gallery/".length()).replace(".png", "");
        if (!s.gallery.containsKey(key)) {
            return new Resp(404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
        }
        int rgb = 0x808080 | (key.hashCode() * 0x9e3779b1 >>> 8 & 0x7f7f7f);
        return new Resp(200, "image/png", Out.png(64, 48, rgb));
    }

    // ---------------------------------------------------------------- JSON helpers

    static String str(JsonObject o, String key) {
        JsonElement el = o == null ? null : o.get(key);
        if (el == null || el.isJsonNull()) {
            return null;
        }
        return el.isJsonPrimitive() ? el.getAsString() : el.toString();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement el = o == null ? null : o.get(key);
        return el != null && el.isJsonObject() ? el.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement el = o == null ? null : o.get(key);
        return el != null && el.isJsonArray() ? el.getAsJsonArray() : null;
    }

    static double num(String v, double otherwise) {
        try {
            return v == null ? otherwise : Double.parseDouble(v.trim());
        } catch (NumberFormatException ex) {
            return otherwise;
        }
    }

    static String orElse(String v, String otherwise) {
        return v == null ? otherwise : v;
    }
}
