// Stand-in for the app's backend (which can't be had here): the account cmds (register, login,
// profile, certification, feedback, uploads, version) and the delivery addresses.
package com.daldalor.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.daldalor.server.Call.o;
import static com.daldalor.server.Call.ok;

final class AccountCmds {

    /** The app's own version (src/main/AndroidManifest.xml); a newer one is offered through this property. */
    static final String VERSION_PROPERTY = "stub.appVersion";
    static final String APP_VERSION = "1.0.0";
    static final String VERSION_CODE_PROPERTY = "stub.appVersionCode";
    /** "true" makes the offered newer version a forced update. */
    static final String VERSION_FORCED_PROPERTY = "stub.appVersionForced";

    private static final Random RANDOM = new Random();

    private AccountCmds() {
    }

    static void register(StubServer s) {
        s.open("wr-account/account/getVerification", AccountCmds::getVerification);
        s.open("wr-account/account/register", AccountCmds::register);
        s.open("wr-account/account/login", AccountCmds::login);
        s.open("wr-account/account/update", AccountCmds::update);
        s.open("wr-account/account/setExpiredTime", c -> {
            if (c.user != null) {
                c.user.expiredTime = System.currentTimeMillis();
            }
            return ok();
        });
        s.user("wr-account/account/logout", c -> {
            c.st.tokens.values().removeIf(c.me().accountId::equals);
            return ok();
        });
        s.user("wr-account/account/isCompleted", c -> o("result", c.me().completed, "success", true));
        s.user("wr-account/account/completeInformation", AccountCmds::completeInformation);
        s.user("wr-account/account/allInformation", c -> {
            State.Account a = c.me();
            return o("result", o("subjectType", a.subjectType, "preference", a.preference, "nickname", a.nickname,
                    "deliveryAddress", addresses(c, a, null)), "success", true);
        });
        s.user("wr-account/account/profile", AccountCmds::profile);
        s.user("wr-account/account/editPreference", c -> {
            int pref = c.i("preference", -1);
            if (pref < 0 || pref > 2) {
                throw new Call.Fail(Call.BAD_PARAM, "参数错误: preference");
            }
            c.me().preference = pref;
            return ok();
        });
        s.user("wr-account/account/updateAvatar", c -> {
            String name = c.st.fileIds.get(c.i("avatarImgId", -1));
            if (name == null) {
                throw new Call.Fail(Call.NOT_FOUND, "图片不存在");
            }
            c.me().avatar = "/files/" + name;
            return ok();
        });
        s.user("wr-account/account/certInfo", AccountCmds::certInfo);
        s.user("wr-account/account/personalCert", c -> cert(c, "1", "idCardNo",
                "idCardObverseImgId", "idCardReverseImgId", "idCardWithPersonImgId"));
        // The second licence photo (orgCodeImgId) is optional in the app (EnsureCompanyActivity).
        s.user("wr-account/account/enterpriseCert", c -> cert(c, "2", "licenceNo", "licenceImgId"));
        s.user("wr-account/suggest/save", c -> {
            String content = c.need("content");
            c.st.suggestions.add(new String[]{c.me().accountId, content, State.time(System.currentTimeMillis())});
            return ok();
        });
        s.user("wr-account/file/upload", AccountCmds::upload);
        s.user("wr-store/store/file/upload", AccountCmds::upload);
        s.open("wr-account/app/version", AccountCmds::version);

        s.open("wr-account/app/openCity/deliveryAddress", AccountCmds::openCities);
        s.open("address/allCity", AccountCmds::openCities);
        s.open("wr-account/deliveryAddress/getChildrenCity", AccountCmds::children);
        s.user("wr-account/deliveryAddress/getFourthAdress", AccountCmds::fourLevels);
        s.user("wr-account/deliveryAddress/list", c -> addresses(c, c.me(), c.s("cityId")));
        s.user("wr-account/deliveryAddress/addressSave", AccountCmds::saveAddress);
        s.user("wr-account/deliveryAddress/setDefault", c -> {
            State.Address a = address(c.me(), c.need("id"));
            for (State.Address other : c.me().addresses) {
                other.isDefault = false;
            }
            a.isDefault = c.b("isDefault", true);
            return o("success", "true", "result", a.id);
        });
        s.user("wr-account/deliveryAddress/setDeleted", c -> {
            State.Address a = address(c.me(), c.need("id"));
            c.me().addresses.remove(a);
            if (a.isDefault && !c.me().addresses.isEmpty()) {
                c.me().addresses.get(0).isDefault = true;
            }
            return o("success", true);
        });
    }

