/*
 * Holds what an order leaves to evaluate, grouped by store, and also carries the evaluation back.
 * Each store holds its goods in two lists of one item type: storeItemList and productList, which
 * nothing here keeps in step. Each item keeps the picked images in imgList and the uploaded ids in
 * affixs, both set from outside. The nested types are Serializable, so serializing an item whose
 * imgList has entries also needs Images to be serializable.
 */
package com.daldalor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What an order leaves to evaluate: its stores and their goods. Built back into the evaluation that
 * is sent.
 */
public class CommentLoad {
    private List<StoreListBean> storeList;

    public List<StoreListBean> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<StoreListBean> storeList) {
        this.storeList = storeList;
    }

    /**
     * With no serialVersionUID declared, the JVM computes one from the class's shape, so adding or
     * removing fields changes it and copies serialized earlier no longer read back.
     */
    public static class StoreListBean implements Serializable {
        private String storeId;
        private String storeName;
        /** 1 bad, 2 medium, 3 good. */
        private int score;
        private List<StoreItemListBean> storeItemList;
        /** The goods as the evaluation sends them. */
        private ArrayList<StoreItemListBean> productList;

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public List<StoreItemListBean> getStoreItemList() {
            return storeItemList;
        }

        public void setStoreItemList(List<StoreItemListBean> storeItemList) {
            this.storeItemList = storeItemList;
        }

        public ArrayList<StoreItemListBean> getProductList() {
            return productList;
        }

        public void setProductList(ArrayList<StoreItemListBean> productList) {
            this.productList = productList;
        }

        /**
         * One goods entry to evaluate: its ids and title, the image URL, the typed text in content
         * and its images in two forms.
         */
        public static class StoreItemListBean implements Serializable {
            private String itemId;
            private String productId;
            private String productTitle;
            private String productImgUrl;
            private String content;
            /** Uploaded image ids, comma-joined, as the evaluation sends them. */
            private String affixs;
            /** Images picked on the phone (client side). */
            private ArrayList<Images> imgList;

            public String getItemId() {
                return itemId;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public String getProductTitle() {
                return productTitle;
            }

            public void setProductTitle(String productTitle) {
                this.productTitle = productTitle;
            }

            public String getProductImgUrl() {
                return productImgUrl;
            }

            public void setProductImgUrl(String productImgUrl) {
                this.productImgUrl = productImgUrl;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getAffixs() {
                return affixs;
            }

            public void setAffixs(String affixs) {
                this.affixs = affixs;
            }

            public ArrayList<Images> getImgList() {
                return imgList;
            }

            public void setImgList(ArrayList<Images> imgList) {
                this.imgList = imgList;
            }
        }
    }
}
