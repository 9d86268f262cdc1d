package org.prirotia.swe.webclient.sos.data;

import org.prirotia.swe.webclient.sos.exception.OtherException;

/**
 *  Class types for Video Results.
 *
 *
 */
public class VideoResultType {
	private String url;
	private String format;
	private int timeLength;
	private String timeUOM;
	
	/**
	 * Constructor of VideoResultType
	 */
	public VideoResultType(){
		
	}
	/**
	 * Constructor of VideoResultType.
	 * @param url
	 * @param format
	 * @param timeLength
	 * @param timeUOM
	 */
	public VideoResultType(String url, String format, int timeLength, String timeUOM){
		this.url = url;
		this.format = format;
		this.timeLength = timeLength;
		this.timeUOM = timeUOM;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the format
	 */
	public String getFormat() {
		return format;
	}
	/**
	 * @param format the format to set
	 */
	public void setFormat(String format) {
		this.format = format;
	}
	/**
	 * @return the timeLength
	 */
	public int getTimeLength() {
		return timeLength;
	}
	/**
	 * @param timeLength the timeLength to set
	 */
	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}
	/**
	 * @return the timeUOM
	 */
	public String getTimeUOM() {
		return timeUOM;
	}
	/**
	 * @param timeUOM the timeUOM to set
	 */
	public void setTimeUOM(String timeUOM) {
		this.timeUOM = timeUOM;
	}
	/**
	 * Initialization of videoResultType by using typeString.
	 * @param typeString
	 * @return VideoResultType object
	 * @throws OtherException
	 */
	public static VideoResultType parse(String typeString) throws OtherException{
		// Input is "url|length|unit" and the bar is escaped because split takes a regex. For
		// example "a/clip.mp4|12.7|s" gives url "a/clip.mp4", format "mp4", length 12 and unit
		// "s".
		String[] values = typeString.split("\\|");
		// Trailing empty fields are dropped by split, so "u|5|" has two parts and is rejected
		// here. A leading empty url is kept and caught further down.
		if(values.length!=3){
			String msg  = "Inputting videoTypeString is not correct.";
			throw new OtherException(msg);
		}
		String fileURL = values[0];
		String fileFormat = "";
		String videoLengthStr = values[1];
		String videoLengthUom = values[2];
		int videoLength = 0;
		if(fileURL!=null && !fileURL.isEmpty()){			
			// The format is the text after the last dot. A url with no dot gives lastIndexOf -1,
			// so the whole url becomes the format.
			fileFormat = fileURL.substring(fileURL.lastIndexOf(".")+1);
			if(videoLengthStr!=null && !videoLengthStr.isEmpty()){
				// The length may carry decimals, and the cast drops the fraction, so "12.7"
				// becomes 12. Non-numeric text throws NumberFormatException, not OtherException.
				videoLength = (int)Double.parseDouble(videoLengthStr);
				VideoResultType videoResultType = new VideoResultType(fileURL,
						fileFormat, videoLength, videoLengthUom);

				return videoResultType;

			}else{
				String msg = "Error : Inputting videoTypeString do not contain valid videoLength.";
				throw new OtherException(msg);
			}
		}else{
			String msg = "Inputting videoTypeString do not contain fileURL.";
			throw new OtherException(msg);
		}		
	}
	
}