    // ------------------------------------------------------------------ account

    private static Object getVerification(Call c) {
        String phone = phone(c);
        String type = c.s("type");
        State.Account a = c.st.byPhone(phone);
        if ("1".equals(type) && a != null) {
            throw new Call.Fail(Call.REFUSED, "该手机号已注册");
        }
        if ("2".equals(type) && a == null) {
            throw new Call.Fail(Call.REFUSED, "该手机号未注册");
        }
        // The app takes a 4-digit code (RegisterActivity, ForgetPasdActivity).
        String code = String.format("%04d", RANDOM.nextInt(10000));
        c.st.codes.put(phone, code);
        // Stands for the SMS the real backend sends.
        System.out.println("[stub-server] verification code for " + phone + ": " + code);
        return ok();
    }

    private static void checkCode(Call c, String phone) {
        String code = c.need("verification");
        if (!code.equals(c.st.codes.get(phone))) {
            throw new Call.Fail(Call.REFUSED, "验证码错误");
        }
        c.st.codes.remove(phone);
    }

    private static String phone(Call c) {
        String phone = c.need("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Call.Fail(Call.BAD_PARAM, "手机号格式错误");
        }
        return phone;
    }

    private static Object register(Call c) {
        String phone = phone(c);
        String password = c.need("password");
        if (c.st.byPhone(phone) != null) {
            throw new Call.Fail(Call.REFUSED, "该手机号已注册");
        }
        checkCode(c, phone);
        State.Account a = new State.Account();
        a.accountId = c.st.newId();
        a.phone = phone;
        a.password = password;
        a.nickname = phone.substring(0, 3) + "****" + phone.substring(7);
        c.st.accounts.put(a.accountId, a);
        return ok();
    }

    private static Object login(Call c) {
        State.Account a = c.st.byPhone(c.need("username"));
        if (a == null || !a.password.equals(c.need("password"))) {
            throw new Call.Fail(Call.REFUSED, "用户名或密码错误");
        }
        String token = c.st.login(a);
        Map<String, Object> user = user(c, a);
        user.put("access_token", token);
        user.put("refresh_token", token);
        user.put("token_type", "bearer");
        user.put("scope", c.s("scope"));
        user.put("jti", token);
        return user;
    }

    /** The forgotten-password form (phone, password, verification) or a nickname change (id, nickname). */
    private static Object update(Call c) {
        if (c.s("verification") != null) {
            String phone = phone(c);
            State.Account a = c.st.byPhone(phone);
            if (a == null) {
                throw new Call.Fail(Call.REFUSED, "该手机号未注册");
            }
            String password = c.need("password");
            checkCode(c, phone);
            a.password = password;
            return ok();
        }
        c.me().nickname = c.need("nickname");
        return ok();
    }

    private static Object completeInformation(Call c) {
        State.Account a = c.me();
        String nickname = c.need("nickname");
        int subject = c.i("subjectType", 0);
        int pref = c.i("preference", 3);
        JsonObject model = c.obj("deliveryAddressModel");
        if (model == null) {
            throw new Call.Fail(Call.BAD_PARAM, "缺少参数: deliveryAddressModel");
        }
        State.Address addr = new State.Address();
        String id = Call.text(model.get("id"));
        State.Address old = id == null ? null : find(a, id);
        fill(c, addr, model);
        if (old != null) {
            addr.id = old.id;
            addr.isDefault = old.isDefault;
            a.addresses.set(a.addresses.indexOf(old), addr);
        } else {
            addr.id = c.st.newId();
            addr.isDefault = a.addresses.isEmpty();
            a.addresses.add(addr);
        }
        a.nickname = nickname;
        a.subjectType = subject;
        a.preference = pref;
        a.completed = true;
        return ok();
    }

