// Stand-in for the Baidu search SDK's MKPoiInfo: one place found by MKSearch.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String uid;
	public String name;
	public String address;
	public String city;
	/** "" when the place has no phone */
	public String phoneNum;
	public String postCode;
	/** 0 = ordinary place */
	public int ePoiType;
	public boolean hasCaterDetails;
	public GeoPoint pt;
}
