/*
 * Runs SOSClientLite end to end against a local HTTP server that SosStandIn.start builds from
 * stubs/sensors.txt. One server and one client serve all tests; they are started once before the
 * class and stopped after it. The default-offering test works on a separate client, leaving the
 * shared one without a default. Expected sensor lists, values, times and positions come from the
 * data file and change with it. Tests cover listing sensors and properties, time and spatial
 * filters, first and latest observations and positions, and how server errors map to typed
 * exceptions.
 */
package org.prirotia.swe.webclient.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.prirotia.swe.webclient.sos.constant.FilterConstants.SpatialOperator;
import org.prirotia.swe.webclient.sos.constant.SOSn52Contants.SpatialFilterBy;
import org.prirotia.swe.webclient.sos.constant.SosConstants.ValueTypes;
import org.prirotia.swe.webclient.sos.data.ObservableProperty;
import org.prirotia.swe.webclient.sos.data.ObservablePropertyDataPair;
import org.prirotia.swe.webclient.sos.data.Offering;
import org.prirotia.swe.webclient.sos.data.PointTimePair;
import org.prirotia.swe.webclient.sos.data.ResultOneObsPro;
import org.prirotia.swe.webclient.sos.data.SensorDataPair;
import org.prirotia.swe.webclient.sos.exception.NoResultException;
import org.prirotia.swe.webclient.sos.exception.ObservedPropertyAllNotExistException;
import org.prirotia.swe.webclient.sos.exception.OfferingIDNotExistException;
import org.prirotia.swe.webclient.sos.exception.OfferingIDNotSetException;
import org.prirotia.swe.webclient.sos.exception.SensorIDAllNotExistException;
import org.prirotia.swe.webclient.sos.exception.SpatialOperatorNotSupportedException;

import sosstub.SosStandIn;

/**
 * The client jobs against the SOS stand-in of stubs/, started on a free localhost port.
 */
public class SOSClientLiteTest {

	private static final String BOAT = "urn:ogc:object:feature:Sensor:boat-1";
	private static final String GAUGE = "urn:ogc:object:feature:Sensor:gauge-1";
	/**
	 * A sensor ID with non-ASCII characters, used to check that such IDs survive the request and
	 * the reply.
	 */
	private static final String LAKE = "urn:水位:1";
	private static final String TEMPERATURE = "urn:ogc:def:property:OGC:1.0:temperature";
	private static final String WATER_LEVEL = "urn:ogc:def:property:OGC:1.0:waterLevel";
	/**
	 * The window over all of 2026-01-01 UTC that most queries use.
	 */
	private static final DateTime DAY_START = new DateTime("2026-01-01T00:00:00Z");
	private static final DateTime DAY_END = new DateTime("2026-01-02T00:00:00Z");

