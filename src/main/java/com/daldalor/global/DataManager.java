/*
 * Process-wide singleton holding shared client state: cloned coupon lists, cart goods and cart
 * count, addresses, collect status and refresh flags. Cart-count listeners register by key.
 * updateCartCnt sends a silent request, and its listener stores the returned count and pushes it
 * to every listener through updateMsgStatus. getCityData parses the bundled area asset into a
 * City.
 */
package com.daldalor.global;

import android.content.Context;
import android.content.res.AssetManager;

import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.bean.Address;
import com.daldalor.bean.CarCntResponse;
import com.daldalor.bean.CartGoods;
import com.daldalor.bean.City;
import com.daldalor.bean.CouponEntity;
import com.daldalor.bean.Market;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
    
    /**
     * Coupon lists stay null until their setters run; the setters store clones, not the caller's
     * objects.
     */
    public List<CouponEntity> couponsBest;
    public List<CouponEntity> couponsSelect;
    public List<CouponEntity> coupons;
    public boolean oftenListReFresh;
    public boolean bindStoreReFresh;   
    public boolean isNeedRefreshCart;
    /**
     * A null argument leaves the previous list untouched, and null entries are skipped. For
     * example, [a, null, b] becomes [a.clone(), b.clone()].
     */
    public void setCouponsBest(List<CouponEntity> couponsBest) {
        if (couponsBest==null)return;
        this.couponsBest = new ArrayList<>();
        for (int i = 0; i < couponsBest.size(); i++) {
            CouponEntity couponEntity=couponsBest.get(i);
            if (couponEntity==null)continue;
            CouponEntity couponEntity1=couponEntity.clone();
            this.couponsBest.add(couponEntity1);
        }
    }

    /**
     * Same rules as setCouponsBest: null list ignored, null entries dropped, elements cloned.
     */
    public void setCouponsSelect(List<CouponEntity> couponsSelect) {
        if (couponsSelect==null)return;
        this.couponsSelect = new ArrayList<>();
        for (int i = 0; i < couponsSelect.size(); i++) {
            CouponEntity couponEntity=couponsSelect.get(i);
            if (couponEntity==null)continue;
            CouponEntity couponEntity1=couponEntity.clone();
            this.couponsSelect.add(couponEntity1);
        }
    }

    /**
     * Same rules as setCouponsBest, applied to the general coupon list.
     */
    public void setCoupons(List<CouponEntity> coupons) {
        if (coupons==null)return;
        this.coupons = new ArrayList<>();
        for (int i = 0; i < coupons.size(); i++) {
            CouponEntity couponEntity=coupons.get(i);
            if (couponEntity==null)continue;

            CouponEntity couponEntity1=couponEntity.clone();
            this.coupons.add(couponEntity1);
        }
    }

    public String storePriceStr;

    /**
     * The first call creates the instance inside a lock on the class, and later calls return that
     * same object.
     */
    public static DataManager getInstance() {
        if (instance==null){
            synchronized (DataManager.class){
                if (instance==null){
                    instance=new DataManager();
                }
            }
        }
        return instance;
    }

    private static DataManager instance;
    public List<Market> list = new ArrayList<>();


    /**
     * Always the same list object; setCartGoods refills it in place, so a list obtained from
     * getCartGoods stays current.
     */
    private List<CartGoods> cartGoods = new ArrayList<>();

    private List<Address> addresses = new ArrayList<>();

    public List<CartGoods> getCartGoods() {
        return cartGoods;
    }

    /**
     * Deep copy made by a Gson JSON round trip, so edits to the result never touch cartGoods. An
     * empty cart gives an empty list.
     */
    public  List<CartGoods> getCloneCartGoods(){
        Gson gson = new Gson();

        return gson.fromJson(gson.toJson(this.cartGoods), new TypeToken<List<CartGoods>>() {}.getType());
    }

    /**
     * The argument must be non-null, because addAll on null throws after the clear has already
     * run.
     */
    public void setCartGoods(List<CartGoods> cartGoods) {
        this.cartGoods.clear();
        this.cartGoods.addAll(cartGoods);
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    /**
     * Unlike setCartGoods, this stores the caller's list reference itself.
     */
    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public Map<String,List<com.daldalor.api.utils.T>> map = new HashMap<>();

    public Map<String, List<com.daldalor.api.utils.T>> getMap() {
        return map;
    }

    public void setMap(Map<String, List<com.daldalor.api.utils.T>> map) {
        this.map = map;
    }




    /**
     * Last known cart item count; it is the value pushed to listeners by updateMsgStatus.
     */
    private int cartCnt;

    public int getCartCnt() {
        return cartCnt;
    }

    /**
     * Changes the count without notifying listeners; setCartCntStatus below also notifies them.
     */
    public void setCartCnt(int cartCnt) {
        this.cartCnt = cartCnt;
    }

    public void setCartCntStatus(int cartCnt) {
        this.cartCnt = cartCnt;

        updateMsgStatus();
    }

    /**
     * Empties the cart and zeroes the count without notifying listeners.
     */
    public void clearCart(){
        cartGoods.clear();
        this.cartCnt=0;
    }

    public void updateCartCnt() {
        // getUser() must be non-null. With no access token, the count is forced to 0 and listeners
        // are told without any request. Otherwise the city, account and wholeSalesType "1" are
        // sent, and onCntRequestListener handles the reply.
        if(ApplicationHelper.getInstance().getUser().getAccess_token() == null){
            cartCnt = 0;
            updateMsgStatus();
            return;
        }
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-order/purchaser/cart/cnt");
        map.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        map.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        map.putParameter("wholeSalesType", "1");
        RequestTag requestTag = new RequestTag();
        requestTag.tag = "wr-order/purchaser/cart/cnt";
        ApplicationHelper.getInstance().requestSilent(map,
                requestTag,
                onCntRequestListener);
    }


    public void updateAddressCnt(String id) {
        // No request without an access token or with a null or empty id; the server's reply is
        // parsed and then ignored.
        if(ApplicationHelper.getInstance().getUser().getAccess_token() == null){
            return;
        }
        if(id==null||"".equals(id))return;

        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-account/deliveryAddress/setDefault");
        map.putParameter("id", id);
        map.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        map.putParameter("isDefault", true);
        ApplicationHelper.getInstance().requestSilent(map,
                "wr-account/deliveryAddress/setDefault",
                onAddressCntRequestListener);
    }

    /**
     * Sends the current cartCnt to every registered listener, skipping keys mapped to null.
     */
    public   void updateMsgStatus() {
        Iterator<String> keys = mapMsgView.keySet().iterator();

        while (keys.hasNext()) {
            String key = keys.next();
            OnCartCountChangeListener onTabChangeListener = mapMsgView.get(key);
            if (onTabChangeListener != null) {
                onTabChangeListener.onCartCountChange(cartCnt);
            }
        }
    }

    /**
     * Registering again under the same key replaces the earlier listener.
     */
    public  Map<String, OnCartCountChangeListener> mapMsgView = new HashMap<>();

    public   void registerMsgView(String key, OnCartCountChangeListener onCartCountChangeListener) {
        mapMsgView.put(key, onCartCountChangeListener);
    }

    public   void removeMsgView(String key) {
        mapMsgView.remove(key);
    }



    /**
     *  查询购物车数量接口
     */
    OnRequestListener<CarCntResponse> onCntRequestListener = new OnRequestListener<CarCntResponse>() {

        @Override
        public void onStart(Object tag) {

        }

        @Override
        public CarCntResponse jsonToObj(String jsonString) {
            Gson gson = new Gson();
            return gson.fromJson(jsonString, CarCntResponse.class);
        }

        @Override
        public void onResponse(ResponseEntity<CarCntResponse> t, Object tag) {
            // A missing response element leaves cartCnt and listeners unchanged; errors and
            // failures below also keep the old count.
            CarCntResponse carCntResponse = t.getResponseElement();
            if (carCntResponse != null) {
                cartCnt = carCntResponse.getShoppingCarCnt();
                updateMsgStatus();
            }
        }

        @Override
        public void onResponseError(int error, Object tag, Object response) {

        }

        @Override
        public void onFail(int error, Object tag, Object response) {

        }
    };

    /**
     * 设置默认地址
     */
    OnRequestListener<Map<String,String>> onAddressCntRequestListener = new OnRequestListener<Map<String,String>>() {

        @Override
        public void onStart(Object tag) {

        }

        @Override
        public Map<String,String> jsonToObj(String jsonString) {
            Gson gson = new Gson();
            // Parses the reply into a string-to-string map; onResponse does nothing with it.
            return gson.fromJson(jsonString, new TypeToken<Map<String,String>>(){}.getType());
        }

        @Override
        public void onResponse(ResponseEntity<Map<String,String>> t, Object tag) {
        }

        @Override
        public void onResponseError(int error, Object tag, Object response) {

        }

        @Override
        public void onFail(int error, Object tag, Object response) {

        }
    };

    public interface OnCartCountChangeListener {
        void onCartCountChange(int count);
    }

    /**
     * 获取城市
     */
    public City getCityData(Context context){
        AssetManager am = context.getAssets();
        City city = null;
        try {
            // Lines are joined without their line breaks. The text must be a JSON object whose
            // "response" value, read as a string, holds the City JSON.
            InputStream inputStream = am.open("daldalor_area_data");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            inputStream.close();
            String jsonStr = builder.toString();
            if (jsonStr != null && !"".equals(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                String response = json.getString("response");
                Gson gson = new Gson();
                city = gson.fromJson(response.trim(), City.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null on an empty asset or on an IO or JSON error, after printing the stack
        // trace.
        return city;
    }


    /**
     *  目的是获取收藏状态
     *
     */
    public   HashMap<String,Boolean> collectMap = new HashMap<>();

    public void putCollectMap(String key, boolean isCollect) {
        collectMap.put(key,isCollect);
    }

    public void removeCollectMap(String key) {
        collectMap.remove(key);
    }

    /**
     * Returns null for an unknown key, which differs from a stored false.
     */
    public Boolean getCollectMap(String key) {
        return collectMap.get(key);
    }

    public void  clearCollectMap(){
        collectMap.clear();
    }

    public boolean haveToken() {
        // getUser() must be non-null; a null access token means not logged in.
        return ApplicationHelper.getInstance().getUser().getAccess_token() != null;
    }

}
