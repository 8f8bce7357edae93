// Stand-in for the app's backend (which can't be had here): orders (create, lists, search, track,
// cancel, receipt, evaluation), payment (cashier, wallet, Alipay/WeChat parameters), refunds ("jmt"),
// the spending book ("income"), coupons and the wallet.
package com.daldalor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static com.daldalor.server.Call.o;
import static com.daldalor.server.Call.ok;

final class OrderCmds {

    /** Seconds after payment until a store has delivered the order (it then waits for receipt). */
    static final String DELIVERY_PROPERTY = "stub.deliverAfterSeconds";

    private OrderCmds() {
    }

    static void register(StubServer s) {
        s.user("wr-order/purchaser/order/create", OrderCmds::create);
        s.user("wr-order/purchaser/order/list", c -> orderPage(c, c.s("type"), null));
        s.user("wr-order/purchaser/order/search", c -> orderPage(c, null, c.s("key")));
        s.user("wr-order/purchaser/order/my", OrderCmds::counts);
        s.user("wr-order/purchaser/order/track", OrderCmds::track);
        s.user("wr-order/purchaser/order/cancel", OrderCmds::cancel);
        s.user("wr-order/purchaser/order/checkReceiveGood", c -> {
            State.Order o = c.st.order(c.me(), c.need("orderId"));
            status(c, o);
            double due = "cashOnDelivery".equals(o.payType) ? 0 : State.money(o.payAmount - o.paidAmount);
            return o("type", o.status == 1 ? 1 : due > 0 ? 2 : 0, "money", due);
        });
        s.user("wr-order/purchaser/order/confirmReceiveGood", OrderCmds::confirm);
        s.user("wr-order/purchaser/order/commentLoad", OrderCmds::commentLoad);
        s.user("wr-order/purchaser/order/commentSave", OrderCmds::commentSave);
        s.user("wr-order/purchaser/order/cash", OrderCmds::cashier);
        s.user("wr-order/purchaser/order/walletsPaidSuccess", OrderCmds::payByWallet);
        s.user("wr-order/purchaser/order/paidSuccessInfo", OrderCmds::paidInfo);
        s.user("wr-finance/payment/alipay", c -> payParams(c, true));
        s.user("wr-finance/payment/weChat", c -> payParams(c, false));

        s.user("wr-order/purchaser/jmt/list", c -> {
            List<Object> out = new ArrayList<>();
            String orderId = c.s("orderId");
            for (State.Order o : c.st.ordersOf(c.me())) {
                if (o.cancelReason != null && o.paidAmount > 0 && (orderId == null || orderId.isEmpty() || orderId.equals(o.orderId))) {
                    for (State.OrderLine l : o.lines) {
                        out.add(jmtLine(c, o, l));
                    }
                }
            }
            return c.page(out, 10);
        });
        s.user("wr-order/purchaser/jmt/listForOrder", OrderCmds::jmtForOrder);
        s.user("wr-order/purchaser/jmt/detail", OrderCmds::jmtDetail);
        s.user("wr-order/purchaser/jmt/refundTrack", c -> {
            State.Order o = refunded(c, c.need("id"));
            List<Object> nodes = new ArrayList<>();
            nodes.add(o("title", "退款申请已提交", "nodeTime", State.time(o.receivedAt)));
            nodes.add(o("title", "退款已到账", "nodeTime", State.time(o.receivedAt)));
            return o("money", State.fmt(o.paidAmount), "payWay", "钱包", "receiveAccount", "钱包余额", "list", nodes);
        });

        s.user("wr-order/purchaser/order/incomeMain", Book::main);
        s.user("wr-order/purchaser/order/incomeDetailForDay", Book::day);
        s.user("wr-order/purchaser/order/incomeDetailForMonth", Book::month);
        s.user("wr-order/purchaser/order/incomeWeekConsumeForYear", Book::weeks);
        s.user("wr-order/purchaser/order/incomeForCategoryMonth", c -> Book.orders(c, true));
        s.user("wr-order/purchaser/order/incomeForCategoryYear", Book::categoryYear);
        s.user("wr-order/purchaser/order/incomeForPayMonth", c -> Book.orders(c, false));
        s.user("wr-order/purchaser/order/incomeForPayYear", Book::payYear);

        s.user("wr-coupon/coupon/list", OrderCmds::couponList);
        s.user("wr-coupon/wallet/amount", c -> o("result", State.fmt(c.me().balance), "amount", State.fmt(c.me().balance)));
        s.user("wr-coupon/wallet/records", c -> {
            long since = System.currentTimeMillis() - c.i("days", 30) * 24L * 3600 * 1000;
            List<Object> out = new ArrayList<>();
            for (int i = c.me().wallet.size() - 1; i >= 0; i--) {
                State.WalletRecord r = c.me().wallet.get(i);
                if (r.time.compareTo(State.time(since)) >= 0) {
                    out.add(o("id", r.id, "title", r.title, "time", r.time, "used", (r.amount >= 0 ? "+" : "") + State.fmt(r.amount),
                            "balance", State.fmt(r.balance), "orderId", r.orderId));
                }
            }
            return out;
        });
    }

    // ------------------------------------------------------------------ orders

    /** Moves a paid order on to "delivered" once the delivery delay has passed. */
    static void status(Call c, State.Order o) {
        long delay = Long.getLong(DELIVERY_PROPERTY, 0L) * 1000;
        if (o.status == 2 && System.currentTimeMillis() - o.paidAt >= delay) {
            o.status = 3;
            o.track.add(new String[]{State.time(Math.max(o.paidAt + delay, o.paidAt)), "商家已发货，配送中"});
        }
    }