    /** Fills an address from the app's Address JSON (the fields it writes). */
    private static void fill(Call c, State.Address addr, JsonObject m) {
        addr.name = need(m, "name");
        addr.phone = Call.text(m.get("phone"));
        addr.address = need(m, "address");
        addr.lat = Call.text(m.get("lat"));
        addr.lng = Call.text(m.get("lng"));
        addr.addressOnMap = Call.text(m.get("addressOnMap"));
        regions(c, addr, Call.text(m.get("provinceId")), Call.text(m.get("cityId")), Call.text(m.get("districtId")),
                Call.text(m.get("streetId")));
    }

    private static String need(JsonObject m, String key) {
        String v = Call.text(m.get(key));
        if (v == null || v.trim().isEmpty()) {
            throw new Call.Fail(Call.BAD_PARAM, "缺少参数: " + key);
        }
        return v;
    }

    /** Sets the region codes and names of an address; the codes must name a province, city, district (and street). */
    private static void regions(Call c, State.Address a, String province, String city, String district, String street) {
        State.Region p = c.st.region(province);
        State.Region ci = c.st.region(city);
        State.Region d = c.st.region(district);
        if (p == null || ci == null || d == null || ci.parent != p || d.parent != ci) {
            throw new Call.Fail(Call.BAD_PARAM, "请选择所在地区");
        }
        a.provinceId = p.code;
        a.provinceName = p.name;
        a.cityId = ci.code;
        a.cityName = ci.name;
        a.districtId = d.code;
        a.districtName = d.name;
        State.Region s = c.st.region(street);
        if (s != null && s.parent == d) {
            a.streetId = s.code;
            a.street = s.name;
            if (a.lat == null || a.lat.isEmpty()) {
                a.lat = String.valueOf(s.lat);
                a.lng = String.valueOf(s.lng);
            }
        } else {
            a.streetId = null;
            a.street = null;
        }
        if (a.lat == null || a.lat.isEmpty()) {
            a.lat = String.valueOf(d.lat);
            a.lng = String.valueOf(d.lng);
        }
        a.addressOnMap = a.provinceName + a.cityName + a.districtName + (a.street == null ? "" : a.street);
    }

    /** The account as the app's User and UserBody read it (login and profile). */
    static Map<String, Object> user(Call c, State.Account a) {
        return o("accountId", a.accountId,
                "phone", a.phone,
                "nickname", a.nickname,
                "avatar", c.url(a.avatar),
                "status", "1",
                "certStatus", a.certStatus,
                "hasCert", a.certStatus == 3,
                "hasDeliveryAddress", !a.addresses.isEmpty(),
                "deliveryAddressCount", a.addresses.size(),
                "hasConsignee", !a.addresses.isEmpty(),
                "consigneeCount", a.addresses.size(),
                "pickUpAddressCount", 0,
                "preference", a.preference,
                "subjectType", a.subjectType == null ? 0 : a.subjectType,
                "subjectName", subjectName(a.subjectType));
    }

    /** The subject types in the order of the app's type grid (GridBodyAdapter), whose cell index is the code. */
    private static final String[] SUBJECT_NAMES = {"餐饮饭店", "机关食堂", "菜市场", "社区生鲜", "超市", "其他"};

    private static String subjectName(Integer type) {
        if (type == null || type < 0 || type >= SUBJECT_NAMES.length) {
            return "";
        }
        return SUBJECT_NAMES[type];
    }

    private static Object profile(Call c) {
        State.Account a = c.me();
        String id = c.s("accountId");
        if (id != null && !id.isEmpty() && !id.equals(a.accountId)) {
            throw new Call.Fail(Call.REFUSED, "无权查看该账户");
        }
        return user(c, a);
    }

    /** What was submitted for certification, as flat texts; type "2" with a remark means refused. */
    private static Object certInfo(Call c) {
        State.Account a = c.me();
        Map<String, Object> m = o("certStatus", String.valueOf(a.certStatus));
        m.putAll(a.cert);
        if (a.certStatus == 2) {
            m.put("type", "2");
        }
        return m;
    }

