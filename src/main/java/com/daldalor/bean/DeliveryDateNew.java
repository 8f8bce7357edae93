/*
 * One delivery date with its display strings and the time slots offered on that day. Each
 * TimeListBean slot can hold a back-reference to its date and records its date and slot indices
 * plus a selection flag. This lets a chosen slot be traced back to where it sits.
 */
package com.daldalor.bean;

import java.util.List;

public class DeliveryDateNew {

	private String deliveryDate;
	private String days;
	private String dateStr;
	private List<TimeListBean> timeList;

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public List<TimeListBean> getTimeList() {
		return timeList;
	}

	public void setTimeList(List<TimeListBean> timeList) {
		this.timeList = timeList;
	}

	public static class TimeListBean {
		/**
		 * Back-reference to the owning date. Nothing in this class sets it, so it stays null until
		 * setFather is called.
		 */
		private DeliveryDateNew father;
		
		private String title;
		/**
		 * Stored as a double, and 0 when never set.
		 */
		private double freight;
		private String typeAndId;

		/**
		 * Defaults to true until set otherwise.
		 */
		boolean isNormalDelivery = true;//普通商品
		/**
		 * Both default to 0, so a slot whose indices were never set looks like the first slot of
		 * the first day.
		 */
		int datePosition = 0, timePosition = 0;//哪一天，该天下的哪个配送时间段
		/**
		 * Starts unselected. Setting it here does not clear other slots.
		 */
		boolean selectFlag = false;
		public DeliveryDateNew getFather() {
			return father;
		}

		public void setFather(DeliveryDateNew father) {
			this.father = father;
		}

		public boolean isNormalDelivery() {
			return isNormalDelivery;
		}

		public void setNormalDelivery(boolean normalDelivery) {
			isNormalDelivery = normalDelivery;
		}

		public int getDatePosition() {
			return datePosition;
		}

		public void setDatePosition(int datePosition) {
			this.datePosition = datePosition;
		}

		public int getTimePosition() {
			return timePosition;
		}

		public void setTimePosition(int timePosition) {
			this.timePosition = timePosition;
		}

		public boolean isSelectFlag() {
			return selectFlag;
		}

		public void setSelectFlag(boolean selectFlag) {
			this.selectFlag = selectFlag;
		}

		public String getTypeAndId() {
			return typeAndId;
		}

		public void setTypeAndId(String typeAndId) {
			this.typeAndId = typeAndId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public double getFreight() {
			return freight;
		}

		public void setFreight(double freight) {
			this.freight = freight;
		}
	}
}
