package org.prirotia.swe.webclient.sos.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for describing the paired data of ObservableProperty list for one sensor
 *
 *
 */
public class SensorDataPair {
	/**
	 * sensorID stays null with the no-argument constructor, while the list below starts empty.
	 */
	private String sensorID;
	// Each element is a ObservablePropertyDataPair object, which contains two parts: 
	// one for observedProperty, one for data list(time-value paired list).
	private List<ObservablePropertyDataPair> observedPropertyDataPairList = new ArrayList<ObservablePropertyDataPair>();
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
	 * @return the observedPropertyDataPairList
	 */
	public List<ObservablePropertyDataPair> getObservedPropertyDataPairList() {
		// Returns the stored list itself, so callers that add to it change this sensor's data.
		return observedPropertyDataPairList;
	}
	/**
	 * @param observedPropertyDataPairList the observedPropertyDataPairList to set
	 */
	public void setObservedPropertyDataPairList(List<ObservablePropertyDataPair> observedPropertyDataPairList) {
		this.observedPropertyDataPairList = observedPropertyDataPairList;
	}
	/**
	 * Constructor of SensorDataPair
	 * @param sensorID
	 * @param observedPropertyDataPairList
	 */
	public SensorDataPair(String sensorID, List<ObservablePropertyDataPair> observedPropertyDataPairList){
		this.sensorID = sensorID;
		// The list is stored by reference, not copied. A null argument replaces the empty default,
		// so the getter then returns null.
		this.observedPropertyDataPairList = observedPropertyDataPairList;
	}
	/**
	 * Constructor of SensorDataPair
	 */
	public SensorDataPair(){
		
	}
}
