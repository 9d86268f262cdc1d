/*
 * Turns the XML text returned by a Sensor Observation Service into typed XmlBeans objects, and
 * then into the program's own data objects. Each response parser first parses the string
 * generically with parseResponseMsg2XMLObj. When the root element is the expected document type,
 * its payload is returned; an ExceptionReport root becomes a checked exception whose message
 * starts with the operation name. parseSensorDataPair takes a GetObservation collection, reads its
 * single swe DataArray, gets the columns from parseOMObservedProperty and splits the text-encoded
 * values into one time/value series per column, and parseLastObservationOneObsPro picks a single
 * pair from such a result. The remaining methods map SensorML outputs and swe Position elements to
 * ObservableProperty and JTS Point objects.
 */
package org.prirotia.swe.webclient.sos;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.opengis.gml.MetaDataPropertyType;
import net.opengis.om.x10.ObservationCollectionDocument;
import net.opengis.om.x10.ObservationCollectionType;
import net.opengis.om.x10.ObservationPropertyType;
import net.opengis.om.x10.ObservationType;
import net.opengis.ows.x11.ExceptionReportDocument;
import net.opengis.ows.x11.ExceptionReportDocument.ExceptionReport;
import net.opengis.sensorML.x101.IoComponentPropertyType;
import net.opengis.sensorML.x101.SensorMLDocument;
import net.opengis.sos.x10.CapabilitiesDocument;
import net.opengis.sos.x10.CapabilitiesDocument.Capabilities;
import net.opengis.swe.x101.AbstractDataArrayType;
import net.opengis.swe.x101.AbstractDataRecordType;
import net.opengis.swe.x101.BlockEncodingPropertyType;
import net.opengis.swe.x101.BooleanDocument;
import net.opengis.swe.x101.CategoryDocument;
import net.opengis.swe.x101.CountDocument;
import net.opengis.swe.x101.DataArrayDocument;
import net.opengis.swe.x101.DataArrayType;
import net.opengis.swe.x101.DataComponentPropertyType;
import net.opengis.swe.x101.DataRecordType;
import net.opengis.swe.x101.DataValuePropertyType;
import net.opengis.swe.x101.PositionType;
import net.opengis.swe.x101.QuantityDocument;
import net.opengis.swe.x101.TextBlockDocument;
import net.opengis.swe.x101.TextDocument;
import net.opengis.swe.x101.TimeDocument;
import net.opengis.swe.x101.VectorPropertyType;
import net.opengis.swe.x101.VectorType;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.joda.time.DateTime;
import org.prirotia.swe.webclient.sos.constant.SOSn52Contants;
import org.prirotia.swe.webclient.sos.constant.SosConstants;
import org.prirotia.swe.webclient.sos.data.ObservableProperty;
import org.prirotia.swe.webclient.sos.data.ObservablePropertyDataPair;
import org.prirotia.swe.webclient.sos.data.PointTimePair;
import org.prirotia.swe.webclient.sos.data.ResultOneObsPro;
import org.prirotia.swe.webclient.sos.data.SensorDataPair;
import org.prirotia.swe.webclient.sos.data.TimeValuePair;
import org.prirotia.swe.webclient.sos.exception.NoResultException;
import org.prirotia.swe.webclient.sos.exception.ObservedPropertyAllNotExistException;
import org.prirotia.swe.webclient.sos.exception.OfferingIDNotExistException;
import org.prirotia.swe.webclient.sos.exception.OtherException;
import org.prirotia.swe.webclient.sos.exception.SensorIDAllNotExistException;
import org.prirotia.swe.webclient.sos.transaction.JTSUtilities;
import org.w3c.dom.Node;

/**
 * Holds static methods only; no fields and no state are shared between calls.
 */
