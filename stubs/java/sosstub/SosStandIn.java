/*
 * SOS 1.0.0 stand-in server (stubs/): not a real Sensor Observation Service, only a small one
 * written for the tests and the README example of this library, since no SOS server can be had
 * here. It binds localhost, serves POST requests at /sos and answers GetCapabilities,
 * DescribeSensor and GetObservation from the sensors of a data file (see SensorData). Every reply
 * is HTTP 200; errors are ows:ExceptionReport documents.
 *
 * Start: SosStandIn [port, default 8080] [data file, default stubs/sensors.txt]
 */
package sosstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Point;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import net.opengis.gml.AbstractRingPropertyType;
import net.opengis.gml.DirectPositionType;
import net.opengis.gml.EnvelopeType;
import net.opengis.gml.LineStringType;
import net.opengis.gml.LinearRingType;
import net.opengis.gml.PointType;
import net.opengis.gml.PolygonType;
import net.opengis.gml.TimeInstantType;
import net.opengis.gml.TimePeriodType;
import net.opengis.ogc.BBOXType;
import net.opengis.ogc.BinarySpatialOpType;
import net.opengis.ogc.BinaryTemporalOpType;
import net.opengis.om.x10.ObservationCollectionDocument;
import net.opengis.om.x10.ObservationCollectionType;
import net.opengis.om.x10.ObservationType;
import net.opengis.ows.x11.AllowedValuesDocument.AllowedValues;
import net.opengis.ows.x11.DomainType;
import net.opengis.ows.x11.ExceptionReportDocument;
import net.opengis.ows.x11.ExceptionType;
import net.opengis.ows.x11.OperationDocument.Operation;
import net.opengis.sampling.x10.SamplingPointDocument;
import net.opengis.sampling.x10.SamplingPointType;
import net.opengis.sensorML.x101.IoComponentPropertyType;
import net.opengis.sensorML.x101.OutputsDocument.Outputs.OutputList;
import net.opengis.sensorML.x101.SensorMLDocument;
import net.opengis.sensorML.x101.SystemType;
import net.opengis.sos.x10.CapabilitiesDocument;
import net.opengis.sos.x10.DescribeSensorDocument;
import net.opengis.sos.x10.GetCapabilitiesDocument;
import net.opengis.sos.x10.GetObservationDocument;
import net.opengis.sos.x10.GetObservationDocument.GetObservation;
import net.opengis.swe.x101.DataArrayDocument;
import net.opengis.swe.x101.DataArrayType;
import net.opengis.swe.x101.DataComponentPropertyType;
import net.opengis.swe.x101.DataRecordType;
import net.opengis.swe.x101.TextBlockDocument.TextBlock;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.joda.time.DateTime;

import sosstub.SensorData.Output;
import sosstub.SensorData.Row;
import sosstub.SensorData.Sensor;

public class SosStandIn {

	private static final String GML = "http://www.opengis.net/gml";
	private static final String SWE = "http://www.opengis.net/swe/1.0.1";
	private static final String NIL = "urn:ogc:def:nil:OGC:inapplicable";
	private static final Output TIME = new Output("Time", "urn:ogc:data:time:iso8601", "Time", null);
	private static final GeometryFactory FACTORY = new GeometryFactory();
	private static final XmlOptions OPTIONS = new XmlOptions().setSaveAggressiveNamespaces()
			.setSaveSuggestedPrefixes(prefixes());

	private final List<Sensor> sensors;

	private SosStandIn(List<Sensor> sensors) {
		this.sensors = sensors;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String data = args.length > 1 ? args[1] : "stubs/sensors.txt";
		HttpServer server = start(port, data);
		System.out.println("SOS stand-in serving " + data + " at http://localhost:" + server.getAddress().getPort()
				+ "/sos (Ctrl+C stops it)");
	}

