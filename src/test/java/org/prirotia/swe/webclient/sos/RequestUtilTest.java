/*
 * Checks how RequestUtil builds GetObservation request parts as XMLBeans objects: time filters
 * (periods, instants, the latest and first keywords), the checks on offering and properties, and
 * spatial feature-of-interest filters. Each test builds a fragment and reads it back through
 * XMLBeans getters, an XmlCursor or the serialised text, comparing element local names and values.
 * Geometries come from WKT with SRID 4326 set, which the bounding-box test expects to see back in
 * the envelope srsName.
 */
package org.prirotia.swe.webclient.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import java.util.Date;

import javax.xml.namespace.QName;

import net.opengis.gml.PolygonType;
import net.opengis.ogc.BBOXType;
import net.opengis.ogc.BinarySpatialOpType;
import net.opengis.sos.x10.GetObservationDocument.GetObservation;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.joda.time.DateTime;
import org.junit.Test;
import org.prirotia.swe.webclient.sos.constant.SOSn52Contants;
import org.prirotia.swe.webclient.sos.constant.SOSn52Contants.SpatialFilterBy;
import org.prirotia.swe.webclient.sos.exception.GetObservationParaNotCorrectException;

public class RequestUtilTest {

	private static final DateTime START = new DateTime("2026-01-01T00:00:00Z");

	/**
	 * WKTReader leaves the SRID unset, so it is set here; the BBOX test expects the envelope
	 * srsName urn:ogc:def:crs:EPSG::4326 built from it.
	 */
	private static Geometry wkt(String text) throws Exception {
		Geometry geometry = new WKTReader().read(text);
		geometry.setSRID(4326);
		return geometry;
	}

	/**
	 * Reads the element name through a cursor, so a test can tell which operator element was
	 * written when the getter's return type alone does not show it.
	 */
	private static String name(XmlObject element) {
		XmlCursor cursor = element.newCursor();
		return cursor.getName().getLocalPart();
	}