public class ResponseUtil {
	/**
	 * Returns the ObservationCollection of a GetObservation response. When the server sends an
	 * exception report, the text is sorted into OfferingIDNotExistException,
	 * SensorIDAllNotExistException or ObservedPropertyAllNotExistException by matching known
	 * phrases.
	 */
	public static ObservationCollectionType parseGetObservationResponse(
			String resp) throws OtherException,
			OfferingIDNotExistException, SensorIDAllNotExistException,
			ObservedPropertyAllNotExistException {
		// Every OtherException message raised here starts with this prefix and a "\r\n", so the
		// caller can tell which request failed.
		String getObservationPrefix = "GetObservation: ";
		ObservationCollectionType observationCollectionType = null;

		XmlObject respObject = null;
		try {
			// The string is parsed twice: once generically here to learn the root type, and again
			// by parseExceptionReport when the root is an exception report.
			respObject = parseResponseMsg2XMLObj(resp);
		} catch (OtherException e) {
			throw new OtherException(getObservationPrefix + "\r\n"
					+ e.getMessage());
		}

		// The instanceof tests work because XmlBeans' generic parse returns the generated document
		// class that matches a known root element.
		if (respObject instanceof ObservationCollectionDocument) {
			observationCollectionType = (((ObservationCollectionDocument) respObject)
					.getObservationCollection());
		} else if (respObject instanceof ExceptionReportDocument) {
			try {
				ExceptionReport exceptionReport = ResponseUtil
						.parseExceptionReport(resp);
				// Only the first text of the first exception in the report is examined; any
				// further exceptions or texts are ignored.
				String exceptionText = exceptionReport.getExceptionArray(0)
						.getExceptionTextArray(0);
				// The matching is by substring of the server's text. If no phrase matches, the
				// text is thrown as OtherException, prefixed by the catch below.
				if (exceptionText.contains("the parameter 'offering' is invalid")) {
					throw new OfferingIDNotExistException(exceptionText);
				} else if (exceptionText
						.contains("the requested procedure is valid!")) {
					throw new SensorIDAllNotExistException(exceptionText);
				} else if (exceptionText
						.contains("No matching observedProperty was found")) {
					throw new ObservedPropertyAllNotExistException(exceptionText);
				} else {
					throw new OtherException(exceptionText);
				}
			} catch (OtherException e) {
				throw new OtherException(getObservationPrefix + "\r\n"
						+ e.getMessage());
			}
		} else {
			// Reached for any well-formed XML whose root is neither an observation collection nor
			// an exception report.
			String msg = getObservationPrefix
					+ "Returning message tells Errors with unknown reason.";
			throw new OtherException(msg);
		}

		return observationCollectionType;
	}

	/**
	 * Follows the same pattern as parseGetObservationResponse and returns the SensorML root of a
	 * DescribeSensor response. Only the phrase about an incorrect sensorID is mapped to a specific
	 * exception type.
	 */
	public static net.opengis.sensorML.x101.SensorMLDocument.SensorML parseDescribeSensorResponse(
			String resp) throws OtherException, SensorIDAllNotExistException {// 解析描述传感器信息
		String describeSensorPrefix = "DescribeSensor: ";
		net.opengis.sensorML.x101.SensorMLDocument.SensorML sensorML = null;

		XmlObject respObject = null;
		try {
			respObject = parseResponseMsg2XMLObj(resp);
		} catch (OtherException e) {
			throw new OtherException(describeSensorPrefix + "\r\n"
					+ e.getMessage());
		}

		// Only a document whose root element is SensorML is accepted as a sensor description.
		if (respObject instanceof SensorMLDocument) {
			sensorML = ((SensorMLDocument) respObject).getSensorML();
		} else if (respObject instanceof ExceptionReportDocument) {
			try {
				ExceptionReport exceptionReport = ResponseUtil
						.parseExceptionReport(resp);
				String exceptionText = exceptionReport.getExceptionArray(0)
						.getExceptionTextArray(0);
				// If the text does not match, it is thrown as OtherException, prefixed by the catch
				// below.
				if (exceptionText.contains("the sensorID parameter is incorrect")) {
					throw new SensorIDAllNotExistException(exceptionText);
				} else {
					throw new OtherException(exceptionText);
				}
			} catch (OtherException e) {
				throw new OtherException(describeSensorPrefix + "\r\n"
						+ e.getMessage());
			}
		} else {
			String msg = describeSensorPrefix
					+ "Returning message tells Errors with unknown reason.";
			throw new OtherException(msg);
		}
		return sensorML;
	}

