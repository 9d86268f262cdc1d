/*
 * Builds SOS 1.0.0 GetObservation request documents with XMLBeans: temporal filters (a single
 * instant, a period, or the keywords for the first and latest observation), spatial
 * feature-of-interest filters from JTS geometries, and the assembled request itself.
 * buildGetObservationRequest is the common end point. The first and latest builders pass it one
 * EventTime, the sensor ID as the only procedure and no feature of interest. Observed properties
 * come from the caller's list or, when that list is null or empty, are fetched from the SOS at the
 * given URL through SOSClientLite. Invalid input surfaces as
 * GetObservationParaNotCorrectException, and every method is static with no shared state.
 */
package org.prirotia.swe.webclient.sos;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.util.Date;
import java.util.List;

import javax.xml.namespace.QName;

import net.opengis.gml.AbstractFeatureType;
import net.opengis.gml.AbstractGeometryType;
import net.opengis.gml.LineStringDocument;
import net.opengis.gml.LineStringType;
import net.opengis.gml.PointDocument;
import net.opengis.gml.PointType;
import net.opengis.gml.PolygonDocument;
import net.opengis.gml.PolygonType;
import net.opengis.gml.TimeInstantType;
import net.opengis.gml.TimePeriodType;
import net.opengis.ogc.BBOXType;
import net.opengis.ogc.BinarySpatialOpType;
import net.opengis.ogc.BinaryTemporalOpType;
import net.opengis.sampling.x10.SamplingCurveType;
import net.opengis.sampling.x10.SamplingPointDocument;
import net.opengis.sampling.x10.SamplingSurfaceType;
import net.opengis.sos.x10.GetObservationDocument;
import net.opengis.sos.x10.GetObservationDocument.GetObservation;
import net.opengis.sos.x10.GetObservationDocument.GetObservation.EventTime;
import net.opengis.sos.x10.GetObservationDocument.GetObservation.FeatureOfInterest;

import org.apache.xmlbeans.XmlObject;
import org.joda.time.DateTime;
import org.prirotia.swe.webclient.sos.constant.GMLConstants;
import org.prirotia.swe.webclient.sos.constant.SOSn52Contants;
import org.prirotia.swe.webclient.sos.constant.SOSn52Contants.SpatialFilterBy;
import org.prirotia.swe.webclient.sos.data.ObservableProperty;
import org.prirotia.swe.webclient.sos.exception.GetObservationParaNotCorrectException;
import org.prirotia.swe.webclient.sos.exception.NetworkException;
import org.prirotia.swe.webclient.sos.exception.OtherException;
import org.prirotia.swe.webclient.sos.exception.SensorIDAllNotExistException;
import org.prirotia.swe.webclient.sos.transaction.GMLEncoder;

public class RequestUtil {

	/**
	 * Assembles the request root. Observed properties are checked before the offering, so a call
	 * missing both reports the observedProperty message. Event times, procedures and the feature
	 * of interest are optional. When they are null or empty they are left out of the XML rather
	 * than written as empty elements.
	 */
	public static GetObservationDocument buildGetObservationRequest(
			            String offering, GetObservation.EventTime[] eventTimes,
			            String[] procedures, String[] observedPropertyArray, 
			            FeatureOfInterest featureOfInterest) throws GetObservationParaNotCorrectException {
		
		GetObservationDocument getObservationDocument = 
			GetObservationDocument.Factory.newInstance();	
		//Constructing Root of the request

		GetObservation getObservation = getObservationDocument.addNewGetObservation();

		// Service, version and response format are fixed for every request built here, whatever
		// the arguments.
		getObservation.setService("SOS");//注意，这个也是需要的
		getObservation.setVersion("1.0.0");//注意，这个也是需要的
		getObservation.setResponseFormat("text/xml;subtype=\"om/1.0.0\"");

		//Set mandatory parameters and optional parameters

		if(observedPropertyArray == null || observedPropertyArray.length == 0) {
			String msg = "observedProperty of GetObservation must be set.";
			throw new GetObservationParaNotCorrectException(msg);
		} else {
			getObservation.setObservedPropertyArray(observedPropertyArray);
		}

		if(offering == null || offering.isEmpty()) {
			String msg = "offering must be set.";
			throw new GetObservationParaNotCorrectException(msg);
		} else {
			getObservation.setOffering(offering);
		}

		// An empty array is treated like null, so no eventTime element is added and the request
		// carries no temporal filter at all.
		if(eventTimes != null && eventTimes.length != 0) {
			getObservation.setEventTimeArray(eventTimes);
		}

		if(procedures != null && procedures.length != 0) {
			getObservation.setProcedureArray(procedures);
		}


		if(featureOfInterest != null) {
			getObservation.setFeatureOfInterest(featureOfInterest);
		}
		return getObservationDocument;
	}
	
