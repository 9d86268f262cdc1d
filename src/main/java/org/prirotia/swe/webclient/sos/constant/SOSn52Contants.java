package org.prirotia.swe.webclient.sos.constant;

import javax.xml.namespace.QName;

/**
 * Qualified names and selectors used to build SOS requests and read their replies.
 *
 *
 */
public class SOSn52Contants {

	private static final String NS_OGC = "http://www.opengis.net/ogc";

	private static final String NS_SWE = "http://www.opengis.net/swe/1.0.1";

	public static final QName QN_TM_EQUALS = new QName(NS_OGC, "TM_Equals", "ogc");

	public static final QName QN_SO_OVERLAPS = new QName(NS_OGC, "Overlaps", "ogc");

	public static final QName QN_SO_INTERSECTS = new QName(NS_OGC, "Intersects", "ogc");

	public static final QName QN_SO_CONTAINS = new QName(NS_OGC, "Contains", "ogc");

	public static final QName QN_SO_BBOX = new QName(NS_OGC, "BBOX", "ogc");

	public static final QName QN_DATAARRAY = new QName(NS_SWE, "DataArray", "swe");

	/**
	 * The property a spatial filter is applied to: the feature of interest, or the spatial result.
	 */
	public enum SpatialFilterBy {
		byFOI, byResult
	}

	/**
	 * Selects the first or the latest observation.
	 */
	public enum FirstOrLastest {
		getFirst, latest
	}
}