	/**
	 * Returns the Capabilities root of a GetCapabilities response. Every exception report becomes
	 * OtherException carrying the first exception text. A generic parse failure is prefixed
	 * without the "\r\n" that the other paths use.
	 */
	public static Capabilities parseGetCapabilitiesResponse(String resp)
			throws OtherException {
		String getCapabilitiesPrefix = "GetCapabilities: ";
		Capabilities capabilities = null;

		XmlObject respObject = null;
		try {
			respObject = parseResponseMsg2XMLObj(resp);
		} catch (OtherException e) {
			throw new OtherException(getCapabilitiesPrefix + e.getMessage());
		}

		if (respObject instanceof CapabilitiesDocument) {
			capabilities = ((CapabilitiesDocument) respObject).getCapabilities();
		} else if (respObject instanceof ExceptionReportDocument) {
			try {
				ExceptionReport exceptionReport = ResponseUtil
						.parseExceptionReport(resp);
				// The exception thrown here is caught just below and re-thrown with the prefix.
				// That catch also receives parse failures from parseExceptionReport.
				throw new OtherException(exceptionReport.getExceptionArray(0)
						.getExceptionTextArray(0));
			} catch (OtherException e) {
				throw new OtherException(getCapabilitiesPrefix + "\r\n"
						+ e.getMessage());
			}
		} else {
			String msg = getCapabilitiesPrefix
					+ "Returning message tells Errors with unknown reason.";
			throw new OtherException(msg);
		}

		return capabilities;
	}

	/**
	 * Parses resp strictly as an ows ExceptionReport document and returns its root element. A
	 * parse failure becomes OtherException with the parser's message appended after "\r\n".
	 */
	public static ExceptionReport parseExceptionReport(String resp)
			throws OtherException {
		ExceptionReportDocument exceptionReportDocument = null;
		try {
			exceptionReportDocument = ExceptionReportDocument.Factory
					.parse(resp);
		} catch (XmlException e) {
			String msg = "Returning ExceptionReportDocument is not correct.";
			throw new OtherException(msg + "\r\n" + e.getMessage());
		}

		ExceptionReport exceptionReport = exceptionReportDocument
				.getExceptionReport();

		return exceptionReport;
	}

