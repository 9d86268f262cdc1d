/*
 * Checks how ResponseUtil turns SOS replies into Java objects or typed exceptions. Exception
 * reports come from report(), and the ExceptionText decides the exception class; unmatched text or
 * input that is not XML becomes OtherException prefixed with the operation name. Other tests parse
 * swe:Position fragments into JTS points and a whole om:ObservationCollection into a
 * SensorDataPair. Together these cover every value type a DataArray can carry and the rule that a
 * collection may hold only one observation.
 */
package org.prirotia.swe.webclient.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import java.util.List;

import net.opengis.om.x10.ObservationCollectionDocument;
import net.opengis.swe.x101.PositionDocument;

import org.joda.time.DateTime;
import org.junit.Test;
import org.prirotia.swe.webclient.sos.constant.SosConstants.ValueTypes;
import org.prirotia.swe.webclient.sos.data.ObservablePropertyDataPair;
import org.prirotia.swe.webclient.sos.data.SensorDataPair;
import org.prirotia.swe.webclient.sos.exception.ObservedPropertyAllNotExistException;
import org.prirotia.swe.webclient.sos.exception.OfferingIDNotExistException;
import org.prirotia.swe.webclient.sos.exception.OtherException;
import org.prirotia.swe.webclient.sos.exception.SensorIDAllNotExistException;

public class ResponseUtilTest {

	/**
	 * Pasted into every fragment that uses the swe prefix; without it the XML would not parse.
	 */
	private static final String SWE = "xmlns:swe=\"http://www.opengis.net/swe/1.0.1\"";

	/**
	 * Wraps the text in an OWS 1.1 ExceptionReport holding one InvalidParameterValue exception.
	 */
	private static String report(String text) {
		return "<ows:ExceptionReport xmlns:ows=\"http://www.opengis.net/ows/1.1\" version=\"1.0.0\">"
				+ "<ows:Exception exceptionCode=\"InvalidParameterValue\"><ows:ExceptionText>" + text
				+ "</ows:ExceptionText></ows:Exception></ows:ExceptionReport>";
	}

	/**
	 * Catches every Exception so the exact class is compared, so a subclass of the expected class
	 * fails; the message must also contain the report text.
	 */
	private static void assertGetObservationFails(String text, Class<? extends Exception> expected) throws Exception {
		try {
			ResponseUtil.parseGetObservationResponse(report(text));
			fail(text);
		} catch (Exception e) {
			assertEquals(expected, e.getClass());
			assertTrue(e.getMessage().contains(text));
		}
	}

	@Test
	public void getObservationExceptionReportsBecomeTypedExceptions() throws Exception {
		// Each text carries a different phrase, and the leading "X:" shows that a phrase inside a
		// longer text is still matched.
		assertGetObservationFails("X: the parameter 'offering' is invalid", OfferingIDNotExistException.class);
		assertGetObservationFails("X: the requested procedure is valid!", SensorIDAllNotExistException.class);
		assertGetObservationFails("No matching observedProperty was found", ObservedPropertyAllNotExistException.class);
		try {
			ResponseUtil.parseGetObservationResponse(report("Server busy"));
			fail("unmatched report");
		} catch (OtherException e) {
			// Message shape for unmatched reports: operation name, colon, space, CRLF, then the
			// report text.
			assertEquals("GetObservation: \r\nServer busy", e.getMessage());
		}
		try {
			ResponseUtil.parseGetObservationResponse("not xml");
			fail("not xml");
		} catch (OtherException e) {
			// Input that is not XML also becomes OtherException with the operation prefix; the
			// rest of its message is not checked.
			assertTrue(e.getMessage().startsWith("GetObservation: "));
		}
	}

	@Test
	public void describeSensorExceptionReports() throws Exception {
		try {
			ResponseUtil.parseDescribeSensorResponse(report("s: the sensorID parameter is incorrect"));
			fail("unknown sensor");
		} catch (SensorIDAllNotExistException e) {
		}
		try {
			ResponseUtil.parseDescribeSensorResponse(report("Server busy"));
			fail("unmatched report");
		} catch (OtherException e) {
			assertEquals("DescribeSensor: \r\nServer busy", e.getMessage());
		}
	}

