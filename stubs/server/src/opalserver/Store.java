// Stands in for the app's back-end server, written from the app's requests (apicaller, asynctasks)
// and the XML handlers that read its answers (xmlhandlers). This file: the in-memory state, seeded
// from seed.json, and the look-ups the endpoints share. Callers hold the store's lock.
package opalserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import opalserver.Model.*;

final class Store {

    /** Every date-time the app sends or reads: "yyyy-MM-dd HH:mm:ss" in UTC. */
    static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    final Map<String, Employee> employees = new LinkedHashMap<>();
    final Map<String, Location> locations = new LinkedHashMap<>();
    final Map<String, Customer> customers = new LinkedHashMap<>();
    final Map<String, WorkOrder> workOrders = new LinkedHashMap<>();
    final Map<String, Task> tasks = new LinkedHashMap<>();
    final Map<String, Doc> docs = new LinkedHashMap<>();
    final Map<String, Inspection> inspections = new LinkedHashMap<>();
    final Inventory inventory;
    final List<Clock> clock = new ArrayList<>();
    final List<Gps> gps = new ArrayList<>();
    final List<Upload> photos = new ArrayList<>();
    final List<Upload> signatures = new ArrayList<>();
    final List<Entry> records = new ArrayList<>();
    /** Payments whose invoice could not be found (e.g. invoice_id "IN QUEUE"). */
    final List<Payment> loosePayments = new ArrayList<>();
    final List<Lookup> lookups = new ArrayList<>();
    final List<String> requests = new ArrayList<>();
    /** Work orders taken off an employee's schedule: {workorder id, employee id, time in ms}. */
    final List<String[]> removed = new ArrayList<>();
    /** Mobile session id to employee id. */
    final Map<String, String> sessions = new LinkedHashMap<>();
    /** "locationId/itemId" to the time the gallery image was added. */
    final Map<String, Long> gallery = new LinkedHashMap<>();

    private long nextId = 5000;
    private long lastTick;

