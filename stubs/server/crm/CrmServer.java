// Stand-in for the company's CRM SOAP web service -- NOT the real service, only a small fake for
// development and Robolectric tests of the field-service app (com.obnedor.spincoservice).
// It answers SOAP 1.1 POSTs to /MobileAPI/AndroidWebservice.asmx (SOAPAction "Synergy.ICRM/<Method>")
// the way the .NET asmx service does: <Method>Response/<Method>Result holding ONE JSON string.
// All data is in memory, loaded fresh from a plain-text seed file (stubs/server/seed.txt) at start.
// JDK only (com.sun.net.httpserver + javax.xml.parsers), everything in this one file.
//   Run from the repo root:  java stubs/server/crm/CrmServer.java [port=8099] [seed=stubs/server/seed.txt]
//   In tests:  CrmServer s = CrmServer.start(0, "stubs/server/seed.txt"); s.url(); ... s.stop();
// To add a SOAP method: add a case to dispatch() and one handler taking the params map.
package crm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CrmServer {
    public static final String PATH = "/MobileAPI/AndroidWebservice.asmx";
    public static final String NS = "Synergy.ICRM/";
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XML_TYPE = "text/xml; charset=utf-8";
    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d/M/uuuu", Locale.ENGLISH);
    static final DateTimeFormatter NOW = DateTimeFormatter.ofPattern("MMMM d, yyyy hh:mm:ss a", Locale.ENGLISH);
    static final String INVALID_SESSION = json(obj("Exception", "Invalid Session"));
    static final String NO_RECORDS = json(obj("Exception", "No Records to Display"));
    /** Call fields the pending-call search (Field/FieldText) may look in. */
    static final List<String> SEARCH_FIELDS = List.of("TicketNo", "Account", "ContactPerson", "ContactNo",
            "Site", "ProductDescription", "ProductCategory");

    /** Every seed section by (lower-case) name, rows in file order; includes "engineers" and "calls". */
    public final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    /** Rows of [engineers]: Code, UserName, Password, Name, Type, Rights, GPS, MaterialTypeOption, HoursSpentOption. */
    public final List<Map<String, String>> engineers;
    /** Rows of [calls] by TicketNo, seed order (same map objects as in tables.get("calls")). */
    public final Map<String, Map<String, String>> calls = new LinkedHashMap<>();
    /** Login sessions: guid -> engineer code. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** Last login per engineer code: IPAddress, MobileInfo. */
    public final Map<String, Map<String, String>> lastLogin = new LinkedHashMap<>();
    /** Names of the SOAP methods received, in order (also unknown ones). */
    public final List<String> requests = new ArrayList<>();
    /** Parameters of the last request per method name. */
    public final Map<String, Map<String, String>> lastParams = new LinkedHashMap<>();

    private HttpServer http;
    private ExecutorService pool;

    public CrmServer(String seedFile) throws IOException {
        loadSeed(Path.of(seedFile));
        engineers = tables.computeIfAbsent("engineers", k -> new ArrayList<>());
        for (Map<String, String> c : tables.computeIfAbsent("calls", k -> new ArrayList<>())) calls.put(c.get("TicketNo"), c);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with data read fresh from seedFile. */
    public static CrmServer start(int port, String seedFile) throws IOException {
        CrmServer s = new CrmServer(seedFile);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "crm-stub");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    /** Base URL without trailing slash, e.g. "http://127.0.0.1:41234"; the app appends PATH. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.txt";
        CrmServer s = start(port, seed);
        System.out.println("CRM stand-in (not the real service) at " + s.url() + PATH + "  seed: " + seed);
        Thread.currentThread().join(); // pool threads are daemons: keep the JVM alive until killed
    }

    // ------------------------------------------------------------------ dispatch and handlers

    /** Returns the JSON answer, or null for an unknown method (answered with a SOAP Fault). */
    String dispatch(String method, Map<String, String> p) {
        switch (method) {
            case "Login": return login(p);
            case "Site_GetPendingCall": return getPendingCall(p);
            case "GetCallDetails": return getCallDetails(p);
            case "GetPreviousJobs": return getPreviousJobs(p);
            case "GetEngineerList": return getEngineerList(p);
            case "AllocateCall": return allocateCall(p);
            case "GetSpareParts": return getSpareParts(p);
            case "SparesUsed": return sparesUsed(p);
            case "PendingPaymentCollected": return pendingPaymentCollected(p);
            case "UploadAttachment": return uploadAttachment(p);
            case "Site_GetPendingInstallation": return getPendingInstallation(p);
            case "Site_GetPendingPM": return getPendingPM(p);
            case "GetReportList": return getReportList(p);
            case "CallAccepted": return callAccepted(p, true);
            case "CallRejected": return callAccepted(p, false);
            case "ComplaintCallClose": return complaintCallClose(p);
            case "FollowUpCancel": return followUpCancel(p);
            case "UpdateEngineerLocation": return updateEngineerLocation(p);
            default: return null;
        }
    }

    /** Engineer code of a logged-in session, null when the guid is unknown. */
    public String engineerOf(String guid) {
        return guid == null ? null : sessions.get(guid.trim());
    }

    public Map<String, String> engineer(String code) {
        for (Map<String, String> e : engineers) if (e.get("Code").equalsIgnoreCase(code)) return e;
        return null;
    }

    String login(Map<String, String> p) {
        String user = p.getOrDefault("username", "").trim();
        Map<String, String> e = null;
        for (Map<String, String> x : engineers) if (x.get("UserName").equalsIgnoreCase(user)) e = x;
        if (e == null || !e.get("Password").equals(p.getOrDefault("password", "")))
            return json(obj("Exception", "Invalid Username or Password"));
        String code = e.get("Code"), guid = UUID.randomUUID().toString();
        sessions.put(guid, code);
        Map<String, String> last = new LinkedHashMap<>();
        last.put("IPAddress", p.getOrDefault("IPAddress", ""));
        last.put("MobileInfo", p.getOrDefault("MobileInfo", ""));
        lastLogin.put(code, last);
        return json(obj("GUID", guid, "CurrentDateTime", LocalDateTime.now().format(NOW), "OfflineLimit", "5",
                "Flag", "0", "GMT", "0", "Type", e.get("Type"), "GPS", e.get("GPS"), "EngineerCode", code,
                "MaterialTypeOption", e.get("MaterialTypeOption"), "HoursSpentOption", e.get("HoursSpentOption"),
                "rights", e.get("Rights")));
    }

    /** Open calls (MyJobs: the session's engineer; AllJobs: everyone), filtered, in pages of 10. */
    String getPendingCall(Map<String, String> p) {
        String me = engineerOf(p.get("guid"));
        if (me == null) return INVALID_SESSION;
        boolean all = "AllJobs".equalsIgnoreCase(p.getOrDefault("JobType", "").trim());
        LocalDate from = date(p.get("CallDtFrom")), to = date(p.get("CallDtTo"));
        String sub = p.getOrDefault("SubcallType", "").trim();
        String field = p.getOrDefault("Field", "").trim(), text = p.getOrDefault("FieldText", "").trim();
        String wild = p.getOrDefault("WildCard", "");
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> c : calls.values()) {
            if (!"Open".equalsIgnoreCase(c.get("Status"))) continue;
            if (!all && !me.equalsIgnoreCase(c.get("EngineerCode"))) continue;
            LocalDate d = date(c.get("CallDate"));
            if (from != null && (d == null || d.isBefore(from))) continue;
            if (to != null && (d == null || d.isAfter(to))) continue;
            if (!sub.isEmpty() && !sub.equalsIgnoreCase(c.get("SubcallType"))) continue;
            if (!field.isEmpty() && !text.isEmpty() && !matches(searchValue(c, field), wild, text)) continue;
            hits.add(c);
        }
        int pages = (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE, page = 1;
        try { page = Math.max(1, Integer.parseInt(p.getOrDefault("PageNo", "").trim())); } catch (NumberFormatException ignored) { }
        if (hits.isEmpty() || page > pages) return NO_RECORDS;
        List<Object> list = new ArrayList<>();
        for (Map<String, String> c : hits.subList((page - 1) * PAGE_SIZE, Math.min(hits.size(), page * PAGE_SIZE))) {
            Map<String, String> eng = engineer(c.get("EngineerCode"));
            list.add(obj("TicketNo", c.get("TicketNo"), "ContactPerson", c.get("ContactPerson"),
                    "ProductDescription", c.get("ProductDescription"), "Account", c.get("Account"),
                    "CallDate", c.get("CallDate"), "Latitude", c.get("Latitude"), "Longitude", c.get("Longitude"),
                    "ContactNo", c.get("ContactNo"), "SubStatus", c.get("SubStatus"),
                    "CurrentActivity", c.get("CurrentActivity"), "LockActivity", c.get("LockActivity"),
                    "CallAccepted", c.get("CallAccepted"), "ProductCategory", c.get("ProductCategory"),
                    "EngineerCode", c.get("EngineerCode"), "Engineer", eng == null ? "" : eng.get("Name"),
                    "SLA", c.get("SLA"), "Allocation", c.get("Allocation"), "Site", c.get("Site"),
                    "Address", c.get("Address"), "Pendingpayment", c.get("Pendingpayment"),
                    "Acccode", c.get("Acccode"), "Reportno", c.get("Reportno")));
        }
        return json(obj("MyPendingList", list, "Result", String.valueOf(hits.size()), "NoOfPages", String.valueOf(pages)));
    }

    /** Value of a searchable call field named case-insensitively (spaces ignored); null if not searchable. */
    static String searchValue(Map<String, String> call, String field) {
        String f = field.replace(" ", "");
        for (String k : SEARCH_FIELDS) if (k.equalsIgnoreCase(f)) return call.getOrDefault(k, "");
        return null;
    }

    /** WildCard "Starts With", "Ends With", "Contains" (also empty/unknown) or "Equals"; case-insensitive. */
    static boolean matches(String value, String wildCard, String text) {
        if (value == null) return false;
        String v = value.toLowerCase(Locale.ROOT), t = text.toLowerCase(Locale.ROOT);
        switch (wildCard.replace(" ", "").toLowerCase(Locale.ROOT)) {
            case "startswith": return v.startsWith(t);
            case "endswith": return v.endsWith(t);
            case "equals": return v.equals(t);
            default: return v.contains(t);
        }
    }

    /** Parses "dd/MM/yyyy" (also d/M/yyyy); null when empty or unparseable (then the filter is ignored). */
    static LocalDate date(String s) {
        if (s == null || s.isBlank()) return null;
        try { return LocalDate.parse(s.trim(), DATE); } catch (DateTimeParseException e) { return null; }
    }

    // ------------------------------------------------------------------ HTTP / SOAP plumbing

    void handle(HttpExchange ex) throws IOException {
        try {
            if (!ex.getRequestURI().getPath().equalsIgnoreCase(PATH)) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found: " + ex.getRequestURI().getPath());
                return;
            }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8", "POST a SOAP 1.1 envelope to " + PATH);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            String method;
            try {
                method = parse(body, params, ex.getRequestHeaders().getFirst("SOAPAction"));
            } catch (Exception e) {
                send(ex, 500, XML_TYPE, fault("soap:Client", "Bad SOAP request: " + e.getMessage()));
                return;
            }
            String answer;
            synchronized (this) {
                requests.add(method);
                lastParams.put(method, params);
                answer = dispatch(method, params);
            }
            if (answer == null) send(ex, 500, XML_TYPE, fault("soap:Client", "Unknown method " + method));
            else send(ex, 200, XML_TYPE, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
                    + "\"><soap:Body><" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + xml(answer)
                    + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, XML_TYPE, fault("soap:Server", e.toString()));
        } finally {
            ex.close();
        }
    }

    /** Fills params from the method element (first element child of Body); returns the method name. */
    static String parse(byte[] body, Map<String, String> params, String soapAction) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // throw on fatal errors, print nothing
        Document doc = b.parse(new ByteArrayInputStream(body));
        NodeList bodies = doc.getElementsByTagNameNS("*", "Body");
        Element call = bodies.getLength() == 0 ? null : firstElement(bodies.item(0).getFirstChild());
        if (call == null) {
            String a = soapAction == null ? "" : soapAction.replace("\"", "").trim();
            if (a.isEmpty()) throw new IllegalArgumentException("no method element in Body and no SOAPAction");
            return a.substring(a.lastIndexOf('/') + 1);
        }
        for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling()))
            params.put(localName(e), e.getTextContent() == null ? "" : e.getTextContent());
        return localName(call);
    }

    static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    static String localName(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
    }

    static String fault(String code, String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + xml(message)
                + "</faultstring><detail /></soap:Fault></soap:Body></soap:Envelope>";
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ JSON (all values are strings)

    /** Insertion-ordered object from key, value pairs; values are String (null = ""), List or Map. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, o);
        return sb.toString();
    }

    static void writeJson(StringBuilder sb, Object o) {
        if (o instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                writeString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) sb.append(',');
                writeJson(sb, l.get(i));
            }
            sb.append(']');
        } else {
            writeString(sb, o == null ? "" : o.toString());
        }
    }

    static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }

    // ------------------------------------------------------------------ seed file

    /** Reads "[section]" blocks of tab-separated rows (first line = header) into tables. */
    void loadSeed(Path file) throws IOException {
        String section = null;
        String[] header = null;
        int n = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            if (line.isBlank() || line.startsWith("#")) continue;
            String t = line.trim();
            if (t.startsWith("[") && t.endsWith("]")) {
                section = t.substring(1, t.length() - 1).trim().toLowerCase(Locale.ROOT);
                tables.putIfAbsent(section, new ArrayList<>());
                header = null;
                continue;
            }
            if (section == null) throw new IOException(file + ":" + n + ": row outside a [section]");
            String[] cells = line.split("\t", -1);
            if (header == null) {
                header = cells;
                for (int i = 0; i < header.length; i++) header[i] = header[i].trim();
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) row.put(header[i], i < cells.length ? cells[i].trim() : "");
            tables.get(section).add(row);
        }
    }

    // ---- job details, previous jobs, allocation, spares used, pending payment ----

    static final String INVALID_TICKET = json(obj("Exception", "Invalid Ticket"));

    /** Rows of a table that belong to one ticket, in the order they were kept. */
    List<Map<String, String>> rowsOf(String table, String ticket) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : tables.getOrDefault(table, List.of()))
            if (ticket.equalsIgnoreCase(r.getOrDefault("TicketNo", ""))) out.add(r);
        return out;
    }

    Map<String, String> callOf(Map<String, String> p) {
        return calls.get(p.getOrDefault("TicketNo", "").trim().toUpperCase(Locale.ROOT));
    }

    String engineerName(String code) {
        Map<String, String> e = engineer(code == null ? "" : code);
        return e == null ? "" : e.get("Name");
    }

    /** Other calls of the same Account dated on or before the call, newest first (ties in seed order). */
    List<Map<String, String>> previousCalls(Map<String, String> c) {
        LocalDate d = date(c.get("CallDate"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> x : calls.values()) {
            LocalDate xd = date(x.get("CallDate"));
            if (x == c || !c.get("Account").equalsIgnoreCase(x.get("Account"))) continue;
            if (d != null && (xd == null || xd.isAfter(d))) continue;
            out.add(x);
        }
        out.sort((a, b) -> {
            LocalDate da = date(a.get("CallDate")), db = date(b.get("CallDate"));
            return da == null || db == null ? 0 : db.compareTo(da);
        });
        return out;
    }

    static Map<String, Object> row(String field, String value) {
        return obj("Field", field, "Value", value);
    }

    /** The call's fields, its manual link, its latest previous job, then everything kept about it. */
    String getCallDetails(Map<String, String> p) {
        if (engineerOf(p.get("guid")) == null) return INVALID_SESSION;
        Map<String, String> c = callOf(p);
        if (c == null) return INVALID_TICKET;
        String t = c.get("TicketNo");
        List<Object> rows = new ArrayList<>(List.of(row("Ticket No", t), row("Customer", c.get("Account")),
                row("Contact", c.get("ContactPerson")), row("Contact No", c.get("ContactNo")),
                row("Call Date", c.get("CallDate")), row("Call Type", c.get("SubcallType")),
                row("Product", c.get("ProductDescription")), row("Engineer", engineerName(c.get("EngineerCode"))),
                row("Status", c.get("Status")), row("Sub Status", c.get("SubStatus")),
                row("Site", c.get("Site")), row("Address", c.get("Address"))));
        for (Map<String, String> m : rowsOf("manuals", t)) rows.add(row(m.get("Title"), m.get("URL") + "^" + m.get("Title")));
        List<Map<String, String>> prev = previousCalls(c);
        if (!prev.isEmpty()) rows.add(row("Previous Job", prev.get(0).get("TicketNo") + "^DocketNo"));
        for (Map<String, String> a : rowsOf("allocations", t))
            rows.add(row("Allocated", engineerName(a.get("FromEngineer")) + " to " + engineerName(a.get("ToEngineer")) + " on " + a.get("Date")));
        for (Map<String, String> s : rowsOf("spares", t)) rows.add(row("Spare Used", s.get("PartName") + " x " + s.get("Quantity")));
        for (Map<String, String> s : rowsOf("payments", t)) rows.add(row("Payment Collected", s.get("Amount") + " (" + s.get("AccCode") + ")"));
        for (Map<String, String> n : rowsOf("notes", t)) rows.add(row("Note", n.get("Remarks")));
        for (Map<String, String> a : rowsOf("attachments", t))
            rows.add(row("Attachment", a.get("FileName") + " (" + a.get("AttachType") + ", " + a.get("Size") + ")"));
        return json(obj("CallDetails", rows));
    }

    /** Earlier calls of the call's customer (Type is kept, every type lists the service calls). */
    String getPreviousJobs(Map<String, String> p) {
        if (engineerOf(p.get("guid")) == null) return INVALID_SESSION;
        Map<String, String> c = callOf(p);
        if (c == null) return INVALID_TICKET;
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> x : previousCalls(c))
            rows.add(row(x.get("CallDate") + " " + x.get("SubcallType"), x.get("TicketNo") + "^DocketNo"));
        return rows.isEmpty() ? NO_RECORDS : json(obj("PreviousJobs", rows));
    }

    String getEngineerList(Map<String, String> p) {
        if (engineerOf(p.get("guid")) == null) return INVALID_SESSION;
        List<Object> list = new ArrayList<>();
        for (Map<String, String> e : engineers) list.add(obj("Code", e.get("Code"), "Name", e.get("Name")));
        return json(obj("Engineers", list));
    }

    /** Moves the call to another engineer, marks it allocated and keeps an "allocations" row. */
    String allocateCall(Map<String, String> p) {
        String me = engineerOf(p.get("guid"));
        if (me == null) return INVALID_SESSION;
        Map<String, String> c = callOf(p);
        if (c == null) return INVALID_TICKET;
        Map<String, String> to = engineer(p.getOrDefault("EngineerCode", "").trim());
        if (to == null) return json(obj("Exception", "Invalid Engineer"));
        if (to.get("Code").equalsIgnoreCase(c.get("EngineerCode")))
            return json(obj("Exception", "Call is already allocated to " + to.get("Name")));
        Map<String, String> a = new LinkedHashMap<>();
        a.put("TicketNo", c.get("TicketNo"));
        a.put("FromEngineer", c.get("EngineerCode"));
        a.put("ToEngineer", to.get("Code"));
        a.put("AllocatedBy", me);
        a.put("Date", LocalDate.now().format(DATE));
        tables.computeIfAbsent("allocations", k -> new ArrayList<>()).add(a);
        c.put("EngineerCode", to.get("Code"));
        c.put("Allocation", "1");
        return json(obj("Result", "Call Allocated Successfully"));
    }

    String getSpareParts(Map<String, String> p) {
        if (engineerOf(p.get("guid")) == null) return INVALID_SESSION;
        List<Object> list = new ArrayList<>();
        for (Map<String, String> r : tables.getOrDefault("parts", List.of())) list.add(obj("Code", r.get("Code"), "Name", r.get("Name")));
        return json(obj("Parts", list));
    }

    /** Keeps a "spares" row (TicketNo, PartCode, PartName, Quantity, EngineerCode). */
    String sparesUsed(Map<String, String> p) {
        String me = engineerOf(p.get("guid"));
        if (me == null) return INVALID_SESSION;
        Map<String, String> c = callOf(p);
        if (c == null) return INVALID_TICKET;
        Map<String, String> part = null;
        for (Map<String, String> r : tables.getOrDefault("parts", List.of()))
            if (r.get("Code").equalsIgnoreCase(p.getOrDefault("PartCode", "").trim())) part = r;
        if (part == null) return json(obj("Exception", "Invalid Part"));
        int qty;
        try { qty = Integer.parseInt(p.getOrDefault("Quantity", "").trim()); } catch (NumberFormatException e) { qty = 0; }
        if (qty <= 0) return json(obj("Exception", "Invalid Quantity"));
        Map<String, String> s = new LinkedHashMap<>();
        s.put("TicketNo", c.get("TicketNo"));
        s.put("PartCode", part.get("Code"));
        s.put("PartName", part.get("Name"));
        s.put("Quantity", String.valueOf(qty));
        s.put("EngineerCode", me);
        tables.computeIfAbsent("spares", k -> new ArrayList<>()).add(s);
        return json(obj("Result", "Spares Updated Successfully"));
    }

    /** Keeps a "payments" row (TicketNo, AccCode, Amount, EngineerCode); the call has no pending payment after. */
    String pendingPaymentCollected(Map<String, String> p) {
        String me = engineerOf(p.get("guid"));
        if (me == null) return INVALID_SESSION;
        Map<String, String> c = callOf(p);
        if (c == null) return INVALID_TICKET;
        String acc = p.getOrDefault("AccCode", "").trim();
        if (!acc.isEmpty() && !acc.equalsIgnoreCase(c.get("Acccode"))) return json(obj("Exception", "Invalid Account Code"));
        java.math.BigDecimal amount;
        try { amount = new java.math.BigDecimal(p.getOrDefault("Amount", "").trim()); } catch (NumberFormatException e) { amount = null; }
        if (amount == null || amount.signum() <= 0) return json(obj("Exception", "Invalid Amount"));
        Map<String, String> s = new LinkedHashMap<>();
        s.put("TicketNo", c.get("TicketNo"));
        s.put("AccCode", c.get("Acccode"));
        s.put("Amount", amount.toPlainString());
        s.put("EngineerCode", me);
        tables.computeIfAbsent("payments", k -> new ArrayList<>()).add(s);
        c.put("Pendingpayment", "No");
        return json(obj("Result", "Payment Updated Successfully"));
    }

    // ---- attachments (upload image, acknowledgement signature) ----

    /** Stores a file sent for a ticket (FileBytes = Base64) as a row of tables "attachments". */
    String uploadAttachment(Map<String, String> p) {
        String me = engineerOf(p.get("guid"));
        if (me == null) return INVALID_SESSION;
        String ticket = p.getOrDefault("TicketNo", "").trim();
        if (!calls.containsKey(ticket)) return json(obj("Exception", "Invalid Ticket"));
        byte[] bytes;
        try {
            bytes = java.util.Base64.getMimeDecoder().decode(p.getOrDefault("FileBytes", "").trim());
        } catch (IllegalArgumentException e) {
            return json(obj("Exception", "Invalid File"));
        }
        if (bytes.length == 0) return json(obj("Exception", "Empty File"));
        Map<String, String> eng = engineer(me);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("TicketNo", ticket);
        row.put("FileName", p.getOrDefault("FileName", ""));
        row.put("FileType", p.getOrDefault("FileType", ""));
        row.put("AttachType", p.getOrDefault("AttachType", ""));
        row.put("Size", String.valueOf(bytes.length));
        row.put("Engineer", eng == null ? me : eng.get("Name"));
        tables.computeIfAbsent("attachments", k -> new ArrayList<>()).add(row);
        return json(obj("Result", "File Uploaded Successfully"));
    }

    // ---- home lists: pending installations, pending PM, reports ----

    /** Rows of seed section [installations] of the session's engineer, page PageNo of 10. */
    String getPendingInstallation(Map<String, String> p) {
        return engineerRows(p, "installations", "InstallationList",
                "TicketNo", "CallDate", "Account", "ProductDescription", "ContactPerson", "ContactNo",
                "Engineer", "Site", "Address", "Latitude", "Longitude", "CallAccepted", "SLA");
    }

    /** Rows of seed section [pm] of the session's engineer, page PageNo of 10. */
    String getPendingPM(Map<String, String> p) {
        return engineerRows(p, "pm", "PMList",
                "TicketNo", "CallDate", "Account", "ProductDescription", "ContactPerson", "ContactNo",
                "LastPMDate", "Engineer", "Site", "Address", "Latitude", "Longitude");
    }

    /** {listKey:[rows of section whose EngineerCode is the caller's], "Result": total}; "Engineer" = engineer's name. */
    String engineerRows(Map<String, String> p, String section, String listKey, String... fields) {
        String me = engineerOf(p.get("guid"));
        if (me == null) return INVALID_SESSION;
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> r : tables.getOrDefault(section, List.of()))
            if (me.equalsIgnoreCase(r.get("EngineerCode"))) hits.add(r);
        int page = 1;
        try { page = Math.max(1, Integer.parseInt(p.getOrDefault("PageNo", "").trim())); } catch (NumberFormatException ignored) { }
        if (hits.isEmpty() || (page - 1) * PAGE_SIZE >= hits.size()) return NO_RECORDS;
        List<Object> list = new ArrayList<>();
        for (Map<String, String> r : hits.subList((page - 1) * PAGE_SIZE, Math.min(hits.size(), page * PAGE_SIZE))) {
            Map<String, Object> row = new LinkedHashMap<>();
            Map<String, String> eng = engineer(r.get("EngineerCode"));
            for (String f : fields) row.put(f, f.equals("Engineer") ? (eng == null ? "" : eng.get("Name")) : r.get(f));
            list.add(row);
        }
        return json(obj(listKey, list, "Result", String.valueOf(hits.size())));
    }

    /** Reports of seed section [reports] for the caller's engineer code or for all (empty code). */
    String getReportList(Map<String, String> p) {
        String me = engineerOf(p.get("guid"));
        if (me == null) return INVALID_SESSION;
        List<Object> list = new ArrayList<>();
        for (Map<String, String> r : tables.getOrDefault("reports", List.of())) {
            String code = r.getOrDefault("EngineerCode", "");
            if (code.isEmpty() || me.equalsIgnoreCase(code)) list.add(obj("ReportId", r.get("ReportId"), "ReportTitle", r.get("ReportTitle")));
        }
        return list.isEmpty() ? NO_RECORDS : json(obj("Reports", list));
    }

    // ---- job actions and engineer location (accept/reject, close, follow-up, location) ----

    /** The session engineer's open call named by TicketNo, or the Exception answer to send instead (in err[0]). */
    Map<String, String> ownOpenCall(Map<String, String> p, String[] err) {
        String me = engineerOf(p.get("guid"));
        Map<String, String> c = calls.get(p.getOrDefault("TicketNo", "").trim());
        if (me == null) err[0] = INVALID_SESSION;
        else if (c == null) err[0] = json(obj("Exception", "Invalid Ticket"));
        else if (!me.equalsIgnoreCase(c.get("EngineerCode"))) err[0] = json(obj("Exception", "This call is not allocated to you"));
        else if (!"Open".equalsIgnoreCase(c.get("Status"))) err[0] = json(obj("Exception", "This Call already Completed/Rejected"));
        return err[0] == null ? c : null;
    }

    /** Accept: CallAccepted Yes, CurrentActivity "In Progress". Reject: Status Rejected (leaves the lists). */
    String callAccepted(Map<String, String> p, boolean accept) {
        String[] err = new String[1];
        Map<String, String> c = ownOpenCall(p, err);
        if (c == null) return err[0];
        c.put("Remarks", p.getOrDefault("Remarks", ""));
        c.put("AcceptedTime", p.getOrDefault("AcceptedTime", ""));
        if (!accept) {
            c.put("Status", "Rejected");
            c.put("SubStatus", "Rejected");
            c.put("CurrentActivity", "Call Rejected");
            return json(obj("Result", "Call Rejected Successfully"));
        }
        c.put("CallAccepted", "Yes");
        c.put("CurrentActivity", "In Progress");
        return json(obj("Result", "Call Accepted Successfully"));
    }

    /** Closes an accepted call: Status Closed (leaves the lists), keeps hours, material and close time. */
    String complaintCallClose(Map<String, String> p) {
        String[] err = new String[1];
        Map<String, String> c = ownOpenCall(p, err);
        if (c == null) return err[0];
        if (!"Yes".equalsIgnoreCase(c.get("CallAccepted"))) return json(obj("Exception", "Please accept the call first"));
        for (String k : List.of("Remarks", "HoursSpent", "MaterialType", "CloseTime")) c.put(k, p.getOrDefault(k, ""));
        c.put("Status", "Closed");
        c.put("SubStatus", "Completed");
        c.put("CurrentActivity", "Call Closed");
        return json(obj("Result", "Call Closed Successfully"));
    }

    /** Follow-up notes: a row in tables "notes" and SubStatus "Follow Up: <remarks>". */
    String followUpCancel(Map<String, String> p) {
        String[] err = new String[1];
        Map<String, String> c = ownOpenCall(p, err);
        if (c == null) return err[0];
        String remarks = p.getOrDefault("Remarks", "").trim();
        Map<String, String> note = new LinkedHashMap<>();
        note.put("TicketNo", c.get("TicketNo"));
        note.put("Remarks", remarks);
        note.put("Engineer", c.get("EngineerCode"));
        note.put("ReportNo", p.getOrDefault("ReportNo", ""));
        tables.computeIfAbsent("notes", k -> new ArrayList<>()).add(note);
        c.put("SubStatus", "Follow Up: " + remarks);
        return json(obj("Result", "Follow Up Notes Saved Successfully"));
    }

    /** Keeps the engineer's last position in tables "locations" (one row per engineer). */
    String updateEngineerLocation(Map<String, String> p) {
        String me = engineerOf(p.get("guid"));
        if (me == null) return INVALID_SESSION;
        String lat = p.getOrDefault("Latitude", "").trim(), lng = p.getOrDefault("Longitude", "").trim();
        try {
            Double.parseDouble(lat);
            Double.parseDouble(lng);
        } catch (NumberFormatException e) {
            return json(obj("Exception", "Invalid Location"));
        }
        List<Map<String, String>> rows = tables.computeIfAbsent("locations", k -> new ArrayList<>());
        rows.removeIf(r -> me.equalsIgnoreCase(r.get("EngineerCode")));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("EngineerCode", me);
        row.put("Latitude", lat);
        row.put("Longitude", lng);
        row.put("LocationTime", p.getOrDefault("LocationTime", ""));
        rows.add(row);
        return json(obj("Result", "Location Updated"));
    }
}
