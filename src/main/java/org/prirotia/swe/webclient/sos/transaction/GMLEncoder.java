package org.prirotia.swe.webclient.sos.transaction;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.util.PolygonExtracter;

import java.util.List;

import javax.xml.namespace.QName;

import net.opengis.gml.AbstractRingPropertyType;
import net.opengis.gml.AbstractRingType;
import net.opengis.gml.DirectPositionListType;
import net.opengis.gml.DirectPositionType;
import net.opengis.gml.EnvelopeType;
import net.opengis.gml.LineStringType;
import net.opengis.gml.LinearRingType;
import net.opengis.gml.PointType;
import net.opengis.gml.PolygonType;
import net.opengis.ogc.BBOXType;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.prirotia.swe.webclient.sos.constant.GMLConstants;

/**
 * Class supporting GML encoder
 *
 *
 */
public class GMLEncoder {
	
	
	/**
	 * Replaces abstractGeometryType in place with the GML element matching the JTS type. Any other
	 * type, such as MultiPoint, leaves it untouched, and foiId is not read. A JTS LinearRing is a
	 * LineString, so it takes the LineString branch.
	 */
	public void createPosition(Geometry geom, XmlObject abstractGeometryType, String foiId) {

        // Point --> net.opengis.gml.PointType
        if (geom instanceof Point) {
                // substitute returns the replacing element, and all later writes must go to that
                // returned object rather than the argument.
                PointType xbPoint =
                                (PointType) abstractGeometryType.substitute(GMLConstants.GML_GEOM_POINT,
                                                PointType.type);
                createPointFromJtsGeometry((Point) geom,
                                xbPoint);
        }
        // LineString --> net.opengis.gml.LineStringType
        else if (geom instanceof LineString) {
                LineStringType xbLineString =
                                (LineStringType) abstractGeometryType.substitute(GMLConstants.GML_GEOM_LINESTRING,
                                                LineStringType.type);
                createLineStringFromJtsGeometry((LineString) geom,
                                xbLineString);
        }
        // Polygon --> net.opengis.gml.PolygonType
        else if (geom instanceof Polygon) {
                PolygonType xbPolygon =
                                (PolygonType) abstractGeometryType.substitute(GMLConstants.GML_GEOM_POLYGON,
                                                PolygonType.type);
                createPolygonFromJtsGeometry((Polygon) geom,
                                xbPolygon);
        }
	}
	
	private void createPointFromJtsGeometry(Point jtsPoint, PointType xbPoint) {
		//Point has just one coordinate
		DirectPositionType xbPos = xbPoint.addNewPos();
		// The srs name carries the geometry's SRID, so SRID 4326 gives
		// "urn:ogc:def:crs:EPSG::4326" and an unset SRID writes 0.
		xbPos.setSrsName("urn:ogc:def:crs:EPSG::" + jtsPoint.getSRID());

		String coords = getCoordinates4String(jtsPoint);
		xbPos.setStringValue(coords);
	}
	
	private void createLineStringFromJtsGeometry(LineString jtsLineString,
			LineStringType xbLst) {
		// The SRID is written on both the LineString and its posList.
		xbLst.setSrsName("urn:ogc:def:crs:EPSG::" + jtsLineString.getSRID());
		DirectPositionListType xbPosList = xbLst.addNewPosList();
		xbPosList.setSrsName("urn:ogc:def:crs:EPSG::" + jtsLineString.getSRID());
		String coords = getCoordinates4String(jtsLineString);
		xbPosList.setStringValue(coords);
	}
	
