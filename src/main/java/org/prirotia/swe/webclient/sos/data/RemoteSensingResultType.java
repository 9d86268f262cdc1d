package org.prirotia.swe.webclient.sos.data;

import org.prirotia.swe.webclient.sos.exception.OtherException;

/**
 * Class of RemoteSensingResultType.
 *
 *
 */
public class RemoteSensingResultType {

	private String previewLink;
	private String detailLink;
	private String downloadLink;
	
	/**
	 * Constructor of RemoteSensingResultType.
	 */
	public RemoteSensingResultType(){
		
	}
	/**
	 * Constructor of RemoteSensingResultType.
	 * @param previewLink
	 * @param detailLink
	 * @param downloadLink
	 */
	public RemoteSensingResultType(String previewLink, String detailLink, String downloadLink){
		this.previewLink = previewLink;
		this.detailLink = detailLink;
		this.downloadLink = downloadLink;
	}
	/**
	 * @return the previewLink
	 */
	public String getPreviewLink() {
		return previewLink;
	}
	/**
	 * @param previewLink the previewLink to set
	 */
	public void setPreviewLink(String previewLink) {
		this.previewLink = previewLink;
	}
	/**
	 * @return the detailLink
	 */
	public String getDetailLink() {
		return detailLink;
	}
	/**
	 * @param detailLink the detailLink to set
	 */
	public void setDetailLink(String detailLink) {
		this.detailLink = detailLink;
	}
	/**
	 * @return the downloadLink
	 */
	public String getDownloadLink() {
		return downloadLink;
	}
	/**
	 * @param downloadLink the downloadLink to set
	 */
	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}
	
	/**
	 * From String to RemoteSensingResultType.
	 * @param resultString
	 * @return
	 * @throws OtherException
	 */
	public static RemoteSensingResultType parse(String resultString) throws OtherException{
		// split takes a regex, so the bar is escaped; an unescaped "|" would split between every
		// character. Trailing empty fields are dropped, so "p|d|" yields only two parts.
		String[] values = resultString.split("\\|");
		// Exactly three fields are required, in the order preview, detail, download. For example
		// "p|d|x" is accepted, while "p|d" and "p|d|x|y" throw.
		if(values.length!=3){
			String msg  = "Inputting RemoteSensingResultString is not correct.";
			throw new OtherException(msg);
		}	
		// Fields are kept as given, without trimming. An empty inner field such as the middle of
		// "p||x" passes through as an empty string.
		String previewLinkString = values[0];
		String detailLinkString = values[1];
		String downloadLinkString = values[2];
		RemoteSensingResultType result = new RemoteSensingResultType(previewLinkString, detailLinkString, downloadLinkString);
		return result;
	}
}
