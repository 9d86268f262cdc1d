package org.prirotia.swe.webclient.sos.data;

import org.prirotia.swe.webclient.sos.constant.SosConstants;

/**
 * Class for describing one observable property (an output) of a sensor.
 *
 *
 */
public class ObservableProperty {
	private String name;
	private String definition;
	private String unit;
	private SosConstants.ValueTypes valueType;
	private String offeringID;
	private String offeringName;
	
	/**
	 * Constructor of ObservableProperty.
	 */
	public ObservableProperty(){
		
	}
	/**
	 * Constructor of ObservableProperty.
	 * @param name
	 * @param definition
	 * @param unit
	 * @param valueType
	 * @param offeringID
	 * @param offeringName
	 */
	public ObservableProperty(String name, String definition, String unit, SosConstants.ValueTypes valueType,
			String offeringID, String offeringName){
		this.name = name;
		this.definition = definition;
		this.unit = unit;
		this.valueType = valueType;
		this.offeringID = offeringID;
		this.offeringName = offeringName;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the definition
	 */
	public String getDefinition() {
		return definition;
	}
	/**
	 * @param definition the definition to set
	 */
	public void setDefinition(String definition) {
		this.definition = definition;
	}
	/**
	 * @return the unit
	 */
	public String getUnit() {
		return unit;
	}
	/**
	 * @param unit the unit to set
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}
	/**
	 * @return the valueType
	 */
	public SosConstants.ValueTypes getValueType() {
		return valueType;
	}
	/**
	 * @param valueType the valueType to set
	 */
	public void setValueType(SosConstants.ValueTypes valueType) {
		this.valueType = valueType;
	}
	/**
	 * @return the offeringID
	 */
	public String getOfferingID() {
		return offeringID;
	}
	/**
	 * @param offeringID the offeringID to set
	 */
	public void setOfferingID(String offeringID) {
		this.offeringID = offeringID;
	}
	/**
	 * @return the offeringName
	 */
	public String getOfferingName() {
		return offeringName;
	}
	/**
	 * @param offeringName the offeringName to set
	 */
	public void setOfferingName(String offeringName) {
		this.offeringName = offeringName;
	}
}
