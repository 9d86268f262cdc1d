package org.prirotia.swe.webclient.sos.data;

import org.joda.time.DateTime;

/**
 * Class for describing Time-Value paired data structure.
 *
 *
 */
public class TimeValuePair {
	/**
	 * Both fields are null after the no-argument constructor. value is untyped, so its class
	 * depends on whoever created the pair.
	 */
	private DateTime observedTime;
	private Object value;
	/**
	 * @return the observedTime
	 */
	public DateTime getObservedTime() {
		return observedTime;
	}
	/**
	 * Constructor of TimeValuePair.
	 * @param observedTime
	 * @param value
	 */
	public TimeValuePair(DateTime observedTime, Object value){
		this.observedTime = observedTime;
		this.value = value;
	}
	/**
	 * Constructor of TimeValuePair.
	 */
	public TimeValuePair(){
	}
	/**
	 * @param observedTime the observedTime to set
	 */
	public void setObservedTime(DateTime observedTime) {
		this.observedTime = observedTime;
	}
	/**
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(Object value) {
		this.value = value;
	}
	
	
}
