// Stand-in for the app's backend (which can't be had here): everything the server knows, kept in
// memory and seeded from seed.json (places, markets, stores, categories, goods, promotions,
// coupons and one registered buyer).
package com.daldalor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The server's data; every handler runs while holding this object's lock. */
public final class State {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // ------------------------------------------------------------------ seed records

    /** A province, city, district or street; cities, districts and streets sit in children. */
    static final class Region {
        String code;
        String name;
        double lat;
        double lng;
        List<Region> children = new ArrayList<>();
        transient Region parent;
        transient int level;
    }

    static final class Market {
        String id;
        String name;
        String shortName;
        String cityId;
        String address;
        String img;
        String description;
        /** The market's promo on the home page (the app's HomeAdBean: type 1 web, 2 store, 3 goods). */
        JsonObject marketing;
    }

    /** A store; kind "dc" is a distribution centre, "normal" a stall in a market. */
    static final class Store {
        String id;
        String name;
        String kind;
        String marketId;
        String cityId;
        String stall;
        String phone;
        String logo;
        String background;
        String description;
        String businessTime;
        String address;
        double lat;
        double lng;
        double goodCommentsRate;
        int orderCount;
        /** Freight of an order below freeFreightAmount. */
        double freight;
        double freeFreightAmount;
        /** A distribution centre that serves only its members (bound with wr-store/store/bind). */
        boolean membersOnly;
        /** The store's own web page (the 店铺首页 tab), when it has one. */
        String homepage;

        boolean isDc() {
            return "dc".equals(kind);
        }
    }

    static final class Category {
        String id;
        String name;
        String img;
        List<Category> children = new ArrayList<>();
        transient Category parent;
    }

    /** One sellable spec of a product; its id is the spec id the app sends as specId. */
    static final class Goods {
        String id;
        String productId;
        String title;
        String storeId;
        /** The leaf category; its parents give the middle and top categories. */
        String categoryId;
        String specName;
        String unit;
        String pack;
        String origin;
        String level;
        String img;
        String description;
        double price;
        double stock;
        /** Minimum order count. */
        double moq;
        int salesVolume;
        /** "1" goods in stock, "2" presale (ordered ahead, no cart: it comes on arrivalDate). */
        String type = "1";
        String saleDeadline;
        String arrivalDate;
        /** Presale: share paid up front. */
        double depositRatio;
        /** Tags shown on the goods, such as "新鲜". */
        List<String> tags = new ArrayList<>();
        /** Pictures proving the origin of the batch on sale (the goods page's 查看产地证明). */
        List<String> originProof = new ArrayList<>();
        /** Picked by its store (精选). */
        boolean selected;
        /** When its seller last changed it, "yyyy-MM-dd HH:mm:ss"; null when not since it was listed. */
        String modifiedTime;

        boolean isPresale() {
            return "2".equals(type);
        }
    }

    /** A promotion item on a spec, at its own price, running every day: type "1" limited-time special, "2" second kill. */
    static final class Promotion {
        String itemId;
        String type;
        String specId;
        double price;
        /** Daily window, "HH:mm:ss". */
        String beginTime;
        String endTime;
        double quantityPerAccount;
        double stock;
        String title;
    }

    static final class Coupon {
        String id;
        String title;
        /** Money off, once the selected goods of the store (or any store when null) reach minAmount. */
        double amount;
        double minAmount;
        String storeId;
        String beginTime;
        String endTime;
    }

    static final class Address {
        String id;
        String name;
        String phone;
        String provinceId;
        String provinceName;
        String cityId;
        String cityName;
        String districtId;
        String districtName;
        String streetId;
        String street;
        String address;
        String addressOnMap;
        String lat;
        String lng;
        boolean isDefault;
    }

    /** A coupon an account holds. */
    static final class OwnedCoupon {
        String couponId;
        String usedOrderId;
    }

    static final class WalletRecord {
        String id;
        String title;
        double amount;
        double balance;
        String time;
        String orderId;
    }

    static final class CartItem {
        String id;
        String specId;
        String promotionItemId;
        /** The store that serves it (a distribution centre may serve another store's goods). */
        String storeId;
        double count;
        boolean selected = true;
        String merMsg;
        long addedAt;
    }