	@Test
	public void parsesSosCapabilities() throws Exception {
		// A bare sos:Capabilities element with only a version attribute parses.
		assertEquals("1.0.0", ResponseUtil.parseGetCapabilitiesResponse(
				"<sos:Capabilities xmlns:sos=\"http://www.opengis.net/sos/1.0\" version=\"1.0.0\"/>").getVersion());
		try {
			ResponseUtil.parseGetCapabilitiesResponse(report("Server busy"));
			fail("exception report");
		} catch (OtherException e) {
			assertEquals("GetCapabilities: \r\nServer busy", e.getMessage());
		}
	}

	/**
	 * Varargs alternate name and value, for example ("northing", "52.1", "easting", "7.5") gives
	 * two coordinates; an odd count throws ArrayIndexOutOfBoundsException while the XML is built.
	 */
	private static Point position(String referenceFrame, String... coordinates) throws Exception {
		StringBuilder xml = new StringBuilder("<swe:Position " + SWE + " referenceFrame=\"" + referenceFrame
				+ "\"><swe:location><swe:Vector>");
		for (int i = 0; i < coordinates.length; i += 2) {
			xml.append("<swe:coordinate name=\"").append(coordinates[i]).append("\"><swe:Quantity><swe:value>")
					.append(coordinates[i + 1]).append("</swe:value></swe:Quantity></swe:coordinate>");
		}
		xml.append("</swe:Vector></swe:location></swe:Position>");
		return ResponseUtil.parsePointPosition(PositionDocument.Factory.parse(xml.toString()).getPosition());
	}

	/**
	 * Only OtherException passes; fail's AssertionError and other exception types propagate.
	 */
	private static void assertPositionRejected(String referenceFrame, String... coordinates) throws Exception {
		try {
			position(referenceFrame, coordinates);
			fail(referenceFrame + " " + String.join(" ", coordinates));
		} catch (OtherException e) {
		}
	}

	@Test
	public void positionCoordinateRules() throws Exception {
		// Coordinates go by name, not order: northing listed first still gives x 7.5 and y 52.1.
		// The SRID 4326 is the number after the last colon.
		Point point = position("urn:ogc:def:crs:EPSG::4326", "northing", "52.1", "easting", "7.5");
		assertEquals(7.5, point.getX(), 0);
		assertEquals(52.1, point.getY(), 0);
		assertEquals(4326, point.getSRID());
		// Longitude, latitude and altitude names are accepted, altitude fills z, and a
		// single-colon "EPSG:31467" also yields its SRID.
		Point withAltitude = position("EPSG:31467", "longitude", "1", "latitude", "2", "altitude", "3");
		assertEquals(3, withAltitude.getCoordinate().z, 0);
		assertEquals(31467, withAltitude.getSRID());
		// Refused: an SRID that is not a number, the unknown name "height", a lone coordinate, and
		// easting given twice.
		assertPositionRejected("EPSG:none", "easting", "1", "northing", "2");
		assertPositionRejected("EPSG:4326", "easting", "1", "height", "2");
		assertPositionRejected("EPSG:4326", "easting", "1");
		assertPositionRejected("EPSG:4326", "easting", "1", "easting", "2", "northing", "3");
	}

	/**
	 * Eight fields: the first swe:Time supplies each record's observation time, and the seven
	 * after it become properties in order. The second Time, with uom iso8601, is a value of
	 * isoTimeType.
	 */
	private static final String FIELDS = "<swe:field name=\"Time\"><swe:Time definition=\"urn:time\"/></swe:field>"
			+ "<swe:field name=\"level\"><swe:Quantity definition=\"urn:level\"><swe:uom code=\"m\"/></swe:Quantity></swe:field>"
			+ "<swe:field name=\"ships\"><swe:Count definition=\"urn:ships\"/></swe:field>"
			+ "<swe:field name=\"pump\"><swe:Boolean definition=\"urn:pump\"/></swe:field>"
			+ "<swe:field name=\"state\"><swe:Category definition=\"urn:state\"/></swe:field>"
			+ "<swe:field name=\"note\"><swe:Text definition=\"urn:note\"/></swe:field>"
			+ "<swe:field name=\"service\"><swe:Time definition=\"urn:service\"><swe:uom code=\"iso8601\"/></swe:Time></swe:field>"
			+ "<swe:field name=\"where\"><swe:Position definition=\"urn:where\"/></swe:field>";