    private static Object cert(Call c, String kind, String numberKey, String... imageKeys) {
        State.Account a = c.me();
        String name = c.need("name");
        String number = c.need(numberKey);
        for (String k : imageKeys) {
            if (c.st.fileIds.get(c.i(k, -1)) == null) {
                throw new Call.Fail(Call.BAD_PARAM, "请上传证件照片");
            }
        }
        a.cert.clear();
        for (Map.Entry<String, com.google.gson.JsonElement> e : c.p.entrySet()) {
            String v = Call.text(e.getValue());
            if (v != null) {
                a.cert.put(e.getKey(), v);
            }
        }
        a.cert.put("kind", kind);
        a.cert.put("name", name);
        a.cert.put(numberKey, number);
        a.cert.put("type", "1");
        a.certStatus = 1;
        return ok();
    }

    /** Stores a base64 file; answers its id (which later cmds name) and its URL on this server. */
    private static Object upload(Call c) {
        byte[] data;
        try {
            String text = c.need("file");
            int comma = text.indexOf(',');
            if (text.startsWith("data:") && comma > 0) {
                text = text.substring(comma + 1);
            }
            data = Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new Call.Fail(Call.BAD_PARAM, "参数错误: file");
        }
        String ext = c.s("ext") == null ? "jpg" : c.s("ext").replaceAll("[^A-Za-z0-9]", "");
        int id = Integer.parseInt(c.st.newId());
        String name = id + "." + ext;
        c.st.files.put(name, data);
        c.st.fileIds.put(id, name);
        return o("id", id, "url", c.url("/files/" + name), "success", true);
    }

    private static Object version(Call c) {
        String offered = System.getProperty(VERSION_PROPERTY, APP_VERSION);
        String mine = Call.text(c.req.get("appVersion"));
        boolean newer = mine != null && compare(offered, mine) > 0;
        String apk = "daldalor-" + offered + ".apk";
        if (newer && !c.st.files.containsKey(apk)) {
            c.st.files.put(apk, apk(offered));
        }
        String docVersion = c.st.seed.doc != null && c.st.seed.doc.has("allDocument_version")
                ? c.st.seed.doc.get("allDocument_version").getAsString() : "1";
        return o("hasNewVersion", newer,
                "force", newer && Boolean.getBoolean(VERSION_FORCED_PROPERTY),
                "version", offered,
                "versionCode", Integer.getInteger(VERSION_CODE_PROPERTY, 1),
                "url", c.url("/files/" + apk),
                "allDocument_version", o("version", docVersion, "url", c.url("/systemRestController/downloadDoc")));
    }

