/*
 * Stands in for the app's backend server (Costanti.HOSTNAME), which can't be had: a small working
 * replacement that listens on this machine over HTTPS and answers every call the presenters make.
 * The catalogue (films, home sections, packs, currencies, countries) comes from catalogue.json next
 * to this class; users, favourites, ratings, watched films, playback positions, orders, bought packs
 * and their coupons are kept in memory. Nothing is paid until the user pays for it. Outside the API it
 * serves the info pages (about.html, privacy.html, terms.html, faq.html next to this class) and a PDF
 * for each invoice address that it hands out.
 */
package com.jalvilia.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.jalvilia.app.Costanti;
import com.jalvilia.app.model.FilmPacks;
import com.jalvilia.app.model.MyGiftCard;
import com.jalvilia.app.model.PayPalData;
import com.jalvilia.app.model.Payments;
import com.jalvilia.app.model.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Every user, order, coupon and play count lives only in this instance and is lost when the JVM
 * exits. The pool's four daemon threads read requests side by side, but route and invoice run one
 * at a time under the instance lock.
 */
public class BackendServer implements HttpHandler {

    // The key whose presence the app reads as a refused login (LOGIN) or an unknown Facebook id.
    private static final String REFUSED = "spamflixcode";
    // Payments.paymentstype: AdapterMyOrders shows 1 as "Coupon" and the others with their price.
    private static final int PAYPAL = 0, COUPON = 1, FREE = 2;
    private static final String STARTED = "com.jalvilia.backend.started";
    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.S");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpsServer server;

    private final Gson gson = new Gson();
    private final String api = URI.create(Costanti.HOSTNAME).getPath();
    private final String site = Costanti.HOSTNAME.substring(0, Costanti.HOSTNAME.length() - api.length());
    private final JsonObject data;
    private final Map<Integer, JsonObject> films = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> keywords = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> packs = new LinkedHashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, MyGiftCard> coupons = new LinkedHashMap<>(); // unused code -> its pack
    private final Map<Integer, FilmView> views = new HashMap<>();
    private final Map<Integer, Integer> plays = new HashMap<>();
    /**
     * One counter, whose first next() gives 1001, hands out the ids of users, favourites, film
     * views, orders and bought packs alike, so ids of different kinds never repeat one another.
     */
    private int lastId = 1000;

    private static class Account {
        final User user;
        final Map<Integer, Integer> favourites = new LinkedHashMap<>(); // idfavorite -> idfilm
        final Set<Integer> paid = new HashSet<>();
        final Map<Integer, Integer> ratings = new HashMap<>();
        final Map<Integer, FilmView> seen = new LinkedHashMap<>();      // idfilm -> view, in play order
        final List<Payments> orders = new ArrayList<>();
        final List<MyGiftCard> packs = new ArrayList<>();
        String paypalToken;

        Account(User user) {
            this.user = user;
        }
    }

    private static class FilmView {
        final int id;
        final Account owner;
        long stop;