	/** Starts the stand-in on localhost; port 0 takes a free port. */
	public static HttpServer start(int port, String dataFile) throws IOException {
		SosStandIn sos = new SosStandIn(SensorData.read(Paths.get(dataFile)));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/sos", sos::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		byte[] reply = answer(new String(body.toByteArray(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	/** The reply to one request: the requested document, or an exception report. */
	private String answer(String request) {
		// The service and version attributes of a request are not checked here, while a real SOS
		// rejects a request for another service or version.
		try {
			XmlObject xml = XmlObject.Factory.parse(request);
			if (xml instanceof GetCapabilitiesDocument) {
				return capabilities().xmlText(OPTIONS);
			} else if (xml instanceof DescribeSensorDocument) {
				return describeSensor(((DescribeSensorDocument) xml).getDescribeSensor().getProcedure()).xmlText(OPTIONS);
			} else if (xml instanceof GetObservationDocument) {
				return getObservation(((GetObservationDocument) xml).getGetObservation()).xmlText(OPTIONS);
			}
			throw new IllegalArgumentException("Not a GetCapabilities, DescribeSensor or GetObservation request.");
		} catch (Exception e) {
			ExceptionReportDocument report = ExceptionReportDocument.Factory.newInstance();
			report.addNewExceptionReport().setVersion("1.0.0");
			ExceptionType exception = report.getExceptionReport().addNewException();
			// Every error gets the one code InvalidRequest, while an OWS server picks the code by
			// cause, such as MissingParameterValue or InvalidParameterValue, and names the faulty
			// parameter in the locator attribute.
			exception.setExceptionCode("InvalidRequest");
			exception.addExceptionText(String.valueOf(e.getMessage()));
			return report.xmlText(OPTIONS);
		}
	}

	/**
	 * Only an OperationsMetadata entry for DescribeSensor with the sensor ids is built, whereas a
	 * real SOS 1.0.0 capabilities document also holds ServiceIdentification, the other operations
	 * and a Contents section listing the observation offerings.
	 */
	private CapabilitiesDocument capabilities() {
		CapabilitiesDocument document = CapabilitiesDocument.Factory.newInstance();
		document.addNewCapabilities().setVersion("1.0.0");
		Operation operation = document.getCapabilities().addNewOperationsMetadata().addNewOperation();
		operation.setName("DescribeSensor");
		DomainType procedure = operation.addNewParameter();
		procedure.setName("procedure");
		AllowedValues allowedValues = procedure.addNewAllowedValues();
		for (Sensor sensor : sensors) {
			allowedValues.addNewValue().setStringValue(sensor.id);
		}
		return document;
	}

	/**
	 * The SensorML built here holds only the outputs list, with the offering in each output's
	 * metadata, and the request's outputFormat is not checked, while a real SOS returns the full
	 * stored sensor description.
	 */
	private SensorMLDocument describeSensor(String sensorID) {
		Sensor sensor = sensor(sensorID);
		if (sensor == null) {
			throw new IllegalArgumentException("No sensor " + sensorID + ": the sensorID parameter is incorrect.");
		}
		SensorMLDocument document = SensorMLDocument.Factory.newInstance();
		document.addNewSensorML().setVersion("1.0.1");
		SystemType system = (SystemType) document.getSensorML().addNewMember().addNewProcess()
				.substitute(new QName("http://www.opengis.net/sensorML/1.0.1", "System"), SystemType.type);
		OutputList outputList = system.addNewOutputs().addNewOutputList();
		for (Output output : sensor.outputs) {
			IoComponentPropertyType io = outputList.addNewOutput();
			io.setName(output.name);
			addComponent(io, output, sensor);
		}
		return document;
	}

	/**
	 * The request's responseFormat, resultModel and responseMode are not read, and a successful
	 * reply is an om:ObservationCollection with a swe:DataArray result whatever they ask for.
	 */
	private ObservationCollectionDocument getObservation(GetObservation request) {
		String offering = request.getOffering();
		List<Sensor> selected = new ArrayList<Sensor>();
		boolean offeringKnown = false;
		for (Sensor sensor : sensors) {
			if (sensor.offeringId.equals(offering)) {
				offeringKnown = true;
				// Sensors are picked only by the procedures the request names, so a request
				// without any procedure ends in the error below, while in SOS 1.0.0 procedure is
				// optional and leaving it out asks for every procedure of the offering.
				if (Arrays.asList(request.getProcedureArray()).contains(sensor.id)) {
					selected.add(sensor);
				}
			}
		}
		if (!offeringKnown) {
			throw new IllegalArgumentException("Offering " + offering + ": the parameter 'offering' is invalid.");
		} else if (selected.isEmpty()) {
			throw new IllegalArgumentException(Arrays.toString(request.getProcedureArray()) + " not in offering "
					+ offering + ", only a sensor of the offering is accepted: the requested procedure is valid!");
		}
		ObservationCollectionDocument document = ObservationCollectionDocument.Factory.newInstance();
		ObservationCollectionType collection = document.addNewObservationCollection();
		for (Sensor sensor : selected) {
			List<Output> outputs = new ArrayList<Output>();
			for (String property : request.getObservedPropertyArray()) {
				for (Output output : sensor.outputs) {
					if (output.definition.equals(property)) {
						outputs.add(output);
					}
				}
			}
			if (outputs.isEmpty()) {
				throw new IllegalArgumentException("No matching observedProperty was found for " + sensor.id + ".");
			}
			List<Row> rows = filterBySpace(sensor, filterByTime(sensor.rows, request.getEventTimeArray()),
					request.getFeatureOfInterest());
			if (rows.isEmpty()) {
				collection.addNewMember().setHref(NIL);
			} else {
				addObservation(collection.addNewMember().addNewObservation(), sensor, outputs, rows);
			}
		}
		return document;
	}

	/** TM_Equals with a period keeps the rows inside it; with an instant, latest, getFirst or that time. */
	private static List<Row> filterByTime(List<Row> rows, GetObservation.EventTime[] eventTimes) {
		for (GetObservation.EventTime eventTime : eventTimes) {
			BinaryTemporalOpType operator = (BinaryTemporalOpType) eventTime.getTemporalOps();
			// Only TM_Equals is accepted, while SOS 1.0.0 lets eventTime use other temporal
			// operators too, such as TM_During, TM_After and TM_Before.
			if (!localName(operator).equals("TM_Equals")) {
				throw new IllegalArgumentException("Temporal operator " + localName(operator) + " is not supported.");
			}
			List<Row> kept = new ArrayList<Row>();
			if (operator.getTimeObject() instanceof TimePeriodType) {
				TimePeriodType period = (TimePeriodType) operator.getTimeObject();
				long begin = new DateTime(period.getBeginPosition().getStringValue().trim()).getMillis();
				long end = new DateTime(period.getEndPosition().getStringValue().trim()).getMillis();
				for (Row row : rows) {
					if (begin <= row.millis && row.millis <= end) {
						kept.add(row);
					}
				}
			} else {
				String instant = ((TimeInstantType) operator.getTimeObject()).getTimePosition().getStringValue().trim();
				if (instant.equals("latest") || instant.equals("getFirst")) {
					if (!rows.isEmpty()) {
						kept.add(rows.get(instant.equals("latest") ? rows.size() - 1 : 0));
					}
				} else {
					long millis = new DateTime(instant).getMillis();
					for (Row row : rows) {
						if (row.millis == millis) {
							kept.add(row);
						}
					}
				}
			}
			rows = kept;
		}
		return rows;
	}

	/**
	 * Keeps the rows whose geometry passes operator(geometry, filter geometry): the sensor's
	 * feature of interest for urn:ogc:data:location, the row's Position value for
	 * urn:ogc:data:samplingGeometry. BBOX keeps what is not disjoint from the envelope.
	 */
	private static List<Row> filterBySpace(Sensor sensor, List<Row> rows, GetObservation.FeatureOfInterest foi) {
		if (foi == null) {
			return rows;
		}
		// Only the spatial-operator form of featureOfInterest is read here, while SOS 1.0.0 also
		// lets a request name features by ObjectID.
		String operator = localName(foi.getSpatialOps());
		String property;
		Geometry filter;
		if (foi.getSpatialOps() instanceof BBOXType) {
			BBOXType bbox = (BBOXType) foi.getSpatialOps();
			property = bbox.getPropertyName().newCursor().getTextValue().trim();
			filter = geometry(bbox.getEnvelope());
		} else {
			BinarySpatialOpType binary = (BinarySpatialOpType) foi.getSpatialOps();
			property = binary.getPropertyNameArray(0).newCursor().getTextValue().trim();
			filter = geometry(binary.getGeometry() != null ? binary.getGeometry() : binary.getEnvelope());
		}
		List<Row> kept = new ArrayList<Row>();
		for (Row row : rows) {
			Geometry subject = property.equals("urn:ogc:data:samplingGeometry") ? row.position : sensor.foi;
			if (subject == null) {
				continue;
			}
			boolean passes;
			if (operator.equals("Overlaps")) {
				passes = subject.overlaps(filter);
			} else if (operator.equals("Intersects")) {
				passes = subject.intersects(filter);
			} else if (operator.equals("Contains")) {
				passes = subject.contains(filter);
			} else if (operator.equals("BBOX")) {
				passes = !subject.disjoint(filter);
			} else {
				throw new IllegalArgumentException("Spatial operator " + operator + " is not supported.");
			}
			if (passes) {
				kept.add(row);
			}
		}
		return kept;
	}

	private static void addObservation(ObservationType observation, Sensor sensor, List<Output> outputs, List<Row> rows) {
		if (rows.size() == 1) {
			TimeInstantType instant = (TimeInstantType) observation.addNewSamplingTime().addNewTimeObject()
					.substitute(new QName(GML, "TimeInstant"), TimeInstantType.type);
			instant.addNewTimePosition().setStringValue(rows.get(0).time);
		} else {
			TimePeriodType period = (TimePeriodType) observation.addNewSamplingTime().addNewTimeObject()
					.substitute(new QName(GML, "TimePeriod"), TimePeriodType.type);
			period.addNewBeginPosition().setStringValue(rows.get(0).time);
			period.addNewEndPosition().setStringValue(rows.get(rows.size() - 1).time);
		}
		observation.addNewProcedure().setHref(sensor.id);
		// sa:SamplingPoint lies in another schema jar than om, so it is built apart and copied in.
		SamplingPointDocument samplingPointDocument = SamplingPointDocument.Factory.newInstance();
		SamplingPointType samplingPoint = samplingPointDocument.addNewSamplingPoint();
		samplingPoint.addNewName().setStringValue(sensor.foiId);
		DirectPositionType pos = samplingPoint.addNewPosition().addNewPoint().addNewPos();
		pos.setSrsName("urn:ogc:def:crs:EPSG::" + sensor.srid);
		Point foi = (Point) sensor.foi;
		pos.setStringValue(foi.getX() + " " + foi.getY());
		observation.addNewFeatureOfInterest().set(samplingPointDocument);

		DataArrayDocument result = DataArrayDocument.Factory.newInstance();
		DataArrayType dataArray = result.addNewDataArray1();
		dataArray.addNewElementCount().addNewCount().setValue(BigInteger.valueOf(rows.size()));
		DataComponentPropertyType elementType = dataArray.addNewElementType();
		elementType.setName("Components");
		DataRecordType record = (DataRecordType) elementType.addNewAbstractDataRecord()
				.substitute(new QName(SWE, "DataRecord"), DataRecordType.type);
		List<Output> fields = new ArrayList<Output>(outputs);
		fields.add(0, TIME);
		for (Output output : fields) {
			DataComponentPropertyType field = record.addNewField();
			field.setName(output.name);
			addComponent(field, output, null);
		}
		TextBlock textBlock = dataArray.addNewEncoding().addNewTextBlock();
		textBlock.setTokenSeparator(",");
		textBlock.setBlockSeparator("@@");
		textBlock.setDecimalSeparator(".");
		StringBuilder values = new StringBuilder();
		for (Row row : rows) {
			values.append(values.length() == 0 ? "" : "@@").append(row.time);
			for (Output output : outputs) {
				values.append(',').append(row.values[sensor.outputs.indexOf(output)]);
				values.append(output.type.equals("Position") ? "#" + sensor.srid : "");
			}
		}
		dataArray.addNewValues().newCursor().setTextValue(values.toString());
		observation.addNewResult().set(result);
	}

	/**
	 * Appends the swe element of the output's type to a property element, with its definition,
	 * its unit, and, when a sensor is given, the gml:metaDataProperty naming the sensor's offering.
	 */
	private static void addComponent(XmlObject property, Output output, Sensor offeringOf) {
		XmlCursor cursor = property.newCursor();
		cursor.toEndToken();
		cursor.beginElement(new QName(SWE, output.type));
		cursor.insertAttributeWithValue("definition", output.definition);
		if (offeringOf != null) {
			cursor.beginElement(new QName(GML, "metaDataProperty"));
			cursor.beginElement("offering");
			cursor.insertElementWithText("id", offeringOf.offeringId);
			cursor.insertElementWithText("name", offeringOf.offeringName);
			cursor.toNextToken();
			cursor.toNextToken();
		}
		if (output.unit != null) {
			cursor.beginElement(new QName(SWE, "uom"));
			cursor.insertAttributeWithValue("code", output.unit);
		}
		cursor.dispose();
	}

	/** A JTS geometry from a gml:Point, LineString, Polygon or Envelope holding x y pairs. */
	private static Geometry geometry(XmlObject gml) {
		if (gml instanceof PointType) {
			return FACTORY.createPoint(coordinates(((PointType) gml).getPos().getStringValue())[0]);
		} else if (gml instanceof LineStringType) {
			return FACTORY.createLineString(coordinates(((LineStringType) gml).getPosList().getStringValue()));
		} else if (gml instanceof PolygonType) {
			PolygonType polygon = (PolygonType) gml;
			LinearRing[] holes = new LinearRing[polygon.getInteriorArray().length];
			for (int i = 0; i < holes.length; i++) {
				holes[i] = ring(polygon.getInteriorArray(i));
			}
			return FACTORY.createPolygon(ring(polygon.getExterior()), holes);
		} else if (gml instanceof EnvelopeType) {
			EnvelopeType envelope = (EnvelopeType) gml;
			return FACTORY.toGeometry(new Envelope(coordinates(envelope.getLowerCorner().getStringValue())[0],
					coordinates(envelope.getUpperCorner().getStringValue())[0]));
		}
		throw new IllegalArgumentException("Filter geometry is not a gml:Point, LineString, Polygon or Envelope.");
	}

	private static LinearRing ring(AbstractRingPropertyType property) {
		return FACTORY.createLinearRing(coordinates(((LinearRingType) property.getRing()).getPosList().getStringValue()));
	}

	private static Coordinate[] coordinates(String text) {
		String[] numbers = text.trim().split("\\s+");
		Coordinate[] coordinates = new Coordinate[numbers.length / 2];
		for (int i = 0; i < coordinates.length; i++) {
			coordinates[i] = new Coordinate(Double.parseDouble(numbers[2 * i]), Double.parseDouble(numbers[2 * i + 1]));
		}
		return coordinates;
	}

	private Sensor sensor(String id) {
		for (Sensor sensor : sensors) {
			if (sensor.id.equals(id)) {
				return sensor;
			}
		}
		return null;
	}

	private static String localName(XmlObject element) {
		XmlCursor cursor = element.newCursor();
		String name = cursor.getName().getLocalPart();
		cursor.dispose();
		return name;
	}

	private static Map<String, String> prefixes() {
		Map<String, String> prefixes = new HashMap<String, String>();
		prefixes.put("http://www.opengis.net/sos/1.0", "sos");
		prefixes.put("http://www.opengis.net/om/1.0", "om");
		prefixes.put("http://www.opengis.net/ows/1.1", "ows");
		prefixes.put("http://www.opengis.net/sampling/1.0", "sa");
		prefixes.put("http://www.opengis.net/sensorML/1.0.1", "sml");
		prefixes.put("http://www.w3.org/1999/xlink", "xlink");
		prefixes.put(GML, "gml");
		prefixes.put(SWE, "swe");
		return prefixes;
	}
}
