/*
 * Wraps the list of a store's sessions, each a SeckillTimeBean with a title, begin and end times
 * as strings, an int status and an int selectNumber. The outer class only stores and returns the
 * list reference. The nested class is static, so it can be created without an outer instance.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * The second-kill sessions of a store.
 */
public class SecondKillTime {
    private List<SeckillTimeBean> seckillTime;

    public List<SeckillTimeBean> getSeckillTime() {
        return seckillTime;
    }

    public void setSeckillTime(List<SeckillTimeBean> seckillTime) {
        this.seckillTime = seckillTime;
    }

    public static class SeckillTimeBean {
        private String title;
        /**
         * The times are raw strings, so sorting or comparing sessions needs the caller to parse
         * them; nothing here checks that begin comes before end.
         */
        private String begin_time;
        private String end_time;
        /** 1 going on, 2 not begun. */
        private int status;
        /** The selected tab (client side). */
        private int selectNumber;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        /**
         * Returns 0 when the status was never set, a value that is neither of the two codes in the
         * field comment.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getSelectNumber() {
            return selectNumber;
        }

        public void setSelectNumber(int selectNumber) {
            this.selectNumber = selectNumber;
        }
    }
}
