/*
 * Stand-in for the app's backend, which cannot be had: the in-memory state and the work of each
 * endpoint that the app's Retrofit interfaces call, seeded from stubs/server/seed.json.
 * Written from the callers (data/network, data/APIObjects, data/model, presenter); the codes of
 * states, types, priorities and actions are those of the app's enums.
 */
package apiserver;

import com.google.gson.*;
import com.google.gson.stream.*;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Backend {
    /** An answer with an HTTP status other than 200. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    static final class User { String login, pass, name; boolean canAddProject, canInviteEmployee;
        Tariff tariff; List<Employee> employees = new ArrayList<>(); Push push = new Push(); }
    static final class Tariff { String name; int includedMinutes, monthlyFee, hourRate; }
    static final class Employee { int inviteId; String name; Employee(int i, String n) { inviteId = i; name = n; } }
    static final class Push { boolean enable, comment, statusChange, typeChange; }
    static final class Project { int id; String name; Project(int i, String n) { id = i; name = n; } }
    static final class Act { String type, description, comment, person, role; LocalDateTime date;
        List<Integer> files = new ArrayList<>(); boolean unread; }
    static final class Work { String performer; LocalDateTime date; int minutes; }
    static final class FileRec { int id; long task; String name, contentType, text, base64; byte[] bytes; }
    static final class Task { long id; int project; String title, description, type, priority, status, suspendedFrom;
        boolean closed; LocalDateTime created, completed, expectedEndDate; String roughEstimate, performer, rater;
        Integer estimate; List<Integer> files = new ArrayList<>(); List<Act> actions = new ArrayList<>();
        List<Work> workLog = new ArrayList<>(); int read; }
    static final class Seed { String anchorMonth, closedBy; User user; List<Project> projects; List<FileRec> files;
        List<Task> tasks; List<JsonArray> closedTickets; }

    static final List<String> STATES = Arrays.asList("wait", "work", "rework", "complete", "estimate", "negotiation", "suspended");
    static final List<String> TYPES = Arrays.asList("rework", "error", "estimate", "design");
    static final List<String> PRIORITIES = Arrays.asList("high", "middle");
    static final Map<String, String> LABELS = new HashMap<>();
    static {
        String[] labels = { "wait", "Ожидает", "work", "В работе", "rework", "На доработке", "complete", "Выполнена",
                "estimate", "Оценка", "negotiation", "Согласование", "suspended", "Приостановлена", "closed", "Закрыта",
                "comment", "Комментарий", "restore", "Возобновить", "suspend", "Приостановить",
                "early_close", "Закрыть досрочно", "return", "Вернуть на доработку", "close", "Принять и закрыть",
                "agree", "Согласовать", "estimate_restore", "Возобновить оценку", "estimate_suspend", "Приостановить оценку" };
        for (int i = 0; i < labels.length; i += 2) LABELS.put(labels[i], labels[i + 1]);
    }
    static final List<String> ACTIONS = Arrays.asList("comment", "restore", "suspend", "early_close", "return", "close",
            "agree", "estimate_restore", "estimate_suspend");
    static final Set<String> NEED_COMMENT = new HashSet<>(Arrays.asList("suspend", "return", "estimate_suspend"));
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    final User user;
    final Map<Integer, Project> projects = new LinkedHashMap<>();
    final Map<Long, Task> tasks = new TreeMap<>();
    final Map<Integer, FileRec> files = new TreeMap<>();
    final Set<String> tokens = new HashSet<>();
    final Set<String> deviceTokens = new LinkedHashSet<>();
    int nextFile, nextProject, nextInvite;
    long nextTask;

    /** Reads the seed; dates move by whole months so that the seed's anchorMonth is this month. */
    Backend(Path seedFile) throws IOException {
        JsonObject tree = new Gson().fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), JsonObject.class);
        YearMonth anchor = YearMonth.parse(tree.get("anchorMonth").getAsString());
        long shift = anchor.until(YearMonth.now(), java.time.temporal.ChronoUnit.MONTHS);
        Seed seed = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new TypeAdapter<LocalDateTime>() {
            public void write(JsonWriter out, LocalDateTime v) { throw new UnsupportedOperationException(); }
            public LocalDateTime read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) { in.nextNull(); return null; }
                return parseDate(in.nextString()).plusMonths(shift);
            }
        }).create().fromJson(tree, Seed.class);
        user = seed.user;
        seed.projects.forEach(p -> projects.put(p.id, p));
        for (FileRec f : seed.files) {
            f.bytes = f.base64 != null ? Base64.getDecoder().decode(f.base64)
                    : f.text != null ? f.text.getBytes(StandardCharsets.UTF_8) : null;
            files.put(f.id, f);
        }
        for (Task t : seed.tasks) {
            int firstUnread = t.actions.size();
            for (int i = t.actions.size() - 1; i >= 0; i--) if (t.actions.get(i).unread) firstUnread = i;
            t.read = firstUnread;
            tasks.put(t.id, t);
        }
        for (JsonArray row : seed.closedTickets) {
            Task t = new Task();
            t.id = row.get(0).getAsLong(); t.project = row.get(1).getAsInt(); t.type = row.get(2).getAsString();
            t.title = t.description = row.get(3).getAsString(); t.priority = "middle"; t.status = "complete"; t.closed = true;
            LocalDateTime day = parseDate(row.get(4).getAsString()).plusMonths(shift);
            t.created = day.withHour(9); t.completed = day.withHour(17); t.performer = seed.closedBy;
            Work w = new Work(); w.performer = seed.closedBy; w.date = day.withHour(12); w.minutes = row.get(5).getAsInt();
            t.workLog.add(w);
            Act a = act(t, "close", "complete", day.withHour(17), "", user.name, "client");
            t.actions.add(a); t.read = t.actions.size();
            tasks.put(t.id, t);
        }
        nextFile = files.keySet().stream().mapToInt(i -> i).max().orElse(0) + 1;
        nextProject = projects.keySet().stream().mapToInt(i -> i).max().orElse(100) + 1;
        nextInvite = user.employees.stream().mapToInt(e -> e.inviteId).max().orElse(0) + 1;
        nextTask = tasks.keySet().stream().mapToLong(i -> i).max().orElse(1000) + 1;
    }

    static LocalDateTime parseDate(String s) {
        return s.length() <= 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s.replace(' ', 'T'));
    }

    // ---- auth ----

    Map<String, Object> login(JsonObject body) {
        if (!user.login.equalsIgnoreCase(str(body, "login", false)) || !user.pass.equals(str(body, "pass", false)))
            throw new ApiError(404, "unknown login or password");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return map("token", token, "userName", user.name);
    }

    Map<String, Object> logout(JsonObject body) {
        tokens.remove(auth(str(body, "token", false)));
        return map("result", "logged out");
    }

    String auth(String token) {
        if (token == null || !tokens.contains(token)) throw new ApiError(401, "unknown token");
        return token;
    }

    // ---- projects and tasks ----

    List<Map<String, Object>> projectList() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Project p : projects.values()) {
            List<Task> own = tasks.values().stream().filter(t -> t.project == p.id).collect(Collectors.toList());
            List<String> statuses = STATES.stream()
                    .filter(s -> own.stream().anyMatch(t -> !t.closed && t.status.equals(s))).collect(Collectors.toList());
            out.add(map("id", p.id, "name", p.name, "statuses", statuses,
                    "hasNewComment", own.stream().anyMatch(t -> unread(t) > 0)));
        }
        return out;
    }

    List<Map<String, Object>> taskList(String process, String project) {
        if (process == null || !Arrays.asList("all", "active", "archive").contains(process))
            throw new ApiError(400, "process must be all, active or archive");
        Integer pid = project == null ? null : projectId(project);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Task t : tasks.values()) {
            if (pid != null && t.project != pid) continue;
            if (process.equals("active") && t.closed || process.equals("archive") && !t.closed) continue;
            out.add(map("id", t.id, "projectName", projects.get(t.project).name, "title", t.title, "status", t.status,
                    "type", t.type, "commentsUnread", unread(t), "commentsAll", comments(t),
                    "expectedEndDate", t.expectedEndDate == null ? null : DAY.format(t.expectedEndDate),
                    "roughEstimate", t.roughEstimate, "estimate", t.estimate, "priority", t.priority));
        }
        Collections.reverse(out);
        return out;
    }

    Map<String, Object> createTask(JsonObject b) {
        auth(str(b, "token", false));
        JsonElement pe = b.get("project");
        Project p = pe == null || !pe.isJsonPrimitive() || !pe.getAsString().matches("\\d{1,9}") ? null
                : projects.get(Integer.parseInt(pe.getAsString()));
        if (p == null) throw new ApiError(400, "unknown project");
        String title = str(b, "title", true), description = str(b, "description", true), type = str(b, "type", true),
                priority = str(b, "priority", true);
        if (!TYPES.contains(type) || !PRIORITIES.contains(priority)) throw new ApiError(400, "unknown type or priority");
        List<String> names = strings(b.get("files"));
        Task t = new Task();
        t.id = nextTask++; t.project = p.id; t.title = title; t.description = description; t.type = type;
        t.priority = priority; t.created = LocalDateTime.now().withSecond(0).withNano(0);
        t.status = type.equals("estimate") || type.equals("design") ? "estimate" : "wait";
        List<Integer> ids = newFiles(t, names);
        t.files.addAll(ids);
        tasks.put(t.id, t);
        return map("id", t.id, "files", ids);
    }

    Map<String, Object> taskDetails(String id) {
        Task t = task(id);
        Map<String, Object> out = map("id", t.id, "projectName", projects.get(t.project).name, "title", t.title,
                "description", t.description, "createdTime", TIME.format(t.created), "roughEstimate", t.roughEstimate,
                "estimate", t.estimate, "completeTime", t.workLog.stream().mapToInt(w -> w.minutes).sum(),
                "files", paths(t.files),
                "expectedEndDate", t.expectedEndDate == null ? null : DAY.format(t.expectedEndDate),
                "completedTime", t.completed == null ? null : TIME.format(t.completed),
                "performer", t.performer, "rater", t.rater, "status", t.status, "type", t.type, "priority", t.priority);
        Map<String, Integer> perPerson = new LinkedHashMap<>();
        t.workLog.forEach(w -> perPerson.merge(w.performer, w.minutes, Integer::sum));
        out.put("workLog", perPerson.entrySet().stream().map(e -> map("performer", e.getKey(), "time", e.getValue()))
                .collect(Collectors.toList()));
        out.put("actions", t.actions.stream().map(a -> map("type", a.type, "date", TIME.format(a.date),
                "description", a.description, "comment", a.comment, "person", a.person, "role", a.role,
                "files", paths(a.files))).collect(Collectors.toList()));
        out.put("availableActions", available(t));
        t.read = t.actions.size();
        return out;
    }

    /**
     * Which actions a task offers now: a comment always, and by its state
     * wait/work/rework: suspend (to suspended), early_close (closed); complete: return (to rework),
     * close (closed); estimate/negotiation: agree (to wait), estimate_suspend (to suspended);
     * suspended: estimate_restore or restore, back to the state it was suspended from; closed: none.
     */
    static List<String> available(Task t) {
        List<String> a = new ArrayList<>(Collections.singletonList("comment"));
        if (t.closed) return a;
        switch (t.status) {
            case "wait": case "work": case "rework": a.addAll(Arrays.asList("suspend", "early_close")); break;
            case "complete": a.addAll(Arrays.asList("return", "close")); break;
            case "estimate": case "negotiation": a.addAll(Arrays.asList("agree", "estimate_suspend")); break;
            case "suspended": a.add(isEstimating(t.suspendedFrom) ? "estimate_restore" : "restore"); break;
        }
        return a;
    }

    static boolean isEstimating(String state) { return "estimate".equals(state) || "negotiation".equals(state); }

    List<Integer> taskAction(JsonObject b) {
        auth(str(b, "token", false));
        Task t = task(str(b, "task", true));
        String action = str(b, "action", true), comment = str(b, "comment", false);
        if (!ACTIONS.contains(action)) throw new ApiError(400, "unknown action " + action);
        if (!available(t).contains(action)) throw new ApiError(403, "action " + action + " is not available now");
        if (NEED_COMMENT.contains(action) && (comment == null || comment.trim().isEmpty()))
            throw new ApiError(400, "action " + action + " needs a comment");
        List<String> names = strings(b.get("files"));
        if (action.equals("comment") && (comment == null || comment.trim().isEmpty()) && names.isEmpty())
            throw new ApiError(400, "a comment needs a text or a file");
        String from = t.closed ? "closed" : t.status;
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        switch (action) {
            case "suspend": case "estimate_suspend": t.suspendedFrom = t.status; t.status = "suspended"; break;
            case "restore": case "estimate_restore":
                t.status = t.suspendedFrom != null ? t.suspendedFrom : action.equals("restore") ? "wait" : "estimate";
                t.suspendedFrom = null; break;
            case "early_close": case "close": t.status = "complete"; t.closed = true; t.completed = now; break;
            case "return": t.status = "rework"; t.completed = null; break;
            case "agree": t.status = "wait"; break;
        }
        Act a = act(t, action, from, now, comment, user.name, "client");
        List<Integer> ids = newFiles(t, names);
        a.files.addAll(ids);
        t.files.addAll(ids);
        t.actions.add(a);
        t.read = t.actions.size();
        return ids;
    }

    Act act(Task t, String type, String from, LocalDateTime date, String comment, String person, String role) {
        Act a = new Act();
        a.type = type; a.date = date; a.comment = comment; a.person = person; a.role = role;
        if (!type.equals("comment"))
            a.description = LABELS.get(type) + ": " + LABELS.get(from) + " → " + LABELS.get(t.closed ? "closed" : t.status);
        return a;
    }

    // ---- files ----

    List<Integer> newFiles(Task t, List<String> names) {
        List<Integer> ids = new ArrayList<>();
        for (String n : names) {
            FileRec f = new FileRec();
            f.id = nextFile++; f.task = t.id; f.name = n;
            files.put(f.id, f);
            ids.add(f.id);
        }
        return ids;
    }

    Map<String, Object> pushFile(String id, byte[] content, String contentType) {
        FileRec f = id == null || !id.matches("\\d{1,9}") ? null : files.get(Integer.parseInt(id));
        if (f == null) throw new ApiError(404, "unknown file id");
        f.bytes = content; f.contentType = contentType;
        return map("id", f.id, "path", path(f), "size", content.length);
    }

    FileRec file(String id) {
        FileRec f = id.matches("\\d{1,9}") ? files.get(Integer.parseInt(id)) : null;
        if (f == null || f.bytes == null) throw new ApiError(404, "no such file");
        return f;
    }

    List<String> paths(List<Integer> ids) { return ids.stream().map(i -> path(files.get(i))).collect(Collectors.toList()); }

    static String path(FileRec f) {
        try {
        return "files/" + f.id + "/" + URLEncoder.encode(f.name, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    // ---- statistics ----

    Map<String, Object> statistic(String month, String project, String page, String count) {
        YearMonth ym = YearMonth.now();
        if (month != null) {
            if (!month.matches("(0[1-9]|1[0-2])\\d{4}")) throw new ApiError(400, "month must be MMYYYY");
            ym = YearMonth.of(Integer.parseInt(month.substring(2)), Integer.parseInt(month.substring(0, 2)));
        }
        Integer pid = project == null ? null : projectId(project);
        int pageNo = number(page, 1), perPage = number(count, 30);
        List<Map<String, Object>> all = new ArrayList<>();
        int spent = 0;
        for (Task t : tasks.values()) {
            if (pid != null && t.project != pid) continue;
            YearMonth m = ym;
            int minutes = t.workLog.stream().filter(w -> YearMonth.from(w.date).equals(m)).mapToInt(w -> w.minutes).sum();
            if (minutes == 0) continue;
            spent += minutes;
            all.add(map("id", t.id, "title", t.title, "projectName", projects.get(t.project).name, "minutes", minutes));
        }
        int pages = Math.max(1, (all.size() + perPage - 1) / perPage);
        List<Map<String, Object>> list = all.subList(Math.min(all.size(), (pageNo - 1) * perPage),
                Math.min(all.size(), pageNo * perPage));
        Tariff tf = user.tariff;
        int pay = tf.monthlyFee + (int) Math.round(Math.max(0, spent - tf.includedMinutes) * tf.hourRate / 60.0);
        return map("tariff", tf.name, "tasksCount", all.size(), "includedMinutes", tf.includedMinutes,
                "spentMinutes", spent, "paySum", pay,
                "tickets", map("list", new ArrayList<>(list),
                        "navigation", map("page", pageNo, "count", pages, "elementCount", all.size())));
    }

    // ---- settings and push ----

    Map<String, Object> settingsInfo() {
        return map("name", user.name, "canAddProject", user.canAddProject, "canInviteEmployee", user.canInviteEmployee,
                "employees", user.employees, "pushEnabled", user.push.enable);
    }

    Map<String, Object> addEmployee(JsonObject b) {
        auth(str(b, "token", false));
        String email = str(b, "email", true).trim();
        if (!EMAIL.matcher(email).matches()) throw new ApiError(400, "not an email: " + email);
        if (user.employees.stream().anyMatch(e -> e.name.equalsIgnoreCase(email)))
            throw new ApiError(400, "already invited: " + email);
        Employee e = new Employee(nextInvite++, email);
        user.employees.add(e);
        return map("inviteId", e.inviteId, "name", e.name);
    }

    Map<String, Object> deleteEmployee(JsonObject b) {
        auth(str(b, "token", false));
        int id = number(str(b, "inviteId", true), 0);
        if (!user.employees.removeIf(e -> e.inviteId == id)) throw new ApiError(404, "unknown inviteId");
        return map("inviteId", id);
    }

    Map<String, Object> addProject(JsonObject b) {
        auth(str(b, "token", false));
        String name = str(b, "name", true).trim();
        if (!user.canAddProject) throw new ApiError(403, "adding projects is not allowed");
        Project p = new Project(nextProject++, name);
        projects.put(p.id, p);
        return map("id", p.id, "name", p.name);
    }

    Map<String, Object> sendToken(JsonObject b) {
        auth(str(b, "token", false));
        String uid = str(b, "uid", false);
        if (uid != null && !uid.isEmpty()) deviceTokens.add(uid);
        return map("devices", deviceTokens.size());
    }

    Map<String, Object> setupPush(JsonObject b) {
        auth(str(b, "token", false));
        Push p = new Push();
        p.enable = flag(b, "enable"); p.comment = flag(b, "comment");
        p.statusChange = flag(b, "statusChange"); p.typeChange = flag(b, "typeChange");
        user.push = p;
        return pushSettings();
    }

    Map<String, Object> pushSettings() {
        Push p = user.push;
        return map("enable", p.enable, "comment", p.comment, "statusChange", p.statusChange, "typeChange", p.typeChange);
    }

    // ---- helpers ----

    Task task(String id) {
        Task t = id != null && id.matches("\\d{1,18}") ? tasks.get(Long.parseLong(id)) : null;
        if (t == null) throw new ApiError(404, "unknown task " + id);
        return t;
    }

    int projectId(String id) {
        if (!id.matches("\\d{1,9}") || !projects.containsKey(Integer.parseInt(id)))
            throw new ApiError(404, "unknown project " + id);
        return Integer.parseInt(id);
    }

    int unread(Task t) {
        int n = 0;
        for (int i = t.read; i < t.actions.size(); i++)
            if (t.actions.get(i).type.equals("comment") && !t.actions.get(i).role.equals("client")) n++;
        return n;
    }

    static int comments(Task t) { return (int) t.actions.stream().filter(a -> a.type.equals("comment")).count(); }

    static String str(JsonObject b, String key, boolean required) {
        JsonElement e = b.get(key);
        String s = e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
        if (required && (s == null || s.trim().isEmpty())) throw new ApiError(400, "missing field " + key);
        return s;
    }

    static boolean flag(JsonObject b, String key) {
        JsonElement e = b.get(key);
        if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isBoolean())
            throw new ApiError(400, "missing flag " + key);
        return e.getAsBoolean();
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (!e.isJsonArray()) throw new ApiError(400, "files must be a list of names");
        for (JsonElement x : e.getAsJsonArray()) {
            if (!x.isJsonPrimitive() || x.getAsString().trim().isEmpty()) throw new ApiError(400, "a file name is missing");
            out.add(x.getAsString());
        }
        return out;
    }

    static int number(String s, int dflt) {
        if (s == null) return dflt;
        if (!s.matches("\\d{1,9}") || Integer.parseInt(s) < 1) throw new ApiError(400, "not a positive number: " + s);
        return Integer.parseInt(s);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
