package org.prirotia.swe.webclient.sos.constant;

/**
 * Names of the SOS 1.0.0 protocol and the value types of observed properties.
 *
 *
 */
public class SosConstants {

	/**
	 * Value type of an observed property, taken from the swe element that describes it.
	 */
	public enum ValueTypes {
		textType, numericType, booleanType, countType, categoryType, isoTimeType, spatialType
	}

	/**
	 * Sections of a GetCapabilities response; the name is the XML text of the section.
	 */
	public enum CapabilitiesSections {
		OperationsMetadata
	}

	/**
	 * SOS operations; the name is the operation name in the capabilities.
	 */
	public enum Operations {
		DescribeSensor
	}

	/**
	 * Parameters of GetObservation; the name is the parameter name in the capabilities.
	 */
	public enum GetObservationParams {
		procedure
	}
}
