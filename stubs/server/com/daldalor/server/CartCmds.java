// Stand-in for the app's backend (which can't be had here): the cart (add, counts, list, selection,
// notes, invalid items, delete, again), settling it and the freight.
package com.daldalor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.daldalor.server.Call.o;

final class CartCmds {

    private CartCmds() {
    }

    static void register(StubServer s) {
        s.user("wr-order/purchaser/cart/add", CartCmds::add);
        s.user("wr-order/purchaser/cart/cnt", c -> counts(c, c.me()));
        s.user("wr-order/purchaser/cart/list", CartCmds::list);
        s.user("wr-order/purchaser/cart/delete", c -> {
            List<String> ids = c.strings("ids");
            if (ids.isEmpty()) {
                throw new Call.Fail(Call.BAD_PARAM, "缺少参数: ids");
            }
            c.me().cart.removeIf(i -> ids.contains(i.id));
            return o("shoppingCarCnt", String.valueOf(c.me().cart.size()), "success", "true");
        });
        s.user("wr-order/purchaser/cart/delInvalid", c -> {
            String city = c.cityId();
            c.me().cart.removeIf(i -> !valid(c, i, city));
            return o("success", true, "shoppingCarCnt", c.me().cart.size());
        });
        s.user("wr-order/purchaser/cart/updateSelected", c -> {
            for (JsonElement e : c.arr("list")) {
                if (!e.isJsonObject()) {
                    throw new Call.Fail(Call.BAD_PARAM, "参数错误: list");
                }
                JsonObject m = e.getAsJsonObject();
                State.CartItem item = item(c.me(), Call.text(m.get("id")));
                String sel = Call.text(m.get("isSelected"));
                item.selected = "1".equals(sel) || "1.0".equals(sel) || "true".equals(sel);
            }
            return o("success", true);
        });
        s.user("wr-order/purchaser/cart/saveMsg", c -> {
            State.CartItem item = item(c.me(), c.need("shoppingCarId"));
            item.merMsg = c.s("merMsg");
            return o("success", true);
        });
        s.user("wr-order/purchaser/cart/again", CartCmds::again);
        s.user("wr-order/purchaser/cart/settle", CartCmds::settle);
        s.user("wr-order/purchaser/cart/calcFreight", CartCmds::calcFreight);
    }

    // ------------------------------------------------------------------ adding

    static State.CartItem item(State.Account a, String id) {
        for (State.CartItem i : a.cart) {
            if (i.id.equals(id)) {
                return i;
            }
        }
        throw new Call.Fail(Call.NOT_FOUND, "购物车中没有该商品");
    }

    private static State.CartItem find(State.Account a, String specId, String promotionItemId) {
        for (State.CartItem i : a.cart) {
            if (i.specId.equals(specId) && same(i.promotionItemId, promotionItemId)) {
                return i;
            }
        }
        return null;
    }

    private static boolean same(String a, String b) {
        return (a == null || a.isEmpty()) ? (b == null || b.isEmpty()) : a.equals(b);
    }

