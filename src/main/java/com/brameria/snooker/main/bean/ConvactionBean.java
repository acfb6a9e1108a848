/*
 * A plain record of id, name, photo and type, with mID as the xUtils @Id key; toString lists only
 * mID, id and photo.
 */
package com.brameria.snooker.main.bean;

import com.lidroid.xutils.db.annotation.Id;

public class ConvactionBean {
	@Id
	public String mID;
	public String id;
	public String name;
	public String photo;
	public String type;
	
	

	@Override
	public String toString() {
		return "ConvactionBean [mID=" + mID + ", id=" + id + ", photo="
				+ photo + "]";
	}
	
	
	
}
