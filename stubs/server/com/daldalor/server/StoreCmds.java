// Stand-in for the app's backend (which can't be had here): stores, markets, distribution centres,
// categories, goods (lists, search, detail), promotions, the home pages, evaluations, often-bought
// lists, price offers and follows.
package com.daldalor.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.daldalor.server.Call.o;
import static com.daldalor.server.Call.ok;

final class StoreCmds {

    private StoreCmds() {
    }

    static void register(StubServer s) {
        s.open("wr-store/store/homepage/pages", StoreCmds::homePage);
        s.open("wr-store/store/homepage/newDisPages", c -> {
            State.Region city = c.st.region(c.cityId());
            return o("cityName", city.name, "cityCode", city.code, "banners", banners(c));
        });
        s.open("wr-store/store/homepage/columnDetail", StoreCmds::column);
        s.open("wr-store/store/homepage/purchaserByOften", StoreCmds::homeTop);
        s.open("wr-store/store/bigWheel/luck/menu", c -> c.st.seed.luckyWheel);
        s.open("wr-store/search/history/hot", StoreCmds::hotWords);
        s.open("wr-store/product/autoComplete", StoreCmds::autoComplete);
        s.open("wr-store/product/getDeliveryTimes", StoreCmds::deliveryTimes);
        s.open("wr-store/category/tree4purchaser", StoreCmds::categoryTree);
        s.open("wr-store/category/getNames", StoreCmds::categoryNames);
        s.open("wr-store/product/list", StoreCmds::goodsList);
        s.open("wr-store/product/newLoad", StoreCmds::goodsDetail);
        s.open("wr-store/promotion/seckillTime", StoreCmds::seckillTime);
        s.open("wr-store/promotion/seckillPage", StoreCmds::seckillPage);
        s.open("wr-store/store/list", StoreCmds::storeList);
        s.open("wr-store/store/load", c -> storeDetail(c, c.st.store(c.need("storeId"))));
        s.open("wr-store/store/dcStore", c -> storeDetail(c, c.st.store(c.need("storeId"))));
        s.open("wr-store/store/dcStores", StoreCmds::dcStores);
        s.open("wr-store/store/newDisStores", StoreCmds::dcByMarket);
        s.open("wr-store/store/market/load", StoreCmds::marketLoad);
        s.open("wr-store/store/market/getMerchant", StoreCmds::merchants);
        s.open("wr-store/store/comment/list", StoreCmds::comments);
        s.open("wr-store/store/comment/list4store", StoreCmds::comments);
        s.open("wr-store/store/fastMessage/findByNameId", c -> c.st.seed.fastMessages);
        s.open("wr-store/store/fastMessage/findByProductId", c -> c.st.seed.fastMessages);
        s.user("wr-store/store/bind", c -> {
            State.Store store = c.st.store(c.need("storeId"));
            if (!store.isDc()) {
                throw new Call.Fail(Call.REFUSED, "只能申请配送中心会员");
            }
            if (!c.me().boundStores.contains(store.id)) {
                c.me().applyingStores.add(store.id);
            }
            return ok();
        });
        s.user("wr-coupon/favorite/save", c -> follow(c, true));
        s.user("wr-coupon/favorite/cancel", c -> follow(c, false));
        s.user("wr-store/product/frequent", c -> {
            String id = c.need("productId");
            State.Goods g = c.st.goods(id.contains("|") ? id.substring(0, id.indexOf('|')) : id);
            boolean show = c.b("show", true);
            if (show) {
                c.me().oftenRemoved.remove(g.id);
                c.me().often.add(g.id);
            } else {
                c.me().often.remove(g.id);
                c.me().oftenRemoved.add(g.id);
            }
            return o("show", show, "success", true);
        });
        s.open("wr-store/product/often/oftenList", StoreCmds::often);
        s.user("wr-store/product/often/delete", c -> {
            State.Goods g = c.st.goods(c.need("productSpecId"));
            c.me().often.remove(g.id);
            c.me().oftenRemoved.add(g.id);
            return o("success", true, "result", true);
        });
        s.user("wr-store/product/offer/addProductOffer", StoreCmds::addOffer);
        s.user("wr-store/product/offer/findMyProductOffer", StoreCmds::myOffers);
        s.user("wr-order/purchaser/offer/product/list", StoreCmds::offerProducts);
    }

    // ------------------------------------------------------------------ goods

    /** 1 not started today, 2 running, 3 over for today, 4 sold out. */
    static int promotionStatus(State.Promotion p) {
        if (p.stock <= 0) {
            return 4;
        }
        String now = State.time(System.currentTimeMillis()).substring(11);
        if (now.compareTo(p.beginTime) < 0) {
            return 1;
        }
        return now.compareTo(p.endTime) > 0 ? 3 : 2;
    }

    /** The promotion shown on a goods: a running one first, else any of today's. */
    static State.Promotion promotionOf(Call c, State.Goods g) {
        State.Promotion any = null;
        for (State.Promotion p : c.st.promotions.values()) {
            if (p.specId.equals(g.id)) {
                if (promotionStatus(p) == 2) {
                    return p;
                }
                any = any == null ? p : any;
            }
        }
        return any;
    }

    static List<Object> tags(State.Goods g, State.Promotion p) {
        List<Object> out = new ArrayList<>();
        if (p != null) {
            out.add(o("id", "p" + p.type, "name", "2".equals(p.type) ? "秒杀" : "限时", "color", "#F21000", "noBold", false));
        }
        if (g.isPresale()) {
            out.add(o("id", "presale", "name", "预售", "color", "#40acea", "noBold", false));
        }
        for (String t : g.tags) {
            out.add(o("id", "t-" + t, "name", t, "color", "#24AF75", "noBold", false));
        }
        return out;
    }

    static Map<String, Object> promotionJson(Call c, State.Promotion p) {
        State.Goods g = c.st.goods.get(p.specId);
        return o("id", p.itemId, "itemId", p.itemId, "type", p.type, "status", String.valueOf(promotionStatus(p)),
                "price", State.fmt(p.price), "moq", g == null ? "1" : State.num(g.moq),
                "quantityPerAccount", p.quantityPerAccount > 0 ? State.num(p.quantityPerAccount) : null,
                "beginTime", State.today(p.beginTime), "endTime", State.today(p.endTime),
                "markUrl", c.url("/img/promotion-" + p.type + ".png"),
                "tagImageUrl", c.url("/img/promotion-" + p.type + ".png"), "tagImageId", p.type);
    }