    /** The offered package: a small zip (as an apk is) naming its version, served under /files/. */
    private static byte[] apk(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nImplementation-Version: " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? parse(x[k]) : 0;
            int q = k < y.length ? parse(y[k]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ places and addresses

    /** Open cities (cityList), the place tree down to districts (addressList) and the buyer's addresses. */
    private static Object openCities(Call c) {
        List<Object> cities = new ArrayList<>();
        for (String code : c.st.seed.openCities) {
            State.Region r = c.st.region(code);
            cities.add(o("code", r.code, "name", r.name, "type", 1, "lat", r.lat, "lng", r.lng));
        }
        List<Object> tree = new ArrayList<>();
        for (State.Region p : c.st.seed.regions) {
            List<Object> kids = new ArrayList<>();
            for (State.Region ci : p.children) {
                if (!c.st.seed.openCities.contains(ci.code)) {
                    continue;
                }
                List<Object> districts = new ArrayList<>();
                for (State.Region d : ci.children) {
                    districts.add(o("code", d.code, "name", d.name, "children", new ArrayList<>()));
                }
                kids.add(o("code", ci.code, "name", ci.name, "children", districts));
            }
            if (!kids.isEmpty()) {
                tree.add(o("code", p.code, "name", p.name, "children", kids));
            }
        }
        return o("result", 1, "newVersion", 1, "cityList", cities, "addressList", tree,
                "deliveryAddress", c.user == null ? new ArrayList<>() : addresses(c, c.user, null));
    }

    private static Object children(Call c) {
        String level = c.s("level");
        List<State.Region> list;
        if (level == null || level.isEmpty()) {
            list = c.st.seed.regions;
        } else {
            State.Region r = c.st.region(c.need("code"));
            if (r == null || String.valueOf(r.level + 1).compareTo(level) != 0) {
                throw new Call.Fail(Call.BAD_PARAM, "参数错误: code");
            }
            list = r.children;
        }
        return places(list);
    }

    private static List<Object> places(List<State.Region> list) {
        List<Object> out = new ArrayList<>();
        for (State.Region r : list) {
            out.add(o("code", r.code, "name", r.name, "lat", String.valueOf(r.lat), "lng", String.valueOf(r.lng)));
        }
        return out;
    }

    /** For editing an address: all provinces, and the cities, districts and streets above its place. */
    private static Object fourLevels(Call c) {
        State.Address a = address(c.me(), c.need("id"));
        State.Region p = c.st.region(a.provinceId);
        State.Region ci = c.st.region(a.cityId);
        State.Region d = c.st.region(a.districtId);
        return o("province", places(c.st.seed.regions),
                "city", places(p == null ? new ArrayList<>() : p.children),
                "district", places(ci == null ? new ArrayList<>() : ci.children),
                "street", places(d == null ? new ArrayList<>() : d.children));
    }

    private static Object saveAddress(Call c) {
        State.Account me = c.me();
        String id = c.s("id");
        State.Address old = id == null || id.isEmpty() ? null : address(me, id);
        State.Address a = new State.Address();
        a.name = c.need("name");
        a.phone = c.need("phone");
        a.address = c.need("address");
        a.lat = c.s("lat");
        a.lng = c.s("lng");
        String province = c.s("provinceId");
        if (old != null && (province == null || province.isEmpty())) {
            // The edit form sends empty region codes when the region was not picked again.
            a.lat = a.lat == null ? old.lat : a.lat;
            a.lng = a.lng == null ? old.lng : a.lng;
            regions(c, a, old.provinceId, old.cityId, old.districtId, old.streetId);
        } else {
            regions(c, a, province, c.s("cityId"), c.s("districtId"), c.s("addressFourId"));
        }
        if (old != null) {
            a.id = old.id;
            a.isDefault = old.isDefault;
            me.addresses.set(me.addresses.indexOf(old), a);
        } else {
            a.id = c.st.newId();
            a.isDefault = me.addresses.isEmpty();
            me.addresses.add(a);
        }
        return o("result", a.id, "streetId", a.streetId, "success", "true");
    }

    static State.Address find(State.Account a, String id) {
        for (State.Address x : a.addresses) {
            if (x.id.equals(id)) {
                return x;
            }
        }
        return null;
    }

    static State.Address address(State.Account a, String id) {
        State.Address x = find(a, id);
        if (x == null) {
            throw new Call.Fail(Call.NOT_FOUND, "收货地址不存在");
        }
        return x;
    }

    /** The account's addresses (of one city when cityId is given), the default first. */
    static List<Object> addresses(Call c, State.Account a, String cityId) {
        List<Object> out = new ArrayList<>();
        for (State.Address x : a.addresses) {
            if (cityId == null || cityId.isEmpty() || cityId.equals(x.cityId)) {
                if (x.isDefault) {
                    out.add(0, addressJson(x));
                } else {
                    out.add(addressJson(x));
                }
            }
        }
        return out;
    }

    /** An address in the shape of the app's Address bean. */
    static Map<String, Object> addressJson(State.Address x) {
        return o("id", x.id, "name", x.name, "phone", x.phone,
                "provinceId", x.provinceId, "provinceName", x.provinceName,
                "cityId", x.cityId, "cityName", x.cityName,
                "districtId", x.districtId, "districtName", x.districtName,
                "streetId", x.streetId, "street", x.street,
                "addressFourId", x.streetId, "addressFour", x.street,
                "address", x.address, "addressOnMap", x.addressOnMap,
                "lat", x.lat, "lng", x.lng, "isDefault", x.isDefault);
    }
}
