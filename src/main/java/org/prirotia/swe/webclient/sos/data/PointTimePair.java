package org.prirotia.swe.webclient.sos.data;

/**
 * Holds one x/y position with its time text and srID. Nothing here parses or checks the time
 * string.
 */
public class PointTimePair {
	private double x;
	private double y;
	private String dateTimeString;
	/**
	 * x, y and srID default to 0 and the time string to null when the no-argument constructor is
	 * used.
	 */
	private int srID;
	
	/**
	 * Constructor of PointTimePair
	 */
	public PointTimePair(){
		
	}
	/**
	 * Constructor of PointTimePair
	 * @param x
	 * @param y
	 * @param dateTimeString
	 * @param srID
	 */
	public PointTimePair(double x, double y, String dateTimeString, int srID){
		this.x = x;
		this.y = y;
		this.dateTimeString = dateTimeString;
		this.srID = srID;
	}
	/**
	 * @return the x
	 */
	public double getX() {
		return x;
	}
	/**
	 * @param x the x to set
	 */
	public void setX(double x) {
		this.x = x;
	}
	/**
	 * @return the y
	 */
	public double getY() {
		return y;
	}
	/**
	 * @param y the y to set
	 */
	public void setY(double y) {
		this.y = y;
	}
	/**
	 * @return the dateTimeString
	 */
	public String getDateTimeString() {
		return dateTimeString;
	}
	/**
	 * @param dateTimeString the dateTimeString to set
	 */
	public void setDateTimeString(String dateTimeString) {
		this.dateTimeString = dateTimeString;
	}
	/**
	 * @return the srID
	 */
	public int getSrID() {
		return srID;
	}
	/**
	 * @param srID the srID to set
	 */
	public void setSrID(int srID) {
		this.srID = srID;
	}
	
}