	/**
	 * 构建一个GetObservation请求，这个请求请求指定的传感器的最新的监测数据
	 * 
	 * @param offeringString
	 * @param sensorID
	 * @param obsProList
	 * @param sosUrl
	 * @return
	 * @throws NetworkException
	 * @throws OtherException
	 * @throws SensorIDAllNotExistException
	 * @throws GetObservationParaNotCorrectException
	 */
	public static GetObservationDocument buildGetObservationLatestRequest(String offeringString, String sensorID,
			List<String> obsProList, String sosUrl) throws NetworkException, OtherException, SensorIDAllNotExistException, 
			GetObservationParaNotCorrectException { 
		
		//得到eventTimes
		GetObservation.EventTime eventTime = createEventTimeLatest();
		// The single filter is TM_Equals on the keyword "latest". When obsProList is empty,
		// parseObservablePropertyArray queries the SOS for this sensor, which is where the
		// declared network and sensor exceptions can arise. If that query yields no properties,
		// buildGetObservationRequest rejects the empty array.
		EventTime[] eventTimes = { eventTime };
		//得到observedProperty
		String[] observedPropertyArray = parseObservablePropertyArray(sensorID, obsProList, sosUrl);
		//得到procedure
		String[] procedures = { sensorID };
		//foi=null

		GetObservationDocument getObservationDocument = RequestUtil.buildGetObservationRequest(
				offeringString, eventTimes, procedures, observedPropertyArray,
				null);
		return getObservationDocument;
		
	}
	
	/**
	 * 构建一个GetObservation请求，这个请求请求指定的传感器的第一次监测数据
	 * 
	 * @param offeringString
	 * @param sensorID
	 * @param obsProList
	 * @param sosUrl
	 * @return
	 * @throws NetworkException
	 * @throws OtherException
	 * @throws SensorIDAllNotExistException
	 * @throws GetObservationParaNotCorrectException
	 */
	public static GetObservationDocument buildGetObservationFirsrRequest(String offeringString, String sensorID,
			List<String> obsProList, String sosUrl) throws NetworkException, OtherException, SensorIDAllNotExistException, 
			GetObservationParaNotCorrectException { 
		
		//得到eventTimes
		GetObservation.EventTime eventTime = createEventTimeFirst();
		// Same assembly as the latest request. Only the EventTime differs, carrying the "getFirst"
		// keyword instead of "latest".
		EventTime[] eventTimes = { eventTime };
		//得到observedProperty
		String[] observedPropertyArray = parseObservablePropertyArray(sensorID, obsProList, sosUrl);
		//得到procedure
		String[] procedures = { sensorID };
		//foi=null

		GetObservationDocument getObservationDocument = RequestUtil.buildGetObservationRequest(
				offeringString, eventTimes, procedures, observedPropertyArray,
				null);
		return getObservationDocument;
		
	}

	/**
	 * Builds a temporal filter whose operator element is renamed to conditionQName. That QName
	 * must name an element XMLBeans can treat as a BinaryTemporalOpType, otherwise the cast fails.
	 */
	public static EventTime buildEventTimeInstant(Date date, 
			QName conditionQName ) {
		//创建了一个EventTime
		GetObservation.EventTime eventTime = 
			GetObservation.EventTime.Factory.newInstance();
		//创建了一个TemporalOps
		BinaryTemporalOpType binaryTemporalOpType =
			(BinaryTemporalOpType) eventTime
				.addNewTemporalOps()
				.substitute(
						conditionQName,
						BinaryTemporalOpType.type);
		// Every temporal builder in this class compares against the same property,
		// om:samplingTime.
		binaryTemporalOpType.addNewPropertyName().newCursor()
		.setTextValue("om:samplingTime");
		//再往TemporalOps中添加一个时间对象
		TimeInstantType timeInstantType = (TimeInstantType) 
			binaryTemporalOpType.
				addNewTimeObject()
					.substitute(GMLConstants.GML_TIME_INSTANT, TimeInstantType.type);
		//将时间对象填充完整：
		DateTime dateTime = new DateTime(date);
		// Joda's DateTime.toString() writes ISO 8601 with milliseconds and the default time zone
		// offset. A null date goes through Joda's Object constructor, which takes null as the
		// current instant.
		timeInstantType.addNewTimePosition().setStringValue(dateTime.toString());
		return eventTime;
	}
	