        FilmView(int id, Account owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    private static class Status extends RuntimeException {
        final int code;

        Status(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    /**
     * Binds localhost at the port of Costanti.HOSTNAME, with the key of the keystore named by the
     * javax.net.ssl.trustStore properties. Later calls return at once, also from a class loader of
     * another Robolectric sandbox of the same JVM (the first one serves them all).
     */
    public static synchronized void start() {
        if (server != null || Boolean.getBoolean(STARTED)) return;
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            URI uri = URI.create(Costanti.HOSTNAME);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            BackendServer backend = new BackendServer();
            https.createContext("/", backend::sitePage);
            https.createContext(backend.api, backend);
            https.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            https.start();
            server = https;
            System.setProperty(STARTED, "true");
        } catch (Exception e) {
            throw new IllegalStateException("the backend server did not start", e);
        }
    }

    private BackendServer() throws IOException {
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("films")) films.put(e.getAsJsonObject().get("idfilm").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("keywords")) keywords.put(e.getAsJsonObject().get("idkeywords").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("filmpacks")) packs.put(e.getAsJsonObject().get("idgiftCard").getAsInt(), e.getAsJsonObject());
        // The users of catalogue.json go through create as a registration would, so each one gets
        // a fresh id and mobile token on every start.
        for (JsonElement e : data.getAsJsonArray("users")) create(gson.fromJson(e, User.class));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(api + "/")) throw new Status(404, "not found");
            if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) throw new Status(401, "wrong credentials");
            String in = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                body = route(ex.getRequestMethod(), path.substring(api.length()), ex.getRequestHeaders().getFirst(Costanti.PARAM_MOBILETOKEN), in);
            }
        } catch (Status s) {
            code = s.code;
            body = error(s.getMessage());
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            code = 400;
            body = error("bad request: " + e);
        } catch (RuntimeException e) {
            code = 500;
            body = error(e.toString());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        boolean json = body.startsWith("{") || body.startsWith("[") || body.equals("true") || body.equals("false");
        ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- the site, open to any viewer: the info pages (<name>.html beside catalogue.json) and the invoices handed out

    private void sitePage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "text/html; charset=utf-8";
        String[] p = match(path, "/invoices/*");
        byte[] body = null;
        if (p != null && p[0].matches("\\d{1,9}\\.pdf")) {
            synchronized (this) {
                body = invoice(id(p[0].substring(0, p[0].length() - 4)));
            }
            type = "application/pdf";
        } else if (path.matches("/[a-z]+")) {
            try (InputStream in = BackendServer.class.getResourceAsStream(path.substring(1) + ".html")) {
                if (in != null) body = in.readAllBytes();
            }
        }
        int code = body == null ? 404 : 200;
        if (body == null) {
            body = error("not found").getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // a one-page PDF of the order with this invoice id, or null when there is none
    private byte[] invoice(int idinvoice) {
        Payments o = null;
        for (Account a : accounts) for (Payments q : a.orders) if (q.getIdinvoice() != null && q.getIdinvoice() == idinvoice) o = q;
        if (o == null) return null;
        // The invoice is a hand-built one-page PDF: a Helvetica text block of five lines, each in
        // parentheses with backslashes and parentheses escaped. The xref offsets are character
        // counts, which equal byte counts because the file is written as ISO-8859-1.
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 72 780 Td");
        for (String line : new String[]{"Invoice " + o.getIdinvoicec(), "Date: " + o.getTscreation().substring(0, 10),
                "Buyer: " + o.getCustomer(), o.getFilmname(), String.format(Locale.ROOT, "Price: %.2f EUR", o.getPrice())}) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private String route(String method, String path, String token, String in) {
        boolean get = method.equals("GET"), post = method.equals("POST");
        String[] p;
        if (post && path.equals(Costanti.LOGIN)) return login(json(in));
        if (post && (p = match(path, Costanti.LOGIN_FACEBOOK + "/*")) != null) return loginFacebook(p[0]);
        if (get && (p = match(path, Costanti.RECOVER_PASSWORD + "/*")) != null) return recover(p[0]);
        if (get && path.equals(Costanti.USER_BY_TOKEN)) return user(account(token)).toString();
        if (post && path.equals(Costanti.REGISTRATION)) return register(gson.fromJson(json(in), User.class));
        if (get && path.equals(Costanti.REGISTRATION_COUNTRIES)) return countries();
        if (get && (p = match(path, Costanti.REGISTRATION + "/" + Costanti.MY_ORDER + "/*")) != null) return gson.toJson(owner(token, p[0]).orders);
        if (get && (p = match(path, Costanti.REGISTRATION + "/*")) != null) return user(owner(token, p[0])).toString();
        if (get && path.equals(Costanti.HOMEPAGE)) return home();
        if (post && path.equals(Costanti.NOWPLAYING)) return nowPlaying(in.isBlank() ? new JsonObject() : json(in));
        if (get && (p = match(path, Costanti.FILMS + "/*")) != null) return film(id(p[0]), find(token), true).toString();
        if (get && (p = match(path, Costanti.SAVE_TIME + "/*/currentTs/*")) != null) return saveTime(account(token), id(p[0]), Long.parseLong(p[1]));
        if (get && (p = match(path, Costanti.PLAY + "/*")) != null) return play(account(token), id(p[0]));
        if (get && (p = match(path, Costanti.PLAY + "/*/extra/*")) != null) return playExtra(find(token), id(p[0]), id(p[1]));
        if (get && path.equals(Costanti.WATCHED_LIST)) return watched(account(token));
        if (get && (p = match(path, Costanti.ADD_FAVOURITE + "/*")) != null) return addFavourite(account(token), id(p[0]));
        if (get && (p = match(path, Costanti.REMOVE_FAVOURITE + "/*")) != null) return removeFavourite(account(token), id(p[0]));
        if (get && (p = match(path, Costanti.ADD_RANKING + "/*/toFilm/*")) != null) return rate(account(token), id(p[0]), id(p[1]));
        if (get && (p = match(path, Costanti.PAY_FREE + "/*")) != null) return payFree(account(token), id(p[0]));
        if (get && (p = match(path, Costanti.USE_COUPONS + "*/toPay/*/withPrice/*")) != null) return useCoupon(account(token), p[0], id(p[1]));
        if (get && (p = match(path, Costanti.GIFTCARD_GETCOUPON + "/*")) != null) return coupon(account(token), id(p[0]));
        if (get && path.equals(Costanti.PAYPAL_TOKEN)) return paypalToken(account(token));
        if (post && path.equals(Costanti.PAYPAL_SEND_DATA)) return pay(account(token), gson.fromJson(json(in), PayPalData.class));
        if (get && path.equals(Costanti.CURRENCY)) return data.get("currencies").toString();
        if (get && (p = match(path, Costanti.CURRENCY_RATE + "/*")) != null) return currencyRate(p[0]);
        if (get && path.equals(Costanti.FILMPACKS)) return filmPacks();
        if (get && path.equals(Costanti.MY_FILMPACKS)) return myFilmPacks(account(token));
        if (get && path.equals(Costanti.GENRES)) return data.get("genres").toString();
        if (get && path.equals(Costanti.KEYWORDS)) return gson.toJson(keywords.values());
        if (get && path.equals(Costanti.LANGUAGES)) return values("originallanguage");
        if (get && path.equals(Costanti.SUBTITLES)) return values("subtitles");
        if (get && path.equals(Costanti.DIRECTORS)) return values("director");
        if (get && path.equals(Costanti.FESTIVAL)) return values("festivalawards");
        if (get && path.equals(Costanti.COUNTRY)) return values("country");
        throw new Status(404, "no such endpoint: " + method + " " + path);
    }

    // ---- users

    private String login(JsonObject q) {
        Account a = byEmail(text(q, "username"));
        if (a == null || !a.user.getPassword().equals(text(q, "password"))) return refused(1, "Wrong email or password");
        return user(a).toString();
    }

    private String loginFacebook(String facebookid) {
        Account a = byFacebook(facebookid);
        return a == null ? refused(3, "No account is linked to this Facebook id") : user(a).toString();
    }

    private String recover(String email) {
        if (byEmail(email) == null) throw new Status(404, "No account is registered with " + email);
        // No mail is sent and no password changes; only the address is looked up.
        return "A password reset has been requested for " + email + ".";
    }

    private String register(User u) {
        if (u == null || empty(u.getEmail()) || empty(u.getPassword())) throw new Status(400, "email and password are required");
        if (byEmail(u.getEmail()) != null || byFacebook(u.getFacebookid()) != null) return refused(2, "This account is already registered");
        return user(create(u)).toString();
    }

    private Account create(User u) {
        u.setEmail(u.getEmail().trim());
        u.setIduser(next());
        u.setMobiletoken(token());
        u.setRepeatEmail(null);
        u.setRepeatPassword(null);
        u.setFbToken(null);
        u.setFavorites(null);
        Account a = new Account(u);
        accounts.add(a);
        return a;
    }

    private JsonObject user(Account a) {
        JsonObject o = gson.toJsonTree(a.user).getAsJsonObject();
        o.remove("password");
        JsonArray favorites = new JsonArray();
        a.favourites.forEach((idfavorite, idfilm) -> {
            JsonObject f = new JsonObject();
            f.addProperty("idfavorite", idfavorite);
            f.add("film", film(idfilm, null, false));
            favorites.add(f);
        });
        o.add("favorites", favorites);
        return o;
    }

    private String refused(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty(REFUSED, code);
        o.addProperty("message", message);
        return o.toString();
    }

    private Account byEmail(String email) {
        for (Account a : accounts) if (email != null && a.user.getEmail().equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    private Account byFacebook(String facebookid) {
        for (Account a : accounts) if (!empty(facebookid) && facebookid.equals(a.user.getFacebookid())) return a;
        return null;
    }

    private Account find(String token) {
        for (Account a : accounts) if (!empty(token) && token.equals(a.user.getMobiletoken())) return a;
        return null;
    }

    private Account account(String token) {
        Account a = find(token);
        if (a == null) throw new Status(401, "unknown mobile token");
        return a;
    }

    private Account owner(String token, String iduser) {
        Account a = account(token);
        if (a.user.getIduser() != id(iduser)) throw new Status(403, "not this user's data");
        return a;
    }

    private String countries() {
        JsonArray out = new JsonArray();
        for (JsonElement name : data.getAsJsonArray("countries")) {
            JsonObject c = new JsonObject();
            c.add("name", name);
            out.add(c);
        }
        return out.toString();
    }

    // ---- catalogue

    private JsonObject film(int id, Account me, boolean details) {
        JsonObject src = films.get(id);
        if (src == null) throw new Status(404, "no such film");
        JsonObject f = src.deepCopy();
        f.remove("idgenres");
        JsonArray tags = new JsonArray();
        for (JsonElement k : f.remove("idkeywords").getAsJsonArray()) {
            JsonObject t = new JsonObject();
            // Film-keyword links are not stored, so their id is made from both parts: film 12 with
            // keyword 3 gives 1203.
            t.addProperty("idfilmkeywords", id * 100 + k.getAsInt());
            t.add("keywords", keywords.get(k.getAsInt()));
            tags.add(t);
        }
        f.add("filmkeywordses", tags);
        f.addProperty("watch", plays.getOrDefault(id, 0));
        int sum = 0, n = 0;
        for (Account a : accounts) {
            Integer r = a.ratings.get(id);
            if (r != null) {
                sum += r;
                n++;
            }
        }
        if (n > 0) f.addProperty("rating", Math.round((float) sum / n));
        if (details) {
            f.addProperty("payed", me != null && me.paid.contains(id));
            if (me != null && me.ratings.containsKey(id)) f.addProperty("ratinguser", me.ratings.get(id));
            JsonArray related = new JsonArray();
            for (int other : films.keySet()) {
                if (other != id && ids(src, "idgenres").stream().anyMatch(ids(films.get(other), "idgenres")::contains)) related.add(film(other, null, false));
            }
            f.add("relatedfilm", related);
        }
        return f;
    }

    private String home() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("home")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            switch (s.get("objtype").getAsString()) {
                case "carousel":
                    JsonArray carousel = new JsonArray();
                    for (JsonElement id : s.getAsJsonArray("carousel")) {
                        JsonObject item = new JsonObject();
                        item.add("film", film(id.getAsInt(), null, false));
                        carousel.add(item);
                    }
                    s.add("carousel", carousel);
                    break;
                case "keywords":
                    int idkeywords = s.get("keywords").getAsInt();
                    JsonObject k = keywords.get(idkeywords).deepCopy();
                    JsonArray list = new JsonArray();
                    for (int id : films.keySet()) if (ids(films.get(id), "idkeywords").contains(idkeywords)) list.add(film(id, null, false));
                    k.add("films", list);
                    s.add("keywords", k);
                    break;
                default:
                    if (s.has("film")) s.add("film", film(s.get("film").getAsInt(), null, false));
                    if (s.has("giftcard")) s.add("giftcard", packs.get(s.get("giftcard").getAsInt()));
            }
            out.add(s);
        }
        return out.toString();
    }

    /**
     * Every key of FilterToJson that is set narrows the list; "order" 0 = most recent first,
     * 1 = title A-Z, 2 = most watched (then best rated); no order keeps the catalogue's.
     */
    private String nowPlaying(JsonObject q) {
        List<JsonObject> list = new ArrayList<>();
        for (int id : films.keySet()) if (matches(films.get(id), q)) list.add(film(id, null, false));
        Comparator<JsonObject> title = Comparator.comparing(f -> f.get("internationaltitle").getAsString(), String.CASE_INSENSITIVE_ORDER);
        int order = q.has("order") ? q.get("order").getAsInt() : -1;
        if (order == 0) list.sort(Comparator.comparingInt((JsonObject f) -> -f.get("year").getAsInt()).thenComparing(title));
        if (order == 1) list.sort(title);
        if (order == 2) list.sort(Comparator.comparingInt((JsonObject f) -> -f.get("watch").getAsInt())
                .thenComparingInt(f -> -f.get("rating").getAsInt()).thenComparing(title));
        return gson.toJson(list);
    }

    private boolean matches(JsonObject f, JsonObject q) {
        JsonObject d = f.getAsJsonObject("filmdescription");
        String title = lower(text(q, "title")), cast = lower(text(q, "cast"));
        if (!title.isEmpty() && !lower(text(f, "internationaltitle")).contains(title) && !lower(text(f, "originaltitle")).contains(title)) return false;
        if (!cast.isEmpty() && !lower(text(d, "cast")).contains(cast)) return false;
        if (q.has("year") && !q.get("year").isJsonNull() && q.get("year").getAsInt() != f.get("year").getAsInt()) return false;
        return anyOf(f, "idgenres", q, "genre") && anyOf(f, "idkeywords", q, "keywords")
                && listed(d, "country", q, "country") && listed(d, "originallanguage", q, "language")
                && listed(d, "subtitles", q, "subtitles") && listed(d, "director", q, "director")
                && listed(d, "festivalawards", q, "festival");
    }

    // passes when the filter names no id, or when the film has one of the ids it names
    private boolean anyOf(JsonObject f, String key, JsonObject q, String filter) {
        Set<Integer> wanted = ids(q, filter);
        return wanted.isEmpty() || ids(f, key).stream().anyMatch(wanted::contains);
    }

    // passes when the filter is unset, or when it is one of the film's comma-separated values
    private boolean listed(JsonObject d, String key, JsonObject q, String filter) {
        String wanted = text(q, filter);
        return empty(wanted) || split(text(d, key)).stream().anyMatch(wanted.trim()::equalsIgnoreCase);
    }

    private String values(String key) {
        Set<String> out = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (JsonObject f : films.values()) out.addAll(split(text(f.getAsJsonObject("filmdescription"), key)));
        return gson.toJson(out);
    }

    private String filmPacks() {
        JsonArray out = new JsonArray();
        for (JsonObject p : packs.values()) if (p.get("enable").getAsBoolean()) out.add(p);
        return out.toString();
    }

    private String currencyRate(String code) {
        for (JsonElement c : data.getAsJsonArray("currencies")) if (text(c.getAsJsonObject(), "code").equalsIgnoreCase(code)) return c.toString();
        throw new Status(404, "no such currency");
    }

    // ---- the user's films

    private String play(Account a, int idfilm) {
        film(idfilm, null, false);
        if (!a.paid.contains(idfilm)) throw new Status(403, "this film is not paid");
        FilmView v = a.seen.get(idfilm);
        if (v == null) {
            v = new FilmView(next(), a);
            a.seen.put(idfilm, v);
            views.put(v.id, v);
        }
        plays.merge(idfilm, 1, Integer::sum);
        JsonObject o = new JsonObject();
        o.addProperty("idfilmview", v.id);
        o.addProperty("stop", v.stop);
        // The kalturatoken is 32 random hex digits that no video service issued, and each call
        // gets a new one.
        o.addProperty("kalturatoken", token());
        return o.toString();
    }

    private String playExtra(Account a, int idfilm, int idextra) {
        for (JsonElement e : film(idfilm, a, false).getAsJsonArray("filmextracontents")) {
            JsonObject x = e.getAsJsonObject();
            if (x.get("idfilmextracontent").getAsInt() != idextra) continue;
            if (!x.get("open").getAsBoolean() && (a == null || !a.paid.contains(idfilm))) throw new Status(403, "this film is not paid");
            JsonObject o = new JsonObject();
            o.addProperty("idfilm", idfilm);
            o.addProperty("kalturatoken", token());
            return o.toString();
        }
        throw new Status(404, "no such extra content");
    }

    private String saveTime(Account a, int idfilmview, long position) {
        FilmView v = views.get(idfilmview);
        if (v == null || v.owner != a) throw new Status(404, "no such film view");
        v.stop = position;
        return "true";
    }

    private String watched(Account a) {
        JsonArray out = new JsonArray();
        for (int idfilm : a.seen.keySet()) out.add(film(idfilm, null, false));
        return out.toString();
    }

    private String addFavourite(Account a, int idfilm) {
        film(idfilm, null, false);
        if (!a.favourites.containsValue(idfilm)) a.favourites.put(next(), idfilm);
        return "true";
    }

    private String removeFavourite(Account a, int idfavorite) {
        if (a.favourites.remove(idfavorite) == null) throw new Status(404, "no such favourite");
        return "true";
    }

    private String rate(Account a, int rate, int idfilm) {
        film(idfilm, null, false);
        if (rate < 1 || rate > 5) throw new Status(400, "the rating goes from 1 to 5");
        if (!a.paid.contains(idfilm)) throw new Status(403, "this film is not paid");
        a.ratings.put(idfilm, rate);
        return "true";
    }

    // ---- payments

    private String payFree(Account a, int idfilm) {
        JsonObject f = film(idfilm, null, false);
        if (f.get("price").getAsDouble() != 0) throw new Status(403, "this film is not free");
        // Only the first call for a free film adds an order with price 0; a repeat call still
        // answers true.
        if (a.paid.add(idfilm)) order(a, idfilm, text(f, "internationaltitle"), 0, FREE);
        return "true";
    }

    private String paypalToken(Account a) {
        a.paypalToken = token();
        JsonObject o = new JsonObject();
        o.addProperty("accesstoken", a.paypalToken);
        return o.toString();
    }

    // PayPalData for a film (idfilm) or a pack (idgiftcard): the token of the last PAYPAL_TOKEN, a
    // nonce and the exact price are needed; the answer is the text true or false.
    private String pay(Account a, PayPalData d) {
        // PayPal is never contacted. Any non-empty nonce passes once the one-use token matches,
        // and the amount only has to be within half a cent, so a 4.99 price accepts 4.994 but not
        // 4.98.
        boolean ok = a.paypalToken != null && a.paypalToken.equals(d.getAccesstoken()) && !empty(d.getNonce());
        // The token is cleared before the result is used, so a failed payment also needs a new
        // PAYPAL_TOKEN call before the next try.
        a.paypalToken = null;
        if (ok && d.getIdfilm() != null && d.getIdgiftcard() == null) {
            JsonObject f = films.get(d.getIdfilm());
            ok = f != null && f.get("price").getAsDouble() > 0 && Math.abs(f.get("price").getAsDouble() - d.getAmount()) < 0.005
                    && a.paid.add(d.getIdfilm());
            if (ok) order(a, d.getIdfilm(), text(f, "internationaltitle"), f.get("price").getAsDouble(), PAYPAL);
        } else if (ok && d.getIdgiftcard() != null && d.getIdfilm() == null) {
            JsonObject p = packs.get(d.getIdgiftcard());
            ok = p != null && p.get("enable").getAsBoolean() && Math.abs(p.get("price").getAsDouble() - d.getAmount()) < 0.005;
            if (ok) buyPack(a, gson.fromJson(p, FilmPacks.class));
        } else {
            ok = false;
        }
        return String.valueOf(ok);
    }

    private void buyPack(Account a, FilmPacks pack) {
        Payments p = order(a, null, pack.getName(), pack.getPrice(), PAYPAL);
        MyGiftCard card = new MyGiftCard();
        card.setIdgiftcardPayments(next());
        card.setPaymentsid(p.getPaymentsid());
        card.setGiftcard(pack);
        card.setPrice(pack.getPrice());
        card.setTscreation(p.getTscreation());
        card.setCoupontouse(pack.getFilms());
        card.setCouponused(0);
        for (int i = 0; i < pack.getFilms(); i++) {
            String code;
            // Each code is JV- plus eight random hex digits, drawn again until no stored code has
            // it. A pack gets one code per film it holds, and all of them point at the same card.
            do code = String.format("JV-%08X", RANDOM.nextInt()); while (coupons.containsKey(code));
            coupons.put(code, card);
        }
        a.packs.add(card);
    }

    // a pack's coupons last monthduration months from the purchase
    private boolean valid(MyGiftCard card) {
        LocalDateTime until = LocalDateTime.parse(card.getTscreation(), TS).plusMonths(card.getGiftcard().getMonthduration());
        // Validity is worked out on each call from the purchase time plus monthduration, in UTC. A
        // pack bought two months ago with a one-month duration is invalid even with coupons left.
        return card.getCoupontouse() > 0 && LocalDateTime.now(ZoneOffset.UTC).isBefore(until);
    }

    private String myFilmPacks(Account a) {
        for (MyGiftCard card : a.packs) card.setValid(valid(card));
        return gson.toJson(a.packs);
    }

    private String coupon(Account a, int idgiftcardPayments) {
        for (MyGiftCard card : a.packs) {
            if (card.getIdgiftcardPayments() != idgiftcardPayments) continue;
            for (Map.Entry<String, MyGiftCard> c : coupons.entrySet()) {
                if (c.getValue() == card && valid(card)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("coupon", c.getKey());
                    return o.toString();
                }
            }
            throw new Status(410, "this pack has no coupon left");
        }
        throw new Status(404, "no such pack");
    }

    // any unused code of a valid pack pays a film that takes coupons; the price in the path is the
    // app's, the order keeps the catalogue's
    private String useCoupon(Account a, String code, int idfilm) {
        JsonObject f = film(idfilm, null, false);
        MyGiftCard card = coupons.get(code);
        boolean payed = a.paid.contains(idfilm);
        if (!payed && card != null && valid(card) && !f.get("blockcoupon").getAsBoolean()) {
            coupons.remove(code);
            card.setCoupontouse(card.getCoupontouse() - 1);
            card.setCouponused(card.getCouponused() + 1);
            a.paid.add(idfilm);
            order(a, idfilm, text(f, "internationaltitle"), f.get("price").getAsDouble(), COUPON);
            payed = true;
        }
        JsonObject o = new JsonObject();
        o.addProperty("payed", payed);
        return o.toString();
    }

    private Payments order(Account a, Integer idfilm, String name, double price, int type) {
        Payments p = new Payments();
        int id = next();
        p.setPaymentsid(id);
        p.setIdfilmPayments(idfilm);
        p.setFilmname(name);
        p.setPrice(price);
        p.setPaymentstype(type);
        p.setPayed(true);
        p.setValid(true);
        p.setIdspamflixuser(a.user.getIduser());
        p.setCustomer((a.user.getName() + " " + a.user.getSurname()).replace("null", "").trim());
        p.setTscreation(LocalDateTime.now(ZoneOffset.UTC).format(TS));
        if (type == PAYPAL) {
            p.setIdinvoice(id);
            p.setIdinvoicec("INV-" + id);
            // Only PayPal orders get an invoice id and a PDF address, so free and coupon orders
            // have no invoice to fetch.
            p.setInvoiceurl(site + "/invoices/" + id + ".pdf");
        }
        a.orders.add(p);
        return p;
    }

    // ---- helpers

    private static boolean authorized(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return false;
        try {
            return Costanti.AUTH.equals(new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // the segments of path that stand at the "*" of pattern, or null when it doesn't match
    private static String[] match(String path, String pattern) {
        String[] p = path.split("/", -1), q = pattern.split("/", -1);
        if (p.length != q.length) return null;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (q[i].equals("*")) out.add(p[i]);
            else if (!q[i].equals(p[i])) return null;
        }
        return out.toArray(new String[0]);
    }

    private static JsonObject json(String in) {
        return JsonParser.parseString(in).getAsJsonObject();
    }

    private static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Set<Integer> ids(JsonObject o, String key) {
        Set<Integer> out = new HashSet<>();
        if (o.has(key) && o.get(key).isJsonArray()) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsInt());
        return out;
    }

    private static List<String> split(String values) {
        List<String> out = new ArrayList<>();
        if (values != null) for (String v : values.split(",")) if (!v.isBlank()) out.add(v.trim());
        return out;
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int id(String s) {
        return Integer.parseInt(s);
    }

    private int next() {
        return ++lastId;
    }

    private static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o.toString();
    }
}