    /** A goods in the shape of the app's ListGoods (lists, columns, often list...). */
    static Map<String, Object> goodsJson(Call c, State.Goods g) {
        State.Store s = c.st.stores.get(g.storeId);
        State.Market m = s == null ? null : c.st.markets.get(s.marketId);
        State.Promotion p = promotionOf(c, g);
        List<State.Category> path = c.st.categoryPath(g);
        State.CartItem inCart = null;
        if (c.user != null) {
            for (State.CartItem i : c.user.cart) {
                if (i.specId.equals(g.id) && (p == null ? i.promotionItemId == null : p.itemId.equals(i.promotionItemId))) {
                    inCart = i;
                }
            }
        }
        List<String> imgs = new ArrayList<>();
        imgs.add(c.url(g.img));
        Map<String, Object> out = o("id", g.id, "productId", g.productId, "lastSnapshotId", g.id,
                "title", g.title, "name", g.specName, "specName", g.specName, "number", g.id,
                "thumbnail", c.url(g.img), "imgList", imgs, "banner", imgs,
                "price", State.fmt(p == null ? g.price : p.price) + "元/" + g.unit, "unitPrice", g.price, "originalPrice", g.price,
                "chargeUnit", g.unit, "unit", g.unit, "pack", g.pack, "packageSize", g.pack,
                "packageUnit", g.unit, "packageContainer", "",
                "origin", g.origin, "level", g.level, "type", g.type, "status", 1,
                "storeId", g.storeId, "storeName", s == null ? "" : s.name, "merchantId", g.storeId,
                "marketName", m == null ? (s == null ? "" : s.name) : m.name,
                "marketShortName", m == null ? null : m.shortName,
                "salesVolume", String.valueOf(g.salesVolume), "inventoryAmount", g.stock, "inventory", g.stock,
                "moq", g.moq, "leastCount", g.moq, "incr", 1,
                "depositRatio", g.depositRatio, "saleDeadline", g.saleDeadline, "deliveryTime", g.arrivalDate,
                "isAcceptOrders", 1, "isOfferProduct", false,
                "show", c.user != null && c.user.often.contains(g.id),
                "count", inCart == null ? 0 : inCart.count,
                "shoppingCarId", inCart == null ? null : inCart.id,
                "msg", inCart == null ? null : inCart.merMsg,
                "fastMessages", c.st.seed.fastMessages,
                "tags", tags(g, p),
                "productSpecPrice", o("id", g.id, "productSpecId", g.id, "productId", g.productId, "groupId", g.productId,
                        "price", g.price, "moq", g.moq, "prePrice", true, "salesStatus", g.stock > 0),
                "productParseDto", o("id", g.productId, "title", g.title, "description", g.description,
                        "storeId", g.storeId, "merchantId", g.storeId, "number", g.productId, "type", g.type,
                        "isShareInventory", false,
                        "categoryiId", path.size() > 0 ? path.get(0).id : null,
                        "categoryiiId", path.size() > 1 ? path.get(1).id : null,
                        "categoryiiiId", path.size() > 2 ? path.get(2).id : null));
        if (p != null) {
            out.put("promotion", promotionJson(c, p));
            out.put("promotionItemId", p.itemId);
            out.put("promotionItemType", p.type);
            out.put("promotionItemStatus", String.valueOf(promotionStatus(p)));
            out.put("promotionMarkUrl", c.url("/img/promotion-" + p.type + ".png"));
            out.put("promotionItemQuantityPerAccount", State.num(p.quantityPerAccount));
            out.put("promotionItemBeginTime", State.today(p.beginTime));
            out.put("promotionItemEndTime", State.today(p.endTime));
        }
        return out;
    }