	/**
	 * Parse xml GetObservationCollectionType document to SensorDataPair
	 * 
	 * @param observationCollectionType
	 *            Parsed from XML Element om:ObservationCollection.
	 * @return A SensorDataPair of the oms. Returning null if none observation in
	 *         the oms.
	 * @throws OtherException
	 * @throws NoResultException
	 *             when the response GetObservationCollectionType has no oms.
	 */
	public static SensorDataPair parseSensorDataPair(
			ObservationCollectionType observationCollectionType)
			throws OtherException, NoResultException {
		// Filled in step by step: first the property series, then the sensor ID taken from the
		// observation's procedure.
		SensorDataPair sensorDataPair = new SensorDataPair();
		ObservationPropertyType[] observationPropertyTypes = observationCollectionType
				.getMemberArray();
		// Only a single om:member is handled. Zero members raises NoResultException and more than
		// one raises OtherException, so the index 0 below is always valid.
		if (observationPropertyTypes.length > 1) {
			String msg = "Responsing message has more than one OM member.Multi OM is not supported now.";
			throw new OtherException(msg);
		} else if (observationPropertyTypes.length == 0) {
			String msg = "Responsing message has none observation.";
			throw new NoResultException(msg);
		}
		ObservationPropertyType observationPropertyType = observationPropertyTypes[0];
		ObservationType observationType = observationPropertyType
				.getObservation();
		// When the member has no inline Observation element, the method returns null instead of a
		// SensorDataPair.
		if (observationType == null) {
			return null;
		}
		XmlObject resultXmlObject = observationType.getResult();

		XmlCursor resultCursor = resultXmlObject.newCursor();

		// Without a DataArray child the cursor stays on the result, so the node is left null.
		boolean hasDataArray = resultCursor.toChild(SOSn52Contants.QN_DATAARRAY);
		Node resultNode = hasDataArray ? resultCursor.getDomNode() : null;
		// Disposing the cursor releases it; the DOM node already fetched from it is still used
		// below.
		resultCursor.dispose();
		if (resultNode == null) {
			String msg = "No DataArray found from SOS responsing om result.DataArray result is supported only now.";
			throw new OtherException(msg);
		}

		DataArrayDocument dataArrayDocument = null;
		try {
			// Parsing the DOM node again gives a typed DataArrayDocument. The parser's own message
			// is not kept in the OtherException.
			dataArrayDocument = DataArrayDocument.Factory.parse(resultNode);
		} catch (XmlException e) {
			String msg = "Returning DataArray of OM is not correct.";
			throw new OtherException(msg);
		}
		DataArrayType dataArrayType = dataArrayDocument.getDataArray1();

		// The index of each property in this list is used below as its token column. Records line
		// up with it only when every field of the element type is of a supported kind, because
		// unsupported fields are left out of the list.
		List<ObservableProperty> observablePropertyList = ResponseUtil
				.parseOMObservedProperty(dataArrayType);

		BlockEncodingPropertyType encodingPropertyType = dataArrayType
				.getEncoding();
		TextBlockDocument.TextBlock textBlock = encodingPropertyType
				.getTextBlock();

		// elementCount is the number of records to read. If it exceeds the number of blocks,
		// reading throws IndexOutOfBoundsException; extra blocks are ignored.
		AbstractDataArrayType.ElementCount elementCount = dataArrayType
				.getElementCount();
		CountDocument.Count valueCount = elementCount.getCount();
		BigInteger bigInteger = valueCount.getValue();

		DataValuePropertyType dataValuePropertyType = dataArrayType.getValues();
		// The whole values section is taken as the text of the first child node of swe:values, in
		// TextBlock encoding.
		String allValueString = dataValuePropertyType.getDomNode()
				.getFirstChild().getNodeValue();

		// split allValueString into each record block's string
		String[] valueStrings = allValueString.split(textBlock
				.getBlockSeparator());

		List<List<String>> valueStringList = new ArrayList<List<String>>();

		// Both separators are passed to String.split, so they are treated as regular expressions.
		// Example: with block separator "@@" and token separator ",", the text
		// "2010-01-01T00:00Z,12.5@@2010-01-01T01:00Z,13.0" gives two blocks of two tokens each.
		for (int i = 0; i < valueStrings.length; i++) {
			String[] valueBlock = valueStrings[i].split(textBlock
					.getTokenSeparator());
			// Tokens are kept untrimmed here; the time and the value are trimmed when read.
			List<String> valueBlockList = Arrays.asList(valueBlock);

			valueStringList.add(valueBlockList);
		}

		// build dataPair:observableProperty and timeValuePairList.
		// column 0 holds the observation time, so properties start at 1.
		List<ObservablePropertyDataPair> observablePropertyDataPairs = new ArrayList<ObservablePropertyDataPair>();
		// The outer loop runs once per property and the inner loop once per record, so every
		// series gets elementCount pairs. Example: fields time, temp and hum with a count of 2
		// give two series of two pairs each.
		for (int i = 1; i < observablePropertyList.size(); i++) {
			ObservableProperty property = observablePropertyList.get(i);

			ObservablePropertyDataPair observablePropertyDataPair = new ObservablePropertyDataPair();
			observablePropertyDataPair.setObservableProperty(property);

			List<TimeValuePair> timeValuePairs = new ArrayList<TimeValuePair>();
			// build timeValuePair:value and observedTime.
			for (BigInteger j = BigInteger.ZERO; j.compareTo(bigInteger) < 0; j = j
					.add(BigInteger.ONE)) {
				TimeValuePair timeValuePair = new TimeValuePair();

				// The BigInteger count is narrowed with intValue for list indexing.
				String timeString = valueStringList.get(j.intValue()).get(0)
						.trim();
				String valueString = valueStringList.get(j.intValue()).get(i)
						.trim();

				// Joda's DateTime constructor parses an ISO 8601 string. A malformed time throws
				// IllegalArgumentException, which is not turned into OtherException.
				DateTime dateTime = new DateTime(timeString);

				// Each token is converted according to the value type its field was given by
				// parseOMObservedProperty.
				switch (property.getValueType()) {
				case textType:
					timeValuePair.setValue(valueString);
					break;
				case numericType:
					try {
						// A token such as "abc" makes Double.valueOf throw NumberFormatException,
						// which is re-thrown as OtherException with the same message.
						timeValuePair.setValue(Double.valueOf(valueString));
					} catch (Exception e) {
						throw new OtherException(e.getMessage());
					}
					break;
				case booleanType:
					try {
						// Boolean.valueOf does not throw. Any token other than "true", in any
						// letter case, becomes false.
						timeValuePair.setValue(Boolean.valueOf(valueString));
					} catch (Exception e) {
						throw new OtherException(e.getMessage());
					}
					break;
				case countType:
					try {
						// Long.valueOf rejects decimal tokens, so "3.0" in a count column raises
						// OtherException.
						timeValuePair.setValue(Long.valueOf(valueString));
					} catch (Exception e) {
						throw new OtherException(e.getMessage());
					}
					break;
				case categoryType:
					timeValuePair.setValue(valueString);
					break;
				// ISO time values are parsed in the same way as the time column, but here a
				// failure is wrapped in OtherException.
				case isoTimeType:
					try {
						timeValuePair.setValue(new DateTime(valueString));
					} catch (Exception e) {
						throw new OtherException(e.getMessage());
					}
					break;
				case spatialType:
					// value is encoded as "WKT#SRID"
					// Example: "POINT(1 2)#4326" gives the WKT "POINT(1 2)" and SRID 4326. A value
					// without '#' fails on index 1, and a non-numeric SRID fails in parseInt;
					// neither failure is wrapped in OtherException.
					String[] wktEpsg = valueString.split("#");
					Geometry geom = JTSUtilities.createGeometryFromWKT(wktEpsg[0]);
					int srid = Integer.parseInt(wktEpsg[1]);
					geom.setSRID(srid);

					timeValuePair.setValue(geom);

					break;

				// Any value type not handled above aborts the whole parse.
				default:
					String msg = "Responsing value of om result contains unsupported type.";
					throw new OtherException(msg);
				}

				// The time is attached after the value is converted, so a pair whose conversion
				// fails is never added to the series.
				timeValuePair.setObservedTime(dateTime);

				timeValuePairs.add(timeValuePair);
			}

			observablePropertyDataPair.setTimeValuePairList(timeValuePairs);
			observablePropertyDataPairs.add(observablePropertyDataPair);
		}

		sensorDataPair.setObservedPropertyDataPairList(observablePropertyDataPairs);

		// The procedure's xlink href is used as the sensor ID.
		String sensorID = observationType.getProcedure().getHref();
		sensorDataPair.setSensorID(sensorID);

		return sensorDataPair;
	}

