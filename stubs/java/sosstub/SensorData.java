/*
 * Part of the SOS 1.0.0 stand-in server (stubs/): not a real Sensor Observation Service. It reads
 * the sensors and observations the stand-in serves from a plain data file, stubs/sensors.txt by
 * default, whose first lines describe its format.
 */
package sosstub;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The sensors of the data file, each with its outputs and observation rows.
 */
public class SensorData {

	private static final List<String> TYPES = Arrays.asList("Quantity", "Count", "Boolean", "Category", "Text",
			"Time", "Position");

	/** One output (observed property) of a sensor. */
	public static class Output {
		final String name;
		final String definition;
		final String type;
		final String unit;

		Output(String name, String definition, String type, String unit) {
			this.name = name;
			this.definition = definition;
			this.type = type;
			this.unit = unit;
		}
	}

	/** One observation: its time, one value per output, and the Position value read as WKT. */
	public static class Row {
		final String time;
		final long millis;
		final String[] values;
		final Geometry position;

		Row(String time, String[] values, Geometry position) {
			this.time = time;
			this.millis = new DateTime(time).getMillis();
			this.values = values;
			this.position = position;
		}
	}

	/** One sensor with its offering, its feature of interest (a point), outputs and rows. */
	public static class Sensor {
		final String id;
		final String offeringId;
		final String offeringName;
		String foiId;
		Geometry foi;
		int srid;
		final List<Output> outputs = new ArrayList<Output>();
		final List<Row> rows = new ArrayList<Row>();

		Sensor(String id, String offeringId, String offeringName) {
			this.id = id;
			this.offeringId = offeringId;
			this.offeringName = offeringName;
		}

		int positionIndex() {
			for (int i = 0; i < outputs.size(); i++) {
				if (outputs.get(i).type.equals("Position")) {
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 * Reads the data file; its rows are sorted by time, oldest first.
	 */
	public static List<Sensor> read(Path file) throws IOException {
		List<Sensor> sensors = new ArrayList<Sensor>();
		Sensor sensor = null;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			if (f[0].equals("sensor") && f.length == 4) {
				sensor = new Sensor(f[1], f[2], f[3]);
				sensors.add(sensor);
			} else if (sensor != null && f[0].equals("foi") && f.length == 4) {
				sensor.foiId = f[1];
				sensor.foi = wkt(f[2]);
				sensor.srid = Integer.parseInt(f[3]);
			} else if (sensor != null && f[0].equals("output") && f.length == 5 && TYPES.contains(f[3])) {
				sensor.outputs.add(new Output(f[1], f[2], f[3], f[4].isEmpty() ? null : f[4]));
			} else if (sensor != null && f[0].equals("row") && f.length == sensor.outputs.size() + 2) {
				String[] values = Arrays.copyOfRange(f, 2, f.length);
				int p = sensor.positionIndex();
				sensor.rows.add(new Row(f[1], values, p < 0 ? null : wkt(values[p])));
			} else {
				throw new IOException("Line not understood in " + file + ": " + line);
			}
		}
		for (Sensor s : sensors) {
			s.rows.sort(Comparator.comparingLong(r -> r.millis));
		}
		return sensors;
	}

	private static Geometry wkt(String text) throws IOException {
		try {
			return new WKTReader().read(text);
		} catch (ParseException e) {
			throw new IOException("Not WKT: " + text, e);
		}
	}
}