    /** Whether a goods lies under a category (of any level). */
    private static boolean under(Call c, State.Goods g, String categoryId) {
        for (State.Category k : c.st.categoryPath(g)) {
            if (k.id.equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(Call c, State.Goods g, String word) {
        if (word == null || word.trim().isEmpty()) {
            return true;
        }
        String w = word.trim();
        if (g.title.contains(w) || (g.specName != null && g.specName.contains(w)) || (g.origin != null && g.origin.contains(w))) {
            return true;
        }
        for (State.Category k : c.st.categoryPath(g)) {
            if (k.name.contains(w)) {
                return true;
            }
        }
        State.Store s = c.st.stores.get(g.storeId);
        return s != null && s.name.contains(w);
    }

    /** Goods of the request's city filtered by keyword (title), store, markets, categories and type. */
    private static Object goodsList(Call c) {
        String city = c.cityId();
        String title = c.s("title") != null ? c.s("title") : c.s("keyword");
        String storeId = c.s("storeId");
        List<String> markets = c.strings("marketIds");
        String marketId = c.s("marketId");
        if (marketId != null && !marketId.isEmpty()) {
            markets.add(marketId);
        }
        List<String> cats = new ArrayList<>();
        for (String k : new String[]{"categoryId", "nameId", "topCategoryId"}) {
            String v = c.s(k);
            if (v != null && !v.isEmpty()) {
                cats.add(v);
            }
        }
        List<String> names = c.strings("nameIds");
        String type = c.s("type");
        List<String> types = c.strings("types");
        String tagId = c.s("tagId");
        boolean selected = c.b("selected", false);
        String day = c.s("deliveryTime");
        if (title != null && !title.trim().isEmpty() && c.user != null) {
            c.user.searches.remove(title.trim());
            c.user.searches.add(0, title.trim());
        }
        if (title != null && !title.trim().isEmpty() && c.i("pageNumber", 0) == 0) {
            c.st.searchWords.add(new String[]{city, title.trim()});
        }
        List<State.Goods> found = new ArrayList<>();
        for (State.Goods g : c.st.goods.values()) {
            State.Store s = c.st.stores.get(g.storeId);
            if (s == null || (!s.cityId.equals(city) && (storeId == null || storeId.isEmpty()))) {
                continue;
            }
            if (storeId != null && !storeId.isEmpty() && !storeId.equals(g.storeId)) {
                continue;
            }
            if (!markets.isEmpty() && !markets.contains(s.marketId) && !markets.contains(s.id)) {
                continue;
            }
            boolean catOk = true;
            for (String k : cats) {
                catOk &= under(c, g, k);
            }
            if (!catOk) {
                continue;
            }
            if (!names.isEmpty() && !names.contains(g.categoryId)) {
                continue;
            }
            if (("1".equals(type) || "2".equals(type)) && !type.equals(g.type)) {
                continue;
            }
            if (!types.isEmpty() && !types.contains(g.type)) {
                continue;
            }
            if (tagId != null && !tagId.isEmpty() && !hasTag(c, g, tagId)) {
                continue;
            }
            if (selected && !g.selected) {
                continue;
            }
            // goods in stock go out any day; a presale goods from the day it can first be delivered
            if (day != null && !day.isEmpty() && g.isPresale() && (firstDelivery(g) == null || firstDelivery(g).compareTo(day) > 0)) {
                continue;
            }
            if (!matches(c, g, title)) {
                continue;
            }
            found.add(g);
        }
        String sort = c.s("sortProperty");
        boolean asc = "ASC".equalsIgnoreCase(c.s("sortDirection"));
        Comparator<State.Goods> cmp = null;
        if ("price".equals(sort) || "unitPrice".equals(sort)) {
            cmp = Comparator.comparingDouble(g -> g.price);
        } else if ("salesVolume".equals(sort) || "salesQuantity".equals(sort)) {
            cmp = Comparator.comparingInt(g -> g.salesVolume);
        } else if ("modifiedTime".equals(sort)) {
            // goods not changed since they were listed count as the oldest
            cmp = Comparator.comparing(g -> g.modifiedTime, Comparator.nullsFirst(Comparator.<String>naturalOrder()));
        }
        if (cmp != null) {
            found.sort(asc ? cmp : cmp.reversed());
        }
        List<Object> items = new ArrayList<>();
        // the tags of the goods found, each once: the list's filter choices
        Map<Object, Object> tags = new LinkedHashMap<>();
        for (State.Goods g : found) {
            items.add(goodsJson(c, g));
            for (Object t : tags(g, promotionOf(c, g))) {
                tags.putIfAbsent(((Map<?, ?>) t).get("id"), t);
            }
        }
        Map<String, Object> page = c.page(items, 10);
        page.put("tags", new ArrayList<>(tags.values()));
        return page;
    }

    private static boolean hasTag(Call c, State.Goods g, String tagId) {
        for (Object t : tags(g, promotionOf(c, g))) {
            if (tagId.equals(((Map<?, ?>) t).get("id"))) {
                return true;
            }
        }
        return false;
    }

    private static Object autoComplete(Call c) {
        String word = c.s("keyword");
        Set<String> out = new LinkedHashSet<>();
        if (word != null && !word.trim().isEmpty()) {
            for (State.Goods g : c.st.goods.values()) {
                if (g.title.contains(word.trim())) {
                    out.add(g.title);
                }
            }
            for (State.Category k : c.st.categories.values()) {
                if (k.name.contains(word.trim())) {
                    out.add(k.name);
                }
            }
        }
        return new ArrayList<>(out);
    }

    /** How many hot words are offered. */
    static final int HOT_WORDS = 10;

    /** The words searched most in the buyer's city, the latest first among equals; the seed's words until there are any. */
    private static Object hotWords(Call c) {
        String city = c.cityId();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = c.st.searchWords.size() - 1; i >= 0; i--) {
            String[] w = c.st.searchWords.get(i);
            if (w[0].equals(city)) {
                counts.merge(w[1], 1, Integer::sum);
            }
        }
        if (counts.isEmpty()) {
            return c.st.seed.hotWords;
        }
        List<String> words = new ArrayList<>(counts.keySet());
        words.sort(Comparator.comparingInt(counts::get).reversed());
        return words.subList(0, Math.min(HOT_WORDS, words.size()));
    }

    /**
     * The first day a presale goods can be delivered, "yyyy-MM-dd": its arrival date, or that many
     * days from today when it arrives "下单后N天"; null when it names neither.
     */
    static String firstDelivery(State.Goods g) {
        String a = g.arrivalDate == null ? "" : g.arrivalDate.trim();
        if (a.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return a.substring(0, 10);
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("下单后(\\d+)天").matcher(a);
        if (!m.find()) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
        return State.day(cal.getTimeInMillis());
    }

    /** The days on which the presale goods on sale in the buyer's city can first be delivered, in order. */
    private static Object deliveryTimes(Call c) {
        String city = c.cityId();
        String today = State.day(System.currentTimeMillis());
        java.util.TreeSet<String> days = new java.util.TreeSet<>();
        for (State.Goods g : c.st.goods.values()) {
            State.Store s = c.st.stores.get(g.storeId);
            if (g.isPresale() && s != null && s.cityId.equals(city) && firstDelivery(g) != null
                    && (g.saleDeadline == null || g.saleDeadline.compareTo(today) >= 0)) {
                days.add(firstDelivery(g));
            }
        }
        List<Object> out = new ArrayList<>();
        for (String d : days) {
            out.add(o("format1", d, "format2", d.substring(5, 7) + "月" + d.substring(8) + "日"));
        }
        return out;
    }

    /** One goods with its store, evaluations and (for presale) dates, as the app's GoodsDetail. */
    private static Object goodsDetail(Call c) {
        State.Goods g = c.st.goods(c.need("productSpecId"));
        State.Store s = c.st.store(g.storeId);
        Map<String, Object> out = goodsJson(c, g);
        State.Promotion shown = promotionOf(c, g);
        String promo = c.s("promotionItemId");
        if (promo != null && !promo.isEmpty() && c.st.promotions.containsKey(promo)) {
            State.Promotion p = c.st.promotions.get(promo);
            out.put("promotion", promotionJson(c, p));
            out.put("promotionItemId", p.itemId);
            out.put("promotionItemType", p.type);
            shown = p;
        }
        List<State.Comment> mine = new ArrayList<>();
        int good = 0;
        for (State.Comment k : c.st.comments) {
            if (g.id.equals(k.specId)) {
                mine.add(0, k);
                good += k.score == 3 ? 1 : 0;
            }
        }
        List<Object> comments = new ArrayList<>();
        for (State.Comment k : mine.subList(0, Math.min(3, mine.size()))) {
            comments.add(commentJson(c, k));
        }
        int rate = mine.isEmpty() ? 100 : good * 100 / mine.size();
        double price = shown == null ? g.price : shown.price;
        out.put("marketId", s.marketId);
        out.put("price", State.fmt(price));
        out.put("originalPrice", State.fmt(g.price));
        out.put("dc", s.isDc());
        out.put("acceptOrders", true);
        // the promotion's limit per account; none without a limited promotion
        out.put("promotionItemQuantityPerAccountD", shown == null || shown.quantityPerAccount <= 0 ? null : shown.quantityPerAccount);
        // paid up front per unit: a presale's deposit share, else the whole price
        double deposit = State.money(price * (g.isPresale() ? g.depositRatio : 1));
        out.put("depositStr", g.isPresale() ? "定金：" : "全款：");
        out.put("deposit", State.fmt(deposit));
        out.put("depositFloat", deposit);
        if (g.isPresale()) {
            // the page reads it as the day: "下单后预计<day>送达"
            out.put("arrivalDate", firstDelivery(g) == null ? g.arrivalDate : firstDelivery(g));
        } else {
            // in stock: ordered by the store's closing time, delivered the day after
            String close = s.businessTime == null ? "24:00" : s.businessTime.substring(s.businessTime.indexOf('-') + 1);
            Calendar day = Calendar.getInstance();
            if (String.format(Locale.CHINA, "%1$tH:%1$tM", day).compareTo(close) >= 0) {
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            out.put("saleDeadline", State.day(day.getTimeInMillis()) + " " + close);
            day.add(Calendar.DAY_OF_MONTH, 1);
            out.put("arrivalDate", State.day(day.getTimeInMillis()));
            out.put("deliveryTime", State.day(day.getTimeInMillis()));
        }
        List<String> proof = new ArrayList<>();
        for (String i : g.originProof) {
            proof.add(c.url(i));
        }
        out.put("purchase", o("origin", g.origin, "originProveImages", proof));
        out.put("lowStockTip", g.stock < 10 ? "库存紧张" : null);
        out.put("modifiedTime", State.day(System.currentTimeMillis()));
        out.put("responseTime", State.time(System.currentTimeMillis()));
        out.put("categoryiiiName", c.st.categories.get(g.categoryId) == null ? null : c.st.categories.get(g.categoryId).name);
        out.put("commentsCount", mine.size());
        out.put("goodCommentsRate", String.valueOf(rate));
        out.put("comment", o("comments", comments, "commentsCount", mine.size(), "goodCommentsRate", String.valueOf(rate),
                "groupCount", new ArrayList<>()));
        return out;
    }

    // ------------------------------------------------------------------ categories

    private static List<State.Category> usedCategories(Call c, String marketId, String storeId) {
        Set<State.Category> used = new LinkedHashSet<>();
        String city = c.cityId();
        for (State.Goods g : c.st.goods.values()) {
            State.Store s = c.st.stores.get(g.storeId);
            if (s == null || (marketId != null && !marketId.isEmpty() && !marketId.equals(s.marketId) && !marketId.equals(s.id))
                    || (storeId != null && !storeId.isEmpty() && !storeId.equals(s.id))
                    || (marketId == null && storeId == null && !s.cityId.equals(city))) {
                continue;
            }
            used.addAll(c.st.categoryPath(g));
        }
        return new ArrayList<>(used);
    }

    /** The three-level category tree (top, categories, categoryNames) of the goods of a market. */
    private static Object categoryTree(Call c) {
        List<State.Category> used = usedCategories(c, c.s("marketId"), c.s("storeId"));
        List<Object> out = new ArrayList<>();
        for (State.Category top : c.st.seed.categories) {
            if (!used.contains(top)) {
                continue;
            }
            List<Object> mids = new ArrayList<>();
            List<Object> names = new ArrayList<>();
            for (State.Category mid : top.children) {
                if (!used.contains(mid)) {
                    continue;
                }
                List<Object> leaves = new ArrayList<>();
                for (State.Category leaf : mid.children) {
                    if (used.contains(leaf)) {
                        leaves.add(o("id", leaf.id, "name", leaf.name, "categoryId", top.id, "productCategoryId", mid.id));
                    }
                }
                names.add(o("id", mid.id, "name", mid.name, "categoryId", top.id, "productCategoryId", mid.id, "title", true));
                names.addAll(leaves);
                mids.add(o("id", mid.id, "name", mid.name, "type", "2", "item", leaves, "names", leaves));
            }
            out.add(o("id", top.id, "name", top.name, "categories", mids, "children", mids, "categoryNames", names));
        }
        return out;
    }

    /** The categories below one (of a store when given), each with the cart count under it. */
    private static Object categoryNames(Call c) {
        String parent = c.s("categoryId") != null && !c.s("categoryId").isEmpty() ? c.s("categoryId") : c.s("topCategoryId");
        List<State.Category> used = usedCategories(c, null, c.s("storeId"));
        State.Category p = parent == null ? null : c.st.categories.get(parent);
        List<State.Category> kids = p == null ? c.st.seed.categories : p.children;
        List<Object> out = new ArrayList<>();
        for (State.Category k : kids) {
            if (used.contains(k)) {
                double n = 0;
                if (c.user != null) {
                    for (State.CartItem i : c.user.cart) {
                        State.Goods g = c.st.goods.get(i.specId);
                        n += g != null && under(c, g, k.id) ? i.count : 0;
                    }
                }
                out.add(o("id", k.id, "name", k.name, "type", c.s("categoryType"), "count", n));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ promotions

    /** The second-kill windows of the store asked for, else of the buyer's city. */
    private static Object seckillTime(Call c) {
        List<Object> out = new ArrayList<>();
        Set<String> windows = new LinkedHashSet<>();
        String storeId = c.s("storeId");
        String city = c.cityId();
        for (State.Promotion p : c.st.promotions.values()) {
            State.Goods g = c.st.goods.get(p.specId);
            State.Store s = g == null ? null : c.st.stores.get(g.storeId);
            if (s == null || (storeId != null && !storeId.isEmpty() ? !storeId.equals(s.id) : !s.cityId.equals(city))) {
                continue;
            }
            if ("2".equals(p.type)) {
                windows.add(p.beginTime + "|" + p.endTime);
            }
        }
        for (String w : windows) {
            String[] be = w.split("\\|");
            String now = State.time(System.currentTimeMillis()).substring(11);
            int status = now.compareTo(be[0]) < 0 ? 1 : now.compareTo(be[1]) > 0 ? 3 : 2;
            out.add(o("title", be[0].substring(0, 5), "begin_time", State.today(be[0]), "end_time", State.today(be[1]),
                    "status", status, "selectNumber", status == 2 ? 1 : 0));
        }
        return o("seckillTime", out, "sysDate", State.time(System.currentTimeMillis()));
    }

    private static Object seckillPage(Call c) {
        String begin = c.s("beginTime");
        String storeId = c.s("storeId");
        List<Object> items = new ArrayList<>();
        for (State.Promotion p : c.st.promotions.values()) {
            State.Goods g = c.st.goods.get(p.specId);
            if (!"2".equals(p.type) || g == null) {
                continue;
            }
            if (begin != null && !begin.isEmpty() && !begin.endsWith(p.beginTime)) {
                continue;
            }
            if (storeId != null && !storeId.isEmpty() && !storeId.equals(g.storeId)) {
                continue;
            }
            items.add(seckillJson(c, p, g));
        }
        Map<String, Object> page = c.page(items, 10);
        page.put("responseTime", State.time(System.currentTimeMillis()));
        return page;
    }

    static Map<String, Object> seckillJson(Call c, State.Promotion p, State.Goods g) {
        double inCart = 0;
        if (c.user != null) {
            for (State.CartItem i : c.user.cart) {
                if (p.itemId.equals(i.promotionItemId)) {
                    inCart = i.count;
                }
            }
        }
        return o("id", p.itemId, "promotionItemId", p.itemId, "price", State.fmt(p.price),
                "status", promotionStatus(p), "quantityPerAccount", p.quantityPerAccount,
                "promotionMarkUrl", c.url("/img/promotion-" + p.type + ".png"), "isAcceptOrders", 1,
                "count", inCart, "stock", p.stock, "product", goodsJson(c, g));
    }

    // ------------------------------------------------------------------ home pages

    private static List<Object> banners(Call c) {
        List<Object> out = new ArrayList<>();
        for (com.google.gson.JsonObject b : c.st.seed.banners) {
            out.add(ad(c, b));
        }
        return out;
    }

    /** A banner or ad with its picture's URL on this server; null stays null. */
    private static com.google.gson.JsonObject ad(Call c, com.google.gson.JsonObject b) {
        if (b == null) {
            return null;
        }
        com.google.gson.JsonObject m = b.deepCopy();
        m.addProperty("img", c.url(Call.text(b.get("img"))));
        return m;
    }

    /** The dc's relation to the buyer: 2 member, 1 applying, 3 none. */
    private static int customerStatus(Call c, State.Store s) {
        return c.user == null ? 3 : c.user.boundStores.contains(s.id) ? 2 : c.user.applyingStores.contains(s.id) ? 1 : 3;
    }

    private static Map<String, Object> dcJson(Call c, State.Store s) {
        int goods = 0;
        for (State.Goods g : c.st.goods.values()) {
            goods += g.storeId.equals(s.id) ? 1 : 0;
        }
        State.Market m = c.st.markets.get(s.marketId);
        return o("id", s.id, "storeId", s.id, "name", s.name, "storeName", s.name, "logo", c.url(s.logo),
                "logoUrl", c.url(s.logo), "goodCommentsRate", rate(s), "productCount", goods,
                "orderCount", s.orderCount, "customerStatus", customerStatus(c, s),
                "isPublicOffer", s.membersOnly ? 0 : 1, "marketName", m == null ? "" : m.name,
                "merchantName", s.name,
                // the centre list's status: 1 member, 2 applying, 5 may apply (members only), 3 open to all
                "status", customerStatus(c, s) == 2 ? 1 : customerStatus(c, s) == 1 ? 2 : s.membersOnly ? 5 : 3, "end", false, "bindingStatus", customerStatus(c, s) == 2 ? 1 : 0);
    }

    private static String rate(State.Store s) {
        return State.num(s.goodCommentsRate);
    }

    private static Object homePage(Call c) {
        String cityId = c.cityId();
        State.Region city = c.st.region(cityId);
        List<Object> markets = new ArrayList<>();
        for (State.Market m : c.st.markets.values()) {
            if (!m.cityId.equals(cityId)) {
                continue;
            }
            int stores = 0;
            int goods = 0;
            Map<String, Integer> cats = new LinkedHashMap<>();
            for (State.Store s : c.st.stores.values()) {
                if (m.id.equals(s.marketId)) {
                    stores++;
                    for (State.Goods g : c.st.goods.values()) {
                        if (g.storeId.equals(s.id)) {
                            goods++;
                            String top = c.st.categoryPath(g).get(0).name;
                            cats.put(top, cats.getOrDefault(top, 0) + 1);
                        }
                    }
                }
            }
            List<Object> catCnt = new ArrayList<>();
            for (Map.Entry<String, Integer> e : cats.entrySet()) {
                catCnt.add(o("name", e.getKey(), "productCount", String.valueOf(e.getValue())));
            }
            List<String> dynamic = new ArrayList<>();
            dynamic.add(m.description);
            markets.add(o("id", m.id, "name", m.name, "shortName", m.shortName, "logo", c.url(m.img),
                    "storeCount", String.valueOf(stores), "productCount", String.valueOf(goods), "categoryCnt", catCnt,
                    "dynamic", dynamic, "marketing", ad(c, m.marketing)));
        }
        List<Object> dcs = new ArrayList<>();
        for (State.Store s : c.st.stores.values()) {
            if (s.isDc() && s.cityId.equals(cityId)) {
                dcs.add(dcJson(c, s));
            }
        }
        List<Object> seckills = new ArrayList<>();
        String seckillStore = null;
        String begin = null;
        String end = null;
        for (State.Promotion p : c.st.promotions.values()) {
            State.Goods g = c.st.goods.get(p.specId);
            State.Store s = g == null ? null : c.st.stores.get(g.storeId);
            if (g != null && s != null && s.cityId.equals(cityId) && "2".equals(p.type)) {
                seckills.add(seckillJson(c, p, g));
                seckillStore = seckillStore == null ? s.id : seckillStore;
                begin = begin == null ? State.today(p.beginTime) : begin;
                end = end == null ? State.today(p.endTime) : end;
            }
        }
        List<Object> spells = new ArrayList<>();
        for (State.Goods g : c.st.goods.values()) {
            State.Store s = c.st.stores.get(g.storeId);
            if (g.isPresale() && s != null && s.cityId.equals(cityId)) {
                spells.add(o("id", g.id, "storeId", g.storeId, "title", g.title, "thumbnail", c.url(g.img),
                        "price", State.fmt(g.price), "chargeUnit", g.unit, "pack", g.pack, "specName", g.specName,
                        "saleTime", g.saleDeadline, "deliveryTime", g.arrivalDate));
            }
        }
        Map<String, Object> out = o("cityName", city.name, "cityCode", city.code,
                "banners", banners(c),
                "backgrounds", new ArrayList<>(),
                "markets", markets,
                "distribution", dcs,
                "disMore", dcs.size(),
                "seckills", seckills,
                "seckillBeginTime", begin,
                "seckillEndTime", end,
                "sysDate", State.time(System.currentTimeMillis()),
                "seckillStoreId", seckillStore,
                "seckillTotal", String.valueOf(seckills.size()),
                "spells", spells,
                "spellTotal", spells.isEmpty() ? null : String.valueOf(spells.size()),
                "column", columns(c, cityId, 4));
        // the city's ads, each in its place on the page
        for (com.google.gson.JsonObject a : c.st.seed.ads) {
            if (cityId.equals(Call.text(a.get("cityId")))) {
                out.putIfAbsent(Call.text(a.get("place")), ad(c, a));
            }
        }
        return out;
    }

    /** The older home page (HomeTopBean): banners, marketings and the city's markets. */
    private static Object homeTop(Call c) {
        State.Region city = c.st.region(c.cityId());
        List<Object> markets = new ArrayList<>();
        for (State.Market m : c.st.markets.values()) {
            if (m.cityId.equals(city.code)) {
                markets.add(o("id", m.id, "name", m.name, "shortName", m.shortName));
            }
        }
        return o("cityCode", city.code, "cityName", city.name, "banners", banners(c), "marketings", new ArrayList<>(),
                "markets", markets);
    }

    /** One column per top category: its goods in the city. */
    private static List<Object> columns(Call c, String cityId, int perColumn) {
        List<Object> out = new ArrayList<>();
        for (State.Category top : c.st.seed.categories) {
            List<Object> products = new ArrayList<>();
            int total = 0;
            for (State.Goods g : c.st.goods.values()) {
                State.Store s = c.st.stores.get(g.storeId);
                if (s != null && s.cityId.equals(cityId) && under(c, g, top.id) && !g.isPresale()) {
                    total++;
                    if (products.size() < perColumn) {
                        products.add(goodsJson(c, g));
                    }
                }
            }
            if (total > 0) {
                out.add(o("id", top.id, "columnId", top.id, "name", top.name, "title", top.name,
                        "productTotalCnt", total, "products", products));
            }
        }
        return out;
    }

    private static Object column(Call c) {
        String id = c.need("columnId");
        State.Category top = c.st.categories.get(id);
        if (top == null) {
            throw new Call.Fail(Call.NOT_FOUND, "栏目不存在");
        }
        List<Object> products = new ArrayList<>();
        for (State.Goods g : c.st.goods.values()) {
            State.Store s = c.st.stores.get(g.storeId);
            if (s != null && s.cityId.equals(c.cityId()) && under(c, g, top.id) && !g.isPresale()) {
                products.add(goodsJson(c, g));
            }
        }
        Map<String, Object> page = c.page(products, 20);
        return o("id", top.id, "columnId", top.id, "name", top.name, "products", page.get("content"),
                "last", page.get("last"), "number", page.get("number"), "totalElements", products.size());
    }

    // ------------------------------------------------------------------ stores

    static Map<String, Object> storeJson(Call c, State.Store s) {
        int goods = 0;
        for (State.Goods g : c.st.goods.values()) {
            goods += g.storeId.equals(s.id) ? 1 : 0;
        }
        return o("id", s.id, "name", s.name, "stall", s.stall, "description", s.description,
                "logo", c.url(s.logo), "logoUrl", c.url(s.logo), "headerImage", c.url(s.logo),
                "backgroundImgUrl", c.url(s.background), "images", c.url(s.background),
                "businessTime", s.businessTime, "phone", s.phone, "managerPhone", s.phone,
                "goodCommentsRate", rate(s), "orderCount", String.valueOf(s.orderCount),
                "onShelvesProductCount", String.valueOf(goods), "isAcceptOrders", 1, "recType", s.isDc() ? 2 : 1,
                "status", "1", "statusStr", "营业中", "auditStatus", "1", "tags", new ArrayList<>(),
                "favorite", c.user != null && c.user.follows.contains(s.id));
    }

    /** A store page (CommonStoreActivity / DcStoreActivity read it as StoreDetail). */
    static Object storeDetail(Call c, State.Store s) {
        State.Market m = c.st.markets.get(s.marketId);
        int followers = 0;
        for (State.Account a : c.st.accounts.values()) {
            followers += a.follows.contains(s.id) ? 1 : 0;
        }
        boolean seckill = false;
        for (State.Promotion p : c.st.promotions.values()) {
            State.Goods g = c.st.goods.get(p.specId);
            seckill |= g != null && g.storeId.equals(s.id) && "2".equals(p.type);
        }
        List<Object> tops = new ArrayList<>();
        List<String> topNames = new ArrayList<>();
        List<State.Category> used = usedCategories(c, null, s.id);
        for (State.Category k : used) {
            if (k.parent == null) {
                topNames.add(k.name);
                List<Object> kids = new ArrayList<>();
                for (State.Category mid : k.children) {
                    if (used.contains(mid)) {
                        kids.add(o("id", mid.id, "name", mid.name, "type", "2", "count", 0));
                    }
                }
                tops.add(o("id", k.id, "name", k.name, "type", "1", "count", 0, "children", kids, "item", kids, "categories", kids));
            }
        }
        List<Object> goods = new ArrayList<>();
        for (State.Goods g : c.st.goods.values()) {
            if (g.storeId.equals(s.id)) {
                goods.add(goodsJson(c, g));
            }
        }
        // the store's own coupons on offer
        List<String> discounts = new ArrayList<>();
        for (State.Coupon cp : c.st.coupons.values()) {
            if (s.id.equals(cp.storeId) && CartCmds.CouponCheck.current(cp)) {
                discounts.add("满" + State.num(cp.minAmount) + "减" + State.num(cp.amount));
            }
        }
        Map<String, Object> out = storeJson(c, s);
        out.putAll(o("result", true, "isDc", s.isDc(), "dc", s.isDc(),
                "marketId", s.marketId, "marketName", m == null ? "" : m.name,
                "marketShortName", m == null ? "" : m.shortName, "cityId", s.cityId,
                "address", s.address, "fullAddress", s.address,
                "favorite", c.user != null && c.user.follows.contains(s.id), "favoriteCount", followers,
                "memberStatus", new int[] {3, 2, 1, s.membersOnly ? 5 : 3}[customerStatus(c, s)], "bindingStatus", customerStatus(c, s) == 2 ? 1 : 0,
                "hasSeckill", seckill, "mergeGoods", goods, "acceptOrders", true,
                "deliveryInfo", "满" + State.num(s.freeFreightAmount) + "元免运费，运费" + State.num(s.freight) + "元",
                "discountInfo", "", "discount", String.join("，", discounts), "paymentInfo", "预先支付 / 货到付款",
                "mainBusinessCategoryNames", String.join("、", topNames), "homepage", s.homepage,
                "topCategories", tops, "categories", tops));
        return out;
    }

    private static Object storeList(Call c) {
        boolean favorite = c.b("favorite", false);
        State.Account me = favorite ? c.me() : c.user;
        String name = c.s("name");
        List<String> markets = c.strings("marketIds");
        String market = c.s("marketId");
        if (market != null && !market.isEmpty()) {
            markets.add(market);
        }
        String area = c.s("areaId");
        String city = c.cityId();
        List<State.Store> found = new ArrayList<>();
        for (State.Store s : c.st.stores.values()) {
            if (favorite ? !me.follows.contains(s.id) : !s.cityId.equals(city)) {
                continue;
            }
            if (!markets.isEmpty() && !markets.contains(s.marketId)) {
                continue;
            }
            if (area != null && !area.isEmpty() && !area.equals(areaId(s))) {
                continue;
            }
            if (name != null && !name.trim().isEmpty() && !s.name.contains(name.trim())) {
                continue;
            }
            found.add(s);
        }
        if ("name".equals(c.s("sortProperty"))) {
            Comparator<State.Store> cmp = Comparator.comparing(s -> s.name, java.text.Collator.getInstance(Locale.CHINA));
            found.sort("ASC".equalsIgnoreCase(c.s("sortDirection")) ? cmp : cmp.reversed());
        }
        List<Object> out = new ArrayList<>();
        for (State.Store s : found) {
            out.add(storeJson(c, s));
        }
        return c.page(out, 10);
    }

    /** Distribution centres of the city grouped by market (CenterListEntity). */
    /** The city's centres by market (CenterListEntity): each market with its dc stores, "1" bindable, "2" applying, "3" bound. */
    private static Object dcStores(Call c) {
        Map<String, List<Object>> by = new LinkedHashMap<>();
        for (State.Store s : c.st.stores.values()) {
            if (s.isDc() && s.cityId.equals(c.cityId())) {
                Map<String, Object> store = storeJson(c, s);
                store.put("bindingStatus", customerStatus(c, s) == 2 ? "3" : customerStatus(c, s) == 1 ? "2" : "1");
                by.computeIfAbsent(s.marketId, k -> new ArrayList<>()).add(store);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : by.entrySet()) {
            State.Market m = c.st.markets.get(e.getKey());
            out.add(o("id", e.getKey(), "name", m == null ? "" : m.name, "stores", e.getValue()));
        }
        return out;
    }

    /** Distribution centres by market (DeliveryCenterListEntity). */
    private static Object dcByMarket(Call c) {
        Map<String, List<Object>> by = new LinkedHashMap<>();
        for (State.Store s : c.st.stores.values()) {
            if (s.isDc() && s.cityId.equals(c.cityId())) {
                State.Market m = c.st.markets.get(s.marketId);
                by.computeIfAbsent(m == null ? "配送中心" : m.name, k -> new ArrayList<>()).add(dcJson(c, s));
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : by.entrySet()) {
            out.add(o("marketName", e.getKey(), "storeList", e.getValue()));
        }
        return out;
    }

    private static State.Market market(Call c) {
        String id = c.s("id") != null ? c.s("id") : c.need("marketId");
        State.Market m = c.st.markets.get(id);
        if (m == null) {
            throw new Call.Fail(Call.NOT_FOUND, "市场不存在");
        }
        return m;
    }

    /** A market page: its top categories, its stores and areas (MarketBean). */
    private static Object marketLoad(Call c) {
        State.Market m = market(c);
        List<Object> tops = new ArrayList<>();
        for (State.Category k : usedCategories(c, m.id, null)) {
            if (k.parent == null) {
                List<Object> kids = new ArrayList<>();
                for (State.Category mid : k.children) {
                    kids.add(o("id", mid.id, "categoryId", k.id, "name", mid.name, "icon", c.url(mid.img)));
                }
                tops.add(o("id", k.id, "name", k.name, "children", kids));
            }
        }
        List<Object> stores = new ArrayList<>();
        for (State.Store s : c.st.stores.values()) {
            if (m.id.equals(s.marketId)) {
                Map<String, Object> j = storeJson(c, s);
                j.put("bindingStatus", customerStatus(c, s) == 2 ? 1 : 0);
                stores.add(j);
            }
        }
        return o("id", m.id, "name", m.name, "shortName", m.shortName, "address", m.address,
                "topCategories", tops, "stores", stores, "marketAreas", areas(c, m, null, false));
    }

    /** Stores an area shows on a market's page; the rest come with "more". */
    static final int AREA_STORES = 4;

    /** The area of a market stall, named by its stall ("A区12号" lies in "A区"); null for a store without a stall. */
    static String areaName(State.Store s) {
        if (s.stall == null || s.isDc()) {
            return null;
        }
        int end = s.stall.indexOf('区');
        return end < 0 ? s.stall : s.stall.substring(0, end + 1);
    }

    static String areaId(State.Store s) {
        return areaName(s) == null ? null : s.marketId + "-" + areaName(s);
    }

    /** The market's areas, each with a page of its stores (the first AREA_STORES when no page is asked for). */
    private static List<Object> areas(Call c, State.Market m, String onlyArea, boolean paged) {
        Map<String, List<Object>> by = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (State.Store s : c.st.stores.values()) {
            if (m.id.equals(s.marketId) && areaId(s) != null && (onlyArea == null || onlyArea.equals(areaId(s)))) {
                Map<String, Object> j = storeJson(c, s);
                j.put("areaId", areaId(s));
                by.computeIfAbsent(areaId(s), k -> new ArrayList<>()).add(j);
                names.put(areaId(s), areaName(s));
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : by.entrySet()) {
            Map<String, Object> page = paged ? c.page(e.getValue(), 10) : Call.page(e.getValue(), 0, AREA_STORES);
            out.add(o("id", e.getKey(), "marketId", m.id, "name", names.get(e.getKey()),
                    "more", !(Boolean) page.get("last"), "stores", page.get("content")));
        }
        return out;
    }

    /** A market's merchants by area; one area a page at a time when marketAreaId names it. */
    private static Object merchants(Call c) {
        State.Market m = market(c);
        String area = c.s("marketAreaId");
        List<Object> areas = area == null || area.isEmpty() ? areas(c, m, null, false) : areas(c, m, area, true);
        return o("id", m.id, "name", m.name, "marketAreas", areas, "stores", areas);
    }

    // ------------------------------------------------------------------ evaluations

    static Map<String, Object> commentJson(Call c, State.Comment k) {
        State.Goods g = c.st.goods.get(k.specId);
        List<String> urls = new ArrayList<>();
        for (String i : k.images) {
            urls.add(c.url(i));
        }
        return o("id", k.id, "nickname", k.nickname, "accountName", k.nickname, "score", k.score,
                "content", k.content, "time", State.time(k.time), "attachmentUrls", urls,
                "productName", g == null ? "" : g.title, "productTitle", g == null ? "" : g.title,
                "chargeUnit", g == null ? "" : g.unit, "productCount", k.count > 0 ? State.num(k.count) : "", "fastMessage", new ArrayList<>());
    }

    private static List<State.Comment> commentsOf(Call c) {
        String product = c.s("productId");
        String store = c.s("storeId");
        String level = c.s("level");
        List<State.Comment> out = new ArrayList<>();
        for (int i = c.st.comments.size() - 1; i >= 0; i--) {
            State.Comment k = c.st.comments.get(i);
            if ((product != null && !product.isEmpty() && !product.equals(k.specId))
                    || (store != null && !store.isEmpty() && !store.equals(k.storeId))) {
                continue;
            }
            // the tabs: level 1 点赞 (score 3), 2 满意 (score 2), 3 吐槽 (score 1)
            if ("1".equals(level) && k.score != 3 || "2".equals(level) && k.score != 2 || "3".equals(level) && k.score != 1) {
                continue;
            }
            out.add(k);
        }
        return out;
    }

    private static Object comments(Call c) {
        List<Object> out = new ArrayList<>();
        for (State.Comment k : commentsOf(c)) {
            out.add(commentJson(c, k));
        }
        // The app reads both cmds as a page of comments and as the counts above the tabs.
        Map<String, Object> page = c.page(out, 10);
        page.putAll(commentSummary(c));
        return page;
    }

    private static Map<String, Object> commentSummary(Call c) {
        int all = 0;
        int good = 0;
        int middle = 0;
        int bad = 0;
        String product = c.s("productId");
        String store = c.s("storeId");
        for (State.Comment k : c.st.comments) {
            if ((product != null && !product.isEmpty() && !product.equals(k.specId))
                    || (store != null && !store.isEmpty() && !store.equals(k.storeId))) {
                continue;
            }
            all++;
            good += k.score == 3 ? 1 : 0;
            middle += k.score == 2 ? 1 : 0;
            bad += k.score == 1 ? 1 : 0;
        }
        return o("allCommentsCount", all, "goodCommentsCount", good, "middleCommentsCount", middle,
                "badCommentsCount", bad, "goodCommentsRate", all == 0 ? "100" : String.valueOf(good * 100 / all));
    }

    // ------------------------------------------------------------------ follows, often list, offers

    private static Object follow(Call c, boolean on) {
        String type = c.s("type");
        if (type != null && !"1".equals(type)) {
            throw new Call.Fail(Call.BAD_PARAM, "参数错误: type");
        }
        State.Store s = c.st.store(c.need("targetId"));
        if (on) {
            c.me().follows.add(s.id);
        } else {
            c.me().follows.remove(s.id);
        }
        return ok();
    }

    /**
     * The often-bought list: specs the buyer ordered or marked, less those taken off; by top
     * category (topCategory tabs), paged. Open so that the home page can ask before a login.
     */
    private static Object often(Call c) {
        List<State.Goods> goods = new ArrayList<>();
        if (c.user != null) {
            for (String id : c.user.often) {
                State.Goods g = c.st.goods.get(id);
                if (g != null && !c.user.oftenRemoved.contains(id)) {
                    goods.add(g);
                }
            }
        }
        Map<String, State.Category> tops = new LinkedHashMap<>();
        for (State.Goods g : goods) {
            List<State.Category> path = c.st.categoryPath(g);
            if (!path.isEmpty()) {
                tops.put(path.get(0).id, path.get(0));
            }
        }
        // A tab per top category (the app loads no goods for a tab without an id).
        List<Object> topJson = new ArrayList<>();
        for (State.Category k : tops.values()) {
            topJson.add(o("id", k.id, "topCategoryId", k.id, "name", k.name));
        }
        String top = c.s("topCategoryId");
        List<Object> items = new ArrayList<>();
        for (State.Goods g : goods) {
            if (top == null || top.isEmpty() || under(c, g, top)) {
                Map<String, Object> j = goodsJson(c, g);
                List<State.Category> path = c.st.categoryPath(g);
                j.put("topCategoryId", path.isEmpty() ? null : path.get(0).id);
                j.put("categoryId", g.categoryId);
                j.put("shoppingCarProductCount", j.get("count"));
                j.put("price", State.fmt(g.price));
                j.put("serviceStoreId", Integer.parseInt(g.storeId));
                // a centre's goods take a note for the seller
                j.put("storeNeedBind", c.st.stores.get(g.storeId) != null && c.st.stores.get(g.storeId).isDc());
                j.put("acceptOrders", true);
                j.put("prePrice", true);
                j.put("productCnt", j.get("count"));
                items.add(j);
            }
        }
        Map<String, Object> page = c.page(items, 10);
        page.put("topCategory", topJson);
        page.put("accountIsBindDc", c.user != null && !c.user.boundStores.isEmpty());
        page.put("accountInfo", c.user == null ? null : o("accountId", c.user.accountId, "nickname", c.user.nickname));
        page.put("shoppingCarCount", c.user == null ? 0 : c.user.cart.size());
        return page;
    }

    /** Minutes an ask waits for a quote (the app counts the same down, OfferMyList.askWaitTime). */
    static final int ASK_WAIT_MINUTES = 10;

    private static Map<String, Object> offerJson(Call c, State.Offer f, boolean success) {
        State.Goods g = c.st.goods.get(f.specId);
        // No wholesaler quotes here: an ask waits (1 "努力报价中"), then lapses (3 "忙碌，过会问"),
        // when the buyer may ask again.
        boolean waiting = System.currentTimeMillis() - f.time < ASK_WAIT_MINUTES * 60 * 1000L;
        return o("id", f.id, "productOfferId", f.id, "productOfferDetailsId", f.id, "offerProductId", f.specId,
                "productId", f.specId, "lastSnapshotId", f.specId, "storeId", g.storeId,
                "title", g.title, "name", g.specName, "imageUrl", c.url(g.img), "chargeUnit", g.unit,
                "quantity", State.num(f.quantity), "count", f.quantity, "price", State.fmt(g.price),
                "nowPrice", State.fmt(g.price), "originalPrice", State.fmt(g.price), "oldPrice", g.price,
                "moq", g.moq, "incr", 1.0, "inventory", g.stock, "isAcceptOrders", true,
                "status", waiting ? 1 : 3, "offerStatus", waiting ? "1" : "3", "offerStatusCopy", waiting ? "努力报价中" : "忙碌，过会问",
                "productStatus", 1, "text", waiting ? "努力报价中" : "忙碌，过会问",
                "createTime", State.time(f.time), "offerTime", State.time(f.time),
                "startTime", State.time(f.time), "overTime", State.time(f.time + 24L * 3600 * 1000),
                "lastBuyFiveFlag", false, "success", success);
    }

    private static Object addOffer(Call c) {
        State.Account me = c.me();
        List<State.Offer> made = new ArrayList<>();
        if (c.p.has("productOffers")) {
            for (com.google.gson.JsonElement e : c.arr("productOffers")) {
                if (!e.isJsonObject()) {
                    throw new Call.Fail(Call.BAD_PARAM, "参数错误: productOffers");
                }
                com.google.gson.JsonObject m = e.getAsJsonObject();
                String spec = Call.text(m.get("productSpecId")) != null ? Call.text(m.get("productSpecId")) : Call.text(m.get("specId"));
                String q = Call.text(m.get("quantity")) != null ? Call.text(m.get("quantity")) : Call.text(m.get("productCount"));
                made.add(offer(c, me, spec, q));
            }
            List<Object> out = new ArrayList<>();
            for (State.Offer f : made) {
                out.add(offerJson(c, f, true));
            }
            return out;
        }
        State.Offer f = offer(c, me, c.need("productSpecId"), c.need("quantity"));
        Map<String, Object> out = offerJson(c, f, true);
        out.put("result", true);
        return out;
    }

    private static State.Offer offer(Call c, State.Account me, String spec, String quantity) {
        State.Goods g = c.st.goods(spec);
        double q;
        try {
            q = Double.parseDouble(quantity);
        } catch (NumberFormatException | NullPointerException e) {
            throw new Call.Fail(Call.BAD_PARAM, "参数错误: quantity");
        }
        if (q <= 0) {
            throw new Call.Fail(Call.BAD_PARAM, "参数错误: quantity");
        }
        State.Offer f = new State.Offer();
        f.id = c.st.newId();
        f.accountId = me.accountId;
        f.specId = g.id;
        f.quantity = q;
        f.time = System.currentTimeMillis();
        c.st.offers.add(f);
        return f;
    }

    private static Object myOffers(Call c) {
        String one = c.s("productOfferDetailsId");
        List<Object> out = new ArrayList<>();
        for (int i = c.st.offers.size() - 1; i >= 0; i--) {
            State.Offer f = c.st.offers.get(i);
            if (f.accountId.equals(c.me().accountId) && (one == null || one.isEmpty() || one.equals(f.id))) {
                out.add(offerJson(c, f, true));
            }
        }
        Map<String, Object> page = c.page(out, 10);
        page.put("response", page.get("content"));
        return page;
    }

    /** Whether a buyer can ask offers on a goods: in stock (not presale) in the buyer's city. */
    static boolean offerable(Call c, State.Goods g) {
        State.Store s = c.st.stores.get(g.storeId);
        return s != null && s.cityId.equals(c.cityId()) && !g.isPresale();
    }

    /** Whether a cart group (a market or a centre) has goods to ask offers on. */
    static boolean hasOfferGoods(Call c, String groupId) {
        for (State.Goods g : c.st.goods.values()) {
            if (offerable(c, g) && groupId.equals(CartCmds.groupId(c.st.stores.get(g.storeId)))) {
                return true;
            }
        }
        return false;
    }

    /** The goods a buyer can ask offers on, grouped by market (OfferMarkBean), of one group when marketId names it. */
    private static Object offerProducts(Call c) {
        Map<String, List<Object>> by = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        String only = c.s("marketId");
        for (State.Goods g : c.st.goods.values()) {
            State.Store s = c.st.stores.get(g.storeId);
            if (!offerable(c, g) || (only != null && !only.isEmpty() && !only.equals(CartCmds.groupId(s)))) {
                continue;
            }
            String key = CartCmds.groupId(s);
            names.put(key, CartCmds.groupName(c, s));
            by.computeIfAbsent(key, k -> new ArrayList<>()).add(o("specId", Integer.parseInt(g.id), "productId", g.id,
                    "productTitle", g.title, "productImgUrl", c.url(g.img), "productUnitPrice", g.price,
                    "productChargeUnit", g.unit, "productPackageSize", g.pack, "productCount", g.moq,
                    "moq", g.moq, "incr", 1.0, "storeId", g.storeId, "storeName", s.name,
                    "wholeSaleMarketId", key, "wholeSaleMarketName", names.get(key), "isSelected", 0));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : by.entrySet()) {
            out.add(o("marketId", e.getKey(), "marketName", names.get(e.getKey()), "productList", e.getValue()));
        }
        // The app reads the groups from markList (ContentEntity).
        Map<String, Object> page = c.page(out, 10);
        page.put("markList", page.get("content"));
        return page;
    }
}