	//current,newest,latest
	public static GetObservation.EventTime createEventTimeLatest() {
		//创建了一个EventTime
		GetObservation.EventTime eventTime = 
			GetObservation.EventTime.Factory.newInstance();
		//创建了一个TemporalOps
		BinaryTemporalOpType binaryTemporalOpType =
			(BinaryTemporalOpType) eventTime
				.addNewTemporalOps()
				.substitute(
						SOSn52Contants.QN_TM_EQUALS,
						BinaryTemporalOpType.type);
		// Same structure as buildEventTimeInstant, but the operator is fixed to TM_Equals instead
		// of being passed in.
		binaryTemporalOpType.addNewPropertyName().newCursor()
		.setTextValue("om:samplingTime");
		//再往TemporalOps中添加一个时间对象
		TimeInstantType timeInstantType = (TimeInstantType) 
			binaryTemporalOpType.
				addNewTimeObject()
					.substitute(GMLConstants.GML_TIME_INSTANT, TimeInstantType.type);
		//将时间对象填充完整：
		// The time position carries the literal keyword "latest" instead of a timestamp. Unlike
		// the other builders, no date is formatted here, so the string is sent exactly as written.
		timeInstantType.addNewTimePosition().setStringValue("latest");
		return eventTime;
	}
	
	/**
	 * Mirrors createEventTimeLatest for the earliest observation; only the keyword in the time
	 * position differs.
	 */
	public static GetObservation.EventTime createEventTimeFirst() {
		//创建了一个EventTime
		GetObservation.EventTime eventTime = 
			GetObservation.EventTime.Factory.newInstance();
		//创建了一个TemporalOps
		BinaryTemporalOpType binaryTemporalOpType =
			(BinaryTemporalOpType) eventTime
				.addNewTemporalOps()
				.substitute(
						SOSn52Contants.QN_TM_EQUALS,
						BinaryTemporalOpType.type);
		binaryTemporalOpType.addNewPropertyName().newCursor()
		.setTextValue("om:samplingTime");
		//再往TemporalOps中添加一个时间对象
		TimeInstantType timeInstantType = (TimeInstantType) 
			binaryTemporalOpType.
				addNewTimeObject()
					.substitute(GMLConstants.GML_TIME_INSTANT, TimeInstantType.type);
		//将时间对象填充完整：
		// The keyword "getFirst" goes in place of a timestamp, the same way createEventTimeLatest
		// sends "latest".
		timeInstantType.addNewTimePosition().setStringValue("getFirst");
		return eventTime;
	}
	
	/**
	 * Rejects a period whose end precedes its start. Equal start and end pass and give a
	 * zero-length period. Both arguments must be non-null, since endDateTime is dereferenced at
	 * once. The operator element is renamed to timeOperatorQName, the same way conditionQName is
	 * used for instants.
	 */
	public static GetObservation.EventTime buildEventTimePeriod(DateTime startDateTime, 
			DateTime endDateTime, QName timeOperatorQName)throws GetObservationParaNotCorrectException {
		
		if(endDateTime.isBefore(startDateTime)) {
			String msg = "EndTime should not be before startTime.";
			throw new GetObservationParaNotCorrectException(msg);
		}
		
		GetObservation.EventTime eventTime = 
			GetObservation.EventTime.Factory.newInstance();
		BinaryTemporalOpType binaryTemporalOpType = (
				BinaryTemporalOpType) eventTime.
				addNewTemporalOps().
				substitute(timeOperatorQName, BinaryTemporalOpType.type);
		binaryTemporalOpType.addNewPropertyName().newCursor().setTextValue("om:samplingTime");
		// The time object is substituted with GMLConstants.GML_TIME_PPERIOD and cast to
		// TimePeriodType so that begin and end positions can be added to it.
		TimePeriodType timePeriod = (TimePeriodType) binaryTemporalOpType.addNewTimeObject().
				substitute(GMLConstants.GML_TIME_PPERIOD, TimePeriodType.type);
		timePeriod.addNewBeginPosition().setStringValue(startDateTime.toString());
		// Begin and end are each formatted with their own DateTime zone, so the two positions may
		// carry different offsets.
		timePeriod.addNewEndPosition().setStringValue(endDateTime.toString());
		
		return eventTime;
	}