    /** Sets the count of a spec in the cart (0 takes it out); the app sends the new total count. */
    private static Object add(Call c) {
        State.Account me = c.me();
        String specId = c.s("specId") != null ? c.s("specId") : c.need("productId");
        State.Goods g = c.st.goods(specId);
        String promo = c.s("specPromotionItemId") != null ? c.s("specPromotionItemId") : c.s("promotionItemId");
        if (promo != null && (promo.isEmpty() || "null".equals(promo))) {
            promo = null;
        }
        double count = c.s("count") != null ? c.d("count", 0) : c.d("productCount", -1);
        if (count < 0) {
            throw new Call.Fail(Call.BAD_PARAM, "参数错误: count");
        }
        if (g.isPresale()) {
            throw new Call.Fail(Call.REFUSED, "预售商品请直接下单");
        }
        State.Store owner = c.st.store(g.storeId);
        if (owner.membersOnly && !me.boundStores.contains(owner.id)) {
            throw new Call.Fail(Call.REFUSED, "请先申请成为" + owner.name + "会员");
        }
        State.Promotion p = null;
        if (promo != null) {
            p = c.st.promotions.get(promo);
            if (p == null || !p.specId.equals(g.id)) {
                throw new Call.Fail(Call.NOT_FOUND, "活动不存在");
            }
        }
        State.CartItem item = find(me, g.id, promo);
        if (count == 0) {
            if (item != null) {
                me.cart.remove(item);
            }
        } else {
            if (p != null) {
                int status = StoreCmds.promotionStatus(p);
                if (status != 2) {
                    throw new Call.Fail(Call.REFUSED, status == 1 ? "活动尚未开始" : status == 3 ? "活动已结束" : "已抢光");
                }
                if (p.quantityPerAccount > 0 && count > p.quantityPerAccount) {
                    throw new Call.Fail(Call.REFUSED, "每人限购" + State.num(p.quantityPerAccount) + g.unit);
                }
                if (count > p.stock) {
                    throw new Call.Fail(Call.REFUSED, "活动库存不足");
                }
            }
            if (count < g.moq) {
                throw new Call.Fail(Call.REFUSED, "起订量为" + State.num(g.moq) + g.unit);
            }
            if (count > g.stock) {
                throw new Call.Fail(Call.REFUSED, "库存不足，仅剩" + State.num(g.stock) + g.unit);
            }
            if (item == null) {
                item = new State.CartItem();
                item.id = c.st.newId();
                item.specId = g.id;
                item.promotionItemId = promo;
                item.addedAt = System.currentTimeMillis();
                me.cart.add(item);
            }
            item.count = count;
            item.selected = true;
            String serving = c.s("serviceStoreId");
            item.storeId = serving != null && c.st.stores.containsKey(serving) ? serving : g.storeId;
        }
        List<State.Category> path = c.st.categoryPath(g);
        String top = path.isEmpty() ? null : path.get(0).id;
        String leaf = path.isEmpty() ? null : path.get(path.size() - 1).id;
        return o("shoppingCarCnt", me.cart.size(),
                "productCnt", count,
                "shoppingCarId", item == null || count == 0 ? null : item.id,
                "productUnitPrice", p != null ? p.price : g.price,
                "categoryId", leaf,
                "categoryType", "3",
                "categoryCnt", sum(c, me, leaf),
                "topCategoryId", top,
                "topCategoryCnt", sum(c, me, top),
                "promotionCnt", promo == null ? 0 : count);
    }

    /** The count in the cart of goods under a category. */
    private static double sum(Call c, State.Account a, String categoryId) {
        double n = 0;
        for (State.CartItem i : a.cart) {
            State.Goods g = c.st.goods.get(i.specId);
            if (g != null && categoryId != null) {
                for (State.Category k : c.st.categoryPath(g)) {
                    if (k.id.equals(categoryId)) {
                        n += i.count;
                    }
                }
            }
        }
        return n;
    }

    /** Counts of what is in the cart, per spec, category and promotion (the app's CarCntResponse). */
    private static Object counts(Call c, State.Account a) {
        String storeId = c.s("storeId");
        List<Object> specs = new ArrayList<>();
        Map<String, Double> cats = new LinkedHashMap<>();
        Map<String, Double> tops = new LinkedHashMap<>();
        Map<String, Double> promos = new LinkedHashMap<>();
        for (State.CartItem i : a.cart) {
            State.Goods g = c.st.goods.get(i.specId);
            if (g == null || (storeId != null && !storeId.isEmpty() && !storeId.equals(i.storeId) && !storeId.equals(g.storeId))) {
                continue;
            }
            specs.add(o("id", i.specId, "specId", i.specId, "specPromotionItemId", i.promotionItemId,
                    "idAndType", i.promotionItemId == null ? i.specId : i.specId + "|" + i.promotionItemId,
                    "type", i.promotionItemId == null ? "1" : "2",
                    "shoppingCarId", i.id, "cnt", i.count, "merMsg", i.merMsg));
            List<State.Category> path = c.st.categoryPath(g);
            for (int k = 0; k < path.size(); k++) {
                Map<String, Double> m = k == 0 ? tops : cats;
                m.put(path.get(k).id, m.getOrDefault(path.get(k).id, 0.0) + i.count);
            }
            if (i.promotionItemId != null) {
                promos.put(i.promotionItemId, promos.getOrDefault(i.promotionItemId, 0.0) + i.count);
            }
        }
        return o("shoppingCarCnt", a.cart.size(), "specCnt", specs,
                "categoryCnt", cnts(cats), "topCategoryCnt", cnts(tops), "promotionCnt", cnts(promos));
    }

