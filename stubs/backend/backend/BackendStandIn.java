/*
 * Backend stand-in, not the real server: a plain in-memory replacement for the sales backend that the
 * app reaches through Retrofit (api/*.kt), so that tests and the README start command can run the
 * app's own code. It listens on 127.0.0.1 on a free port, answers in the app's envelope
 * {"code":0,"msg":"ok","data":...}, keeps posted records per resource (the path less its last
 * segment; customers, suppliers and owners one table each) by generic rules on the words of the last segment, signs anyone in who gives a phone and
 * a password or code, stores uploaded files and serves them, and records every request it receives.
 * The shape of "data" (page envelope, array, id string, object) follows the return type that the
 * app's Retrofit interfaces declare for the path, found by reflection when they are on the class path.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class BackendStandIn {

    /** One request as received: method, path (no leading slash), query/form/JSON/multipart fields, raw body. */
    public static final class Recorded {
        public final String method;
        public final String path;
        public final JsonObject params;
        public final String body;
        public final Map<String, String> headers;

        Recorded(String method, String path, JsonObject params, String body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.headers = headers;
        }

        public String param(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? null : text(e);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // OBJECT: an object type with a "list" field and another of the page's fields (start, total…), a page's shape; RECORD: any other object type; PAGE_OR_ARRAY: a path declared both ways
    private enum Kind { PAGE, ARRAY, STRING, SCALAR, OBJECT, RECORD, PAGE_OR_ARRAY }

    private enum Action { STORE, DELETE, STATE, READ }

    private static final List<String> STORE_WORDS = Arrays.asList("save", "add", "modify", "edit", "update",
            "create", "set", "change", "upload", "import", "insert", "submit", "open");
    private static final List<String> DELETE_WORDS = Arrays.asList("delete", "del");
    private static final List<String> STATE_WORDS = Arrays.asList("revoke", "cancel", "block", "reject",
            "finish", "close", "stop", "send");
    private static final List<String> READ_WORDS = Arrays.asList("get", "query", "detail", "info", "list", "index",
            "search", "log", "my", "is", "check", "count", "find", "show", "load", "choose", "print", "preview",
            "read", "stat", "summary");
    private static final List<String> PEOPLE = Arrays.asList("custom", "supplier", "owner");
    private static final List<String> LIST_WORDS = Arrays.asList("list", "index", "search", "log", "choose");
    private static final List<String> SIGN_IN_WORDS = Arrays.asList("login", "changeCompany", "loginRegCode",
            "resetCode", "checkResetCode", "resetPassword");
    private static final String[] API_PACKAGES = {"cn/evretra/android/saas/sales/api",
            "cn/evretra/android/saas/sales/service", "cn/evretra/android/common/http"};
    // The stock: goods rows (goods, batch, warehouse, count, weight, cost price) kept under erp-stock/stock, which the goods reads answer (see readsStock).
    private static final String STOCK = "erp-stock/stock";
    // The documents stock follows (see stock): a purchase and a consignment received put their lines in (1), a sale takes its lines out (-1).
    private static final Map<String, Integer> MOVES = new HashMap<>();
    static {
        MOVES.put("erp-buy/buy", 1);
        MOVES.put("agentSellAgent", 1);
        MOVES.put("erp-sell/sell", -1);
        MOVES.put("erp-sell/sellReturn", 1); // a sales return puts back
        MOVES.put("erp-buy/buyReturn", -1); // a buy return, a loss, a give and an owner's pull (stockOther) take out
        MOVES.put("erp-stock/stockLoss", -1);
        MOVES.put("erp-stock/sellGive", -1);
        MOVES.put("erp-stock/stockOther", -1);
        MOVES.put("erp-stock/stockAllot", -1); // an allot out of its out<X>Id and into its in<X>Id (see sides)
        MOVES.put("erp-stock/assemble", 0); // a split or assembly: its original* lines out, its derive* lines in (see move)
        MOVES.put("stockOtherIn", 3); // an other stock-in (增加调整) puts into the row its line names, else a new one (see move)
        MOVES.put("erp-stock/stockCheck", 2); // a count: each line's count becomes its row's (see move)
    }

    // The word of a done document (state 0) as its list's tabs name it (全部, <word>, 草稿, 已撤销: states "", 0, 3, 7), for its stateText (see stateText).
    private static final Map<String, String> DONE = new HashMap<>();
    static {
        DONE.put("stockAllot", "已调拨");
        DONE.put("stockOther", "已出库");
        DONE.put("sellGive", "已赠送");
        DONE.put("borrow", "已借款"); // the loan, advance receipt and advance payment lists' tabs
        DONE.put("prepareReceipt", "已预收");
        DONE.put("preparePay", "已预付");
        DONE.put("clientSell", "已委外"); // the outsourced deliveries' tabs, for their state_name
    }

    // The <x>_status a state change of these words stores and its name, as the mall order tabs number and name them (待发货 0, 已发货 1, 已完成 2, 已取消 3): a cancel 3 已取消, a send (sendProduct) 1 已发货.
    private static final Map<String, String[]> STATUSES = new HashMap<>();
    static {
        STATUSES.put("cancel", new String[] {"3", "已取消"});
        STATUSES.put("send", new String[] {"1", "已发货"});
    }

    // The words of a status (0, 1, …) as its list's tabs name them, for its status_text (see stateText).
    private static final Map<String, List<String>> STATUS = new HashMap<>();
    static {
        STATUS.put("storeRelay", Arrays.asList("未开始", "进行中", "已暂停", "已结束"));
    }

    // The kinds a stock read asks for (see readsStock): the values of its kind parameter that ask for 自营 (a purchase's rows) and 代卖 (a consignment's).
    private static final Map<String, List<String>> KINDS = new HashMap<>();
    static {
        KINDS.put("batchType", Arrays.asList("0", "1"));
        KINDS.put("selfAgent", Arrays.asList("1", "2"));
    }

    // The kinds of pending payments (未支出) a hang list asks for by type (see hung): the saves keeping them, 记账's 采购支出 (3), 其它支出 (4) and 代卖垫付 (5)
    // (AccountLogAddNewActivity's *More saves, the older AccountLogAddActivity's one-entry ones).
    private static final Map<String, List<String>> HANG = new HashMap<>();
    static {
        HANG.put("3", Arrays.asList("buyAddMore", "buyAdd"));
        HANG.put("4", Arrays.asList("handAddMore", "handAdd"));
        HANG.put("5", Arrays.asList("addAgentOtherMore", "agentOtherAdd"));
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, List<JsonObject>> store = new LinkedHashMap<>();
    private final Map<JsonObject, String> savedBy = new IdentityHashMap<>(); // a record -> the last part of the path that made it (buyAddMore), for the hang list's kinds
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Kind> declared = new HashMap<>();
    private final Map<String, Class<?>> objectTypes = new HashMap<>(); // "verb path" -> the object type it answers
    private final Map<String, Class<?>> rowTypes = new HashMap<>(); // "verb path" -> the type of the rows of the page it answers
    private final Map<String, Class<?>> itemTypes = new HashMap<>(); // "verb path" -> the type of the items of the list it answers
    private final Map<String, Class<?>> pageTypes = new HashMap<>(); // "verb path" -> the page type it answers (SalesOrderListData)
    private final Map<Pattern, Object[]> templates = new LinkedHashMap<>(); // pattern -> {verb, template, kind}
    private final HttpServer server;
    private final ExecutorService executor;
    private final Set<String> offsetPaths = Collections.synchronizedSet(new LinkedHashSet<>()); // paths asked from start 0
    private final Set<String> paths = new LinkedHashSet<>(); // every "verb path" declared, whatever it answers
    private final Map<String, Set<String>> methods = new HashMap<>(); // the name of a Retrofit method -> the "verb path"s it declares (adjustIn: POST stockOtherIn/save)
    private long nextId = 1;
    private String auth = ""; // the Auth header of the request being answered: the signed-in user's adminToken
    private boolean reckoning; // a statement is being reckoned (see ledger), whose reads of its documents owe no balance (see owedBy)

    private BackendStandIn() throws IOException {
        scanDeclaredTypes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStandIn start() throws IOException {
        return new BackendStandIn();
    }

    /** Starts with records per resource from a JSON text: {"erp-admin/custom": [{...}, ...], ...}. */
    public static BackendStandIn start(String preloadJson) throws IOException {
        BackendStandIn backend = new BackendStandIn();
        if (preloadJson != null) backend.preload(preloadJson);
        return backend;
    }

    public static BackendStandIn start(File preloadFile) throws IOException {
        return start(new String(Files.readAllBytes(preloadFile.toPath()), StandardCharsets.UTF_8));
    }

    /** http://127.0.0.1:port/ , for SaasSalesApp.BASE_URL or the sp_base_url preference. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Adds records per resource; a record without an "id" gets one. */
    public synchronized void preload(String json) {
        JsonObject all = JsonParser.parseString(json).getAsJsonObject();
        for (String resource : all.keySet()) {
            for (JsonElement e : all.getAsJsonArray(resource)) {
                JsonObject record = e.getAsJsonObject();
                if (record.has("id") && text(record.get("id")).matches("\\d{1,15}")) {
                    nextId = Math.max(nextId, Long.parseLong(text(record.get("id"))) + 1);
                }
                recordsOf(resource).add(record);
            }
        }
        for (List<JsonObject> list : store.values()) {
            for (JsonObject record : list) if (!record.has("id")) record.addProperty("id", String.valueOf(nextId++));
        }
    }

    /** A copy of the list of records kept for a resource (or a full path); the records themselves are live. */
    public synchronized List<JsonObject> records(String resource) {
        return new ArrayList<>(store.getOrDefault(table(resource), Collections.emptyList()));
    }

    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last request to this path (no leading slash), or null. */
    public Recorded lastRequest(String path) {
        List<Recorded> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).path.equals(path)) return all.get(i);
        return null;
    }

    private List<JsonObject> recordsOf(String resource) {
        return store.computeIfAbsent(table(resource), k -> new ArrayList<>());
    }

    /** Customers, suppliers and owners are one table each: a resource ending in custom, supplier or owner keeps its records under that word. */
    private static String table(String resource) {
        String last = resource.substring(resource.lastIndexOf('/') + 1);
        return PEOPLE.contains(last) ? last : resource;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String method = ex.getRequestMethod();
        byte[] raw = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        JsonObject params = new JsonObject();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String body = null;
        if (type.startsWith("multipart/")) {
            parseMultipart(raw, type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"), params);
        } else if (raw.length > 0) {
            body = new String(raw, StandardCharsets.UTF_8);
            if (type.contains("x-www-form-urlencoded")) {
                parseForm(body, params);
            } else {
                JsonElement json = parseJson(body);
                if (json != null && json.isJsonObject()) {
                    for (String key : json.getAsJsonObject().keySet()) params.add(key, json.getAsJsonObject().get(key));
                } else if (json != null) {
                    params.add("list", json);
                }
            }
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (String name : ex.getRequestHeaders().keySet()) headers.put(name, ex.getRequestHeaders().getFirst(name));
        requests.add(new Recorded(method, path, params.deepCopy(), body, headers));

        byte[] file;
        synchronized (this) {
            file = path.startsWith("files/") ? files.get(path) : null;
        }
        if (file != null) {
            String mime = URLConnection.guessContentTypeFromName(path);
            send(ex, file, mime == null ? "application/octet-stream" : mime);
            return;
        }
        JsonObject envelope = new JsonObject();
        byte[] answer;
        synchronized (this) {
            try {
                auth = String.valueOf(ex.getRequestHeaders().getFirst("Auth"));
                reckoning = false;
                JsonElement data = answer(method, path, params);
                envelope.addProperty("code", 0);
                envelope.addProperty("msg", "ok");
                envelope.add("data", data == null ? JsonNull.INSTANCE : data);
            } catch (RuntimeException e) { // an ApiError, or a fault of the stand-in shown to the caller
                envelope.addProperty("code", e instanceof ApiError ? ((ApiError) e).code : 500);
                envelope.addProperty("msg", e instanceof ApiError ? e.getMessage() : e.toString());
                envelope.add("data", JsonNull.INSTANCE);
            }
            answer = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, answer, "application/json; charset=utf-8");
    }

    private JsonElement answer(String method, String path, JsonObject params) {
        String logical = path, typed = method + " " + path; // typed: the declared path its types are kept under (a template's)
        Kind kind = declared.get(typed);
        if (kind == Kind.PAGE_OR_ARRAY) { // a page when the request names one
            kind = number(params, -1, "page", "start", "limit", "pageSize", "page_size") >= 0 ? Kind.PAGE : Kind.ARRAY;
        }
        if (kind == null) {
            for (Map.Entry<Pattern, Object[]> t : templates.entrySet()) {
                Matcher m = t.getKey().matcher(path);
                if (!t.getValue()[0].equals(method) || !m.matches()) continue;
                String template = (String) t.getValue()[1];
                Matcher names = Pattern.compile("\\{(\\w+)}").matcher(template);
                for (int g = 1; names.find(); g++) {
                    if (!params.has(names.group(1))) params.addProperty(names.group(1), m.group(g));
                }
                logical = template.replaceAll("/\\{\\w+}", "");
                typed = method + " " + template;
                kind = (Kind) t.getValue()[2];
                break;
            }
        }
        if (kind == null && logical.matches(".*/\\d+")) {
            if (!params.has("id")) params.addProperty("id", logical.substring(logical.lastIndexOf('/') + 1));
            logical = logical.substring(0, logical.lastIndexOf('/'));
        }
        int slash = logical.lastIndexOf('/');
        String resource = slash < 0 ? "" : logical.substring(0, slash);
        String word = logical.substring(slash + 1);

        if (SIGN_IN_WORDS.contains(word)) return signIn(word, params);

        List<String> words = words(word);
        Action action = actionOf(words, word.toLowerCase());
        // A GET of "add"/"edit" fetches the form's data (erp-buy/buyReturn/add, client/edit): a read.
        if (action == Action.STORE && method.equals("GET") && (words.get(0).equals("add") || words.get(0).equals("edit"))) action = Action.READ;
        resource = savedIn(resource, words, action);
        // An entry (a POST enter<X>: clientSell/enterSellRecord, 委外销售录入, the sales a seller reports) stores a record of its own, kept under its path, not a change of the order it names.
        if (method.equals("POST") && words.get(0).equals("enter")) {
            action = Action.STORE;
            resource = logical;
        }
        // A part of a resource, named by an id of another word that one of its saves answers and read by reads of its own (agentSellAgent/saveSettled's
        // settle_id, settledDetail: a settlement), keeps its records apart, under <resource>/<that word>, for all the resource's paths with a word
        // starting with it (setClientSettleAmount, revokeSettled).
        String apart = "", base = resource;
        for (Map.Entry<String, Class<?>> t : store.containsKey(logical) ? Collections.<Map.Entry<String, Class<?>>>emptySet() : objectTypes.entrySet()) {
            List<String> saved = words(t.getKey().substring(t.getKey().lastIndexOf('/') + 1));
            if (!t.getKey().startsWith("POST ") || !ofResource(t.getKey(), base) || actionOf(saved, "") != Action.STORE) continue;
            for (String f : fieldNames(t.getValue())) {
                String part = words(f).get(0);
                Predicate<List<String>> names = w -> w.stream().anyMatch(x -> x.startsWith(part));
                if (words(f).size() == 2 && words(f).get(1).equals("id") && !words(base.substring(base.lastIndexOf('/') + 1)).contains(part) && !STORE_WORDS.contains(part)
                        && names.test(saved) && names.test(words) && declared.keySet().stream().anyMatch(d -> ofResource(d, base)
                        && names.test(words(d.substring(d.lastIndexOf('/') + 1))) && actionOf(words(d.substring(d.lastIndexOf('/') + 1)), "") == Action.READ)) apart = "/" + part;
            }
        }
        resource += apart;
        List<JsonObject> records = store.containsKey(logical) ? recordsOf(logical) : recordsOf(resource);
        // Online payments (erp-finance/paymentLog: its summary and list) keeping none of their own are those scan-to-pay kept that are paid (see paid).
        if (action == Action.READ && resource.equals("erp-finance/paymentLog") && records.isEmpty()) records = paid(recordsOf("paymentLog"), params);
        // ...and an online payment, listed or read (paymentLog/getPayInfo), names what it pays (see dealt).
        if (action == Action.READ && resource.endsWith("paymentLog")) for (JsonObject r : records) dealt(r);
        // The app's own income and expense (erp-finance/otherIn, otherOut: a journal row's deal 14, 13) are the journal's records, as 记账 saves them.
        // ...numbered as vouchers (orderNo) when they are not, as a save of theirs would be.
        if (resource.matches("erp-finance/other(In|Out)")) {
            if (records.isEmpty()) records = recordsOf("erp-finance/accountLog");
            for (JsonObject r : records) for (String no : orderNoFields(resource)) if (text(r.get(no)).isEmpty()) r.addProperty(no, number(r));
        }
        if (action == Action.READ && word.equals("user") && !store.containsKey(logical)) records = recordsOf("erp-admin/user"); // the staff (erp-buy/buy/user) are the users
        // A read of goods that answers stock from another resource (开单's getProductStockList, 库存查询's stockSummary/getStock) lists the stock rows besides its own records.
        if (action == Action.READ && !resource.equals(STOCK) && readsStock(typed)) {
            records = new ArrayList<>(records);
            records.addAll(recordsOf(STOCK));
        }
        // A sales summary keeping none (erp-sell/sellSummary/getProductData, getCustomData, getUserData, getBatchData) answers its sales' lines grouped as its rows are.
        if (action == Action.READ && kind == Kind.PAGE && records.isEmpty() && resource.endsWith("Summary")) records = summary(resource.substring(0, resource.length() - "Summary".length()), rowTypes.get(typed), params);
        // ...as does the sales detail list (erp-sell/salesDetailList: a product summary's row opened) the lines of erp-sell/sell, one row per sale (see salesDetail).
        boolean salesDetail = action == Action.READ && kind == Kind.PAGE && records.isEmpty() && logical.equals("erp-sell/salesDetailList");
        if (salesDetail) records = salesDetail("erp-sell/sell", rowTypes.get(typed), params);
        // A list of batches (rows of a batchNumber, a name and ids: getNormalBatchList's BatchInfo) keeping none lists those of the purchases and consignments saved (see batches).
        Set<String> batch = new HashSet<>(fieldNames(rowTypes.get(typed)));
        batch.removeIf(f -> f.equals("name") || f.endsWith("Id"));
        if (action == Action.READ && kind == Kind.PAGE && records.isEmpty() && !store.containsKey(logical) && batch.equals(Collections.singleton("batchNumber"))) records = batches(rowTypes.get(typed));
        String key = resource.substring(resource.lastIndexOf('/') + 1);
        // A read of a resource that keeps no records, or none it names, reads those kept under a longer path ending in it that hold them (sell/mergeCashPrintDetail: erp-sell/sell).
        if (action == Action.READ && find(records, params, key, true) == null) {
            for (Map.Entry<String, List<JsonObject>> kept : store.entrySet()) {
                if (kept.getKey().endsWith("/" + resource) && !kept.getValue().isEmpty() && (records.isEmpty() || find(kept.getValue(), params, key, true) != null)) records = kept.getValue();
            }
            // ...and one of a path keeping records none of which it names, the resource's records when they hold it (StoreUserOrder/orderDetail: a mall order).
            if (store.containsKey(logical) && find(store.getOrDefault(resource, Collections.emptyList()), params, key, true) != null) records = recordsOf(resource);
        }
        // ...as does a list of groups (getMergeSellList: a row type of two fields, one a list) from one with a plain save (erp-sell/sell/save), not the merges (sell/mergeSave) kept under it.
        Class<?> groups = rowTypes.get(typed);
        if (action == Action.READ && !store.containsKey(logical) && fieldNames(groups).size() == 2 && fields(groups).stream().anyMatch(f -> List.class.isAssignableFrom(f.getType()))) {
            for (Map.Entry<String, List<JsonObject>> kept : store.entrySet()) if (kept.getKey().endsWith("/" + resource) && declared.containsKey("POST " + kept.getKey() + "/save")) records = kept.getValue();
        }
        JsonObject record = action == Action.READ && words.get(0).equals("merge") ? merged(records, params) : find(records, params, key, action != Action.READ);
        if (record == null && action != Action.READ) record = ownNamed(records, params, key); // agentSellAgent/revoke's agentSellId: agent_sell_id
        // A store or delete naming by its id no record of the resource but a sale of an entry kept under one of its paths (clientSell/updateClientSell,
        // delClientSell: a sale entered by enterSellRecord, see entered) changes that sale by what it sends, or removes it.
        if (record == null && (action == Action.STORE || action == Action.DELETE) && changedEntry(resource, params, action == Action.DELETE)) return kind == Kind.SCALAR || kind == Kind.STRING ? null : new JsonObject();
        // Customers, suppliers and owners carry the upper-case pinyin initial of their name as firstChar, as the server sends it.
        if (PEOPLE.contains(key)) for (JsonObject r : records) if (!r.has("firstChar") && r.has("name")) r.addProperty("firstChar", initial(text(r.get("name"))));

        if (logical.equals("erp-finance/accountLog/index")) return journal(records, params);
        // A hang list (accountLog/hangList, 款项明细) lists the pending payments of the saves of HANG; a hang handle (hangHandle4Pc) pays them (see hung).
        if (words.get(0).equals("hang") && words.contains("list")) return hung(params, typed, logical);
        if (words.get(0).equals("hang") && words.size() > 1 && words.get(1).startsWith("handle")) {
            for (JsonObject e : hung(null)) if (ids(params).contains(text(e.get("id")))) {
                e.addProperty(e.has("pay") ? "pay" : "isPay", "1");
                if (params.has("accountId")) e.add("accountId", params.get("accountId"));
                if ("1".equals(text(params.get("isOpen")))) e.add("tdate", params.get("tdate"));
            }
            return new JsonObject();
        }
        // A summary's read of <x> rows (financialSummary/metarialSummary, metarialList: the crate report) keeping none reckons the <x>s rows of the documents saved (see crated).
        if (action == Action.READ && records.isEmpty() && !store.containsKey(logical) && words.size() == 2 && Arrays.asList("summary", "list").contains(words.get(1))
                && words(key).contains("summary") && fieldNames(rowTypes.get(typed)).contains(words.get(0) + "Id")) return crated(words.get(0), words.get(1).equals("summary"), params, logical);
        // A day's summary keeping none (erp-finance/daySummary/getList) answers per account what the documents of the tdate sent moved (see dayMoney).
        if (action == Action.READ && words(key).equals(Arrays.asList("day", "summary")) && records.isEmpty() && !store.containsKey(logical)) return dayMoney(params, objectTypes.get(typed), logical);
        // A supplier's, owner's or customer's statement (erp-finance/supplierFinancial, ownerFinancial, customFinancial) also answers the documents and payments saved (see ledger).
        if (action == Action.READ && key.matches("(supplier|owner|custom)Financial") && word.startsWith(key.replace("Financial", ""))) return ledger(key.replace("Financial", ""), store.getOrDefault(logical, Collections.emptyList()), params, typed, logical);
        if (logical.equals("erp-admin/app/saveCounterApp")) return saveTiles(resource, params);
        // A read of a url (share/getShareUrl) answered as a type with a url and its resource's own id (share_id) makes a link of what it names (see link);
        // so does, kept nowhere, a read sent a type (settledDetail's type 1, 分享) answered as one holding a link's title, summary, img_url and url.
        String linkId = String.join("_", words(key)) + "_id";
        boolean shared = action == Action.READ && words.get(words.size() - 1).equals("url") && fieldNames(objectTypes.get(typed)).containsAll(Arrays.asList("url", linkId));
        if (shared || action == Action.READ && params.has("type") && fieldNames(objectTypes.get(typed)).containsAll(Arrays.asList("title", "summary", "img_url", "url"))) {
            return link(shared ? records : new ArrayList<>(), params, key, shared ? linkId : null, word);
        }
        if (action == Action.READ) {
            Set<String> numbered = orderNoFields(resource);
            List<JsonObject> matching = filter(records, params, numbered);
            // A stock read asked for one kind (库存查询's batchType 0 自营, 1 代卖; 开单's selfAgent 1, 2) keeps the stock rows of that kind: a
            // consignment's (代卖) carry its agentSellId, a purchase's (自营) none.
            for (Map.Entry<String, List<String>> k : readsStock(typed) ? KINDS.entrySet() : Collections.<Map.Entry<String, List<String>>>emptySet()) {
                int asked = k.getValue().indexOf(text(params.get(k.getKey())));
                if (asked < 0) continue;
                matching = new ArrayList<>(matching);
                matching.removeIf(r -> recordsOf(STOCK).stream().anyMatch(x -> x == r) && text(r.get("agentSellId")).isEmpty() != (asked == 0));
            }
            // A list read sent a list of rows (getInStockProduct's products: productId, batchNumber, warehouseId) answers the kept rows each of them
            // names: those whose ids and numbers it sends are the same (one missing is empty).
            for (String n : kind == Kind.ARRAY ? params.keySet() : Collections.<String>emptySet()) {
                JsonArray sent = params.get(n).isJsonArray() ? params.getAsJsonArray(n) : new JsonArray();
                if (sent.size() == 0 || !sent.get(0).isJsonObject()) continue;
                matching = new ArrayList<>();
                for (JsonElement e : sent) for (JsonObject r : records) {
                    if (!matching.contains(r) && e.getAsJsonObject().keySet().stream().filter(BackendStandIn::naming).allMatch(f -> text(e.getAsJsonObject().get(f)).equals(text(r.get(f))))) matching.add(r);
                }
            }
            if (kind == Kind.PAGE || (kind == null || kind == Kind.OBJECT || kind == Kind.RECORD && (records.isEmpty() || store.containsKey(logical + "#envelope")))
                    && !Collections.disjoint(words, LIST_WORDS)) {
                // A page's rows are read back as their detail is (a sale's warehouse and goods names, totals), and kept by what they
                // answer then (a buy return's supplierId, its purchase's).
                List<JsonObject> rows = new ArrayList<>();
                // A list of details (stockAllot/getDetailList: the allot report) of a resource whose records have lines, its rows holding no list, lists the lines.
                if (words.contains("detail") && !store.containsKey(logical) && !salesDetail && fields(rowTypes.get(typed)).stream().noneMatch(f -> List.class.isAssignableFrom(f.getType()))) matching = detailed(matching, rowTypes.get(typed));
                // ...so does a list of goods (a word product: agentSellAgent/getProductList, clientSell/getClientOrderProductList) whose rows are goods lines (a productId
                // in any spelling) of records that keep such lines: the goods of the consignments, of a delivery (besides the rows kept under its path), drafts (3) and revoked ones (7) none.
                boolean goods = keyOf(fieldNames(rowTypes.get(typed)), "productId", false) != null;
                List<JsonObject> orders = new ArrayList<>(store.containsKey(logical) ? filter(store.getOrDefault(resource, Collections.emptyList()), params, numbered) : matching);
                boolean ordered = orders.stream().anyMatch(BackendStandIn::hasLines);
                orders.removeIf(BackendStandIn::draftOrRevoked);
                if (goods && words.contains("product") && ordered) {
                    List<JsonObject> lines = detailed(orders, rowTypes.get(typed));
                    if (store.containsKey(logical)) lines.addAll(0, matching);
                    matching = lines;
                }
                // A list of goods lines of a resource's <x> (getClientSellByOrderIdList: sell) where an entry of <x> is saved (enterSellRecord) lists the sales entered (see entered).
                for (String p : goods && !store.containsKey(logical) ? paths : Collections.<String>emptySet()) {
                    List<String> e = words(p.substring(p.lastIndexOf('/') + 1));
                    if (p.startsWith("POST ") && ofResource(p, resource) && e.size() > 1 && e.get(0).equals("enter") && words.contains(e.get(1)) && !words.contains("product")) {
                        matching = filter(entered(store.getOrDefault(resourceOf(p) + p.substring(p.lastIndexOf('/')), Collections.emptyList())), params, numbered);
                    }
                }
                // A log of <x> (stockLog/getAgentAdjustLog: adjust) lists, besides its own records, the lines of the documents the app's <x><Y> saves keep (see logged).
                if (words.size() > 2 && words.get(words.size() - 1).equals("log") && !store.containsKey(logical)) {
                    matching = new ArrayList<>(matching);
                    matching.addAll(filter(logged(words.get(words.size() - 2), rowTypes.get(typed), key), params, numbered));
                }
                matching = new ArrayList<>(matching);
                matching.addAll(offered(records, key, rowTypes.get(typed), params)); // the products not yet in the store (storeProduct/getList's 待完善)
                // The cashier desk's lists (trace rows, getTraceList's, or groups of them, getMergeSellList's) list the sales waiting for money: drafts (3) that no kept merge
                // (sell/mergeSave) names but an online one (isOnlineOrder 1), whose sales wait until it is paid (see collected).
                if (traced(rowTypes.get(typed))) {
                    Set<String> merged = new HashSet<>();
                    for (Map.Entry<JsonObject, String> m : savedBy.entrySet()) if (words(m.getValue()).get(0).equals("merge") && !"7".equals(text(m.getKey().get("state"))) && !"1".equals(text(m.getKey().get("isOnlineOrder")))) merged.addAll(ids(m.getKey()));
                    matching.removeIf(r -> !"3".equals(text(r.get("state"))) || merged.contains(text(r.get("id"))));
                }
                for (JsonObject r : matching) rows.add(stateText(single(readBack(r, rowTypes.get(typed), key), r, rowTypes.get(typed)), rowTypes.get(typed), key));
                for (int i = 0; i < rows.size(); i++) receiptDeal(rows.get(i), matching.get(i), rowTypes.get(typed), key);
                for (JsonObject r : readsStock(typed) ? Collections.<JsonObject>emptyList() : rows) stocked(r, rowTypes.get(typed), resource);
                settled(rows, rowTypes.get(typed), resource);
                rows = filter(rows, params, numbered);
                keep(rows, params);
                picked(rows, words, key);
                if (!store.containsKey(logical)) rows = grouped(rows, rowTypes.get(typed), key); // a list of groups (getMergeSellList: a customer's sales)
                JsonObject page = page(kinds(rows, params, resource, pageTypes.get(typed)), params, logical); // a report's totals ("other") come from a record kept under <path>#envelope
                for (JsonObject extra : store.getOrDefault(logical + "#envelope", Collections.emptyList())) for (String k : extra.keySet()) if (!page.has(k)) page.add(k, extra.get(k));
                totals(page, rows, pageTypes.get(typed), params); // over the rows of every kind (both tabs' counts of online payments)
                // A sales summary's totals (getProductData's other; the sales detail list's) also hold its profit (marginProfit, totalProfit: the rows' totalProfit or marginProfit) and its goods (catCount: their different productIds).
                for (Map.Entry<String, JsonElement> o : resource.endsWith("Summary") || salesDetail ? page.entrySet() : Collections.<Map.Entry<String, JsonElement>>emptySet()) {
                    if (!o.getValue().isJsonObject()) continue;
                    BigDecimal profit = sum(rows, Arrays.asList("total", "profit"));
                    if (profit == null) profit = sum(rows, Arrays.asList("margin", "profit")); // (a sales detail's rows: marginProfit)
                    if (o.getValue().getAsJsonObject().has("marginProfit") || profit == null) continue;
                    o.getValue().getAsJsonObject().addProperty("marginProfit", profit.stripTrailingZeros().toPlainString());
                    if (rows.stream().allMatch(r -> r.has("productId"))) o.getValue().getAsJsonObject().addProperty("catCount", String.valueOf(rows.stream().map(r -> text(r.get("productId"))).distinct().count()));
                    // ...its batchCount (批次数, getBatchData's) the number of its rows of a batch: a batchNumber, or a consignment's agentSellId.
                    if (o.getValue().getAsJsonObject().has("batchCount")) o.getValue().getAsJsonObject().addProperty("batchCount", String.valueOf(rows.stream().filter(r -> !text(r.get("batchNumber")).isEmpty() || !text(r.get("agentSellId")).matches("0?")).count()));
                    // Its rows carrying no sellCount (the goods' rows), its sellCount (笔) is the number of sales summed.
                    if (rows.stream().noneMatch(r -> r.has("sellCount"))) o.getValue().getAsJsonObject().addProperty("sellCount", String.valueOf(salesDetail ? rows.stream().map(r -> text(r.get("dealId"))).distinct().count()
                            : summedSales(resource.substring(0, resource.length() - "Summary".length()), params).size())); // (a sales detail's: the sales of its rows, dealId)
                    if (!o.getValue().getAsJsonObject().has("totalProfit")) o.getValue().getAsJsonObject().addProperty("totalProfit", profit.stripTrailingZeros().toPlainString());
                    // ...its marginProfitRate (毛利率) that profit over its totalAmount, and its weightUnitStr the sale weight unit (see rate, weightUnit).
                    String rate = rate(profit, lineValue(o.getValue().getAsJsonObject(), Arrays.asList("total", "amount")));
                    if (rate != null) o.getValue().getAsJsonObject().addProperty("marginProfitRate", rate);
                    o.getValue().getAsJsonObject().addProperty("weightUnitStr", weightUnit());
                }
                return page;
            }
            // A summary of online payments (paymentLog/getOnlinePaySummaryList) sums them by pay type (see summed).
            if (kind == Kind.ARRAY && words.contains("summary") && key.equals("paymentLog") && !store.containsKey(logical)) return summed(matching, itemTypes.get(typed));
            if (kind == Kind.ARRAY) return gson.toJsonTree(matching);
            // A read typed as text or a number answers the value kept under its path: the field of its latest record besides id.
            if (kind == Kind.STRING || kind == Kind.SCALAR) {
                List<JsonObject> kept = store.getOrDefault(logical, Collections.emptyList());
                for (String name : kept.isEmpty() ? Collections.<String>emptySet() : kept.get(kept.size() - 1).keySet()) if (!name.equals("id")) return kept.get(kept.size() - 1).get(name);
                return null;
            }
            // Goods to count (stockCheck/getAppWaitCheckProduct), of a stock resource keeping none under the path and naming no record of its own, are the stock rows.
            String own = ownIdField(objectTypes.get(typed), key);
            JsonObject counted = store.containsKey(logical) || !resource.toLowerCase().contains("stock") || params.has("id") || own != null && params.has(own) ? null : toCount(objectTypes.get(typed), params);
            if (counted != null) return counted;
            // A read naming its record by several fields (getDetail's traceNo, shopId) answers the latest record matching all of them, not one
            // whose id one of them holds (a sale of the shop's id) nor, when none is named, the latest kept.
            if (record != null && !params.has("id") && !matching.isEmpty() && !matching.contains(record)) record = matching.get(matching.size() - 1);
            if (words.get(0).equals("add")) record = drawnFrom(resource, params, objectTypes.get(typed), record);
            record = statement(record, objectTypes.get(typed), base, params); // a statement (settledDetail): its order's goods with their sales
            // ...and a product of a store not yet in it (storeProduct/getProductDetail's productId, see offered) reads as offered, less the id it has none of.
            String asked = keyOf(params.keySet(), "productId", false);
            for (JsonObject o : record == null && asked != null ? offered(records, key, objectTypes.get(typed), params) : Collections.<JsonObject>emptyList()) {
                if (text(o.get("product_id")).equals(text(params.get(asked)))) record = o;
                if (record == o) o.remove(String.join("_", words(key)) + "_id");
            }
            if (record == null && !params.has("id") && !matching.isEmpty()) record = matching.get(matching.size() - 1);
            // Scan-to-pay (sell/sellOnlinePay, sell/sellMergeOnlinePay: a read answered with a pay_id and a code_url) pays the record it names.
            if (record != null && fieldNames(objectTypes.get(typed)).containsAll(Arrays.asList("pay_id", "code_url"))) pay(record, params);
            // A payment read paid (checkOnlinePayResult's pay_status 1) collects the merge it pays: the one whose deal_id is its deal_id or sell_id.
            for (Map.Entry<JsonObject, String> m : record != null && resource.endsWith("paymentLog") && "1".equals(text(record.get("pay_status"))) ? new ArrayList<>(savedBy.entrySet()) : Collections.<Map.Entry<JsonObject, String>>emptyList()) {
                String deal = text(m.getKey().get("deal_id"));
                if (words(m.getValue()).get(0).equals("merge") && !deal.isEmpty() && (deal.equals(text(record.get("deal_id"))) || deal.equals(text(record.get("sell_id"))))) collected(m.getKey());
            }
            // An order whose resource's returns are saved apart (erp-sell/sellReturn for erp-sell/sell) reads its lines' returnable<X> as its return's form does (drawnFrom).
            if (record != null && !words.get(0).equals("add") && declared.containsKey("POST " + resource + "Return/save")) {
                JsonObject named = new JsonObject();
                named.add(key + "Id", record.get("id"));
                record = drawnFrom(resource + "Return", named, objectTypes.get(typed), record);
            }
            // A record holding none of the fields of the type it is read as, but some of one of that type's objects, answers as that object
            // (a mall order or return kept as listed, read by orderDetail: order_info).
            JsonObject kept = record;
            for (Field f : kept == null || fieldNames(objectTypes.get(typed)).stream().anyMatch(kept::has) ? Collections.<Field>emptyList() : fields(objectTypes.get(typed))) {
                if (f.getType().isPrimitive() || f.getType().getName().startsWith("java.") || fieldNames(f.getType()).stream().noneMatch(n -> !n.equals("id") && kept.has(n))) continue;
                JsonObject shaped = new JsonObject();
                shaped.add(jsonName(f), stateText(readBack(kept, f.getType(), key), f.getType(), key));
                return shaped;
            }
            JsonObject read = stateText(readBack(record, objectTypes.get(typed), key), objectTypes.get(typed), key);
            // A customer's order read (a sale's detail: a record with lines, not the customer's own) owes in all (totalOwed, its print's 总欠款) what that customer's statement owes (see ledger).
            if (read != null && hasLines(record) && fieldNames(objectTypes.get(typed)).contains("totalOwed") && !text(read.get("customId")).matches("0?") && !reckoning) read.addProperty("totalOwed", owedBy(text(read.get("customId"))));
            return read;
        }
        if (action == Action.DELETE) {
            records.remove(record);
        } else if (action == Action.STATE) {
            // A revoke stores the state the app reads as revoked ("7": 已撤销 of a sale, a return, a loan) and takes REVOKE and MODIFY from
            // the record's actions; any other state change stores its word.
            boolean revoke = words.get(0).equals("revoke");
            JsonObject was = record == null ? null : record.deepCopy();
            if (record != null) record.addProperty("state", revoke ? "7" : word);
            stock(resource, was, record); // a revoke undoes what its document moved
            if (revoke && record != null && record.get("actions") instanceof JsonArray) for (String a : Arrays.asList("REVOKE", "MODIFY")) record.getAsJsonArray("actions").remove(new JsonPrimitive(a));
            // A cancel stores 3, 已取消 as the app asks for it, and a send 1, 已发货, in the <x>_status its resource's types name by a word of the resource (a mall order's order_status),
            // and that word in its <x>_status_name (order_status_name, which the row and the detail show).
            for (String f : record != null && STATUSES.containsKey(words.get(0)) ? tableFields(resource) : Collections.<String>emptySet()) {
                if (words(f).size() == 2 && words(f).get(1).equals("status") && words(key).contains(words(f).get(0))) record.addProperty(f, STATUSES.get(words.get(0))[0]);
                if (words(f).size() == 3 && words(f).subList(1, 3).equals(Arrays.asList("status", "name")) && words(key).contains(words(f).get(0))) record.addProperty(f, STATUSES.get(words.get(0))[1]);
            }
            // Closing the business day (openFile/closeShop, which sends only shopId) ends the day at work of that shop.
            if (words.get(0).equals("close")) for (JsonObject r : filter(records, params, Collections.emptySet())) if (r.has("isWork")) r.addProperty("isWork", false);
        } else if (record == null && settle(params)) { // a settle price for a kept line named by its id (saveSettlePrice) sets that line's
            return kind == Kind.SCALAR || kind == Kind.STRING ? null : new JsonObject();
        } else {
            // A store naming no record whose words after the verb name a read (saveSellPrintSet -> getSellPrintSet) updates the record that read answers.
            String named = resource + "/get" + word.substring(words.get(0).length());
            // ...or, with List, a read answering one record whose fields name all it sends (saveSellTemplate's templateId: getSellTemplateList's sell_template_id).
            String read = !declared.containsKey("GET " + named) && declared.get("GET " + named + "List") == Kind.RECORD
                    && params.keySet().stream().allMatch(n -> keyOf(fieldNames(objectTypes.get("GET " + named + "List")), n, true) != null) ? named + "List" : named;
            boolean setting = record == null && !params.has("id") && (declared.containsKey("GET " + read) || objectTypes.containsKey("GET " + read));
            if (setting) {
                records = store.containsKey(read) || recordsOf(resource).isEmpty() ? recordsOf(read) : recordsOf(resource);
                record = records.isEmpty() ? null : records.get(records.size() - 1);
            }
            // A store naming by an *Id an entry inside a kept record's list (saveSellPrintSetItem's setId) updates that entry.
            if (record == null && updateEntry(resource, key, params)) return kind == Kind.SCALAR || kind == Kind.STRING ? null : new JsonObject();
            boolean created = record == null;
            JsonObject was = created ? null : record.deepCopy(); // what the record moved in stock before this store
            if (record == null) {
                record = new JsonObject();
                String id = text(params.get("id"));
                record.addProperty("id", id.isEmpty() ? String.valueOf(nextId++) : id);
                records.add(record);
                savedBy.put(record, word);
            }
            Set<String> fields = tableFields(resource);
            String column = null;
            for (String name : params.keySet()) if (name.toLowerCase().endsWith("column")) column = name;
            if (column != null) { // a *Column parameter (setBuyPrintSet's setColumn) names the field, wherever it lies in the record, that the other value sent (isOpen) sets
                JsonElement value = null;
                for (String name : params.keySet()) if (!name.equals(column) && !name.equals("id")) value = params.get(name);
                if (!setNested(record, text(params.get(column)), value)) record.add(text(params.get(column)), value);
            } else {
                // setUsual pins: its state goes to the pin flag (isStar) where the listed type has one (a customer's state is enabled or not);
                // only it does: a save of a kept record keeps its pin (a customer form sends isStar -1).
                boolean pin = words.contains("usual") && fields.contains("isStar");
                Set<String> known = new LinkedHashSet<>(record.keySet());
                known.addAll(fieldNames(objectTypes.get("GET " + read)));
                JsonObject before = record.deepCopy();
                for (String name : params.keySet()) {
                    if (name.equals("id") || !created && !pin && name.equals("isStar") && fields.contains("isStar")) continue;
                    // A kept customer's, supplier's or owner's owed balance (totalOwed, amountOwed) is the server's: a form's "0" leaves it.
                    if (!created && PEOPLE.contains(key) && words(name).contains("owed")) continue;
                    // A setting's field is the one the sent name names (templateId: sell_template_id).
                    String to = setting ? keyOf(known, name, true) : null;
                    record.add(pin && name.equals("state") ? "isStar" : to != null ? to : name, params.get(name));
                }
                // A kept <x>Name follows a changed <x>Id sent without it (a customer's typeName, a sale's accountName).
                for (String name : created ? Collections.<String>emptySet() : params.keySet()) {
                    String x = name.endsWith("Id") ? name.substring(0, name.length() - 2) : "";
                    if (x.isEmpty() || params.has(x + "Name") || !before.has(x + "Name") || text(before.get(name)).equals(text(params.get(name)))) continue;
                    JsonElement renamed = nameOf(x, text(params.get(name)), x + "Name");
                    if (renamed == null) record.remove(x + "Name");
                    else record.add(x + "Name", renamed);
                }
            }
            if (created) made(record, objectTypes.get(typed), key, fields);
            // A new record's counts its list rows carry and the save did not send (<x>_num: a relay's join_num, watch_num) start at 0.
            for (Map.Entry<String, Class<?>> t : created ? rowTypes.entrySet() : Collections.<Map.Entry<String, Class<?>>>emptySet()) {
                for (String f : ofResource(t.getKey(), resource) ? fieldNames(t.getValue()) : Collections.<String>emptyList()) if (words(f).size() == 2 && words(f).get(1).equals("num") && !record.has(f)) record.addProperty(f, "0");
            }
            // A save sending the name of the resource's words less its first (storeProduct/save's product_name, the typed 商城商品名称), where its
            // types read the name of all its words (store_product_name), names the record there; the goods' own name stays.
            String ownName = words(key).size() > 1 ? String.join("_", words(key).subList(1, words(key).size())) + "_name" : "";
            if (params.has(ownName) && !params.has(String.join("_", words(key)) + "_name") && fields.contains(String.join("_", words(key)) + "_name")) {
                record.add(String.join("_", words(key)) + "_name", params.get(ownName));
                if (!created && was.has(ownName)) record.add(ownName, was.get(ownName));
                else if (created && keyOf(record.keySet(), "productId", false) != null) record.remove(ownName); // ...as the goods' named by its product_id
            }
            // A new record sent no state, of a table whose types read a state and its text or name (metarialReturn's state, state_text; a
            // compensation's state_name) is done (0).
            if (created && !params.has("state") && fields.contains("state") && fields.stream().anyMatch(f -> sameWords(f, Arrays.asList("state", "text")) || sameWords(f, Arrays.asList("state", "name")))) record.addProperty("state", "0");
            // A save of a resource's own kind where it saves several (addAssemble beside addSplit, which sends type 2) keeps type 1 when it sends none, as its list asks for it.
            if (created && !params.has("type") && words.size() > 1 && words.get(0).equals("add") && camel(words.subList(1, words.size())).equalsIgnoreCase(key) && kinds(resource).size() > 1) record.addProperty("type", "1");
            timed(record, params, fields);
            // A new record also answers under <resource>Id (customId, ownerId, productId) when the app sent none (a setting is none of the resource's records).
            if (!key.isEmpty() && !setting && text(record.get(key + "Id")).isEmpty()) record.add(key + "Id", record.get("id"));
            // ...and under rid when its answered type reads one (stockOtherIn/save's AdjustDetail, whose revoke sends it back as its id).
            if (!setting && fieldNames(objectTypes.get(typed)).contains("rid") && text(record.get("rid")).isEmpty()) record.add("rid", record.get("id"));
            // ...and under the answered type's own id field (compensation_id for buyCompensation/save) when it lacks one.
            String own = setting ? null : ownIdField(objectTypes.get(typed), key);
            // ...else under that of the rows its lists answer (lossId of a stockLoss/getList row, for a save answered as text).
            for (Map.Entry<String, Class<?>> t : rowTypes.entrySet()) if (own == null && !setting && ofResource(t.getKey(), resource)) own = ownIdField(t.getValue(), key);
            if (own != null && text(record.get(own)).isEmpty()) record.add(own, record.get("id"));
            // A merged save (sell/mergeSave) answers its deal as a single save answers its sale: deal_id is the one sale its *_ids name,
            // else the record of the merge, whose order_type is then that of a deal of several sales ("8", as the app reads it).
            List<String> merged = words.get(0).equals("merge") && created ? ids(params) : Collections.<String>emptyList();
            for (String f : merged.isEmpty() ? Collections.<String>emptyList() : fieldNames(objectTypes.get(typed))) {
                if (words(f).equals(Arrays.asList("deal", "id"))) record.add(f, merged.size() == 1 ? new JsonPrimitive(merged.get(0)) : record.get("id"));
                if (words(f).equals(Arrays.asList("order", "type")) && merged.size() > 1) record.addProperty(f, "8");
            }
            // ...and, paid in cash or by bank (isOnlineOrder not 1), collects its sales at once; an online one once its payment reads paid.
            if (!merged.isEmpty() && !"1".equals(text(params.get("isOnlineOrder")))) collected(record);
            // A saved order gets its number in the order-number field (orderNo, order_no) and trace-number field (traceNo) of the types the resource answers, when the app sent none.
            for (String no : setting ? Collections.<String>emptySet() : orderNoFields(resource)) if (text(record.get(no)).isEmpty()) record.addProperty(no, number(record));
            // A new record of a part kept apart (a settlement) gets its number and date in the <part>_order_no and <part>_date fields its resource's types
            // read (settledDetail's settle_order_no; settle_date: the tdate sent, else today's).
            for (String f : created && !apart.isEmpty() ? tableFields(base) : Collections.<String>emptySet()) {
                List<String> w = words(f);
                if (record.has(f) || !w.get(0).equals(apart.substring(1))) continue;
                if (w.subList(1, w.size()).equals(Arrays.asList("order", "no"))) record.addProperty(f, number(record));
                if (w.subList(1, w.size()).equals(Collections.singletonList("date"))) record.addProperty(f, text(record.get("tdate")).isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : text(record.get("tdate")));
            }
            // A store answered as a type with a url field (custom/changeCustomPhone) gets the URL of a page of the stand-in's own, as an upload does.
            // ...so does one answered as a type made only of *Url fields (addReceipt's cashierMobileUrl, cashierPcUrl), in each of them.
            List<String> links = fieldNames(objectTypes.get(typed));
            if (links.contains("url")) links = Collections.singletonList("url");
            else if (!links.stream().allMatch(f -> f.endsWith("Url"))) links = Collections.emptyList();
            for (String link : links) if (text(record.get(link)).isEmpty()) record.addProperty(link, served(word, record));
            if (PEOPLE.contains(key) && !params.has("firstChar") && record.has("name")) record.addProperty("firstChar", initial(text(record.get("name"))));
            // Opening the business day (openFile/openShop) keeps a day at work under its openId, as checkWork reads it.
            if (words.get(0).equals("open")) { record.addProperty("isWork", true); record.add("openId", record.get("id")); }
            stock(resource, was, record); // a document's save puts in or takes out stock, a modify the difference
        }
        if (kind == Kind.ARRAY) return record == null ? new JsonArray() : gson.toJsonTree(Collections.singletonList(record));
        if (kind == Kind.STRING) return record == null || action != Action.STORE ? null : record.get("id");
        if (kind == Kind.PAGE) return page(record == null ? Collections.emptyList() : Collections.singletonList(record), params, logical);
        // A write answered as Any (ResponseData<Any>) gets {} when no record is named: Kotlin callers take no null.
        return kind == Kind.SCALAR ? null : kind == null && record == null ? new JsonObject() : record;
    }

    /**
     * A save sending no status of a record whose table has one, sending a start and an end time (a relay's activity_start_time and
     * activity_end_time, the first such pair), gets its status by them: 0 before its start, 1 to its end, 3 after it (未开始, 进行中,
     * 已结束 of the relay tabs).
     */
    private static void timed(JsonObject record, JsonObject params, Set<String> fields) {
        String start = null;
        for (String n : params.keySet()) if (start == null && words(n).contains("start") && words(n).get(words(n).size() - 1).equals("time")) start = n;
        String from = start == null ? "" : text(params.get(start)), to = start == null ? "" : text(params.get(start.replace("start", "end").replace("Start", "End")));
        if (!fields.contains("status") || params.has("status") || from.isEmpty() || to.isEmpty()) return;
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        record.addProperty("status", now.substring(0, Math.min(now.length(), from.length())).compareTo(from) < 0 ? "0"
                : now.substring(0, Math.min(now.length(), to.length())).compareTo(to) > 0 ? "3" : "1");
    }

    /** A saved record's number: today's date and its id. */
    private static String number(JsonObject record) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date()) + text(record.get("id"));
    }

    /** The URL of a page the stand-in serves showing a record. */
    private String served(String word, JsonObject record) {
        String page = "files/" + nextId++ + "/" + word + ".html";
        files.put(page, ("<!DOCTYPE html><title>" + word + "</title><pre>" + gson.toJson(record).replace("&", "&amp;").replace("<", "&lt;")
                + "</pre>").getBytes(StandardCharsets.UTF_8));
        return baseUrl() + page;
    }

    /** The signed-in user: the last user record (erp-admin/user) holding the request's Auth token as its adminToken; null when none. */
    private JsonObject signedIn() {
        JsonObject user = null;
        for (JsonObject u : recordsOf("erp-admin/user")) if (auth.equals(text(u.get("adminToken")))) user = u;
        return user;
    }

    /**
     * A link (share/getShareUrl, a statement's settledDetail type 1) to what the ids sent name, by id or own id (ids: stock rows; order_id: a sale, a purchase;
     * agentSellId: a consignment): its title the names of their goods (a stock row's own, an order's lines') joined by 、, its summary the signed-in
     * user's shop (shopName), its img_url the first of those goods' pictures (imgUrl), its url a page the stand-in serves. Given its own id (share_id),
     * its <resource> field is the kind sent (share: share_type) and it is kept under its resource with that id, which a later store names
     * (saveShareSucceed); the same ask answers it again.
     */
    private JsonObject link(List<JsonObject> records, JsonObject params, String key, String own, String word) {
        for (JsonObject r : records) if (params.keySet().stream().allMatch(n -> text(params.get(n)).equals(text(r.get(n))))) return r;
        Set<String> goods = new LinkedHashSet<>();
        String img = "";
        for (String n : params.keySet()) for (String id : words(n).get(words(n).size() - 1).matches("ids?") ? text(params.get(n)).split(",") : new String[0]) {
            JsonObject named = null;
            for (Map.Entry<String, List<JsonObject>> kept : store.entrySet()) for (JsonObject r : kept.getValue()) {
                String last = kept.getKey().substring(kept.getKey().lastIndexOf('/') + 1); // a record's own id (sellId of erp-sell/sell)
                if (named == null && !id.isEmpty() && (id.equals(text(r.get("id"))) || id.equals(text(r.get(last + "Id")))) && (r.has("productId") || hasLines(r))) named = r;
            }
            List<JsonObject> lines = new ArrayList<>();
            if (named != null && named.has("productId")) lines.add(named);
            for (String l : named == null ? Collections.<String>emptySet() : named.keySet()) for (JsonElement e : named.get(l).isJsonArray() ? named.getAsJsonArray(l) : new JsonArray()) {
                if (e.isJsonObject() && e.getAsJsonObject().has("productId")) lines.add(e.getAsJsonObject());
            }
            for (JsonObject line : lines) {
                JsonObject product = recordOf("product", text(line.get("productId")));
                JsonElement name = nameOf("product", text(line.get("productId")), "name");
                goods.add(text(name != null ? name : line.get("name")));
                if (img.isEmpty()) img = text(product != null && product.has("imgUrl") ? product.get("imgUrl") : line.get("imgUrl"));
            }
        }
        JsonObject link = params.deepCopy(), user = signedIn();
        link.addProperty("id", String.valueOf(nextId++));
        if (own != null) link.add(own, link.get("id"));
        link.addProperty("title", String.join("、", goods));
        link.addProperty("summary", user == null ? "" : text(user.get("shopName")));
        link.addProperty("img_url", img);
        if (own != null) link.addProperty(key, text(params.get(key + "_type")));
        link.addProperty("url", served(word, link));
        records.add(link);
        return link;
    }

    /**
     * Scan-to-pay: the record named (a sale, a merge) gets a pay_id, when it has none, and a code_url, a page the stand-in serves;
     * the payment is kept under paymentLog with that pay_id, its time (tdate) and what was sent (the amount, the sale or deal), as
     * paymentLog/checkOnlinePayResult reads it by its pay_id.
     */
    private void pay(JsonObject record, JsonObject params) {
        if (text(record.get("pay_id")).isEmpty()) record.addProperty("pay_id", String.valueOf(nextId++));
        String payId = text(record.get("pay_id"));
        JsonObject payment = null;
        for (JsonObject p : recordsOf("paymentLog")) if (payId.equals(text(p.get("id"))) || payId.equals(text(p.get("pay_id")))) payment = p;
        if (payment == null) {
            payment = new JsonObject();
            payment.addProperty("id", payId);
            payment.addProperty("tdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())); // the time it was asked for
            recordsOf("paymentLog").add(payment);
        }
        for (String name : params.keySet()) if (!payment.has(name)) payment.add(name, params.get(name));
        payment.addProperty("pay_id", payId);
        if (text(record.get("code_url")).isEmpty()) record.addProperty("code_url", served("pay", payment));
    }

    /**
     * A merge collected (sell/mergeSave) saves each sale its *_ids name done as the desk's save of one sale does: a save (erp-sell/sell/save) of
     * the longer path ending in the merge's resource that has one, naming the sale by its <resource>Id (sellId), with state 0; so its goods leave
     * stock (see stock) and it leaves the desk.
     */
    private void collected(JsonObject merge) {
        String resource = "";
        for (Map.Entry<String, List<JsonObject>> kept : store.entrySet()) if (kept.getValue().stream().anyMatch(r -> r == merge)) resource = kept.getKey();
        String key = resource.substring(resource.lastIndexOf('/') + 1);
        for (String path : resource.isEmpty() ? Collections.<String>emptyList() : new ArrayList<>(store.keySet())) {
            if (!path.endsWith("/" + resource) || !declared.containsKey("POST " + path + "/save")) continue;
            for (String id : ids(merge)) {
                JsonObject named = new JsonObject();
                named.addProperty(key + "Id", id);
                named.addProperty("state", "0");
                if (find(recordsOf(path), named, key, true) != null) answer("POST", path + "/save", named);
            }
        }
    }

    /**
     * The payments kept by scan-to-pay (see pay) that are paid (pay_status 1, as checkOnlinePayResult reads it), of the payType sent when
     * one is, dated (tdate) beginDate..endDate, each read with its names camel-cased (pay_id: payId, pay_type: payType, sell_id: sellId) and its total_amount as amount.
     */
    private static List<JsonObject> paid(List<JsonObject> payments, JsonObject params) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : payments) {
            if (!"1".equals(text(p.get("pay_status")))) continue;
            JsonObject r = new JsonObject();
            for (String f : p.keySet()) r.add(camel(words(f)), p.get(f));
            if (r.has("totalAmount")) r.add("amount", r.get("totalAmount"));
            String day = text(r.get("tdate")).length() < 10 ? "" : text(r.get("tdate")).substring(0, 10), begin = text(params.get("beginDate")), end = text(params.get("endDate"));
            if (!begin.isEmpty() && day.compareTo(begin) < 0 || !end.isEmpty() && !day.isEmpty() && day.compareTo(end) > 0) continue;
            if (text(params.get("payType")).isEmpty() || text(params.get("payType")).equals(text(r.get("payType")))) out.add(r);
        }
        return out;
    }

    /**
     * An online payment (paymentLog) names what it pays as the collection screens read it: one of a sale (sell_id) is of dealType 1 (销售, as
     * the summary names it), one of a customer's receipt (receipt_id) of 3 (销售收款), the types whose detail its 单号 opens (SalesDetailActivity,
     * CustomerReceiptsDetailActivity); its amount is its total_amount, its dealId, dealOrderNo and order are that record's id and order number, its shopName the name of the
     * shop (erp-admin/shop) the record's shopId names, and its payTypeName the name of the online pay type (getOnlinePayTypeList) of its pay_type.
     */
    private void dealt(JsonObject payment) {
        String sell = keyOf(payment.keySet(), "sellId", false), receipt = keyOf(payment.keySet(), "receiptId", false);
        String of = sell != null ? "sell" : receipt != null ? "receipt" : null;
        JsonObject doc = of == null ? null : recordOf(of, text(payment.get(sell != null ? sell : receipt)));
        if (of != null && !payment.has("dealType")) payment.addProperty("dealType", of.equals("sell") ? "1" : "3");
        if (of != null && !payment.has("dealTypeName")) payment.addProperty("dealTypeName", of.equals("sell") ? "销售" : "销售收款");
        String total = keyOf(payment.keySet(), "totalAmount", false);
        if (total != null && !payment.has("amount")) payment.add("amount", payment.get(total)); // its amount (收款金额) what was asked, as listed (see paid)
        String no = doc == null ? null : keyOf(doc.keySet(), "orderNo", false), shopId = doc == null || keyOf(doc.keySet(), "shopId", false) == null ? "" : text(doc.get(keyOf(doc.keySet(), "shopId", false)));
        if (doc != null && !payment.has("dealId")) payment.add("dealId", doc.get("id"));
        if (no != null && !payment.has("dealOrderNo")) payment.add("dealOrderNo", doc.get(no));
        if (no != null && !payment.has("order")) {
            JsonObject order = new JsonObject();
            order.add("dealId", payment.get("dealId"));
            order.add("dealOrderNo", payment.get("dealOrderNo"));
            JsonArray orders = new JsonArray();
            orders.add(order);
            payment.add("order", orders);
        }
        for (JsonObject shop : payment.has("shopName") ? Collections.<JsonObject>emptyList() : recordsOf("erp-admin/shop")) {
            if (!shopId.isEmpty() && (shopId.equals(text(shop.get("id"))) || shopId.equals(text(shop.get("shopId"))))) payment.add("shopName", shop.get("name"));
        }
        String type = keyOf(payment.keySet(), "payType", false);
        for (Map.Entry<String, List<JsonObject>> kept : type == null || payment.has("payTypeName") ? Collections.<Map.Entry<String, List<JsonObject>>>emptySet() : store.entrySet()) {
            if (!words(kept.getKey().substring(kept.getKey().lastIndexOf('/') + 1)).containsAll(Arrays.asList("pay", "type", "list"))) continue;
            for (JsonObject t : kept.getValue()) {
                String k = keyOf(t.keySet(), "payType", false);
                if (k != null && t.has("name") && text(t.get(k)).equals(text(payment.get(type)))) payment.add("payTypeName", t.get("name"));
            }
        }
    }

    /**
     * The summary rows of paid online payments (see paid): one row per value of the row's fields they hold (payType), totalAmount the sum
     * of their amounts, sell<X> (sellAmount, sellCount) of those of a sale (sellId), mergeSell<X> of those of a merge (dealId), <x>Refund<X>
     * of those of negative amount; a sum or count of none is 0.
     */
    private static JsonArray summed(List<JsonObject> payments, Class<?> row) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject p : payments) {
            BigDecimal amount = orZero(lineValue(p, Collections.singletonList("amount")));
            JsonObject r = new JsonObject();
            for (String f : fieldNames(row)) {
                String k = keyOf(p.keySet(), f, false);
                if (words(f).contains("amount") || words(f).contains("count")) r.addProperty(f, "0");
                else if (k != null) r.add(f, p.get(k));
            }
            JsonObject sums = rows.computeIfAbsent(r.toString(), x -> r);
            String of = keyOf(p.keySet(), "sellId", false) != null ? "sell" : keyOf(p.keySet(), "dealId", false) != null ? "mergeSell" : null;
            for (String f : of == null ? Collections.singletonList("totalAmount") : Arrays.asList("totalAmount", of + (amount.signum() < 0 ? "Refund" : "") + "Amount", of + (amount.signum() < 0 ? "Refund" : "") + "Count")) {
                BigDecimal was = orZero(lineValue(sums, words(f)));
                sums.addProperty(f, (f.endsWith("Count") ? was.add(BigDecimal.ONE) : was.add(amount)).toPlainString());
            }
        }
        JsonArray answer = new JsonArray();
        rows.values().forEach(answer::add);
        return answer;
    }

    /**
     * A page's totals (a field of the page type made of text fields: SalesOrderListData's other, CustomerDocData's other) over all
     * its rows: a count (count, totalCount) is the number of rows, any other field the sum of the rows' field of the same words
     * (amountOwed: owedAmount), or of those words less total (totalReceivedAmount: receivedAmount). A field of the rows' own type
     * (CustomerDocData's init, the opening balance) owes (owedAmount, amountOwed) the <field>Amount (initAmount) of the customer,
     * supplier or owner that the request's <x>Id names, and the sums count it too.
     */
    private void totals(JsonObject page, List<JsonObject> rows, Class<?> type, JsonObject params) {
        Class<?> row = type == null ? null : typeArgument(type.getGenericSuperclass());
        List<JsonObject> counted = new ArrayList<>(rows);
        for (Field f : row == null ? Collections.<Field>emptyList() : fields(type)) {
            if (f.getType() != row || page.has(jsonName(f))) continue;
            for (String x : PEOPLE) for (JsonObject r : store.getOrDefault(x, Collections.emptyList())) {
                String id = text(params.get(x + "Id"));
                if (id.isEmpty() || !id.equals(text(r.get("id"))) && !id.equals(text(r.get(x + "Id")))) continue;
                JsonObject opening = new JsonObject();
                for (String o : fieldNames(row)) if (sameWords(o, Arrays.asList("owed", "amount"))) opening.addProperty(o, r.has(jsonName(f) + "Amount") ? text(r.get(jsonName(f) + "Amount")) : "0");
                page.add(jsonName(f), opening);
                counted.add(opening);
            }
        }
        for (Field f : row == null ? Collections.<Field>emptyList() : fields(type)) {
            List<Field> parts = fields(f.getType());
            parts.removeIf(Field::isSynthetic); // an inner class's tie to its page (StockList_New.Total's this$0) is none of its figures
            if (page.has(jsonName(f)) || f.getType().getName().startsWith("java") || parts.isEmpty() || !parts.stream().allMatch(p -> p.getType() == String.class)) continue;
            JsonObject sums = new JsonObject();
            for (Field p : parts) {
                List<String> w = words(jsonName(p));
                if (w.equals(Collections.singletonList("count")) || w.equals(Arrays.asList("total", "count"))) {
                    sums.addProperty(jsonName(p), String.valueOf(rows.size()));
                    continue;
                }
                BigDecimal sum = null;
                for (JsonObject r : counted) {
                    BigDecimal v = valueOf(r, w);
                    if (v == null && w.get(0).equals("total") && w.size() > 1) v = valueOf(r, w.subList(1, w.size()));
                    for (JsonElement e : v == null && r.get("list") instanceof JsonArray ? r.getAsJsonArray("list") : new JsonArray()) { // a day's group: its rows' sum
                        BigDecimal u = e.isJsonObject() ? valueOf(e.getAsJsonObject(), w) : null;
                        if (u != null) v = v == null ? u : v.add(u);
                    }
                    if (v != null) sum = sum == null ? v : sum.add(v);
                }
                // A plural no row carries sums the rows' field of its singular (库存查询's packages: package); an amount no row carries is their
                // worth, each row's count (package for isFixed 1, 3, else net weight) times its costPrice (货值).
                for (JsonObject r : sum == null ? counted : Collections.<JsonObject>emptyList()) {
                    String one = w.size() == 1 && w.get(0).endsWith("s") ? w.get(0).substring(0, w.get(0).length() - 1) : null;
                    BigDecimal v = one != null ? valueOf(r, Collections.singletonList(one)) : null, q = lineCount(r), cost = lineValue(r, Arrays.asList("cost", "price"));
                    if (v == null && w.equals(Collections.singletonList("amount")) && q != null && cost != null) v = q.multiply(cost);
                    if (v != null) sum = sum == null ? v : sum.add(v);
                }
                // A count of <x> no row carries, of rows naming <x> by <x>Id, is the number of different ones (库存查询's productCount, 商品数).
                List<String> of = new ArrayList<>(w);
                of.removeAll(Arrays.asList("count", "total"));
                String xId = of.isEmpty() ? null : camel(of) + "Id";
                boolean ided = sum == null && w.contains("count") && xId != null && rows.stream().anyMatch(r -> r.has(xId));
                if (ided) sum = BigDecimal.valueOf(rows.stream().map(r -> text(r.get(xId))).filter(x -> !x.isEmpty()).distinct().count());
                // A count no row carries is the number of rows with an amount of its other words (countTopay: amountTopay; todayTotalOwedCount: todayAmountOwed).
                if (sum == null && w.contains("count")) {
                    List<String> what = new ArrayList<>(w);
                    what.removeAll(Arrays.asList("count", "total"));
                    what.add("amount");
                    sum = BigDecimal.valueOf(rows.stream().map(r -> valueOf(r, what)).filter(v -> v != null && v.signum() != 0).count());
                }
                if (w.contains("count") && !ided && parts.stream().anyMatch(q -> jsonName(q).equals("amount"))) sum = counted(rows, w, sum); // ...beside a sum of amount (see counted)
                if (sum != null) sums.addProperty(jsonName(p), sum.stripTrailingZeros().toPlainString());
            }
            if (sums.size() > 0) page.add(jsonName(f), sums);
        }
    }

    /**
     * A count of a totals object that also sums the rows' amount, when no row carries it nor an amount of its other words: the number of
     * rows of negative amount for a count of refunds (refundCount of online payments), else of the other rows (collectCount).
     */
    private static BigDecimal counted(List<JsonObject> rows, List<String> w, BigDecimal sum) {
        List<String> what = new ArrayList<>(w);
        what.removeAll(Arrays.asList("count", "total"));
        what.add("amount");
        if (rows.stream().anyMatch(r -> valueOf(r, w) != null || valueOf(r, what) != null)) return sum;
        long refunds = rows.stream().map(r -> lineValue(r, Collections.singletonList("amount"))).filter(v -> v != null && v.signum() < 0).count();
        return BigDecimal.valueOf(w.contains("refund") ? refunds : rows.size() - refunds);
    }

    /** A row's number in the field of the words given, in that order or any other (owedAmount for amount owed); null when none. */
    private static BigDecimal valueOf(JsonObject r, List<String> w) {
        BigDecimal v = lineValue(r, w);
        for (String k : r.keySet()) if (v == null && sameWords(k, w)) v = lineValue(r, words(k));
        return v;
    }

    /** The fields of the types (and page rows) that the paths of a resource's table answer (Customer's isStar for erp-admin/custom). */
    private Set<String> tableFields(String resource) {
        Set<String> names = new LinkedHashSet<>();
        for (Map<String, Class<?>> types : Arrays.asList(objectTypes, rowTypes)) {
            for (Map.Entry<String, Class<?>> t : types.entrySet()) {
                String path = t.getKey().substring(t.getKey().indexOf(' ') + 1).replaceAll("/\\{\\w+}", "");
                if (path.lastIndexOf('/') > 0 && table(path.substring(0, path.lastIndexOf('/'))).equals(table(resource))) names.addAll(fieldNames(t.getValue()));
            }
        }
        return names;
    }

    /**
     * A new record: one with a pin flag starts unpinned (isStar 0, not the form's -1) unless sent pinned; a new customer's, supplier's
     * or owner's balances (the table's amount* fields: an owner's amountRemain) it was not sent start at 0; the fields of the answered
     * type or the table naming its maker (<resource>UserId/Name, <last word of resource>UserName, createUserId/Name: sellUserName, a
     * count's checkUserName) name the signed-in user (the user record holding the request's Auth token as adminToken), or the user the
     * sent *UserId names, and the answered type's shopId and shopName are that user's.
     */
    private void made(JsonObject record, Class<?> type, String key, Set<String> fields) {
        if (fields.contains("isStar") && !"1".equals(text(record.get("isStar")))) record.addProperty("isStar", 0);
        for (String f : PEOPLE.contains(key) ? fields : Collections.<String>emptySet()) if (words(f).get(0).equals("amount") && !record.has(f)) record.addProperty(f, "0");
        Set<String> times = new LinkedHashSet<>(fields); // createTime, in any spelling the table reads (a crate return's create_time)
        times.addAll(fieldNames(type));
        for (String f : times) if (sameWords(f, Arrays.asList("create", "time")) && !record.has(f)) record.addProperty(f, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (times.contains("tdate") && !record.has("tdate")) record.addProperty("tdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())); // ...and its day (tdate: a 补钱's 业务日期) when none was sent
        JsonObject user = signedIn();
        if (user == null) return;
        List<String> own = key.isEmpty() ? Collections.singletonList("") : words(key);
        Set<String> named = new LinkedHashSet<>(fieldNames(type));
        named.addAll(fields);
        for (String last : Arrays.asList("id", "name")) {
            for (String f : named) {
                List<String> w = words(f);
                if (!text(record.get(f)).isEmpty() || !w.get(w.size() - 1).equals(last)) continue;
                if (f.equals("shopId") || f.equals("shopName")) {
                    if (user.has(f) && fieldNames(type).contains(f)) record.add(f, user.get(f));
                } else if (w.size() == 3 && (w.get(0).equals(key) || w.get(0).equals(own.get(own.size() - 1)) || w.get(0).equals("create")) && w.get(1).equals("user")) {
                    JsonObject maker = user;
                    for (JsonObject u : recordsOf("erp-admin/user")) if (text(u.get("id")).equals(text(record.get(w.get(0) + "UserId")))) maker = u;
                    record.add(f, maker.get(last));
                }
            }
        }
    }

    /**
     * A store to a resource that keeps no records itself (printSet/saveSellPrintSetItem) naming by an *Id an entry in a list of a record
     * kept under a path with that resource's last word (erp-admin/printSet) updates the entry: a sent object replaces the element of the
     * entry's list of that name with the same id, or else the same value in the sent object's first *Field / *FieldName field.
     */
    private boolean updateEntry(String resource, String key, JsonObject params) {
        if (!store.getOrDefault(resource, Collections.emptyList()).isEmpty()) return false;
        for (String name : params.keySet()) {
            if (name.equals("id") || !name.endsWith("Id") || text(params.get(name)).isEmpty()) continue;
            for (Map.Entry<String, List<JsonObject>> kept : store.entrySet()) {
                if (!kept.getKey().endsWith("/" + key) && !kept.getKey().contains("/" + key + "/")) continue;
                for (JsonObject r : kept.getValue()) {
                    for (String f : r.keySet()) {
                        for (JsonElement e : r.get(f).isJsonArray() ? r.getAsJsonArray(f) : new JsonArray()) {
                            if (!e.isJsonObject() || !text(params.get(name)).equals(text(e.getAsJsonObject().get(name)))) continue;
                            for (String sent : params.keySet()) if (!sent.equals(name)) replace(e.getAsJsonObject(), sent, params.get(sent));
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static void replace(JsonObject entry, String name, JsonElement value) {
        if (!value.isJsonObject() || !entry.has(name) || !entry.get(name).isJsonArray()) {
            entry.add(name, value);
            return;
        }
        String by = value.getAsJsonObject().has("id") ? "id" : null;
        for (String f : value.getAsJsonObject().keySet()) if (by == null && (f.endsWith("Field") || f.endsWith("FieldName"))) by = f;
        JsonArray list = entry.getAsJsonArray(name);
        for (int i = 0; i < list.size(); i++) {
            if (by != null && list.get(i).isJsonObject() && text(value.getAsJsonObject().get(by)).equals(text(list.get(i).getAsJsonObject().get(by)))) list.set(i, value);
        }
    }

    /**
     * A store naming no record that sends a settle price (settle_price) for a line named by its id, not as a line itself (with a
     * productId): sell/saveSettlePrice's products, agentSellAgent/setClientSettleAmount, saveConvertSettle. It sets the settle price
     * of the line of that id in a kept record, and its settle amount as sent, else none, so that it is reckoned anew from the price;
     * false when no line is named.
     */
    private boolean settle(JsonObject params) {
        List<JsonObject> sent = new ArrayList<>(Collections.singletonList(params));
        for (String n : params.keySet()) for (JsonElement e : params.get(n).isJsonArray() ? params.getAsJsonArray(n) : new JsonArray()) if (e.isJsonObject()) sent.add(e.getAsJsonObject());
        boolean set = false;
        for (JsonObject row : sent) {
            String price = keyOf(row.keySet(), "settle_price", false), amount = keyOf(row.keySet(), "settle_amount", false), id = text(row.get("id"));
            for (List<JsonObject> kept : price == null || id.isEmpty() || row.has("productId") ? Collections.<List<JsonObject>>emptyList() : store.values()) for (JsonObject r : kept) for (String l : r.keySet()) {
                for (JsonElement e : r.get(l).isJsonArray() ? r.getAsJsonArray(l) : new JsonArray()) {
                    JsonObject line = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                    if (!line.has("productId") || !id.equals(text(line.get("id")))) continue;
                    String was = keyOf(line.keySet(), "settle_amount", false), to = keyOf(line.keySet(), price, false);
                    line.add(to == null ? price : to, row.get(price));
                    if (was != null) line.remove(was);
                    if (amount != null) line.add(amount, row.get(amount));
                    set = true;
                }
            }
        }
        return set;
    }

    /** Sets a field where the record (or an object inside it) has it; false when none has it. */
    private static boolean setNested(JsonObject o, String field, JsonElement value) {
        if (keyOf(o.keySet(), field, false) != null) { // a column name sets the field it names (batch_set: batchSet)
            o.add(keyOf(o.keySet(), field, false), value);
            return true;
        }
        for (String k : o.keySet()) if (o.get(k).isJsonObject() && setNested(o.getAsJsonObject(k), field, value)) return true;
        return false;
    }

    /** The field of keys a sent name names: the same name, else the same words (batch_set: batchSet), else (loose) one whose words end with them (templateId: sell_template_id); null when none. */
    private static String keyOf(Collection<String> keys, String sent, boolean loose) {
        List<String> w = words(sent);
        for (String k : keys) if (k.equals(sent)) return k;
        for (String k : keys) if (words(k).equals(w)) return k;
        for (String k : loose ? keys : Collections.<String>emptySet()) if (words(k).size() > w.size() && words(k).subList(words(k).size() - w.size(), words(k).size()).equals(w)) return k;
        return null;
    }

    /**
     * An order read back as a server answers it (a record whose answered type lists lines with a productId): lines and order get the
     * type's fields they lack from their own (see named), the order its totals from its lines (total<X>: the sum of the lines' <x>,
     * a net <x> less tare: totalPackage, totalNetWeight, totalAmount; <resource>…Amount: the lines' amounts, as sellingAmount,
     * buyAmount; total<L> of a list <L> of its own: the sum of its rows' last word, totalOtherAmount of the otherAmount fees, which
     * totalAmount counts too), and its text fields ending in Name, Text or Time that are still missing are "".
     */
    private JsonObject readBack(JsonObject record, Class<?> type, String key) {
        String lines = null;
        Class<?> line = null;
        for (Field f : record == null ? Collections.<Field>emptyList() : fields(type)) {
            Class<?> row = typeArgument(f.getGenericType());
            // (a productId in any spelling: an outsourced delivery's product_id)
            if (lines == null && row != null && keyOf(fieldNames(row), "productId", false) != null && record.has(jsonName(f)) && record.get(jsonName(f)).isJsonArray()) {
                lines = jsonName(f);
                line = row;
            }
        }
        // ...a type without lines (an adjustment's history row) is read back from the lines the record keeps.
        for (String l : lines == null && record != null && type != null ? record.keySet() : Collections.<String>emptySet()) {
            JsonArray rows = record.get(l).isJsonArray() ? record.getAsJsonArray(l) : new JsonArray();
            if (lines == null && rows.size() > 0 && rows.get(0).isJsonObject() && keyOf(rows.get(0).getAsJsonObject().keySet(), "productId", false) != null) lines = l;
        }
        // ...and one without goods from its rows of money naming a record by an *Id (a loan's borrows, an advance's prepareReceipts: accountId, amount).
        String money = null;
        for (String l : lines == null && record != null && type != null ? record.keySet() : Collections.<String>emptySet()) {
            JsonObject first = record.get(l).isJsonArray() && record.getAsJsonArray(l).size() > 0 && record.getAsJsonArray(l).get(0).isJsonObject() ? record.getAsJsonArray(l).get(0).getAsJsonObject() : new JsonObject();
            for (String k : first.has("amount") && money == null ? first.keySet() : Collections.<String>emptySet()) if (words(k).size() > 1 && k.endsWith("Id")) money = k;
            if (money != null && lines == null) lines = l;
        }
        // ...a record of neither goods nor money rows read as a type with its state as text (a crate return, an inspection) as stated says, its goods joined.
        if (lines == null && record != null && type != null && !rows(record) && fieldNames(type).stream().anyMatch(f -> sameWords(f, Arrays.asList("state", "text")))) return joined(stated(record, type), type);
        if (lines == null && record != null && type != null && keyOf(record.keySet(), "productId", false) != null) { // ...and a record that is a line itself (a stock row, a delivery's good: product_id) as a line
            JsonObject row = record.deepCopy();
            named(row, type);
            stockText(row, type); // a mall product's stock_text
            return row;
        }
        if (lines == null) return joined(record, type);
        JsonObject order = record.deepCopy();
        // Those rows are the type's list of rows of that kind (a loan's accounts) when it has no list of the name they were sent under.
        for (Field f : money == null ? Collections.<Field>emptyList() : fields(type)) {
            Class<?> row = typeArgument(f.getGenericType());
            if (row != null && line == null && fieldNames(row).contains(money) && (jsonName(f).equals(lines) || !order.has(jsonName(f)))) {
                order.add(jsonName(f), order.remove(lines));
                lines = jsonName(f);
                line = row;
            }
        }
        for (JsonElement e : line == null ? new JsonArray() : order.getAsJsonArray(lines)) if (e.isJsonObject()) named(e.getAsJsonObject(), line);
        costs(order, lines, type); // lines sent with no price take their cost from the stock they name
        // Crates (rows with a count and a deposit) give out basketCount, their count; the order keeps the crates not returned (count less
        // returnCount) as totalMetarialCount and their deposit as depositAmount.
        BigDecimal crates = null, deposit = null;
        for (String l : order.keySet()) for (JsonElement e : l.equals(lines) || !order.get(l).isJsonArray() ? new JsonArray() : order.getAsJsonArray(l)) {
            JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            BigDecimal count = lineValue(c, Collections.singletonList("count")), price = lineValue(c, Collections.singletonList("deposit"));
            if (count == null || price == null) continue;
            if (!c.has("basketCount")) c.add("basketCount", c.get("count"));
            BigDecimal back = lineValue(c, Arrays.asList("return", "count")), kept = back == null ? count : count.subtract(back);
            crates = crates == null ? kept : crates.add(kept);
            deposit = deposit == null ? kept.multiply(price) : deposit.add(kept.multiply(price));
        }
        if (crates != null && !order.has("totalMetarialCount")) order.addProperty("totalMetarialCount", crates.stripTrailingZeros().toPlainString());
        if (deposit != null && !order.has("depositAmount")) order.addProperty("depositAmount", deposit.stripTrailingZeros().toPlainString());
        Map<String, String> listed = new HashMap<>(); // total<L> -> the order's list <L> it sums (totalOtherAmount: otherAmount, the fee rows)
        for (String f : fieldNames(type)) for (String l : order.keySet()) if (!l.equals(lines) && order.get(l).isJsonArray() && words(f).equals(words("total_" + l))) listed.put(f, l);
        for (String f : fieldNames(type)) {
            if (order.has(f) && !order.get(f).isJsonNull()) continue;
            List<String> w = words(f);
            List<String> of = w.get(0).equals("total") ? w.subList(1, w.size())
                    : w.size() == 2 && w.get(1).equals("amount") && w.get(0).startsWith(key) ? w.subList(1, 2)
                    : w.equals(Collections.singletonList("package")) || w.equals(Collections.singletonList("weight")) ? w : Collections.emptyList(); // (a 补货 row's 数量: package, weight)
            List<String> rows = new ArrayList<>(listed.containsKey(f) ? Collections.singletonList(listed.get(f)) : of.isEmpty() ? Collections.emptyList() : Collections.singletonList(lines));
            // ...and the order's total of that word (totalAmount) counts those rows besides its lines, as the app counts its fees.
            if (!listed.containsKey(f) && w.get(0).equals("total") && of.size() == 1) for (String l : listed.values()) if (words(l).get(words(l).size() - 1).equals(of.get(0))) rows.add(l);
            BigDecimal sum = null;
            for (String l : rows) for (JsonElement e : order.getAsJsonArray(l)) {
                BigDecimal v = e.isJsonObject() ? lineValue(e.getAsJsonObject(), l.equals(lines) ? of : of.subList(of.size() - 1, of.size())) : null;
                if (v != null) sum = sum == null ? v : sum.add(v);
            }
            // ...a total of the lines' cost (totalProductCost) counts each line's package (isFixed 1, 3) or net weight times its costPrice, as the app does.
            for (JsonElement e : sum == null && w.get(0).equals("total") && w.get(w.size() - 1).equals("cost") ? order.getAsJsonArray(lines) : new JsonArray()) {
                JsonObject l = e.getAsJsonObject();
                BigDecimal q = lineCount(l);
                BigDecimal cost = lineValue(l, Arrays.asList("cost", "price"));
                sum = (sum == null ? BigDecimal.ZERO : sum).add(q == null || cost == null ? BigDecimal.ZERO : q.multiply(cost));
            }
            // ...a total of what no line carries is the order's own (totalReceivedAmount: receivedAmount).
            if (sum == null && w.get(0).equals("total") && !of.isEmpty()) sum = lineValue(order, of);
            // ...and its totalAmount counts its crates' deposit, less its floorAmount and a discount of an amount (discountType 1), as the app's own total.
            if (sum != null && w.equals(Arrays.asList("total", "amount"))) {
                BigDecimal floor = lineValue(order, Arrays.asList("floor", "amount")), off = "1".equals(text(order.get("discountType"))) ? lineValue(order, Arrays.asList("discount", "value")) : null;
                sum = sum.add(deposit == null ? BigDecimal.ZERO : deposit).subtract(floor == null ? BigDecimal.ZERO : floor).subtract(off == null ? BigDecimal.ZERO : off);
            }
            if (sum != null && w.equals(Arrays.asList("total", "amount"))) sum = sum.add(fees(order, type, key)); // ...and its fees listed apart (see fees)
            if (sum != null) order.addProperty(f, sum.stripTrailingZeros().toPlainString());
        }
        // What the order owes (owedAmount, amountOwed; in total, totalOwedAmount: a sale list row's 欠款) is its totalAmount less what was received (receivedAmount).
        BigDecimal total = lineValue(order, Arrays.asList("total", "amount")), received = lineValue(order, Arrays.asList("received", "amount"));
        if (received == null) received = lineValue(order, Arrays.asList("paid", "amount")); // ...or paid (a sales return's paidAmount, 实退金额)
        for (String f : total == null || received == null ? Collections.<String>emptyList() : fieldNames(type)) {
            if (!order.has(f) && (sameWords(f, Arrays.asList("owed", "amount")) || sameWords(f, Arrays.asList("total", "owed", "amount")))) order.addProperty(f, total.subtract(received).stripTrailingZeros().toPlainString());
        }
        // A return's refund state (payStateText) is as the app's return filter names it: 全部退款 when paidAmount is its totalAmount, 部分退款, 未退款.
        BigDecimal paid = lineValue(order, Arrays.asList("paid", "amount"));
        if (fieldNames(type).contains("payStateText") && !order.has("payStateText") && total != null && paid != null) order.addProperty("payStateText", paid.signum() == 0 ? "未退款" : paid.compareTo(total) < 0 ? "部分退款" : "全部退款");
        fromOther(order, fieldNames(type)); // its party's or warehouse's id it lacks (see fromOther)
        // A record of money rows lacking what was paid or received by them (a pay order's amountPaid, 付款金额) is their sum.
        for (String f : money == null ? Collections.<String>emptyList() : fieldNames(type)) {
            if (order.has(f) || !sameWords(f, Arrays.asList("amount", "paid")) && !sameWords(f, Arrays.asList("amount", "received"))) continue;
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement e : order.getAsJsonArray(lines)) if (e.isJsonObject() && lineValue(e.getAsJsonObject(), Collections.singletonList("amount")) != null) sum = sum.add(lineValue(e.getAsJsonObject(), Collections.singletonList("amount")));
            order.addProperty(f, sum.stripTrailingZeros().toPlainString());
        }
        named(order, type);
        actions(order, type, key);
        flags(order, type, key);
        counts(order, type);
        // ...the fields of the shop's detail it lacks (tel, address, chargeUserName; shopName: its name) are those of the shop (erp-admin/shop) its shopId or
        // the signed-in user's names, and its payStyle is the name of the account paid into.
        String shopId = text(order.get("shopId"));
        JsonObject user = shopId.isEmpty() ? signedIn() : null;
        if (user != null) shopId = text(user.get("shopId"));
        for (JsonObject shop : store.getOrDefault("erp-admin/shop", Collections.emptyList())) {
            if (shopId.isEmpty() || !shopId.equals(text(shop.get("id"))) && !shopId.equals(text(shop.get("shopId")))) continue;
            for (String f : fieldNames(objectTypes.get("GET erp-admin/shop/detail"))) if (fieldNames(type).contains(f) && !order.has(f) && shop.has(f)) order.add(f, shop.get(f));
            if (fieldNames(type).contains("shopName") && !order.has("shopName") && shop.has("name")) order.add("shopName", shop.get("name")); // ...and its shopName the shop's name (门店 of a sale's print)
        }
        if (fieldNames(type).contains("payStyle") && !order.has("payStyle") && order.has("accountName")) order.add("payStyle", order.get("accountName"));
        // ...its carNumber (a sale print's 车牌) the plate it was saved with (plateNumber).
        if (fieldNames(type).contains("carNumber") && !order.has("carNumber") && order.has("plateNumber")) order.add("carNumber", order.get("plateNumber"));
        for (Field f : fields(type)) if (f.getType() == String.class && !order.has(jsonName(f)) && jsonName(f).matches(".*(Name|Text|Time)|(car|plate)Number")) order.addProperty(jsonName(f), "");
        return joined(order, type);
    }

    /**
     * A text field of the type kept as a list of goods (clientSell/getList's products, an inspection's category), or lacking and its goods kept as
     * <x>_list (a relay's products: product_list) or, for a <x>_list, as <x>s (a compensation's product_list: products), reads as their names joined
     * by commas, as productName does (a relay good's relay_product_name, else store_product_name; an inspection's category_name).
     */
    private JsonObject joined(JsonObject o, Class<?> type) {
        for (Field f : o == null ? Collections.<Field>emptyList() : fields(type)) {
            String other = jsonName(f).endsWith("_list") ? jsonName(f).replaceAll("_list$", "s") : jsonName(f).replaceAll("s$", "_list");
            String list = o.get(jsonName(f)) instanceof JsonArray ? jsonName(f) : !o.has(jsonName(f)) && o.get(other) instanceof JsonArray ? other : null;
            if (f.getType() != String.class || list == null) continue;
            List<String> names = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray(list)) {
                JsonObject row = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                String own = row.keySet().stream().filter(k -> (words(k).size() > 1 && words(k).subList(words(k).size() - 2, words(k).size()).equals(words("productName")) || words(k).equals(words(jsonName(f) + "_name"))) && !text(row.get(k)).isEmpty()).findFirst().orElse(null), id = keyOf(row.keySet(), "productId", false);
                String name = own != null ? text(row.get(own)) : id == null ? "" : text(nameOf("product", text(row.get(id)), "defineName"));
                if (!name.isEmpty()) names.add(name);
            }
            o = o.deepCopy();
            o.addProperty(jsonName(f), String.join(",", names));
        }
        return o;
    }

    /**
     * A list whose rows' type has the id of a part kept apart of its resource (getAgentSellData's settle_id: agentSellAgent/settle, see answer)
     * lists the records such a part may name: drafts (3) are left out, and each row takes, from the latest not revoked record of the part that
     * names it by an *_id, the fields its type has, a <part>_<x> as <x> (settle_id; order_no: settle_order_no, the settlement's number; tdate).
     */
    private void settled(List<JsonObject> rows, Class<?> type, String resource) {
        for (String part : parts(resource)) {
            if (keyOf(fieldNames(type), part + "Id", false) == null) continue;
            rows.removeIf(r -> "3".equals(text(r.get("state"))));
            for (int i = 0; i < rows.size(); i++) {
                JsonObject r = rows.get(i).deepCopy(), last = null;
                rows.set(i, r);
                for (JsonObject p : store.getOrDefault(resource + "/" + part, Collections.emptyList())) {
                    if (!"7".equals(text(p.get("state"))) && p.entrySet().stream().anyMatch(e -> !e.getKey().equals("id") && e.getKey().toLowerCase().endsWith("id") && text(e.getValue()).equals(text(r.get("id"))))) last = p;
                }
                for (String f : last == null ? Collections.<String>emptyList() : fieldNames(type)) {
                    String from = keyOf(last.keySet(), part + "_" + f, false);
                    if (from == null && !f.equals("id")) from = keyOf(last.keySet(), f, false);
                    if (from != null) r.add(f, last.get(from));
                }
                figuresOf(r, type, resource);
            }
        }
    }

    /**
     * A list row of an order that has a statement (getAgentSellData's row of a consignment: settledDetail, see statement) takes the figures it
     * lacks from that statement, of the same words or with total (sold_amount: sell_amount, owner_commission: total_owner_commission,
     * other_amount: total_other_amount, settled_amount: total_settle_amount), read by its own <x>_id holding the order's id (agent_sell_id) and
     * its settlement's (settle_id); its batch_number it lacks is its container_no, the number the consignment screens enter as 批次号.
     */
    private void figuresOf(JsonObject r, Class<?> type, String resource) {
        Class<?> st = null;
        for (Map.Entry<String, Class<?>> t : objectTypes.entrySet()) if (t.getKey().startsWith("GET ") && ofResource(t.getKey(), resource) && saleRank(t.getValue(), 0) == 1 && (st == null || fieldNames(t.getValue()).size() > fieldNames(st).size())) st = t.getValue();
        JsonObject params = new JsonObject();
        for (String f : st == null ? Collections.<String>emptyList() : fieldNames(type)) {
            List<String> w = words(f);
            boolean names = text(r.get(f)).equals(text(r.get("id"))) || parts(resource).contains(w.get(0)) && !text(r.get(f)).equals("0");
            if (w.size() > 1 && w.get(w.size() - 1).equals("id") && !text(r.get(f)).isEmpty() && names) params.add(camel(w), r.get(f));
        }
        JsonObject out = params.size() == 0 ? null : statement(null, st, resource, params);
        String by = null; // the sent <x>Id holding the order's id (agentSellId), by which its sales name it
        for (String n : params.keySet()) if (text(params.get(n)).equals(text(r.get("id")))) by = n;
        for (String f : out == null ? Collections.<String>emptyList() : fieldNames(type)) {
            if (!text(r.get(f)).isEmpty() || f.endsWith("id")) continue;
            String from = out.has(f) ? f : null;
            for (String g : out.keySet()) if (from == null && out.get(g).isJsonPrimitive() && figureWords(g).equals(figureWords(f))) from = g;
            if (from != null) r.add(f, out.get(from));
            // ...else, a count of its goods (original_package, sell_package, left_weight), the sum over the goods' rows of the statement's parts.
            BigDecimal sum = null;
            for (JsonElement part : from == null && f.matches(".*_(package|weight)") ? out.entrySet().stream().map(Map.Entry::getValue).filter(JsonElement::isJsonObject).toArray(JsonElement[]::new) : new JsonElement[0]) {
                for (Map.Entry<String, JsonElement> l : part.getAsJsonObject().entrySet()) {
                    List<JsonObject> goods = new ArrayList<>();
                    for (JsonElement e : l.getValue().isJsonArray() ? l.getValue().getAsJsonArray() : new JsonArray()) if (e.isJsonObject()) goods.add(e.getAsJsonObject());
                    BigDecimal v = sum(goods, words(f));
                    // ...a sold <x> its goods' rows lack (sell_weight), the <x> summed over the goods' sales (see sold), as a good's sell_number is.
                    for (JsonObject g : v == null && by != null && words(f).get(0).equals("sell") ? goods : Collections.<JsonObject>emptyList()) {
                        BigDecimal x = sum(sold(g, by, text(r.get("id"))), f.endsWith("weight") ? Arrays.asList("net", "weight") : words(f).subList(1, words(f).size()));
                        if (x != null) v = v == null ? x : v.add(x);
                    }
                    if (v != null) sum = sum == null ? v : sum.add(v);
                }
            }
            if (sum != null) r.addProperty(f, sum.stripTrailingZeros().toPlainString());
        }
        if (out != null && text(r.get("batch_number")).isEmpty() && out.has("container_no")) r.add("batch_number", out.get("container_no"));
    }

    /**
     * The parts kept apart of a resource (see answer): the <part> of a <part>Id (settle_id) that a save of the resource answers, a word of that
     * save starting with it, and a read of the resource with such a word (agentSellAgent's settle: saveSettled, settledDetail).
     */
    private Set<String> parts(String resource) {
        Set<String> parts = new LinkedHashSet<>();
        for (Map.Entry<String, Class<?>> t : objectTypes.entrySet()) {
            List<String> saved = words(t.getKey().substring(t.getKey().lastIndexOf('/') + 1));
            if (!t.getKey().startsWith("POST ") || !ofResource(t.getKey(), resource) || actionOf(saved, "") != Action.STORE) continue;
            for (String f : fieldNames(t.getValue())) {
                String part = words(f).get(0);
                Predicate<List<String>> names = w -> w.stream().anyMatch(x -> x.startsWith(part));
                if (words(f).size() == 2 && words(f).get(1).equals("id") && !words(resource.substring(resource.lastIndexOf('/') + 1)).contains(part) && !STORE_WORDS.contains(part) && names.test(saved)
                        && declared.keySet().stream().anyMatch(d -> ofResource(d, resource) && names.test(words(d.substring(d.lastIndexOf('/') + 1))) && actionOf(words(d.substring(d.lastIndexOf('/') + 1)), "") == Action.READ)) parts.add(part);
            }
        }
        return parts;
    }

    /**
     * Lines with neither a price nor a cost price (a loss's: its save sends no cost) take the costPrice of the stock row each names (kept under a
     * path ending in stock: its productId, and its batchNumber, agentSellId and boardId and the order's warehouseId where both have them), and a
     * totalCostAmount of their count (see lineCount) times it; the order's totalAmount it lacks is the sum of those (a loss's 总成本金额).
     */
    private void costs(JsonObject order, String lines, Class<?> type) {
        BigDecimal all = null;
        for (JsonElement e : order.getAsJsonArray(lines)) {
            JsonObject l = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(), named = null;
            for (Map.Entry<String, List<JsonObject>> kept : l.has("productId") && !l.has("price") && !l.has("costPrice") ? store.entrySet() : Collections.<Map.Entry<String, List<JsonObject>>>emptySet()) {
                for (JsonObject r : kept.getKey().matches("(.*/)?[sS]tock") ? kept.getValue() : Collections.<JsonObject>emptyList()) {
                    if (r.has("costPrice") && text(r.get("productId")).equals(text(l.get("productId"))) && Stream.of("batchNumber", "agentSellId", "boardId", "warehouseId").allMatch(k -> {
                        String mine = text(l.has(k) ? l.get(k) : order.get(k)), its = text(r.get(k));
                        return mine.isEmpty() || its.isEmpty() || mine.equals(its);
                    })) named = r;
                }
            }
            BigDecimal cost = named == null ? null : lineValue(named, Arrays.asList("cost", "price")), count = lineCount(l);
            if (cost == null || count == null) continue;
            l.add("costPrice", named.get("costPrice"));
            l.addProperty("totalCostAmount", count.multiply(cost).stripTrailingZeros().toPlainString());
            all = (all == null ? BigDecimal.ZERO : all).add(count.multiply(cost));
        }
        if (all != null && fieldNames(type).contains("totalAmount") && !order.has("totalAmount")) order.addProperty("totalAmount", all.stripTrailingZeros().toPlainString());
    }

    /** Whether a record keeps rows of goods (productId) or of money (amount). */
    private static boolean rows(JsonObject record) {
        return record.entrySet().stream().anyMatch(e -> e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() > 0 && e.getValue().getAsJsonArray().get(0).isJsonObject()
                && (e.getValue().getAsJsonArray().get(0).getAsJsonObject().has("productId") || e.getValue().getAsJsonArray().get(0).getAsJsonObject().has("amount")));
    }

    /**
     * A record of neither goods nor money rows read as a type with its state as text (a crate return, metarialReturn/index's state_text) gets its
     * names (custom_name) and that text as the app's crate-return screens name its state (PlasticBoxReturnDetailActivity): 7 已撤销, else 已退筐.
     */
    private JsonObject stated(JsonObject record, Class<?> type) {
        JsonObject row = record.deepCopy();
        named(row, type);
        for (String f : fieldNames(type)) if (sameWords(f, Arrays.asList("state", "text")) && text(row.get(f)).isEmpty()) row.addProperty(f, "7".equals(text(row.get("state"))) ? "已撤销" : "已退筐");
        // ...and its totals over the crates returned (rows with a count and a deposit): total_count their count, total_amount their count times deposit.
        BigDecimal count = null, amount = null;
        for (String l : record.keySet()) for (JsonElement e : record.get(l).isJsonArray() ? record.getAsJsonArray(l) : new JsonArray()) {
            BigDecimal c = e.isJsonObject() ? lineValue(e.getAsJsonObject(), Collections.singletonList("count")) : null, d = c == null ? null : lineValue(e.getAsJsonObject(), Collections.singletonList("deposit"));
            if (c == null || d == null) continue;
            count = count == null ? c : count.add(c);
            amount = amount == null ? c.multiply(d) : amount.add(c.multiply(d));
        }
        for (String f : count == null ? Collections.<String>emptyList() : fieldNames(type)) {
            if (sameWords(f, Arrays.asList("total", "count")) && text(row.get(f)).isEmpty()) row.addProperty(f, count.stripTrailingZeros().toPlainString());
            if (sameWords(f, Arrays.asList("total", "amount")) && text(row.get(f)).isEmpty()) row.addProperty(f, amount.stripTrailingZeros().toPlainString());
        }
        return row;
    }

    /**
     * The fees an order lists apart, in a list <x>s named by an <x>Amount field of its type, or of another type its resource answers, so a
     * list row counts them as the detail does (a purchase's buyOthers, 采购垫付费用, by BuyOrderDetail's buyOtherAmount, in a listBuy row
     * too): that field of its type, when the order lacks it, is the sum of their amount, and so is what is returned, for its totalAmount.
     */
    private BigDecimal fees(JsonObject order, Class<?> type, String key) {
        BigDecimal all = BigDecimal.ZERO;
        Set<String> named = new LinkedHashSet<>(fieldNames(type));
        for (Map.Entry<String, Class<?>> t : key.isEmpty() ? Collections.<Map.Entry<String, Class<?>>>emptySet() : objectTypes.entrySet()) {
            String resource = resourceOf(t.getKey());
            if (resource.substring(resource.lastIndexOf('/') + 1).equals(key)) named.addAll(fieldNames(t.getValue()));
        }
        for (String f : named) {
            String list = f.endsWith("Amount") ? f.substring(0, f.length() - "Amount".length()) + "s" : "";
            if (list.length() < 2 || !(order.get(list) instanceof JsonArray)) continue;
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement e : order.getAsJsonArray(list)) {
                BigDecimal v = e.isJsonObject() ? lineValue(e.getAsJsonObject(), Collections.singletonList("amount")) : null;
                if (v != null) sum = sum.add(v);
            }
            if (!order.has(f) && fieldNames(type).contains(f)) order.addProperty(f, sum.stripTrailingZeros().toPlainString());
            all = all.add(sum);
        }
        return all;
    }

    /**
     * The actions (a type's list of words named actions) of an order that keeps none, by its state, each where a path offers it: a draft
     * (3) DELETE, PUBLISH and DRAFT, a revoked one (7) none, any other MODIFY, REVOKE and RETURN. A path of the order's resource (its last part the
     * order's) offers the word its verb is (modify, revoke, delete), its save PUBLISH and DRAFT (a draft purchase is submitted or kept a draft
     * by erp-buy/buy/save); RETURN is offered by a save of <resource>Return (erp-sell/sellReturn for a sale, erp-buy/buyReturn for a purchase).
     */
    private void actions(JsonObject order, Class<?> type, String key) {
        boolean listed = false;
        for (Field f : fields(type)) listed |= jsonName(f).equals("actions") && Collection.class.isAssignableFrom(f.getType()) && typeArgument(f.getGenericType()) == String.class;
        if (!listed || order.has("actions") || key.isEmpty()) return;
        String state = text(order.get("state"));
        JsonArray actions = new JsonArray();
        for (String want : state.equals("3") ? Arrays.asList("delete", "publish", "draft") : state.equals("7") ? Collections.<String>emptyList() : Arrays.asList("modify", "revoke", "return")) {
            boolean offered = false;
            for (String p : paths) {
                String path = p.substring(p.indexOf(' ') + 1).replaceAll("/\\{\\w+}", "");
                String resource = path.substring(0, Math.max(path.lastIndexOf('/'), 0)), verb = words(path.substring(path.lastIndexOf('/') + 1)).get(0);
                String last = resource.substring(resource.lastIndexOf('/') + 1);
                offered |= want.equals("return") ? last.equals(key + "Return") && verb.equals("save") : last.equals(key) && verb.equals(want.matches("publish|draft") ? "save" : want);
            }
            if (offered) actions.add(want.toUpperCase());
        }
        if (actions.size() > 0) order.add("actions", actions);
    }

    /**
     * An order's flag is<X> that a path <verb><X>State of its resource sets (a purchase's isFinish, 售罄: erp-buy/buy/updateFinishState) reads 0,
     * not yet, while the order lacks it, so the app offers the change (FINISH) and, once set to 1, its undo (FINISH_CANCEL).
     */
    private void flags(JsonObject order, Class<?> type, String key) {
        for (String f : key.isEmpty() ? Collections.<String>emptyList() : fieldNames(type)) {
            List<String> w = words(f);
            if (order.has(f) || w.size() != 2 || !w.get(0).equals("is")) continue;
            for (String p : paths) {
                String path = p.replaceAll("/\\{\\w+}", ""), resource = resourceOf(p);
                List<String> v = words(path.substring(path.lastIndexOf('/') + 1));
                if (resource.substring(resource.lastIndexOf('/') + 1).equals(key) && v.size() == 3 && v.get(1).equals(w.get(1)) && v.get(2).equals("state")) order.addProperty(f, "0");
            }
        }
    }

    /** A field of an order's type that is an object of total<X> fields (a buy return's productCount: totalPackage, totalWeight) holds the order's own totals, when it lacks it. */
    private static void counts(JsonObject order, Class<?> type) {
        for (Field f : fields(type)) {
            List<Field> parts = fields(f.getType());
            if (order.has(jsonName(f)) || f.getType().getName().startsWith("java") || parts.isEmpty() || !parts.stream().allMatch(p -> words(jsonName(p)).get(0).equals("total"))) continue;
            JsonObject totals = new JsonObject();
            for (Field p : parts) if (order.has(jsonName(p))) totals.add(jsonName(p), order.get(jsonName(p)));
            order.add(jsonName(f), totals);
        }
    }

    /**
     * A statement (agentSellAgent/settledDetail, getSellDetailDataNew: a type whose lists of sales, rows with a date and a price and no
     * list of their own, lie below its top, and with no list of goods of its own) of an order that keeps lines (productId): the record it
     * reads, else the record of its resource that a sent <x>Id names (a consignment, by agentSellId). It answers the order with its goods
     * (the sent productId's) as the rows of each list holding sales below it, one a good, and each good's sales as the rows of the lists
     * of sales: the lines of the sales kept (under a path whose last word is sell, not revoked) that name the order by that <x>Id and the
     * good's productId, each given an id when it has none, with its sale's date, customer and ids; see figures. Any other read is as it is.
     */
    private JsonObject statement(JsonObject record, Class<?> type, String base, JsonObject params) {
        if (saleRank(type, 0) != 1 || fields(type).stream().anyMatch(f -> fieldNames(typeArgument(f.getGenericType())).contains("productId"))) return record;
        // A statement read naming by <part>Id a record of a part kept apart (settleId: a settlement) is that of the order the other <x>Id names, with that record's fields.
        JsonObject part = null;
        for (String name : params.keySet()) {
            List<String> w = words(name);
            for (JsonObject r : name.endsWith("Id") && w.size() > 1 ? store.getOrDefault(base + "/" + camel(w.subList(0, w.size() - 1)), Collections.emptyList()) : Collections.<JsonObject>emptyList()) if (text(params.get(name)).equals(text(r.get("id")))) part = r;
        }
        JsonObject order = part == null ? record : null;
        String lines = null, by = null; // the order's lines, and the sent <x>Id naming it
        for (String name : params.keySet()) {
            for (JsonObject r : order == null && name.endsWith("Id") ? store.getOrDefault(base, Collections.emptyList()) : Collections.<JsonObject>emptyList()) if (text(params.get(name)).equals(text(r.get("id")))) order = r;
            if (order != null && name.endsWith("Id") && text(params.get(name)).equals(text(order.get("id")))) by = name;
        }
        for (String l : by == null ? Collections.<String>emptySet() : order.keySet()) {
            JsonArray rows = order.get(l).isJsonArray() ? order.getAsJsonArray(l) : new JsonArray();
            if (lines == null && rows.size() > 0 && rows.get(0).isJsonObject() && rows.get(0).getAsJsonObject().has("productId")) lines = l;
        }
        if (lines == null) return record;
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : order.getAsJsonArray(lines)) {
            JsonObject good = e.getAsJsonObject().deepCopy(), product = recordOf("product", text(good.get("productId")));
            JsonElement name = good.has("defineName") ? null : nameOf("product", text(good.get("productId")), "defineName");
            if (name != null) good.add("defineName", name);
            if (!good.has("isFixed") && product != null && product.has("isFixed")) good.add("isFixed", product.get("isFixed"));
            commission(good, sold(good, by, text(order.get("id"))));
            goods.add(good);
        }
        JsonObject out = order.deepCopy();
        List<JsonObject> shown = filter(goods, params, Collections.<String>emptySet());
        fill(out, type, shown, null, by, text(order.get("id")));
        // ...its total_<x>_commission is the sum of its goods' <x>Commission (see commission).
        for (String f : fieldNames(type)) {
            List<String> w = words(f);
            BigDecimal all = w.get(0).equals("total") && w.get(w.size() - 1).equals("commission") && !out.has(f) ? sum(shown, w.subList(1, w.size())) : null;
            if (all != null) out.addProperty(f, all.stripTrailingZeros().toPlainString());
        }
        // ...and its own fields named with the resource's first word more (agent_order_no: orderNo; agent_date: its day, tdate).
        for (String f : fieldNames(type)) {
            List<String> w = words(f);
            String own = w.size() < 2 || !w.get(0).equals(words(base.substring(base.lastIndexOf('/') + 1)).get(0)) || out.has(f) ? null
                    : w.subList(1, w.size()).equals(Collections.singletonList("date")) ? "tdate" : keyOf(out.keySet(), camel(w.subList(1, w.size())), false);
            if (own != null && out.has(own)) out.add(f, out.get(own));
        }
        // ...a part's record gives the fields of its own the type has (settle_id, settle_order_no, settle_date, received_reduce, note), and its fees are listed (see charges).
        for (String k : part == null ? Collections.<String>emptySet() : part.keySet()) if (!k.equals("id") && fieldNames(type).contains(k)) out.add(k, part.get(k));
        charges(out, type, order, by);
        // ...and what is left to settle (un_settled_amount) and settled (total_settle_amount) are its goods' settle amount (product_settle_amount) less the
        // owner's commission (total_owner_commission), its fees (total_other_amount) and a settlement's adjustment (received_reduce), as AgentSettledActivity works it out.
        BigDecimal left = lineValue(out, Arrays.asList("product", "settle", "amount"));
        for (List<String> less : left == null ? Collections.<List<String>>emptyList() : Arrays.asList(Arrays.asList("total", "owner", "commission"), Arrays.asList("total", "other", "amount"), Arrays.asList("received", "reduce"))) {
            BigDecimal v = lineValue(out, less);
            if (v != null) left = left.subtract(v);
        }
        for (String f : left == null ? Collections.<String>emptyList() : fieldNames(type)) if (sameWords(f, Arrays.asList("un", "settled", "amount")) || sameWords(f, Arrays.asList("total", "settle", "amount"))) out.addProperty(f, left.stripTrailingZeros().toPlainString());
        return out;
    }

    /**
     * A statement's fees (a part of its type holding a list of rows with an amount and their total: other_amount_ret's data, total): the money
     * rows (amount) of the records kept, not revoked, that name the order at their top by the sent <x>Id (by, in any spelling: an advance fee,
     * 代卖垫付费用, saved through 记账 with its agentSellId), each with its record's id and tdate and its names (payment_type_name); the total is
     * their sum, and so is the statement's total_<x> of a part <x>_ret (total_other_amount).
     */
    private void charges(JsonObject out, Class<?> type, JsonObject order, String by) {
        for (Field f : fields(type)) {
            Field list = null, total = null;
            for (Field p : out.has(jsonName(f)) || f.getType().getName().startsWith("java") ? Collections.<Field>emptyList() : fields(f.getType())) {
                if (fieldNames(typeArgument(p.getGenericType())).contains("amount")) list = p;
                if (jsonName(p).equals("total")) total = p;
            }
            if (list == null || total == null) continue;
            JsonArray rows = new JsonArray();
            BigDecimal sum = BigDecimal.ZERO;
            for (List<JsonObject> kept : store.values()) for (JsonObject r : kept) {
                String named = keyOf(r.keySet(), by, false);
                if (r == order || named == null || !text(order.get("id")).equals(text(r.get(named))) || "7".equals(text(r.get("state")))) continue;
                for (String l : r.keySet()) for (JsonElement e : r.get(l).isJsonArray() ? r.getAsJsonArray(l) : new JsonArray()) {
                    BigDecimal amount = e.isJsonObject() ? lineValue(e.getAsJsonObject(), Collections.singletonList("amount")) : null;
                    if (amount == null) continue;
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    for (String k : Arrays.asList("id", "tdate")) if (!row.has(k) && r.has(k)) row.add(k, r.get(k));
                    named(row, typeArgument(list.getGenericType()));
                    rows.add(row);
                    sum = sum.add(amount);
                }
            }
            JsonObject ret = new JsonObject();
            ret.add(jsonName(list), rows);
            ret.addProperty(jsonName(total), sum.stripTrailingZeros().toPlainString());
            out.add(jsonName(f), ret);
            List<String> w = new ArrayList<>(words(jsonName(f)));
            if (w.get(w.size() - 1).equals("ret")) w.set(w.size() - 1, "total");
            for (String t : w.contains("total") ? fieldNames(type) : Collections.<String>emptyList()) if (sameWords(t, w)) out.add(t, ret.get(jsonName(total)));
        }
    }

    /** A figure's words less total, sold read as sell and settled as settle (sold_amount, total_sell_amount: sell amount). */
    private static List<String> figureWords(String name) {
        List<String> w = new ArrayList<>();
        for (String x : words(name)) if (!x.equals("total")) w.add(x.equals("sold") ? "sell" : x.equals("settled") ? "settle" : x);
        return w;
    }

    /**
     * A good's commission (a consignment line's ownerCommission, by its ownerCommissionUnit as the agent keyboard sets it: 1 per kg, 2 per
     * package, 3 per cent) is an amount on what of it was sold: its rate times its sales' net weight, package or settle amount / 100.
     */
    private static void commission(JsonObject good, List<JsonObject> sales) {
        for (String c : new ArrayList<>(good.keySet())) {
            String unit = keyOf(good.keySet(), c + "Unit", false), u = unit == null ? "" : text(good.get(unit));
            BigDecimal rate = words(c).get(words(c).size() - 1).equals("commission") && u.matches("[123]") ? lineValue(good, words(c)) : null;
            BigDecimal on = rate == null ? null : sum(sales, u.equals("1") ? Arrays.asList("net", "weight") : u.equals("2") ? Collections.singletonList("package") : Arrays.asList("settle", "amount"));
            if (rate != null) on = on == null ? BigDecimal.ZERO : u.equals("3") ? on.divide(BigDecimal.valueOf(100)) : on;
            if (rate != null) good.addProperty(c, rate.multiply(on).stripTrailingZeros().toPlainString());
        }
    }

    /** 2 for a type of sales (a date, a price and no list of rows of its own), 1 for one holding a list of sales at any depth, else 0. */
    private static int saleRank(Class<?> type, int depth) {
        boolean dated = false, priced = false, listed = false, holds = false;
        for (Field f : type == null || type.getName().startsWith("java") || depth > 8 ? Collections.<Field>emptyList() : fields(type)) {
            List<String> w = words(jsonName(f));
            Class<?> row = typeArgument(f.getGenericType());
            dated |= w.get(0).startsWith("tdate") || w.get(w.size() - 1).equals("date");
            priced |= w.contains("price");
            listed |= row != null && !row.getName().startsWith("java");
            holds |= saleRank(row != null ? row : f.getType(), depth + 1) > 0;
        }
        return dated && priced && !listed ? 2 : holds ? 1 : 0;
    }

    /** Fills the part o of type t of a statement: its lists and parts holding sales, for the goods, or the good given, then its names and figures. */
    private void fill(JsonObject o, Class<?> t, List<JsonObject> goods, JsonObject good, String by, String id) {
        List<JsonObject> sales = new ArrayList<>();
        for (JsonObject g : good == null ? goods : Collections.singletonList(good)) sales.addAll(sold(g, by, id));
        for (Field f : fields(t)) {
            Class<?> row = typeArgument(f.getGenericType());
            int rank = saleRank(row == null ? f.getType() : row, 0);
            if (o.has(jsonName(f)) && !o.get(jsonName(f)).isJsonNull() || rank == 0 || row == null && rank == 2) continue;
            if (row == null) {
                JsonObject part = new JsonObject();
                fill(part, f.getType(), goods, good, by, id);
                o.add(jsonName(f), part);
                continue;
            }
            JsonArray rows = new JsonArray();
            for (JsonObject s : rank == 2 ? sales : good == null ? goods : Collections.singletonList(good)) {
                JsonObject r = s.deepCopy();
                if (rank == 1) {
                    fill(r, row, goods, s, by, id);
                } else {
                    named(r, row);
                    figures(r, row, null, Collections.singletonList(s));
                }
                rows.add(r);
            }
            o.add(jsonName(f), rows);
        }
        named(o, t);
        figures(o, t, good, sales);
    }

    /**
     * A good's sales: the lines (of its productId) of the sales kept that name the order by (its <x>Id, in any spelling) id, each with the fields of its sale
     * it lacks that name a thing (its date tdate, customId, sellId, orderNo), its settlePrice (its price when none was set) and its
     * settleAmount (its count, package for isFixed 1 and 3 or else net weight, times that price, when none was set).
     */
    private List<JsonObject> sold(JsonObject good, String by, String id) {
        List<JsonObject> sales = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> kept : store.entrySet()) {
            List<String> last = words(kept.getKey().substring(kept.getKey().lastIndexOf('/') + 1));
            for (JsonObject sale : last.get(last.size() - 1).equals("sell") ? kept.getValue() : Collections.<JsonObject>emptyList()) {
                for (String l : "7".equals(text(sale.get("state"))) ? Collections.<String>emptySet() : sale.keySet()) {
                    for (JsonElement e : sale.get(l).isJsonArray() ? sale.getAsJsonArray(l) : new JsonArray()) {
                        JsonObject line = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                        String named = keyOf(line.keySet(), by, false); // agentSellId, agent_sell_id
                        if (named == null || !id.equals(text(line.get(named))) || !line.has("productId") || !text(line.get("productId")).equals(text(good.get("productId")))) continue;
                        if (text(line.get("id")).isEmpty()) line.addProperty("id", String.valueOf(nextId++));
                        JsonObject s = line.deepCopy();
                        for (String k : sale.keySet()) if (!s.has(k) && sale.get(k).isJsonPrimitive() && words(k).get(words(k).size() - 1).matches("id|name|tdate|date|no|type")) s.add(k, sale.get(k));
                        BigDecimal price = lineValue(s, Arrays.asList("settle", "price")), amount = lineValue(s, Arrays.asList("settle", "amount")), count = lineCount(s);
                        String priced = keyOf(s.keySet(), "settlePrice", false), amounted = keyOf(s.keySet(), "settleAmount", false);
                        if (price == null) price = lineValue(s, Collections.singletonList("price"));
                        s.addProperty(priced == null ? "settlePrice" : priced, price == null ? "0" : price.stripTrailingZeros().toPlainString());
                        if (amount == null && price != null && count != null) amount = count.multiply(price);
                        if (amount != null) s.addProperty(amounted == null ? "settleAmount" : amounted, amount.stripTrailingZeros().toPlainString());
                        sales.add(s);
                    }
                }
            }
        }
        return sales;
    }

    /**
     * A row's <x>_text it lacks (a mall product's stock_text, stock_type) is its <x>_num for <x>_type 2 (自定义库存: the count its edit screen
     * saves) and, for another or none (1 系统库存; 待完善, see offered), of <x> the stock, the count of the stock rows of its productId (see lineCount).
     */
    private void stockText(JsonObject row, Class<?> type) {
        for (String f : fieldNames(type)) {
            String x = words(f).get(0), id = keyOf(row.keySet(), "productId", false);
            if (words(f).size() != 2 || !words(f).get(1).equals("text") || !text(row.get(f)).isEmpty()) continue;
            if ("2".equals(text(row.get(x + "_type")))) {
                if (row.has(x + "_num")) row.add(f, row.get(x + "_num"));
            } else if (STOCK.endsWith("/" + x) && id != null) {
                BigDecimal sum = BigDecimal.ZERO;
                for (JsonObject s : recordsOf(STOCK)) if (text(s.get("productId")).equals(text(row.get(id))) && lineCount(s) != null) sum = sum.add(lineCount(s));
                row.addProperty(f, sum.stripTrailingZeros().toPlainString());
            }
        }
    }

    /**
     * A resource of goods of its own (<x>Product, storeProduct: its types read <resource>_id beside product_id) offers each product kept (erp-admin/product) none
     * of its records names by product_id, as a row of that id 0 (the mall list's 待完善) with the product's id, not on sale (state 0), unless asked
     * only what is in it (is_in_store 1, the relay's goods picker).
     */
    private List<JsonObject> offered(List<JsonObject> records, String key, Class<?> type, JsonObject params) {
        String own = key.isEmpty() ? "" : String.join("_", words(key)) + "_id", in = key.isEmpty() ? "" : "is_in_" + words(key).get(0);
        List<JsonObject> rows = new ArrayList<>();
        if ("1".equals(text(params.get(in))) || words(key).size() < 2 || !words(key).get(words(key).size() - 1).equals("product")) return rows;
        for (JsonObject p : fieldNames(type).containsAll(Arrays.asList(own, "product_id")) ? recordsOf("erp-admin/product") : Collections.<JsonObject>emptyList()) {
            if (records.stream().anyMatch(r -> text(r.get("product_id")).equals(text(p.get("id"))))) continue;
            JsonObject row = new JsonObject();
            row.addProperty(own, "0");
            row.add("product_id", p.get("id"));
            row.addProperty("state", "0");
            rows.add(row);
        }
        return rows;
    }

    /** A line's count: its package (isFixed 1, 3) or net weight, as the app counts it. */
    private static BigDecimal lineCount(JsonObject line) {
        return lineValue(line, "1".equals(text(line.get("isFixed"))) || "3".equals(text(line.get("isFixed"))) ? Collections.singletonList("package") : Arrays.asList("net", "weight"));
    }

    /**
     * The figures a part of a statement lacks, over its sales (a sale's over itself): a field named as another with a digit (tdate2) is
     * that field; a count (quantity, sell_text, total_text) is the sales' count; an average price (avg_price, settle_avg_price,
     * sell_avg_price) the sum of their amounts of its other words (settle when none) over their count; a good's left_<x> is its own <x> less the sales',
     * its original_<x> and in_<x> its own; any other the sum of the sales' field of its words, or of those after total, un, product or
     * sell (sell_package: package; un_settled_amount: settleAmount); flags (is_*), names, ids, numbers, types and prices are no figures.
     */
    private void figures(JsonObject o, Class<?> t, JsonObject good, List<JsonObject> sales) {
        for (String f : fieldNames(t)) {
            List<String> w = new ArrayList<>(words(f));
            String last = w.get(w.size() - 1), plain = f.replaceFirst("\\d+$", "");
            if (o.has(f) && !o.get(f).isJsonNull()) continue;
            if (!plain.equals(f) && o.has(plain)) o.add(f, o.get(plain));
            // A good's in_number, sell_number and left_number (到货/销售/剩余数量) are counts in its unit (see lineCount): its own, its sales', the difference.
            if (good != null && plain.equals(f) && w.size() == 2 && last.equals("number") && w.get(0).matches("in|sell|left")) {
                BigDecimal own = lineCount(good), gone = sum(sales, null);
                BigDecimal v = w.get(0).equals("sell") ? gone : own == null || w.get(0).equals("in") ? own : own.subtract(gone == null ? BigDecimal.ZERO : gone);
                if (v != null) o.addProperty(f, v.stripTrailingZeros().toPlainString());
            }
            if (!plain.equals(f) || w.get(0).equals("is") || last.matches("id|no|number|name|time|date|tdate|url|type|status|method") || last.equals("price") && !w.contains("avg")) continue;
            w.replaceAll(x -> x.equals("settled") ? "settle" : x);
            BigDecimal v = null, count = sum(sales, null);
            if (w.contains("avg")) {
                w.removeAll(Arrays.asList("avg", "price"));
                BigDecimal amount = sum(sales, Arrays.asList(w.isEmpty() ? "settle" : w.get(0), "amount"));
                if (amount == null && w.equals(Collections.singletonList("sell"))) amount = sum(sales, Collections.singletonList("amount"));
                v = amount == null || count == null || count.signum() == 0 ? null : amount.divide(count, 2, RoundingMode.HALF_UP);
            } else if (last.equals("quantity") || last.equals("text") && Arrays.asList("total", "sell", "text").containsAll(w)) {
                v = count;
            } else if (good != null && w.size() > 1 && w.get(0).matches("left|original|in")) {
                BigDecimal own = lineValue(good, w.subList(1, w.size())), gone = sum(sales, w.subList(1, w.size()));
                v = own == null || !w.get(0).equals("left") ? own : own.subtract(gone == null ? BigDecimal.ZERO : gone);
            } else {
                for (int i = 0; v == null && i < w.size(); i++) {
                    v = sum(sales, w.subList(i, w.size()));
                    if (!w.get(i).matches("total|un|product|sell")) break;
                }
            }
            if (v != null) o.addProperty(f, v.stripTrailingZeros().toPlainString());
        }
    }

    /** The sum of the rows' field of the words given (in any order), or of their counts for none; null when no row has it. */
    private static BigDecimal sum(List<JsonObject> rows, List<String> w) {
        BigDecimal sum = null;
        for (JsonObject r : rows) {
            BigDecimal v = w == null ? lineCount(r) : valueOf(r, w);
            if (v != null) sum = sum == null ? v : sum.add(v);
        }
        return sum;
    }

    /**
     * Fills the type's fields a record lacks from its own: before<X> is <x> (beforePrice is price), and <x>Name is the name of the record its <x>Id names,
     * kept under <x> or the last word of <x> (customName, warehouseName, a transfer's inWarehouseName, supplierName, a
     * *UserName from the users, a deal user from the customers or owners; a line's name its product's), "" when it names none.
     */
    private void named(JsonObject o, Class<?> type) {
        for (String f : fieldNames(type)) {
            if (o.has(f) && !o.get(f).isJsonNull()) continue;
            if (f.matches("before[A-Z].*") && o.has(Character.toLowerCase(f.charAt(6)) + f.substring(7))) o.add(f, o.get(Character.toLowerCase(f.charAt(6)) + f.substring(7)));
            // A stateName it lacks names its state as the app's lists of splits, assemblies and counts do (see stateWord): 0 已完成.
            String state = f.equals("stateName") ? stateWord(text(o.get("state")), "已完成") : null;
            if (state != null) o.addProperty(f, state);
            // A line's isFixed (is_fixed) it lacks is its product's.
            JsonObject product = words(f).equals(Arrays.asList("is", "fixed")) ? recordOf("product", text(sent(o, o, "productId", false))) : null;
            String flag = product == null ? null : keyOf(product.keySet(), f, false);
            if (flag != null) o.add(f, product.get(flag));
            // A customer's, supplier's, owner's, warehouse's or vehicle type's <x><Y> (customPhone; warehouseType, 公库 2) is the <y> of the record its <x>Id names,
            // a vehicle type's (vehicleTypeDescr1, 车辆类型) the <x><Y> of the row of its <x>Id the picker lists (erp-buy/getVehicleType; see nameOf).
            for (String x : Arrays.asList("custom", "supplier", "owner", "warehouse", "vehicleType")) {
                String y = f.matches(x + "[A-Z].*") && !f.matches(".*(Name|Id)") ? Character.toLowerCase(f.charAt(x.length())) + f.substring(x.length() + 1) : null;
                JsonObject r = y == null ? null : recordOf(x, text(o.get(x + "Id")));
                JsonElement listed = y == null || !x.equals("vehicleType") ? null : nameOf(x, text(o.get(x + "Id")), f);
                if (r != null && r.has(y)) o.add(f, r.get(y));
                else if (listed != null) o.add(f, listed);
            }
            // A deal user (dealUserId) is the customer or owner its dealUserType names (2 customer, 3 owner, as the adjustment screens
            // send them), else the customer, supplier or owner of that id (a loan's, an advance's).
            if (f.equals("dealUserName")) {
                String t = text(o.get("dealUserType"));
                for (String x : t.equals("2") ? Collections.singletonList("custom") : t.equals("3") ? Collections.singletonList("owner") : PEOPLE) {
                    for (JsonObject r : store.getOrDefault(x, Collections.emptyList())) {
                        if (text(o.get("dealUserId")).equals(text(r.get("id"))) || text(o.get("dealUserId")).equals(text(r.get(x + "Id")))) o.add(f, r.get("name"));
                        // ...and its dealUserTypeName the word the app's forms name that kind by (an advance detail's 往来对象: 客户, 供应商, 货主)
                        if (o.has(f) && r.get("name") == o.get(f) && fieldNames(type).contains("dealUserTypeName") && text(o.get("dealUserTypeName")).isEmpty()) o.addProperty("dealUserTypeName", x.equals("custom") ? "客户" : x.equals("supplier") ? "供应商" : "货主");
                    }
                }
                continue;
            }
            // A text field the record keeps spelled otherwise (a consignment row's container_no: containerNo) is that field.
            String same = keyOf(o.keySet(), f, false);
            if (same != null && !same.equals(f) && o.get(same).isJsonPrimitive()) {
                o.add(f, o.get(same));
                continue;
            }
            // A count it lacks that it keeps as set (a relay good's stock_number: stock_number_set) is the count set, none of it taken yet.
            String set = keyOf(o.keySet(), f + "Set", false);
            if (set != null && o.get(set).isJsonPrimitive()) {
                o.add(f, o.get(set));
                continue;
            }
            // A line's name (and defineName) is its product's; <x>Name (owner_name) that of the record its <x>Id names; <x>Names (productNames) is only joined.
            List<String> w = words(f);
            String last = w.get(w.size() - 1);
            String of = f.equals("name") || f.equals("defineName") ? "product" : w.size() > 1 && last.matches("names?") ? camel(w.subList(0, w.size() - 1)) : "";
            String id = of.isEmpty() ? null : keyOf(o.keySet(), of + "Id", false);
            // An order's <x>Name with no <x>Id of its own (a history row's productName) names those its rows' <x>Ids name, joined by commas:
            // the names found, of the rows that are goods or were paid (a price or amount): an account no money went into is left out (payStyle).
            List<String> names = new ArrayList<>();
            for (String l : of.isEmpty() || f.equals("name") || f.equals("defineName") || id != null ? Collections.<String>emptySet() : o.keySet()) {
                for (JsonElement e : o.get(l).isJsonArray() ? o.getAsJsonArray(l) : new JsonArray()) {
                    JsonObject row = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                    String rowId = keyOf(row.keySet(), of + "Id", false);
                    if (rowId == null && row.has(of) && row.get(of).isJsonPrimitive()) rowId = of; // ...or its <x> itself (a payment's paymentType)
                    BigDecimal paid = lineValue(row, Collections.singletonList(row.has("price") ? "price" : "amount"));
                    if (rowId == null || !row.has("productId") && (paid == null || paid.signum() == 0)) continue;
                    String name = text(nameOf(of, text(row.get(rowId)), f));
                    if (name.isEmpty()) name = text(row.get(of.equals("product") ? "name" : of + "Name"));
                    if (!name.isEmpty()) names.add(name);
                }
            }
            if (!names.isEmpty()) o.addProperty(f, String.join(",", names));
            // ...and one with no <x>Id whose <x> names a kept record (a voucher line's paymentType: its 收入类别) that record's name.
            if (id == null && names.isEmpty() && !of.isEmpty() && o.get(of) instanceof JsonPrimitive && recordOf(of, text(o.get(of))) != null) id = of;
            if (id == null || last.equals("names")) continue;
            JsonElement name = nameOf(of, text(o.get(id)), f);
            if (name == null) o.addProperty(f, "");
            else o.add(f, name);
        }
    }

    /**
     * The name of the record an <x>Id names: kept under <x> or the last word of <x> (a product's own <f>, as its defineName), a user's
     * for a *UserId; else the <f> of a record with that <x>Id kept under a path whose last part names <x> (a stock log type:
     * getStockLogTypeList's typeName); when no path names <x>, the user's of that id (a salesman, an applicant picked from the staff).
     * Null when none names it.
     */
    private JsonElement nameOf(String of, String id, String f) {
        String last = words(of).get(words(of).size() - 1);
        JsonElement name = null;
        boolean named = false; // a path names <x>
        for (Map.Entry<String, List<JsonObject>> kept : id.isEmpty() ? Collections.<Map.Entry<String, List<JsonObject>>>emptySet() : store.entrySet()) {
            String path = kept.getKey().substring(kept.getKey().lastIndexOf('/') + 1);
            boolean table = last.equals("user") ? kept.getKey().equals("erp-admin/user") : kept.getKey().equals(of) || kept.getKey().endsWith("/" + of) || kept.getKey().endsWith("/" + last);
            boolean pathNames = words(path).contains(last);
            named |= table || pathNames;
            for (JsonObject r : kept.getValue()) {
                if (table && (id.equals(text(r.get("id"))) || id.equals(text(r.get(of + "Id"))))) name = r.get(r.has(f) && of.equals("product") ? f : r.has("name") ? "name" : "defineName");
                else if (name == null && pathNames && id.equals(text(r.get(of + "Id")))) name = r.has(f) ? r.get(f) : r.get("name");
            }
        }
        for (JsonObject u : !named && !id.isEmpty() ? recordsOf("erp-admin/user") : Collections.<JsonObject>emptyList()) if (id.equals(text(u.get("id")))) name = u.get("name");
        return name;
    }

    /** Its party's or warehouse's id of the fields given an order lacks (a return's supplierId, warehouseId) is that of the order another of its ids names (buyId, sellId). */
    private void fromOther(JsonObject order, Collection<String> fields) {
        for (String f : fields) for (String by : new ArrayList<>(order.keySet())) {
            List<String> w = words(f), b = words(by);
            JsonObject other = order.has(f) || w.size() != 2 || !w.get(1).equals("id") || !PEOPLE.contains(w.get(0)) && !w.get(0).equals("warehouse")
                    || b.size() != 2 || !b.get(1).equals("id") ? null : recordOf(b.get(0), text(order.get(by)));
            if (other != null && other.has(f)) order.add(f, other.get(f));
        }
    }

    /** The record an <x>Id names, kept under <x> or a path ending in /<x> (buyId: erp-buy/buy); null when none. */
    private JsonObject recordOf(String of, String id) {
        JsonObject found = null;
        for (Map.Entry<String, List<JsonObject>> kept : id.isEmpty() ? Collections.<Map.Entry<String, List<JsonObject>>>emptySet() : store.entrySet()) {
            if (!kept.getKey().equals(of) && !kept.getKey().endsWith("/" + of)) continue;
            for (JsonObject r : kept.getValue()) if (id.equals(text(r.get("id"))) || id.equals(text(r.get(of + "Id")))) found = r;
        }
        return found;
    }

    /**
     * The form of a record drawn from another (GET erp-buy/buyReturn/add?buyId: a return of a purchase) is the record a sent <x>Id names,
     * its lines (rows with a productId) carrying what is left of them in the type's returnable<X> fields: the line's <x> (quantity: its
     * package) less what the resource's records naming the same record, neither drafts (3) nor revoked (7), took of the line of the same
     * <x>ProductId (buyProductId), else productId, and the record's *Number a line lacks (batchNumber); the record found otherwise when no sent
     * <x>Id names one of another resource.
     */
    private JsonObject drawnFrom(String resource, JsonObject params, Class<?> type, JsonObject found) {
        Set<String> left = new LinkedHashSet<>(), numbers = new LinkedHashSet<>(); // numbers: the lines' *Number fields (batchNumber)
        for (Field f : fields(type)) for (String n : fieldNames(typeArgument(f.getGenericType()))) if (words(n).size() == 2 && words(n).get(0).equals("returnable")) left.add(n);
        for (Field f : fields(type)) for (String n : fieldNames(typeArgument(f.getGenericType()))) if (n.endsWith("Number")) numbers.add(n);
        for (String name : params.keySet()) {
            List<String> w = words(name);
            JsonObject from = w.size() == 2 && w.get(1).equals("id") ? recordOf(w.get(0), text(params.get(name))) : null;
            if (from == null || recordsOf(resource).contains(from)) continue;
            JsonObject form = from.deepCopy();
            for (String l : form.keySet()) for (JsonElement e : form.get(l).isJsonArray() ? form.getAsJsonArray(l) : new JsonArray()) {
                JsonObject line = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                String by = line.has(w.get(0) + "ProductId") ? w.get(0) + "ProductId" : "productId";
                // A line lacking a number its order has (a purchase's batchNumber) takes it, as its goods went into stock under it.
                for (String n : line.has("productId") ? numbers : Collections.<String>emptySet()) if (text(line.get(n)).isEmpty() && !text(form.get(n)).isEmpty()) line.add(n, form.get(n));
                for (String f : line.has("productId") ? left : Collections.<String>emptySet()) {
                    List<String> of = Collections.singletonList(words(f).get(1).equals("quantity") ? "package" : words(f).get(1));
                    BigDecimal v = lineValue(line, of);
                    for (JsonObject r : v == null ? Collections.<JsonObject>emptyList() : recordsOf(resource)) {
                        if (!text(r.get(name)).equals(text(params.get(name))) || draftOrRevoked(r)) continue;
                        for (String k : r.keySet()) for (JsonElement t : r.get(k).isJsonArray() ? r.getAsJsonArray(k) : new JsonArray()) {
                            BigDecimal took = t.isJsonObject() && text(t.getAsJsonObject().get(by)).equals(text(line.get(by))) ? lineValue(t.getAsJsonObject(), of) : null;
                            if (took != null) v = v.subtract(took);
                        }
                    }
                    if (v != null) line.addProperty(f, v.stripTrailingZeros().toPlainString());
                }
            }
            return form;
        }
        return found;
    }

    /**
     * The batches goods went into stock under (a list of batches, see answer): one row of the type's fields for each batchNumber of the lines of the
     * purchases and consignments saved, neither drafts (3) nor revoked (7), a line's own, else its order's (as stock keeps them, see move), named by it.
     */
    private List<JsonObject> batches(Class<?> type) {
        List<JsonObject> out = new ArrayList<>();
        for (String of : Arrays.asList("erp-buy/buy", "agentSellAgent")) for (JsonObject order : recordsOf(of)) {
            for (String l : draftOrRevoked(order) ? Collections.<String>emptySet() : order.keySet()) for (JsonElement e : order.get(l).isJsonArray() ? order.getAsJsonArray(l) : new JsonArray()) {
                JsonObject line = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(), row = new JsonObject();
                for (String f : line.has("productId") ? fieldNames(type) : Collections.<String>emptyList()) {
                    JsonElement v = sent(line, order, f.equals("name") ? "batchNumber" : f, true);
                    if (v != null) row.add(f, v);
                }
                if (!text(row.get("batchNumber")).isEmpty() && !out.contains(row)) out.add(row);
            }
        }
        return out;
    }

    /**
     * Whether a read ("verb path") answers stock from outside the stock's resource: its rows are goods (a productId) and its words, less its
     * verb and a last list, end with stock (erp-sell/product/getProductStockList, 开单's goods tabs; erp-stock/stockSummary/getStock, 库存查询).
     */
    private boolean readsStock(String typed) {
        List<String> w = new ArrayList<>(words(typed.substring(typed.lastIndexOf('/') + 1)));
        if (READ_WORDS.contains(w.get(0))) w.remove(0);
        if (!w.isEmpty() && w.get(w.size() - 1).equals("list")) w.remove(w.size() - 1);
        return !w.isEmpty() && w.get(w.size() - 1).equals("stock") && fieldNames(rowTypes.get(typed)).contains("productId");
    }

    /**
     * Stock follows a document of MOVES (a purchase, a consignment received, a sale): what the record moved as it was (before) is undone and
     * what it moves as it is now (after) is done, each while it counts (neither a draft, 3, nor revoked, 7), so a save moves its lines, a
     * modify the difference and a revoke nothing; see move.
     */
    private void stock(String resource, JsonObject before, JsonObject after) {
        Integer way = MOVES.get(resource);
        if (way == null) return;
        for (JsonObject o : Arrays.asList(before, after)) if (o != null) fromOther(o, tableFields(resource)); // ...with the ids it lacks taken first (a sale return's warehouse, from its sale: the one its goods go back to)
        for (Map.Entry<JsonObject, Integer> s : sides(before, way).entrySet()) move(s.getKey(), s.getValue(), -1);
        for (Map.Entry<JsonObject, Integer> s : sides(after, way).entrySet()) move(s.getKey(), s.getValue(), 1);
    }

    /**
     * The sides of a document that moves goods between two places (an allot's outWarehouseId and inWarehouseId): a copy naming the out<X>Id
     * as its <x>Id, taken out, and one naming the in<X>Id, put in; any other document is one side, its way.
     */
    private static Map<JsonObject, Integer> sides(JsonObject order, int way) {
        Map<JsonObject, Integer> sides = new LinkedHashMap<>();
        for (String f : order == null ? Collections.<String>emptySet() : order.keySet()) {
            List<String> w = words(f);
            String to = f.startsWith("out") ? "in" + f.substring(3) : null;
            if (to == null || w.size() < 3 || !w.get(w.size() - 1).equals("id") || !order.has(to)) continue;
            String x = camel(w.subList(1, w.size()));
            JsonObject out = order.deepCopy(), in = order.deepCopy();
            out.add(x, order.get(f));
            in.add(x, order.get(to));
            sides.put(out, -1);
            sides.put(in, 1);
            return sides;
        }
        if (order != null) sides.put(order, way);
        return sides;
    }

    /**
     * Moves an order's lines (rows with a productId) in stock, sign 1 to do and -1 to undo. A document that puts in (way 1) adds each line's
     * package and net weight to the stock row of the same ids and numbers (*Id, *No, *Number; one missing is empty), a new one when none is
     * kept: the line's fields of the goods rows' types (productId, isFixed) but its money, its price as costPrice, and the order's ids and
     * numbers of those types (warehouseId, batchNumber; a consignment's ownerId, containerNo and its own id as agentSellId). One that takes
     * out (way -1) takes them from the first row that the line names: each of the row's ids and numbers that the line, else its order, sends
     * (productId, batchNumber, agentSellId; warehouseId) is the same; a line naming no row takes nothing. A stock-in (way 3) puts each line
     * into the row it names as one taking out does, else into a new one; a count (way 2) so puts the difference from what that row held.
     */
    private void move(JsonObject order, int orderWay, int sign) {
        if (order == null || draftOrRevoked(order)) return;
        Set<String> fields = new LinkedHashSet<>();
        for (Map.Entry<String, Class<?>> t : rowTypes.entrySet()) if ((ofResource(t.getKey(), STOCK) || readsStock(t.getKey())) && fieldNames(t.getValue()).contains("productId")) fields.addAll(fieldNames(t.getValue()));
        Predicate<String> named = BackendStandIn::naming;
        String own = STOCK.substring(STOCK.lastIndexOf('/') + 1) + "Id"; // a stock row's id as its own field (stockId)
        for (String l : order.keySet()) for (JsonElement e : order.get(l).isJsonArray() ? order.getAsJsonArray(l) : new JsonArray()) {
            JsonObject line = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(), row = null;
            // A list of a split's or assembly's originals (originalProducts) goes out, of its products (deriveProducts) comes in.
            int way = words(l).get(0).equals("original") ? -1 : words(l).get(0).equals("derive") ? 1 : Math.min(orderWay, 1);
            if (!line.has("productId") || way == 0) continue;
            if (way < 0 || orderWay > 1) { // a count's or stock-in's line names its row as one taken out does, else makes a new one
                for (JsonObject r : recordsOf(STOCK)) if (row == null && r.keySet().stream().filter(named).allMatch(f -> sent(line, order, f, true) == null
                        || f.equals(own) && text(sent(line, order, f, true)).isEmpty() || text(r.get(f)).equals(text(sent(line, order, f, true))))) row = r;
            }
            if (way > 0 && row == null) {
                JsonObject put = new JsonObject();
                for (String f : fields) {
                    JsonElement v = sent(line, order, f, named.test(f));
                    if (v != null && !text(v).isEmpty() && !Arrays.asList("price", "amount", "package", "weight").contains(f)) put.add(f, v);
                }
                put.remove(own);
                for (JsonObject r : recordsOf(STOCK)) if (row == null && Stream.concat(r.keySet().stream(), put.keySet().stream()).filter(named).filter(f -> !f.equals(own))
                        .allMatch(f -> text(r.get(f)).equals(text(put.get(f))))) row = r;
                if (row == null && sign > 0) {
                    row = put;
                    row.addProperty("id", String.valueOf(nextId++));
                    row.add(own, row.get("id")); // ...which a row also carries as stockId, as 推广库存 sends it
                    if (!row.has("costPrice") && line.has("price")) row.add("costPrice", line.get("price"));
                    recordsOf(STOCK).add(row);
                }
            }
            for (String f : row == null ? Collections.<String>emptyList() : Arrays.asList("package", "weight")) {
                BigDecimal moved = lineValue(line, f.equals("weight") ? Arrays.asList("net", "weight") : Collections.singletonList(f)), held = lineValue(row, Collections.singletonList(f));
                if (moved == null) continue;
                // A count moves the difference from what the row held, kept on its line as before<X> and change<X> (盘点前, 本次盘点差异) to be undone by.
                String change = "change" + Character.toUpperCase(f.charAt(0)) + f.substring(1);
                if (orderWay == 2 && sign > 0 && !line.has(change)) {
                    line.addProperty("before" + change.substring(6), (held == null ? BigDecimal.ZERO : held).stripTrailingZeros().toPlainString());
                    line.addProperty(change, moved.subtract(held == null ? BigDecimal.ZERO : held).stripTrailingZeros().toPlainString());
                }
                if (orderWay == 2) moved = lineValue(line, words(change));
                if (moved == null) continue;
                row.addProperty(f, (held == null ? BigDecimal.ZERO : held).add(moved.multiply(BigDecimal.valueOf((long) way * sign))).stripTrailingZeros().toPlainString());
            }
        }
    }

    /**
     * A stateText (state_name) a record read as a type with one lacks names its state as its list's tabs do (see stateWord): 0 its resource's DONE word;
     * a status_text it lacks names its status by its resource's STATUS words.
     */
    private static JsonObject stateText(JsonObject row, Class<?> type, String key) {
        String state = row == null ? "" : row.has("state") ? text(row.get("state")) : "0"; // a record saved without a state is done, as its detail reads it
        String word = DONE.containsKey(key) ? stateWord(state, DONE.get(key)) : null, status = row == null ? "" : text(row.get("status"));
        for (String f : word == null ? Collections.<String>emptyList() : fieldNames(type)) if ((f.equals("stateText") || f.equals("state_name")) && text(row.get(f)).isEmpty()) row.addProperty(f, word);
        if (STATUS.containsKey(key) && status.matches("\\d") && Integer.parseInt(status) < STATUS.get(key).size() && fieldNames(type).contains("status_text") && !row.has("status_text")) row.addProperty("status_text", STATUS.get(key).get(Integer.parseInt(status)));
        return row;
    }

    /** A product listed by its own resource (erp-admin/product: the product list's 数量, 重量) lacking its package or weight has those of the stock rows of its productId added up. */
    private void stocked(JsonObject row, Class<?> type, String resource) {
        for (String f : resource.equals("erp-admin/product") ? Arrays.asList("package", "weight") : Collections.<String>emptyList()) {
            if (row.has(f) || !fieldNames(type).contains(f)) continue;
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject s : recordsOf(STOCK)) {
                BigDecimal v = text(s.get("productId")).equals(text(row.get("productId"))) ? lineValue(s, Collections.singletonList(f)) : null;
                if (v != null) sum = sum.add(v);
            }
            row.addProperty(f, sum.stripTrailingZeros().toPlainString());
        }
    }

    /** The word of a state: 0 the done word given, 3 草稿, 7 已撤销; null for another. */
    private static String stateWord(String state, String done) {
        return state.equals("0") ? done : state.equals("3") ? "草稿" : state.equals("7") ? "已撤销" : null;
    }

    /**
     * The goods offered for a count: a type of groups (each a title and a list of goods, rows with a productId: CheckGoodsData's auto) answers
     * one group, titled by the warehouse sent, of the stock rows kept in that warehouse (any, when none is sent), each read as a line (named,
     * its before<X> its <x>: beforePackage, beforeWeight). Null for a type of no such groups.
     */
    private JsonObject toCount(Class<?> type, JsonObject params) {
        String warehouse = text(params.get("warehouseId"));
        for (Field f : type == null ? Collections.<Field>emptyList() : fields(type)) {
            Class<?> group = typeArgument(f.getGenericType());
            for (Field g : group == null || !fieldNames(group).contains("title") ? Collections.<Field>emptyList() : fields(group)) {
                Class<?> good = typeArgument(g.getGenericType());
                if (good == null || !fieldNames(good).contains("productId")) continue;
                JsonArray goods = new JsonArray();
                for (JsonObject r : recordsOf(STOCK)) if (warehouse.isEmpty() || warehouse.equals(text(r.get("warehouseId")))) goods.add(readBack(r, good, "stock"));
                JsonObject one = new JsonObject(), answer = new JsonObject();
                one.add("title", nameOf("warehouse", warehouse, "name"));
                one.add(jsonName(g), goods);
                JsonArray groups = new JsonArray();
                groups.add(one);
                answer.add(jsonName(f), groups);
                return answer;
            }
        }
        return null;
    }

    /**
     * The lines of orders as the rows of a report of details (stockAllot/getDetailList): each line's fields over its order's (but the order's
     * id), its package and weight also as packageText and weightText; its costPrice, when it has none, that of the stock row it left (same
     * productId, and batchNumber, agentSellId, boardId and the order's out<X>Id, else <x>Id, where both have them); beforeCost and cost its
     * count (package for isFixed 1, 3, else net weight) times costPrice and price, adjustPrice and adjustCost their differences.
     */
    private List<JsonObject> detailed(List<JsonObject> orders, Class<?> type) {
        List<JsonObject> rows = new ArrayList<>();
        List<String> fields = fieldNames(type);
        for (JsonObject o : orders) for (String l : o.keySet()) for (JsonElement e : o.get(l).isJsonArray() ? o.getAsJsonArray(l) : new JsonArray()) {
            if (!e.isJsonObject() || keyOf(e.getAsJsonObject().keySet(), "productId", false) == null) continue; // (product_id: a delivery's goods)
            JsonObject row = o.deepCopy(), from = sides(o, -1).keySet().iterator().next();
            for (String k : o.keySet()) if (o.get(k).isJsonArray()) row.remove(k);
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) if (!f.getKey().equals("id")) row.add(f.getKey(), f.getValue());
            for (String x : Arrays.asList("package", "weight")) if (fields.contains(x + "Text") && !row.has(x + "Text") && row.has(x)) row.add(x + "Text", row.get(x));
            for (JsonObject r : row.has("costPrice") ? Collections.<JsonObject>emptyList() : recordsOf(STOCK)) {
                if (r.has("costPrice") && text(r.get("productId")).equals(text(row.get("productId"))) && Stream.of("batchNumber", "agentSellId", "boardId", "warehouseId")
                        .allMatch(k -> text(r.get(k)).isEmpty() || text(sent(row, from, k, true)).isEmpty() || text(r.get(k)).equals(text(sent(row, from, k, true))))) row.add("costPrice", r.get("costPrice"));
            }
            BigDecimal count = lineCount(row), price = lineValue(row, Collections.singletonList("price")), cost = lineValue(row, Arrays.asList("cost", "price"));
            if (count != null && price != null && !row.has("cost")) row.addProperty("cost", count.multiply(price).stripTrailingZeros().toPlainString());
            if (count != null && cost != null && !row.has("beforeCost")) row.addProperty("beforeCost", count.multiply(cost).stripTrailingZeros().toPlainString());
            if (count != null && price != null && cost != null) {
                if (!row.has("adjustPrice")) row.addProperty("adjustPrice", price.subtract(cost).stripTrailingZeros().toPlainString());
                if (!row.has("adjustCost")) row.addProperty("adjustCost", count.multiply(price.subtract(cost)).stripTrailingZeros().toPlainString());
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * A list row of a record of goods with no lines of its own (a split's or an assembly's: defineName, number) names the goods the record is
     * about, the first of its lists holding a single line (a split's original, an assembly's product): its name and its count (its package,
     * else its net weight).
     */
    private JsonObject single(JsonObject row, JsonObject record, Class<?> type) {
        List<String> fields = fieldNames(type);
        if (row == null || record == null || !fields.contains("defineName") || !fields.contains("number") || row.has("number") && !row.get("number").isJsonNull()) return row;
        for (String l : record.keySet()) {
            JsonArray lines = record.get(l).isJsonArray() ? record.getAsJsonArray(l) : new JsonArray();
            if (lines.size() != 1 || !lines.get(0).isJsonObject() || !lines.get(0).getAsJsonObject().has("productId")) continue;
            JsonObject line = lines.get(0).getAsJsonObject();
            BigDecimal count = lineValue(line, Collections.singletonList("package"));
            if (count == null) count = lineValue(line, Arrays.asList("net", "weight"));
            JsonElement name = nameOf("product", text(line.get("productId")), "defineName");
            if (name != null && (!row.has("defineName") || text(row.get("defineName")).isEmpty())) row.add("defineName", name);
            if (count != null) row.addProperty("number", count.stripTrailingZeros().toPlainString());
            return row;
        }
        return row;
    }

    /** Whether a record is a draft (state 3) or revoked (7), which count nothing. */
    private static boolean draftOrRevoked(JsonObject record) {
        return Arrays.asList("3", "7").contains(text(record.get("state")));
    }

    /** Whether a record keeps lines of goods (a productId in any spelling: a delivery's product_id). */
    private static boolean hasLines(JsonObject record) {
        return record.entrySet().stream().anyMatch(e -> e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() > 0 && e.getValue().getAsJsonArray().get(0).isJsonObject()
                && keyOf(e.getValue().getAsJsonArray().get(0).getAsJsonObject().keySet(), "productId", false) != null);
    }

    /**
     * The sales entered (clientSell/enterSellRecord's products, goods each with its input_list of sales, rows with a package or weight): one row a sale, over its good's fields
     * and its entry's (tdate, client_order_id), with the sale's own id (given one when it has none); drafts (3) and revoked ones (7) enter none.
     */
    private List<JsonObject> entered(List<JsonObject> entries) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject entry : entries) for (String l : draftOrRevoked(entry) ? Collections.<String>emptySet() : entry.keySet()) {
            for (JsonElement g : entry.get(l).isJsonArray() ? entry.getAsJsonArray(l) : new JsonArray()) {
                JsonObject good = g.isJsonObject() ? g.getAsJsonObject() : new JsonObject();
                for (String m : keyOf(good.keySet(), "productId", false) == null ? Collections.<String>emptySet() : good.keySet()) for (JsonElement s : good.get(m).isJsonArray() ? good.getAsJsonArray(m) : new JsonArray()) {
                    if (!s.isJsonObject() || !s.getAsJsonObject().has("package") && !s.getAsJsonObject().has("weight")) continue; // a sale counts (not a unit_list's unit)
                    if (text(s.getAsJsonObject().get("id")).isEmpty()) s.getAsJsonObject().addProperty("id", String.valueOf(nextId++));
                    JsonObject row = new JsonObject();
                    for (JsonObject from : Arrays.asList(good, entry, s.getAsJsonObject())) for (Map.Entry<String, JsonElement> f : from.entrySet()) {
                        if (!f.getValue().isJsonArray() && !(from == entry && f.getKey().equals("id"))) row.add(f.getKey(), f.getValue());
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /**
     * Changes (by the fields sent but arrays) or removes the sale of an entry (enter<X>, kept under <resource>/enter<X>) that the sent id names; an amount not
     * sent with a new price or count is that price times the count (package for is_fixed 1, 3, else weight), as the sale keyboard reckons it. False when none is named.
     */
    private boolean changedEntry(String resource, JsonObject params, boolean delete) {
        String id = text(params.get("id"));
        for (Map.Entry<String, List<JsonObject>> kept : id.isEmpty() ? Collections.<Map.Entry<String, List<JsonObject>>>emptySet() : store.entrySet()) {
            String last = kept.getKey().substring(kept.getKey().lastIndexOf('/') + 1);
            if (!kept.getKey().equals(resource + "/" + last) || !words(last).get(0).equals("enter")) continue;
            for (JsonObject entry : kept.getValue()) for (String l : entry.keySet()) for (JsonElement g : entry.get(l).isJsonArray() ? entry.getAsJsonArray(l) : new JsonArray()) {
                for (String m : g.isJsonObject() ? g.getAsJsonObject().keySet() : Collections.<String>emptySet()) {
                    JsonArray sales = g.getAsJsonObject().get(m).isJsonArray() ? g.getAsJsonObject().getAsJsonArray(m) : new JsonArray();
                    for (int i = 0; i < sales.size(); i++) {
                        if (!sales.get(i).isJsonObject() || !id.equals(text(sales.get(i).getAsJsonObject().get("id")))) continue;
                        if (delete) {
                            sales.remove(i);
                            return true;
                        }
                        JsonObject sale = sales.get(i).getAsJsonObject();
                        for (String n : params.keySet()) if (!n.equals("id") && !params.get(n).isJsonArray()) sale.add(n, params.get(n));
                        String fixed = keyOf(sale.keySet(), "isFixed", false);
                        BigDecimal price = lineValue(sale, Collections.singletonList("price")), count = lineValue(sale, Collections.singletonList(fixed != null && text(sale.get(fixed)).matches("[13]") ? "package" : "weight"));
                        if (!params.has("amount") && price != null && count != null) sale.addProperty("amount", price.multiply(count).stripTrailingZeros().toPlainString());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A log of <x> (stockLog/getAgentAdjustLog: adjust): the goods lines of the records, neither drafts (3) nor revoked (7), kept by the saves (POST) of
     * the app's methods named <x><Y> (adjustIn: stockOtherIn/save, adjustOut: erp-stock/stockOther/save), each over its record's fields: the row
     * type's target_id is the record's id, its change_<z> the line's <z> (change_package, change_weight) and its field of the words in and out
     * (in_or_out) the <y> of the method (in, out), its <z>_id that its record doesn't hold (type_id) the app's constant of the log's and <z>'s
     * words ending in <y> (Constant.STOCK_LOG_TYPE_AGENT_IN: 2 for adjustIn, STOCK_LOG_TYPE_OWNER_OUT: 3 for adjustOut), as the history opens it,
     * and its <z>_name the name of that <z> (type_name: the typeName of getStockLogTypeList's type).
     */
    private List<JsonObject> logged(String x, Class<?> type, String log) {
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Set<String>> m : methods.entrySet()) {
            List<String> w = words(m.getKey());
            if (w.size() != 2 || !w.get(0).equals(x)) continue;
            for (String p : m.getValue()) for (JsonObject doc : p.startsWith("POST ") ? store.getOrDefault(table(resourceOf(p)), Collections.emptyList()) : Collections.<JsonObject>emptyList()) {
                for (String l : draftOrRevoked(doc) ? Collections.<String>emptySet() : doc.keySet()) for (JsonElement e : doc.get(l).isJsonArray() ? doc.getAsJsonArray(l) : new JsonArray()) {
                    JsonObject line = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(), row = doc.deepCopy();
                    if (keyOf(line.keySet(), "productId", false) == null) continue;
                    for (String k : doc.keySet()) if (doc.get(k).isJsonArray()) row.remove(k);
                    for (Map.Entry<String, JsonElement> f : line.entrySet()) if (!f.getKey().equals("id")) row.add(f.getKey(), f.getValue());
                    for (String f : fieldNames(type)) {
                        List<String> fw = words(f);
                        if (fw.equals(Arrays.asList("target", "id"))) row.add(f, doc.get("id"));
                        if (fw.size() == 2 && fw.get(0).equals("change") && line.has(fw.get(1))) row.add(f, line.get(fw.get(1)));
                        if (fw.contains("in") && fw.contains("out")) row.addProperty(f, w.get(1));
                        if (fw.size() == 2 && fw.get(1).equals("id") && !fw.get(0).equals("target")) {
                            List<String> named = new ArrayList<>(words(log));
                            named.add(fw.get(0));
                            String kept = keyOf(row.keySet(), f, false), value = kept != null ? text(row.get(kept)) : constant(named, w.get(1));
                            if (kept == null && value != null) row.addProperty(f, value);
                            String name = keyOf(fieldNames(type), fw.get(0) + "Name", false); // ...and its <z>_name the name of that <z> (type_name: getStockLogTypeList's typeName)
                            JsonElement called = value == null || name == null || row.has(name) ? null : nameOf(fw.get(0), value, fw.get(0) + "Name");
                            if (called != null) row.add(name, called);
                        }
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** The value of the app's one constant (its util.Constant) whose words begin with those given and end in last (STOCK_LOG_TYPE_AGENT_IN); null when none or several. */
    private static String constant(List<String> begin, String last) {
        String found = null;
        int count = 0;
        try {
            Class<?> c = Class.forName(API_PACKAGES[0].substring(0, API_PACKAGES[0].lastIndexOf('/')).replace('/', '.') + ".util.Constant", false, BackendStandIn.class.getClassLoader());
            for (Field f : c.getDeclaredFields()) {
                List<String> w = Arrays.asList(f.getName().toLowerCase(java.util.Locale.ROOT).split("_"));
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != String.class || w.size() <= begin.size() || !w.subList(0, begin.size()).equals(begin) || !w.get(w.size() - 1).equals(last)) continue;
                f.setAccessible(true);
                found = (String) f.get(null);
                count++;
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null; // no such constants
        }
        return count == 1 ? found : null;
    }

    /** Whether a field is an id or a number naming a row (*Id, *No, *Number: productId, batchNumber), not the record's own id. */
    private static boolean naming(String f) {
        return !f.equals("id") && f.matches(".*([iI][dD]|No|Number)");
    }

    /** A line's field of the words of f, in any spelling, else (when ordered) its order's (agentSellId: a consignment's agent_sell_id); null when none. */
    private static JsonElement sent(JsonObject line, JsonObject order, String f, boolean ordered) {
        String k = keyOf(line.keySet(), f, false), o = ordered ? keyOf(order.keySet(), f, false) : null;
        return k != null ? line.get(k) : o != null ? order.get(o) : null;
    }

    /** The records that the *ids / *_ids parameters name (sell_ids "1,2"), as one: the first's fields with the lists of all and the sums of their *Amount fields (receivedAmount), totals left to be counted anew. */
    private static JsonObject merged(List<JsonObject> records, JsonObject params) {
        JsonObject all = null;
        for (String id : ids(params)) for (JsonObject r : records) {
            if (!id.equals(text(r.get("id")))) continue;
            if (all == null) {
                all = r.deepCopy();
                continue;
            }
            for (String f : r.keySet()) if (r.get(f).isJsonArray() && all.has(f) && all.get(f).isJsonArray()) all.getAsJsonArray(f).addAll(r.getAsJsonArray(f).deepCopy());
            for (String f : r.keySet()) {
                BigDecimal v = f.endsWith("Amount") ? lineValue(r, words(f)) : null, was = lineValue(all, words(f));
                if (v != null) all.addProperty(f, (was == null ? v : was.add(v)).stripTrailingZeros().toPlainString());
            }
            for (String f : new ArrayList<>(all.keySet())) if (words(f).get(0).equals("total")) all.remove(f);
        }
        return all;
    }

    /** The ids that the *ids / *_ids parameters name, sent as text ("1,2") or as a list. */
    private static List<String> ids(JsonObject params) {
        List<String> ids = new ArrayList<>();
        for (String name : params.keySet()) {
            if (!name.toLowerCase().endsWith("ids")) continue;
            if (params.get(name).isJsonArray()) for (JsonElement e : params.getAsJsonArray(name)) ids.add(text(e));
            else for (String id : text(params.get(name)).split(",")) ids.add(id.trim());
        }
        return ids;
    }

    /** A line's value of the words given (package, weight, amount); a net value is its value less its tare. */
    private static BigDecimal lineValue(JsonObject line, List<String> w) {
        String k = null;
        for (String name : line.keySet()) if (words(name).equals(w)) k = name;
        if (k == null && w.size() > 1 && w.get(0).equals("net")) {
            BigDecimal gross = lineValue(line, w.subList(1, w.size())), tare = lineValue(line, Collections.singletonList("tare"));
            return gross == null || tare == null ? gross : gross.subtract(tare);
        }
        try {
            return k == null ? null : new BigDecimal(text(line.get(k)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The upper-case initial of a name's pinyin (or of its first letter), "#" for any other first character. */
    private static String initial(String name) {
        String[] pinyin = name.isEmpty() ? null : PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
        String first = pinyin != null && pinyin.length > 0 ? pinyin[0].substring(0, 1) : name.isEmpty() ? "#" : name.substring(0, 1);
        return first.toUpperCase().matches("[A-Z]") ? first.toUpperCase() : "#";
    }

    /**
     * The type's field named *Id or *_id whose other words include the resource's last word (returnId for buyReturn),
     * else its first such field with any word of the resource (client_order_id for clientSell).
     */
    private static String ownIdField(Class<?> type, String resource) {
        List<String> words = words(resource);
        for (int pass = 0; pass < 2; pass++) {
            for (String name : fieldNames(type)) {
                List<String> own = new ArrayList<>(words(name));
                if (own.size() < 2 || !own.remove(own.size() - 1).equals("id")) continue;
                for (String w : own) if (pass == 0 ? w.equals(words.get(words.size() - 1)) : words.contains(w)) return name;
            }
        }
        return null;
    }

    /** The fields named order no, order number or trace no (orderNo, order_no, traceNo) of the object types and list rows that the paths of a resource answer. */
    private Set<String> orderNoFields(String resource) {
        Set<String> names = new LinkedHashSet<>();
        Map<String, Class<?>> types = new LinkedHashMap<>(objectTypes);
        for (Map.Entry<String, Class<?>> row : rowTypes.entrySet()) types.putIfAbsent(row.getKey(), row.getValue());
        for (Map.Entry<String, Class<?>> t : types.entrySet()) {
            if (!ofResource(t.getKey(), resource)) continue;
            for (String name : fieldNames(t.getValue())) {
                if (words(name).equals(Arrays.asList("order", "no")) || words(name).equals(Arrays.asList("order", "number")) || words(name).equals(Arrays.asList("trace", "no")) || name.equals("sku")) names.add(name);
                // ...and the number named by the resource's own words (a customer's customNo, a supplier's supplierNo), which the forms leave to the save.
                List<String> own = new ArrayList<>(words(resource.substring(resource.lastIndexOf('/') + 1))); own.add("no");
                if (words(name).equals(own)) names.add(name);
            }
        }
        return names;
    }

    /** Whether a "verb path" is one of a resource's paths (POST erp-stock/stockLoss/getList of erp-stock/stockLoss). */
    private static boolean ofResource(String verbPath, String resource) {
        return resourceOf(verbPath).equals(resource);
    }

    /** The resource of a declared path ("verb path"): the path, less a template's {…} parts, up to its last word. */
    private static String resourceOf(String verbPath) {
        String path = verbPath.substring(verbPath.indexOf(' ') + 1).replaceAll("/\\{\\w+}", "");
        return path.substring(0, Math.max(path.lastIndexOf('/'), 0));
    }

    /**
     * A list read from a part of a resource that saves nothing itself (erp-buy/buyApp/listBuy, erp-buy/buyReturn/buyApp/listBuyReturn) reads the
     * records kept by the saves of the resource its words after the verb name: a path it lies in (erp-buy/buyReturn) or one beside it (erp-buy/buy);
     * a list of a customer's, supplier's or owner's <x> (customFinancial/customReceiptList), those of the resource <x> beside it (erp-finance/receipt).
     */
    private String savedIn(String resource, List<String> words, Action action) {
        String beside = resource.substring(0, Math.max(resource.lastIndexOf('/'), 0)) + "/" + words.get(words.size() > 1 ? 1 : 0);
        if (action == Action.READ && words.size() == 3 && PEOPLE.contains(words.get(0)) && LIST_WORDS.contains(words.get(2)) && !saves(resource) && saves(beside)) return beside;
        if (action != Action.READ || words.size() < 2 || !LIST_WORDS.contains(words.get(0)) || saves(resource)) return resource;
        String named = camel(words.subList(1, words.size()));
        for (String up = resource; up.contains("/"); up = up.substring(0, up.lastIndexOf('/'))) {
            for (String r : Arrays.asList(up, up.substring(0, up.lastIndexOf('/')) + "/" + named)) if (r.endsWith("/" + named) && saves(r)) return r;
        }
        return resource;
    }

    /** Whether a resource has a save of its own (POST erp-buy/buy/save). */
    private boolean saves(String resource) {
        return Stream.concat(declared.keySet().stream(), objectTypes.keySet().stream()).anyMatch(d -> d.startsWith("POST ") && ofResource(d, resource)
                && actionOf(words(d.substring(d.lastIndexOf('/') + 1)), "") == Action.STORE);
    }

    /** Whether a name is made of the words given, in that order or any other (owedAmount for amount owed). */
    private static boolean sameWords(String name, List<String> w) {
        return words(name).size() == w.size() && new HashSet<>(words(name)).equals(new HashSet<>(w));
    }

    /** The names of a type's fields as JSON holds them (a @SerializedName's: package for packageValue), its superclasses' included; none for no type. */
    private static List<String> fieldNames(Class<?> type) {
        List<String> names = new ArrayList<>();
        for (Field f : fields(type)) names.add(jsonName(f));
        return names;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) if (!Modifier.isStatic(f.getModifiers())) fields.add(f);
        }
        return fields;
    }

    private static String jsonName(Field f) {
        SerializedName name = f.getAnnotation(SerializedName.class);
        return name == null ? f.getName() : name.value();
    }

    /** The camel-case name of lower-case words ([in, warehouse]: inWarehouse). */
    private static String camel(List<String> words) {
        StringBuilder name = new StringBuilder(words.get(0));
        for (String w : words.subList(1, words.size())) name.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return name.toString();
    }

    /** The lower-case words of a camel-case, snake-case or dashed name (buyCompensation, client_order_id). */
    private static List<String> words(String name) {
        return Arrays.asList(name.replaceAll("([a-z0-9])([A-Z])", "$1 $2").toLowerCase().split("[ _-]+"));
    }

    private static Action actionOf(List<String> words, String lower) {
        for (String w : words) {
            if (READ_WORDS.contains(w)) return Action.READ;
            if (DELETE_WORDS.contains(w)) return Action.DELETE;
            if (STATE_WORDS.contains(w)) return Action.STATE;
            if (STORE_WORDS.contains(w)) return Action.STORE;
        }
        for (String w : STORE_WORDS) if (lower.contains(w)) return Action.STORE;
        return Action.READ;
    }

    /**
     * The record named by the request: "id" (or "rid", stockOtherIn's), then <resource>Id / <resource>_id / <resource>Ids / <its last word>Id (returnId for sellReturn),
     * then either in snake case (store_product_id for storeProduct, order_id for StoreUserOrder), which names the record of that id or of its
     * own field of that name, then (unless strict) the latest whose *id field is the request's; a <w>Id for a word of the resource names, before
     * all, the record whose own <w>_id holds it (returnId: a mall return's return_id, StoreReturnOrder).
     */
    private static JsonObject find(List<JsonObject> records, JsonObject params, String key, boolean strict) {
        List<String> names = new ArrayList<>(Arrays.asList("id", "ids", "rid", key + "Id", key + "_id", key + "id", key + "Ids", key + "_ids"));
        if (!key.isEmpty()) names.add(words(key).get(words(key).size() - 1) + "Id");
        List<String> snake = key.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(String.join("_", words(key)) + "_id", words(key).get(words(key).size() - 1) + "_id");
        names.addAll(snake);
        for (String w : key.isEmpty() ? Collections.<String>emptyList() : words(key)) {
            String sent = text(params.get(w + "Id"));
            for (JsonObject record : sent.isEmpty() ? Collections.<JsonObject>emptyList() : records) if (sent.equals(text(record.get(w + "_id")))) return record;
        }
        if (!strict) for (String name : params.keySet()) if (name.toLowerCase().endsWith("id")) names.add(name);
        for (String name : names) {
            JsonElement value = params.get(name);
            if (value == null || value.isJsonNull()) continue;
            // A list of ids comes as "1,2" or as an array (customIds, owner_ids of setUsual).
            List<String> ids = new ArrayList<>();
            if (value.isJsonArray()) for (JsonElement e : value.getAsJsonArray()) ids.add(text(e));
            else ids.addAll(Arrays.asList(text(value).split(",")));
            for (String id : ids) {
                for (JsonObject record : records) if (id.equals(text(record.get("id"))) || snake.contains(name) && !id.isEmpty() && id.equals(text(record.get(name)))) return record;
            }
        }
        if (strict) return null;
        for (String name : names) {
            for (int i = records.size() - 1; i >= 0; i--) {
                JsonObject record = records.get(i);
                if (!name.equals("id") && params.has(name) && record.has(name)
                        && text(params.get(name)).equals(text(record.get(name)))) return record;
            }
        }
        return null;
    }

    /**
     * The record named by a field of its own that holds its id, sent in any spelling, whose words hold one of the resource's (agentSellAgent/revoke,
     * modify: agentSellId, agent_sell_id; clientSell/revoke: client_order_id, the id field its save answered; not a warehouseId that happens
     * to equal the id); null when none.
     */
    private static JsonObject ownNamed(List<JsonObject> records, JsonObject params, String key) {
        for (String name : params.keySet()) for (JsonObject r : words(name).get(words(name).size() - 1).equals("id")
                && words(name).subList(0, words(name).size() - 1).stream().anyMatch(words(key)::contains) ? records : Collections.<JsonObject>emptyList()) {
            String own = keyOf(r.keySet(), name, false);
            if (own != null && !own.equals("id") && text(r.get(own)).equals(text(r.get("id"))) && text(params.get(name)).equals(text(r.get("id")))) return r;
        }
        return null;
    }

    /**
     * Keeps the records whose *id, *No and *Number fields (batchNumber, orderNo) equal the request's non-empty parameters of the same
     * name; a record without such a field is kept, unless it is an order-number field (numbered), which every order saved has.
     */
    private static List<JsonObject> filter(List<JsonObject> records, JsonObject params, Set<String> numbered) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : records) {
            boolean keep = true;
            for (String name : params.keySet()) {
                if (!name.matches(".*([iI][dD]|No|Number)") || name.equals("id") || !record.has(name) && !numbered.contains(name)) continue;
                String value = text(params.get(name));
                if (!value.isEmpty() && !value.equals(text(record.get(name)))) keep = false;
            }
            if (keep) out.add(record);
        }
        return out;
    }

    /**
     * The rows of a list read back: those matching the non-empty state or status sent, in any spelling (payState, a mall order's order_status,
     * a relay's status; a return's payStateText for payState: 1 全部退款, 2 部分退款, 3 未退款, the order of the app's return filter), or keyword
     * or search word (word: a name, a sale's customer or order number, the goods picker's goods) held in a text field, and those pinned
     * (isStar 1, as setUsual sets it) first.
     */
    private static void keep(List<JsonObject> rows, JsonObject params) {
        List<String> refunds = Arrays.asList("全部退款", "部分退款", "未退款");
        for (String name : params.keySet()) {
            String sent = text(params.get(name));
            if (sent.isEmpty() || !words(name).get(words(name).size() - 1).matches("state|status")) continue;
            rows.removeIf(r -> keyOf(r.keySet(), name, false) != null ? !sent.equals(text(r.get(keyOf(r.keySet(), name, false))))
                    : r.has(name + "Text") && !sent.equals(String.valueOf(refunds.indexOf(text(r.get(name + "Text"))) + 1)));
        }
        for (String name : Arrays.asList("keyword", "word")) {
            String keyword = text(params.get(name));
            if (!keyword.isEmpty()) rows.removeIf(r -> r.entrySet().stream().noneMatch(e -> e.getValue().isJsonPrimitive() && e.getValue().getAsString().contains(keyword)));
        }
        rows.sort(Comparator.comparing(r -> !"1".equals(text(r.get("isStar")))));
    }

    /**
     * The rows of the kind a list asks for by type where the rows are of kinds (a row of none is kept): of a resource saving several
     * kinds by paths of their own (erp-stock/assemble: addAssemble, addSplit) each row is of its type; of a list whose totals count
     * refunds (getOnlinePayList's refundCount, see counted) a row of negative amount is of 2 (退款), any other of 1 (收款).
     */
    private List<JsonObject> kinds(List<JsonObject> rows, JsonObject params, String resource, Class<?> page) {
        String asked = text(params.get("type"));
        boolean refunds = fields(page).stream().anyMatch(f -> fieldNames(f.getType()).stream().anyMatch(n -> words(n).containsAll(Arrays.asList("refund", "count"))));
        if (asked.isEmpty() || !refunds && kinds(resource).size() < 2) return rows;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            BigDecimal amount = refunds ? lineValue(r, Collections.singletonList("amount")) : null;
            String kind = r.has("type") ? text(r.get("type")) : amount != null ? (amount.signum() < 0 ? "2" : "1") : asked;
            if (kind.equals(asked)) out.add(r);
        }
        return out;
    }

    /**
     * The orders a list of a resource's orders keeps by its words: a list of self-pickup orders (StoreUserOrder/getUserSelfOrderList, 自提订单)
     * those whose <x>_type named by a word of the resource (order_type) is 1, as OrderDetailActivity reads 自提单, a list of pushed ones
     * (getUserPushOrderList, 配送订单) the others.
     */
    private static void picked(List<JsonObject> rows, List<String> words, String key) {
        if (!words.contains("order") || !words.contains("self") && !words.contains("push")) return;
        for (String w : words(key)) rows.removeIf(r -> r.has(w + "_type") && words.contains("self") != text(r.get(w + "_type")).equals("1"));
    }

    /**
     * The rows of a list of groups (a row type made of a list of rows of another type and a <x>_name or <x>Name those rows have an <x>Id
     * for: getMergeSellList's custom_name and sell_list of TraceList), the rows given read back as that type and grouped by their <x>Id, each
     * group named by its first row's <x>Name; rows of any other type, or rows that are groups already, are left as they are.
     */
    private List<JsonObject> grouped(List<JsonObject> rows, Class<?> type, String key) {
        for (Field list : fieldNames(type).size() == 2 ? fields(type) : Collections.<Field>emptyList()) {
            Class<?> inner = typeArgument(list.getGenericType());
            if (inner == null || !List.class.isAssignableFrom(list.getType()) || rows.stream().anyMatch(r -> r.has(jsonName(list)))) continue;
            for (String name : fieldNames(type)) {
                List<String> w = words(name);
                if (w.size() < 2 || !w.get(w.size() - 1).equals("name") || !fieldNames(inner).contains(camel(w.subList(0, w.size() - 1)) + "Id")) continue;
                Map<String, JsonObject> groups = new LinkedHashMap<>();
                for (JsonObject r : rows) {
                    JsonObject row = readBack(r, inner, key), g = groups.computeIfAbsent(text(row.get(camel(w.subList(0, w.size() - 1)) + "Id")), k -> new JsonObject());
                    if (!g.has(name)) g.addProperty(name, text(row.get(camel(w))));
                    if (!g.has(jsonName(list))) g.add(jsonName(list), new JsonArray());
                    g.getAsJsonArray(jsonName(list)).add(row);
                }
                return new ArrayList<>(groups.values());
            }
        }
        return rows;
    }

    /** Whether rows of a type are trace rows, those of a read of the word trace (getTraceList's TraceList), or groups of them (getMergeSellList's MergeTraceList). */
    private boolean traced(Class<?> type) {
        Set<Class<?>> traces = new HashSet<>();
        for (Map.Entry<String, Class<?>> t : rowTypes.entrySet()) if (words(t.getKey().substring(t.getKey().lastIndexOf('/') + 1)).contains("trace")) traces.add(t.getValue());
        return type != null && (traces.contains(type) || fields(type).stream().anyMatch(f -> List.class.isAssignableFrom(f.getType()) && traces.contains(typeArgument(f.getGenericType()))));
    }

    /** The sales a sales summary counts: those kept under resource (erp-sell/sell), neither drafts (3) nor revoked (7), of a tdate within the startDate and endDate sent. */
    private List<JsonObject> summedSales(String resource, JsonObject params) {
        List<JsonObject> kept = new ArrayList<>();
        String from = text(params.get("startDate")), to = text(params.get("endDate"));
        for (JsonObject sale : store.getOrDefault(resource, Collections.emptyList())) {
            String day = text(sale.get("tdate"));
            if (!(draftOrRevoked(sale) || !day.isEmpty() && (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0))) kept.add(sale);
        }
        return kept;
    }

    /**
     * A sales summary's rows (erp-sell/sellSummary/getProductData, getCustomData, getUserData, getBatchData): the lines of the sales kept
     * under resource (erp-sell/sell), neither drafts (3) nor revoked (7), of a tdate within the startDate and endDate sent, grouped by the
     * row type's ids and numbers (productId, batchNumber, agentSellId; customId; sellUserId: a line's, else its sale's, else an id "0", none,
     * as the app reads an agentSellId 0 供应商, a purchase's batch), each row with
     * those, its names (a line's or its sale's <x>Name, defineName the goods' name), isFixed and the group's figures: the sums of the lines'
     * amount, package and weight (totalAmount, package or totalPackage, totalWeight) and of its sales' floorAmount, its cost (each line's
     * count, package for isFixed 1 and 3 else net weight, times its costPrice or the stock row's it names), totalProfit (amount less
     * cost; marginProfit too), sellCount (its sales) and customCount (their customers), avgPrice and avgCost (amount and cost over the count),
     * marginProfitRate and weightUnitStr; a type's dealId is the sale's id (see salesDetail), a batch's soName and workType its maker's.
     */
    private List<JsonObject> summary(String resource, Class<?> type, JsonObject params) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        Map<JsonObject, BigDecimal[]> sums = new IdentityHashMap<>(); // amount, package, weight, floor, cost, count
        Map<JsonObject, Set<String>> sales = new IdentityHashMap<>(), customs = new IdentityHashMap<>();
        for (JsonObject sale : summedSales(resource, params)) {
            for (Map.Entry<String, JsonElement> lines : sale.entrySet()) for (JsonElement e : lines.getValue().isJsonArray() ? lines.getValue().getAsJsonArray() : new JsonArray()) {
                JsonObject line = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(), row = new JsonObject();
                if (!line.has("productId")) continue;
                for (String f : fieldNames(type)) if (naming(f)) row.add(f, f.equals("dealId") ? sale.get("id") : sent(line, sale, f, true) != null ? sent(line, sale, f, true) : f.endsWith("Id") ? new JsonPrimitive("0") : new JsonPrimitive(""));
                JsonObject g = rows.computeIfAbsent(row.toString(), k -> row);
                for (String f : fieldNames(type)) {
                    JsonElement v = f.equals("defineName") ? line.get("name") : f.equals("isFixed") || f.endsWith("Name") ? sent(line, sale, f, true) : null;
                    if (!g.has(f) && v != null) g.add(f, v);
                }
                JsonObject l = line.deepCopy(), probe = new JsonObject();
                if (!l.has("costPrice")) {
                    l.remove("price");
                    probe.add("lines", new JsonArray());
                    probe.getAsJsonArray("lines").add(l);
                    if (sale.has("warehouseId")) probe.add("warehouseId", sale.get("warehouseId"));
                    costs(probe, "lines", null);
                }
                BigDecimal count = lineCount(line), price = lineValue(l, Arrays.asList("cost", "price"));
                BigDecimal[] s = sums.computeIfAbsent(g, k -> new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                BigDecimal[] add = {lineValue(line, Collections.singletonList("amount")), lineValue(line, Collections.singletonList("package")), lineValue(line, Collections.singletonList("weight")),
                        sales.computeIfAbsent(g, k -> new HashSet<>()).add(text(sale.get("id"))) ? lineValue(sale, Arrays.asList("floor", "amount")) : null,
                        count == null || price == null ? null : count.multiply(price), count};
                for (int i = 0; i < s.length; i++) if (add[i] != null) s[i] = s[i].add(add[i]);
                customs.computeIfAbsent(g, k -> new HashSet<>()).add(text(sale.get("customId")));
            }
        }
        for (JsonObject g : rows.values()) {
            BigDecimal[] s = sums.get(g);
            Map<String, BigDecimal> figures = new HashMap<>();
            figures.put("amount", s[0]);
            figures.put("package", s[1]);
            figures.put("weight", s[2]);
            figures.put("floorAmount", s[3]);
            figures.put("cost", s[4]);
            figures.put("profit", s[0].subtract(s[4]));
            figures.put("marginProfit", s[0].subtract(s[4])); // (毛利, a sales detail's)
            figures.put("sellCount", new BigDecimal(sales.get(g).size()));
            figures.put("customCount", new BigDecimal(customs.get(g).size()));
            if (s[5].signum() != 0) figures.put("avgPrice", s[0].divide(s[5], 2, RoundingMode.HALF_UP));
            if (s[5].signum() != 0) figures.put("avgCost", s[4].divide(s[5], 2, RoundingMode.HALF_UP));
            for (String f : fieldNames(type)) {
                List<String> w = words(f);
                BigDecimal v = figures.containsKey(f) ? figures.get(f) : w.get(0).equals("total") && w.size() == 2 ? figures.get(w.get(1)) : w.size() == 1 ? figures.get(f) : null;
                if (!g.has(f) && v != null) g.addProperty(f, v.stripTrailingZeros().toPlainString());
            }
            // Its marginProfitRate (毛利率) is its profit over its amount and weightUnitStr the sale weight unit (see rate, weightUnit).
            if (fieldNames(type).contains("marginProfitRate") && rate(figures.get("profit"), s[0]) != null) g.addProperty("marginProfitRate", rate(figures.get("profit"), s[0]));
            if (fieldNames(type).contains("weightUnitStr")) g.addProperty("weightUnitStr", weightUnit());
            // A batch's row (soName, workType) names whom its batch came from and how: a consignment's (agentSellId) owner, 代卖, else the supplier
            // of the purchase of its batchNumber, 自营, as SaleSummaryBatchAdapter reads agentSellId 0 供应商 and the app names the two kinds.
            if (!fieldNames(type).containsAll(Arrays.asList("soName", "workType"))) continue;
            boolean agent = !text(g.get("agentSellId")).matches("0?");
            g.addProperty("workType", agent ? "代卖" : "自营");
            JsonObject made = agent ? recordOf("agentSellAgent", text(g.get("agentSellId"))) : null;
            for (JsonObject d : agent || text(g.get("batchNumber")).isEmpty() ? Collections.<JsonObject>emptyList() : store.getOrDefault("erp-buy/buy", Collections.emptyList())) {
                if (!draftOrRevoked(d) && text(d.get("batchNumber")).equals(text(g.get("batchNumber")))) made = d;
            }
            String x = agent ? "owner" : "supplier";
            JsonElement so = made == null ? null : made.has(x + "Name") ? made.get(x + "Name") : nameOf(x, text(made.get(x + "Id")), x + "Name");
            if (so != null) g.add("soName", so);
        }
        return new ArrayList<>(rows.values());
    }

    /**
     * The sales detail list (erp-sell/salesDetailList: a product summary's row opened): the summary rows (see summary) of the sales kept under
     * resource, one per sale (dealId, a sale being its own deal of type 2, 销售, as OrderJumpUtils opens it) and goods, of the goods (products),
     * batches (batchs) and customers (customIds) sent, each with price its avgPrice and the fields it lacks of its sale read back (customName,
     * warehouseName, shopName, sellUserName, tdate).
     */
    private List<JsonObject> salesDetail(String resource, Class<?> type, JsonObject params) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : summary(resource, type, params)) {
            JsonObject sale = recordOf(resource, text(r.get("dealId")));
            if (sale == null) continue;
            boolean kept = true;
            for (String[] by : new String[][] {{"products", "productId"}, {"batchs", "batchNumber"}, {"customIds", "customId"}}) {
                List<String> sent = Arrays.asList(text(params.get(by[0])).split(","));
                kept &= text(params.get(by[0])).isEmpty() || sent.contains(text(r.has(by[1]) ? r.get(by[1]) : sale.get(by[1])));
            }
            if (!kept) continue;
            r.addProperty("dealTypeId", "2");
            if (!r.has("price") && r.has("avgPrice")) r.add("price", r.get("avgPrice"));
            JsonObject read = readBack(sale.deepCopy(), type, resource.substring(resource.lastIndexOf('/') + 1));
            for (String f : read == null ? Collections.<String>emptySet() : read.keySet()) if (!r.has(f) && fieldNames(type).contains(f)) r.add(f, read.get(f));
            rows.add(r);
        }
        return rows;
    }

    /** A rate as the app shows one (毛利率: marginProfitRate): part over whole in percent, to two places, with %; null when whole is 0. */
    private static String rate(BigDecimal part, BigDecimal whole) {
        return part == null || whole == null || whole.signum() == 0 ? null : part.multiply(BigDecimal.valueOf(100)).divide(whole, 2, RoundingMode.HALF_UP).toPlainString() + "%";
    }

    /**
     * The name of the sale weight unit (weightUnitStr), as SystemSettingsUtils.getWeightUnit names the system settings' sellWeightUnit
     * (erp-admin/system, which system/add answers): 0 公斤, else 斤; with none kept, SystemConfig's own 0, so 公斤, the unit the app sends weights in.
     */
    private String weightUnit() {
        String unit = "0";
        for (JsonObject r : store.getOrDefault("erp-admin/system", Collections.emptyList())) if (r.has("sellWeightUnit")) unit = text(r.get("sellWeightUnit"));
        return unit.equals("0") ? "公斤" : "斤";
    }

    /**
     * A customer's receipt (erp-finance/receipt) read as a statement row (customReceiptList's CustomerDoc: dealTypeId, dealOrderNo) is its own
     * deal of type 6 (销售收款, as OrderJumpUtils and the app's deal-type list number and name it): dealId and receiptId its id, dealOrderNo its
     * orderNo, amountReceived its amount, amountReceivable that and its discountAmount, its receiver (receiptUserName: the user its
     * receiptUserId names) also its maker.
     */
    private void receiptDeal(JsonObject row, JsonObject record, Class<?> type, String key) {
        if (!key.equals("receipt") || row.has("dealTypeId") || !fieldNames(type).containsAll(Arrays.asList("dealTypeId", "dealOrderNo"))) return;
        row.addProperty("dealTypeId", "6");
        row.addProperty("dealTypeName", "销售收款");
        for (String f : Arrays.asList("dealId", "receiptId")) if (!row.has(f)) row.add(f, row.get("id"));
        if (!row.has("dealOrderNo")) row.add("dealOrderNo", row.get("orderNo"));
        BigDecimal amount = lineValue(row, Collections.singletonList("amount")), discount = lineValue(row, Arrays.asList("discount", "amount"));
        if (!row.has("amountReceived") && amount != null) row.addProperty("amountReceived", amount.toPlainString());
        if (!row.has("amountReceivable") && amount != null) row.addProperty("amountReceivable", amount.add(discount == null ? BigDecimal.ZERO : discount).toPlainString());
        JsonElement receiver = nameOf("receiptUser", text(record.get("receiptUserId")), "receiptUserName");
        if (!row.has("receiptUserName") && receiver != null) row.add("receiptUserName", receiver);
        if (!row.has("createUserName") && row.has("receiptUserName")) row.add("createUserName", row.get("receiptUserName"));
    }

    /** The kinds a resource saves by paths of their own, the words after add of its add<X> saves (erp-stock/assemble: assemble, split). */
    private List<String> kinds(String resource) {
        List<String> kinds = new ArrayList<>();
        for (String p : paths) {
            List<String> w = words(p.substring(p.lastIndexOf('/') + 1));
            if (p.startsWith("POST ") && ofResource(p, resource) && w.size() > 1 && w.get(0).equals("add")) kinds.add(camel(w.subList(1, w.size())));
        }
        return kinds;
    }

    /**
     * The <x> rows (metarial: crates) of the documents saved, neither drafts (3) nor revoked (7): each <x>s row with a count and a deposit
     * is given out (type 1 押筐: count, amount its count times deposit) or, in a return (metarialReturn), taken back (type 2 退筐: returnCount,
     * returnAmount), and its returnCount given out is taken back too; a row names its document (dealId, orderNo, tdate, shopName) and party
     * (dealUserId, dealUserName; dealType 2 a customer, 1 a supplier). Kept by the <x>Id, keyword (orderNo), dealType, dealUserId, type and
     * startDate..endDate (tdate) sent; a summary answers one row per <x>Id with its sums and what is left (leftCount, leftAmount). Sums in other.
     */
    private JsonObject crated(String x, boolean summary, JsonObject params, String logical) {
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> kept : store.entrySet()) {
            boolean back = words(kept.getKey().substring(kept.getKey().lastIndexOf('/') + 1)).contains("return");
            for (JsonObject r : kept.getValue()) {
                if (!(r.get(x + "s") instanceof JsonArray) || draftOrRevoked(r)) continue;
                String party = "", type = "", no = "", day = text(r.get("tdate")), shop = "";
                for (String k : r.keySet()) {
                    if (party.isEmpty() && (sameWords(k, Arrays.asList("custom", "id")) || sameWords(k, Arrays.asList("supplier", "id")))) {
                        party = text(r.get(k));
                        type = words(k).get(0).equals("custom") ? "2" : "1";
                    }
                    if (sameWords(k, Arrays.asList("order", "no"))) no = text(r.get(k));
                    if (day.isEmpty() && sameWords(k, Arrays.asList("create", "time"))) day = text(r.get(k));
                    if (sameWords(k, Arrays.asList("shop", "id"))) shop = text(r.get(k));
                }
                JsonObject base = new JsonObject();
                base.add("dealId", r.get("id"));
                base.addProperty("orderNo", no.isEmpty() ? number(r) : no); // ...numbered as its read-back is when it kept none
                base.addProperty("tdate", day.substring(0, Math.min(10, day.length())));
                base.addProperty("dealUserId", party);
                base.addProperty("dealType", type);
                base.add("dealUserName", nameOf(type.equals("2") ? "custom" : "supplier", party, "name"));
                for (JsonObject u : recordsOf("erp-admin/user")) if (!shop.isEmpty() && shop.equals(text(u.get("shopId")))) base.add("shopName", u.get("shopName")); // the shop's name as the user signed in to it has it
                for (JsonElement e : r.getAsJsonArray(x + "s")) {
                    JsonObject line = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                    BigDecimal count = lineValue(line, Collections.singletonList("count")), deposit = lineValue(line, Collections.singletonList("deposit"));
                    BigDecimal returned = back ? count : lineValue(line, Arrays.asList("return", "count"));
                    if (count == null || deposit == null) continue;
                    base.add(x + "Id", line.get(x + "Id"));
                    base.add("name", line.get("name"));
                    JsonObject out = base.deepCopy(), in = base.deepCopy();
                    out.addProperty("type", "1");
                    out.addProperty("typeName", "押筐");
                    out.addProperty("count", count.stripTrailingZeros().toPlainString());
                    out.addProperty("amount", count.multiply(deposit).stripTrailingZeros().toPlainString());
                    in.addProperty("type", "2");
                    in.addProperty("typeName", "退筐");
                    in.addProperty("returnCount", returned == null ? "0" : returned.stripTrailingZeros().toPlainString());
                    in.addProperty("returnAmount", returned == null ? "0" : returned.multiply(deposit).stripTrailingZeros().toPlainString());
                    if (!back) rows.add(out);
                    if (returned != null && returned.signum() != 0) rows.add(in);
                }
            }
        }
        String from = text(params.get("startDate")), to = text(params.get("endDate")), keyword = text(params.get("keyword"));
        rows.removeIf(r -> !from.isEmpty() && text(r.get("tdate")).compareTo(from) < 0 || !to.isEmpty() && text(r.get("tdate")).compareTo(to) > 0
                || !keyword.isEmpty() && !text(r.get("orderNo")).contains(keyword));
        for (String f : Arrays.asList(x + "Id", "dealType", "dealUserId", "type")) rows.removeIf(r -> !text(params.get(f)).isEmpty() && !text(params.get(f)).equals(text(r.get(f))));
        List<String> sums = Arrays.asList("count", "amount", "returnCount", "returnAmount");
        Map<String, JsonObject> each = new LinkedHashMap<>(); // a summary's row of each <x>Id
        JsonObject other = new JsonObject();
        for (JsonObject r : rows) {
            JsonObject one = each.computeIfAbsent(text(r.get(x + "Id")), k -> {
                JsonObject o = new JsonObject();
                o.add(x + "Id", r.get(x + "Id"));
                o.add("name", r.get("name"));
                return o;
            });
            for (JsonObject to2 : Arrays.asList(one, other)) for (String f : sums) {
                BigDecimal v = lineValue(r, words(f)), was = lineValue(to2, words(f));
                to2.addProperty(f, (was == null ? BigDecimal.ZERO : was).add(v == null ? BigDecimal.ZERO : v).stripTrailingZeros().toPlainString());
            }
        }
        for (JsonObject o : summary ? new ArrayList<>(each.values()) : Collections.<JsonObject>emptyList()) for (JsonObject to2 : Arrays.asList(o, other)) {
            to2.addProperty("leftCount", orZero(lineValue(to2, Collections.singletonList("count"))).subtract(orZero(lineValue(to2, Arrays.asList("return", "count")))).stripTrailingZeros().toPlainString());
            to2.addProperty("leftAmount", orZero(lineValue(to2, Collections.singletonList("amount"))).subtract(orZero(lineValue(to2, Arrays.asList("return", "amount")))).stripTrailingZeros().toPlainString());
        }
        JsonObject page = page(summary ? new ArrayList<>(each.values()) : rows, params, logical);
        page.add("other", other);
        return page;
    }

    /**
     * A day's money by account (daySummary's inOutTotal rows): a document kept under <x> of the tdate sent, neither a draft (3) nor revoked (7),
     * adds what it received or paid (receivedAmount, paidAmount) into its accountId to the rows' field <x> (a sale's to sell, a purchase's to buy),
     * and a receipt, a supplier's payment or the journal's own income or spending each line's amount into the line's accountId to its column
     * (see dayColumn), the account named by its accountName or account's name; a row's <y>Total sums its fields before it (after the one before), dValue is
     * inTotal less outTotal; the list's sums (inOutTotalTotal) and total, the sum of dValue. What is kept under <path>#envelope is answered too.
     */
    private JsonObject dayMoney(JsonObject params, Class<?> type, String logical) {
        Field list = null;
        for (Field f : fields(type)) if (list == null && List.class.isAssignableFrom(f.getType()) && fieldNames(typeArgument(f.getGenericType())).contains("dValue")) list = f;
        JsonObject out = new JsonObject();
        for (JsonObject extra : store.getOrDefault(logical + "#envelope", Collections.emptyList())) for (String k : extra.keySet()) out.add(k, extra.get(k));
        if (list == null) return out;
        List<String> figures = fieldNames(typeArgument(list.getGenericType()));
        String day = text(params.get("tdate"));
        Map<String, JsonObject> accounts = new LinkedHashMap<>();
        for (Map.Entry<String, List<JsonObject>> kept : store.entrySet()) {
            String x = kept.getKey().substring(kept.getKey().lastIndexOf('/') + 1);
            for (JsonObject r : kept.getValue()) {
                String column = figures.contains(x) ? x : dayColumn(kept.getKey(), r);
                if (column == null || draftOrRevoked(r) || !day.isEmpty() && !text(r.get("tdate")).startsWith(day)) continue;
                // A sale or purchase moves its own account; the others' lines (a receipt's choose, a payment's accounts, paymentData) each theirs.
                List<JsonObject> moves = new ArrayList<>();
                if (figures.contains(x)) moves.add(r);
                else for (String k : r.keySet()) if (r.get(k) instanceof JsonArray) for (JsonElement e : r.getAsJsonArray(k)) if (e.isJsonObject()) moves.add(e.getAsJsonObject());
                for (JsonObject m : moves) {
                    String account = "";
                    BigDecimal moved = null;
                    for (String k : m.keySet()) {
                        if (sameWords(k, Arrays.asList("account", "id"))) account = text(m.get(k));
                        if (moved == null && (sameWords(k, Arrays.asList("received", "amount")) || sameWords(k, Arrays.asList("paid", "amount")))) moved = lineValue(m, words(k));
                        if (moved == null && m != r && (k.equals("amount") || k.equals("price"))) moved = lineValue(m, words(k)); // a line's amount (a receipt's: price)
                    }
                    if (account.isEmpty() || moved == null) continue;
                    String id = account;
                    JsonObject row = accounts.computeIfAbsent(account, k -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("accountId", id);
                        for (String f : figures) if (!f.equals("accountId") && !f.equals("accountName") && f.matches("[a-z][A-Za-z]*") && !f.equals("showFlag")) o.addProperty(f, "0");
                        JsonElement name = m.has("accountName") ? m.get("accountName") : nameOf("account", id, "name");
                        o.add("accountName", name == null ? JsonNull.INSTANCE : name);
                        return o;
                    });
                    row.addProperty(column, orZero(lineValue(row, words(column))).add(moved).stripTrailingZeros().toPlainString());
                }
            }
        }
        JsonArray rows = new JsonArray();
        JsonObject sums = new JsonObject();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject row : accounts.values()) {
            BigDecimal part = BigDecimal.ZERO;
            for (String f : figures) {
                if (f.endsWith("Total")) {
                    row.addProperty(f, part.stripTrailingZeros().toPlainString());
                    part = BigDecimal.ZERO;
                } else if (!f.equals("dValue") && row.has(f) && !f.startsWith("account")) part = part.add(orZero(lineValue(row, words(f))));
            }
            BigDecimal d = orZero(lineValue(row, Arrays.asList("in", "total"))).subtract(orZero(lineValue(row, Arrays.asList("out", "total"))));
            row.addProperty("dValue", d.stripTrailingZeros().toPlainString());
            total = total.add(d);
            for (String f : figures) if (row.has(f) && !f.startsWith("account")) sums.addProperty(f, orZero(lineValue(sums, words(f))).add(orZero(lineValue(row, words(f)))).stripTrailingZeros().toPlainString());
            rows.add(row);
        }
        if (!out.has(jsonName(list))) out.add(jsonName(list), rows);
        if (!out.has(jsonName(list) + "Total")) out.add(jsonName(list) + "Total", sums);
        if (!out.has("total")) out.addProperty("total", total.stripTrailingZeros().toPlainString());
        return out;
    }

    /**
     * The column of a day's money (daySummary's inOutTotal) a document kept under <kept> fills besides sales and purchases: a customer's receipt
     * (erp-finance/receipt) 欠款收入 recome, a supplier's payment (erp-finance/payOrder, dealUserType 1) 采购付款 buyPay, the journal's own income
     * (erp-finance/accountLog, type 1: otherIn) 其它收入 other and its spending (type 2: otherOut) 其它支出 outOther; null for any other.
     */
    private static String dayColumn(String kept, JsonObject r) {
        String type = text(r.get("type"));
        if (kept.equals("erp-finance/receipt")) return "recome";
        if (kept.equals("erp-finance/payOrder") && text(r.get("dealUserType")).equals("1")) return "buyPay";
        if (kept.equals("erp-finance/accountLog") && (type.equals("1") || type.equals("2"))) return type.equals("1") ? "other" : "outOther";
        return null;
    }

    /**
     * The account journal (erp-finance/accountLog/index): the rows of the type asked ("1" in, "2" out, else all)
     * dated beginDate..endDate, of the paymentType searched, grouped by tdate, page "page" of "limit" rows; a row's amount is its own or
     * the sum of its paymentData, negative when paid out; counts and sums of the rows of every type go in "other" (the tabs' counts),
     * the count of those listed in "totalCount".
     */
    private JsonObject journal(List<JsonObject> records, JsonObject params) {
        String type = text(params.get("type")), begin = text(params.get("beginDate")), end = text(params.get("endDate")), paymentType = text(params.get("paymentType"));
        Map<String, JsonArray> days = new LinkedHashMap<>();
        double received = 0, paid = 0;
        int count = 0, listed = 0, receivedCount = 0, limit = number(params, 20, "limit"), from = offset(number(params, 1, "page"), limit);
        Class<?> entry = null; // the type of a day's rows
        for (Field f : fields(rowTypes.get("POST erp-finance/accountLog/index"))) if (jsonName(f).equals("list")) entry = typeArgument(f.getGenericType());
        for (JsonObject record : records) {
            String rowType = text(record.get("type")), tdate = text(record.get("tdate"));
            if ("7".equals(text(record.get("state")))) continue; // a revoked entry (otherIn/revoke) is undone
            if (!begin.isEmpty() && tdate.compareTo(begin) < 0 || !end.isEmpty() && tdate.compareTo(end) > 0) continue;
            // A searched 收支类别 (paymentType) keeps the entries of it or whose paymentData holds it (as paymentType or paymentTypeId).
            boolean holds = paymentType.isEmpty() || paymentType.equals(text(record.get("paymentType")));
            for (JsonElement p : record.get("paymentData") instanceof JsonArray ? record.getAsJsonArray("paymentData") : new JsonArray()) {
                if (p.isJsonObject() && (paymentType.equals(text(p.getAsJsonObject().get("paymentType"))) || paymentType.equals(text(p.getAsJsonObject().get("paymentTypeId"))))) holds = true;
            }
            if (!holds) continue;
            double amount = 0;
            if (record.has("amount")) amount = Double.parseDouble(text(record.get("amount")));
            else if (record.has("paymentData")) for (JsonElement p : record.getAsJsonArray("paymentData")) amount += Double.parseDouble(text(p.getAsJsonObject().get("amount")));
            amount = rowType.equals("1") ? Math.abs(amount) : -Math.abs(amount);
            if (amount > 0) { received += amount; receivedCount++; } else paid += amount;
            count++; // the tabs' counts (全部, 收入, 支出) and sums are of every type
            if ((type.equals("1") || type.equals("2")) && !type.equals(rowType)) continue;
            if (listed++ < from || listed > (long) from + limit) continue;
            JsonObject row = record.deepCopy();
            row.addProperty("amount", String.valueOf(amount));
            ownDeal(row);
            named(row, entry); // its names (paymentTypeName, accountName) from its paymentData
            days.computeIfAbsent(tdate, k -> new JsonArray()).add(row);
        }
        JsonArray groups = new JsonArray();
        days.forEach((date, rows) -> {
            JsonObject group = new JsonObject();
            group.addProperty("date", date);
            group.add("list", rows);
            groups.add(group);
        });
        JsonObject other = new JsonObject();
        other.addProperty("totalCount", String.valueOf(count));
        other.addProperty("totalReceivedCount", String.valueOf(receivedCount));
        other.addProperty("totalPaidCount", String.valueOf(count - receivedCount));
        other.addProperty("totalAmountReceived", String.valueOf(received));
        other.addProperty("totalAmountPaid", String.valueOf(paid));
        JsonObject answer = new JsonObject();
        answer.add("list", groups);
        answer.add("other", other);
        answer.addProperty("totalCount", listed);
        return answer;
    }

    /**
     * A hang list (erp-finance/accountLog/hangList, 款项明细): the pending payments of the kind its type asks for (see hung(String)), each over
     * its record's fields with that record's id as dealId, its maker's createUserId and createUserName and its number (orderNo), of a tdate within beginDate..endDate and of the paymentTypeId (its paymentType),
     * batchNumber and shopId sent, read back as the list's rows and grouped by tdate; its totals (other: amount) sum them.
     */
    private JsonObject hung(JsonObject params, String typed, String logical) {
        String begin = text(params.get("beginDate")), end = text(params.get("endDate"));
        Class<?> entry = null; // the type of a day's rows
        for (Field f : fields(rowTypes.get(typed))) if (jsonName(f).equals("list")) entry = typeArgument(f.getGenericType());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : hung(text(params.get("type")))) {
            JsonObject r = hanging.get(e), row = new JsonObject();
            // Its record keeps the maker (操作人: the signed-in user) and number (单号, orderNo) its rows read, given when it is first listed.
            made(r, entry, "", Collections.emptySet());
            for (String no : fieldNames(entry)) if (words(no).equals(Arrays.asList("order", "no")) && text(r.get(no)).isEmpty()) r.addProperty(no, number(r));
            for (String f : r.keySet()) if (!r.get(f).isJsonArray()) row.add(f, r.get(f));
            for (String f : e.keySet()) row.add(f, e.get(f));
            row.add("dealId", r.get("id"));
            if (!row.has("paymentTypeId")) row.add("paymentTypeId", row.get("paymentType"));
            String day = text(row.get("tdate"));
            if (!(!begin.isEmpty() && day.compareTo(begin) < 0 || !end.isEmpty() && day.compareTo(end) > 0)) rows.add(row);
        }
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject row : filter(rows, params, Collections.emptySet())) days.computeIfAbsent(text(row.get("tdate")), k -> new JsonArray()).add(readBack(row, entry, "accountLog"));
        List<JsonObject> groups = new ArrayList<>();
        days.forEach((date, list) -> {
            JsonObject group = new JsonObject();
            group.addProperty("date", date);
            group.add("list", list);
            groups.add(group);
        });
        JsonObject page = page(groups, params, logical);
        totals(page, groups, pageTypes.get(typed), params);
        return page;
    }

    private final Map<JsonObject, JsonObject> hanging = new IdentityHashMap<>(); // a pending payment (see hung) -> the record holding it

    /**
     * The pending payments (未支出) of a kind of HANG (all kinds for null), those of the records its saves made, neither drafts (3) nor revoked (7):
     * each row of the records' lists flagged isPay "0" (a *More save's paymentList, other), given an id of its own, or a record flagged by none
     * whose pay is "0" (a one-entry save).
     */
    private List<JsonObject> hung(String type) {
        List<JsonObject> out = new ArrayList<>();
        for (List<JsonObject> kept : store.values()) for (JsonObject r : kept) {
            if (!(type == null ? HANG.values().stream().anyMatch(s -> s.contains(savedBy.get(r))) : HANG.getOrDefault(type, Collections.emptyList()).contains(savedBy.get(r))) || draftOrRevoked(r)) continue;
            boolean flagged = false;
            for (String f : r.keySet()) for (JsonElement e : r.get(f).isJsonArray() ? r.getAsJsonArray(f) : new JsonArray()) {
                if (!e.isJsonObject() || !e.getAsJsonObject().has("isPay")) continue;
                flagged = true;
                if (!e.getAsJsonObject().has("id")) e.getAsJsonObject().addProperty("id", String.valueOf(nextId++));
                if ("0".equals(text(e.getAsJsonObject().get("isPay")))) out.add(e.getAsJsonObject());
                hanging.put(e.getAsJsonObject(), r);
            }
            if (!flagged && "0".equals(text(r.get("pay")))) out.add(r);
            hanging.put(r, r);
        }
        return out;
    }

    // The documents a supplier's, owner's or customer's statement lists (see ledger): resource, detail read, its id parameter, deal type (OrderJumpUtils), deal name, the field of what it paid itself.
    private static final Map<String, String[][]> OWED = new HashMap<>();
    static {
        OWED.put("supplier", new String[][]{{"erp-buy/buy", "GET erp-buy/buy/detail", "buyId", "1", "采购单", "paidAmount"}, {"erp-buy/buyReturn", "GET erp-buy/buyReturn/detail/", "returnId", "3", "采购退货单", "receivedAmount"}});
        OWED.put("owner", new String[][]{{"agentSellAgent/settle", "GET agentSellAgent/settledDetail", "settleId", "8", "代卖结算单", "paidAmount"}});
        OWED.put("custom", new String[][]{{"erp-sell/sell", "GET erp-sell/sell/getDetail", "sellId", "2", "销售单", "receivedAmount"}});
    }

    // A statement's words for what a document owes, what was paid of it and what is left: a customer's are of money received (CustomerDoc).
    private static final Map<String, List<String>> DUE = new HashMap<>();
    static {
        DUE.put("supplier", Arrays.asList("amountPayable", "amountPaid", "amountTopay"));
        DUE.put("owner", DUE.get("supplier"));
        DUE.put("custom", Arrays.asList("amountReceivable", "amountReceived", "owedAmount"));
    }

    /**
     * A supplier's or owner's statement (<x>Financial/<x>List, <x>Detail; paid through erp-finance/payOrder as dealUserType 1, 3) lists, besides
     * the rows kept under its path, what was saved: the documents of OWED naming its <x>Id, neither drafts (3) nor revoked (7), each read back as
     * its detail is and owing its totalAmount (a settlement its total_settle_amount; a buy return owes it back) as amountPayable, what it paid
     * itself (its OWED field: a purchase's paidAmount, a buy return's receivedAmount)
     * and what payments gave it by its id (orders' payAmount) as amountPaid, the rest as amountTopay; and its payments not revoked (deal 5 to a
     * supplier, 15 to an owner), paying the sum of their accounts. A detail lists the payments for type 2 or filterPay 1, else the documents (for
     * filterOwed 1 those still owing), of beginDate..endDate, the dealTypeId and orderNo sent; its figures (other), whichever it lists, sum the
     * documents' amounts, all that was paid and taken off, and count the documents still owing (totalCount), and what is owed
     * (amountOwed, amountTopay) is the <x>'s initAmount plus the documents' amounts less their own paid and less all that payments paid, took off
     * (discountAmount) or offset (usedAmount). A list gives each kept <x> what it is owed and its documents still owing (countTopay); filterOwed 1
     * keeps those owed.
     * A customer's (customFinancial/customList, customOwedList) is the same of its sales, owing what they did not receive (receivedAmount), paid by
     * its receipts (erp-finance/receipt: their choose's price, orders' payAmount) and in the words of DUE; its detail lists only documents owing,
     * and its tabs of debts warned, due and overdue (filterOwed 2, 3, 4) no customer.
     */
    private JsonObject ledger(String x, List<JsonObject> kept, JsonObject params, String typed, String logical) {
        boolean list = words(logical.substring(logical.lastIndexOf('/') + 1)).equals(Arrays.asList(x, "list")), custom = x.equals("custom"); // (customOwedList is a detail)
        List<String> owes = DUE.get(x);
        String id = text(params.get(x + "Id")), begin = text(params.get(params.has("beginDate") ? "beginDate" : "startDate")), end = text(params.get("endDate")), no = text(params.get("orderNo"));
        Map<String, BigDecimal> given = new HashMap<>(), owed = new HashMap<>(); // what payments gave a document (by its id); what each <x> is owed
        List<JsonObject> docs = new ArrayList<>(), payments = new ArrayList<>();
        boolean was = reckoning;
        reckoning = true;
        // (a customer pays by its receipts, erp-finance/receipt, what their accounts took: choose's price)
        for (JsonObject p : new ArrayList<>(recordsOf(custom ? "erp-finance/receipt" : "erp-finance/payOrder"))) {
            if (!custom && !(x.equals("supplier") ? "1" : "3").equals(text(p.get("dealUserType"))) || "7".equals(text(p.get("state")))) continue;
            JsonObject named = new JsonObject();
            named.add("payOrderId", p.get("id"));
            JsonObject d = custom ? p : (JsonObject) answer("POST", "erp-finance/payOrder/detail", named), row = new JsonObject();
            for (JsonElement o : p.get("orders") instanceof JsonArray ? p.getAsJsonArray("orders") : new JsonArray()) {
                BigDecimal v = o.isJsonObject() ? lineValue(o.getAsJsonObject(), Arrays.asList("pay", "amount")) : null;
                if (v != null) given.merge(text(o.getAsJsonObject().get("id")), v, BigDecimal::add);
            }
            BigDecimal paid = orZero(lineValue(d, Arrays.asList("amount", "paid"))), off = orZero(lineValue(p, Arrays.asList("discount", "amount"))), used = orZero(lineValue(p, Arrays.asList("used", "amount")));
            for (JsonElement c : custom && p.get("choose") instanceof JsonArray ? p.getAsJsonArray("choose") : new JsonArray()) paid = paid.add(orZero(lineValue(c.getAsJsonObject(), Collections.singletonList("price"))));
            row.add("id", p.get("id"));
            row.add("dealId", p.get("id"));
            row.addProperty("dealTypeId", x.equals("supplier") ? "5" : custom ? "6" : "15");
            row.addProperty("dealTypeName", custom ? "销售收款" : "付款单");
            for (String[] f : new String[][]{{"dealOrderNo", "orderNo"}, {"tdate", "tdate"}, {"createUserName", "payUserName"}, {owes.get(0), "amountPayable"}}) row.addProperty(f[0], text(d.get(f[1])));
            row.addProperty(owes.get(1), paid.toPlainString());
            row.addProperty("discountAmount", off.toPlainString());
            for (String f : Arrays.asList("prepareAmount", "preparePayAmount")) row.addProperty(f, used.toPlainString());
            row.addProperty(x + "Id", text(p.get(custom ? "customId" : "dealUserId")));
            owed.merge(text(p.get(custom ? "customId" : "dealUserId")), paid.add(off).add(used).negate(), BigDecimal::add);
            payments.add(row);
        }
        for (String[] k : OWED.get(x)) for (JsonObject r : new ArrayList<>(recordsOf(k[0]))) {
            if (text(r.get("state")).matches("3|7") || !list && r.has(x + "Id") && !id.equals(text(r.get(x + "Id")))) continue; // (a detail reads its own documents only)
            JsonObject named = new JsonObject(), of = x.equals("owner") ? recordOf("agentSellAgent", text(r.get("agent_sell_id"))) : null;
            named.add(k[2], r.get("id"));
            if (of != null) named.add("agentSellId", of.get("id"));
            JsonElement read = answer(k[1].substring(0, k[1].indexOf(' ')), k[1].substring(k[1].indexOf(' ') + 1) + (k[1].endsWith("/") ? text(r.get("id")) : ""), named);
            JsonObject d = read instanceof JsonObject ? (JsonObject) read : new JsonObject(), row = new JsonObject();
            String who = of != null ? text(of.get("ownerId")) : text(d.get(x + "Id"));
            int sign = k[3].equals("3") ? -1 : 1;
            BigDecimal payable = orZero(lineValue(d, Arrays.asList("total", "amount"))), paid = orZero(lineValue(d, words(k[5])));
            if (of != null) payable = orZero(lineValue(d, Arrays.asList("total", "settle", "amount")));
            payable = payable.multiply(BigDecimal.valueOf(sign));
            paid = paid.multiply(BigDecimal.valueOf(sign));
            BigDecimal gave = given.getOrDefault(text(r.get("id")), BigDecimal.ZERO);
            row.add("id", r.get("id"));
            row.add("dealId", r.get("id"));
            row.addProperty("dealTypeId", k[3]);
            row.addProperty("dealTypeName", k[4]);
            row.addProperty("dealOrderNo", text(d.get(of != null ? "settle_order_no" : "orderNo")));
            row.addProperty("tdate", text(d.get(of != null ? "settle_date" : "tdate")));
            row.addProperty("batchNumber", of == null ? text(d.get("batchNumber")) : text(of.get(of.has("batchNumber") ? "batchNumber" : "containerNo")));
            row.addProperty("createUserName", text(d.get("createUserName")).isEmpty() ? text(d.get(words(k[0].substring(k[0].lastIndexOf('/') + 1)).get(0) + "UserName")) : text(d.get("createUserName")));
            if (of != null) row.add("agentSellId", of.get("id"));
            row.addProperty(owes.get(0), payable.toPlainString());
            row.addProperty(owes.get(1), paid.add(gave).toPlainString());
            row.addProperty(owes.get(2), payable.subtract(paid).subtract(gave).toPlainString());
            row.addProperty(x + "Id", who);
            owed.merge(who, payable.subtract(paid), BigDecimal::add);
            docs.add(row);
        }
        List<JsonObject> rows = filter(kept, params, Collections.emptySet());
        keep(rows, params);
        if (list) {
            for (JsonObject person : recordsOf(x)) {
                String pid = text(person.get(x + "Id")).isEmpty() ? text(person.get("id")) : text(person.get(x + "Id"));
                BigDecimal due = owed.getOrDefault(pid, BigDecimal.ZERO).add(orZero(lineValue(person, Arrays.asList("init", "amount"))));
                String name = text(person.get("name")), keyword = text(params.get("keyword"));
                if (rows.stream().anyMatch(r -> pid.equals(text(r.get(x + "Id")))) || !keyword.isEmpty() && !name.contains(keyword) || "1".equals(text(params.get("filterOwed"))) && due.signum() == 0
                        || text(params.get("filterOwed")).matches("[234]")) continue; // (a customer's tabs of debts warned, due and overdue: none is)
                JsonObject row = new JsonObject();
                row.addProperty(x + "Id", pid);
                row.addProperty("name", name);
                row.addProperty(x.equals("supplier") ? "amountTopay" : "amountOwed", due.toPlainString());
                row.addProperty(custom ? "owedCount" : "countTopay", String.valueOf(docs.stream().filter(d -> pid.equals(text(d.get(x + "Id"))) && new BigDecimal(text(d.get(owes.get(2)))).signum() != 0).count()));
                rows.add(row);
            }
        } else {
            boolean paying = "2".equals(text(params.get("type"))) || "1".equals(text(params.get("filterPay")));
            for (JsonObject r : paying ? payments : docs) {
                String tdate = text(r.get("tdate"));
                if (!id.equals(text(r.get(x + "Id"))) || !begin.isEmpty() && tdate.compareTo(begin) < 0 || !end.isEmpty() && tdate.substring(0, Math.min(10, tdate.length())).compareTo(end) > 0) continue;
                if (!paying && ("1".equals(text(params.get("filterOwed"))) || custom) && new BigDecimal(text(r.get(owes.get(2)))).signum() == 0 || !no.isEmpty() && !text(r.get("dealOrderNo")).contains(no)) continue;
                if (!text(params.get("dealTypeId")).isEmpty() && !text(params.get("dealTypeId")).equals(text(r.get("dealTypeId")))) continue;
                rows.add(r);
            }
        }
        JsonObject page = page(rows, params, logical);
        totals(page, rows, pageTypes.get(typed), params);
        JsonObject other = page.get("other") instanceof JsonObject ? page.getAsJsonObject("other") : new JsonObject();
        JsonObject person = recordOf(x, id);
        BigDecimal due = owed.getOrDefault(id, BigDecimal.ZERO).add(person == null ? BigDecimal.ZERO : orZero(lineValue(person, Arrays.asList("init", "amount"))));
        for (JsonObject r : filter(kept, params, Collections.emptySet())) due = due.add(orZero(lineValue(r, words(owes.get(2))))); // ...and the rows kept under its path owe theirs
        for (String f : list ? Collections.<String>emptyList() : Arrays.asList("amountOwed", "totalOwedAmount", "totalAmountOwed", "amountTopay", "totalAmountTopay")) other.addProperty(f, due.toPlainString());
        if (!list) other.addProperty("initAmount", person == null ? "0" : orZero(lineValue(person, Arrays.asList("init", "amount"))).toPlainString());
        // ...a list counts the <x>s owed (countTopay), not their documents.
        if (list) other.addProperty(custom ? "customOwedCount" : "countTopay", String.valueOf(rows.stream().filter(r -> orZero(lineValue(r, Arrays.asList("amount", x.equals("supplier") ? "topay" : "owed"))).signum() != 0).count()));
        // ...and its figures are of the whole statement, whichever tab lists: the documents' amounts, what was paid (by them and by payments), taken off, and the documents still owing.
        List<JsonObject> all = new ArrayList<>(docs);
        all.addAll(payments);
        all.addAll(filter(kept, params, Collections.emptySet()));
        all.removeIf(r -> !id.equals(text(r.get(x + "Id"))) || !begin.isEmpty() && text(r.get("tdate")).compareTo(begin) < 0 || !end.isEmpty() && text(r.get("tdate")).substring(0, Math.min(10, text(r.get("tdate")).length())).compareTo(end) > 0);
        for (String f : list ? Collections.<String>emptyList() : Arrays.asList(owes.get(0), owes.get(1), "discountAmount")) {
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject r : all) if (!f.equals(owes.get(0)) || !payments.contains(r)) sum = sum.add(orZero(lineValue(r, words(f))));
            for (JsonObject r : f.equals(owes.get(1)) ? all : Collections.<JsonObject>emptyList()) if (docs.contains(r)) sum = sum.subtract(given.getOrDefault(text(r.get("id")), BigDecimal.ZERO)); // paid by a payment, counted once
            other.addProperty(f, sum.toPlainString());
        }
        if (!list) other.addProperty("totalCount", String.valueOf(all.stream().filter(r -> !payments.contains(r) && orZero(lineValue(r, words(owes.get(2)))).signum() != 0).count()));
        page.add("other", other);
        reckoning = was;
        return page;
    }

    /** What a customer owes in all, as its statement (customFinancial/customOwedList) reckons it. */
    private String owedBy(String customId) {
        JsonObject named = new JsonObject();
        named.addProperty("customId", customId);
        String path = "erp-finance/customFinancial/customOwedList";
        return text(ledger("custom", store.getOrDefault(path, Collections.emptyList()), named, "POST " + path, path).getAsJsonObject("other").get("amountOwed"));
    }

    private static BigDecimal orZero(BigDecimal v) {
        return v == null ? BigDecimal.ZERO : v;
    }

    /** A journal row of the app's own income or expense (its paymentData, as 记账 saves it) naming no deal is its own deal (dealId), of type 14 (自定义收入) for type 1, else 13 (自定义支出), as OrderJumpUtils numbers them. */
    private static void ownDeal(JsonObject row) {
        if (!row.has("paymentData") || row.has("dealTypeId")) return;
        row.addProperty("dealTypeId", "1".equals(text(row.get("type"))) ? "14" : "13");
        if (!row.has("dealId")) row.add("dealId", row.get("id"));
    }

    /**
     * The home tiles saved (erp-admin/app/saveCounterApp, the app ids in order) become the user's tiles: the userApp of
     * each record kept under the resource that has one (counterHome's, counterIndex's envelope; a new record if none
     * does), each app as counterIndex lists it, where it is marked added ("isAdd" "1") or not.
     */
    private JsonElement saveTiles(String resource, JsonObject params) {
        Map<String, JsonObject> apps = new HashMap<>();
        List<JsonObject> holders = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> kept : store.entrySet()) {
            if (!kept.getKey().startsWith(resource + "/") && !kept.getKey().equals(resource)) continue;
            for (JsonObject r : kept.getValue()) if (r.has("userApp")) holders.add(r);
        }
        for (JsonObject r : holders) for (JsonElement a : r.getAsJsonArray("userApp")) apps.putIfAbsent(text(a.getAsJsonObject().get("appId")), a.getAsJsonObject());
        List<String> ids = new ArrayList<>();
        for (JsonElement id : params.has("appList") ? params.getAsJsonArray("appList") : new JsonArray()) ids.add(text(id));
        for (JsonObject category : store.getOrDefault(resource + "/counterIndex", Collections.emptyList())) {
            for (JsonElement a : category.has("list") ? category.getAsJsonArray("list") : new JsonArray()) {
                a.getAsJsonObject().addProperty("isAdd", ids.contains(text(a.getAsJsonObject().get("appId"))) ? "1" : "0");
                apps.put(text(a.getAsJsonObject().get("appId")), a.getAsJsonObject());
            }
        }
        JsonArray tiles = new JsonArray();
        for (String id : ids) if (apps.containsKey(id)) tiles.add(apps.get(id).deepCopy());
        if (holders.isEmpty()) {
            holders.add(new JsonObject());
            holders.get(0).addProperty("id", String.valueOf(nextId++));
            recordsOf(resource).add(holders.get(0));
        }
        for (JsonObject r : holders) r.add("userApp", tiles.deepCopy());
        return new JsonObject();
    }

    /** The list envelope of entity.ListData / ListData2: list, start, limit, page, total (and totalCount), isLastPage. */
    private JsonObject page(List<JsonObject> all, JsonObject params, String path) {
        int limit = number(params, 20, "limit", "page_size", "pageSize", "size");
        int from = number(params, -1, "start", "offset");
        // A path first asked from start 0 pages by offset (a load-more asks from the rows it holds); on others a start that is no multiple of limit is a page number (start / 20 + 1).
        if (from == 0) offsetPaths.add(path);
        if (from > 0 && from % Math.max(limit, 1) != 0 && !offsetPaths.contains(path)) from = offset(from, limit);
        if (from < 0) from = offset(number(params, 1, "page", "page_no", "pageNo"), limit);
        List<JsonObject> slice = all.subList(Math.min(from, all.size()), (int) Math.min((long) from + limit, all.size()));
        JsonObject page = new JsonObject();
        page.add("list", gson.toJsonTree(slice));
        page.addProperty("start", from);
        page.addProperty("limit", limit);
        page.addProperty("page", from / Math.max(limit, 1) + 1);
        page.addProperty("total", all.size());
        page.addProperty("totalCount", all.size());
        page.addProperty("isLastPage", (long) from + limit >= all.size());
        return page;
    }

    /** The first row of page number page of limit rows, (page - 1) * limit, computed without overflow (limit Integer.MAX_VALUE). */
    private static int offset(int page, int limit) {
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, (page - 1L) * limit));
    }

    /**
     * Sign-in stand-in: any non-empty phone with a password (type 0) or SMS code (type 1) signs in; the
     * user is kept in "erp-admin/user" (a preloaded record with that phone gives its fields, its
     * companyList included) and the companies in "erp-admin/company". Nothing else is checked.
     */
    private JsonElement signIn(String word, JsonObject params) {
        String phone = text(params.has("account") ? params.get("account") : params.get("phone"));
        switch (word) {
            case "login":
                boolean sms = "1".equals(text(params.get("type")));
                if (phone.isEmpty() || text(params.get(sms ? "code" : "password")).isEmpty()) {
                    throw new ApiError(1, sms ? "请输入手机号和验证码" : "请输入手机号和密码");
                }
                return user(phone, null);
            case "changeCompany":
                if (text(params.get("companyId")).isEmpty()) throw new ApiError(1, "请选择公司");
                return user(phone, text(params.get("companyId")));
            case "checkResetCode":
                if (phone.isEmpty() || text(params.get("code")).isEmpty()) throw new ApiError(1, "请输入验证码");
                JsonObject reset = new JsonObject();
                reset.addProperty("token", "reset-" + nextId++);
                return reset;
            case "resetPassword":
                if (text(params.get("token")).isEmpty() || text(params.get("password")).isEmpty()) {
                    throw new ApiError(1, "请输入新密码");
                }
                return null;
            default: // loginRegCode, resetCode: the SMS code is taken as sent
                if (phone.isEmpty()) throw new ApiError(1, "请输入手机号");
                return null;
        }
    }

    private JsonObject user(String phone, String companyId) {
        List<JsonObject> companies = recordsOf("erp-admin/company");
        for (JsonObject u : recordsOf("erp-admin/user")) { // a user's own companies, when a record gives them
            if (phone.equals(text(u.get("phone"))) && u.has("companyList")) {
                companies = new ArrayList<>();
                for (JsonElement c : u.getAsJsonArray("companyList")) companies.add(c.getAsJsonObject());
            }
        }
        if (companies.isEmpty()) {
            JsonObject company = new JsonObject();
            company.addProperty("id", String.valueOf(nextId++));
            company.addProperty("companyId", text(company.get("id")));
            company.addProperty("name", "公司");
            companies.add(company);
        }
        List<JsonObject> users = recordsOf("erp-admin/user");
        JsonObject user = null;
        for (JsonObject u : users) if (phone.equals(text(u.get("phone")))) user = u;
        if (user == null && phone.isEmpty() && !users.isEmpty()) user = users.get(users.size() - 1);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", String.valueOf(nextId++));
            user.addProperty("phone", phone);
        }
        String[] defaults = {"userId", text(user.get("id")), "name", text(user.get("phone")), "shopId", "1",
                "shopName", "门店", "isChangePassword", "1"};
        for (int i = 0; i < defaults.length; i += 2) if (!user.has(defaults[i])) user.addProperty(defaults[i], defaults[i + 1]);
        JsonObject company = companies.get(0);
        for (JsonObject c : companies) {
            if (companyId != null ? companyId.equals(text(c.get("companyId"))) || companyId.equals(text(c.get("id")))
                    : text(c.get("companyId")).equals(text(user.get("companyId")))) company = c;
        }
        if (companyId != null || !user.has("companyId")) {
            user.addProperty("companyId", text(company.has("companyId") ? company.get("companyId") : company.get("id")));
            user.addProperty("companyName", text(company.get("name")));
        }
        user.add("companyList", gson.toJsonTree(companies));
        user.addProperty("adminToken", "token-" + nextId++);
        users.remove(user);
        users.add(user);
        return user;
    }

    private void scanDeclaredTypes() {
        ClassLoader loader = BackendStandIn.class.getClassLoader();
        for (String pkg : API_PACKAGES) {
            try {
                for (URL url : Collections.list(loader.getResources(pkg))) {
                    for (String name : classNames(url, pkg)) {
                        try {
                            Class<?> c = Class.forName(name, false, loader);
                            if (c.isInterface()) for (Method m : c.getMethods()) declare(m);
                        } catch (Throwable ignored) {
                            // a class that does not load here declares nothing
                        }
                    }
                }
            } catch (IOException ignored) {
                // no such package on the class path
            }
        }
    }

    private static List<String> classNames(URL url, String pkg) throws IOException {
        List<String> names = new ArrayList<>();
        if ("file".equals(url.getProtocol())) {
            String[] list = new File(URLDecoder.decode(url.getPath(), "UTF-8")).list();
            for (String f : list == null ? new String[0] : list) {
                if (f.endsWith(".class")) names.add(pkg.replace('/', '.') + "." + f.substring(0, f.length() - 6));
            }
        } else if ("jar".equals(url.getProtocol())) {
            for (JarEntry entry : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
                String n = entry.getName();
                if (n.startsWith(pkg + "/") && n.endsWith(".class") && n.indexOf('/', pkg.length() + 1) < 0) {
                    names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                }
            }
        }
        return names;
    }

    /** Reads @GET/@POST/... ("retrofit2.http") and the T of Flowable<ResponseData<T>> from a Retrofit method. */
    private void declare(Method m) throws ReflectiveOperationException {
        for (Annotation a : m.getAnnotations()) {
            String verb = a.annotationType().getSimpleName();
            if (!a.annotationType().getName().startsWith("retrofit2.http.")
                    || !Arrays.asList("GET", "POST", "PUT", "DELETE", "PATCH").contains(verb)) continue;
            String path = ((String) a.annotationType().getMethod("value").invoke(a)).replaceFirst("\\?.*", "").replaceFirst("^/+", "");
            paths.add(verb + " " + path);
            methods.computeIfAbsent(m.getName(), k -> new LinkedHashSet<>()).add(verb + " " + path);
            Type t = m.getGenericReturnType();
            for (int depth = 0; depth < 2 && t instanceof ParameterizedType; depth++) {
                t = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (t instanceof WildcardType) t = ((WildcardType) t).getUpperBounds()[0];
            }
            Kind kind = kindOf(t);
            // A path declared with two types (erp-finance/borrow/detail: BorrowDetailBean, LoanDetailEntity) answers the one with more fields.
            if (kind == Kind.OBJECT || kind == Kind.RECORD) objectTypes.merge(verb + " " + path, (Class<?>) (t instanceof ParameterizedType ? ((ParameterizedType) t).getRawType() : t),
                    (was, now) -> fieldNames(now).size() > fieldNames(was).size() ? now : was);
            Class<?> row = kind == Kind.PAGE ? typeArgument(t instanceof Class ? ((Class<?>) t).getGenericSuperclass() : t) : null;
            if (row != null) rowTypes.putIfAbsent(verb + " " + path, row);
            if (kind == Kind.ARRAY && typeArgument(t) != null) itemTypes.putIfAbsent(verb + " " + path, typeArgument(t));
            if (row != null && t instanceof Class) pageTypes.putIfAbsent(verb + " " + path, (Class<?>) t);
            if (path.contains("{")) {
                Pattern p = Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)").replace(".", "\\."));
                templates.putIfAbsent(p, new Object[]{verb, path, kind});
            } else if (kind != null) {
                declared.merge(verb + " " + path, kind, (was, now) -> was != now && (was == Kind.PAGE || now == Kind.PAGE)
                        && (was == Kind.ARRAY || now == Kind.ARRAY) ? Kind.PAGE_OR_ARRAY : was);
            }
        }
    }

    /** The class of a type's first type argument (the rows of ListData<Customer>), or null. */
    private static Class<?> typeArgument(Type t) {
        Type a = t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : null;
        if (a instanceof WildcardType) a = ((WildcardType) a).getUpperBounds()[0];
        return a instanceof Class ? (Class<?>) a : a instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) a).getRawType() : null;
    }

    private static Kind kindOf(Type t) {
        Class<?> raw = t instanceof Class ? (Class<?>) t
                : t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType() : Object.class;
        if (raw == Object.class) return null;
        if (raw.isArray() || Collection.class.isAssignableFrom(raw)) return Kind.ARRAY;
        if (raw == String.class || CharSequence.class.isAssignableFrom(raw)) return Kind.STRING;
        if (raw.isPrimitive() || raw == Boolean.class || Number.class.isAssignableFrom(raw)) return Kind.SCALAR;
        for (Class<?> c = raw; c != null; c = c.getSuperclass()) if (c.getSimpleName().equals("BaseListData")) return Kind.PAGE;
        List<String> fields = fieldNames(raw);
        // A type is a page only when it has the page's other fields too (SalesTemplateSettingEntity's list is its templates).
        return fields.contains("list") && !Collections.disjoint(fields, Arrays.asList("start", "limit", "page", "total", "isLastPage")) ? Kind.OBJECT : Kind.RECORD;
    }

    private static void parseForm(String text, JsonObject params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                put(params, name, URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
                // a malformed pair is left out of the fields
            }
        }
    }

    /** Text parts become fields; a file part is kept and served, its field and "url" give the URL, "filename" its name. */
    private void parseMultipart(byte[] raw, String boundary, JsonObject params) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4).replaceFirst("\r\n$", "");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename.find()) {
                String stored;
                synchronized (this) {
                    stored = "files/" + nextId++ + "/" + filename.group(1).replaceAll("[^\\w.-]", "_");
                    files.put(stored, bytes);
                }
                put(params, name.group(1), baseUrl() + stored);
                params.addProperty("url", baseUrl() + stored);
                params.addProperty("filename", filename.group(1));
            } else {
                String value = new String(bytes, StandardCharsets.UTF_8);
                JsonElement json = value.startsWith("\"") ? parseJson(value) : null;
                put(params, name.group(1), json != null && json.isJsonPrimitive() ? json.getAsString() : value);
            }
        }
    }

    /** Adds a field; a JSON-looking value is kept as JSON, a repeated name becomes an array. */
    private static void put(JsonObject params, String name, String value) {
        JsonElement json = value.startsWith("{") || value.startsWith("[") ? parseJson(value) : null;
        JsonElement element = json != null ? json : new JsonPrimitive(value);
        name = name.endsWith("[]") ? name.substring(0, name.length() - 2) : name;
        JsonElement old = params.get(name);
        if (old == null) {
            params.add(name, element);
        } else {
            JsonArray array = old.isJsonArray() && !(json != null && json.isJsonArray()) ? old.getAsJsonArray() : new JsonArray();
            if (array != old) array.add(old);
            array.add(element);
            params.add(name, array);
        }
    }

    private static JsonElement parseJson(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int number(JsonObject params, int fallback, String... names) {
        for (String name : names) {
            try {
                if (params.has(name)) return (int) Double.parseDouble(text(params.get(name)));
            } catch (NumberFormatException ignored) {
                // not a number: try the next name
            }
        }
        return fallback;
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
