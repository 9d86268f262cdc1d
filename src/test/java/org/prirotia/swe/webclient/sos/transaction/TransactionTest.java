/*
 * Exercises single helpers one by one: HttpHandler against a port with nothing listening, the
 * bounds of Range, the console line MsgCenter prints, a GML point round trip through GMLEncoder
 * and GMLDecoder, WKT parsing in JTSUtilities and coordinate swapping in DecoderUtilities.
 */
package org.prirotia.swe.webclient.sos.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import net.opengis.gml.PointDocument;
import net.opengis.gml.PointType;

import org.junit.Test;
import org.prirotia.swe.webclient.sos.exception.NetworkException;
import org.prirotia.swe.webclient.sos.exception.OtherException;

public class TransactionTest {

	@Test
	public void unreachableServer() throws Exception {
		// Binding port 0 takes a free port, and closing it at once leaves a local port where a
		// connection is refused.
		ServerSocket socket = new ServerSocket(0);
		String url = "http://localhost:" + socket.getLocalPort() + "/sos";
		socket.close();
		HttpHandler handler = new HttpHandler();
		try {
			handler.sendPost(url, "<a/>");
			fail("closed port");
		} catch (NetworkException e) {
			assertTrue(e.getMessage().contains(url));
		}
		// checkPost reports the same failure as false instead of throwing.
		assertFalse(handler.checkPost(url, "<a/>"));
	}

	@Test
	public void rangeIsInclusive() {
		Range range = new Range(5, 7);
		assertTrue(range.contains(5));
		assertTrue(range.contains(7));
		assertFalse(range.contains(4));
		assertFalse(range.contains(8));
	}

	@Test
	public void printsTimestampedMessage() {
		// System.out is swapped to capture the message, and the finally block restores it so later
		// tests print to the console again.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			MsgCenter.addStringMsg("hello");
		} finally {
			System.setOut(out);
		}
		// The expected form is a date and time line, then the message indented by three spaces,
		// with CRLF line ends on any platform.
		assertTrue(printed.toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\r\n   hello\r\n\\s*"));
	}

	@Test
	public void pointToGmlAndBack() throws Exception {
		Geometry point = JTSUtilities.createGeometryFromWKT("POINT(7.5 52.1)");
		// The SRID is set here so the assertion after decoding can show that it is carried back.
		point.setSRID(4326);
		PointType xbPoint = PointDocument.Factory.newInstance().addNewPoint();
		new GMLEncoder().createPosition(point, xbPoint, "");
		// The position keeps x before y, just as in the WKT.
		assertEquals("7.5 52.1", xbPoint.getPos().getStringValue());
		Point decoded = (Point) GMLDecoder.getGeometry4XmlGeometry(xbPoint);
		assertTrue(decoded.equalsExact(point));
		assertEquals(4326, decoded.getSRID());
	}

	@Test(expected = OtherException.class)
	public void rejectsTextThatIsNotWkt() throws Exception {
		JTSUtilities.createGeometryFromWKT("POINT(7.5)");
	}

	@Test
	public void switchesTwoCoordinates() {
		assertEquals("2.0 1.0", DecoderUtilities.switchCoordinatesInString("1.0 2.0"));
		// Only a string of exactly two numbers is swapped, and three numbers give null.
		assertNull(DecoderUtilities.switchCoordinatesInString("1.0 2.0 3.0"));
	}
}