    private static List<Object> cnts(Map<String, Double> m) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Double> e : m.entrySet()) {
            out.add(o("id", e.getKey(), "cnt", e.getValue()));
        }
        return out;
    }

    // ------------------------------------------------------------------ the list

    /** Whether a cart item can still be bought in the city: goods on sale, its store there, stock and promotion left. */
    static boolean valid(Call c, State.CartItem i, String cityId) {
        State.Goods g = c.st.goods.get(i.specId);
        if (g == null || g.stock <= 0 || g.stock < i.count) {
            return false;
        }
        State.Store s = c.st.stores.get(g.storeId);
        if (s == null || !s.cityId.equals(cityId)) {
            return false;
        }
        if (i.promotionItemId != null) {
            State.Promotion p = c.st.promotions.get(i.promotionItemId);
            return p != null && StoreCmds.promotionStatus(p) == 2 && p.stock >= i.count;
        }
        return true;
    }

    /** The unit price of a cart line: the promotion's while it runs, else the goods'. */
    static double price(Call c, State.Goods g, String promotionItemId) {
        State.Promotion p = promotionItemId == null ? null : c.st.promotions.get(promotionItemId);
        return p != null ? p.price : g.price;
    }

    /** The group a goods falls in: its distribution centre (type 2), or its market (type 1). */
    static String groupId(State.Store s) {
        return s.isDc() ? s.id : s.marketId;
    }

    static String groupName(Call c, State.Store s) {
        if (s.isDc()) {
            return s.name;
        }
        State.Market m = c.st.markets.get(s.marketId);
        return m == null ? s.name : m.name;
    }

    /** A cart line as the app's CartGood reads it. */
    static Map<String, Object> cartGood(Call c, State.CartItem i, boolean valid) {
        State.Goods g = c.st.goods(i.specId);
        State.Store s = c.st.store(g.storeId);
        State.Promotion p = i.promotionItemId == null ? null : c.st.promotions.get(i.promotionItemId);
        double price = price(c, g, i.promotionItemId);
        State.Region city = c.st.region(s.cityId);
        State.Market market = c.st.markets.get(s.marketId);
        return o("id", i.id, "shoppingCarId", i.id, "carNo", i.id,
                "specId", g.id, "productId", g.id, "productNameId", g.categoryId, "versionId", g.id,
                "specName", g.specName, "specNumber", g.id, "specModefiedTime", State.day(System.currentTimeMillis()),
                "productTitle", g.title, "productNameTitle", g.title, "productImgUrl", c.url(g.img),
                "productUnitPrice", price, "lastestUnitPrice", price, "lastestPriceUnit", "元/" + g.unit,
                "productPriceUnit", "元/" + g.unit, "productOriginalPrice", g.price,
                "productCount", i.count, "count", i.count,
                "productTotalPrice", State.money(price * i.count),
                "productChargeUnit", g.unit, "productPackageSize", g.pack,
                "productSourceTitle", g.origin, "productGradeTitle", g.level,
                "storeId", s.id, "storeName", s.name, "cityId", s.cityId, "cityName", city == null ? "" : city.name,
                "isSelected", i.selected ? 1 : 0, "checkCityId", valid, "isDisabled", valid ? 0 : 1,
                "salesType", "1", "wholeSalesType", s.isDc() ? 2 : 1,
                "wholeSaleMarketId", groupId(s), "wholeSaleMarketName", market == null ? s.name : market.name,
                "promotionItemId", i.promotionItemId, "specPromotionItemId", i.promotionItemId,
                "promotionId", p == null ? null : p.itemId, "promotionType", p == null ? null : p.type,
                "promotionTypeTitle", p == null ? null : p.title,
                "markUrl", p == null ? null : c.url("/img/promotion-" + p.type + ".png"),
                "merMsg", i.merMsg, "prePrice", true, "productDeposit", g.isPresale() ? State.money(price * g.depositRatio) : 0,
                "minPlaceOrderValue", g.moq,
                "maxPlaceOrderValue", p != null && p.quantityPerAccount > 0 ? Math.min(p.quantityPerAccount, g.stock) : g.stock,
                "incr", 1, "tags", StoreCmds.tags(g, p), "createTime", State.time(i.addedAt));
    }

    private static Object list(Call c) {
        State.Account me = c.me();
        String city = c.cityId();
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        List<Object> invalid = new ArrayList<>();
        for (State.CartItem i : me.cart) {
            State.Goods g = c.st.goods.get(i.specId);
            if (g == null) {
                continue;
            }
            boolean ok = valid(c, i, city);
            if (!ok) {
                invalid.add(cartGood(c, i, false));
                continue;
            }
            State.Store s = c.st.store(g.storeId);
            String key = groupId(s);
            Map<String, Object> group = groups.get(key);
            if (group == null) {
                group = o("groupKey", key, "wholeSaleMarketId", key, "wholeSalesType", s.isDc() ? 2 : 1,
                        "wholeSaleMarketName", groupName(c, s), "wholeSaleMarketFullName", groupName(c, s),
                        "storeOrMarketName", groupName(c, s), "isDisabled", 0, "isExpend", true,
                        "distributionId", s.isDc() ? s.id : null, "distributionTitle", s.isDc() ? s.name : null,
                        "deliveryMinAmount", "0", "showOfferBtn", StoreCmds.hasOfferGoods(c, key), "result", new ArrayList<>());
                groups.put(key, group);
            }
            ((List<Object>) group.get("result")).add(cartGood(c, i, true));
        }
        List<Object> content = new ArrayList<>(groups.values());
        if (!invalid.isEmpty()) {
            content.add(o("groupKey", "invalid", "wholeSaleMarketName", "失效商品", "storeOrMarketName", "失效商品",
                    "isDisabled", 1, "isExpend", true, "result", invalid));
        }
        return Call.page(content, 0, Math.max(1, content.size()));
    }

    /** Puts the lines of an earlier order back in the cart. */
    private static Object again(Call c) {
        State.Account me = c.me();
        State.Order order = c.st.order(me, c.need("orderId"));
        int added = 0;
        for (State.OrderLine l : order.lines) {
            State.Goods g = c.st.goods.get(l.specId);
            if (g == null || g.stock <= 0 || g.isPresale()) {
                continue;
            }
            State.CartItem item = find(me, g.id, null);
            if (item == null) {
                item = new State.CartItem();
                item.id = c.st.newId();
                item.specId = g.id;
                item.storeId = g.storeId;
                item.addedAt = System.currentTimeMillis();
                me.cart.add(item);
            }
            item.count = Math.min(g.stock, Math.max(g.moq, item.count + l.count));
            item.selected = true;
            added++;
        }
        if (added == 0) {
            throw new Call.Fail(Call.REFUSED, "订单中的商品已无货");
        }
        return o("success", true, "shoppingCarCnt", me.cart.size());
    }

    // ------------------------------------------------------------------ settling

    /** One line of a settle or order request, checked against the goods. */
    static final class Line {
        State.Goods goods;
        State.Store store;
        State.Promotion promotion;
        State.CartItem item;
        double count;
        double price;
    }

    /** Reads the lines of a settle (specList) or order (list) request. */
    static List<Line> lines(Call c, String key) {
        State.Account me = c.me();
        List<Line> out = new ArrayList<>();
        for (JsonElement e : c.arr(key)) {
            if (!e.isJsonObject()) {
                throw new Call.Fail(Call.BAD_PARAM, "参数错误: " + key);
            }
            JsonObject m = e.getAsJsonObject();
            Line l = new Line();
            String cartId = Call.text(m.get("shoppingCarId"));
            if (cartId != null && !cartId.isEmpty() && !"null".equals(cartId)) {
                l.item = item(me, cartId);
            }
            String specId = Call.text(m.get("specId"));
            l.goods = c.st.goods(specId != null ? specId : l.item == null ? null : l.item.specId);
            l.store = c.st.store(l.item != null && l.item.storeId != null ? l.item.storeId : l.goods.storeId);
            String promo = Call.text(m.get("promotionItemId"));
            if (promo == null && l.item != null) {
                promo = l.item.promotionItemId;
            }
            l.promotion = promo == null || promo.isEmpty() ? null : c.st.promotions.get(promo);
            String count = Call.text(m.get("productCount"));
            try {
                l.count = count != null ? Double.parseDouble(count) : l.item != null ? l.item.count : 0;
            } catch (NumberFormatException ex) {
                throw new Call.Fail(Call.BAD_PARAM, "参数错误: productCount");
            }
            if (l.count <= 0) {
                throw new Call.Fail(Call.BAD_PARAM, "参数错误: productCount");
            }
            l.price = l.promotion != null ? l.promotion.price : l.goods.price;
            out.add(l);
        }
        return out;
    }

    static double goodsAmount(List<Line> lines) {
        double sum = 0;
        for (Line l : lines) {
            sum += l.price * l.count;
        }
        return State.money(sum);
    }

    /** Freight of the lines of one store: the store's freight below its free-freight amount. */
    static double freight(State.Store s, double amount) {
        return amount >= s.freeFreightAmount ? 0 : s.freight;
    }

    /** Freight of lines that may span stores (each store charges its own). */
    static double freight(List<Line> lines) {
        Map<State.Store, Double> per = new LinkedHashMap<>();
        for (Line l : lines) {
            per.put(l.store, per.getOrDefault(l.store, 0.0) + l.price * l.count);
        }
        double f = 0;
        for (Map.Entry<State.Store, Double> e : per.entrySet()) {
            f += freight(e.getKey(), e.getValue());
        }
        return State.money(f);
    }

    /** Freight before the free-freight rule: each store's freight once. */
    static double originalFreight(List<Line> lines) {
        double f = 0;
        List<State.Store> seen = new ArrayList<>();
        for (Line l : lines) {
            if (!seen.contains(l.store)) {
                seen.add(l.store);
                f += l.store.freight;
            }
        }
        return State.money(f);
    }

    /** The coupons of an account usable on these lines, the best (largest) one selected. */
    static List<Object> coupons(Call c, State.Account a, List<Line> lines) {
        List<Object> out = new ArrayList<>();
        Map<String, Object> best = null;
        double bestAmount = 0;
        for (State.OwnedCoupon oc : a.coupons) {
            State.Coupon cp = c.st.coupons.get(oc.couponId);
            if (cp == null || oc.usedOrderId != null || !CouponCheck.current(cp)) {
                continue;
            }
            double base = 0;
            for (Line l : lines) {
                if (cp.storeId == null || cp.storeId.equals(l.store.id)) {
                    base += l.price * l.count;
                }
            }
            if (base <= 0 || base < cp.minAmount) {
                continue;
            }
            Map<String, Object> m = OrderCmds.couponJson(c, cp, oc);
            m.put("selected", false);
            m.put("selectedAdvice", false);
            m.put("isCanUse", true);
            out.add(m);
            if (cp.amount > bestAmount) {
                bestAmount = cp.amount;
                best = m;
            }
        }
        if (best != null) {
            best.put("selected", true);
            best.put("selectedAdvice", true);
        }
        return out;
    }

    /** Small holder for the coupon date check shared by cart and order. */
    static final class CouponCheck {
        static boolean current(State.Coupon cp) {
            String today = State.day(System.currentTimeMillis());
            return (cp.beginTime == null || cp.beginTime.compareTo(today) <= 0)
                    && (cp.endTime == null || cp.endTime.compareTo(today) >= 0);
        }
    }

    /** Delivery dates: the next three days, each with a morning and an afternoon slot at the freight. */
    static List<Object> deliveryDates(double freight) {
        List<Object> days = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        String[] names = {"明天", "后天", "大后天"};
        for (int d = 1; d <= 3; d++) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            String date = State.day(cal.getTimeInMillis());
            List<Object> slots = new ArrayList<>();
            slots.add(o("title", "06:00-12:00", "freight", freight, "typeAndId", "1_" + date + "_1"));
            slots.add(o("title", "12:00-18:00", "freight", freight, "typeAndId", "1_" + date + "_2"));
            days.add(o("deliveryDate", date, "days", String.valueOf(d), "dateStr", names[d - 1] + " " + date.substring(5),
                    "timeList", slots));
        }
        return days;
    }

    static List<Object> payTypes() {
        List<Object> out = new ArrayList<>();
        out.add(o("code", "onlinePayment", "name", "预先支付"));
        out.add(o("code", "cashOnDelivery", "name", "货到付款"));
        return out;
    }

    static List<Object> deliveryModes(State.Store s) {
        List<Object> out = new ArrayList<>();
        out.add(o("code", "gatherDistribution", "name", "集单配送"));
        out.add(o("code", "selfDelivery", "name", "到店自提"));
        return out;
    }

    /** Prices the chosen goods for an address: lines, freight, delivery dates, payment modes, coupons. */
    private static Object settle(Call c) {
        State.Account me = c.me();
        List<Line> lines = lines(c, "specList");
        if (lines.isEmpty()) {
            throw new Call.Fail(Call.BAD_PARAM, "请选择商品");
        }
        boolean presale = false;
        List<Object> products = new ArrayList<>();
        for (Line l : lines) {
            presale |= l.goods.isPresale();
            State.CartItem item = l.item;
            if (item == null) {
                item = new State.CartItem();
                item.specId = l.goods.id;
                item.storeId = l.store.id;
                item.promotionItemId = l.promotion == null ? null : l.promotion.itemId;
                item.addedAt = System.currentTimeMillis();
            }
            double kept = item.count;
            item.count = l.count;
            Map<String, Object> m = cartGood(c, item, true);
            item.count = kept;
            m.put("salesType", l.goods.isPresale() ? "2" : "1");
            products.add(m);
        }
        State.Store first = lines.get(0).store;
        // A store delivers in its own city: the chosen address (its district) outside it is out of range.
        State.Region to = c.st.cityOf(c.s("receiverDistrictId"));
        boolean overScope = false;
        for (Line l : lines) {
            overScope |= to != null && !to.code.equals(l.store.cityId);
        }
        double amount = goodsAmount(lines);
        double freight = freight(lines);
        double original = originalFreight(lines);
        List<Object> coupons = coupons(c, me, lines);
        List<Object> dc = new ArrayList<>();
        for (State.Store s : c.st.stores.values()) {
            if (s.isDc() && s.cityId.equals(first.cityId)) {
                dc.add(o("id", s.id, "distributionId", s.id, "title", s.name, "distributionTitle", s.name,
                        "isDefault", dc.isEmpty() ? "1" : "0"));
            }
        }
        Map<String, Object> out = o("productList", products,
                "salesType", presale ? 2 : 1,
                "wholeSalesType", first.isDc() ? 2 : 1,
                "wholeSaleMarketId", groupId(first),
                "wholeSaleMarketName", groupName(c, first),
                "wholeSaleMarketFullName", groupName(c, first),
                "storeOrMarketName", groupName(c, first),
                "deliveryList", deliveryModes(first),
                "isDeliverySelect", true,
                "distributionList", dc,
                // A market's goods go through the city's default centre when gathered.
                "distributionId", first.isDc() ? first.id : dc.isEmpty() ? null : ((Map<String, Object>) dc.get(0)).get("id"),
                "distributionName", first.isDc() ? first.name : null,
                "distributionTitle", first.isDc() ? first.name : null,
                // A slot shows the freight before the free-freight rule; the app takes off
                // productExpressFeeReduce in the total.
                "normalDeliveryDate", deliveryDates(original),
                "expressDeliveryDate", new ArrayList<>(),
                "productExpressFee", freight,
                "feed", State.fmt(freight),
                "productExpressFeeOriginal", original,
                "productExpressFeeReduce", State.money(original - freight),
                "productExpressFeeStartingPrice", (float) first.freeFreightAmount,
                "economizePrice", 0.0,
                "discountStr", "",
                "overScope", overScope,
                "isExpend", true,
                "payTypeList", payTypes(),
                "wallets", State.fmt(me.balance),
                "couponList", coupons,
                "couponRemainQty", coupons.size(),
                "showCouponFlag", !coupons.isEmpty(),
                "bulkIsUsedCoupon", false,
                "goodsAmount", amount);
        return out;
    }

    /**
     * Freight of the listed goods for gathered delivery through a centre: one answer (the app's
     * Feed) for the group of the goods.
     */
    private static Object calcFreight(Call c) {
        c.me();
        List<Line> lines = lines(c, "list");
        if (lines.isEmpty()) {
            throw new Call.Fail(Call.BAD_PARAM, "缺少参数: list");
        }
        double f = freight(lines);
        double original = originalFreight(lines);
        double starting = 0;
        for (Line l : lines) {
            starting = Math.max(starting, l.store.freeFreightAmount);
        }
        return o("wholeSaleMarketId", groupId(lines.get(0).store), "wholeSalesType", lines.get(0).store.isDc() ? 2 : 1,
                "productExpressFee", (float) f, "productExpressFeeStartingPrice", (float) starting,
                "productExpressFeeOriginal", original, "productExpressFeeReduce", State.money(original - f));
    }
}