    static final class Account {
        String accountId;
        String phone;
        String password;
        String nickname;
        String avatar;
        double balance;
        int preference = 3;
        Integer subjectType;
        /** 0 none, 1 submitted, 2 refused, 3 certified. */
        int certStatus;
        boolean completed;
        List<Address> addresses = new ArrayList<>();
        List<OwnedCoupon> coupons = new ArrayList<>();
        transient Map<String, String> cert = new LinkedHashMap<>();
        transient Set<String> follows = new LinkedHashSet<>();
        transient Set<String> boundStores = new LinkedHashSet<>();
        /** Centres applied to and not yet approved (a centre approves out of the app). */
        transient Set<String> applyingStores = new LinkedHashSet<>();
        transient List<CartItem> cart = new ArrayList<>();
        transient List<WalletRecord> wallet = new ArrayList<>();
        transient List<String> searches = new ArrayList<>();
        /** Specs on the often-bought list (ordered or marked), and those taken off it. */
        transient Set<String> often = new LinkedHashSet<>();
        transient Set<String> oftenRemoved = new LinkedHashSet<>();
        transient long expiredTime;
    }

    /** One line of an order. */
    static final class OrderLine {
        String specId;
        String promotionItemId;
        String title;
        String img;
        String unit;
        double price;
        double count;
        /** The app's score once commented (1 吐槽, 2 满意, 3 点赞), 0 before. */
        int score;
        String comment;
    }

    static final class Order {
        String orderId;
        String orderNo;
        String batchNo;
        String accountId;
        String storeId;
        List<OrderLine> lines = new ArrayList<>();
        double goodsAmount;
        double freight;
        String couponId;
        double couponAmount;
        double payAmount;
        /** Presale orders: the share paid first (the rest is due before receipt); 0 otherwise. */
        double deposit;
        double paidAmount;
        double walletPaid;
        /** 1 unpaid, 2 paid (waiting for delivery), 3 delivered (waiting for receipt), 4 received, 5 commented, 6 cancelled. */
        int status = 1;
        String payType;
        String deliveryType;
        String deliveryDate;
        String remark;
        Address address;
        String inspectCode;
        long placedAt;
        long paidAt;
        long receivedAt;
        String cancelReason;
        List<String[]> track = new ArrayList<>();
    }

    /** An evaluation of a store by a buyer. */
    static final class Comment {
        String id;
        String orderId;
        String storeId;
        String specId;
        String accountId;
        String nickname;
        /** 1 吐槽, 2 满意, 3 点赞. */
        int score;
        /** The amount of the goods bought in the order commented on. */
        double count;
        String content;
        List<String> images = new ArrayList<>();
        long time;
    }

    /** A price offer a buyer asked for on a spec. */
    static final class Offer {
        String id;
        String accountId;
        String specId;
        double quantity;
        long time;
    }

    /** The shape of seed.json. */
    static final class Seed {
        List<Region> regions = new ArrayList<>();
        List<String> openCities = new ArrayList<>();
        List<Market> markets = new ArrayList<>();
        List<Store> stores = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Promotion> promotions = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();
        List<String> hotWords = new ArrayList<>();
        List<String> fastMessages = new ArrayList<>();
        List<JsonObject> banners = new ArrayList<>();
        /** Home page ads (HomeAdBean), each with its city and its place: actDistribution, actSpecial or actBase. */
        List<JsonObject> ads = new ArrayList<>();
        /** The lucky-wheel activity: whether it runs, opens by itself and shows its button. */
        JsonObject luckyWheel;
        JsonObject doc;
    }

    // ------------------------------------------------------------------ the state

    String baseUrl = "";
    final Seed seed;
    final Map<String, Region> regions = new LinkedHashMap<>();
    final Map<String, Market> markets = new LinkedHashMap<>();
    final Map<String, Store> stores = new LinkedHashMap<>();
    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final Map<String, Promotion> promotions = new LinkedHashMap<>();
    final Map<String, Coupon> coupons = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    /** Verification codes by phone, as an SMS gateway would have sent them. */
    final Map<String, String> codes = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Offer> offers = new ArrayList<>();
    final List<String[]> suggestions = new ArrayList<>();
    /** The city each buyer's requests last named, by account id and by device (clientIdentifierCode). */
    final Map<String, String> buyerCities = new HashMap<>();
    /** Goods searches received, oldest first: {cityId, word}. */
    final List<String[]> searchWords = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** Uploaded file ids (the app keeps ids) to their names under /files/. */
    final Map<Integer, String> fileIds = new HashMap<>();
    private int nextId = 100000;

