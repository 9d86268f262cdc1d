/*
 * Qualified names in the GML namespace, with the gml prefix, for time and geometry elements in
 * requests.
 */
package org.prirotia.swe.webclient.sos.constant;

import javax.xml.namespace.QName;

/**
 * Qualified names of the GML 3.1.1 elements used in requests.
 *
 *
 */
public class GMLConstants {

	/**
	 * One shared URI, so all five names sit in the same namespace.
	 */
	private static final String NS_GML = "http://www.opengis.net/gml";

	public static final QName GML_TIME_INSTANT = new QName(NS_GML, "TimeInstant", "gml");

	public static final QName GML_TIME_PPERIOD = new QName(NS_GML, "TimePeriod", "gml");

	public static final QName GML_GEOM_POINT = new QName(NS_GML, "Point", "gml");

	public static final QName GML_GEOM_LINESTRING = new QName(NS_GML, "LineString", "gml");

	public static final QName GML_GEOM_POLYGON = new QName(NS_GML, "Polygon", "gml");
}