	/**
	 * parse the ObservedProperty from the OM result
	 * 
	 * @param dataArrayType
	 *            the DataArray of the OM result
	 * 
	 * @return List<ObservableProperty> of the supported fields
	 * @throws OtherException
	 */
	public static List<ObservableProperty> parseOMObservedProperty(
			DataArrayType dataArrayType) throws OtherException {
		// Builds one ObservableProperty for each supported field of the DataArray's element type,
		// in field order.
		List<ObservableProperty> observablePropertyList = new ArrayList<ObservableProperty>();

		if (dataArrayType != null) {
			DataComponentPropertyType dataComponentPropertyType = dataArrayType
					.getElementType();
			AbstractDataRecordType abstractDataRecordType = dataComponentPropertyType
					.getAbstractDataRecord();
			// The element type must be a DataRecord; any other record type makes this cast throw
			// ClassCastException.
			DataRecordType dataRecordType = (DataRecordType) abstractDataRecordType;
			DataComponentPropertyType[] fieldArray = dataRecordType
					.getFieldArray();
			ObservableProperty observableProperty = null;
			// Each field is tested in the order boolean, count, quantity, time, category, text,
			// Position, and the first kind that is set wins.
			for (DataComponentPropertyType field : fieldArray) {
				// Reset on every field, so that a skipped field does not add the previous field's
				// property a second time.
				observableProperty = null;

				if (field.isSetBoolean()) {
					observableProperty = new ObservableProperty();
					observableProperty.setDefinition(field.getBoolean()
							.getDefinition());
					observableProperty
							.setValueType(SosConstants.ValueTypes.booleanType);
				} else if (field.isSetCount()) {
					observableProperty = new ObservableProperty();
					observableProperty.setDefinition(field.getCount()
							.getDefinition());
					observableProperty
							.setValueType(SosConstants.ValueTypes.countType);
				} else if (field.isSetQuantity()) {
					observableProperty = new ObservableProperty();
					observableProperty.setDefinition(field.getQuantity()
							.getDefinition());
					observableProperty
							.setValueType(SosConstants.ValueTypes.numericType);
					// A quantity field must carry a uom element, since its code is read without a
					// presence check.
					observableProperty
							.setUnit(field.getQuantity().getUom().getCode());
				} else if (field.isSetTime()) {
					observableProperty = new ObservableProperty();
					observableProperty.setDefinition(field.getTime()
							.getDefinition());
					observableProperty
							.setValueType(SosConstants.ValueTypes.isoTimeType);
					// A time field usually has no uom element; its unit then stays null.
					if (field.getTime().isSetUom())
						observableProperty
								.setUnit(field.getTime().getUom().getCode());
				} else if (field.isSetCategory()) {
					observableProperty = new ObservableProperty();
					observableProperty.setDefinition(field.getCategory()
							.getDefinition());
					observableProperty
							.setValueType(SosConstants.ValueTypes.categoryType);
				} else if (field.isSetText()) {
					observableProperty = new ObservableProperty();
					observableProperty.setDefinition(field.getText()
							.getDefinition());
					observableProperty
							.setValueType(SosConstants.ValueTypes.textType);
				} else if (field.isSetAbstractDataRecord()) {
					// Only a Position record becomes a spatial property. Its values are later read
					// as "WKT#SRID" tokens by parseSensorDataPair.
					if (field.getAbstractDataRecord() instanceof PositionType) {
						observableProperty = new ObservableProperty();
						observableProperty.setDefinition(field
								.getAbstractDataRecord().getDefinition());
						observableProperty
								.setValueType(SosConstants.ValueTypes.spatialType);
					}
				}
				if (observableProperty != null) {
					// The property name is the field's name attribute, whatever its kind.
					observableProperty.setName(field.getName());
					observablePropertyList.add(observableProperty);
				}
			}
		} else {
			// A null DataArray is reported as OtherException and not as a NullPointerException.
			String msg = "DataArrayType of responsing OM is null.";
			throw new OtherException(msg);
		}

		return observablePropertyList;
	}

