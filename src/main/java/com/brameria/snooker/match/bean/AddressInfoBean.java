/*
 * Serializable holder for one place result: its name, its address, and a Baidu map LatLng
 * coordinate that AddressInfoResponseParser fills from the JSON location object.
 */
package com.brameria.snooker.match.bean;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class AddressInfoBean implements Serializable{

	public String name;
	
	public LatLng location;
	
	public String address;
	
	@Override
	public String toString() {
		return "AddressInfoBean [name=" + name + ", location=" + location
				+ ", address=" + address + "]";
	}

}