	/**
	 * 根据一个JTS Geometry构建一个FeatrueOfInterest， 空间过滤条件是一个基于FOI的空间过滤条件。
	 * （例如可以根据传感器的位置进行过滤
	 * @param geometry 支持Point、LineString、Polygon,不支持MultiPoints。
	 * @param spatialOperatorQName 二元空间过滤器。如果为null，则采用Intersects过滤。
	 * @param spatialFilterBy 空间过滤条件采用的属性。可以filter by 传感器定义的区域，也可以filter by 传感器测量结果的空间属性
	 * @return
	 * @throws GetObservationParaNotCorrectException 
	 */
	public static GetObservation.FeatureOfInterest buildFeatureOfInterest(Geometry geometry, 
			QName spatialOperatorQName, SpatialFilterBy spatialFilterBy) throws GetObservationParaNotCorrectException {
		
		// ogc:BBOX is no binary spatial operator, so it is built on its own.
		if(SOSn52Contants.QN_SO_BBOX.equals(spatialOperatorQName)) {
			return buildBBOXFeatureOfInterest(geometry, spatialFilterBy);
		}
		GetObservation.FeatureOfInterest foi = 
			GetObservation.FeatureOfInterest.Factory.newInstance();
		//If SpatialOperatorQName is null, use Intersects.
		BinarySpatialOpType binarySpatialOpType = null;
		// Besides BBOX and null, every other QName is substituted as a BinarySpatialOpType, so it
		// must name an element of that type.
		if(spatialOperatorQName == null) {
			binarySpatialOpType = (BinarySpatialOpType) foi.
					addNewSpatialOps().substitute(SOSn52Contants.QN_SO_INTERSECTS, 
							BinarySpatialOpType.type);
		}else {
			binarySpatialOpType = (BinarySpatialOpType) foi.
				addNewSpatialOps().substitute(spatialOperatorQName, 
						BinarySpatialOpType.type);
		}
		
		//Set the property name for the binary spatial operator.
		switch(spatialFilterBy) {
		// spatialFilterBy must be non-null on this path, because switching on a null enum throws
		// NullPointerException. The default branch only covers enum values other than the two
		// named ones.
		case byFOI:
			binarySpatialOpType.addNewPropertyName().newCursor().setTextValue("urn:ogc:data:location");
			break;
		case byResult:
			binarySpatialOpType.addNewPropertyName().newCursor().setTextValue("urn:ogc:data:samplingGeometry");
			break;
		default: //filter by default FoI
			binarySpatialOpType.addNewPropertyName().newCursor().setTextValue("urn:ogc:data:location");
		}
		
		//Process JTS geometry and fill GML Geometry
		AbstractGeometryType gmlObject = null;
		// Only Point, LineString (which in JTS also covers LinearRing) and Polygon are accepted.
		// Any other geometry, MultiPoint included, raises GetObservationParaNotCorrectException,
		// and so does null, before the srsName line dereferences geometry. Each branch first
		// renames the filter's geometry element to the matching GML element. It then creates an
		// empty GML object of that type in a document of its own.
		if(geometry != null) {
			if(geometry instanceof Point) {
				binarySpatialOpType.addNewGeometry().substitute(GMLConstants.GML_GEOM_POINT
						, PointType.type);
				gmlObject = PointDocument.Factory.
						newInstance().
						addNewPoint();
			}else if (geometry instanceof LineString) {
				binarySpatialOpType.addNewGeometry().substitute(GMLConstants.GML_GEOM_LINESTRING
						, LineStringType.type);
				gmlObject = LineStringDocument.Factory.
						newInstance().addNewLineString();
			} else if(geometry instanceof Polygon) {
				binarySpatialOpType.addNewGeometry().substitute(GMLConstants.GML_GEOM_POLYGON
						, PolygonType.type);
				gmlObject = PolygonDocument.Factory.
						newInstance().addNewPolygon();
			} else { //Geometry 类型不对
				String msg = "Input FOI geometry is not supperted.";
				throw new GetObservationParaNotCorrectException (msg);
			}
		} else {
			String msg = "Input FOI geometry is null or not correct.";
			throw new GetObservationParaNotCorrectException (msg);
		}
			
		
		// The SRS URN is built from the JTS SRID. SRID 4326 gives urn:ogc:def:crs:EPSG::4326, and
		// a geometry whose SRID was never set, and so is still 0, gives urn:ogc:def:crs:EPSG::0.
		gmlObject.setSrsName("urn:ogc:def:crs:EPSG::" + geometry.getSRID());
		GMLEncoder gmlEncoder = new GMLEncoder();
		// GMLEncoder fills gmlObject with the geometry's coordinates first. Only after that is
		// gmlObject set as the filter geometry, so the filled object is what goes into the
		// request.
		gmlEncoder.createPosition(geometry, gmlObject, "");
		binarySpatialOpType.setGeometry(gmlObject);
		
		return foi;
		
	}

