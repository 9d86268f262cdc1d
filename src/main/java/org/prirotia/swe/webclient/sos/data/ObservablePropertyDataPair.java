package org.prirotia.swe.webclient.sos.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for describe a Pair data for ObservableProperty with Time-Value
 * paired data list.
 *
 *
 */
public class ObservablePropertyDataPair {
	/**
	 * The property stays null after the no-argument constructor; only the list below gets a
	 * default.
	 */
	private ObservableProperty observableProperty;
	/**
	 * The list starts empty, so a pair built with the no-argument constructor can be appended to
	 * without a null check.
	 */
	private List<TimeValuePair> timeValuePairList = new ArrayList<TimeValuePair>();
	
	
	/**
	 * @return the observableProperty
	 */
	public ObservableProperty getObservableProperty() {
		return observableProperty;
	}
	/**
	 * @param observableProperty the observableProperty to set
	 */
	public void setObservableProperty(ObservableProperty observableProperty) {
		this.observableProperty = observableProperty;
	}
	/**
	 * @return the timeValuePairList
	 */
	public List<TimeValuePair> getTimeValuePairList() {
		// Returns the stored list itself, so callers that add to it change this pair.
		return timeValuePairList;
	}
	/**
	 * @param timeValuePairList the timeValuePairList to set
	 */
	public void setTimeValuePairList(List<TimeValuePair> timeValuePairList) {
		this.timeValuePairList = timeValuePairList;
	}
	/**
	 * Constructor of ObservablePropertyDataPair;
	 * @param observableProperty
	 * @param timeValuePairList
	 */
	public ObservablePropertyDataPair(ObservableProperty observableProperty,List<TimeValuePair> timeValuePairList){
		this.observableProperty = observableProperty;
		// The list is stored by reference, not copied. Passing null replaces the empty default
		// with null.
		this.timeValuePairList = timeValuePairList;
	}
	/**
	 * Constructor of ObservablePropertyDataPair
	 */
	public ObservablePropertyDataPair(){
		
	}
	
}