    private State(Seed seed) {
        this.seed = seed;
        for (Region r : seed.regions) {
            index(r, null, 0);
        }
        for (Market m : seed.markets) {
            markets.put(m.id, m);
        }
        for (Store s : seed.stores) {
            stores.put(s.id, s);
        }
        for (Category c : seed.categories) {
            index(c, null);
        }
        for (Goods g : seed.goods) {
            goods.put(g.id, g);
        }
        for (Promotion p : seed.promotions) {
            promotions.put(p.itemId, p);
        }
        for (Coupon c : seed.coupons) {
            coupons.put(c.id, c);
        }
        comments.addAll(seed.comments);
        for (Account a : seed.accounts) {
            a.cert = new LinkedHashMap<>();
            a.follows = new LinkedHashSet<>();
            a.boundStores = new LinkedHashSet<>();
            a.applyingStores = new LinkedHashSet<>();
            a.cart = new ArrayList<>();
            a.wallet = new ArrayList<>();
            a.searches = new ArrayList<>();
            a.often = new LinkedHashSet<>();
            a.oftenRemoved = new LinkedHashSet<>();
            a.completed = true;
            accounts.put(a.accountId, a);
        }
    }

    /** Fresh state from the seed.json on the class path. */
    public static State seeded() {
        try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path");
            }
            return new State(GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json could not be read", e);
        }
    }

    private void index(Region r, Region parent, int level) {
        r.parent = parent;
        r.level = level;
        regions.put(r.code, r);
        for (Region c : r.children) {
            index(c, r, level + 1);
        }
    }

    private void index(Category c, Category parent) {
        c.parent = parent;
        categories.put(c.id, c);
        for (Category k : c.children) {
            index(k, c);
        }
    }

    // ------------------------------------------------------------------ look-ups

    /** A new numeric id (the app reads several ids as numbers). */
    String newId() {
        return String.valueOf(++nextId);
    }

    String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return baseUrl + (path.startsWith("/") ? path : "/" + path);
    }

    Region region(String code) {
        return code == null ? null : regions.get(code);
    }

    String defaultCityId() {
        return seed.openCities.isEmpty() ? null : seed.openCities.get(0);
    }

    /** The city of a region code (the city itself, or the city above a district or street). */
    Region cityOf(String code) {
        Region r = region(code);
        while (r != null && r.level > 1) {
            r = r.parent;
        }
        return r != null && r.level == 1 ? r : null;
    }

    Account byToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    String login(Account a) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a.accountId);
        return token;
    }

    Goods goods(String id) {
        Goods g = id == null ? null : goods.get(id);
        if (g == null) {
            throw new Call.Fail(Call.NOT_FOUND, "商品不存在");
        }
        return g;
    }

    Store store(String id) {
        Store s = id == null ? null : stores.get(id);
        if (s == null) {
            throw new Call.Fail(Call.NOT_FOUND, "店铺不存在");
        }
        return s;
    }

    Order order(Account a, String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId) && o.accountId.equals(a.accountId)) {
                return o;
            }
        }
        throw new Call.Fail(Call.NOT_FOUND, "订单不存在");
    }

    List<Order> ordersOf(Account a) {
        List<Order> out = new ArrayList<>();
        for (int k = orders.size() - 1; k >= 0; k--) {
            if (orders.get(k).accountId.equals(a.accountId)) {
                out.add(orders.get(k));
            }
        }
        return out;
    }

    /** The promotion of a spec that is running now, of the given type (any type when null). */
    Promotion runningPromotion(String specId, String type) {
        for (Promotion p : promotions.values()) {
            if (p.specId.equals(specId) && (type == null || type.equals(p.type)) && running(p)) {
                return p;
            }
        }
        return null;
    }

    static boolean running(Promotion p) {
        String now = time(System.currentTimeMillis()).substring(11);
        return p.beginTime.compareTo(now) <= 0 && p.endTime.compareTo(now) >= 0;
    }

    /** Today's date joined to a daily time, "yyyy-MM-dd HH:mm:ss". */
    static String today(String clock) {
        return day(System.currentTimeMillis()) + " " + clock;
    }

    /** The category path of a goods: top, middle, leaf (shorter when the tree is shallower). */
    List<Category> categoryPath(Goods g) {
        List<Category> path = new ArrayList<>();
        for (Category c = categories.get(g.categoryId); c != null; c = c.parent) {
            path.add(0, c);
        }
        return path;
    }

    /** The JSON text of the app's document of texts (DocFile); plain JSON, kept in the seed. */
    String doc() {
        return seed.doc == null ? "{}" : seed.doc.toString();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String fmt(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** A count without a needless ".0". */
    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
