package org.prirotia.swe.webclient.sos.data;

import org.joda.time.DateTime;

/**
 * Class used to store result data under one ObservedProperty and sensor.
 *
 *
 */
public class ResultOneObsPro {
	/**
	 * No constructor sets these fields, so each one stays null until its setter runs.
	 */
	private String sensorID;
	/**
	 * The value is untyped, so its class depends on whatever filled this record for the given
	 * property.
	 */
	private Object value;
	private DateTime observedTime;
	private ObservableProperty property;	
	/**
	 * @return the sensorID
	 */
	public String getSensorID() {
		return sensorID;
	}
	/**
	 * @param sensorID the sensorID to set
	 */
	public void setSensorID(String sensorID) {
		this.sensorID = sensorID;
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
	/**
	 * @return the observedTime
	 */
	public DateTime getObservedTime() {
		return observedTime;
	}
	/**
	 * @param observedTime the observedTime to set
	 */
	public void setObservedTime(DateTime observedTime) {
		this.observedTime = observedTime;
	}
	/**
	 * @return the property
	 */
	public ObservableProperty getProperty() {
		return property;
	}
	/**
	 * @param property the property to set
	 */
	public void setProperty(ObservableProperty property) {
		this.property = property;
	}
	
	
}
