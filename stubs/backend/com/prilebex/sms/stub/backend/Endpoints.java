// Stand-in for the school backend's PHP scripts (login.php, students_list.php, ...): one handler per
// endpoint the app's ApiService declares, plus students_update.php and students_delete.php.
package com.prilebex.sms.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Year;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static com.prilebex.sms.stub.backend.Ctx.*;

/** The endpoint table: name → method and handler. Each handler returns the envelope's {@code data}. */
final class Endpoints {
    interface Handler { JsonElement handle(Ctx c); }

    static final class Route {
        final String method; final boolean open; final Handler handler;
        Route(String method, boolean open, Handler handler) { this.method = method; this.open = open; this.handler = handler; }
    }

    static final Map<String, Route> ROUTES = new HashMap<>();

    private static void get(String name, Handler h) { ROUTES.put(name, new Route("GET", false, h)); }
    private static void post(String name, Handler h) { ROUTES.put(name, new Route("POST", false, h)); }

    // Response field lists (the app's DTOs) and request field specs (see Ctx.fill).
    static final String SCHOOL = "schoolId schoolName address city phone logoUrl themeColor";
    static final String STUDENT = "id name admissionNumber className section parentName mobileNumber address dateOfBirth gender photoUrl";
    static final String STUDENT_IN = "name:s admissionNumber:s className:s section:s parentName:s mobileNumber:s address:s dateOfBirth:s gender:s";
    static final String STAFF_ATT = "userId date month status markedBy";
    static final String MONTHLY = "id studentId monthYear monthName workingDays presentDays absentDays remarks";
    static final String FEE = "id studentId totalFees discountAmount discountReason paidAmount updatedAt";
    static final String PAYMENT = "id studentId receiptNumber amount paymentMode referenceNumber notes paidAt";
    static final String INSTALMENT = "id studentId instalmentNumber label amount dueDate paidAmount paidDate isPaid";
    static final String ROUTE = "id routeNumber routeName driverName driverPhone vehicleType vehicleNumber capacity monthlyFee isActive stops";
    static final String ROUTE_IN = "routeNumber:s routeName:s driverName:s driverPhone:s vehicleType:s=Bus vehicleNumber:s capacity:i monthlyFee:d";
    static final String TRANSPORT = "studentDocId studentName className routeId routeNumber stopName pickupTime dropTime monthlyFee isPaid paidMonth";
    static final String EXAM = "id examName examDate className createdAt";
    static final String EVENT = "id title examType startDate endDate classes subjects maxMarks passMarks status createdBy createdAt";
    static final String EVENT_IN = "title:s examType:s startDate:s endDate:s classes:a subjects:a maxMarks:o passMarks:o";
    static final String RESULT = "examId studentId studentName className marks isAbsent remarks enteredBy updatedAt";
    static final String[] SUBJECTS = {"telugu", "hindi", "english", "maths", "science", "social"};
    static final String MARKS = "id studentId studentName admissionNumber examType teluguObtained teluguMax hindiObtained hindiMax "
            + "englishObtained englishMax mathsObtained mathsMax scienceObtained scienceMax socialObtained socialMax totalObtained totalMax percentage updatedAt";
    static final String EXTRA_IN = "artPerformance:s artRemarks:s dancePerformance:s danceRemarks:s sportsPerformance:s sportsRemarks:s sportsEvent:s conductGrade:s teacherRemarks:s";
    static final String EXTRA = "id studentId academicYear artPerformance artRemarks dancePerformance danceRemarks sportsPerformance sportsRemarks sportsEvent conductGrade teacherRemarks updatedAt";
    static final String SALARY_IN = "designation:s basicSalary:d hra:d da:d ta:d otherAllowance:d pfDeduction:d taxDeduction:d otherDeduction:d bankAccount:s ifscCode:s bankName:s panNumber:s joiningDate:s";
    static final String SALARY = "userId name role designation basicSalary hra da ta otherAllowance pfDeduction taxDeduction otherDeduction "
            + "bankAccount ifscCode bankName panNumber joiningDate grossSalary totalDeductions netSalary";
    static final String PAYROLL = "userId name role monthYear workingDays presentDays leaveDays grossSalary totalDeductions lossOfPay netSalary isPaid paidOn paymentMode remarks";
    static final String HISTORY = "userId monthYear netSalary isPaid generatedAt";
    static final String LEAVE = "id userId staffName staffRole leaveType fromDate toDate totalDays reason status appliedAt";
    static final String NOTICE = "id title content category isPinned createdAt";
    static final String NOTICE_IN = "title:s content:s category:s=General isPinned:b";
    static final String NOTIFICATION = "id title body type targetLabel sentByName status sentAt";
    static final Set<String> DAY_STATUS = Set.of("Present", "Absent", "Half Day", "Leave");

    static {
        auth();
        users();
        students();
        attendance();
        fees();
        transport();
        exams();
        marks();
        staff();
        notices();
    }

    static long now() { return System.currentTimeMillis(); }

    static LocalDate date(String v, String label) {
        try {
            if (v.matches("\\d{4}-\\d{2}-\\d{2}")) return LocalDate.parse(v);
        } catch (DateTimeParseException ignored) { }
        throw new Fail("Invalid " + label + " (use yyyy-MM-dd)");
    }

    static Predicate<JsonObject> ofStudent(int id) { return r -> eq(r, "studentId", id); }

    // ── Auth, school, settings ────────────────────────────────────────────────

    private static void auth() {
        ROUTES.put("login.php", new Route("POST", true, Endpoints::login));
        get("school_get.php", c -> pick(c.db.school(c.sid), SCHOOL));
        post("school_setup.php", c -> {
            c.allow(c.is("admin"));
            JsonObject s = c.db.school(c.sid);
            s.addProperty("schoolName", c.req("schoolName", "School name"));
            fill(s, c.b, "city:s phone:s", false);
            s.addProperty("setupDone", true);
            if (!c.s("adminName").isEmpty()) c.user.addProperty("name", c.s("adminName"));
            return obj("schoolId", c.sid);
        });
        get("schools_available.php", c -> {
            c.allow(c.is("admin"));
            JsonArray a = new JsonArray();
            for (JsonObject s : adminSchools(c)) a.add(obj("schoolId", str(s, "schoolId"), "schoolName", str(s, "schoolName")));
            return a;
        });
        post("schools_create_additional.php", c -> {
            c.allow(c.is("admin"));
            String name = c.req("schoolName", "School name");
            String sid;
            do sid = "s" + c.db.nextId("schools"); while (c.db.school(sid) != null);
            c.db.addSchool(sid, name, true);
            JsonObject admin = c.db.addUser(sid, str(c.user, "name"), str(c.user, "email"), "admin", "");
            admin.add("passwordSalt", c.user.get("passwordSalt").deepCopy());
            admin.add("passwordHash", c.user.get("passwordHash").deepCopy());
            return obj("schoolId", sid);
        });
        post("schools_switch.php", c -> {
            c.allow(c.is("admin"));
            String target = c.req("schoolId", "School");
            if (adminSchools(c).stream().noneMatch(s -> eq(s, "schoolId", target)))
                throw new Fail("You have no admin account in that school");
            JsonObject u = accounts(c.db, str(c.user, "email")).stream()
                    .filter(x -> eq(x, "schoolId", target) && eq(x, "role", "admin")).findFirst().orElseThrow();
            return obj("token", c.db.issueToken(u), "uid", str(u, "uid"), "name", str(u, "name"), "role", str(u, "role"), "schoolId", target);
        });
        get("settings_get.php", c -> obj("gradeSystem", c.db.school(c.sid).get("gradeSystem")));
        post("settings_save.php", c -> {
            c.allow(c.is("admin"));
            JsonElement g = c.b.get("gradeSystem");
            if (g == null || !g.isJsonObject()) throw new Fail("gradeSystem is required");
            c.db.school(c.sid).add("gradeSystem", g.deepCopy());
            return obj("saved", true);
        });
    }