	/**
	 * Builds an ogc:BBOX filter holding the property name and a gml:Envelope of the geometry's
	 * envelope, whose corners are handed to GMLEncoder as a two-point MultiPoint.
	 */
	private static GetObservation.FeatureOfInterest buildBBOXFeatureOfInterest(Geometry geometry,
			SpatialFilterBy spatialFilterBy) throws GetObservationParaNotCorrectException {
		// A null geometry is rejected here as well, because getEnvelopeInternal below needs it.
		// Any geometry type is allowed on this path, since only its envelope is used.
		if(geometry == null) {
			String msg = "Input FOI geometry is null or not correct.";
			throw new GetObservationParaNotCorrectException (msg);
		}
		GetObservation.FeatureOfInterest foi = 
			GetObservation.FeatureOfInterest.Factory.newInstance();
		BBOXType bboxType = (BBOXType) foi.addNewSpatialOps().substitute(SOSn52Contants.QN_SO_BBOX, BBOXType.type);
		// Unlike the binary-operator path, a null spatialFilterBy is accepted here and falls back
		// to urn:ogc:data:location.
		bboxType.addNewPropertyName().newCursor().setTextValue(spatialFilterBy == SpatialFilterBy.byResult
				? "urn:ogc:data:samplingGeometry" : "urn:ogc:data:location");
		// The corners are the lower-left and upper-right of the envelope. For a polygon spanning x
		// 1 to 5 and y 2 to 8, the MultiPoint holds (1 2) and (5 8).
		Envelope envelope = geometry.getEnvelopeInternal();
		MultiPoint corners = geometry.getFactory().createMultiPoint(new Coordinate[] {
				new Coordinate(envelope.getMinX(), envelope.getMinY()), new Coordinate(envelope.getMaxX(), envelope.getMaxY()) });
		// The corner MultiPoint takes the input's SRID, so createBBOXTypeFromGeometry receives the
		// same SRID the caller's geometry had.
		corners.setSRID(geometry.getSRID());
		GMLEncoder.createBBOXTypeFromGeometry(corners, bboxType);
		return foi;
	}

	/**
	 * Returns the feature for the three sampling shapes it recognizes and null for anything else.
	 * A SamplingPointDocument is a wrapping document, so its SamplingPoint child is returned.
	 * Curve and surface must be passed as the types themselves, so their document forms do not
	 * match and yield null.
	 */
	public static AbstractFeatureType getAbstractFeature(XmlObject object) {
		AbstractFeatureType featureType = null;
		if (object instanceof SamplingPointDocument) {
			featureType = ((SamplingPointDocument) object).getSamplingPoint();
		}else if(object instanceof SamplingCurveType) {
			featureType = (SamplingCurveType) object;
		}else if(object instanceof SamplingSurfaceType) {
			featureType = (SamplingSurfaceType) object;
		}		
		return featureType;
	}
	
	/**
	 * Maps each ObservableProperty to its definition string, keeping the list order. An empty list
	 * yields an empty array, which buildGetObservationRequest later rejects. The list must be
	 * non-null, since its size is read first.
	 */
	public static  String[] convertObservableProperty2Strs(List<ObservableProperty> list) {
		String[] observedProperties = new String[list.size()]; 
		for(int i=0;i<observedProperties.length;i++) {
			observedProperties[i] = list.get(i).getDefinition();
		}			
		return observedProperties;
	}
	
	/**
	 * 解析可观测属性。如果可观测属性不为空，则直接返回，否则请求
	 *
	 * @param sensorID 传感器ID
	 * @param obsProList 提供的可观测属性的列表
	 * @return observedPropertyArray
	 * @throws NetworkException
	 * @throws OtherException
	 * @throws SensorIDAllNotExistException
	 */
	private static String[] parseObservablePropertyArray(String sensorID, List<String> obsProList, String sosUrl) throws NetworkException, OtherException, SensorIDAllNotExistException {
		String[] observedPropertyArray = null;
		
		//If observedProperty is null, retrieve all ObservedPropertie of the sensor.
		if(obsProList == null || obsProList.isEmpty()) {
			// Only this branch goes over the network. A new SOSClientLite is created on sosUrl for
			// each call and asked for the sensor's observed properties.
			SOSClientLite sosClientLite = new SOSClientLite(sosUrl);
			List<ObservableProperty> observableProperties = sosClientLite.getObservedPropertyBySensorID(sensorID);
			observedPropertyArray = convertObservableProperty2Strs(observableProperties);
		} else {
			// The caller's strings are used as given, in list order, without checking them against
			// the sensor.
			observedPropertyArray = obsProList.toArray(new String[0]);
		}
		
		return observedPropertyArray;
	}

}