	/**
	 * parse the output
	 * 
	 * @throws OtherException
	 *             when the output type is not supported
	 */
	public static ObservableProperty parseOutput(
			IoComponentPropertyType xb_comPropType) throws OtherException {
		// Replaced at the end by a fully built instance; this first object is never returned.
		ObservableProperty observableProperty = new ObservableProperty();

		String name = xb_comPropType.getName();
		BooleanDocument.Boolean xb_boolean = null;
		CountDocument.Count xb_count = null;
		QuantityDocument.Quantity xb_quantity = null;
		TimeDocument.Time xb_time = null;
		CategoryDocument.Category xb_category = null;
		PositionType xb_positionType = null;
		TextDocument.Text xb_text = null;

		String uom = null;

		// An absent child element makes its XmlBeans getter return null, so these null checks
		// choose the single kind in the same order as parseOMObservedProperty.
		if (xb_comPropType.getBoolean() != null) {
			xb_boolean = xb_comPropType.getBoolean();
		} else if (xb_comPropType.getCount() != null) {
			xb_count = xb_comPropType.getCount();
		} else if (xb_comPropType.getQuantity() != null) {
			xb_quantity = xb_comPropType.getQuantity();
		} else if (xb_comPropType.getTime() != null) {
			xb_time = xb_comPropType.getTime();
		} else if (xb_comPropType.getCategory() != null) {
			xb_category = xb_comPropType.getCategory();
		} else if (xb_comPropType.getText() != null) {
			xb_text = xb_comPropType.getText();
		} else if (xb_comPropType.getAbstractDataRecord() != null) {
			// A record that is not a Position leaves all seven references null, so the check below
			// rejects it.
			if (xb_comPropType.getAbstractDataRecord() instanceof PositionType)
				xb_positionType = (PositionType) xb_comPropType
						.getAbstractDataRecord();
		}

		if (xb_boolean == null && xb_count == null && xb_quantity == null
				&& xb_time == null && xb_category == null
				&& xb_positionType == null && xb_text == null) {
			String msg = "The output definition of DescirbeSensor Response Document contains unsupported Type.";
			throw new OtherException(msg);
		}

		MetaDataPropertyType[] metaDataArray = null;
		String definition = null;
		SosConstants.ValueTypes valueType = null;

		if (xb_boolean != null) {
			metaDataArray = xb_boolean.getMetaDataPropertyArray();
			definition = xb_boolean.getDefinition();
			valueType = SosConstants.ValueTypes.booleanType;
		} else if (xb_count != null) {
			metaDataArray = xb_count.getMetaDataPropertyArray();
			definition = xb_count.getDefinition();
			valueType = SosConstants.ValueTypes.countType;
		} else if (xb_quantity != null) {
			metaDataArray = xb_quantity.getMetaDataPropertyArray();
			definition = xb_quantity.getDefinition();
			valueType = SosConstants.ValueTypes.numericType;
		} else if (xb_time != null) {
			metaDataArray = xb_time.getMetaDataPropertyArray();
			definition = xb_time.getDefinition();
			valueType = SosConstants.ValueTypes.isoTimeType;
		} else if (xb_category != null) {
			metaDataArray = xb_category.getMetaDataPropertyArray();
			definition = xb_category.getDefinition();
			valueType = SosConstants.ValueTypes.categoryType;
		} else if (xb_positionType != null) {
			metaDataArray = xb_positionType.getMetaDataPropertyArray();
			definition = xb_positionType.getDefinition();
			valueType = SosConstants.ValueTypes.spatialType;
		} else if (xb_text != null) {
			metaDataArray = xb_text.getMetaDataPropertyArray();
			definition = xb_text.getDefinition();
			// A text output is treated as spatial when its definition or its name contains
			// "position", "location" or "wkt", in any letter case. Example: the name
			// "currentLocation" gives spatialType, while "comment" gives textType.
			if (definition.toLowerCase().matches(".*(position|location|wkt).*")
					|| (xb_comPropType.getName().toLowerCase()
							.matches(".*(position|location|wkt).*")))
				valueType = SosConstants.ValueTypes.spatialType;
			else
				valueType = SosConstants.ValueTypes.textType;
		}

		if (valueType != null && (!valueType.name().isEmpty())) {

		} else {
			String msg = "The output definition of DescirbeSensor Response Document contains unsupported Type.";
			throw new OtherException(msg);
		}
		String offeringID = null;
		String offeringName = null;
		// At least one metaDataProperty is required; an empty array makes this index throw. Only
		// the first one is read.
		MetaDataPropertyType metaData = metaDataArray[0];
		XmlCursor mdCursor = metaData.newCursor();
		// The cursor moves into the metadata content and then to a child element, which is read as
		// the offering id when its local name is "id". Its next sibling is read as the offering
		// name when its local name is "name". A name that does not match leaves that value null.
		mdCursor.toFirstContentToken();
		mdCursor.toFirstChild();
		if (mdCursor.getName().getLocalPart().equalsIgnoreCase("id"))
			offeringID = mdCursor.getTextValue();
		mdCursor.toNextSibling();
		if (mdCursor.getName().getLocalPart().equalsIgnoreCase("name"))
			offeringName = mdCursor.getTextValue();
		mdCursor.dispose();

		String code = null;
		// Only quantity and time outputs can carry a unit. An empty code is treated as no unit, so
		// uom stays null.
		if (xb_quantity != null)
		{
			if (xb_quantity.isSetUom())
				code = xb_quantity.getUom().getCode();
		} else if (xb_time != null) {
			if (xb_time.isSetUom())
				code = xb_time.getUom().getCode();
		}
		if (code != null && (!code.equals(""))) {
			uom = code;
		}

		observableProperty = new ObservableProperty(name, definition, uom,
				valueType, offeringID, offeringName);

		return observableProperty;
	}

