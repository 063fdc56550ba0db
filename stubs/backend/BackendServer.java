/*
 * Stands in for the app's backend, which cannot be had here: the hosts the app posts to
 * (accounts.app-backend.example, accounts.service.example, accounts.fieldapp.example,
 * api.fieldsync.example, accounts.expenses.example, api.sample-host.example,
 * accounts.claims-service.example, accounts.claims.example, the image hosts) and the Google
 * Distance Matrix path. A small working server on the JDK's com.sun.net.httpserver and Gson: it
 * keeps what the app sends in memory and computes every answer from that and from the seed data
 * in seed.json beside it. With the system property overview.backend set to url(), the app sends
 * every call here as /<host>/<path> (RetrofitClient.backendUrl).
 *
 * The expiry check stays in force: PostLogin and PostExpiryCheckAppVersion always answer
 * DaysLeft 0.
 *
 * The approver's side (the backend's admin, not this app) is the public method approveClaims,
 * used by tests like records(): PostGenerateReimbursment then generates a reimbursement from the
 * approved claims of its range, and PostReimbursementDetails lists the generated ones.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class BackendServer {

    /** The versionName the app must have (manifest and BuildConfig say "1.6"). */
    private static final String APP_VERSION = "1.6";

    private final HttpServer server;
    private final JsonObject seed;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** kind -> rows received or stored, in arrival order. */
    private final Map<String, List<Map<String, Object>>> records = new LinkedHashMap<>();
    /** EmployeeID -> AppSession sent at the last login. */
    private final Map<String, String> sessions = new HashMap<>();
    /** "<folder>/<name>" -> image bytes decoded from the attachments the app sent. */
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextLeaveId = 1;
    private int nextReimbursementId = 1;

    private BackendServer(HttpServer server) {
        this.server = server;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BackendServer backend = new BackendServer(httpServer);
            httpServer.createContext("/", backend::handle);
            httpServer.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * What was received or stored for a kind: request, checkuser, login, subscription, logout,
     * visit, checkin, checkout, track, dayclaim, meetingclaim, leave, reimbursement. Copies, in
     * arrival order.
     */
    public synchronized List<Map<String, Object>> records(String kind) {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> row : records.getOrDefault(kind, new ArrayList<>())) {
            copy.add(new LinkedHashMap<>(row));
        }
        return copy;
    }

    /**
     * The approver's side: approves the user's stored day claims dated fromDate..toDate
     * (dd/MM/yyyy), approved amounts = applied. Returns how many were approved.
     */
    public synchronized int approveClaims(String userId, String fromDate, String toDate) {
        int count = 0;
        for (Map<String, Object> claim : list("dayclaim")) {
            Date date = parseDate(str(claim, "ClaimDate"));
            if (userId.equals(claim.get("User")) && !date.before(parseDate(fromDate)) && !date.after(parseDate(toDate))) {
                claim.put("Approved", true);
                count++;
            }
        }
        return count;
    }

    /** Runs the server alone: java backend.BackendServer [port]. */
    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend replacement listening on " + backend.url());
    }

    // ------------------------------------------------------------------ dispatch

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            int slash = path.indexOf('/');
            String host = slash < 0 ? path : path.substring(0, slash);
            String rest = slash < 0 ? "" : path.substring(slash + 1);
            if (rest.endsWith("/")) {
                rest = rest.substring(0, rest.length() - 1);
            }
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, Object> form = new LinkedHashMap<>();
            if (contentType == null || !contentType.contains("json")) {
                form = parseForm(new String(body, StandardCharsets.UTF_8));
            }
            Map<String, Object> request = new LinkedHashMap<>();
            request.put("Method", exchange.getRequestMethod());
            request.put("Host", host);
            request.put("Path", rest);
            request.put("Query", exchange.getRequestURI().getRawQuery());
            add("request", request);

            if (rest.contains("images/")) {
                byte[] image = images.get(rest.substring(rest.indexOf("images/") + "images/".length()));
                if (image == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "image/jpeg", image);
                }
                return;
            }

            Object answer;
            switch (rest) {
                case "api/employee/PostCheckValidUser": answer = checkValidUser(form); break;
                case "api/employee/PostLogin": answer = login(form); break;
                case "api/Employee/PostExpiryCheckAppVersion": answer = subscription(form); break;
                case "api/Employee/PostLogout": answer = logout(form); break;
                case "api/visit/GetVisitProbStatus": answer = statuses(); break;
                case "api/visit/PostAddVisits": answer = addVisits(json(body)); break;
                case "api/visit/PostVisitDetails": answer = visitDetails(form); break;
                case "api/Attendance/PostCheckIn": answer = attendance(json(body), "CheckInList", "checkin", "CheckInRefNo"); break;
                case "api/Attendance/PostCheckOut": answer = attendance(json(body), "CheckOutList", "checkout", "CheckOutRefNo"); break;
                case "api/tracker/PostLiveTrack": answer = liveTrack(form); break;
                case "api/claim/GetClaimMOT": answer = modesOfTravel(); break;
                case "api/claim/PostAddClaim": answer = addDayClaim(flat(json(body)), "PostAddClaim", "EmployeeID"); break;
                case "api/claim/PostClaimDetails": answer = claimDetails(form); break;
                case "api/Reimbursement/PostGenerateReimbursment": answer = reimbursements(form); break;
                case "api/Reimbursement/PostReimbursementDetails": answer = generatedReimbursements(form); break;
                case "api/PostMeetingDetailsForClaims": answer = meetingDetails(flat(json(body))); break;
                case "api/PostKmsPerDay": answer = kmsPerDay(flat(json(body))); break;
                case "api/Leave/PostLeaveTypeList": answer = leaveTypes(); break;
                case "api/Leave/PostAddLeaves": answer = addLeave(form); break;
                case "api/Leave/PostLeaveList": answer = leaveList(form); break;
                case "api/Leave/PostCancelLeave": answer = cancelLeave(form); break;
                case "api/PostAddClaims":
                    // Two hosts share this path: the day claim of ClaimsVisitDetailsAct and the
                    // meeting claim of ClaimKnowActivity.
                    answer = host.equals("accounts.claims.example") ? addMeetingClaim(form) : addDayClaim(form, "PostAddClaims", "UserId");
                    break;
                case "maps/api/distancematrix/json": answer = distanceMatrix(parseForm(exchange.getRequestURI().getRawQuery())); break;
                default: answer = null;
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ login and session

    private Object checkValidUser(Map<String, Object> form) {
        add("checkuser", form);
        JsonObject employee = employeeBy("Mobile", str(form, "Mobile"));
        if (employee != null && employee.get("CountryCode").getAsString().equals(str(form, "CountryCode"))) {
            return result(1, "Valid user");
        }
        return result(0, "This mobile number is not registered");
    }

    private Object login(Map<String, Object> form) {
        add("login", form);
        JsonObject employee = employeeBy("Mobile", str(form, "Mobile"));
        if (employee == null) {
            return null;
        }
        String session = str(form, "AppSession") == null ? "" : str(form, "AppSession");
        sessions.put(employee.get("EmployeeID").getAsString(), session);
        Map<String, Object> answer = new LinkedHashMap<>();
        for (String key : new String[]{"EmployeeID", "FullName", "Email", "Mobile", "ProfileIcon"}) {
            answer.put(key, employee.get(key));
        }
        // The expiry check stays in force: no days are ever left.
        answer.put("DaysLeft", 0);
        for (String key : new String[]{"RoleID", "RoleName", "DepartmentID", "Department", "DesignationID", "Designation"}) {
            answer.put(key, employee.get(key));
        }
        answer.put("FirebaseToken", str(form, "FirebaseToken") == null ? "" : str(form, "FirebaseToken"));
        answer.put("SubscriptionID", employee.get("SubscriptionID"));
        answer.put("AppSession", session);
        return answer;
    }

    private Object subscription(Map<String, Object> form) {
        add("subscription", form);
        List<Map<String, Object>> answer = new ArrayList<>();
        JsonObject employee = employeeBy("EmployeeID", str(form, "EmployeeID"));
        if (employee != null) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Status", employee.get("Status"));
            // The expiry check stays in force: no days are ever left.
            row.put("DaysLeft", 0);
            row.put("UserId", employee.get("EmployeeID").getAsString());
            row.put("AppSession", sessions.getOrDefault(employee.get("EmployeeID").getAsString(), ""));
            row.put("AppVersion", APP_VERSION);
            answer.add(row);
        }
        return answer;
    }

    private Object logout(Map<String, Object> form) {
        add("logout", form);
        sessions.remove(str(form, "EmployeeID"));
        return result(1, "Logged out successfully");
    }

    // ------------------------------------------------------------------ visits

    private Object statuses() {
        Map<String, Object> answer = result(1, "Success");
        answer.put("Visit", seed.get("VisitStatus"));
        answer.put("ProblemStatus", seed.get("ProblemStatus"));
        return answer;
    }

    private Object addVisits(JsonElement body) {
        for (JsonElement item : body.getAsJsonObject().getAsJsonArray("VisitList")) {
            Map<String, Object> visit = flat(item);
            String attachment = str(visit, "Visit_Attachment");
            List<String> names = new ArrayList<>();
            if (attachment != null && !attachment.isEmpty()) {
                String[] parts = attachment.split(",");
                for (int i = 0; i < parts.length; i++) {
                    String name = str(visit, "Visit_ReferenceNo") + "_" + (i + 1) + ".jpg";
                    images.put("VisitAttachments/" + name, Base64.getMimeDecoder().decode(parts[i]));
                    names.add(name);
                }
            }
            visit.put("AttachmentNames", String.join(",", names));
            upsert("visit", visit, "Visit_UserID", "Visit_ReferenceNo");
        }
        return result(1, "Visits updated successfully");
    }

    private Object visitDetails(Map<String, Object> form) {
        String date = str(form, "FromDate");
        if (parseDate(date) == null) {
            return withList(result(0, "Invalid date"), "Visit", new ArrayList<>());
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> visit : visitsOn(str(form, "Visit_UserID"), date)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("visitID", str(visit, "Visit_ReferenceNo"));
            row.put("CustomerName", str(visit, "Visit_CustomerName"));
            row.put("VisitDate", date);
            row.put("ComplaintNo", str(visit, "Visit_ComplaintNo"));
            row.put("KMsTravelled", str(visit, "Visit_DistanceTravelled"));
            row.put("ProblemStatus", statusName("ProblemStatus", str(visit, "Visit_ProblemStatus_ID")));
            row.put("resultId", str(visit, "Visit_ProblemStatus_ID"));
            row.put("Status", statusName("VisitStatus", str(visit, "Visit_Status_ID")));
            row.put("statusId", str(visit, "Visit_Status_ID"));
            row.put("Location", str(visit, "Visit_Location"));
            row.put("Latitude", str(visit, "Visit_Latitude"));
            row.put("Longitude", str(visit, "Visit_Longitude"));
            row.put("FromLocation", str(visit, "Visit_PreviousLocation"));
            row.put("lstLatitude", str(visit, "Visit_PreviousLatitude"));
            row.put("lstLongitude", str(visit, "Visit_PreviousLongitude"));
            // No attachments: the key is left out, which the app reads as "No Attachments Found".
            if (!str(visit, "AttachmentNames").isEmpty()) {
                row.put("Attachment", str(visit, "AttachmentNames"));
            }
            row.put("Remarks", str(visit, "Visit_Remarks"));
            row.put("referenceId", str(visit, "Visit_ReferenceNo"));
            list.add(row);
        }
        return withList(result(1, "Success"), "Visit", list);
    }

    // ------------------------------------------------------------------ attendance and tracking

    private Object attendance(JsonElement body, String listKey, String kind, String refKey) {
        for (JsonElement item : body.getAsJsonObject().getAsJsonArray(listKey)) {
            upsert(kind, flat(item), "EmployeeID", refKey);
        }
        return result(1, kind.equals("checkin") ? "Checked in successfully" : "Checked out successfully");
    }

    private Object liveTrack(Map<String, Object> form) {
        for (JsonElement item : JsonParser.parseString(str(form, "Cordinates")).getAsJsonArray()) {
            upsert("track", flat(item), "UserID", "RefNo");
        }
        return result(1, "Location updated successfully");
    }

    // ------------------------------------------------------------------ claims

    private Object modesOfTravel() {
        List<Map<String, Object>> local = new ArrayList<>();
        for (JsonElement mot : seed.getAsJsonArray("LocalMOT")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("LocalMOTID", mot.getAsJsonObject().get("LocalMOTID"));
            row.put("LocalMOT", mot.getAsJsonObject().get("LocalMOT"));
            local.add(row);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("LocalMOT", local);
        answer.put("OutSourceMOP", seed.get("OutSourceMOP"));
        return answer;
    }

    /** Day claim: JSON from ClaimEntryAct (EmployeeID) or form from ClaimsVisitDetailsAct (UserId). */
    private Object addDayClaim(Map<String, Object> claim, String endpoint, String userKey) {
        String user = String.valueOf(str(claim, userKey));
        String date = str(claim, "ClaimDate");
        if (parseDate(date) == null) {
            return result(0, "Invalid claim date");
        }
        for (Map<String, Object> stored : list("dayclaim")) {
            if (user.equals(stored.get("User")) && date.equals(stored.get("ClaimDate"))) {
                return result(0, date + " claim already exists!!");
            }
        }
        claim.put("Endpoint", endpoint);
        claim.put("User", user);
        for (String type : new String[]{"Local", "OS", "Food", "Hotel", "Others"}) {
            String attachment = str(claim, type + "ClaimAttachment");
            if (attachment != null && !attachment.isEmpty()) {
                String name = user + "_" + str(claim, "RefNo") + "_" + type + ".jpg";
                images.put("ClaimAttachments/" + name, Base64.getMimeDecoder().decode(attachment));
                claim.put(type + "ClaimAttachmentName", name);
            }
        }
        add("dayclaim", claim);
        return result(1, "Claim applied successfully");
    }

    private Object addMeetingClaim(Map<String, Object> claim) {
        for (Map<String, Object> stored : list("meetingclaim")) {
            if (String.valueOf(str(claim, "UserId")).equals(stored.get("UserId")) && String.valueOf(str(claim, "MeetingID")).equals(stored.get("MeetingID"))) {
                return result(0, "You have already claimed for this visit");
            }
        }
        String attachment = str(claim, "Attachment");
        if (attachment != null && !attachment.isEmpty()) {
            String[] parts = attachment.split(",");
            for (int i = 0; i < parts.length; i++) {
                images.put("ClaimAttachments/" + str(claim, "UserId") + "_" + str(claim, "MeetingID") + "_" + (i + 1) + ".jpg",
                        Base64.getMimeDecoder().decode(parts[i]));
            }
        }
        add("meetingclaim", claim);
        return result(1, "Claimed successfully");
    }

    private Object claimDetails(Map<String, Object> form) {
        Date from = parseDate(str(form, "FromDate"));
        Date to = parseDate(str(form, "ToDate"));
        if (from == null || to == null) {
            return withList(result(0, "Invalid date"), "Claims", new ArrayList<>());
        }
        TreeMap<Date, Map<String, Object>> byDate = new TreeMap<>();
        for (Map<String, Object> claim : list("dayclaim")) {
            Date date = parseDate(str(claim, "ClaimDate"));
            if (String.valueOf(str(form, "EmployeeID")).equals(claim.get("User")) && !date.before(from) && !date.after(to)) {
                byDate.put(date, claim);
            }
        }
        List<Map<String, Object>> claims = new ArrayList<>();
        for (Map<String, Object> claim : byDate.values()) {
            String user = str(claim, "User");
            String date = str(claim, "ClaimDate");
            List<Map<String, Object>> visits = visitsOn(user, date);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ClaimDate", date);
            row.put("VisitCount", String.valueOf(visits.size()));
            String kms = str(claim, "KMsTravelled");
            if (kms == null) {
                double sum = 0;
                for (Map<String, Object> visit : visits) {
                    Double km = visitKm(visit);
                    sum += km == null ? 0 : km;
                }
                kms = String.format(Locale.US, "%.2f", sum);
            }
            row.put("KMsTravelled", kms);
            row.put("Status", "Pending");
            row.put("Remarks", str(claim, "Remarks") == null ? "" : str(claim, "Remarks"));
            // The day claim of ClaimsVisitDetailsAct sends no LocalMOTID: its local amount is fared on the
            // employee's local mode of travel.
            JsonObject employee = employeeBy("EmployeeID", user);
            String localMotId = str(claim, "LocalMOTID") != null ? str(claim, "LocalMOTID")
                    : employee == null ? null : employee.get("LocalMOTID").getAsString();
            row.put("LocalMOT", motName("LocalMOT", "LocalMOTID", localMotId));
            row.put("OSMOT", motName("OutSourceMOP", "OutSourceMOPId", str(claim, "OSMOTID")));
            double total = 0;
            String[][] amounts = {{"Local", "LocalClaimAmount"}, {"OS", "OSClaimAmount"}, {"Food", "FoodClaimAmount"},
                    {"Hotel", "HotelClaimAmount"}, {"Others", "OthersClaimAmount"}};
            for (String[] amount : amounts) {
                double value = amount(claim, amount[1]);
                total += value;
                row.put(amount[1], String.format(Locale.US, "%.2f", value));
                row.put("Approved" + amount[1], "0.00");
            }
            row.put("TotalClaimAmount", String.format(Locale.US, "%.2f", total));
            row.put("ApprovedClaimAmount", "0.00");
            for (String type : new String[]{"Local", "OS", "Food", "Hotel", "Others"}) {
                String name = str(claim, type + "ClaimAttachmentName");
                row.put(type + "ClaimAttachment", name == null ? "NA" : url() + "accounts.expenses.example/images/ClaimAttachments/" + name);
            }
            claims.add(row);
        }
        if (claims.isEmpty()) {
            return withList(result(0, "No claims found"), "Claims", claims);
        }
        return withList(result(1, "Success"), "Claims", claims);
    }

    /**
     * Approved day claims of the range not yet reimbursed (approveClaims) generate and store one
     * reimbursement, answered as a single summary row (Flag "Reimbursement", approved = applied).
     * Otherwise sums the pending (not approved) day and meeting claims per date: every row carries
     * Flag "PendingList" (the app's per-date report) and approved amounts 0.
     */
    private Object reimbursements(Map<String, Object> form) {
        Date from = parseDate(str(form, "FromDate"));
        Date to = parseDate(str(form, "ToDate"));
        if (from == null || to == null) {
            return withList(result(0, "Invalid date"), "ReimbursmentList", new ArrayList<>());
        }
        String user = String.valueOf(str(form, "UserID"));
        double[] approved = new double[6];
        List<Map<String, Object>> generated = new ArrayList<>();
        for (Map<String, Object> claim : list("dayclaim")) {
            Date date = parseDate(str(claim, "ClaimDate"));
            if (user.equals(claim.get("User")) && !date.before(from) && !date.after(to)
                    && Boolean.TRUE.equals(claim.get("Approved")) && claim.get("ReimbursementID") == null) {
                String[] keys = {"LocalClaimAmount", "OSClaimAmount", "FoodClaimAmount", "HotelClaimAmount", "OthersClaimAmount"};
                for (int i = 0; i < keys.length; i++) {
                    approved[i] += amount(claim, keys[i]);
                    approved[5] += amount(claim, keys[i]);
                }
                generated.add(claim);
            }
        }
        if (!generated.isEmpty()) {
            String id = String.format(Locale.US, "RB%04d", nextReimbursementId++);
            generated.forEach(claim -> claim.put("ReimbursementID", id));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Flag", "Reimbursement");
            row.put("ReimbursementID", id);
            row.put("UserID", user);
            row.put("FromDate", str(form, "FromDate"));
            row.put("ToDate", str(form, "ToDate"));
            row.put("OnDate", format(new Date()));
            String[] heads = {"LocalConveyance", "Travelling", "Food", "HotelStay"};
            for (int i = 0; i < heads.length; i++) {
                row.put(heads[i] + "Applied", round(approved[i]));
                row.put(heads[i] + "Approved", round(approved[i]));
            }
            row.put("TotalClaimApplied", round(approved[5]));
            row.put("TotalClaimApproved", round(approved[5]));
            add("reimbursement", row);
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(row);
            return withList(result(1, "Reimbursement generated"), "ReimbursmentList", rows);
        }
        TreeMap<Date, double[]> byDate = new TreeMap<>();
        for (Map<String, Object> claim : list("dayclaim")) {
            Date date = parseDate(str(claim, "ClaimDate"));
            if (user.equals(claim.get("User")) && !date.before(from) && !date.after(to) && !Boolean.TRUE.equals(claim.get("Approved"))) {
                double[] sums = byDate.computeIfAbsent(date, d -> new double[5]);
                sums[0] += amount(claim, "LocalClaimAmount");
                sums[1] += amount(claim, "OSClaimAmount");
                sums[2] += amount(claim, "FoodClaimAmount");
                sums[3] += amount(claim, "HotelClaimAmount");
                sums[4] += amount(claim, "LocalClaimAmount") + amount(claim, "OSClaimAmount") + amount(claim, "FoodClaimAmount")
                        + amount(claim, "HotelClaimAmount") + amount(claim, "OthersClaimAmount");
            }
        }
        for (Map<String, Object> claim : list("meetingclaim")) {
            Date date = parseDate(str(claim, "OnDate"));
            if (user.equals(claim.get("UserId")) && date != null && !date.before(from) && !date.after(to)) {
                double[] sums = byDate.computeIfAbsent(date, d -> new double[5]);
                // Amount is the distance fare plus OtherExpenses.
                sums[0] += amount(claim, "Amount") - amount(claim, "OtherExpenses");
                sums[4] += amount(claim, "Amount");
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Date, double[]> entry : byDate.entrySet()) {
            double[] sums = entry.getValue();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ClaimDate", format(entry.getKey()));
            row.put("Flag", "PendingList");
            row.put("FromDate", str(form, "FromDate"));
            row.put("ToDate", str(form, "ToDate"));
            row.put("ReimbursementID", "");
            row.put("LocalConveyanceApplied", round(sums[0]));
            row.put("LocalConveyanceApproved", 0.0);
            row.put("TravellingApplied", round(sums[1]));
            row.put("TravellingApproved", 0.0);
            row.put("FoodApplied", round(sums[2]));
            row.put("FoodApproved", 0.0);
            row.put("HotelStayApplied", round(sums[3]));
            row.put("HotelStayApproved", 0.0);
            row.put("TotalClaimApplied", round(sums[4]));
            row.put("TotalClaimApproved", 0.0);
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return withList(result(0, "No claims found in this date range"), "ReimbursmentList", rows);
        }
        return withList(result(1, "Success"), "ReimbursmentList", rows);
    }

    /** The user's generated reimbursements (all, or the one whose ReimbursementID is sent), oldest first. */
    private Object generatedReimbursements(Map<String, Object> form) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : list("reimbursement")) {
            String id = str(form, "ReimbursementID");
            if (String.valueOf(str(form, "UserID")).equals(row.get("UserID")) && (id == null || id.isEmpty() || id.equals(row.get("ReimbursementID")))) {
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return withList(result(0, "No reimbursement generated yet"), "Reimbursement", rows);
        }
        return withList(result(1, "Success"), "Reimbursement", rows);
    }

    /**
     * One row per stored visit of the user on that date (start = previous location, end = visit
     * location), then one "checkout" row per check-out of that date (start = last visit, or the
     * check-in, end = check-out location).
     */
    private Object meetingDetails(Map<String, Object> body) {
        String user = String.valueOf(str(body, "UserId"));
        String date = str(body, "FromDate");
        if (parseDate(date) == null) {
            return withList(result(0, "Invalid date"), "MeetingDetails", new ArrayList<>());
        }
        JsonObject employee = employeeBy("EmployeeID", user);
        JsonObject mot = null;
        for (JsonElement local : seed.getAsJsonArray("LocalMOT")) {
            if (employee != null && local.getAsJsonObject().get("LocalMOTID").getAsString().equals(employee.get("LocalMOTID").getAsString())) {
                mot = local.getAsJsonObject();
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> last = null;
        for (Map<String, Object> visit : visitsOn(user, date)) {
            Map<String, Object> row = meetingRow(user, str(visit, "Visit_ReferenceNo"), "Visit", date, mot);
            row.put("CompanyName", str(visit, "Visit_CustomerName") == null ? "" : str(visit, "Visit_CustomerName"));
            row.put("Phone", "NA");
            row.put("InTime", new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(Long.parseLong(str(visit, "Visit_Date")))));
            row.put("OutTime", "NA");
            row.put("TimeSpent", "NA");
            row.put("Status", statusName("VisitStatus", str(visit, "Visit_Status_ID")));
            route(row, str(visit, "Visit_PreviousLocation"), str(visit, "Visit_PreviousLatitude"), str(visit, "Visit_PreviousLongitude"),
                    str(visit, "Visit_Location"), str(visit, "Visit_Latitude"), str(visit, "Visit_Longitude"));
            Double km = visitKm(visit);
            row.put("DistanceTravelled", km == null ? "" : String.format(Locale.US, "%.2f", km));
            rows.add(row);
            last = visit;
        }
        for (Map<String, Object> checkOut : list("checkout")) {
            if (!user.equals(str(checkOut, "EmployeeID")) || !date.equals(day(str(checkOut, "CheckOutRefNo")))) {
                continue;
            }
            Map<String, Object> row = meetingRow(user, "CO" + str(checkOut, "CheckOutRefNo"), "checkout", date, mot);
            row.put("Status", "Checked out");
            if (last != null) {
                route(row, str(last, "Visit_Location"), str(last, "Visit_Latitude"), str(last, "Visit_Longitude"),
                        str(checkOut, "Location"), str(checkOut, "Latitude"), str(checkOut, "Longitude"));
            } else {
                Map<String, Object> checkIn = null;
                for (Map<String, Object> stored : list("checkin")) {
                    if (user.equals(str(stored, "EmployeeID")) && String.valueOf(str(checkOut, "CheckInRefNo")).equals(str(stored, "CheckInRefNo"))) {
                        checkIn = stored;
                    }
                }
                route(row, checkIn == null ? null : str(checkIn, "Location"), checkIn == null ? null : str(checkIn, "Latitude"),
                        checkIn == null ? null : str(checkIn, "Longitude"), str(checkOut, "Location"), str(checkOut, "Latitude"), str(checkOut, "Longitude"));
            }
            Double km = haversineKm(str(row, "StartLatitude"), str(row, "StartLongitude"), str(row, "EndLatitude"), str(row, "EndLongitude"));
            row.put("DistanceTravelled", km == null ? "" : String.format(Locale.US, "%.2f", km));
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return withList(result(0, "No meetings found on " + date), "MeetingDetails", rows);
        }
        return withList(result(1, "Success"), "MeetingDetails", rows);
    }

    private Map<String, Object> meetingRow(String user, String meetingId, String type, String date, JsonObject mot) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("MeetingID", meetingId);
        row.put("MeetingType", type);
        row.put("ModeOfTravel", mot == null ? "NA" : mot.get("LocalMOT").getAsString());
        row.put("MotID", mot == null ? 0 : mot.get("LocalMOTID").getAsInt());
        row.put("BaseFare", mot == null ? 0.0 : mot.get("BaseFare").getAsDouble());
        row.put("OnDate", date);
        String flag = "Not Claimed";
        for (Map<String, Object> claim : list("meetingclaim")) {
            if (user.equals(claim.get("UserId")) && meetingId.equals(claim.get("MeetingID"))) {
                flag = "Claimed";
            }
        }
        row.put("ClaimFlag", flag);
        return row;
    }

    private static void route(Map<String, Object> row, String startLocation, String startLat, String startLng,
                              String endLocation, String endLat, String endLng) {
        row.put("StartLocation", startLocation == null ? "" : startLocation);
        row.put("StartLatitude", startLat == null ? "" : startLat);
        row.put("StartLongitude", startLng == null ? "" : startLng);
        row.put("EndLocation", endLocation == null ? "" : endLocation);
        row.put("EndLatitude", endLat == null ? "" : endLat);
        row.put("EndLongitude", endLng == null ? "" : endLng);
    }

    /** Month 1-12 and a four-digit Year; one entry per day with visits, OnDate dd/MM/yyyy. */
    private Object kmsPerDay(Map<String, Object> body) {
        Map<String, Object> answer = new LinkedHashMap<>();
        int month;
        int year;
        try {
            month = Integer.parseInt(str(body, "Month").trim());
            year = Integer.parseInt(str(body, "Year").trim());
        } catch (RuntimeException e) {
            answer.put("Success", 0);
            answer.put("Message", "Invalid month or year");
            answer.put("Details", new ArrayList<>());
            return answer;
        }
        TreeMap<Date, Double> byDay = new TreeMap<>();
        for (Map<String, Object> visit : list("visit")) {
            if (!String.valueOf(str(body, "UserId")).equals(str(visit, "Visit_UserID"))) {
                continue;
            }
            Date date = parseDate(day(str(visit, "Visit_Date")));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (calendar.get(Calendar.MONTH) + 1 == month && calendar.get(Calendar.YEAR) == year) {
                Double km = visitKm(visit);
                byDay.merge(date, km == null ? 0 : km, Double::sum);
            }
        }
        List<Map<String, Object>> details = new ArrayList<>();
        for (Map.Entry<Date, Double> entry : byDay.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Distance", String.format(Locale.US, "%.2f", entry.getValue()));
            row.put("OnDate", format(entry.getKey()));
            details.add(row);
        }
        answer.put("Success", 1);
        answer.put("Message", "Success");
        answer.put("Details", details);
        return answer;
    }

    // ------------------------------------------------------------------ leave

    private Object leaveTypes() {
        Map<String, Object> answer = result(1, "Success");
        answer.put("Data", seed.get("LeaveTypes"));
        return answer;
    }

    private Object addLeave(Map<String, Object> form) {
        Date from = parseDate(str(form, "FromDate"));
        Date to = parseDate(str(form, "ToDate"));
        if (from == null || to == null) {
            return result(0, "Invalid date");
        }
        if (to.before(from)) {
            return result(0, "To Date is less than from date");
        }
        String type = null;
        for (JsonElement leaveType : seed.getAsJsonArray("LeaveTypes")) {
            if (leaveType.getAsJsonObject().get("LeaveTypeID").getAsString().equals(str(form, "LeaveTypeID"))) {
                type = leaveType.getAsJsonObject().get("LeaveType").getAsString();
            }
        }
        if (type == null) {
            return result(0, "Please select leave type");
        }
        Map<String, Object> leave = new LinkedHashMap<>(form);
        leave.put("LeaveID", String.valueOf(nextLeaveId++));
        leave.put("Type", type);
        leave.put("Status", "Requested");
        leave.put("DaysOnLeave", (int) Math.round((to.getTime() - from.getTime()) / 86400000.0) + 1);
        add("leave", leave);
        return result(1, "Leave applied successfully");
    }

    private Object leaveList(Map<String, Object> form) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> leave : list("leave")) {
            if (!String.valueOf(str(form, "UserID")).equals(str(leave, "UserID"))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("LeaveID", leave.get("LeaveID"));
            row.put("Type", leave.get("Type"));
            row.put("FromDate", leave.get("FromDate"));
            row.put("ToDate", leave.get("ToDate"));
            row.put("DaysOnLeave", leave.get("DaysOnLeave"));
            row.put("Remarks", leave.get("Reason"));
            row.put("Status", leave.get("Status"));
            data.add(row);
        }
        return withList(result(1, "Success"), "Data", data);
    }

    private Object cancelLeave(Map<String, Object> form) {
        for (Map<String, Object> leave : list("leave")) {
            if (String.valueOf(str(form, "LeaveID")).equals(leave.get("LeaveID")) && String.valueOf(str(form, "UserID")).equals(leave.get("UserID"))) {
                if (!"Requested".equals(leave.get("Status"))) {
                    return result(0, "Only a requested leave can be cancelled");
                }
                leave.put("Status", "Cancelled");
                return result(1, "Leave cancelled successfully");
            }
        }
        return result(0, "Leave not found");
    }

    // ------------------------------------------------------------------ Google Distance Matrix

    private Object distanceMatrix(Map<String, Object> query) {
        // Google's Distance Matrix service refuses a request that lacks a valid key parameter, but
        // this stub never reads the key, so any query is answered.
        String origins = str(query, "origins");
        String destinations = str(query, "destinations");
        String[] origin = origins == null ? new String[0] : origins.split(",");
        String[] destination = destinations == null ? new String[0] : destinations.split(",");
        Map<String, Object> answer = new LinkedHashMap<>();
        // The Google service gives road distances and accepts place names, addresses and several
        // origins or destinations joined by '|'. This stub takes exactly one "lat,lng" origin and
        // one "lat,lng" destination and returns the straight great-circle distance, so its figures
        // run shorter than real routes. For example, "18.52,73.85" splits into two parts and is
        // used, while "Pune" splits into one part and is refused.
        Double km = origin.length == 2 && destination.length == 2 ? haversineKm(origin[0], origin[1], destination[0], destination[1]) : null;
        if (km == null) {
            answer.put("rows", new ArrayList<>());
            // Where Google would geocode a place name, this stub answers INVALID_REQUEST with no
            // rows for any origin or destination that is not a single parseable coordinate pair.
            answer.put("status", "INVALID_REQUEST");
            return answer;
        }
        long metres = Math.round(km * 1000);
        Map<String, Object> distance = new LinkedHashMap<>();
        distance.put("text", String.format(Locale.US, "%.1f km", km));
        distance.put("value", metres);
        Map<String, Object> element = new LinkedHashMap<>();
        element.put("distance", distance);
        // Google's elements carry a duration beside the distance, but this stub sends only
        // distance and status, so reading a duration from the answer finds nothing.
        element.put("status", "OK");
        List<Object> elements = new ArrayList<>();
        elements.add(element);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("elements", elements);
        List<Object> rows = new ArrayList<>();
        rows.add(row);
        List<Object> originAddresses = new ArrayList<>();
        // Google fills origin_addresses and destination_addresses with the formatted addresses it
        // resolved; this stub echoes the raw coordinate strings from the query.
        originAddresses.add(origins);
        List<Object> destinationAddresses = new ArrayList<>();
        destinationAddresses.add(destinations);
        answer.put("destination_addresses", destinationAddresses);
        answer.put("origin_addresses", originAddresses);
        answer.put("rows", rows);
        answer.put("status", "OK");
        return answer;
    }

    // ------------------------------------------------------------------ helpers

    private List<Map<String, Object>> list(String kind) {
        return records.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private void add(String kind, Map<String, Object> row) {
        list(kind).add(row);
    }

    /** Replaces the stored row with the same two key values (the app resends until it gets Success 1). */
    private void upsert(String kind, Map<String, Object> row, String key1, String key2) {
        List<Map<String, Object>> rows = list(kind);
        for (int i = 0; i < rows.size(); i++) {
            if (String.valueOf(row.get(key1)).equals(String.valueOf(rows.get(i).get(key1)))
                    && String.valueOf(row.get(key2)).equals(String.valueOf(rows.get(i).get(key2)))) {
                rows.set(i, row);
                return;
            }
        }
        rows.add(row);
    }

    /** The user's stored visits whose Visit_Date (epoch ms) falls on the dd/MM/yyyy date, oldest first. */
    private List<Map<String, Object>> visitsOn(String user, String date) {
        TreeMap<Long, Map<String, Object>> sorted = new TreeMap<>();
        for (Map<String, Object> visit : list("visit")) {
            if (String.valueOf(user).equals(str(visit, "Visit_UserID")) && date.equals(day(str(visit, "Visit_Date")))) {
                sorted.put(Long.parseLong(str(visit, "Visit_Date")), visit);
            }
        }
        return new ArrayList<>(sorted.values());
    }

    /** Distance of a visit in km: from the two coordinates, else the distance the app sent. */
    private static Double visitKm(Map<String, Object> visit) {
        Double km = haversineKm(str(visit, "Visit_PreviousLatitude"), str(visit, "Visit_PreviousLongitude"),
                str(visit, "Visit_Latitude"), str(visit, "Visit_Longitude"));
        if (km != null) {
            return km;
        }
        try {
            return Double.parseDouble(str(visit, "Visit_DistanceTravelled").trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Double haversineKm(String lat1, String lng1, String lat2, String lng2) {
        double a1;
        double o1;
        double a2;
        double o2;
        try {
            a1 = Math.toRadians(Double.parseDouble(lat1.trim()));
            o1 = Math.toRadians(Double.parseDouble(lng1.trim()));
            a2 = Math.toRadians(Double.parseDouble(lat2.trim()));
            o2 = Math.toRadians(Double.parseDouble(lng2.trim()));
        } catch (RuntimeException e) {
            return null;
        }
        double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin((o2 - o1) / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.sqrt(h));
    }

    private JsonObject employeeBy(String key, String value) {
        for (JsonElement employee : seed.getAsJsonArray("Employees")) {
            if (employee.getAsJsonObject().get(key).getAsString().equals(value)) {
                return employee.getAsJsonObject();
            }
        }
        return null;
    }

    private String statusName(String list, String id) {
        for (JsonElement status : seed.getAsJsonArray(list)) {
            if (status.getAsJsonObject().get("StatusID").getAsString().equals(id)) {
                return status.getAsJsonObject().get("Status").getAsString();
            }
        }
        return "NA";
    }

    private String motName(String list, String idKey, String id) {
        for (JsonElement mot : seed.getAsJsonArray(list)) {
            if (mot.getAsJsonObject().get(idKey).getAsString().equals(id)) {
                return mot.getAsJsonObject().get(list).getAsString();
            }
        }
        return "NA";
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static double amount(Map<String, Object> claim, String key) {
        try {
            return Double.parseDouble(str(claim, key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** dd/MM/yyyy of an epoch-ms string, or the dd/MM/yyyy start of a date string. */
    private static String day(String time) {
        if (time == null) {
            return null;
        }
        try {
            return format(new Date(Long.parseLong(time.trim())));
        } catch (NumberFormatException e) {
            return time.length() >= 10 && parseDate(time.substring(0, 10)) != null ? time.substring(0, 10) : null;
        }
    }

    private static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    private static Map<String, Object> result(int success, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Success", success);
        answer.put("Msg", msg);
        return answer;
    }

    private static Map<String, Object> withList(Map<String, Object> answer, String key, List<?> list) {
        answer.put(key, list);
        return answer;
    }

    private static String str(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    private static JsonElement json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    /** A JSON object as key -> string value (the app sends every value as a string). */
    private static Map<String, Object> flat(JsonElement element) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            } else if (!entry.getValue().isJsonNull()) {
                map.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return map;
    }

    private static Map<String, Object> parseForm(String text) {
        Map<String, Object> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
