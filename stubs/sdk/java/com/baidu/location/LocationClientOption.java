// Stand-in for the Baidu location SDK's LocationClientOption: settings kept as given (they change nothing).
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String addrType;
	private String coorType;
	private int scanSpan;
	private boolean cacheDisabled;
	private int priority;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public String getAddrType() {
		return addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getCoorType() {
		return coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void disableCache(boolean disabled) {
		this.cacheDisabled = disabled;
	}

	public boolean isCacheDisabled() {
		return cacheDisabled;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}
}