	/**
	 * Uses one sensor "s" and expects GetObservationParaNotCorrectException with exactly this
	 * message; fail throws an AssertionError, which this catch does not take.
	 */
	private static void assertRejected(GetObservation.EventTime[] eventTimes, String offering, String[] properties,
			String message) {
		try {
			RequestUtil.buildGetObservationRequest(offering, eventTimes, new String[] { "s" }, properties, null);
			fail(message);
		} catch (GetObservationParaNotCorrectException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void buildsTimePeriodRequest() throws Exception {
		GetObservation.EventTime period = RequestUtil.buildEventTimePeriod(START, START.plusHours(1),
				SOSn52Contants.QN_TM_EQUALS);
		GetObservation request = RequestUtil.buildGetObservationRequest("WATER",
				new GetObservation.EventTime[] { period }, new String[] { "s" }, new String[] { "p" }, null)
				.getGetObservation();
		assertEquals("WATER", request.getOffering());
		assertEquals("TM_Equals", name(request.getEventTimeArray(0).getTemporalOps()));
		assertTrue(request.toString().contains("TimePeriod"));
	}

	@Test
	public void rejectsIncorrectParameters() throws Exception {
		try {
			// An end one millisecond before the start must be rejected; the empty catch accepts
			// the exception.
			RequestUtil.buildEventTimePeriod(START, START.minusMillis(1), SOSn52Contants.QN_TM_EQUALS);
			fail("end before start");
		} catch (GetObservationParaNotCorrectException e) {
		}
		// An empty property array and an empty offering string each give their own message, while
		// null event times pass the checks.
		assertRejected(null, "WATER", new String[0], "observedProperty of GetObservation must be set.");
		assertRejected(null, "", new String[] { "p" }, "offering must be set.");
	}

	@Test
	public void timeInstantUsesTheGivenOperator() {
		QName after = new QName("http://www.opengis.net/ogc", "TM_After");
		// The operator QName becomes the element name as given, here TM_After with no prefix,
		// around a TimeInstant at the epoch.
		GetObservation.EventTime eventTime = RequestUtil.buildEventTimeInstant(new Date(0), after);
		assertEquals("TM_After", name(eventTime.getTemporalOps()));
		assertTrue(eventTime.toString().contains("TimeInstant"));
	}

	@Test
	public void latestAndFirstKeywords() {
		// Searching for ">latest<" and ">getFirst<" checks that each keyword is the whole text of
		// an element.
		assertTrue(RequestUtil.createEventTimeLatest().toString().contains(">latest<"));
		assertTrue(RequestUtil.createEventTimeFirst().toString().contains(">getFirst<"));
	}

	@Test
	public void spatialFilterOnFeatureOrResult() throws Exception {
		// Filtering by result names urn:ogc:data:samplingGeometry, filtering by FOI names
		// urn:ogc:data:location, and a null operator gives Intersects.
		GetObservation.FeatureOfInterest byResult = RequestUtil.buildFeatureOfInterest(wkt("POINT(7 51)"),
				SOSn52Contants.QN_SO_CONTAINS, SpatialFilterBy.byResult);
		BinarySpatialOpType contains = (BinarySpatialOpType) byResult.getSpatialOps();
		assertEquals("Contains", name(contains));
		assertEquals("urn:ogc:data:samplingGeometry", contains.getPropertyNameArray(0).newCursor().getTextValue());
		assertEquals("Point", name(contains.getGeometry()));

		GetObservation.FeatureOfInterest byFoi = RequestUtil.buildFeatureOfInterest(wkt("LINESTRING(0 0, 1 1)"),
				null, SpatialFilterBy.byFOI);
		BinarySpatialOpType intersects = (BinarySpatialOpType) byFoi.getSpatialOps();
		assertEquals("Intersects", name(intersects));
		assertEquals("urn:ogc:data:location", intersects.getPropertyNameArray(0).newCursor().getTextValue());
		assertEquals("LineString", name(intersects.getGeometry()));
	}

	@Test
	public void polygonHoleKeepsCoordinateOrder() throws Exception {
		// A polygon with one hole: exterior and interior rings keep their x y order, written as
		// doubles such as 10.0.
		GetObservation.FeatureOfInterest foi = RequestUtil.buildFeatureOfInterest(
				wkt("POLYGON((0 0, 10 0, 10 5, 0 5, 0 0), (1 2, 3 2, 3 4, 1 2))"), SOSn52Contants.QN_SO_OVERLAPS,
				SpatialFilterBy.byFOI);
		PolygonType polygon = (PolygonType) ((BinarySpatialOpType) foi.getSpatialOps()).getGeometry();
		assertTrue(polygon.getExterior().toString().contains(">0.0 0.0 10.0 0.0 10.0 5.0 0.0 5.0 0.0 0.0<"));
		assertTrue(polygon.getInteriorArray(0).toString().contains(">1.0 2.0 3.0 2.0 3.0 4.0 1.0 2.0<"));
	}

	@Test
	public void boundingBoxHoldsEnvelopeOfGeometry() throws Exception {
		GetObservation.FeatureOfInterest foi = RequestUtil.buildFeatureOfInterest(
				wkt("LINESTRING(7.3 52, 7.6 52.2, 7.4 51.9)"), SOSn52Contants.QN_SO_BBOX, SpatialFilterBy.byResult);
		BBOXType bbox = (BBOXType) foi.getSpatialOps();
		assertEquals("BBOX", name(bbox));
		assertEquals("urn:ogc:data:samplingGeometry", bbox.getPropertyName().newCursor().getTextValue());
		assertEquals("urn:ogc:def:crs:EPSG::4326", bbox.getEnvelope().getSrsName());
		assertEquals("7.3 51.9", bbox.getEnvelope().getLowerCorner().getStringValue());
		assertEquals("7.6 52.2", bbox.getEnvelope().getUpperCorner().getStringValue());
	}

	@Test
	public void rejectsUnsupportedOrMissingGeometry() throws Exception {
		try {
			// A MULTIPOINT is refused as unsupported, while a null geometry gets a different
			// message even with the BBOX operator.
			RequestUtil.buildFeatureOfInterest(wkt("MULTIPOINT((0 0), (1 1))"), null, SpatialFilterBy.byFOI);
			fail("multi point");
		} catch (GetObservationParaNotCorrectException e) {
			assertEquals("Input FOI geometry is not supperted.", e.getMessage());
		}
		try {
			RequestUtil.buildFeatureOfInterest(null, SOSn52Contants.QN_SO_BBOX, SpatialFilterBy.byFOI);
			fail("no geometry");
		} catch (GetObservationParaNotCorrectException e) {
			assertEquals("Input FOI geometry is null or not correct.", e.getMessage());
		}
	}
}