    private static Object create(Call c) {
        State.Account me = c.me();
        List<CartCmds.Line> lines = CartCmds.lines(c, "list");
        if (lines.isEmpty()) {
            throw new Call.Fail(Call.BAD_PARAM, "请选择商品");
        }
        State.Address addr = null;
        String addressId = c.s("addressId");
        if (addressId != null && !addressId.isEmpty()) {
            addr = AccountCmds.address(me, addressId);
        }
        String delivery = c.s("deliveryTypeStr") == null ? "gatherDistribution" : c.s("deliveryTypeStr");
        if (addr == null && !"selfDelivery".equals(delivery)) {
            throw new Call.Fail(Call.BAD_PARAM, "请选择收货地址");
        }
        for (CartCmds.Line l : lines) {
            if (l.goods.stock < l.count) {
                throw new Call.Fail(407, l.goods.title + "库存不足");
            }
            if (l.count < l.goods.moq) {
                throw new Call.Fail(407, l.goods.title + "起订量为" + State.num(l.goods.moq) + l.goods.unit);
            }
            if (l.promotion != null && (StoreCmds.promotionStatus(l.promotion) != 2 || l.promotion.stock < l.count)) {
                throw new Call.Fail(407, l.goods.title + "活动已结束");
            }
        }
        String pay = c.s("payTypeStr") == null ? "onlinePayment" : c.s("payTypeStr");
        List<String> couponIds = "onlinePayment".equals(pay) ? c.strings("couponsList") : new ArrayList<>();
        Map<State.Store, List<CartCmds.Line>> byStore = new LinkedHashMap<>();
        for (CartCmds.Line l : lines) {
            byStore.computeIfAbsent(l.store, k -> new ArrayList<>()).add(l);
        }
        String batch = c.st.newId();
        long now = System.currentTimeMillis();
        List<State.OwnedCoupon> unused = new ArrayList<>();
        for (String id : couponIds) {
            State.OwnedCoupon oc = owned(me, id);
            if (oc == null || oc.usedOrderId != null) {
                throw new Call.Fail(Call.REFUSED, "优惠券不可用");
            }
            unused.add(oc);
        }
        List<State.Order> made = new ArrayList<>();
        for (Map.Entry<State.Store, List<CartCmds.Line>> e : byStore.entrySet()) {
            State.Order o = new State.Order();
            o.orderId = c.st.newId();
            o.orderNo = String.format("%tY%<tm%<td%s", now, o.orderId);
            o.batchNo = batch;
            o.accountId = me.accountId;
            o.storeId = e.getKey().id;
            o.placedAt = now;
            o.payType = pay;
            o.deliveryType = delivery;
            o.deliveryDate = c.s("deliveryDateStr");
            o.address = addr;
            o.inspectCode = String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode() % 900000));
            for (CartCmds.Line l : e.getValue()) {
                State.OrderLine ol = new State.OrderLine();
                ol.specId = l.goods.id;
                ol.promotionItemId = l.promotion == null ? null : l.promotion.itemId;
                ol.title = l.goods.title;
                ol.img = l.goods.img;
                ol.unit = l.goods.unit;
                ol.price = l.price;
                ol.count = l.count;
                o.lines.add(ol);
                if (l.goods.isPresale()) {
                    o.remark = "预售";
                }
            }
            o.goodsAmount = CartCmds.goodsAmount(e.getValue());
            o.freight = "selfDelivery".equals(delivery) ? 0 : CartCmds.freight(e.getKey(), o.goodsAmount);
            for (State.OwnedCoupon oc : new ArrayList<>(unused)) {
                State.Coupon cp = c.st.coupons.get(oc.couponId);
                if ((cp.storeId == null || cp.storeId.equals(o.storeId)) && o.goodsAmount >= cp.minAmount && o.couponId == null) {
                    o.couponId = oc.couponId;
                    o.couponAmount = Math.min(cp.amount, o.goodsAmount);
                    oc.usedOrderId = o.orderId;
                    unused.remove(oc);
                }
            }
            o.payAmount = State.money(o.goodsAmount + o.freight - o.couponAmount);
            // As the order screen shows it: each presale line's deposit (settle's productDeposit
            // times the count), with the freight; a coupon comes off the balance.
            for (CartCmds.Line l : e.getValue()) {
                if (l.goods.isPresale() && l.goods.depositRatio > 0) {
                    o.deposit += State.money(l.price * l.goods.depositRatio) * l.count;
                }
            }
            if (o.deposit > 0) {
                o.deposit = State.money(o.deposit + o.freight);
            }
            o.track.add(new String[]{State.time(now), "订单已提交，等待付款"});
            if ("cashOnDelivery".equals(pay)) {
                o.status = 2;
                o.paidAt = now;
                o.track.add(new String[]{State.time(now), "货到付款，商家备货中"});
            }
            made.add(o);
        }
        if (!unused.isEmpty()) {
            for (State.Order o : made) {
                if (o.couponId != null) {
                    owned(me, o.couponId).usedOrderId = null;
                }
            }
            throw new Call.Fail(Call.REFUSED, "优惠券未满足使用条件");
        }
        for (CartCmds.Line l : lines) {
            l.goods.stock -= l.count;
            l.goods.salesVolume += (int) Math.ceil(l.count);
            if (l.promotion != null) {
                l.promotion.stock -= l.count;
            }
            if (l.item != null) {
                me.cart.remove(l.item);
            }
            me.often.add(l.goods.id);
            me.oftenRemoved.remove(l.goods.id);
        }
        c.st.orders.addAll(made);
        boolean needPay = "onlinePayment".equals(pay);
        return o("batchNo", batch, "type", needPay ? 1 : 2, "showCashFlag", needPay, "orderIds", ids(made));
    }

    private static List<String> ids(List<State.Order> orders) {
        List<String> out = new ArrayList<>();
        for (State.Order o : orders) {
            out.add(o.orderId);
        }
        return out;
    }

    static State.OwnedCoupon owned(State.Account a, String couponId) {
        for (State.OwnedCoupon oc : a.coupons) {
            if (oc.couponId.equals(couponId)) {
                return oc;
            }
        }
        return null;
    }

    private static String statusTitle(int status) {
        switch (status) {
            case 1:
                return "待付款";
            case 2:
                return "待发货";
            case 3:
                return "待收货";
            case 4:
                return "待评价";
            case 5:
                return "已完成";
            default:
                return "已取消";
        }
    }

    /** The row buttons of the app's order list (see OrderAdapter.initBottom). */
    private static int buttonType(State.Order o) {
        switch (o.status) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 11;
        }
    }

    private static String deliveryName(String type) {
        if ("selfDelivery".equals(type)) {
            return "到店自提";
        }
        return "merchantDelivery".equals(type) ? "商家配送" : "集单配送";
    }

    /** An order as the app's OrderListBean reads it. */
    static Map<String, Object> orderJson(Call c, State.Order o) {
        status(c, o);
        State.Store s = c.st.stores.get(o.storeId);
        State.Market m = s == null ? null : c.st.markets.get(s.marketId);
        List<Object> items = new ArrayList<>();
        double count = 0;
        int k = 0;
        for (State.OrderLine l : o.lines) {
            State.Goods g = c.st.goods.get(l.specId);
            count += l.count;
            items.add(o("id", Integer.parseInt(o.orderId) * 100 + (k++), "orderNo", o.orderNo,
                    "salesType", g != null && g.isPresale() ? 2 : 1, "itemStatus", o.status, "itemStatusTitle", statusTitle(o.status),
                    "payType", "cashOnDelivery".equals(o.payType) ? 2 : 1,
                    "payTypeTitle", "cashOnDelivery".equals(o.payType) ? "货到付款" : "预先支付",
                    "deliveryType", "selfDelivery".equals(o.deliveryType) ? 6 : 1,
                    "orderSumPrice", State.fmt(o.payAmount), "storeId", Integer.parseInt(o.storeId),
                    "storeName", s == null ? "" : s.name, "productId", l.specId, "productCode", l.specId,
                    "productTitle", l.title, "productCount", State.num(l.count), "productChargeUnit", l.unit,
                    "productUnitPrice", State.fmt(l.price), "productExpressFee", o.freight,
                    "productTotalPrice", State.fmt(l.price * l.count), "factProductTotalPrice", State.fmt(l.price * l.count),
                    "productImgUrl", c.url(l.img), "productScore", l.score,
                    "priceDescription", State.fmt(l.price) + "元/" + l.unit,
                    "markUrl", l.promotionItemId == null ? null : c.url("/img/promotion.png"),
                    "versionId", Integer.parseInt(l.specId), "type", 1, "tagsList", new ArrayList<>()));
        }
        return o("orderId", o.orderId, "orderNo", o.orderNo, "batchNo", o.batchNo,
                "placeOrderTime", State.time(o.placedAt), "productCount", State.num(count),
                "buttonType", buttonType(o), "purchaseStatus", o.status, "purchaseStatusTitle", statusTitle(o.status),
                "deliveryType", "selfDelivery".equals(o.deliveryType) ? 6 : 1, "deliveryTypeName", deliveryName(o.deliveryType),
                "productExpressFee", State.fmt(o.freight), "orderSumPrice", State.fmt(o.payAmount),
                "couponPrice", State.fmt(o.couponAmount), "inspectCode", o.inspectCode,
                "merPhone", s == null ? "" : s.phone, "merNickName", s == null ? "" : s.name,
                "storeName", s == null ? "" : s.name, "distributionOrPickupName", s == null ? "" : s.name,
                "wholeSaleMarketTitle", m == null ? (s == null ? "" : s.name) : m.name,
                "receiver", o.address == null ? null : o.address.name,
                "receiverPhone", o.address == null ? null : o.address.phone,
                "showPrice", true, "totalMessage", "共" + State.num(count) + "件商品", "result", items);
    }

    /** Orders of the buyer: tab type 1 unpaid, 2 to deliver, 3 to receive, 9 to evaluate; key searches order no. and goods. */
    private static Object orderPage(Call c, String type, String key) {
        List<Object> out = new ArrayList<>();
        for (State.Order o : c.st.ordersOf(c.me())) {
            status(c, o);
            if (type != null && !type.isEmpty() && !"0".equals(type)) {
                int want = "9".equals(type) ? 4 : Integer.parseInt(type.replaceAll("\\D", "0"));
                if (o.status != want) {
                    continue;
                }
            }
            if (key != null && !key.trim().isEmpty()) {
                boolean hit = o.orderNo.contains(key.trim());
                State.Store s = c.st.stores.get(o.storeId);
                hit |= s != null && s.name.contains(key.trim());
                for (State.OrderLine l : o.lines) {
                    hit |= l.title.contains(key.trim());
                }
                if (!hit) {
                    continue;
                }
            }
            out.add(orderJson(c, o));
        }
        return c.page(out, 10);
    }

    private static Object counts(Call c) {
        int[] n = new int[7];
        int jmt = 0;
        for (State.Order o : c.st.ordersOf(c.me())) {
            status(c, o);
            n[o.status]++;
            jmt += o.cancelReason != null && o.paidAmount > 0 ? 1 : 0;
        }
        return o("bepay", n[1], "stock", n[2], "betake", n[3], "bepj", n[4], "jmt", jmt);
    }

    private static Object track(Call c) {
        State.Order o = c.st.order(c.me(), c.need("orderId"));
        status(c, o);
        State.Store s = c.st.stores.get(o.storeId);
        List<Object> nodes = new ArrayList<>();
        for (int i = o.track.size() - 1; i >= 0; i--) {
            String[] t = o.track.get(i);
            nodes.add(o("logisticsNo", o.orderNo, "nodeTime", t[0], "merInfo", t[1], "supplyInfo", s == null ? "" : s.name));
        }
        State.Address a = o.address;
        boolean delivered = !"selfDelivery".equals(o.deliveryType);
        return o("orderNo", o.orderNo, "deliveryType", delivered ? 1 : 6,
                "deliveryTypeTitle", deliveryName(o.deliveryType), "distributionTitle", s == null ? "" : s.name,
                "deliveryDateTime", o.deliveryDate, "driverName", s == null ? "" : s.name,
                "driverPhone", s == null ? "" : s.phone, "phone", s == null ? "" : s.phone,
                // The driver can be urged while a delivered order is still to come (paid or on its way).
                "isReminder", delivered && (o.status == 2 || o.status == 3) ? 1 : 0,
                "receiver", a == null ? null : a.name, "receiverPhone", a == null ? null : a.phone,
                "receiverAddress", a == null ? null : a.addressOnMap + a.address,
                "payTypeTitle", "cashOnDelivery".equals(o.payType) ? "货到付款" : "预先支付",
                "expressDistance", delivered && s != null && a != null ? distance(s, a) : "", "list", nodes);
    }

    /** Kilometres from the store to the address, as the crow flies, to one decimal. */
    private static String distance(State.Store s, State.Address a) {
        double lat1 = Math.toRadians(s.lat);
        double lat2 = Math.toRadians(Double.parseDouble(a.lat));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(a.lng) - s.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return String.format(Locale.US, "%.1f", 2 * 6371 * Math.asin(Math.sqrt(h)));
    }

    private static Object cancel(Call c) {
        State.Account me = c.me();
        State.Order o = c.st.order(me, c.need("orderId"));
        status(c, o);
        if (o.status != 1 && o.status != 2) {
            throw new Call.Fail(Call.REFUSED, "订单已发货，不能取消");
        }
        o.status = 6;
        o.cancelReason = c.s("reason") == null ? "不想要了" : c.s("reason");
        o.receivedAt = System.currentTimeMillis();
        for (State.OrderLine l : o.lines) {
            State.Goods g = c.st.goods.get(l.specId);
            if (g != null) {
                g.stock += l.count;
            }
            State.Promotion p = l.promotionItemId == null ? null : c.st.promotions.get(l.promotionItemId);
            if (p != null) {
                p.stock += l.count;
            }
        }
        if (o.couponId != null) {
            State.OwnedCoupon oc = owned(me, o.couponId);
            if (oc != null) {
                oc.usedOrderId = null;
            }
        }
        if (o.paidAmount > 0) {
            wallet(c, me, o.paidAmount, "订单取消退款", o.orderId);
        }
        o.track.add(new String[]{State.time(o.receivedAt), "订单已取消：" + o.cancelReason});
        return ok();
    }

    private static Object confirm(Call c) {
        State.Order o = c.st.order(c.me(), c.need("orderId"));
        status(c, o);
        if (o.status != 3) {
            throw new Call.Fail(Call.REFUSED, o.status < 3 ? "商家尚未发货" : "订单已确认收货");
        }
        if ("cashOnDelivery".equals(o.payType)) {
            o.paidAmount = o.payAmount;
        } else if (o.paidAmount < o.payAmount) {
            throw new Call.Fail(Call.REFUSED, "请先支付尾款");
        }
        o.status = 4;
        o.receivedAt = System.currentTimeMillis();
        o.track.add(new String[]{State.time(o.receivedAt), "已确认收货"});
        return ok();
    }

    private static Object commentLoad(Call c) {
        State.Order o = c.st.order(c.me(), c.need("orderId"));
        State.Store s = c.st.stores.get(o.storeId);
        List<Object> items = new ArrayList<>();
        for (State.OrderLine l : o.lines) {
            items.add(o("itemId", l.specId, "productId", l.specId, "productTitle", l.title,
                    "productImgUrl", c.url(l.img), "content", l.comment, "imgList", new ArrayList<>()));
        }
        List<Object> stores = new ArrayList<>();
        stores.add(o("storeId", o.storeId, "storeName", s == null ? "" : s.name, "score", 3, "storeItemList", items));
        return o("success", true, "orderId", o.orderId, "storeList", stores);
    }

    private static Object commentSave(Call c) {
        State.Account me = c.me();
        State.Order o = c.st.order(me, c.need("orderId"));
        status(c, o);
        if (o.status != 4) {
            throw new Call.Fail(Call.REFUSED, o.status == 5 ? "订单已评价" : "确认收货后才能评价");
        }
        List<JsonObject> stores = new ArrayList<>();
        for (JsonElement e : c.arr("storeList")) {
            if (!e.isJsonObject()) {
                throw new Call.Fail(Call.BAD_PARAM, "参数错误: storeList");
            }
            stores.add(e.getAsJsonObject());
        }
        if (stores.isEmpty()) {
            throw new Call.Fail(Call.BAD_PARAM, "缺少参数: storeList");
        }
        for (JsonObject st : stores) {
            int score;
            try {
                score = (int) Double.parseDouble(Call.text(st.get("score")));
            } catch (RuntimeException ex) {
                throw new Call.Fail(Call.BAD_PARAM, "参数错误: score");
            }
            if (score < 1 || score > 3) {
                throw new Call.Fail(Call.BAD_PARAM, "参数错误: score");
            }
            JsonElement list = st.has("productList") ? st.get("productList") : st.get("storeItemList");
            for (State.OrderLine l : o.lines) {
                String content = null;
                List<String> images = new ArrayList<>();
                if (list != null && list.isJsonArray()) {
                    for (JsonElement ie : list.getAsJsonArray()) {
                        JsonObject item = ie.getAsJsonObject();
                        String id = Call.text(item.get("productId")) != null ? Call.text(item.get("productId")) : Call.text(item.get("itemId"));
                        if (l.specId.equals(id)) {
                            content = Call.text(item.get("content"));
                            String affixs = Call.text(item.get("affixs"));
                            if (affixs != null) {
                                for (String a : affixs.split(",")) {
                                    String name = a.trim().isEmpty() ? null : c.st.fileIds.get(parse(a.trim()));
                                    if (name != null) {
                                        images.add("/files/" + name);
                                    }
                                }
                            }
                        }
                    }
                }
                l.score = score;
                l.comment = content;
                State.Comment k = new State.Comment();
                k.id = c.st.newId();
                k.orderId = o.orderId;
                k.storeId = o.storeId;
                k.specId = l.specId;
                k.accountId = me.accountId;
                k.nickname = me.nickname;
                k.score = score;
                k.count = l.count;
                k.content = content == null || content.isEmpty() ? "好评" : content;
                k.images = images;
                k.time = System.currentTimeMillis();
                c.st.comments.add(k);
            }
        }
        o.status = 5;
        return ok();
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ------------------------------------------------------------------ payment

    /** The unpaid orders a payment request names (one orderId, or all orders of a batchNo). */
    private static List<State.Order> toPay(Call c) {
        State.Account me = c.me();
        String batch = c.s("batchNo");
        List<State.Order> out = new ArrayList<>();
        if (batch != null && !batch.isEmpty()) {
            for (State.Order o : c.st.ordersOf(me)) {
                if (batch.equals(o.batchNo)) {
                    out.add(o);
                }
            }
            if (out.isEmpty()) {
                throw new Call.Fail(Call.NOT_FOUND, "订单不存在");
            }
        } else {
            out.add(c.st.order(me, c.need("orderId")));
        }
        for (State.Order o : out) {
            if (o.status == 6) {
                throw new Call.Fail(Call.REFUSED, "订单已取消");
            }
        }
        return out;
    }

    private static double due(List<State.Order> orders) {
        double d = 0;
        for (State.Order o : orders) {
            d += due(o);
        }
        return State.money(d);
    }

    /** What is due now: a presale order's deposit first, the rest later; nothing for cash on delivery. */
    private static double due(State.Order o) {
        if ("cashOnDelivery".equals(o.payType)) {
            return 0;
        }
        if (o.deposit > 0 && o.paidAmount == 0) {
            return o.deposit;
        }
        return State.money(o.payAmount - o.paidAmount);
    }

    /** The cashier: what is due; the wallet pays (type 1) when its balance covers it. */
    private static Object cashier(Call c) {
        State.Account me = c.me();
        List<State.Order> orders = toPay(c);
        double due = due(orders);
        if (due <= 0) {
            throw new Call.Fail(Call.REFUSED, "订单已支付");
        }
        boolean wallet = me.balance >= due;
        double rest = 0;
        for (State.Order o : orders) {
            rest += "cashOnDelivery".equals(o.payType) ? 0 : o.payAmount - o.paidAmount;
        }
        rest = State.money(rest - due);
        long deadline = orders.get(0).placedAt + 30 * 60 * 1000L;
        String title = orders.get(0).lines.get(0).title + (orders.size() > 1 || orders.get(0).lines.size() > 1 ? "等" : "");
        return o("title", title, "payOnlineTotalValue", State.fmt(due), "payOnlineValue", State.fmt(wallet ? 0 : due),
                "unPayValue", State.fmt(rest), "payRemainSeconds", (int) Math.max(0, (deadline - System.currentTimeMillis()) / 1000),
                "type", wallet ? 1 : 0, "wallets", State.fmt(me.balance), "walletsTitle", "钱包余额",
                "walletsInVisible", false, "payWallets", State.fmt(wallet ? due : 0));
    }

    static void wallet(Call c, State.Account a, double amount, String title, String orderId) {
        a.balance = State.money(a.balance + amount);
        State.WalletRecord r = new State.WalletRecord();
        r.id = c.st.newId();
        r.title = title;
        r.amount = amount;
        r.balance = a.balance;
        r.time = State.time(System.currentTimeMillis());
        r.orderId = orderId;
        a.wallet.add(r);
    }

    /** Pays the orders from the wallet; a balance short of the amount is refused. */
    private static Object payByWallet(Call c) {
        State.Account me = c.me();
        List<State.Order> orders = toPay(c);
        double due = due(orders);
        if (due <= 0) {
            throw new Call.Fail(Call.REFUSED, "订单已支付");
        }
        if (me.balance < due) {
            throw new Call.Fail(Call.REFUSED, "钱包余额不足");
        }
        long now = System.currentTimeMillis();
        for (State.Order o : orders) {
            double d = due(o);
            if (d <= 0) {
                continue;
            }
            wallet(c, me, -d, "订单支付", o.orderId);
            o.paidAmount = State.money(o.paidAmount + d);
            o.walletPaid += d;
            o.status = o.status == 1 ? 2 : o.status;
            o.paidAt = now;
            o.track.add(new String[]{State.time(now), "已支付，商家备货中"});
        }
        return o("success", true, "payWallets", State.fmt(due), "balance", State.fmt(me.balance));
    }

    private static Object paidInfo(Call c) {
        List<State.Order> orders = toPay(c);
        double all = 0;
        double paid = 0;
        double wallet = 0;
        for (State.Order o : orders) {
            all += o.payAmount;
            paid += o.paidAmount;
            wallet += o.walletPaid;
        }
        return o("success", due(orders) <= 0, "payAllMoney", State.fmt(all), "unPayMoney", State.fmt(all - paid),
                "payWalletMoney", State.fmt(wallet), "payOnlineMoney", State.fmt(paid - wallet));
    }

    /** What the Alipay or WeChat SDK needs for the amount due (the SDK stand-ins answer unpaid). */
    private static Object payParams(Call c, boolean alipay) {
        List<State.Order> orders = toPay(c);
        double due = due(orders);
        if (due <= 0) {
            throw new Call.Fail(Call.REFUSED, "订单已支付");
        }
        String tradeNo = orders.get(0).batchNo + "-" + orders.get(0).orderId;
        Map<String, Object> info = o("totalFee", State.fmt(due), "outTradeNo", tradeNo, "subject", "订单" + orders.get(0).orderNo);
        if (alipay) {
            // The sign here is the fixed text stub and the app id is not a real one, whereas
            // Alipay's app payment expects an order string signed by the merchant's server, so the
            // real Alipay SDK would not complete a payment with it.
            return o("orderInfo", info, "aliPayParam", "app_id=stub&biz_content={\"out_trade_no\":\"" + tradeNo
                    + "\",\"total_amount\":\"" + State.fmt(due) + "\"}&method=alipay.trade.app.pay&sign=stub");
        }
        long ts = System.currentTimeMillis() / 1000;
        // The appid, partnerid, prepayid and sign are fixed or made-up values, whereas WeChat Pay
        // expects a prepay id issued by WeChat and a signature over these fields, so the real
        // WeChat SDK would not complete a payment with them.
        return o("orderInfo", info, "weChat", o("appid", "WX_PAY_APP_ID_PLACEHOLDER", "partnerid", "stub",
                "prepayid", "wx" + tradeNo, "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", String.valueOf(ts), "sign", "stub"));
    }

    // ------------------------------------------------------------------ refunds (cancelled paid orders)

    /**
     * The wallet credit of a cancelled paid order's refund, or null while the refund is under way.
     * The refund's status in the app's codes (OrderMinusDetailActivity): 7 refunded, 3 under way.
     */
    private static State.WalletRecord refundRecord(State.Account a, State.Order o) {
        for (State.WalletRecord r : a.wallet) {
            if (o.orderId.equals(r.orderId) && r.amount > 0) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, Object> jmtLine(Call c, State.Order o, State.OrderLine l) {
        State.Store s = c.st.stores.get(o.storeId);
        boolean refunded = refundRecord(c.me(), o) != null;
        return o("id", o.orderId, "itemId", l.specId, "storeId", o.storeId, "storeName", s == null ? "" : s.name,
                "productId", l.specId, "productCode", l.specId, "productTitle", l.title, "specName", l.title,
                "productCount", l.count, "jmtProductCount", l.count, "productImgUrl", c.url(l.img),
                "productChargeUnit", l.unit, "productPriceUnit", "元/" + l.unit,
                "priceDescription", State.fmt(l.price) + "元/" + l.unit,
                "productTotalPrice", State.fmt(l.price * l.count), "orderSumPrice", State.fmt(o.payAmount),
                "jmtNo", "T" + o.orderNo, "jmtType", 1, "jmtTypeTitle", "退款", "jmtSubType", 1, "jmtSubTypeTitle", "取消订单",
                "jmtStatus", 2, "jmtStatusTitle", "已完成", "jmtRefundStatus", refunded ? 7 : 3, "jmtRefundStatusTitle", refunded ? "已退款" : "退款中",
                "jmtTotalPrice", State.fmt(l.price * l.count), "salesType", 1, "salesTypeTitle", "现货",
                "orderId", o.orderId, "orderNo", o.orderNo);
    }

    private static State.Order refunded(Call c, String orderId) {
        State.Order o = c.st.order(c.me(), orderId);
        if (o.cancelReason == null || o.paidAmount <= 0) {
            throw new Call.Fail(Call.NOT_FOUND, "没有退款记录");
        }
        return o;
    }

    private static Object jmtForOrder(Call c) {
        State.Order o = c.st.order(c.me(), c.need("orderId"));
        List<Object> list = new ArrayList<>();
        if (o.cancelReason != null && o.paidAmount > 0) {
            for (State.OrderLine l : o.lines) {
                list.add(jmtLine(c, o, l));
            }
        }
        State.Store s = c.st.stores.get(o.storeId);
        List<Object> content = new ArrayList<>();
        if (!list.isEmpty()) {
            content.add(o("storeId", o.storeId, "storeName", s == null ? "" : s.name, "list", list));
        }
        return o("orderNo", o.orderNo, "placeOrderTime", State.time(o.placedAt),
                "jmtPrice", list.isEmpty() ? 0 : o.paidAmount, "content", content);
    }

    private static Object jmtDetail(Call c) {
        State.Order o = refunded(c, c.need("jmtId"));
        double count = 0;
        for (State.OrderLine l : o.lines) {
            count += l.count;
        }
        State.Account me = c.me();
        State.WalletRecord refund = refundRecord(me, o);
        return o("id", o.orderId, "orderId", o.orderId, "jmtNo", "T" + o.orderNo, "jmtType", 1, "jmtTypeTitle", "退款",
                "jmtSubType", "1", "jmtSubTypeTitle", "取消订单", "jmtStatus", 2, "jmtStatusTitle", "已完成",
                "jmtRefundStatus", refund != null ? 7 : 3, "jmtRefundStatusTitle", refund != null ? "已退款" : "退款中", "jmtOperatorType", 1,
                "jmtAppleReasonType", 1, "jmtAppleReasonTypeTitle", o.cancelReason, "jmtApplyReasonDetails", o.cancelReason,
                "jmtApplicantName", me.nickname, "jmtApplicantPhone", me.phone, "jmtApplicantType", 1,
                "jmtApplyDate", State.time(o.receivedAt), "refundDate", refund == null ? null : refund.time,
                "productCount", count, "productCountTitle", State.num(count) + "件",
                "orderSumPrice", State.fmt(o.payAmount), "paidPrice", o.paidAmount, "jmtPrice", o.paidAmount,
                "jmtTotalPrice", State.fmt(o.paidAmount), "refundPrice", State.fmt(o.paidAmount),
                // The screen prefixes it with 退款渠道: where the refund was paid.
                "refundPriceTitle", refund == null ? null : "钱包");
    }

    // ------------------------------------------------------------------ coupons

    static Map<String, Object> couponJson(Call c, State.Coupon cp, State.OwnedCoupon oc) {
        State.Store s = cp.storeId == null ? null : c.st.stores.get(cp.storeId);
        boolean used = oc != null && oc.usedOrderId != null;
        State.Order o = null;
        if (used) {
            for (State.Order x : c.st.orders) {
                o = x.orderId.equals(oc.usedOrderId) ? x : o;
            }
        }
        return o("id", cp.id, "name", cp.title, "number", cp.id,
                "description", "满" + State.num(cp.minAmount) + "元减" + State.num(cp.amount) + "元",
                "fullPrice", State.fmt(cp.minAmount), "minusPrice", State.fmt(cp.amount),
                "storeId", cp.storeId, "storeName", s == null ? null : s.name, "type", cp.storeId == null ? "1" : "2",
                "beginTime", cp.beginTime, "endTime", cp.endTime, "hasUsed", used,
                "orderNo", o == null ? null : o.orderNo, "usedTime", o == null ? null : State.time(o.placedAt),
                "isCanUse", !used && CartCmds.CouponCheck.current(cp), "selected", false, "infoFlag", false);
    }

    /** The buyer's coupons: isValid "true" those still usable, "false" the used and expired. */
    private static Object couponList(Call c) {
        boolean valid = c.b("isValid", true);
        List<Object> out = new ArrayList<>();
        for (State.OwnedCoupon oc : c.me().coupons) {
            State.Coupon cp = c.st.coupons.get(oc.couponId);
            if (cp == null) {
                continue;
            }
            boolean usable = oc.usedOrderId == null && CartCmds.CouponCheck.current(cp);
            if (usable == valid) {
                out.add(couponJson(c, cp, oc));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ the spending book

    /** The buyer's spending from paid (or received) orders, by day, month, category and payment. */
    static final class Book {

        private Book() {
        }

        private static List<State.Order> spent(Call c, String prefix) {
            List<State.Order> out = new ArrayList<>();
            for (State.Order o : c.st.ordersOf(c.me())) {
                status(c, o);
                if (o.status != 6 && (prefix == null || State.time(o.placedAt).startsWith(prefix))) {
                    out.add(o);
                }
            }
            return out;
        }

        private static String query(Call c, String def) {
            String q = c.s("queryDate");
            return q == null || q.trim().isEmpty() ? def : q.trim();
        }

        private static double paid(State.Order o) {
            return o.paidAmount;
        }

        private static double sum(List<State.Order> orders) {
            double s = 0;
            for (State.Order o : orders) {
                s += o.payAmount;
            }
            return State.money(s);
        }

        static Object main(Call c) {
            String month = State.day(System.currentTimeMillis()).substring(0, 7);
            String q = query(c, month);
            List<State.Order> orders = spent(c, q);
            double paid = 0;
            for (State.Order o : orders) {
                paid += paid(o);
            }
            boolean year = q.length() == 4;
            Map<String, Double> byUnit = new LinkedHashMap<>();
            Map<String, Double> byCat = new LinkedHashMap<>();
            for (State.Order o : orders) {
                String t = State.time(o.placedAt);
                byUnit.merge(year ? t.substring(0, 7) : t.substring(0, 10), o.payAmount, Double::sum);
                for (State.OrderLine l : o.lines) {
                    State.Goods g = c.st.goods.get(l.specId);
                    List<State.Category> path = g == null ? new ArrayList<>() : c.st.categoryPath(g);
                    byCat.merge(path.isEmpty() ? "其他" : path.get(0).id, l.price * l.count, Double::sum);
                }
            }
            List<Object> detail = new ArrayList<>();
            for (Map.Entry<String, Double> e : byUnit.entrySet()) {
                detail.add(o("name", e.getKey(), "queryDate", e.getKey(), "price", State.fmt(e.getValue()),
                        "priceY", e.getValue()));
            }
            double total = sum(orders);
            List<Object> cats = new ArrayList<>();
            for (Map.Entry<String, Double> e : byCat.entrySet()) {
                State.Category k = c.st.categories.get(e.getKey());
                cats.add(o("categoryName", k == null ? "其他" : k.name, "categoryIds", e.getKey(), "name", k == null ? "其他" : k.name,
                        "price", State.fmt(e.getValue()), "ratio", total == 0 ? "0" : State.fmt(e.getValue() * 100 / total),
                        "type", 1, "queryDate", q));
            }
            // The picker: this year and the last, each followed by its months (newest first).
            List<Object> dates = new ArrayList<>();
            Calendar now = Calendar.getInstance();
            for (int y = now.get(Calendar.YEAR); y > now.get(Calendar.YEAR) - 2; y--) {
                List<Object> months = new ArrayList<>();
                for (int m = y == now.get(Calendar.YEAR) ? now.get(Calendar.MONTH) + 1 : 12; m >= 1; m--) {
                    String d = String.format("%d-%02d", y, m);
                    months.add(o("name", y + "年" + String.format("%02d", m) + "月", "queryDate", d));
                }
                dates.add(o("name", y + "年", "queryDate", String.valueOf(y), "child", months));
            }
            // The trend: the spending of the six months up to the one asked (of a year: its months).
            List<Object> trend = new ArrayList<>();
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(Integer.parseInt(q.substring(0, 4)), year ? 0 : Integer.parseInt(q.substring(5, 7)) - 1, 1);
            if (!year) {
                cal.add(Calendar.MONTH, -5);
            }
            for (int i = 0; i < (year ? 12 : 6); i++) {
                String d = String.format("%tY-%<tm", cal);
                double v = sum(spent(c, d));
                trend.add(o("name", String.format("%tm月", cal), "queryDate", d, "price", State.fmt(v), "priceY", v, "type", "1"));
                cal.add(Calendar.MONTH, 1);
            }
            return o("queryDate", q, "queryDateTitle", year ? q + "年" : q.replace("-", "年") + "月",
                    "queryTotleIncome", State.fmt(total), "payedPrice", State.fmt(paid), "unPayPrice", State.fmt(total - paid),
                    "detailList", detail, "trendList", trend, "topCategoryList", cats, "queryDateList", dates);
        }

        static Object day(Call c) {
            List<Object> list = new ArrayList<>();
            for (State.Order o : spent(c, query(c, State.day(System.currentTimeMillis())))) {
                list.add(o("orderId", o.orderId, "orderNo", o.orderNo,
                        "orderNoSix", o.orderNo.substring(Math.max(0, o.orderNo.length() - 6)),
                        "price", State.fmt(o.payAmount), "createTime", State.time(o.placedAt)));
            }
            return o("list", list);
        }

        private static List<Object> perDay(Call c, String prefix, int cut) {
            Map<String, Double> by = new LinkedHashMap<>();
            for (State.Order o : spent(c, prefix)) {
                by.merge(State.time(o.placedAt).substring(0, cut), o.payAmount, Double::sum);
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Double> e : by.entrySet()) {
                out.add(o("strDate", e.getKey(), "queryDate", e.getKey(), "price", State.fmt(e.getValue())));
            }
            return out;
        }

        static Object month(Call c) {
            return o("list", perDay(c, query(c, State.day(System.currentTimeMillis()).substring(0, 7)), 10));
        }

        static Object weeks(Call c) {
            String year = query(c, State.day(System.currentTimeMillis()).substring(0, 4));
            Map<String, Double> by = new LinkedHashMap<>();
            Calendar cal = Calendar.getInstance();
            for (State.Order o : spent(c, year)) {
                cal.setTimeInMillis(o.placedAt);
                by.merge(year + "年第" + cal.get(Calendar.WEEK_OF_YEAR) + "周", o.payAmount, Double::sum);
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Double> e : by.entrySet()) {
                out.add(o("strDate", e.getKey(), "queryDate", year, "price", State.fmt(e.getValue())));
            }
            return o("dataList", out, "list", out);
        }

        /** Orders of a month, by category (byCategory) or by payment type 1 unpaid / 2 paid (the app's tabs), paged. */
        static Object orders(Call c, boolean byCategory) {
            List<String> cats = c.strings("categoryIds");
            String type = c.s("type");
            List<Object> list = new ArrayList<>();
            for (State.Order o : spent(c, query(c, State.day(System.currentTimeMillis()).substring(0, 7)))) {
                if (!byCategory && type != null && ("1".equals(type) ? o.paidAmount >= o.payAmount : o.paidAmount < o.payAmount)) {
                    continue;
                }
                List<Object> goods = new ArrayList<>();
                for (State.OrderLine l : o.lines) {
                    State.Goods g = c.st.goods.get(l.specId);
                    boolean hit = cats.isEmpty();
                    if (g != null) {
                        for (State.Category k : c.st.categoryPath(g)) {
                            hit |= cats.contains(k.id);
                        }
                    }
                    if (!byCategory || hit) {
                        goods.add(o("title", l.title, "chargeUnit", l.unit, "count", State.num(l.count),
                                "price", State.fmt(l.price), "totalPrice", State.fmt(l.price * l.count)));
                    }
                }
                if (!goods.isEmpty()) {
                    list.add(o("orderId", o.orderId, "orderNoSix", o.orderNo.substring(Math.max(0, o.orderNo.length() - 6)),
                            "createTime", State.time(o.placedAt), "price", State.fmt(o.payAmount), "goodsList", goods));
                }
            }
            Map<String, Object> page = c.page(list, 10);
            return o("list", page.get("content"), "pageNumber", page.get("number"), "pageSize", page.get("size"),
                    "totalSize", list.size(), "isLastPage", page.get("last"), "lastPage", page.get("last"));
        }

        static Object categoryYear(Call c) {
            String year = query(c, State.day(System.currentTimeMillis()).substring(0, 4));
            List<String> cats = c.strings("categoryIds");
            Map<String, Double> by = new LinkedHashMap<>();
            for (State.Order o : spent(c, year)) {
                for (State.OrderLine l : o.lines) {
                    State.Goods g = c.st.goods.get(l.specId);
                    boolean hit = cats.isEmpty();
                    if (g != null) {
                        for (State.Category k : c.st.categoryPath(g)) {
                            hit |= cats.contains(k.id);
                        }
                    }
                    if (hit) {
                        by.merge(State.time(o.placedAt).substring(0, 7), l.price * l.count, Double::sum);
                    }
                }
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Double> e : by.entrySet()) {
                out.add(o("name", e.getKey(), "queryDate", e.getKey(), "categoryIds", String.join(",", cats),
                        "price", State.fmt(e.getValue())));
            }
            return o("list", out);
        }

        static Object payYear(Call c) {
            String year = query(c, State.day(System.currentTimeMillis()).substring(0, 4));
            Map<String, Double> paid = new LinkedHashMap<>();
            Map<String, Double> unpaid = new LinkedHashMap<>();
            for (State.Order o : spent(c, year)) {
                String m = State.time(o.placedAt).substring(0, 7);
                paid.merge(m, o.paidAmount, Double::sum);
                unpaid.merge(m, o.payAmount - o.paidAmount, Double::sum);
            }
            return o("paidList", months(paid), "unPayList", months(unpaid));
        }

        private static List<Object> months(Map<String, Double> m) {
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Double> e : m.entrySet()) {
                out.add(o("strDate", e.getKey(), "queryDate", e.getKey(), "price", State.fmt(e.getValue())));
            }
            return out;
        }
    }
}
