/*
 * A plain holder for a list of HomeColumnBean.ProductsBean entries, with no logic of its own.
 */
package com.daldalor.bean;

import java.util.List;

public class ColumnDetailBean {
	private List<HomeColumnBean.ProductsBean> products;

	public List<HomeColumnBean.ProductsBean> getProducts() {
		return products;
	}

	public void setProducts(List<HomeColumnBean.ProductsBean> products) {
		this.products = products;
	}
}