	/**
	 * Builds a JTS Point from a swe Position. The EPSG code is the text after the last colon of
	 * referenceFrame; for example "urn:ogc:def:crs:EPSG::4326" gives 4326. A non-numeric tail
	 * raises OtherException.
	 */
	public static Point parsePointPosition(PositionType xb_positionType)
			throws OtherException {
		String srsString = xb_positionType.getReferenceFrame();
		srsString = srsString.toLowerCase();
		int epsgCode = 0;
		try {
			epsgCode = Integer.valueOf(srsString.substring(srsString
					.lastIndexOf(":") + 1));
		} catch (Exception e) {
			String msg = "The 'referenceFrame' attribute of swe:positionType has to be set and must be epsg code with prefix '#' !!";
			throw new OtherException(msg);
		}
		VectorPropertyType xb_location = xb_positionType.getLocation();
		VectorType xb_vector = xb_location.getVector();
		VectorType.Coordinate[] xb_coordArray = xb_vector.getCoordinateArray();

		// NaN marks a coordinate that has not been seen yet. Double.equals treats NaN as equal to
		// NaN, which is why the checks below use equals and not ==.
		Double xCoord = Double.NaN;
		Double yCoord = Double.NaN;
		Double zCoord = Double.NaN;

		// Coordinate names are matched ignoring case. Any other name raises OtherException, and a
		// repeated axis overwrites the earlier value.
		for (VectorType.Coordinate coord : xb_coordArray) {
			if (coord.getName().equalsIgnoreCase("easting")
					|| coord.getName().equalsIgnoreCase("longitude")) {
				xCoord = coord.getQuantity().getValue();
			} else if (coord.getName().equalsIgnoreCase("northing")
					|| coord.getName().equalsIgnoreCase("latitude")) {
				yCoord = coord.getQuantity().getValue();
			} else if (coord.getName().equalsIgnoreCase("altitude")) {
				zCoord = coord.getQuantity().getValue();
			} else {
				String msg = "The swe:coordinate name ist not valid! Valid are 'easting' or 'longitude', 'northing' or 'latitude' and 'altitude' !";
				throw new OtherException(msg);
			}
		}

		// Two coordinates need an x and a y axis; three also need altitude. Example: easting,
		// longitude and northing has three entries but no altitude, so it is rejected.
		if (xb_coordArray.length >= 2 && xb_coordArray.length <= 3) {
			if (!xCoord.equals(Double.NaN)
					&& !yCoord.equals(Double.NaN)
					&& (!(xb_coordArray.length == 3) || !zCoord
							.equals(Double.NaN))) {

			} else {
				String msg = "If there are 2 Coordinates swe:coordinate names have to be 'easting' or 'longitude', 'northing' or 'latitude'. "
						+ "If there are 3, swe:coordinate names have to be 'easting' or 'longitude', 'northing' or 'latitude' and 'altitude'";
				throw new OtherException(msg);
			}
		} else {
			String msg = "There are 2 or 3 coordinates required!";
			throw new OtherException(msg);
		}

		GeometryFactory geomFac = new GeometryFactory();
		Coordinate coord;
		// With no altitude a 2D coordinate is built; otherwise a 3D one.
		if (zCoord.equals(Double.NaN)) {
			coord = new Coordinate(xCoord, yCoord);
		} else {
			coord = new Coordinate(xCoord, yCoord, zCoord);
		}
		Coordinate[] coordArray = { coord };

		CoordinateArraySequence coordSeqArray = new CoordinateArraySequence(
				coordArray);
		// The Point is built from a single-coordinate sequence and a default GeometryFactory. Its
		// SRID comes from referenceFrame rather than from the factory.
		Point point = new Point(coordSeqArray, geomFac);
		point.setSRID(epsgCode);

		return point;
	}

