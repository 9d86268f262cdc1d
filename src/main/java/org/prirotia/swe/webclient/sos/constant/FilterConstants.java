package org.prirotia.swe.webclient.sos.constant;

/**
 * Constants of the OGC Filter Encoding 1.1.
 *
 *
 */
public class FilterConstants {

	/**
	 * The spatial operators of Filter Encoding 1.1.
	 */
	public enum SpatialOperator {
		BBOX, Equals, Disjoint, Touches, Within, Overlaps, Crosses, Intersects, Contains, DWithin, Beyond
	}
}
