// Stand-in for the app's API server (http://app.service.example:83/v3/... and the document host
// http://app.docs.example/...), which can't be had here. Plain JDK only: every endpoint the app calls,
// doing the work on an in-memory store; the lookup lists come from the data files in stubs/server/data.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class StubServer {
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mma", Locale.US);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.US);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mma", Locale.US);
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM-yyyy", Locale.US);
    static final String NO_DATE = "01-01-1900 12:00AM";
    static final String[] LISTS = {"sectors", "entitytypes", "countries", "cities", "currencies", "categories",
            "paymentmodes", "taxrates", "suppliers", "doctypes", "rates"};

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    static final class User {
        int id, lastEntity;
        String email, password, first, last, apiKey, loginIp = "";
        final List<String> logOffs = new ArrayList<>();
    }

    static final class Org {
        int id;
        String name;
        final Map<Integer, Integer> roles = new LinkedHashMap<>(); // user id -> role id (1 = owner)
    }

    static final class Entity {
        int id;
        Org org;
        String name, shortName, folder, currency;
        Map<String, Object> details;
    }

    static final class Invoice {
        int id;
        Entity entity;
        User uploader;
        String hash;
        Map<String, Object> j; // the fields as the app reads them
    }

    private static boolean started;
    private static int seq = 100;
    private static final List<User> users = new ArrayList<>();
    private static final List<Org> orgs = new ArrayList<>();
    private static final List<Entity> entities = new ArrayList<>();
    private static final Map<Integer, Invoice> invoices = new LinkedHashMap<>();
    private static final List<Map<String, Object>> notifications = new ArrayList<>(); // with the owner's "user" id
    private static final List<Map<String, Object>> failureReports = new ArrayList<>();
    private static final Map<String, byte[]> documents = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> lists = new HashMap<>();

    public static void main(String[] args) {
        if (start()) {
            System.out.println("Stand-in API server on 127.0.0.1:83 (/v3/), documents on 127.0.0.1:80");
        } else {
            System.err.println("Ports 83/80 are already in use");
            System.exit(1);
        }
    }

    /** Starts both listeners once; returns false quietly when the ports are already bound (e.g. by another copy). */
    public static synchronized boolean start() {
        if (started) return true;
        Path dir = Paths.get(System.getProperty("stubs.server.data", "stubs/server/data"));
        try {
            for (String name : LISTS) lists.put(name, readList(dir.resolve(name + ".txt")));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the data files in " + dir.toAbsolutePath(), e);
        }
        HttpServer api = null;
        HttpServer docs;
        try {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            api = HttpServer.create(new InetSocketAddress(local, 83), 0);
            docs = HttpServer.create(new InetSocketAddress(local, 80), 0);
        } catch (IOException e) {
            if (api != null) api.stop(0);
            if (e instanceof BindException && String.valueOf(e.getMessage()).contains("in use")) return false;
            throw new IllegalStateException("cannot listen on 127.0.0.1:83 and :80", e);
        }
        api.createContext("/", StubServer::serveApi);
        docs.createContext("/", StubServer::serveDocument);
        api.start();
        docs.start();
        started = true;
        return true;
    }

    // ---- plumbing ----

    private static List<Map<String, Object>> readList(Path file) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        String[] head = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] cells = line.split("\\|", -1);
            if (head == null) { head = cells; continue; }
            Map<String, Object> row = new LinkedHashMap<>();
            for (int k = 0; k < head.length && k < cells.length; k++) {
                String c = cells[k].trim();
                row.put(head[k].trim(), c.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(c) : c);
            }
            rows.add(row);
        }
        return rows;
    }

    private static void serveApi(HttpExchange x) throws IOException {
        int code = 200;
        Object out;
        try {
            String raw = x.getRequestURI().getRawPath();
            if (!raw.startsWith("/v3/")) throw new Fail(404, "Not found");
            // the FileService calls come as v3//FileService.svc/...: leading slashes are dropped
            String[] parts = raw.substring(4).replaceFirst("^/+", "").split("/", -1);
            List<String> seg = new ArrayList<>();
            for (String p : parts) seg.add(URLDecoder.decode(p.replace("+", "%2B"), StandardCharsets.UTF_8));
            if (seg.size() < 2) throw new Fail(404, "Not found");
            Map<String, Object> body = new LinkedHashMap<>();
            if (x.getRequestMethod().equals("POST")) {
                Object parsed = Json.parse(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (!(parsed instanceof Map)) throw new Fail(400, "A JSON object is expected");
                body.putAll(cast(parsed));
            }
            synchronized (StubServer.class) {
                out = route(x.getRequestMethod(), seg.get(0) + "/" + seg.get(1), seg.subList(2, seg.size()), body);
            }
        } catch (Fail f) {
            code = f.code;
            out = obj("Message", f.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            out = obj("Message", "Bad request: " + e.getMessage());
        }
        send(x, code, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void serveDocument(HttpExchange x) throws IOException {
        byte[] data;
        synchronized (StubServer.class) {
            data = documents.get(URLDecoder.decode(x.getRequestURI().getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        if (data == null) send(x, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        else send(x, 200, x.getRequestURI().getPath().endsWith(".png") ? "image/png" : "image/jpeg", data);
    }

    private static void send(HttpExchange x, int code, String type, byte[] data) throws IOException {
        x.getRequestBody().readAllBytes();
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = x.getResponseBody()) { os.write(data); }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) { return (Map<String, Object>) o; }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    /** A body value as text ("" when absent or null; 5.0 gives "5"). */
    private static String s(Map<String, Object> b, String key) {
        Object v = b.get(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? "" : v.toString();
    }

    private static int n(String v) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static String p(List<String> params, int k) {
        if (k >= params.size()) throw new Fail(404, "Not found");
        return params.get(k);
    }

    private static String now() { return LocalDateTime.now().format(STAMP); }

    private static User userById(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    private static User userByEmail(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** The user of a keyed call; 403 when the key is not that user's. */
    private static User keyed(String userId, String apiKey) {
        User u = userById(n(userId));
        if (u == null || !u.apiKey.equals(apiKey)) throw new Fail(403, "Unauthorised: the ApiKey does not match");
        return u;
    }

    private static Entity member(User u, int entityId) {
        for (Entity e : entities) if (e.id == entityId && e.org.roles.containsKey(u.id)) return e;
        throw new Fail(403, "Unauthorised: not a member of this business");
    }

    private static List<Org> orgsOf(User u) {
        List<Org> mine = new ArrayList<>();
        for (Org o : orgs) if (o.roles.containsKey(u.id)) mine.add(o);
        return mine;
    }

    private static Map<String, Object> session(User u, Entity e) {
        u.lastEntity = e.id;
        return obj("Message", "Successfull Login", "UserId", u.id, "OrganizationId", e.org.id,
                "OrganizationName", e.org.name, "RoleId", e.org.roles.get(u.id), "EntityId", e.id, "EntityName", e.name,
                "EntityShortName", e.shortName, "EntityStorageFolderName", e.folder, "BaseCurrency", e.currency,
                "FirstName", u.first, "LastName", u.last, "ApiKey", u.apiKey, "IsMasterPassword", false,
                "BlockMessage", "", "BlockReasonId", 0, "ExternalBillerID", "", "AccountSoftwareId", 0, "VATStatus", 0);
    }

    private static Map<String, Object> entityRow(User u, Entity e) {
        return obj("EntityId", e.id, "EntityName", e.name, "EntityShortName", e.shortName, "OrganizationId", e.org.id,
                "OrganizationName", e.org.name, "RoleId", e.org.roles.get(u.id));
    }

    private static void notify(User u, int invoiceId, String type, String message) {
        notifications.add(obj("NotifId", String.valueOf(++seq), "Message", message, "CreatedDate", now(),
                "NotificationType", type, "Type", 0, "user", u.id, "invoice", invoiceId));
    }

    /** Earlier notices about the document count as read; the event itself is a new unread notice. */
    private static void documentEvent(Invoice v, String what) {
        for (Map<String, Object> m : notifications) if (m.get("invoice").equals(v.id)) m.put("Type", 1);
        notify(v.uploader, v.id, "ExpenseList", "Document " + v.j.get("DocumentId") + " has been " + what);
    }

    private static Invoice invoiceOf(User u, String id) {
        Invoice v = invoices.get(n(id));
        if (v == null) return null;
        member(u, v.entity.id);
        return v;
    }

    private static Map<String, Object> statusReply(boolean ok, String message) {
        return obj("status", ok, "Mesasge", message);
    }

    /** "dd-MM-yyyy[ hh:mma]" as the app sends it, normalised; blank = no date; null when unreadable. */
    private static String date(String text) {
        String t = text.trim();
        if (t.isEmpty() || t.equalsIgnoreCase("null")) return NO_DATE;
        try {
            String[] dt = t.split("\\s+", 2);
            LocalTime time = dt.length > 1 ? LocalTime.parse(dt[1].toUpperCase(Locale.US), TIME) : LocalTime.MIDNIGHT;
            return LocalDate.parse(dt[0], DAY).atTime(time).format(STAMP);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static BigDecimal amount(Object text) {
        String t = String.valueOf(text).trim().replace(",", "");
        if (t.isEmpty() || t.equalsIgnoreCase("null")) return BigDecimal.ZERO;
        return new BigDecimal(t).setScale(2, RoundingMode.HALF_UP);
    }

    private static String rate(String from, String to) {
        if (from.equalsIgnoreCase(to)) return "1";
        Map<String, BigDecimal> perGbp = new HashMap<>();
        perGbp.put("GBP", BigDecimal.ONE);
        for (Map<String, Object> r : lists.get("rates")) {
            BigDecimal value = new BigDecimal(r.get("Rate").toString());
            if (r.get("From").toString().equalsIgnoreCase(from) && r.get("To").toString().equalsIgnoreCase(to)) return value.toPlainString();
            if (r.get("To").toString().equalsIgnoreCase(from) && r.get("From").toString().equalsIgnoreCase(to))
                return BigDecimal.ONE.divide(value, 6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
            if (r.get("From").toString().equals("GBP")) perGbp.put(r.get("To").toString(), value);
        }
        BigDecimal a = perGbp.get(from.toUpperCase(Locale.US)), b = perGbp.get(to.toUpperCase(Locale.US));
        return a == null || b == null ? null : b.divide(a, 6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String sha256(byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(data)) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final List<String> POSTS = List.of("Login", "SignUpOrgInfo", "RegisterUser", "ExternalSignUp",
            "ChangeProfileAndPassword", "FileUploadMobile", "FileUploadMobileFailure", "UpdateConvertedInvoicePopUpMobile");

    // ---- the endpoints ----

    private static Object route(String method, String call, List<String> a, Map<String, Object> b) {
        if (!method.equals(POSTS.contains(call.substring(call.indexOf('/') + 1)) ? "POST" : "GET"))
            throw new Fail(405, "Method not allowed");
        switch (call) {
            case "AccountService.svc/RegisterUser": return register(b);
            case "AccountService.svc/ExternalSignUp": return externalSignUp(b);
            case "AccountService.svc/Login": return login(b);
            case "AccountService.svc/ExternalLogin": return externalLogin(p(a, 0));
            case "AccountService.svc/SignUpOrgInfo": return addBusiness(b);
            case "AccountService.svc/EntityList": {
                User u = keyed(p(a, 1), p(a, 0));
                int org = n(p(a, 2));
                boolean ofOrg = orgsOf(u).stream().anyMatch(o -> o.id == org);
                List<Object> out = new ArrayList<>();
                for (Entity e : entities)
                    if (e.org.roles.containsKey(u.id) && (!ofOrg || e.org.id == org)) out.add(entityRow(u, e));
                return out;
            }
            case "AccountService.svc/SwitchEntityList": {
                User u = keyed(p(a, 1), p(a, 0));
                return List.of(session(u, member(u, n(p(a, 2)))));
            }
            case "AccountService.svc/ChangeProfileAndPassword": return changeProfile(b);
            case "AccountService.svc/ForgotPassword": {
                User u = userByEmail(p(a, 0));
                return obj("Message", u == null ? "No account is registered with " + p(a, 0)
                        : "An e-mail with instructions to reset your password has been sent to " + u.email);
            }
            case "AccountService.svc/AddUserLogOffTime": {
                User u = keyed(p(a, 0), p(a, 1));
                u.logOffs.add(now() + " " + p(a, 2) + " " + p(a, 3));
                return obj("status", true, "Message", "Log off time recorded");
            }
            case "CommonService.svc/GetAllBusinessSector": return lookup(a, "sectors");
            case "CommonService.svc/GetAllEntityType": return lookup(a, "entitytypes");
            case "CommonService.svc/GetAllCountries": return lookup(a, "countries");
            case "CommonService.svc/GetAllCurrencies": return lookup(a, "currencies");
            case "CommonService.svc/GetCategories": return lookup(a, "categories");
            case "CommonService.svc/GetPaymentsModesMobile": return lookup(a, "paymentmodes");
            case "CommonService.svc/GetTaxPercentageMobile": return lookup(a, "taxrates");
            case "DataCorrectionService.svc/GetSuppliers": return lookup(a, "suppliers");
            case "DataCorrectionService.svc/GetAllDocumentTaggedType": return lookup(a, "doctypes");
            case "CommonService.svc/GetAllCitiesById": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : lookup(a, "cities")) if (c.get("CountryId").toString().equals(p(a, 2))) out.add(c);
                return out;
            }
            case "CommonService.svc/GetExchangeRate": {
                String r = rate(p(a, 1), p(a, 2));
                return r == null ? obj("status", false, "Message", "No exchange rate from " + p(a, 1) + " to " + p(a, 2))
                        : obj("status", true, "ExchangeRate", r, "FromCurrency", p(a, 1), "ToCurrency", p(a, 2), "Date", p(a, 0));
            }
            case "FileService.svc/FileUploadMobile": return upload(b);
            case "FileService.svc/FileUploadMobileFailure": {
                if (userById(n(s(b, "UserID"))) == null) return obj("message", "Failed: unknown UserID");
                failureReports.add(b);
                return obj("message", "Success");
            }
            case "DataCorrectionService.svc/GetInvoiceAndReceiptsMobile": {
                User u = keyed(p(a, 0), p(a, 1));
                Entity e = member(u, n(p(a, 2)));
                String filter = p(a, 3);
                List<Object> out = new ArrayList<>();
                for (Invoice v : invoices.values()) {
                    String type = v.j.get("Type").toString();
                    if (v.entity == e && (filter.equalsIgnoreCase("All") ? !type.equals("Deleted") : type.equalsIgnoreCase(filter)))
                        out.add(0, v.j);
                }
                return out;
            }
            case "DataCorrectionService.svc/GetInvoiceAndReceiptsPopUpMobile": {
                Invoice v = invoiceOf(keyed(p(a, 0), p(a, 1)), p(a, 2));
                if (v == null) throw new Fail(404, "Document not found");
                return v.j;
            }
            case "DataCorrectionService.svc/GetConvertedInvoicesMobile": {
                User u = keyed(p(a, 0), p(a, 1));
                List<Object> out = new ArrayList<>();
                for (Invoice v : invoices.values())
                    if (v.uploader.id == n(p(a, 2)) && v.entity.org.roles.containsKey(u.id) && !v.j.get("ConvertedInvoiceId").equals("0")
                            && !v.j.get("Type").equals("Deleted")) out.add(v.j);
                return out;
            }
            case "DataCorrectionService.svc/DeleteInvoice":
            case "DataCorrectionService.svc/RejectInvoice": {
                boolean delete = call.endsWith("DeleteInvoice");
                Invoice v = invoiceOf(keyed(p(a, 0), p(a, 1)), p(a, 2));
                if (v == null) return statusReply(false, "Document not found");
                if (v.j.get("Type").equals("Deleted")) return statusReply(false, "This document has already been deleted");
                v.j.put("Type", delete ? "Deleted" : "Rejected");
                v.j.put(delete ? "DeleteReasonId" : "RejectReason", delete ? (Object) n(p(a, 4)) : p(a, 4));
                v.j.put(delete ? "DeletedBy" : "RejectedBy", p(a, 3));
                documentEvent(v, delete ? "deleted" : "rejected: " + p(a, 4));
                return statusReply(true, delete ? "Document deleted successfully" : "Document rejected successfully");
            }
            case "DataCorrectionService.svc/UpdateConvertedInvoicePopUpMobile": return updateInvoice(b);
            case "CommonService.svc/InvoiceStatusToShow": {
                Entity e = member(keyed(p(a, 0), p(a, 1)), n(p(a, 2)));
                Map<String, Object> counts = obj("PendingTotal", 0, "ProcessingTotal", 0, "ApprovedTotal", 0,
                        "ExportedTotal", 0, "RejectedTotal", 0);
                for (Invoice v : invoices.values()) {
                    if (v.entity != e) continue;
                    String type = v.j.get("Type").toString();
                    String key = type.equals("New") || type.equals("Processing") ? "PendingTotal"
                            : type.equals("Processed") ? "ProcessingTotal" : type + "Total";
                    if (counts.containsKey(key)) counts.put(key, (Integer) counts.get(key) + 1);
                }
                return counts;
            }
            case "CommonService.svc/Dashboardlinechart": return lineChart(member(keyed(p(a, 0), p(a, 1)), n(p(a, 2))));
            case "CommonService.svc/GetNotificationByUserId": {
                User u = keyed(p(a, 0), p(a, 2));
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> m : notifications) {
                    if (!m.get("user").equals(u.id) || (Integer) m.get("Type") != n(p(a, 1))) continue;
                    Map<String, Object> row = new LinkedHashMap<>(m);
                    row.remove("user");
                    row.remove("invoice");
                    out.add(0, row);
                }
                return out;
            }
            default:
                throw new Fail(404, "Not found: " + call);
        }
    }

    private static List<Map<String, Object>> lookup(List<String> a, String list) {
        keyed(p(a, 0), p(a, 1));
        return lists.get(list);
    }

    private static Map<String, Object> newUser(String email, String password, String first, String last) {
        User u = new User();
        u.id = ++seq;
        u.email = email.trim();
        u.password = password;
        u.first = first;
        u.last = last;
        u.apiKey = UUID.randomUUID().toString().replace("-", "");
        users.add(u);
        notify(u, 0, "Registration", "Welcome " + first + ", your account has been created");
        return obj("IsEmailVerified", false, "UserId", u.id, "FirstName", first, "LastName", last, "ApiKey", u.apiKey,
                "Message", "Registration successful");
    }

    private static Object register(Map<String, Object> b) {
        if (s(b, "Email").isBlank() || s(b, "Password").isEmpty())
            return obj("Message", "Email and Password are required");
        if (userByEmail(s(b, "Email")) != null)
            return obj("Message", "An account with this email address already exists, please sign in");
        Map<String, Object> out = newUser(s(b, "Email"), s(b, "Password"), s(b, "FirstName"), s(b, "LastName"));
        userById((Integer) out.get("UserId")).loginIp = s(b, "LoginIP");
        return out;
    }

    private static Object externalSignUp(Map<String, Object> b) {
        if (s(b, "Email").isBlank()) return obj("status", false, "Message", "Email is required");
        User u = userByEmail(s(b, "Email"));
        if (u != null) return obj("status", true, "IsEmailVerified", true, "UserId", u.id, "FirstName", u.first,
                "LastName", u.last, "ApiKey", u.apiKey, "Message", "Already registered");
        Map<String, Object> out = newUser(s(b, "Email"), null, "", "");
        out.put("status", true);
        return out;
    }

    private static Object login(Map<String, Object> b) {
        User u = userByEmail(s(b, "Email"));
        if (u == null || u.password == null || !u.password.equals(s(b, "Password")))
            return List.of(obj("Message", "Invalid email address or password"));
        u.loginIp = s(b, "LoginIP");
        List<Org> mine = orgsOf(u);
        if (mine.isEmpty())
            return List.of(obj("Message", "Add Business", "UserId", u.id, "FirstName", u.first, "LastName", u.last,
                    "ApiKey", u.apiKey, "IsMasterPassword", false));
        Org chosen = mine.size() == 1 ? mine.get(0) : null;
        for (Org o : mine) if (o.id == n(s(b, "OrgId"))) chosen = o;
        if (chosen == null) {
            List<Object> out = new ArrayList<>();
            for (Org o : mine)
                out.add(obj("Message", "Multi Organizations", "UserId", u.id, "OrganizationId", o.id,
                        "OrganizationName", o.name, "RoleId", o.roles.get(u.id)));
            return out;
        }
        return List.of(session(u, entityOf(u, chosen)));
    }

    private static Entity entityOf(User u, Org o) {
        Entity first = null;
        for (Entity e : entities) {
            if (e.org != o) continue;
            if (e.id == u.lastEntity) return e;
            if (first == null) first = e;
        }
        return first;
    }

    private static Object externalLogin(String ip) {
        for (User u : users) {
            List<Org> mine = orgsOf(u);
            if (!u.loginIp.isEmpty() && u.loginIp.equals(ip) && !mine.isEmpty()) {
                Map<String, Object> out = session(u, entityOf(u, mine.get(0)));
                out.put("status", true);
                return out;
            }
        }
        return obj("status", false, "Message", "No account has signed in from " + ip);
    }

    private static Object addBusiness(Map<String, Object> b) {
        User u = keyed(s(b, "UserID"), s(b, "ApiKey"));
        for (String k : new String[]{"EntityName", "ShortName", "BusinessSectorId", "CountryId", "TypeId", "CurrencyCode"})
            if (s(b, k).isBlank() || s(b, k).equals("0")) return obj("status", false, "Message", "Please fill the mandatory field " + k);
        for (Entity e : entities)
            if (e.shortName.equalsIgnoreCase(s(b, "ShortName").trim()))
                return obj("status", false, "Message", "The business short name " + e.shortName + " is already in use");
        Org org = null;
        for (Org o : orgsOf(u)) if (o.id == n(s(b, "OrgId"))) org = o;
        if (org == null && n(s(b, "OrgId")) != 0) return obj("status", false, "Message", "Organisation not found");
        if (org == null) {
            org = new Org();
            org.id = ++seq;
            org.name = s(b, "EntityName").trim();
            org.roles.put(u.id, 1);
            orgs.add(org);
        }
        Entity e = new Entity();
        e.id = ++seq;
        e.org = org;
        e.name = s(b, "EntityName").trim();
        e.shortName = s(b, "ShortName").trim();
        e.folder = "entity" + e.id;
        e.currency = s(b, "CurrencyCode");
        e.details = new LinkedHashMap<>(b);
        e.details.remove("ApiKey");
        entities.add(e);
        Map<String, Object> out = session(u, e);
        out.put("status", true);
        out.put("Message", "Business added successfully");
        return out;
    }

    private static Object changeProfile(Map<String, Object> b) {
        User u = userById(n(s(b, "UserId")));
        if (u == null) return obj("Message", "User not found");
        if (s(b, "Type").equals("ChangePassword")) {
            if (u.password == null || !u.password.equals(s(b, "OldPassord")))
                return obj("Message", "Current password not validated, please check and try again");
            if (s(b, "NewPassord").isEmpty()) return obj("Message", "The new password cannot be empty");
            u.password = s(b, "NewPassord");
            u.apiKey = UUID.randomUUID().toString().replace("-", "");
            return obj("Message", "Your password has been changed successfully", "ApiKey", u.apiKey);
        }
        if (!s(b, "Type").equals("UserProfile")) return obj("Message", "Unknown Type " + s(b, "Type"));
        String email = s(b, "ChangeEmail").isBlank() ? u.email : s(b, "ChangeEmail").trim();
        User other = userByEmail(email);
        if (other != null && other != u) return obj("Message", "The email address " + email + " is already in use");
        u.first = s(b, "FirstName");
        u.last = s(b, "LastName");
        u.email = email;
        return obj("Message", "Your profile has been updated successfully");
    }

    private static Object upload(Map<String, Object> b) {
        User u = keyed(s(b, "Userid"), s(b, "ApiKey"));
        Entity e = member(u, n(s(b, "CompanyId")));
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(s(b, "MobileData"));
        } catch (IllegalArgumentException bad) {
            data = new byte[0];
        }
        if (data.length == 0) return obj("Message", "The document could not be read: no file data was received");
        String folderType = s(b, "FolderType").isEmpty() || s(b, "FolderType").equals("0") ? "Purchase" : s(b, "FolderType");
        String hash = sha256(data);
        for (Invoice v : invoices.values())
            if (v.entity == e && v.hash.equals(hash) && !v.j.get("Type").equals("Deleted"))
                return obj("FolderType", folderType, "Message", "Duplicate of Document ID " + v.j.get("DocumentId"),
                        "OriginalInvoiceId", v.id);
        Invoice v = new Invoice();
        v.id = ++seq;
        v.entity = e;
        v.uploader = u;
        v.hash = hash;
        String ext = s(b, "fileExtension").isEmpty() ? ".jpeg" : s(b, "fileExtension");
        String file = v.id + (ext.startsWith(".") ? ext : "." + ext), path = "/Documents/" + e.folder;
        documents.put(path + "/" + file, data);
        String now = now();
        v.j = obj("Org_Invoice_Id", String.valueOf(v.id), "DocumentId", "DOC" + v.id, "Type", "New",
                "InvoiceDateString", now, "DueDateString", NO_DATE, "UploadedDate", now, "InvoiceNumber", "",
                "SupplierId", "", "SupplierName", "", "DocumentTaggedType", "", "FolderType", folderType,
                "TransactionCurrency", e.currency, "TaxPercentage", taxRate(s(b, "Tax_Percentage")), "TaxAmount", "0.00",
                "NetAmount", "0.00", "GrossAmount", "0.00", "ConvertedVatAmount", "0.00", "ConvertedNetAmount", "0.00",
                "ConvertedGrossAmount", "0.00", "ExchangeRate", "1", "File_Name", file, "FilePath", path,
                "OriginalFileName", s(b, "fileNameOrignal"), "ConvertedInvoiceId", "0", "InvoiceComment", s(b, "Description"),
                "CategoryId", s(b, "CategoryId").isEmpty() ? "0" : s(b, "CategoryId"), "PaymentMethodId", n(s(b, "PaymentMethod")),
                "EntityId", e.id, "UploadBy", s(b, "UploadBy"), "DocumentSource", s(b, "DocumentSource"));
        invoices.put(v.id, v);
        notify(u, v.id, "ExpenseList", "Document " + v.j.get("DocumentId") + " has been received and is being processed");
        return obj("FolderType", folderType, "Message", "Document uploaded successfully", "OriginalInvoiceId", v.id,
                "DocumentId", v.j.get("DocumentId"));
    }

    /** The percentage of the VAT rate with the given id, "0" when there is none (0, missing or unknown). */
    private static String taxRate(String id) {
        for (Map<String, Object> t : lists.get("taxrates"))
            if (n(id) != 0 && t.get("taxPercentageId").equals(n(id))) return t.get("Percentage").toString();
        return "0";
    }

    private static Object updateInvoice(Map<String, Object> b) {
        Invoice v = invoiceOf(keyed(s(b, "UserID"), s(b, "ApiKey")), s(b, "Org_Invoice_Id"));
        if (v == null) return obj("status", false, "details", "", "Mesasge", "Document not found");
        if (v.j.get("Type").equals("Deleted")) return obj("status", false, "details", "", "Mesasge", "This document has been deleted");
        Map<String, String> amounts = Map.of("Gross_Amount", "GrossAmount", "Net_Amount", "NetAmount", "Tax_Amount", "TaxAmount",
                "ConvertedGrossAmount", "ConvertedGrossAmount", "ConvertedNetAmount", "ConvertedNetAmount", "ConvertedTaxAmount", "ConvertedVatAmount");
        Map<String, Object> set = new LinkedHashMap<>();
        for (Map.Entry<String, String> m : amounts.entrySet()) {
            if (!b.containsKey(m.getKey())) continue;
            try {
                set.put(m.getValue(), amount(s(b, m.getKey())).toPlainString());
            } catch (NumberFormatException bad) {
                return obj("status", false, "details", m.getKey(), "Mesasge", m.getKey() + " is not a valid amount");
            }
        }
        for (String[] d : new String[][]{{"Invoice_Date", "InvoiceDateString"}, {"DueDate", "DueDateString"}}) {
            if (!b.containsKey(d[0])) continue;
            String value = date(s(b, d[0]));
            if (value == null) return obj("status", false, "details", d[0], "Mesasge", d[0] + " must be dd-MM-yyyy");
            set.put(d[1], value);
        }
        for (String[] f : new String[][]{{"Invoice_Number", "InvoiceNumber"}, {"Tax_Percentage", "TaxPercentage"},
                {"CategoryId", "CategoryId"}, {"TransactionCurrency", "TransactionCurrency"}, {"Description", "InvoiceComment"},
                {"DocumentTaggedType", "DocumentTaggedType"}, {"ExchangeRate", "ExchangeRate"}})
            if (b.containsKey(f[0])) set.put(f[1], s(b, f[0]));
        if (b.containsKey("PaymentMethod")) set.put("PaymentMethodId", n(s(b, "PaymentMethod")));
        if (b.containsKey("Supplier")) {
            set.put("SupplierId", s(b, "Supplier"));
            for (Map<String, Object> sup : lists.get("suppliers"))
                if (sup.get("VendorId").toString().equals(s(b, "Supplier"))) set.put("SupplierName", sup.get("CompanyName"));
        }
        v.j.putAll(set);
        for (String[] c : new String[][]{{"ConvertedGrossAmount", "GrossAmount"}, {"ConvertedNetAmount", "NetAmount"},
                {"ConvertedVatAmount", "TaxAmount"}})
            if (amount(v.j.get(c[0])).signum() == 0) v.j.put(c[0], v.j.get(c[1])); // nothing converted: same currency
        if (v.j.get("ConvertedInvoiceId").equals("0")) v.j.put("ConvertedInvoiceId", String.valueOf(++seq));
        v.j.put("Type", "Approved");
        documentEvent(v, "approved");
        return obj("status", true, "details", v.j.get("ConvertedInvoiceId"), "Mesasge", "Document approved successfully");
    }

    /** Twelve months, newest first: the app keeps entries 0..5 (this month back to five months ago). */
    private static Object lineChart(Entity e) {
        Map<YearMonth, BigDecimal> totals = new LinkedHashMap<>();
        YearMonth month = YearMonth.now();
        for (int k = 0; k < 6; k++) totals.put(month.minusMonths(k), BigDecimal.ZERO.setScale(2));
        for (Invoice v : invoices.values()) {
            String type = v.j.get("Type").toString();
            if (v.entity != e || type.equals("Deleted") || type.equals("Rejected")) continue;
            YearMonth when = YearMonth.from(LocalDate.parse(v.j.get("InvoiceDateString").toString().split(" ")[0], DAY));
            if (totals.containsKey(when)) totals.put(when, totals.get(when).add(amount(v.j.get("ConvertedGrossAmount"))));
        }
        List<Object> chart = new ArrayList<>();
        for (Map.Entry<YearMonth, BigDecimal> t : totals.entrySet())
            chart.add(obj("MonthYear", t.getKey().format(MONTH), "MonthTotal", t.getValue().toPlainString()));
        return obj("LineChart", chart);
    }
}
