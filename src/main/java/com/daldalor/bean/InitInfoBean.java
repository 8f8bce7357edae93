/*
 * Wraps the earlier answers in a nested ResultBean reached through getResult. The result field
 * stays null until setResult is called, so callers must check it before reading any nested field.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * What the buyer filled in before, to complete the information.
 */
public class InitInfoBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * subjectType and preference are Integer, not int, so they are null when unset. Unboxing
         * either into an int then throws NullPointerException.
         */
        private Integer subjectType;
        /** 1 or 0, the preference chosen. */
        private Integer preference;
        private String nickname;
        /**
         * The getter hands back the stored list itself, so changes a caller makes to it are seen
         * through this bean.
         */
        private List<Address> deliveryAddress;

        public Integer getSubjectType() {
            return subjectType;
        }

        public void setSubjectType(Integer subjectType) {
            this.subjectType = subjectType;
        }

        public Integer getPreference() {
            return preference;
        }

        public void setPreference(Integer preference) {
            this.preference = preference;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public List<Address> getDeliveryAddress() {
            return deliveryAddress;
        }

        public void setDeliveryAddress(List<Address> deliveryAddress) {
            this.deliveryAddress = deliveryAddress;
        }
    }
}
