package org.prirotia.swe.webclient.sos.transaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for decoder utilities.
 *
 *
 */
public class DecoderUtilities {
	private static final Logger LOGGER = LoggerFactory.getLogger(DecoderUtilities.class);
	
	//swaps the two blank-separated coordinates; returns null unless exactly two are given
	public static String switchCoordinatesInString(String coordsString){ 
		String switchedCoordString = null;
		// Splits on single spaces only. "1.0 2.0" becomes "2.0 1.0", but doubled or leading spaces
		// add empty parts and the result is null.
		String[] coordsArray = coordsString.split(" ");
		
		//if 2 coordinates then switch the numbers to get the right GMLCoordOrder
		if(coordsArray.length == 2){
			switchedCoordString = coordsArray[1]  + " "
						+ coordsArray[0];
		}
		return switchedCoordString;
	}
}
