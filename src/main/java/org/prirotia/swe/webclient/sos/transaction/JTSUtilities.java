package org.prirotia.swe.webclient.sos.transaction;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import org.prirotia.swe.webclient.sos.exception.OtherException;

/**
 * Class for JTS utilities.
 *
 *
 */
public class JTSUtilities {

	/**
	 * Reads a JTS geometry from WKT, for example "POINT(7.1 51.9)". The SRID is left unset.
	 * @param wkt
	 * @return the geometry
	 * @throws OtherException when the text is not WKT
	 */
	public static Geometry createGeometryFromWKT(String wkt) throws OtherException {
		try {
			return new WKTReader().read(wkt);
		} catch (ParseException e) {
			String msg = "Value is not a correct WKT geometry: " + wkt;
			throw new OtherException(msg, e);
		}
	}
}