	/**
	 * Copies the time as Joda's ISO string, together with the SRID and the x and y values; any z
	 * value of the point is not copied.
	 */
	public static PointTimePair buildPointTimePair(DateTime dateTime,
			Point point) {
		PointTimePair pointTimePair = new PointTimePair();

		pointTimePair.setDateTimeString(dateTime.toString());
		pointTimePair.setSrID(point.getSRID());
		pointTimePair.setX(point.getX());
		pointTimePair.setY(point.getY());
		return pointTimePair;
	}

	/**
	 * Shared first step of every response parser. A null or empty string raises OtherException,
	 * and an XML syntax error is kept as the cause.
	 */
	public static XmlObject parseResponseMsg2XMLObj(String resp)
			throws OtherException {
		XmlObject respObject = null;
		if (resp != null && !resp.isEmpty()) {
			try {
				respObject = XmlObject.Factory.parse(resp);
			} catch (XmlException e) {
				String msg = "Responsing message is not a correct XML structure.";
				throw new OtherException(msg, e);
			}
		} else {
			String msg = "Responsing Message is null.";
			throw new OtherException(msg);
		}
		return respObject;
	}

	/**
	 * Returns the first time/value pair of the first property series, together with the sensor ID
	 * and that property. Other properties and later pairs are ignored.
	 */
	public static ResultOneObsPro parseLastObservationOneObsPro(
			SensorDataPair sensorDataPair) throws OtherException {
		ResultOneObsPro last = new ResultOneObsPro();

		// Each level is checked before the get(0) calls below, so missing or empty data raises
		// OtherException with a fixed message instead of a runtime exception.
		if (sensorDataPair == null || 
				sensorDataPair.getObservedPropertyDataPairList() == null 
				|| sensorDataPair.getObservedPropertyDataPairList().size() == 0
				|| sensorDataPair.getObservedPropertyDataPairList().get(0) == null
				|| sensorDataPair.getObservedPropertyDataPairList().get(0).getTimeValuePairList() == null 
				|| sensorDataPair.getObservedPropertyDataPairList().get(0).getTimeValuePairList().size() == 0) {
			String err = "获取最新观测数据失败，或还没有观测数据。";
			throw new OtherException(err);
		}
		ObservablePropertyDataPair opdp = sensorDataPair.getObservedPropertyDataPairList()
				.get(0);
		TimeValuePair tvp = opdp.getTimeValuePairList().get(0);
		last.setSensorID(sensorDataPair.getSensorID());
		last.setProperty(opdp.getObservableProperty());
		last.setValue(tvp.getValue());
		last.setObservedTime(tvp.getObservedTime());

		return last;
	}


}
