/*
 * The README's example: points SOSClientLite at an SOS 1.0.0 server (by default the stand-in of
 * stubs/ at http://localhost:8080/sos) and prints the sensor IDs, the first sensor's properties,
 * its latest observation and its observations on 2026-01-01.
 */
import java.util.List;

import org.joda.time.DateTime;
import org.prirotia.swe.webclient.sos.SOSClientLite;
import org.prirotia.swe.webclient.sos.data.ObservableProperty;
import org.prirotia.swe.webclient.sos.data.ObservablePropertyDataPair;
import org.prirotia.swe.webclient.sos.data.SensorDataPair;
import org.prirotia.swe.webclient.sos.data.TimeValuePair;

/**
 * Runs a small read-only tour of one SOS server through SOSClientLite and prints what it gets
 * back.
 */
public class SosExample {

	public static void main(String[] args) throws Exception {
		// The first command-line argument, when given, replaces the built-in service URL.
		SOSClientLite client = new SOSClientLite(args.length > 0 ? args[0] : "http://localhost:8080/sos");
		List<String> sensorIDs = client.getAllSensorID();
		System.out.println("Sensors: " + sensorIDs);

		// get(0) needs the server to list at least one sensor; an empty list ends the run with an
		// IndexOutOfBoundsException.
		String sensorID = sensorIDs.get(0);
		// The one-sensor overloads used below read this default offering; without it they throw
		// OfferingIDNotSetException.
		client.setDefaultOfferingID(client.getOffering(sensorID).getId());
		System.out.println("Properties of " + sensorID + " (offering " + client.getDefaultOfferingID() + "):");
		for (ObservableProperty property : client.getObservedPropertyBySensorID(sensorID)) {
			// Properties with a null unit print no brackets.
			System.out.println("  " + property.getName() + " " + property.getDefinition() + " "
					+ property.getValueType() + (property.getUnit() == null ? "" : " [" + property.getUnit() + "]"));
		}

		System.out.println("Latest observation:");
		print(client.getObservationLatest(sensorID));
		System.out.println("Observations on 2026-01-01:");
		// A null property array asks for every output of the sensor, over one UTC day.
		print(client.getObservationNoFOI(sensorID, null, new DateTime("2026-01-01T00:00:00Z"),
				new DateTime("2026-01-02T00:00:00Z")));
	}

	/**
	 * Prints one line per time-value pair, grouped by property in list order.
	 */
	private static void print(SensorDataPair data) {
		for (ObservablePropertyDataPair pair : data.getObservedPropertyDataPairList()) {
			for (TimeValuePair value : pair.getTimeValuePairList()) {
				System.out.println("  " + value.getObservedTime() + " " + pair.getObservableProperty().getName() + " = "
						+ value.getValue());
			}
		}
	}
}