	/**
	 * Two records for the given procedure, with tokens split on "," and records on "@@"; each
	 * spatial value is WKT, then '#', then an SRID.
	 */
	private static String observation(String procedure) {
		return "<om:member><om:Observation><om:procedure xlink:href=\"" + procedure + "\"/><om:result><swe:DataArray>"
				+ "<swe:elementCount><swe:Count><swe:value>2</swe:value></swe:Count></swe:elementCount>"
				+ "<swe:elementType name=\"Components\"><swe:DataRecord>" + FIELDS + "</swe:DataRecord></swe:elementType>"
				+ "<swe:encoding><swe:TextBlock tokenSeparator=\",\" blockSeparator=\"@@\" decimalSeparator=\".\"/></swe:encoding>"
				+ "<swe:values>2026-01-01T08:00:00Z,2.5,3,true,high,calm,2025-12-01T00:00:00Z,POINT(7 51)#4326@@"
				+ "2026-01-01T09:00:00Z,2.75,4,false,low,windy sea,2025-12-02T00:00:00Z,POINT(8 52)#31467</swe:values>"
				+ "</swe:DataArray></om:result></om:Observation></om:member>";
	}

	/**
	 * Declares the om, xlink and swe namespaces that the member fragments use.
	 */
	private static ObservationCollectionDocument collection(String members) throws Exception {
		return ObservationCollectionDocument.Factory.parse("<om:ObservationCollection xmlns:om=\"http://www.opengis.net/om/1.0\" "
				+ "xmlns:xlink=\"http://www.w3.org/1999/xlink\" " + SWE + ">" + members + "</om:ObservationCollection>");
	}

	@Test
	public void parsesValuesOfEveryType() throws Exception {
		SensorDataPair data = ResponseUtil.parseSensorDataPair(collection(observation("urn:gauge")).getObservationCollection());
		assertEquals("urn:gauge", data.getSensorID());
		List<ObservablePropertyDataPair> pairs = data.getObservedPropertyDataPairList();
		ValueTypes[] types = { ValueTypes.numericType, ValueTypes.countType, ValueTypes.booleanType,
				ValueTypes.categoryType, ValueTypes.textType, ValueTypes.isoTimeType, ValueTypes.spatialType };
		// Second-record values per property: Double 2.75, Long 4, Boolean false, and strings.
		// "windy sea" keeps its inner space, and null skips the time and geometry values, which
		// are checked below.
		Object[] second = { 2.75, 4L, false, "low", "windy sea", null, null };
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], pairs.get(i).getObservableProperty().getValueType());
			if (second[i] != null) {
				assertEquals(second[i], pairs.get(i).getTimeValuePairList().get(1).getValue());
			}
		}
		assertEquals("m", pairs.get(0).getObservableProperty().getUnit());
		assertEquals("level", pairs.get(0).getObservableProperty().getName());
		// The second record's first token, 09:00, is its observed time; comparing millis ignores
		// the DateTime's zone.
		assertEquals(new DateTime("2026-01-01T09:00:00Z").getMillis(),
				pairs.get(0).getTimeValuePairList().get(1).getObservedTime().getMillis());
		assertEquals(new DateTime("2025-12-02T00:00:00Z").getMillis(),
				((DateTime) pairs.get(5).getTimeValuePairList().get(1).getValue()).getMillis());
		// "POINT(8 52)#31467" becomes a JTS point whose SRID, 31467, comes from the text after
		// '#'.
		Geometry where = (Geometry) pairs.get(6).getTimeValuePairList().get(1).getValue();
		assertEquals("POINT (8 52)", where.toText());
		assertEquals(31467, where.getSRID());
	}

	@Test(expected = OtherException.class)
	public void rejectsMoreThanOneObservation() throws Exception {
		// Two members in one collection make parseSensorDataPair throw OtherException.
		ResponseUtil.parseSensorDataPair(collection(observation("a") + observation("b")).getObservationCollection());
	}
}