    Store(Reader seedReader) {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        Seed seed = gson.fromJson(seedReader, Seed.class);
        long now = tick();
        for (Employee e : seed.employees) {
            employees.put(e.id, e);
        }
        for (Location l : seed.locations) {
            locations.put(l.id, l);
            for (String item : l.gallery) {
                gallery.put(l.id + "/" + item, now);
            }
        }
        for (Customer c : seed.customers) {
            for (Note n : c.notes) {
                n.createdAt = local(n.dayOffset, n.time);
            }
            customers.put(c.id, c);
        }
        for (WorkOrder w : seed.workOrders) {
            w.startDateTime = local(w.dayOffset, w.start);
            w.endDateTime = local(w.dayOffset, w.end);
            w.modified = now;
            workOrders.put(w.id, w);
        }
        for (Task t : seed.tasks) {
            t.startDateTime = local(t.dayOffset, t.start);
            t.endDateTime = local(t.dayOffset, t.end);
            t.lastWorkorderId = lastWorkOrderOf(t.customerId);
            t.modified = now;
            tasks.put(t.id, t);
        }
        inventory = seed.inventory;
        for (Doc d : seed.documents) {
            d.customerId = workOrders.get(d.workorderId).customerId;
            d.dueDate = local(d.dayOffset + 30, "17:00");
            for (Payment p : d.payments) {
                p.invoiceId = d.id;
                p.paymentDate = local(p.dayOffset, "12:00");
            }
            docs.put(d.id, d);
        }
        for (Inspection i : seed.safetyInspections) {
            inspections.put(i.id, i);
        }
        for (Clock c : seed.timeclock) {
            c.id = newId();
            c.time = local(c.dayOffset, c.time);
            clock.add(c);
        }
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    /** Current time in ms, strictly increasing, so "changed after last_lookup" never ties. */
    long tick() {
        lastTick = Math.max(System.currentTimeMillis(), lastTick + 1);
        return lastTick;
    }

    static String nowUtc() {
        return UTC.format(Instant.now());
    }

    /** Local wall time "HH:mm" on today + dayOffset, as a UTC string. */
    static String local(int dayOffset, String hhmm) {
        LocalDateTime t = LocalDate.now().plusDays(dayOffset).atTime(LocalTime.parse(hhmm == null ? "00:00" : hhmm));
        return UTC.format(t.atZone(ZoneId.systemDefault()));
    }

    static Instant parseUtc(String s) {
        return LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toInstant(ZoneOffset.UTC);
    }

    String openSession(String employeeId) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, employeeId);
        return sid;
    }

    /** The employee whose id and mobile session the request carries, or null. */
    Employee auth(String employeeId, String sessionId) {
        if (employeeId == null || sessionId == null || !employeeId.equals(sessions.get(sessionId))) {
            return null;
        }
        return employees.get(employeeId);
    }

    Employee byUserName(String userName) {
        for (Employee e : employees.values()) {
            if (e.userName.equalsIgnoreCase(userName == null ? "" : userName.trim())) {
                return e;
            }
        }
        return null;
    }

    /** True when the employee's last time clock transaction is an "In". */
    boolean clockedIn(String employeeId) {
        Clock last = null;
        for (Clock c : clock) {
            if (c.employeeId.equals(employeeId) && (last == null || c.time.compareTo(last.time) >= 0)) {
                last = c;
            }
        }
        return last != null && "In".equalsIgnoreCase(last.type);
    }

    String lastWorkOrderOf(String customerId) {
        WorkOrder last = null;
        for (WorkOrder w : workOrders.values()) {
            if (w.customerId.equals(customerId) && (last == null || w.startDateTime.compareTo(last.startDateTime) > 0)) {
                last = w;
            }
        }
        return last == null ? "" : last.id;
    }

    /** A customer's data rides on work orders and tasks, so a change marks them changed. */
    void touchCustomer(String customerId) {
        long now = tick();
        for (WorkOrder w : workOrders.values()) {
            if (w.customerId.equals(customerId)) {
                w.modified = now;
            }
        }
        for (Task t : tasks.values()) {
            if (customerId.equals(t.customerId)) {
                t.modified = now;
            }
        }
    }

    Item item(String id) {
        for (Category c : inventory.categories) {
            for (Item i : c.items) {
                if (i.id.equals(id)) {
                    return i;
                }
            }
        }
        return null;
    }

    double taxRate(String salesTaxGroupId) {
        for (Location l : locations.values()) {
            for (TaxGroup g : l.salesTaxGroups) {
                if (g.id.equals(salesTaxGroupId)) {
                    return Double.parseDouble(g.rate);
                }
            }
        }
        return 0;
    }

    /** Line total plus tax on the taxable lines. */
    double total(Doc d) {
        double rate = taxRate(d.salesTaxGroupId), sum = 0;
        for (Line l : d.lines) {
            Item item = item(l.itemId);
            double amount = l.quantity * l.rate;
            sum += amount + (item != null && item.taxable ? amount * rate / 100 : 0);
        }
        return Math.round(sum * 100) / 100.0;
    }

    double paid(Doc d) {
        double sum = 0;
        for (Payment p : d.payments) {
            sum += p.amount;
        }
        return sum;
    }

    Payment payment(String id) {
        for (Doc d : docs.values()) {
            for (Payment p : d.payments) {
                if (p.id.equals(id)) {
                    return p;
                }
            }
        }
        for (Payment p : loosePayments) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    Address address(String id) {
        for (Customer c : customers.values()) {
            for (Address a : c.addresses) {
                if (a.id.equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }

    Phone phone(String id) {
        for (Customer c : customers.values()) {
            for (Phone p : c.phones) {
                if (p.id.equals(id)) {
                    return p;
                }
            }
        }
        return null;
    }

    Email email(String id) {
        for (Customer c : customers.values()) {
            for (Email e : c.emails) {
                if (e.id.equals(id)) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The customer owning an address, phone or email id. */
    Customer ownerOf(Object part) {
        for (Customer c : customers.values()) {
            if (c.addresses.contains(part) || c.phones.contains(part) || c.emails.contains(part)) {
                return c;
            }
        }
        return null;
    }

    /** The location's SYSTEM safety question with the given text ("DOOR NAME", ...), or "". */
    String systemQuestionId(String locationId, String text) {
        Location l = locations.get(locationId);
        if (l != null) {
            for (SafetyQuestion q : l.safetyQuestions) {
                if ("SYSTEM".equalsIgnoreCase(q.type) && text.equalsIgnoreCase(q.text)) {
                    return q.id;
                }
            }
        }
        return "";
    }

    /** The door name of an inspection: its answer to the DOOR NAME question. */
    String doorName(Inspection i) {
        WorkOrder w = workOrders.get(i.workorderId);
        String doorQuestion = w == null ? "" : systemQuestionId(w.locationId, "DOOR NAME");
        for (Answer a : i.answers) {
            if (a.questionId.equals(doorQuestion)) {
                return a.answer;
            }
        }
        return "";
    }

    Entry record(String kind, String employeeId, String json) {
        Entry r = new Entry();
        r.id = newId();
        r.kind = kind;
        r.employeeId = employeeId;
        r.json = json;
        r.time = nowUtc();
        records.add(r);
        return r;
    }
}
