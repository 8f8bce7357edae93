/*
 * Holds a city list and the user's delivery addresses, and turns them into a flat list of typed
 * rows for a picker while marking the current choice. getCityId finds a city code by name.
 * getCityBoxMaker clears the caller's list and refills it in place: an optional header with
 * address rows, then the caller's own box, then rows of up to three cities. Selection is recorded
 * by calling setSelect(true) on the shared Address and HomeCity objects. This code never clears
 * those flags.
 */
package com.daldalor.bean;

import java.util.ArrayList;
import java.util.List;

public class CityAddress {
	private ArrayList<HomeCity> cityList;
	private List<Address> deliveryAddress;
	private String  result;
	public ArrayList<HomeCity> getCityList() {
		return cityList;
	}
	public void setCityList(ArrayList<HomeCity> cityList) {
		this.cityList = cityList;
	}
	public List<Address> getDeliveryAddress() {
		return deliveryAddress;
	}
	public void setDeliveryAddress(List<Address> deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * The city name is matched against selectCityId first, over the whole list, and against
	 * locCityName only if that finds nothing. So a selectCityId match wins even when a locCityName
	 * match comes earlier in the list. Both arguments are compared with getName(), not getCode().
	 * Returns null when both arguments are null or empty, when cityList is null, or when no name
	 * matches.
	 */
	public String getCityId(String selectCityId, String locCityName){
		if (!((selectCityId == null || "".equals(selectCityId))&&(locCityName==null || "".equals(locCityName)))
				&& cityList != null && cityList != null){

			for (int i = 0; i < cityList.size(); i++){
				HomeCity city = cityList.get(i);
				// Null entries in the list are skipped rather than failing the lookup.
				if (city == null){
					continue;
				}

				if (selectCityId != null && selectCityId.equals(city.getName())){
					return city.getCode();
				}
			}
			for (int i = 0; i < cityList.size(); i++){
				HomeCity city = cityList.get(i);
				if (city == null){
					continue;
				}

				if (locCityName != null && locCityName.equals(city.getName())){
					return city.getCode();
				}
			}
		}
		return null;
	}
	/**
	 * Null data is a no-op. Row types are 0 for the address header, 1 for an address, 2 for
	 * cityAddressBox and 3 for a group of cities. Example: two addresses and seven cities, with
	 * isShowDelivery true, give types [0,1,1,2,3,3,3], and the three city rows hold 3, 3 and 1
	 * cities.
	 */
	public void getCityBoxMaker(List<CityAddressBox> data, CityAddressBox cityAddressBox, boolean isShowDelivery, String addressId, String cityId){
		if (data == null){
			return;
		}
		data.clear();



		// Set once an address matches addressId. After that no city is marked, so an address
		// selection takes precedence over cityId.
		boolean hasSelect = false;
		if (isShowDelivery && deliveryAddress != null && deliveryAddress.size()>0) {//显示配送地址
			CityAddressBox box = new CityAddressBox();
			box.setType(0);
			data.add(box);
			for (int i = 0; i < deliveryAddress.size(); i++){
				Address address= deliveryAddress.get(i);
				 box = new CityAddressBox();
				box.setType(1);
				box.setAddress(address);
				// Every address whose id matches is marked, so duplicate ids are all flagged.
				if (addressId != null && !"".equals(addressId) && address != null && addressId.equals(address.getId())){
					address.setSelect(true);
					hasSelect = true;
				}

				data.add(box);
			}
		}

		// cityAddressBox is always added and must not be null. Its type is overwritten with 2.
		cityAddressBox.setType(2);
		data.add(cityAddressBox);

		if (cityList != null && cityList != null){

			// each type 3 box holds up to three cities
			for (int i = 0; i < cityList.size(); ){
				CityAddressBox box = new CityAddressBox();
				box.setType(3);
				data.add(box);
				List<HomeCity> homeCities = new ArrayList<>();
				box.setCityList(homeCities);

				// A null city is still added to the row but is never marked.
				HomeCity city1 = cityList.get(i);
				homeCities.add(city1);
				if (!hasSelect && cityId != null && !"".equals(cityId) && city1 != null && cityId.equals(city1.getCode())){
					city1.setSelect(true);
				}
				i++;
				if (i<cityList.size()){
					HomeCity city2 = cityList.get(i);
					homeCities.add(city2);
					if (!hasSelect && cityId != null && !"".equals(cityId) && city2 != null && cityId.equals(city2.getCode())) {
						city2.setSelect(true);
					}
				}else {
					// Reached when i equals the list size, so the loop ends and this last row
					// keeps one or two cities.
					continue;
				}
				i++;
				if (i<cityList.size()){
					HomeCity city3 = cityList.get(i);
					homeCities.add(city3);
					if (!hasSelect && cityId != null && !"".equals(cityId) && city3 != null && cityId.equals(city3.getCode())) {
						city3.setSelect(true);
					}
				}else {
					continue;
				}
				i++;
			}
		}

	}
}