    static List<JsonObject> accounts(Db db, String email) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : db.table("users")) if (str(u, "email").equalsIgnoreCase(email.trim())) out.add(u);
        return out;
    }

    /** Schools, in creation order, where the caller's email holds an admin account. */
    static List<JsonObject> adminSchools(Ctx c) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> mine = accounts(c.db, str(c.user, "email"));
        for (JsonObject s : c.db.table("schools"))
            if (mine.stream().anyMatch(u -> eq(u, "role", "admin") && eq(u, "schoolId", str(s, "schoolId")))) out.add(s);
        return out;
    }

    private static JsonElement login(Ctx c) {
        String email = c.s("email").toLowerCase(Locale.ROOT);
        String password = asStr(c.b.get("password")) == null ? "" : asStr(c.b.get("password"));
        long[] fails = c.db.loginFails.get(email);
        if (fails != null && now() - fails[1] > 5 * 60_000L) { c.db.loginFails.remove(email); fails = null; }
        if (fails != null && fails[0] >= 10) throw new Fail("Too many login attempts. Please try again in a few minutes.", 429);
        String schoolId = c.s("schoolId");
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject u : accounts(c.db, email))
            if ((schoolId.isEmpty() || eq(u, "schoolId", schoolId)) && Db.checkPassword(u, password)) matches.add(u);
        if (email.isEmpty() || matches.isEmpty()) {
            c.db.loginFails.computeIfAbsent(email, k -> new long[]{0, now()})[0]++;
            throw new Fail("Invalid email or password");
        }
        c.db.loginFails.remove(email);
        boolean multi = accounts(c.db, email).stream().map(u -> str(u, "schoolId")).distinct().count() > 1;
        if (matches.size() > 1) {
            JsonArray schools = new JsonArray();
            for (JsonObject s : c.db.table("schools"))
                if (matches.stream().anyMatch(u -> eq(u, "schoolId", str(s, "schoolId"))))
                    schools.add(obj("schoolId", str(s, "schoolId"), "schoolName", str(s, "schoolName")));
            return obj("token", null, "needsSchoolChoice", true, "schools", schools, "hasMultipleSchools", true);
        }
        JsonObject u = matches.get(0);
        String sid = str(u, "schoolId"), role = str(u, "role");
        boolean staff = Set.of("principal", "accountant", "reception", "teacher").contains(role);
        return obj("token", c.db.issueToken(u), "uid", str(u, "uid"), "name", str(u, "name"), "email", str(u, "email"),
                "role", role, "schoolId", sid, "phone", str(u, "phone"), "assignedClass", str(u, "assignedClass"),
                "studentId", role.equals("parent") ? u.get("studentId") : null, "assignedRouteId", str(u, "assignedRouteId"),
                "isNewSchool", !flag(c.db.school(sid), "setupDone"), "subscription", c.db.subscriptions.get(sid).deepCopy(),
                "hasMultipleSchools", multi, "permissions", staff ? u.get("permissions") : null,
                "needsSchoolChoice", false, "schools", null);
    }

    // ── Users ─────────────────────────────────────────────────────────────────

    static JsonObject userDto(Ctx c, JsonObject u) {
        JsonObject o = pick(u, "uid name email role phone assignedClass studentId assignedRouteId permissions createdAt");
        if (!eq(u, "role", "parent")) o.add("studentId", null);
        JsonObject route = str(u, "assignedRouteId").isEmpty() ? null : c.find("routes", "id", str(u, "assignedRouteId"));
        o.addProperty("assignedRouteLabel", route == null ? "" : str(route, "routeNumber") + " – " + str(route, "routeName"));
        o.addProperty("hasCustomPermissions", hasCustomPermissions(u));
        return o;
    }

    private static void users() {
        get("users_list.php", c -> {
            c.allow(c.is("admin", "principal", "accountant", "reception", "teacher"));
            List<String> visible = c.is("reception") ? List.of("parent", "teacher") : c.is("teacher") ? List.of("parent") : ROLES;
            String role = c.q("role");
            JsonArray a = new JsonArray();
            for (JsonObject u : c.rows("users", u -> visible.contains(str(u, "role")) && (role == null || eq(u, "role", role))))
                a.add(userDto(c, u));
            return a;
        });
        post("users_create.php", c -> {
            String role = c.s("role");
            if (!ROLES.contains(role)) throw new Fail("Invalid role: " + role);
            switch (role) {
                case "teacher": c.allow(c.is("admin", "principal") || c.perm("canAddTeachers")); break;
                case "parent": c.allow(c.perm("canAddParents")); break;
                case "admin": c.allow(false); break;
                default: c.allow(c.is("admin"));
            }
            String name = c.req("name", "Name"), email = c.req("email", "Email");
            if (!email.contains("@")) throw new Fail("Invalid email address");
            if (c.find("users", u -> str(u, "email").equalsIgnoreCase(email)) != null)
                throw new Fail("A user with this email already exists in this school");
            String password = asStr(c.b.get("password")) == null ? "" : asStr(c.b.get("password"));
            if (password.trim().length() < 6) throw new Fail("Password must be at least 6 characters");
            if (role.equals("teacher")) c.req("assignedClass", "Assigned class");
            if (role.equals("parent")) {
                if (!c.has("studentId")) throw new Fail("A parent account needs a student");
                c.student(c.i("studentId"));
            }
            if (!c.s("assignedRouteId").isEmpty()) c.need("routes", "id", c.s("assignedRouteId"), "Route not found");
            JsonObject u = c.db.addUser(c.sid, name, email, role, password);
            fill(u, c.b, "phone:s assignedClass:s assignedRouteId:s", false);
            if (role.equals("parent")) u.addProperty("studentId", c.i("studentId"));
            return obj("uid", str(u, "uid"), "name", name, "email", email, "role", role);
        });
        post("users_update.php", c -> {
            c.allow(c.is("admin"));
            JsonObject u = c.need("users", "uid", c.req("uid", "uid"), "User not found");
            if (c.has("name")) c.req("name", "Name");
            if (!c.s("assignedRouteId").isEmpty()) c.need("routes", "id", c.s("assignedRouteId"), "Route not found");
            fill(u, c.b, "name:s phone:s assignedClass:s assignedRouteId:s", true);
            if (c.has("permissions")) {
                if (!c.b.get("permissions").isJsonObject()) throw new Fail("permissions must be an object");
                JsonObject p = new JsonObject();
                c.b.getAsJsonObject("permissions").entrySet().forEach(e -> p.addProperty(e.getKey(), asBool(e.getValue())));
                u.add("permissions", p);
            }
            return obj("uid", str(u, "uid"));
        });
        post("users_delete.php", c -> {
            c.allow(c.is("admin"));
            String uid = c.req("uid", "uid");
            if (uid.equals(c.uid())) throw new Fail("You cannot remove your own account");
            c.need("users", "uid", uid, "User not found");
            c.delete("users", u -> eq(u, "uid", uid));
            c.db.revokeTokens(uid, null);
            return obj("uid", uid);
        });
        post("users_reset_password.php", c -> {
            c.allow(c.is("admin"));
            JsonObject u = c.need("users", "uid", c.req("uid", "uid"), "User not found");
            String pw = asStr(c.b.get("newPassword")) == null ? "" : asStr(c.b.get("newPassword"));
            if (pw.trim().length() < 6) throw new Fail("Password must be at least 6 characters");
            Db.setPassword(u, pw);
            c.db.revokeTokens(str(u, "uid"), c.token);
            return obj("uid", str(u, "uid"));
        });
    }

    // ── Students ──────────────────────────────────────────────────────────────

    private static void students() {
        get("students_list.php", c -> {
            c.allow(!c.is("driver"));
            Integer child = c.child();
            String cls = c.q("class");
            return sorted(c.rows("students", s -> (cls == null || eq(s, "className", cls)) && (child == null || eq(s, "id", child))),
                    byStr("className").thenComparing(byStr("name")), STUDENT);
        });
        post("students_create.php", c -> {
            c.allow(c.perm("canManageStudents"));
            return saveStudent(c, null);
        });
        post("students_update.php", c -> {
            c.allow(c.perm("canManageStudents"));
            return saveStudent(c, c.student(c.i("id")));
        });
        post("students_delete.php", c -> {
            c.allow(c.perm("canManageStudents"));
            int id = c.student(c.i("id")).get("id").getAsInt();
            c.delete("students", s -> eq(s, "id", id));
            for (String t : new String[]{"fees", "payments", "fee_instalments", "monthly_attendance", "daily_attendance", "marks",
                    "extra_curricular", "exam_results", "student_transport"})
                c.delete(t, ofStudent(id));
            return obj("id", id);
        });
    }

    static JsonElement saveStudent(Ctx c, JsonObject existing) {
        c.req("name", "Student name");
        c.req("className", "Class");
        String adm = c.s("admissionNumber");
        if (!adm.isEmpty() && c.find("students", s -> eq(s, "admissionNumber", adm) && s != existing) != null)
            throw new Fail("Admission number already exists!");
        JsonObject s = existing;
        if (s == null) {
            s = c.newRow("students", "id", false);
            s.addProperty("photoUrl", "");
            s.addProperty("createdAt", now());
        }
        fill(s, c.b, STUDENT_IN, false);
        return obj("id", s.get("id"));
    }

    // ── Attendance: daily, staff, monthly ─────────────────────────────────────

    private static void attendance() {
        get("attendance_list.php", c -> {
            if (c.q("class") != null && c.q("date") != null) {
                c.allow(c.child() == null && c.perm("canViewAttendance"));
                String cls = c.q("class"), day = c.q("date");
                List<JsonObject> list = c.rows("students", s -> eq(s, "className", cls));
                list.sort(byStr("name"));
                JsonArray a = new JsonArray();
                for (JsonObject s : list) {
                    JsonObject mark = c.find("daily_attendance", r -> eq(r, "studentId", s.get("id")) && eq(r, "date", day));
                    a.add(obj("studentId", s.get("id"), "name", str(s, "name"), "admissionNumber", str(s, "admissionNumber"),
                            "status", mark == null ? "" : str(mark, "status")));
                }
                return obj("date", day, "class", cls, "students", a);
            }
            if (c.q("studentId") == null || c.q("month") == null) throw new Fail("Send class and date, or studentId and month");
            int id = c.qi("studentId");
            c.readStudent(id, "canViewAttendance");
            String month = c.q("month");
            List<JsonObject> recs = c.rows("daily_attendance", r -> eq(r, "studentId", id) && str(r, "date").startsWith(month + "-"));
            recs.sort(byStr("date"));
            JsonArray a = new JsonArray();
            Map<String, Integer> n = new HashMap<>();
            for (JsonObject r : recs) {
                a.add(obj("date", str(r, "date"), "status", str(r, "status")));
                n.merge(str(r, "status"), 1, Integer::sum);
            }
            int present = n.getOrDefault("Present", 0), half = n.getOrDefault("Half Day", 0);
            float pct = recs.isEmpty() ? 0f : (float) ((present + 0.5 * half) / recs.size() * 100);
            return obj("studentId", id, "month", month, "records", a, "workingDays", recs.size(), "presentDays", present,
                    "absentDays", n.getOrDefault("Absent", 0), "halfDays", half, "leaveDays", n.getOrDefault("Leave", 0), "percentage", pct);
        });
        post("attendance_mark.php", c -> {
            c.allow(c.perm("canEnterAttendance"));
            String day = date(c.s("date"), "date").toString();
            int saved = 0, skipped = 0;
            for (JsonElement e : records(c)) {
                JsonObject r = e.getAsJsonObject();
                int id = asInt(r.get("studentId"), "studentId");
                String status = str(r, "status");
                if (c.find("students", "id", id) == null || !DAY_STATUS.contains(status)) { skipped++; continue; }
                JsonObject row = c.find("daily_attendance", x -> eq(x, "studentId", id) && eq(x, "date", day));
                if (row == null) row = c.insert("daily_attendance", obj("studentId", id, "date", day));
                row.addProperty("status", status);
                row.addProperty("markedBy", c.uid());
                row.addProperty("markedAt", now());
                saved++;
            }
            return obj("date", day, "saved", saved, "skipped", skipped);
        });
        get("staff_attendance_list.php", c -> {
            c.allow(c.is("admin", "principal", "accountant"));
            String day = c.q("date"), month = c.q("month");
            return sorted(c.rows("staff_attendance", r -> (day == null || eq(r, "date", day)) && (month == null || eq(r, "month", month))),
                    byStr("date").thenComparing(byStr("userId")), STAFF_ATT);
        });
        post("staff_attendance_mark.php", c -> {
            c.allow(c.is("admin", "principal", "accountant"));
            String day = date(c.s("date"), "date").toString();
            int saved = 0, skipped = 0;
            for (JsonElement e : records(c)) {
                JsonObject r = e.getAsJsonObject();
                String uid = str(r, "userId"), status = str(r, "status");
                if (c.find("users", "uid", uid) == null || !DAY_STATUS.contains(status)) { skipped++; continue; }
                markStaff(c, uid, day, status);
                saved++;
            }
            return obj("date", day, "saved", saved, "skipped", skipped);
        });
        get("monthly_attendance_list.php", c -> {
            int id = c.qi("studentId");
            c.readStudent(id, "canViewAttendance");
            return sorted(c.rows("monthly_attendance", ofStudent(id)), byStr("monthYear").reversed(), MONTHLY);
        });
        post("monthly_attendance_save.php", c -> {
            c.allow(c.perm("canEnterAttendance"));
            int id = c.student(c.i("studentId")).get("id").getAsInt();
            String month = c.req("monthYear", "Month");
            int working = c.i("workingDays"), present = c.i("presentDays");
            if (working <= 0) throw new Fail("Working days must be greater than 0");
            if (present < 0 || present > working) throw new Fail("Present days must be between 0 and the working days");
            JsonObject row = c.find("monthly_attendance", r -> eq(r, "studentId", id) && eq(r, "monthYear", month));
            if (row == null) row = c.newRow("monthly_attendance", "id", false);
            row.addProperty("studentId", id);
            fill(row, c.b, "monthYear:s monthName:s workingDays:i presentDays:i remarks:s", false);
            row.addProperty("absentDays", Math.max(working - present, 0));
            return obj("id", row.get("id"));
        });
        post("monthly_attendance_delete.php", c -> {
            c.allow(c.perm("canEnterAttendance"));
            int id = c.i("studentId");
            String month = c.s("monthYear");
            if (c.delete("monthly_attendance", r -> eq(r, "studentId", id) && eq(r, "monthYear", month)) == 0)
                throw new Fail("Record not found");
            return obj("studentId", id, "monthYear", month);
        });
    }

    static JsonArray records(Ctx c) {
        JsonElement r = c.b.get("records");
        if (r == null || !r.isJsonArray()) throw new Fail("records are required");
        return r.getAsJsonArray();
    }

    static void markStaff(Ctx c, String uid, String day, String status) {
        JsonObject row = c.find("staff_attendance", x -> eq(x, "userId", uid) && eq(x, "date", day));
        if (row == null) row = c.insert("staff_attendance", obj("userId", uid, "date", day, "month", day.substring(0, 7)));
        row.addProperty("status", status);
        row.addProperty("markedBy", c.uid());
        row.addProperty("markedAt", now());
    }

    // ── Fees, payments, instalments ───────────────────────────────────────────

    static double paid(Ctx c, int studentId) {
        return c.rows("payments", ofStudent(studentId)).stream().mapToDouble(p -> num(p, "amount")).sum();
    }

    /** The fee row with paidAmount = Σ the student's payments (never taken from a client). */
    static JsonObject feeDto(Ctx c, JsonObject fee) {
        JsonObject o = pick(fee, FEE);
        o.addProperty("paidAmount", paid(c, integer(fee, "studentId")));
        return o;
    }

    static double due(JsonObject feeDto) {
        return Math.max(num(feeDto, "totalFees") - num(feeDto, "discountAmount") - num(feeDto, "paidAmount"), 0);
    }

    private static void fees() {
        get("fees_get.php", c -> {
            int id = c.qi("studentId");
            c.readStudent(id, "canViewFees");
            JsonObject fee = c.find("fees", "studentId", id);
            return obj("fee", fee == null ? null : feeDto(c, fee));
        });
        get("fees_list_all.php", c -> {
            c.allow(c.child() == null && c.perm("canViewFees"));
            JsonArray a = new JsonArray();
            for (JsonObject f : c.rows("fees")) a.add(feeDto(c, f));
            return a;
        });
        post("fees_save.php", c -> {
            c.allow(c.perm("canManageFees"));
            int id = c.student(c.i("studentId")).get("id").getAsInt();
            double total = c.d("totalFees"), discount = c.d("discountAmount");
            if (total < 0) throw new Fail("Total fees cannot be negative");
            if (discount < 0 || discount > total) throw new Fail("Discount must be between 0 and the total fees");
            JsonObject fee = c.find("fees", "studentId", id);
            if (fee == null) fee = c.newRow("fees", "id", false);
            fee.addProperty("studentId", id);
            fill(fee, c.b, "totalFees:d discountAmount:d discountReason:s", false);
            fee.addProperty("updatedAt", now());
            return obj("id", fee.get("id"), "paidAmount", paid(c, id));
        });
        get("fees_summary.php", c -> {
            c.allow(c.child() == null && c.perm("canViewFees"));
            int count = 0;
            double total = 0;
            for (JsonObject f : c.rows("fees")) {
                double d = due(feeDto(c, f));
                if (d > 0) { count++; total += d; }
            }
            return obj("pendingFeesCount", count, "totalDueAmount", total);
        });
        get("payments_list.php", c -> {
            int id = c.qi("studentId");
            c.readStudent(id, "canViewFees");
            return sorted(c.rows("payments", ofStudent(id)), byNum("paidAt").thenComparing(byNum("id")).reversed(), PAYMENT);
        });
        post("payments_create.php", c -> {
            c.allow(c.perm("canManageFees"));
            int id = c.student(c.i("studentId")).get("id").getAsInt();
            double amount = c.d("amount");
            if (amount <= 0) throw new Fail("Amount must be greater than 0");
            JsonObject fee = c.find("fees", "studentId", id);
            if (fee != null && amount > due(feeDto(c, fee)) + 0.01)
                throw new Fail(String.format(Locale.ROOT, "Amount exceeds the balance due (%.2f)", due(feeDto(c, fee))));
            JsonObject school = c.db.school(c.sid);
            int seq = integer(school, "receiptSeq") + 1;
            school.addProperty("receiptSeq", seq);
            JsonObject p = c.newRow("payments", "id", false);
            p.addProperty("studentId", id);
            p.addProperty("receiptNumber", String.format(Locale.ROOT, "CMS-%d-%04d", Year.now().getValue(), seq));
            fill(p, c.b, "amount:d paymentMode:s=Cash referenceNumber:s notes:s", false);
            p.addProperty("paidAt", now());
            p.addProperty("createdBy", c.uid());
            if (fee != null) fee.addProperty("updatedAt", now());
            return pick(p, PAYMENT);
        });
        post("payments_delete.php", c -> {
            c.allow(c.perm("canManageFees"));
            JsonObject p = c.need("payments", "id", c.i("paymentId"), "Payment not found");
            c.delete("payments", x -> x == p);
            JsonObject fee = c.find("fees", "studentId", p.get("studentId"));
            if (fee != null) fee.addProperty("updatedAt", now());
            return obj("id", p.get("id"));
        });
        get("instalments_list.php", c -> {
            int id = c.qi("studentId");
            c.readStudent(id, "canViewFees");
            return sorted(c.rows("fee_instalments", ofStudent(id)), byNum("instalmentNumber"), INSTALMENT);
        });
        post("instalments_save.php", c -> {
            c.allow(c.perm("canManageFees"));
            int sid = c.student(c.i("studentId")).get("id").getAsInt(), id = c.i("id");
            if (c.d("amount") < 0 || c.d("paidAmount") < 0) throw new Fail("Amounts cannot be negative");
            JsonObject row = id > 0 ? c.find("fee_instalments", r -> eq(r, "id", id) && eq(r, "studentId", sid)) : c.newRow("fee_instalments", "id", false);
            if (row == null) throw new Fail("Instalment not found");
            row.addProperty("studentId", sid);
            fill(row, c.b, "instalmentNumber:i label:s amount:d dueDate:s paidAmount:d paidDate:s isPaid:b", false);
            return obj("id", row.get("id"));
        });
        post("instalments_delete.php", c -> {
            c.allow(c.perm("canManageFees"));
            int id = c.i("id");
            c.need("fee_instalments", "id", id, "Instalment not found");
            c.delete("fee_instalments", r -> eq(r, "id", id));
            return obj("id", id);
        });
        post("instalments_create_plan.php", c -> {
            c.allow(c.perm("canManageFees"));
            int sid = c.student(c.i("studentId")).get("id").getAsInt(), count = c.i("count");
            double total = c.d("totalAmount");
            JsonArray labels = c.b.has("labels") && c.b.get("labels").isJsonArray() ? c.b.getAsJsonArray("labels") : new JsonArray();
            JsonArray dues = c.b.has("dueDates") && c.b.get("dueDates").isJsonArray() ? c.b.getAsJsonArray("dueDates") : new JsonArray();
            if (count < 1) throw new Fail("Number of instalments must be at least 1");
            if (total <= 0) throw new Fail("Total amount must be greater than 0");
            if (labels.size() != count) throw new Fail("Expected " + count + " labels");
            c.delete("fee_instalments", ofStudent(sid));
            for (int n = 0; n < count; n++) {
                JsonObject r = c.newRow("fee_instalments", "id", false);
                fill(r, obj("studentId", sid, "instalmentNumber", n + 1, "label", asStr(labels.get(n)), "amount", total / count,
                        "dueDate", n < dues.size() ? asStr(dues.get(n)) : ""),
                        "studentId:i instalmentNumber:i label:s amount:d dueDate:s paidAmount:d paidDate:s isPaid:b", false);
            }
            return obj("studentId", sid, "count", count);
        });
    }

    // ── Routes and transport ──────────────────────────────────────────────────

    static JsonObject routeOf(Ctx c, JsonObject assignment) { return c.find("routes", "id", str(assignment, "routeId")); }

    private static void transport() {
        get("routes_list.php", c -> sorted(c.rows("routes"), byStr("routeNumber"), ROUTE));
        post("routes_save.php", c -> {
            c.allow(c.is("admin", "principal"));
            c.req("routeNumber", "Route number");
            if (c.i("capacity") < 0 || c.d("monthlyFee") < 0) throw new Fail("Capacity and fee cannot be negative");
            String id = c.s("routeId");
            JsonObject r;
            if (id.isEmpty()) {
                r = c.newRow("routes", "id", true);
                r.addProperty("isActive", true);
                r.addProperty("createdAt", now());
            } else r = c.need("routes", "id", id, "Route not found");
            fill(r, c.b, ROUTE_IN, false);
            List<String> stops = new ArrayList<>();
            if (c.b.has("stops") && c.b.get("stops").isJsonArray())
                for (JsonElement e : c.b.getAsJsonArray("stops")) if (asStr(e) != null && !asStr(e).isBlank()) stops.add(asStr(e).trim());
            r.add("stops", Db.array(stops));
            return obj("id", str(r, "id"));
        });
        post("routes_delete.php", c -> {
            c.allow(c.is("admin", "principal"));
            String id = c.req("routeId", "Route");
            c.need("routes", "id", id, "Route not found");
            int removed = c.delete("student_transport", t -> eq(t, "routeId", id));
            for (JsonObject u : c.rows("users", u -> eq(u, "assignedRouteId", id))) u.addProperty("assignedRouteId", "");
            c.delete("routes", r -> eq(r, "id", id));
            return obj("id", id, "removedStudents", removed);
        });
        get("transport_list_all.php", c -> {
            c.allow(c.child() == null);
            JsonArray a = new JsonArray();
            for (JsonObject t : c.rows("student_transport")) {
                JsonObject s = c.find("students", "id", t.get("studentId")), r = routeOf(c, t);
                JsonObject o = pick(t, TRANSPORT);
                o.addProperty("studentDocId", String.valueOf(integer(t, "studentId")));
                o.addProperty("studentName", s == null ? "" : str(s, "name"));
                o.addProperty("className", s == null ? "" : str(s, "className"));
                o.addProperty("routeNumber", r == null ? "" : str(r, "routeNumber"));
                a.add(o);
            }
            return a;
        });
        post("transport_assign.php", c -> {
            c.allow(c.is("admin", "principal"));
            int id = c.student(c.i("studentId")).get("id").getAsInt();
            JsonObject r = c.need("routes", "id", c.req("routeId", "Route"), "Route not found");
            JsonObject t = c.find("student_transport", "studentId", id);
            if (t == null) t = c.insert("student_transport", obj("studentId", id, "isPaid", false, "paidMonth", ""));
            fill(t, c.b, "routeId:s stopName:s pickupTime:s dropTime:s", false);
            t.addProperty("monthlyFee", num(r, "monthlyFee"));
            t.addProperty("assignedAt", now());
            return obj("studentId", id, "routeId", str(r, "id"));
        });
        post("transport_remove.php", c -> {
            c.allow(c.is("admin", "principal"));
            int id = c.i("studentId");
            if (c.delete("student_transport", ofStudent(id)) == 0) throw new Fail("This student has no transport assignment");
            return obj("studentId", id);
        });
        post("transport_mark_paid.php", c -> {
            c.allow(c.is("admin", "principal"));
            JsonObject t = c.need("student_transport", "studentId", c.i("studentId"), "This student has no transport assignment");
            boolean paid = c.bool("paid");
            String month = paid ? c.req("month", "Month") : "";
            t.addProperty("isPaid", paid);
            t.addProperty("paidMonth", month);
            return obj("studentId", t.get("studentId"), "isPaid", paid, "paidMonth", month);
        });
        get("transport_get.php", c -> {
            if (c.q("routeId") != null) {
                c.allow(c.child() == null);
                JsonObject r = c.need("routes", "id", c.q("routeId"), "Route not found");
                JsonArray a = new JsonArray();
                for (JsonObject t : c.rows("student_transport", t -> eq(t, "routeId", str(r, "id")))) {
                    JsonObject s = c.find("students", "id", t.get("studentId"));
                    if (s == null) continue;
                    a.add(obj("studentId", s.get("id"), "name", str(s, "name"), "className", str(s, "className"),
                            "mobileNumber", str(s, "mobileNumber"), "stopName", str(t, "stopName"), "monthlyFee", num(t, "monthlyFee")));
                }
                return obj("routeId", str(r, "id"), "studentCount", a.size(), "students", a);
            }
            int id = c.qi("studentId");
            Integer child = c.child();
            c.allow(child == null || child == id);
            c.student(id);
            JsonObject t = c.find("student_transport", "studentId", id);
            JsonObject r = t == null ? null : routeOf(c, t);
            if (r == null) return obj("assigned", false);
            return obj("assigned", true, "routeId", str(r, "id"), "routeNumber", str(r, "routeNumber"), "routeName", str(r, "routeName"),
                    "vehicleNumber", str(r, "vehicleNumber"), "stopName", str(t, "stopName"), "monthlyFee", num(t, "monthlyFee"));
        });
    }

    // ── Exams: legacy list, exam events and results ───────────────────────────

    private static void exams() {
        get("exams_list.php", c -> {
            String cls = c.q("class");
            return sorted(c.rows("exams", e -> cls == null || eq(e, "className", cls) || eq(e, "className", "ALL")),
                    byNum("createdAt").thenComparing(byNum("id")).reversed(), EXAM);
        });
        post("exams_create.php", c -> {
            c.allow(c.is("admin", "principal"));
            c.req("examName", "Exam name");
            JsonObject e = fill(c.newRow("exams", "id", false), c.b, "examName:s examDate:s className:s=ALL", false);
            if (str(e, "className").isEmpty()) e.addProperty("className", "ALL");
            e.addProperty("createdAt", now());
            return obj("id", e.get("id"));
        });
        get("exam_events_list.php", c -> {
            c.allow(c.child() == null);
            return sorted(c.rows("exam_events"), byNum("createdAt").thenComparing(byNum("id")).reversed(), EVENT);
        });
        get("exam_events_get.php", c -> {
            c.allow(c.child() == null);
            return pick(event(c, c.q("examId")), EVENT);
        });
        post("exam_events_save.php", c -> {
            c.allow(c.is("admin", "principal"));
            c.req("title", "Title");
            c.req("startDate", "Start date");
            if (!c.has("subjects") || !c.b.get("subjects").isJsonArray() || c.b.getAsJsonArray("subjects").isEmpty())
                throw new Fail("Select at least one subject");
            String id = c.s("examId");
            JsonObject e;
            if (id.isEmpty()) {
                e = c.newRow("exam_events", "id", true);
                e.addProperty("status", "upcoming");
                e.addProperty("createdBy", c.uid());
                e.addProperty("createdAt", now());
            } else e = event(c, id);
            fill(e, c.b, EVENT_IN, false);
            return obj("id", str(e, "id"));
        });
        post("exam_events_status.php", c -> {
            c.allow(c.is("admin", "principal"));
            String status = c.s("status");
            if (!Set.of("upcoming", "ongoing", "completed").contains(status)) throw new Fail("Invalid status: " + status);
            JsonObject e = event(c, c.s("examId"));
            e.addProperty("status", status);
            return obj("id", str(e, "id"), "status", status);
        });
        post("exam_events_delete.php", c -> {
            c.allow(c.is("admin", "principal"));
            JsonObject e = event(c, c.s("examId"));
            String id = str(e, "id");
            int results = c.delete("exam_results", r -> eq(r, "examId", id));
            c.delete("exam_events", x -> x == e);
            return obj("id", id, "deletedResults", results);
        });
        get("exam_results_list.php", c -> {
            c.allow(c.child() == null);
            String id = str(event(c, c.q("examId")), "id");
            JsonArray a = new JsonArray();
            List<JsonObject> rows = c.rows("exam_results", r -> eq(r, "examId", id));
            for (JsonObject r : rows) {
                JsonObject s = c.find("students", "id", r.get("studentId"));
                if (s != null) { r.addProperty("studentName", str(s, "name")); r.addProperty("className", str(s, "className")); }
            }
            rows.sort(byStr("studentName"));
            return pickAll(rows, RESULT);
        });
        post("exam_results_save.php", c -> {
            JsonObject e = event(c, c.s("examId"));
            c.allow(c.is("admin", "teacher") || (c.is("principal") && !eq(e, "status", "completed")));
            JsonObject s = c.student(c.i("studentId"));
            JsonArray classes = e.getAsJsonArray("classes");
            if (!classes.isEmpty() && !classes.contains(s.get("className"))) throw new Fail("This student is not in the exam's classes");
            boolean absent = c.bool("isAbsent");
            JsonObject marks = new JsonObject();
            if (!absent && c.has("marks") && c.b.get("marks").isJsonObject())
                for (Map.Entry<String, JsonElement> m : c.b.getAsJsonObject("marks").entrySet()) {
                    double v = asDouble(m.getValue(), m.getKey());
                    JsonElement max = e.getAsJsonObject("maxMarks").get(m.getKey());
                    double limit = max == null || max.isJsonNull() ? 100 : max.getAsDouble();
                    if (v < 0 || v > limit) throw new Fail("Marks for " + m.getKey() + " must be between 0 and " + fmt(limit));
                    marks.addProperty(m.getKey(), v);
                }
            String id = str(e, "id");
            JsonObject r = c.find("exam_results", x -> eq(x, "examId", id) && eq(x, "studentId", s.get("id")));
            if (r == null) r = c.insert("exam_results", obj("examId", id, "studentId", s.get("id")));
            r.add("marks", marks);
            r.addProperty("isAbsent", absent);
            r.addProperty("remarks", c.s("remarks"));
            r.addProperty("studentName", str(s, "name"));
            r.addProperty("className", str(s, "className"));
            r.addProperty("enteredBy", c.uid());
            r.addProperty("updatedAt", now());
            return obj("examId", id, "studentId", s.get("id"));
        });
    }

    static JsonObject event(Ctx c, String id) { return c.need("exam_events", "id", id == null ? "" : id, "Exam not found"); }

    static String fmt(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v); }

    // ── Six-subject marks and extra-curricular ────────────────────────────────

    static JsonObject marksDto(Ctx c, JsonObject m) {
        JsonObject o = pick(m, MARKS);
        JsonObject s = c.find("students", "id", m.get("studentId"));
        o.add("studentName", s == null ? null : s.get("name"));
        o.add("admissionNumber", s == null ? null : s.get("admissionNumber"));
        return o;
    }

    static JsonArray marksOut(Ctx c, List<JsonObject> rows) {
        rows.sort(byNum("updatedAt").thenComparing(byNum("id")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject m : rows) a.add(marksDto(c, m));
        return a;
    }

    private static void marks() {
        get("marks_list.php", c -> {
            String type = c.q("examType");
            Predicate<JsonObject> ofType = m -> type == null || eq(m, "examType", type);
            if (c.q("studentId") != null) {
                int id = c.qi("studentId");
                c.readStudent(id, "canViewMarks");
                return marksOut(c, c.rows("marks", m -> eq(m, "studentId", id) && ofType.test(m)));
            }
            String cls = c.q("class");
            if (cls == null) throw new Fail("Send studentId or class");
            c.allow(c.child() == null && c.perm("canViewMarks"));
            return marksOut(c, c.rows("marks", m -> ofType.test(m)
                    && c.find("students", s -> eq(s, "id", m.get("studentId")) && eq(s, "className", cls)) != null));
        });
        get("marks_list_all.php", c -> {
            c.allow(c.child() == null && c.perm("canViewMarks"));
            return marksOut(c, c.rows("marks"));
        });
        post("marks_save.php", c -> {
            c.allow(c.perm("canEnterMarks"));
            int id = c.student(c.i("studentId")).get("id").getAsInt();
            String type = c.req("examType", "Exam type");
            double obtained = 0, max = 0;
            for (String sub : SUBJECTS) {
                double o = c.d(sub + "Obtained"), m = c.d(sub + "Max");
                if (o < 0 || m < 0 || o > m) throw new Fail("Marks for " + sub + " must be between 0 and the maximum");
                obtained += o;
                max += m;
            }
            JsonObject row = c.find("marks", r -> eq(r, "studentId", id) && eq(r, "examType", type));
            if (row == null) row = c.newRow("marks", "id", false);
            row.addProperty("studentId", id);
            row.addProperty("examType", type);
            for (String sub : SUBJECTS) fill(row, c.b, sub + "Obtained:d " + sub + "Max:d", false);
            float pct = max > 0 ? (float) (obtained / max * 100) : 0f;
            row.addProperty("totalObtained", obtained);
            row.addProperty("totalMax", max);
            row.addProperty("percentage", pct);
            row.addProperty("updatedAt", now());
            return obj("id", row.get("id"), "totalObtained", obtained, "totalMax", max, "percentage", pct);
        });
        get("extra_curricular_list.php", c -> {
            int id = c.qi("studentId");
            c.readStudent(id, "canViewMarks");
            return sorted(c.rows("extra_curricular", ofStudent(id)), byStr("academicYear").reversed(), EXTRA);
        });
        post("extra_curricular_save.php", c -> {
            c.allow(c.perm("canEnterMarks"));
            int id = c.student(c.i("studentId")).get("id").getAsInt();
            int y = Year.now().getValue() - (LocalDate.now().getMonthValue() < 4 ? 1 : 0);
            String year = c.s("academicYear").isEmpty() ? y + "-" + String.format("%02d", (y + 1) % 100) : c.s("academicYear");
            JsonObject row = c.find("extra_curricular", r -> eq(r, "studentId", id) && eq(r, "academicYear", year));
            if (row == null) row = c.newRow("extra_curricular", "id", false);
            row.addProperty("studentId", id);
            row.addProperty("academicYear", year);
            fill(row, c.b, EXTRA_IN, false);
            row.addProperty("updatedAt", now());
            return obj("id", row.get("id"), "academicYear", year);
        });
    }

    // ── Staff: salary structures, payroll, leave ──────────────────────────────

    /** Refreshes the name/role snapshot from the user while it exists (kept after the user is deleted). */
    static JsonObject withUser(Ctx c, JsonObject row) {
        JsonObject u = c.find("users", "uid", str(row, "userId"));
        if (u != null) { row.addProperty("name", str(u, "name")); row.addProperty("role", str(u, "role")); }
        if (!row.has("name")) { row.addProperty("name", ""); row.addProperty("role", ""); }
        return row;
    }

    /** The (user, month) payroll row as generated from the salary structure; a paid row is left alone. */
    static JsonObject generate(Ctx c, JsonObject st, String month) {
        String uid = str(st, "userId");
        JsonObject p = c.find("payroll", x -> eq(x, "userId", uid) && eq(x, "monthYear", month));
        if (p != null && flag(p, "isPaid")) return p;
        if (p == null) p = c.insert("payroll", obj("userId", uid, "monthYear", month, "isPaid", false, "paidOn", "", "paymentMode", "", "remarks", ""));
        withUser(c, p);
        p.addProperty("workingDays", 26);
        p.addProperty("presentDays", 26);
        p.addProperty("leaveDays", 0);
        p.addProperty("grossSalary", num(st, "grossSalary"));
        p.addProperty("totalDeductions", num(st, "totalDeductions"));
        p.addProperty("lossOfPay", 0.0);
        p.addProperty("netSalary", num(st, "grossSalary") - num(st, "totalDeductions"));
        p.addProperty("generatedAt", now());
        return p;
    }

    private static void staff() {
        get("salary_structure_list.php", c -> {
            c.allow(c.is("admin", "accountant"));
            List<JsonObject> rows = c.rows("salary_structures");
            rows.forEach(r -> withUser(c, r));
            return sorted(rows, byStr("name"), SALARY);
        });
        post("salary_structure_save.php", c -> {
            c.allow(c.is("admin", "accountant"));
            String uid = str(c.need("users", "uid", c.req("userId", "Staff member"), "User not found"), "uid");
            if (c.d("basicSalary") <= 0) throw new Fail("Basic salary must be greater than 0");
            for (String k : new String[]{"hra", "da", "ta", "otherAllowance", "pfDeduction", "taxDeduction", "otherDeduction"})
                if (c.d(k) < 0) throw new Fail("Amounts cannot be negative");
            JsonObject s = c.find("salary_structures", "userId", uid);
            if (s == null) s = c.insert("salary_structures", obj("userId", uid));
            fill(s, c.b, SALARY_IN, false);
            double gross = c.d("basicSalary") + c.d("hra") + c.d("da") + c.d("ta") + c.d("otherAllowance");
            double ded = c.d("pfDeduction") + c.d("taxDeduction") + c.d("otherDeduction");
            s.addProperty("grossSalary", gross);
            s.addProperty("totalDeductions", ded);
            s.addProperty("netSalary", gross - ded);
            s.addProperty("updatedAt", now());
            withUser(c, s);
            return obj("userId", uid, "grossSalary", gross, "totalDeductions", ded, "netSalary", gross - ded);
        });
        post("salary_structure_delete.php", c -> {
            c.allow(c.is("admin", "accountant"));
            String uid = c.req("userId", "Staff member");
            if (c.delete("salary_structures", s -> eq(s, "userId", uid)) == 0) throw new Fail("Salary structure not found");
            return obj("userId", uid);
        });
        get("salary_history.php", c -> {
            c.allow(c.is("admin", "accountant"));
            String uid = c.q("userId");
            if (uid == null) throw new Fail("userId is required");
            return sorted(c.rows("payroll", p -> eq(p, "userId", uid)), byNum("generatedAt").reversed(), HISTORY);
        });
        get("payroll_list.php", c -> {
            c.allow(c.is("admin", "accountant"));
            String month = c.q("monthYear");
            if (month == null) throw new Fail("monthYear is required");
            List<JsonObject> rows = c.rows("payroll", p -> eq(p, "monthYear", month));
            rows.forEach(r -> withUser(c, r));
            return sorted(rows, byStr("name"), PAYROLL);
        });
        post("payroll_generate.php", c -> {
            c.allow(c.is("admin", "accountant"));
            String month = c.req("monthYear", "Month");
            int count = 0;
            JsonArray failures = new JsonArray();
            for (JsonObject st : c.rows("salary_structures")) {
                if (c.find("users", "uid", str(st, "userId")) == null) {
                    failures.add(obj("userId", str(st, "userId"), "error", "User not found"));
                    continue;
                }
                JsonObject p = c.find("payroll", x -> eq(x, "userId", str(st, "userId")) && eq(x, "monthYear", month));
                if (p != null && flag(p, "isPaid")) continue;
                generate(c, st, month);
                count++;
            }
            return obj("monthYear", month, "staffCount", count, "failedCount", failures.size(), "failures", failures);
        });
        post("payroll_mark_paid.php", c -> {
            c.allow(c.is("admin", "accountant"));
            String uid = c.req("userId", "Staff member"), month = c.req("monthYear", "Month");
            String paidOn = c.req("paidOn", "Payment date");
            int present = c.i("presentDays"), leave = c.i("leaveDays");
            if (present < 0 || leave < 0) throw new Fail("Days cannot be negative");
            JsonObject p = c.find("payroll", x -> eq(x, "userId", uid) && eq(x, "monthYear", month));
            if (p == null) {
                JsonObject st = c.find("salary_structures", "userId", uid);
                if (st == null) throw new Fail("No salary structure for this staff member");
                p = generate(c, st, month);
            }
            int working = integer(p, "workingDays") > 0 ? integer(p, "workingDays") : 26;
            double gross = num(p, "grossSalary");
            double lop = gross / working * Math.max(working - present, 0);
            double deductions = num(p, "totalDeductions") - num(p, "lossOfPay") + lop;
            p.addProperty("presentDays", present);
            p.addProperty("leaveDays", leave);
            p.addProperty("lossOfPay", lop);
            p.addProperty("totalDeductions", deductions);
            p.addProperty("netSalary", Math.max(gross - deductions, 0));
            p.addProperty("isPaid", true);
            p.addProperty("paidOn", paidOn);
            fill(p, c.b, "paymentMode:s=Bank_Transfer remarks:s", false);
            return obj("userId", uid, "monthYear", month, "lossOfPay", lop, "netSalary", num(p, "netSalary"));
        });
        get("staff_leave_list.php", c -> {
            c.allow(!c.is("parent", "driver"));
            boolean all = c.is("admin", "principal", "accountant");
            String status = c.q("status");
            List<JsonObject> rows = c.rows("staff_leaves", l -> (all || eq(l, "userId", c.uid())) && (status == null || eq(l, "status", status)));
            for (JsonObject l : rows) {
                withUser(c, l);
                l.addProperty("staffName", str(l, "name"));
                l.addProperty("staffRole", str(l, "role"));
            }
            return sorted(rows, byNum("appliedAt").thenComparing(byNum("id")).reversed(), LEAVE);
        });
        post("staff_leave_apply.php", c -> {
            c.allow(!c.is("parent", "driver"));
            String uid = c.s("userId").isEmpty() ? c.uid() : c.s("userId");
            c.allow(c.is("admin", "principal", "accountant") || uid.equals(c.uid()));
            c.need("users", "uid", uid, "User not found");
            LocalDate from = date(c.s("fromDate"), "from date"), to = date(c.s("toDate"), "to date");
            if (to.isBefore(from)) throw new Fail("To date must be on or after the from date");
            int days = (int) (to.toEpochDay() - from.toEpochDay()) + 1;
            JsonObject l = c.newRow("staff_leaves", "id", false);
            l.addProperty("userId", uid);
            fill(l, c.b, "leaveType:s=Casual fromDate:s toDate:s reason:s", false);
            l.addProperty("totalDays", days);
            l.addProperty("status", "Pending");
            l.addProperty("appliedAt", now());
            return obj("id", l.get("id"), "totalDays", days, "status", "Pending");
        });
        post("staff_leave_approve.php", c -> {
            c.allow(c.is("admin", "principal"));
            String status = c.s("status");
            if (!status.equals("Approved") && !status.equals("Rejected")) throw new Fail("Status must be Approved or Rejected");
            JsonObject l = c.need("staff_leaves", "id", c.i("leaveId"), "Leave not found");
            if (!eq(l, "status", "Pending")) throw new Fail("This leave is already " + str(l, "status"));
            l.addProperty("status", status);
            l.addProperty("decidedBy", c.uid());
            l.addProperty("decidedAt", now());
            if (status.equals("Approved") && c.find("users", "uid", str(l, "userId")) != null)
                for (LocalDate d = LocalDate.parse(str(l, "fromDate")); !d.isAfter(LocalDate.parse(str(l, "toDate"))); d = d.plusDays(1))
                    markStaff(c, str(l, "userId"), d.toString(), "Leave");
            return obj("id", l.get("id"), "status", status);
        });
    }

    // ── Notices and notifications ─────────────────────────────────────────────

    private static void notices() {
        get("notices_list.php", c -> sorted(c.rows("notices"),
                Comparator.<JsonObject>comparingInt(n -> flag(n, "isPinned") ? 1 : 0).thenComparing(byNum("createdAt")).thenComparing(byNum("id")).reversed(),
                NOTICE));
        post("notices_create.php", c -> {
            c.allow(c.perm("canPostNotices"));
            c.req("title", "Title");
            JsonObject n = fill(c.newRow("notices", "id", false), c.b, NOTICE_IN, false);
            n.addProperty("createdAt", now());
            n.addProperty("createdBy", c.uid());
            return obj("id", n.get("id"));
        });
        post("notices_update.php", c -> {
            c.allow(c.perm("canPostNotices"));
            JsonObject n = c.need("notices", "id", c.i("id"), "Notice not found");
            c.req("title", "Title");
            fill(n, c.b, NOTICE_IN, false);
            return obj("id", n.get("id"));
        });
        post("notices_delete.php", c -> {
            c.allow(c.perm("canPostNotices") || c.is("principal"));
            JsonObject n = c.need("notices", "id", c.i("id"), "Notice not found");
            c.delete("notices", x -> x == n);
            return obj("id", n.get("id"));
        });
        post("notifications_send.php", c -> {
            c.allow(c.is("admin", "principal", "teacher"));
            c.req("title", "Title");
            c.req("body", "Message");
            JsonObject n = fill(c.newRow("notifications", "id", false), c.b, "title:s body:s type:s=general topic:s targetLabel:s", false);
            n.addProperty("sentBy", c.uid());
            n.addProperty("sentByName", str(c.user, "name"));
            n.addProperty("sentByRole", c.role());
            n.addProperty("status", "pending");
            n.addProperty("sentAt", now());
            return obj("id", n.get("id"), "status", "pending", "warning", "Push delivery is not configured on this server; the notification was stored only");
        });
        get("notifications_history.php", c -> {
            int limit = c.q("limit") == null ? 5 : Math.max(c.qi("limit"), 0);
            JsonArray all = sorted(c.rows("notifications"), byNum("sentAt").thenComparing(byNum("id")).reversed(), NOTIFICATION);
            JsonArray a = new JsonArray();
            for (int n = 0; n < Math.min(limit, all.size()); n++) a.add(all.get(n));
            return a;
        });
    }
}