	private void createPolygonFromJtsGeometry(Polygon jtsPolygon,
			PolygonType xbPolType) {
		// exterior ring
		List<?> jtsPolygons = PolygonExtracter.getPolygons(jtsPolygon);
		//FIXME What happens when there is no exteriorRing??
		for (int i = 0; i < jtsPolygons.size(); i++) {
			// PolygonExtracter on one Polygon returns just that polygon, so this loop normally
			// runs once and adds one exterior.
			Polygon pol = (Polygon) jtsPolygons.get(i);
			//Exterior Types are of Type RingPropertyType
			AbstractRingPropertyType xbArpt = xbPolType
					.addNewExterior();
			//set the Exterior Type to a PropertyType/Ring
			AbstractRingType xbArt = xbArpt.addNewRing();
			LinearRingType xbLrt = LinearRingType.Factory
					.newInstance();
			LineString ring = pol.getExteriorRing();
			DirectPositionListType xbPosList = xbLrt.addNewPosList();
			xbPosList.setSrsName("urn:ogc:def:crs:EPSG::"
					+ jtsPolygon.getSRID());
			//exterior coordinates are written without switching
			String coords = getCoordinates4String(ring);
			xbPosList.setStringValue(coords);
			//need to use xbAt, so call by reference/addNewRing (so assign Poslist)
			xbArt.set(xbLrt);

			// cursor
			XmlCursor cursor = xbArpt.newCursor();
			// The cursor starts on the exterior property element. If that element is not _Ring,
			// the cursor moves to its first _Ring child; if there is none, nothing is renamed.
			boolean hasChild = false;
			// select the cursor-last position
			if (cursor.getName().equals(
					new QName("http://www.opengis.net/gml", "_Ring"))) {
				hasChild = true;
			} else {
				hasChild = cursor.toChild(new QName(
						"http://www.opengis.net/gml", "_Ring"));
			}
			// rename the abstract _Ring element to LinearRing
			if (hasChild) {
				cursor.setName(new QName("http://www.opengis.net/gml",
						"LinearRing"));
			}
			// The cursor is released here, and a fresh one is made for each interior ring.
			cursor.dispose();
			// interior rings
			int numberOfInteriorRings = pol.getNumInteriorRing();
			// Each interior ring gets its own interior property; a polygon without holes skips
			// this loop.
			for (int ringNumber = 0; ringNumber < numberOfInteriorRings; ringNumber++) {
				xbArpt = xbPolType.addNewInterior();
				xbArt = xbArpt.addNewRing();
				xbLrt = LinearRingType.Factory.newInstance();
				ring = pol.getInteriorRingN(ringNumber);
				xbPosList = xbLrt.addNewPosList();
				xbPosList.setSrsName("urn:ogc:def:crs:EPSG::" + jtsPolygon.getSRID());
				//interior coordinates are written like the exterior ones, x then y
				coords = getCoordinates4String(ring);
				xbPosList.setStringValue(coords);
				xbArt.set(xbLrt);

				// cursor
				XmlCursor cursor2 = xbArpt.newCursor();
				boolean hasChild2 = false;
				// select the cursor-last position
				if (cursor2.getName().equals(new QName("http://www.opengis.net/gml", "_Ring"))) {
					hasChild2 = true;
				} else {
					hasChild2 = cursor2.toChild(new QName("http://www.opengis.net/gml", "_Ring"));
				}
				// rename the abstract _Ring element to LinearRing
				if (hasChild2) { 
					cursor2.setName(new QName("http://www.opengis.net/gml", "LinearRing"));
				}
				cursor2.dispose();
			}
		}
	}
	
	
	protected String getCoordinates4String(Geometry sourceGeom) {
		// Example: (1,2) and (3,4,5) give "1.0 2.0 3.0 4.0 5.0". Doubles print via
		// Double.toString, so large values appear as, for example, "1.0E7".
		StringBuffer stringCoords = new StringBuffer();

		// set x y z in repeated order to the string
		Coordinate[] sourceCoords = sourceGeom.getCoordinates();
		for (Coordinate coordinate : sourceCoords) {
			stringCoords.append(coordinate.x);
			stringCoords.append(" ");
			stringCoords.append(coordinate.y);
			// check if z is NaN --> append with a space and without z
            if (Double.isNaN(coordinate.z)) {
            	stringCoords.append(" ");
            }
            else {
            	stringCoords.append(" ").append(coordinate.z + " ");
            }
		}
		// Every coordinate ends with exactly one space, so only one trailing space is removed. A
		// geometry with no coordinates gives "".
		if (stringCoords.toString().endsWith(" ")) {
			stringCoords.delete(stringCoords.toString().length() - 1,
					stringCoords.toString().length());
		}
		return stringCoords.toString();

	}
	
	
	protected String switchCoordinates4String(Geometry sourceGeom) {
		// Same layout as getCoordinates4String with y before x, so (1,2,5) gives "2.0 1.0 5.0".
		StringBuffer switchedCoords = new StringBuffer();

		// set y x z in repeated order to the string
		Coordinate[] sourceCoords = sourceGeom.getCoordinates();
		// switch X and Y
		for (Coordinate coordinate : sourceCoords) {	
			switchedCoords.append(coordinate.y);
			switchedCoords.append(" ");
			switchedCoords.append(coordinate.x);
			// check if z is NaN --> append with a space and without z
            if (Double.isNaN(coordinate.z)) {
            	switchedCoords.append(" ");
            }
            else {
            	switchedCoords.append(" ").append(coordinate.z + " ");
            }
		}
		if (switchedCoords.toString().endsWith(" ")) {
			switchedCoords.delete(switchedCoords.toString().length() - 1,
					switchedCoords.toString().length());
		}
		return switchedCoords.toString();

	}
	
	
	/**
	 * geom is read as a MultiPoint whose first point is the lower corner and second the upper
	 * corner. A null xb_bbox is replaced by a new BBOX. Any other geometry throws
	 * IllegalArgumentException.
	 */
	public static BBOXType createBBOXTypeFromGeometry(Geometry geom, BBOXType xb_bbox) {
		if (xb_bbox == null) {
			xb_bbox = BBOXType.Factory.newInstance();
		}

		MultiPoint mp = null;
		try {
			mp = (MultiPoint) geom;
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("The BBOX geometry must be a MultiPoint of the lower and upper corner.", e);
		}
		Point lower = (Point) mp.getGeometryN(0);
		Point upper = (Point) mp.getGeometryN(1);
		// The SRID is taken from the MultiPoint, not from its points.
		int srid = mp.getSRID();
		// Corners are written x then y, so points (10,50) and (11,51) give "10.0 50.0" and "11.0
		// 51.0".
		String lowerStr = lower.getX() + " " + lower.getY();
		String upperStr = upper.getX() + " " + upper.getY();
		
		DecoderUtilities.switchCoordinatesInString(lowerStr);
		DecoderUtilities.switchCoordinatesInString(upperStr);
		
		EnvelopeType xb_env = xb_bbox.addNewEnvelope();
		xb_env.setSrsName("urn:ogc:def:crs:EPSG::"+srid);
		xb_env.addNewLowerCorner().setStringValue(lowerStr);
		xb_env.addNewUpperCorner().setStringValue(upperStr);
		
		return xb_bbox;
	}
	
}
