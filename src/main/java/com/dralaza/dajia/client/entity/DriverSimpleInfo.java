/*
 * Carries one nearby driver's data in public fields, while its string constants are the extra keys
 * the details screen reads for photo, number, name, times, years, status, stars and hometown. The
 * getters expose only name, status number, stars and position.
 */
package com.dralaza.dajia.client.entity;

/**
 * 附近司机；常量为传给司机详情界面的 Intent 键
 */
public class DriverSimpleInfo {
	public static final String DRIVER_PHOTO = "driver_photo";
	public static final String DRIVER_NUMBER = "driver_number";
	public static final String DRIVER_NAME = "driver_name";
	public static final String DRIVER_TIMES = "driver_times";
	public static final String DRIVER_YEARS = "driver_years";
	public static final String STATUS = "status";
	public static final String STARS = "stars";
	public static final String DRIVER_HOMETOWN = "driver_hometown";

	public String driverPhoto;
	public String driverName;
	public String phoneNumber;
	public String status;
	/**
	 * Numeric status, kept apart from the display text in status; nothing here keeps the two
	 * consistent.
	 */
	public int statusNo;
	public int stars;
	public String driverDistance;
	public String driveTimes;
	public String driveYears;
	public String driverHometown;
	/**
	 * Plain doubles, 0.0 until assigned.
	 */
	public double latitude;
	public double longitude;

	public String getDriverName() {
		return driverName;
	}

	public int getStatusNo() {
		return statusNo;
	}

	public int getStars() {
		return stars;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
