/*
 * Checks how VideoResultType and RemoteSensingResultType split a pipe-separated result string into
 * named fields, and that strings with a missing, empty or extra field throw OtherException.
 */
package org.prirotia.swe.webclient.sos.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.prirotia.swe.webclient.sos.exception.OtherException;

public class ResultTypeTest {

	@Test
	public void parsesVideoResult() throws Exception {
		VideoResultType video = VideoResultType.parse("a/clip.mp4|12.7|s");
		assertEquals("a/clip.mp4", video.getUrl());
		// The format is taken from the URL's file extension, not from a separate field.
		assertEquals("mp4", video.getFormat());
		// The length 12.7 is expected as 12, so the fraction is cut off rather than rounded, which
		// would give 13.
		assertEquals(12, video.getTimeLength());
		assertEquals("s", video.getTimeUOM());
	}

	@Test
	public void rejectsIncompleteVideoResult() {
		// Each string lacks one field or leaves it empty, in this order: the unit, the unit again,
		// the URL and the length.
		for (String bad : new String[] { "a.mp4|5", "a.mp4|5|", "|5|s", "a.mp4||s" }) {
			try {
				VideoResultType.parse(bad);
				fail(bad);
			} catch (OtherException e) {
			}
		}
	}

	@Test
	public void parsesRemoteSensingResult() throws Exception {
		RemoteSensingResultType result = RemoteSensingResultType.parse("p.png|d.html|x.tif");
		assertEquals("p.png", result.getPreviewLink());
		assertEquals("d.html", result.getDetailLink());
		assertEquals("x.tif", result.getDownloadLink());
		// Exactly three fields are needed, so both two and four fail.
		for (String bad : new String[] { "p|d", "p|d|x|y" }) {
			try {
				RemoteSensingResultType.parse(bad);
				fail(bad);
			} catch (OtherException e) {
			}
		}
	}
}
