package org.prirotia.swe.webclient.sos.transaction;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import net.opengis.gml.DirectPositionType;
import net.opengis.gml.PointType;

import org.prirotia.swe.webclient.sos.exception.OtherException;

/**
 * Class supporting GML decoder
 *
 *
 */
public class GMLDecoder {

	/**
	 * Turns a gml:Point into a JTS Point. The pos holds x then y (and z), the order GMLEncoder
	 * writes; the SRID is the number after the last ':' of the srsName of the pos, or of the
	 * point when the pos has none.
	 * @param xbPoint
	 * @return the JTS Point
	 * @throws OtherException when the pos or the srsName is not correct
	 */
	public static Geometry getGeometry4XmlGeometry(PointType xbPoint) throws OtherException {
		DirectPositionType xbPos = xbPoint.getPos();
		if (xbPos == null) {
			String msg = "gml:Point has no gml:pos.";
			throw new OtherException(msg);
		}
		String srsName = xbPos.getSrsName() != null ? xbPos.getSrsName() : xbPoint.getSrsName();
		String[] values = xbPos.getStringValue().trim().split("\\s+");
		try {
			Coordinate coordinate = new Coordinate(Double.parseDouble(values[0]), Double.parseDouble(values[1]));
			if (values.length > 2) {
				coordinate.z = Double.parseDouble(values[2]);
			}
			Geometry point = new GeometryFactory().createPoint(coordinate);
			if (srsName != null) {
				point.setSRID(Integer.parseInt(srsName.substring(srsName.lastIndexOf(':') + 1)));
			}
			return point;
		} catch (RuntimeException e) {
			String msg = "gml:Point is not correct: " + xbPos.getStringValue() + " " + srsName;
			throw new OtherException(msg, e);
		}
	}
}