	private static HttpServer server;
	private static SOSClientLite client;

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Port 0 asks the system for a free port, and the port actually bound is read back for the
		// client URL.
		server = SosStandIn.start(0, "stubs/sensors.txt");
		client = new SOSClientLite("http://localhost:" + server.getAddress().getPort() + "/sos");
	}

	@AfterClass
	public static void stopStandIn() {
		// A delay of 0 stops the server without waiting for open exchanges to finish.
		server.stop(0);
	}

	/**
	 * Collects the values of the property at this index of the data's list, keeping list order.
	 */
	private static List<Object> values(SensorDataPair data, int property) {
		ObservablePropertyDataPair pair = data.getObservedPropertyDataPairList().get(property);
		Object[] values = new Object[pair.getTimeValuePairList().size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = pair.getTimeValuePairList().get(i).getValue();
		}
		return Arrays.asList(values);
	}

	private static Geometry wkt(String text) throws Exception {
		Geometry geometry = new WKTReader().read(text);
		geometry.setSRID(4326);
		return geometry;
	}

	@Test
	public void listsAllSensorIDs() throws Exception {
		// Order counts: the list must equal BOAT, GAUGE, LAKE exactly.
		assertEquals(Arrays.asList(BOAT, GAUGE, LAKE), client.getAllSensorID());
	}

	@Test
	public void listsObservablePropertiesOfASensor() throws Exception {
		// GAUGE has five outputs; the first, waterLevel, carries definition, unit, value type, and
		// its offering's ID and name.
		List<ObservableProperty> properties = client.getObservedPropertyBySensorID(GAUGE);
		assertEquals(5, properties.size());
		ObservableProperty level = properties.get(0);
		assertEquals("waterLevel", level.getName());
		assertEquals(WATER_LEVEL, level.getDefinition());
		assertEquals("m", level.getUnit());
		assertEquals(ValueTypes.numericType, level.getValueType());
		assertEquals("WATER", level.getOfferingID());
		assertEquals("Water quality observations", level.getOfferingName());
		ValueTypes[] types = { ValueTypes.numericType, ValueTypes.booleanType, ValueTypes.countType,
				ValueTypes.textType, ValueTypes.isoTimeType };
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], properties.get(i).getValueType());
		}
		// BOAT's second output is spatial, unlike any of GAUGE's five.
		assertEquals(ValueTypes.spatialType, client.getObservedPropertyBySensorID(BOAT).get(1).getValueType());
	}

	@Test(expected = SensorIDAllNotExistException.class)
	public void unknownSensorHasNoProperties() throws Exception {
		// An unknown sensor gives SensorIDAllNotExistException, not an empty list.
		client.getObservedPropertyBySensorID("urn:no-such-sensor");
	}

	@Test
	public void fetchesSensorML() throws Exception {
		String sensorML = client.getSensorML(BOAT);
		assertTrue(sensorML.contains("SensorML"));
		assertTrue(sensorML.contains("name=\"position\""));
	}

	@Test
	public void findsOfferingOfASensor() throws Exception {
		Offering offering = client.getOffering(LAKE);
		assertEquals("HYDRO", offering.getId());
		assertEquals("Hydrology", offering.getName());
	}

	@Test
	public void observationsInATimeWindow() throws Exception {
		// The window 09:00 to 10:00 returns two values, the second observed at 10:00, so the end
		// of the window is included.
		SensorDataPair data = client.getObservationNoFOI("WATER", BOAT, new String[] { TEMPERATURE },
				new DateTime("2026-01-01T09:00:00Z"), new DateTime("2026-01-01T10:00:00Z"));
		assertEquals(BOAT, data.getSensorID());
		assertEquals(1, data.getObservedPropertyDataPairList().size());
		assertEquals(Arrays.<Object>asList(11.9, 12.4), values(data, 0));
		assertEquals(new DateTime("2026-01-01T10:00:00Z").getMillis(), data.getObservedPropertyDataPairList().get(0)
				.getTimeValuePairList().get(1).getObservedTime().getMillis());
	}

	@Test
	public void noPropertyListFetchesAllOutputs() throws Exception {
		// A null property array returns all three of BOAT's outputs; the third holds four text
		// values.
		SensorDataPair data = client.getObservationNoFOI("WATER", BOAT, null, DAY_START, DAY_END);
		assertEquals(3, data.getObservedPropertyDataPairList().size());
		assertEquals(Arrays.<Object>asList("moored", "sailing", "sailing", "anchored"), values(data, 2));
	}

	@Test
	public void timeWindowErrors() throws Exception {
		String[] temperature = { TEMPERATURE };
		// Four error paths: an empty window gives NoResultException naming the sensor; an unknown
		// offering, an unknown property, and BOAT asked under HYDRO each give their own exception.
		try {
			client.getObservationNoFOI("WATER", BOAT, temperature, new DateTime("2025-01-01T00:00:00Z"),
					new DateTime("2025-01-02T00:00:00Z"));
			fail("empty window");
		} catch (NoResultException e) {
			assertTrue(e.getMessage().contains(BOAT));
		}
		try {
			client.getObservationNoFOI("NO-OFFERING", BOAT, temperature, DAY_START, DAY_END);
			fail("unknown offering");
		} catch (OfferingIDNotExistException e) {
		}
		try {
			client.getObservationNoFOI("WATER", BOAT, new String[] { "urn:no-such-property" }, DAY_START, DAY_END);
			fail("unknown property");
		} catch (ObservedPropertyAllNotExistException e) {
		}
		try {
			client.getObservationNoFOI("HYDRO", BOAT, temperature, DAY_START, DAY_END);
			fail("sensor of another offering");
		} catch (SensorIDAllNotExistException e) {
		}
	}

	@Test
	public void observationsFilteredInSpace() throws Exception {
		// Filtering by FOI keeps all four temperature values, while filtering by the spatial
		// result keeps only the two at 08:00 and 09:00.
		Geometry aroundHarbour = wkt("POLYGON((7 51.8, 7.2 51.8, 7.2 52, 7 52, 7 51.8))");
		SensorDataPair byFoi = client.getObservationWithFOI("WATER", BOAT, new String[] { TEMPERATURE }, DAY_START,
				DAY_END, aroundHarbour, SpatialOperator.Intersects, SpatialFilterBy.byFOI);
		assertEquals(4, values(byFoi, 0).size());
		SensorDataPair byResult = client.getObservationWithFOI("WATER", BOAT, new String[] { TEMPERATURE },
				DAY_START, DAY_END, aroundHarbour, SpatialOperator.Intersects, SpatialFilterBy.byResult);
		assertEquals(Arrays.<Object>asList(11.5, 11.9), values(byResult, 0));
		// GAUGE's position is 8 52 (see the position test), so its feature contains this point and
		// both water levels return.
		SensorDataPair contains = client.getObservationWithFOI("WATER", GAUGE, new String[] { WATER_LEVEL },
				DAY_START, DAY_END, wkt("POINT(8 52)"), SpatialOperator.Contains, SpatialFilterBy.byFOI);
		assertEquals(2, values(contains, 0).size());
		// Nothing matching gives NoResultException rather than empty data.
		try {
			client.getObservationWithFOI("WATER", BOAT, new String[] { TEMPERATURE }, DAY_START, DAY_END,
					wkt("LINESTRING(0 0, 1 1)"), SpatialOperator.Overlaps, SpatialFilterBy.byResult);
			fail("nothing overlaps");
		} catch (NoResultException e) {
		}
	}

	@Test
	public void boundingBoxFilter() throws Exception {
		// The line's envelope covers the positions of 10:00 and 11:00 only.
		SensorDataPair data = client.getObservationWithFOI("WATER", BOAT, new String[] { TEMPERATURE }, DAY_START,
				DAY_END, wkt("LINESTRING(7.3 52, 7.6 52.2)"), SpatialOperator.BBOX, SpatialFilterBy.byResult);
		// The envelope spans x 7.3 to 7.6 and y 52 to 52.2.
		assertEquals(Arrays.<Object>asList(12.4, 12.1), values(data, 0));
	}

	@Test(expected = SpatialOperatorNotSupportedException.class)
	public void unsupportedSpatialOperator() throws Exception {
		// Within is a SpatialOperator value the client refuses with
		// SpatialOperatorNotSupportedException.
		client.getObservationWithFOI("WATER", BOAT, null, DAY_START, DAY_END, wkt("POINT(7 51)"),
				SpatialOperator.Within, SpatialFilterBy.byFOI);
	}

	@Test
	public void latestObservation() throws Exception {
		// Latest gives one value per output: five lists, waterLevel 2.60 and the text "high
		// water".
		SensorDataPair data = client.getObservationLatest("WATER", GAUGE);
		assertEquals(5, data.getObservedPropertyDataPairList().size());
		assertEquals(Arrays.<Object>asList(2.60), values(data, 0));
		assertEquals(Arrays.<Object>asList("high water"), values(data, 3));
	}

	@Test
	public void latestValueOfOneProperty() throws Exception {
		// The single latest temperature, 12.1 at 11:00, comes with its sensor and property.
		ResultOneObsPro latest = client.getObservationLatestOneObsPro("WATER", BOAT, TEMPERATURE);
		assertEquals(BOAT, latest.getSensorID());
		assertEquals(12.1, latest.getValue());
		assertEquals(new DateTime("2026-01-01T11:00:00Z").getMillis(), latest.getObservedTime().getMillis());
		assertEquals("temperature", latest.getProperty().getName());
	}

	@Test
	public void firstObservation() throws Exception {
		// The first water level, 2.31, differs from the latest, 2.60.
		SensorDataPair data = client.getObservationFirst("WATER", GAUGE);
		assertEquals(Arrays.<Object>asList(2.31), values(data, 0));
	}

	@Test
	public void firstValueOfOneProperty() throws Exception {
		ResultOneObsPro first = client.getObservationFirstOneObsPro("WATER", BOAT, TEMPERATURE);
		assertEquals(11.5, first.getValue());
	}

	@Test
	public void latestPositionFromSpatialOutputOrFeatureOfInterest() throws Exception {
		// BOAT's position comes from its spatial output: 7.5 52.1 at 11:00. GAUGE has no spatial
		// output, so its 8 52 comes from its feature of interest.
		PointTimePair boat = client.getSensorLatestPosition("WATER", BOAT);
		assertEquals(7.5, boat.getX(), 0);
		assertEquals(52.1, boat.getY(), 0);
		assertEquals(4326, boat.getSrID());
		// The date string is parsed back so the instants, not the texts, are compared.
		assertEquals(new DateTime("2026-01-01T11:00:00Z").getMillis(), new DateTime(boat.getDateTimeString()).getMillis());
		PointTimePair gauge = client.getSensorLatestPosition("WATER", GAUGE);
		assertEquals(8.0, gauge.getX(), 0);
		assertEquals(52.0, gauge.getY(), 0);
		assertEquals(4326, gauge.getSrID());
	}

	@Test
	public void firstPositionDiffersFromLatest() throws Exception {
		PointTimePair first = client.getSensorFirstPosition("WATER", BOAT);
		assertEquals(7.1, first.getX(), 0);
		assertEquals(51.9, first.getY(), 0);
		assertEquals(new DateTime("2026-01-01T08:00:00Z").getMillis(), new DateTime(first.getDateTimeString()).getMillis());
	}

	@Test
	public void nonAsciiSensorID() throws Exception {
		// The non-ASCII ID comes back unchanged, with the value 129.0 under HYDRO.
		SensorDataPair data = client.getObservationLatest("HYDRO", LAKE);
		assertEquals(LAKE, data.getSensorID());
		assertEquals(Arrays.<Object>asList(129.0), values(data, 0));
	}

	@Test
	public void defaultOfferingOverloads() throws Exception {
		// Fresh client on the same URL, so setting a default leaves the shared client untouched.
		SOSClientLite defaults = new SOSClientLite(client.getSosurl());
		try {
			// With no default offering set, the overloads without an offering throw
			// OfferingIDNotSetException.
			defaults.getObservationLatest(BOAT);
			fail("default offering not set");
		} catch (OfferingIDNotSetException e) {
		}
		defaults.setDefaultOfferingID("WATER");
		assertEquals(12.1, defaults.getObservationLatestOneObsPro(BOAT, TEMPERATURE).getValue());
		assertEquals(11.5, defaults.getObservationFirstOneObsPro(BOAT, TEMPERATURE).getValue());
		// BOAT has temperatures at 08:00, 09:00, 10:00 and 11:00, so a window from 09:00 to day
		// end holds three.
		assertEquals(3, values(defaults.getObservationNoFOI(BOAT, new String[] { TEMPERATURE },
				new DateTime("2026-01-01T09:00:00Z"), DAY_END), 0).size());
		// POINT(7.1 51.9) intersects BOAT's feature of interest, so all four values pass.
		assertEquals(4, values(defaults.getObservationWithFOI(BOAT, new String[] { TEMPERATURE }, DAY_START, DAY_END,
				wkt("POINT(7.1 51.9)"), SpatialOperator.Intersects, SpatialFilterBy.byFOI), 0).size());
		assertEquals(Arrays.<Object>asList(12.1), values(defaults.getObservationLatest(BOAT), 0));
		assertEquals(Arrays.<Object>asList(2.31), values(defaults.getObservationFirst(GAUGE), 0));
		assertEquals(7.1, defaults.getSensorFirstPosition(BOAT).getX(), 0);
		assertEquals(7.5, defaults.getSensorLatestPosition(BOAT).getX(), 0);
	}
}
