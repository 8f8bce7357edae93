/*
 * Serialises quantity-change requests per cart item, keyed by CartHelperTools.getUniqueKey().
 * checkIsCartRequesting takes a per-key lock, and while the lock is held it parks the newest goods
 * object. responseCartSuccess or responseCartFail later releases the lock. Success hands back any
 * parked item so the caller can send it next, and failure restores the last confirmed count.
 * mapReqStatus is a separate flag set through updateRequest and read by isRequesting.
 */
package com.daldalor.global;

import java.util.HashMap;

public class CartHelper {

    /**
     * Returns true when the caller must not send, including null goods. Returns false after taking
     * the lock.
     */
    public boolean checkIsCartRequesting(CartHelperTools goods) {
        if (goods == null) {
            return true;
        }

        String key = goods.getUniqueKey();

        Boolean lock = mapReqLock.get(key);
        if (lock != null && lock) {
            // Only the newest waiting object per key is kept; each later call overwrites it.
            mapGoods.put(key, goods);
            return true;
        } else {
            mapReqLock.put(key, true);
            mapGoods.remove(key);
            return false;
        }

    }

    public boolean isRequesting(String key) {
        Boolean booRequesting = mapReqStatus.get(key);
        if (booRequesting == null) {
            return false;
        } else {
            return booRequesting.booleanValue();
        }

    }


    public void updateRequest(String key) {
        mapReqStatus.put(key, true);
    }

    /**
     * Example: key "A" is locked and a second change is parked. Success with newCount 3 unlocks
     * "A", records 3 as the last count and returns the parked object for the caller to send. With
     * nothing parked, goods gets count 3 and the recorded count is dropped.
     */
    public CartHelperTools responseCartSuccess(CartHelperTools goods,double newCount) {
        String key = goods.getUniqueKey();

        mapReqLock.put(key, false);
        mapGoodsLastCount.put(key, newCount);
        CartHelperTools needUpGoods = mapGoods.get(key);
        mapReqStatus.remove(key);

        if (needUpGoods != null) {
            return needUpGoods;
        } else {
            goods.setCount(newCount);
            mapGoodsLastCount.remove(key);
        }

        return null;
    }

    public void responseCartFail(CartHelperTools goods) {
        String key = goods.getUniqueKey();

        mapReqLock.put(key, false);
        mapGoods.remove(key);
        Double lastCount = mapGoodsLastCount.get(key);
        // Without a recorded last count, the item falls back to 0.
        goods.setCount(lastCount == null ? 0 : lastCount.doubleValue());
        mapGoodsLastCount.remove(key);

        mapReqStatus.remove(key);
    }

    /**
     * Clears locks, parked items and last counts; flags in mapReqStatus are kept.
     */
    public void resetHelper() {
        mapGoods.clear();
        mapGoodsLastCount.clear();
        mapReqLock.clear();
    }

    public interface CartHelperTools {
        String getUniqueKey();

        void setCount(double count);

    }

    private HashMap<String, Boolean> mapReqLock = new HashMap<>();
    private HashMap<String, Boolean> mapReqStatus = new HashMap<>();
    private HashMap<String, CartHelperTools> mapGoods = new HashMap<>();
    private HashMap<String, Double> mapGoodsLastCount = new HashMap<>();
}
