/*
 * A lightweight client for a Sensor Observation Service (version 1.0.0) at one endpoint URL. It
 * builds GetObservation, GetCapabilities and DescribeSensor XML requests, either through
 * RequestUtil or directly with the XMLBeans factories. It posts each request with a fresh
 * HttpHandler and turns the reply into data objects through ResponseUtil. The observation calls
 * all follow the same chain: build the request, post it, parse it, reject a nil first member as
 * NoResultException, then build a SensorDataPair. Each overload that takes no offering ID reads
 * the shared defaultOfferingID, so setDefaultOfferingID must give it a non-empty value before
 * those overloads are used.
 */
package org.prirotia.swe.webclient.sos;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

import net.opengis.gml.AbstractTimeObjectType;
import net.opengis.gml.FeaturePropertyType;
import net.opengis.gml.MetaDataPropertyType;
import net.opengis.gml.TimeInstantType;
import net.opengis.om.x10.ObservationCollectionType;
import net.opengis.om.x10.ObservationPropertyType;
import net.opengis.ows.x11.AllowedValuesDocument;
import net.opengis.ows.x11.DomainType;
import net.opengis.ows.x11.ExceptionReportDocument;
import net.opengis.ows.x11.OperationDocument;
import net.opengis.ows.x11.OperationsMetadataDocument;
import net.opengis.ows.x11.SectionsType;
import net.opengis.ows.x11.ValueType;
import net.opengis.sampling.x10.SamplingPointDocument;
import net.opengis.sampling.x10.SamplingPointType;
import net.opengis.sensorML.x101.AbstractProcessType;
import net.opengis.sensorML.x101.IoComponentPropertyType;
import net.opengis.sensorML.x101.OutputsDocument;
import net.opengis.sensorML.x101.SensorMLDocument;
import net.opengis.sensorML.x101.SystemType;
import net.opengis.sos.x10.CapabilitiesDocument;
import net.opengis.sos.x10.DescribeSensorDocument;
import net.opengis.sos.x10.GetCapabilitiesDocument;
import net.opengis.sos.x10.GetObservationDocument;
import net.opengis.swe.x101.BooleanDocument;
import net.opengis.swe.x101.CategoryDocument;
import net.opengis.swe.x101.CountDocument;
import net.opengis.swe.x101.PositionType;
import net.opengis.swe.x101.QuantityDocument;
import net.opengis.swe.x101.TextDocument;
import net.opengis.swe.x101.TimeDocument;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.joda.time.DateTime;
import org.prirotia.swe.webclient.sos.constant.FilterConstants;
import org.prirotia.swe.webclient.sos.constant.SOSn52Contants;
import org.prirotia.swe.webclient.sos.constant.SosConstants;
import org.prirotia.swe.webclient.sos.data.ObservableProperty;
import org.prirotia.swe.webclient.sos.data.ObservablePropertyDataPair;
import org.prirotia.swe.webclient.sos.data.Offering;
import org.prirotia.swe.webclient.sos.data.PointTimePair;
import org.prirotia.swe.webclient.sos.data.ResultOneObsPro;
import org.prirotia.swe.webclient.sos.data.SensorDataPair;
import org.prirotia.swe.webclient.sos.exception.GetObservationParaNotCorrectException;
import org.prirotia.swe.webclient.sos.exception.NetworkException;
import org.prirotia.swe.webclient.sos.exception.NoResultException;
import org.prirotia.swe.webclient.sos.exception.ObservedPropertyAllNotExistException;
import org.prirotia.swe.webclient.sos.exception.OfferingIDNotExistException;
import org.prirotia.swe.webclient.sos.exception.OfferingIDNotSetException;
import org.prirotia.swe.webclient.sos.exception.OtherException;
import org.prirotia.swe.webclient.sos.exception.SensorIDAllNotExistException;
import org.prirotia.swe.webclient.sos.exception.SpatialOperatorNotSupportedException;
import org.prirotia.swe.webclient.sos.transaction.GMLDecoder;
import org.prirotia.swe.webclient.sos.transaction.HttpHandler;
import org.w3c.dom.Node;

/**
 * The only state kept between calls is the endpoint URL and the default offering ID. No connection
 * or parsed document is held, because every public call makes its own HttpHandler.
 */
public class SOSClientLite {

	/**
	 * Starts empty, and checkDefaultOfferingID treats an empty value as unset. Until
	 * setDefaultOfferingID stores a non-empty value, every overload without an offeringID argument
	 * throws OfferingIDNotSetException.
	 */
	private String defaultOfferingID = "";
	/**
	 * Every request is posted to this URL. The field is read again on each call, so setSosurl
	 * redirects all later requests.
	 */
	private String sosurl = "";

	/**
	 * Only stores the URL, without checking it and without any network traffic. The default
	 * offering stays empty until it is set.
	 */
	public SOSClientLite(String sosurl) {
		this.sosurl = sosurl;
	}

	/**
	 * Returns the observation data of specific time and specific sensorid and
	 * filter by specific FOI which located in specific FOI geometry.
	 * 
	 * @param offeringID
	 * @param sensorID
	 * @param observedPropertyArray
	 * @param startDateTime
	 * @param endDateTime
	 * @param geometry
	 * @param spatialOperator
	 * @param spatialFilterBy
	 * @return
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws ObservedPropertyAllNotExistException
	 * @throws NetworkException
	 * @throws GetObservationParaNotCorrectException
	 * @throws NoResultException
	 * @throws SpatialOperatorNotSupportedException
	 */
	public SensorDataPair getObservationWithFOI(String offeringID, String sensorID, String[] observedPropertyArray, DateTime startDateTime,
			DateTime endDateTime, Geometry geometry, FilterConstants.SpatialOperator spatialOperator, SOSn52Contants.SpatialFilterBy spatialFilterBy)
			throws OtherException, OfferingIDNotExistException, SensorIDAllNotExistException,
			ObservedPropertyAllNotExistException, NetworkException, GetObservationParaNotCorrectException,
			NoResultException, SpatialOperatorNotSupportedException {
		// Builds one time filter spanning start to end, using the TM_Equals operator constant from
		// SOSn52Contants. It is wrapped in a one-element array because the request builder takes
		// an array of event times.
		GetObservationDocument.GetObservation.EventTime eventTime = RequestUtil.buildEventTimePeriod(startDateTime, endDateTime, SOSn52Contants.QN_TM_EQUALS);
		GetObservationDocument.GetObservation.EventTime[] eventTimes = new GetObservationDocument.GetObservation.EventTime[] { eventTime };
		// The request names exactly one procedure: the given sensor.
		String[] procedures = new String[] { sensorID };
		QName qNameSpatialOperator = null;
		// Maps the spatial operator enum to its filter QName. Any value other than the four listed
		// falls to default and throws SpatialOperatorNotSupportedException before a request is
		// built or sent.
		switch (spatialOperator) {
		case Overlaps:
			qNameSpatialOperator = SOSn52Contants.QN_SO_OVERLAPS;
			break;
		case Intersects:
			qNameSpatialOperator = SOSn52Contants.QN_SO_INTERSECTS;
			break;
		case Contains:
			qNameSpatialOperator = SOSn52Contants.QN_SO_CONTAINS;
			break;
		case BBOX:
			qNameSpatialOperator = SOSn52Contants.QN_SO_BBOX;
			break;
		default:
			String msg = "Inputting SpatialOperator is not supported now.";
			throw new SpatialOperatorNotSupportedException(msg);
		}
		// The feature-of-interest filter combines the caller's geometry, the chosen operator QName
		// and spatialFilterBy.
		GetObservationDocument.GetObservation.FeatureOfInterest featureOfInterest = RequestUtil.buildFeatureOfInterest(geometry, qNameSpatialOperator,
				spatialFilterBy);
		// A null or empty property array means all properties of the sensor. They are fetched with
		// an extra DescribeSensor round trip, so an unknown sensor can already raise
		// SensorIDAllNotExistException here, before any GetObservation is sent.
		if (observedPropertyArray == null || observedPropertyArray.length == 0) {
			List<ObservableProperty> observableProperties = getObservedPropertyBySensorID(sensorID);
			observedPropertyArray = RequestUtil.convertObservableProperty2Strs(observableProperties);
		}
		// The offering, time filter, single procedure, property list and FOI filter all go into
		// one GetObservation document.
		GetObservationDocument getObservationDocument = RequestUtil.buildGetObservationRequest(offeringID, eventTimes,
				procedures, observedPropertyArray, featureOfInterest);
		HttpHandler httpHandler = new HttpHandler();
		// The XMLBeans document is serialised with toString and posted; the reply comes back as a
		// raw string.
		String resp = httpHandler.sendPost(sosurl, getObservationDocument.toString());
		// The reply text becomes an observation collection, and the checked exceptions this method
		// declares for service errors can arise from this parse.
		ObservationCollectionType observationCollectionType = ResponseUtil.parseGetObservationResponse(resp);
		// Only the first member is inspected, so the collection must have at least one member. A
		// nil "inapplicable" href there means the server found no data, and that is reported as
		// NoResultException instead of an empty result.
		String resultJudge = observationCollectionType.getMemberArray()[0].getHref();
		if (resultJudge != null && resultJudge.equalsIgnoreCase("urn:ogc:def:nil:OGC:inapplicable")) {
			String msg = "NO data Sensor: " + sensorID;
			throw new NoResultException(msg);
		}
		// Turns the collection into a SensorDataPair, which groups the returned values per
		// observed property.
		return ResponseUtil.parseSensorDataPair(observationCollectionType);
	}

	/**
	 * Returns the observation data of specific time and specific sensorid and
	 * filter by specific FOI which located in specific FOI geometry.
	 * 
	 * @param sensorID
	 * @param observedPropertyArray
	 * @param startDateTime
	 * @param endDateTime
	 * @param geometry
	 * @param spatialOperator
	 * @param spatialFilterBy
	 * @return
	 * @throws OfferingIDNotSetException
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws ObservedPropertyAllNotExistException
	 * @throws NetworkException
	 * @throws GetObservationParaNotCorrectException
	 * @throws NoResultException 
	 * @throws SpatialOperatorNotSupportedException 
	 */
	public SensorDataPair getObservationWithFOI(String sensorID, String[] observedPropertyArray,
			DateTime startDateTime, DateTime endDateTime, Geometry geometry, FilterConstants.SpatialOperator spatialOperator,
			SOSn52Contants.SpatialFilterBy spatialFilterBy) throws OfferingIDNotSetException, OtherException,
			OfferingIDNotExistException, SensorIDAllNotExistException, ObservedPropertyAllNotExistException,
			NetworkException, GetObservationParaNotCorrectException, NoResultException, SpatialOperatorNotSupportedException {
		// Checks the default offering first, so a missing offering fails with
		// OfferingIDNotSetException before any network traffic.
		checkDefaultOfferingID();
		return getObservationWithFOI(defaultOfferingID, sensorID, observedPropertyArray, startDateTime, endDateTime,
				geometry, spatialOperator, spatialFilterBy);
	}

	/**
	 * Returns the observation data of specific time and specific sensorid
	 * without FOI filter.
	 * 
	 * @param offeringID
	 * @param sensorID
	 * @param observedPropertyArray
	 * @param startDateTime
	 * @param endDateTime
	 * @return
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws ObservedPropertyAllNotExistException
	 * @throws NetworkException
	 * @throws GetObservationParaNotCorrectException
	 * @throws NoResultException 
	 */
	public SensorDataPair getObservationNoFOI(String offeringID, String sensorID, String[] observedPropertyArray,
			DateTime startDateTime, DateTime endDateTime) throws OtherException, OfferingIDNotExistException,
			SensorIDAllNotExistException, ObservedPropertyAllNotExistException, NetworkException,
			GetObservationParaNotCorrectException, NoResultException {
		// Follows the same steps as the FOI variant, with a single time period and a single
		// procedure, but has no spatial operator to validate.
		GetObservationDocument.GetObservation.EventTime eventTime = RequestUtil.buildEventTimePeriod(startDateTime, endDateTime, SOSn52Contants.QN_TM_EQUALS);
		GetObservationDocument.GetObservation.EventTime[] eventTimes = new GetObservationDocument.GetObservation.EventTime[] { eventTime };
		String[] procedures = new String[] { sensorID };
		// An empty or null property array again triggers the extra DescribeSensor call to list
		// every output of the sensor.
		if (observedPropertyArray == null || observedPropertyArray.length == 0) {
			List<ObservableProperty> observableProperties = getObservedPropertyBySensorID(sensorID);
			observedPropertyArray = RequestUtil.convertObservableProperty2Strs(observableProperties);
		}
		// Passing null for the feature of interest leaves the spatial filter out of the request.
		GetObservationDocument getObservationDocument = RequestUtil.buildGetObservationRequest(offeringID, eventTimes,
				procedures, observedPropertyArray, null);
		HttpHandler httpHandler = new HttpHandler();
		String resp = httpHandler.sendPost(sosurl, getObservationDocument.toString());
		ObservationCollectionType observationCollectionType = ResponseUtil.parseGetObservationResponse(resp);
		// The first member's href decides whether there is any data at all, as in the other
		// observation calls.
		String resultJudge = observationCollectionType.getMemberArray()[0].getHref();
		if (resultJudge != null && resultJudge.equalsIgnoreCase("urn:ogc:def:nil:OGC:inapplicable")) {
			String msg = "NO data Sensor: " + sensorID;
			throw new NoResultException(msg);
		}
		return ResponseUtil.parseSensorDataPair(observationCollectionType);
	}

	/**
	 * Returns the observation data of specific time and specific sensorid
	 * without FOI filter.
	 * 
	 * @param sensorID
	 * @param observedPropertyArray
	 * @param startDateTime
	 * @param endDateTime
	 * @return
	 * @throws OfferingIDNotSetException
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws ObservedPropertyAllNotExistException
	 * @throws NetworkException
	 * @throws GetObservationParaNotCorrectException
	 * @throws NoResultException 
	 */
	public SensorDataPair getObservationNoFOI(String sensorID, String[] observedPropertyArray, DateTime startDateTime,
			DateTime endDateTime) throws OfferingIDNotSetException, OtherException, OfferingIDNotExistException,
			SensorIDAllNotExistException, ObservedPropertyAllNotExistException, NetworkException,
			GetObservationParaNotCorrectException, NoResultException {
		// Falls back to the default offering after checking that it is set.
		checkDefaultOfferingID();
		return getObservationNoFOI(defaultOfferingID, sensorID, observedPropertyArray, startDateTime, endDateTime);
	}

	/**
	 * Returns the latest observation data of specific sensorid.
	 * 
	 * @param offeringID
	 * @param sensorID
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws NetworkException
	 * @throws NoResultException 
	 * @throws GetObservationParaNotCorrectException 
	 */
	public SensorDataPair getObservationLatest(String offeringID, String sensorID) throws OtherException,
			OfferingIDNotExistException, SensorIDAllNotExistException, NetworkException, NoResultException, GetObservationParaNotCorrectException {
		// RequestUtil builds the latest-value request. A null property list leaves the choice of
		// properties to that builder, and the endpoint URL is also passed in.
		GetObservationDocument getObservationDocument = RequestUtil.buildGetObservationLatestRequest(offeringID,
				sensorID, null, sosurl);

		HttpHandler httpHandler = new HttpHandler();
		String resp = httpHandler.sendPost(sosurl, getObservationDocument.toString());
		ObservationCollectionType observationCollectionType = null;
		// Unlike the other observation calls, this one catches
		// ObservedPropertyAllNotExistException, prints its stack trace and returns null. Callers
		// must therefore expect null as well as NoResultException.
		try {
			observationCollectionType = ResponseUtil.parseGetObservationResponse(resp);
		} catch (ObservedPropertyAllNotExistException e) {
			e.printStackTrace();
			return null;
		}
		// A nil first member is turned into NoResultException, naming the sensor in the message.
		String resultJudge = observationCollectionType.getMemberArray()[0].getHref();
		if (resultJudge != null && resultJudge.equalsIgnoreCase("urn:ogc:def:nil:OGC:inapplicable")) {
			String msg = "NO data Sensor: " + sensorID;
			throw new NoResultException(msg);
		}
		return ResponseUtil.parseSensorDataPair(observationCollectionType);
	}

	/**
	 * Returns the latest observation data of specific sensorid.
	 * 
	 * @param sensorID
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws NetworkException
	 * @throws NoResultException 
	 * @throws GetObservationParaNotCorrectException 
	 * @throws OfferingIDNotSetException 
	 */
	public SensorDataPair getObservationLatest(String sensorID) throws OtherException, OfferingIDNotExistException,
			SensorIDAllNotExistException, NetworkException, NoResultException, GetObservationParaNotCorrectException, OfferingIDNotSetException {
		// Uses the default offering, so OfferingIDNotSetException comes before any request is
		// built.
		checkDefaultOfferingID();
		return getObservationLatest(defaultOfferingID, sensorID);
	}
	
	/**
	 * Returns the latest observation data of specific sensorid and specific ObservedProperty 
	 * 
	 * @param offeringID
	 * @param sensorID
	 * @param obsPro
	 * @return
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws ObservedPropertyAllNotExistException
	 * @throws NetworkException
	 * @throws NoResultException
	 * @throws GetObservationParaNotCorrectException
	 */
	public ResultOneObsPro getObservationLatestOneObsPro(String offeringID,
			String sensorID, String obsPro) throws OtherException,
			OfferingIDNotExistException, SensorIDAllNotExistException,
			ObservedPropertyAllNotExistException, NetworkException,
			NoResultException, GetObservationParaNotCorrectException {
		// Arrays.asList wraps the one property name in a fixed-size list of length one for the
		// latest-value builder.
		GetObservationDocument getObservationDocument = RequestUtil
				.buildGetObservationLatestRequest(offeringID, sensorID,
						Arrays.asList(obsPro), sosurl);

		HttpHandler httpHandler = new HttpHandler();
		String resp = httpHandler.sendPost(sosurl,
				getObservationDocument.toString());
		ObservationCollectionType observationCollectionType = ResponseUtil
				.parseGetObservationResponse(resp);
		// The same nil-href test on the first member as the other calls, done before any parsing
		// of values.
		String resultJudge = observationCollectionType.getMemberArray()[0]
				.getHref();
		if (resultJudge != null
				&& resultJudge.equalsIgnoreCase("urn:ogc:def:nil:OGC:inapplicable")) {
			String msg = "NO data Sensor: " + sensorID;
			throw new NoResultException(msg);
		}
		// The full SensorDataPair is parsed first, then reduced by ResponseUtil to a single
		// ResultOneObsPro for the requested property.
		SensorDataPair sensorDataPair = ResponseUtil.parseSensorDataPair(observationCollectionType);
		ResultOneObsPro last = ResponseUtil.parseLastObservationOneObsPro(sensorDataPair);
		return last;
	}
	
	/**
	 * Returns the latest observation data of specific sensorid and specific ObservedProperty 
	 * 
	 * @param sensorID
	 * @param obsPro
	 * @return
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws ObservedPropertyAllNotExistException
	 * @throws NetworkException
	 * @throws NoResultException
	 * @throws GetObservationParaNotCorrectException
	 * @throws OfferingIDNotSetException
	 */
	public ResultOneObsPro getObservationLatestOneObsPro(
			String sensorID, String obsPro) throws OtherException,
			OfferingIDNotExistException, SensorIDAllNotExistException,
			ObservedPropertyAllNotExistException, NetworkException,
			NoResultException, GetObservationParaNotCorrectException,
			OfferingIDNotSetException {
		// Convenience form that requires the default offering to be set.
		checkDefaultOfferingID();
		return getObservationLatestOneObsPro(defaultOfferingID, sensorID, obsPro);
	}
	
	
	/**
	 * Returns the first observation data of specific sensorid.
	 * 
	 * @param offeringID
	 * @param sensorID
	 * @return
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws ObservedPropertyAllNotExistException
	 * @throws NetworkException
	 * @throws NoResultException
	 * @throws GetObservationParaNotCorrectException
	 */
	public SensorDataPair getObservationFirst(String offeringID, String sensorID) throws OtherException,
			OfferingIDNotExistException, SensorIDAllNotExistException, ObservedPropertyAllNotExistException,
			NetworkException, NoResultException, GetObservationParaNotCorrectException {
		// Builds the first-value request through RequestUtil with no property restriction.
		GetObservationDocument getObservationDocument = RequestUtil.buildGetObservationFirsrRequest(offeringID,
				sensorID, null, sosurl);

		HttpHandler httpHandler = new HttpHandler();
		String resp = httpHandler.sendPost(sosurl, getObservationDocument.toString());
		// Here ObservedPropertyAllNotExistException propagates to the caller rather than being
		// caught as in getObservationLatest.
		ObservationCollectionType observationCollectionType = ResponseUtil.parseGetObservationResponse(resp);
		String resultJudge = observationCollectionType.getMemberArray()[0].getHref();
		if (resultJudge != null && resultJudge.equalsIgnoreCase("urn:ogc:def:nil:OGC:inapplicable")) {
			String msg = "NO data Sensor: " + sensorID;
			throw new NoResultException(msg);
		}
		return ResponseUtil.parseSensorDataPair(observationCollectionType);
	}

	/**
	 * Returns the first observation data of specific sensorid.
	 * 
	 * @param sensorID
	 * @return
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws ObservedPropertyAllNotExistException
	 * @throws NetworkException
	 * @throws NoResultException
	 * @throws GetObservationParaNotCorrectException
	 * @throws OfferingIDNotSetException
	 */
	public SensorDataPair getObservationFirst(String sensorID) throws OtherException, OfferingIDNotExistException,
			SensorIDAllNotExistException, ObservedPropertyAllNotExistException, NetworkException, NoResultException,
			GetObservationParaNotCorrectException, OfferingIDNotSetException {
		// Convenience form that requires the default offering to be set.
		checkDefaultOfferingID();
		return getObservationFirst(defaultOfferingID, sensorID);
	}
	
	/**
	 * Returns the first observation data of specific sensorid and specific ObservedProperty 
	 * 
	 * @param offeringID
	 * @param sensorID
	 * @param obsPro
	 * @return
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws ObservedPropertyAllNotExistException
	 * @throws NetworkException
	 * @throws NoResultException
	 * @throws GetObservationParaNotCorrectException
	 */
	public ResultOneObsPro getObservationFirstOneObsPro(String offeringID,
			String sensorID, String obsPro) throws OtherException,
			OfferingIDNotExistException, SensorIDAllNotExistException,
			ObservedPropertyAllNotExistException, NetworkException,
			NoResultException, GetObservationParaNotCorrectException {
		// The one property name is passed as a single-element list to the first-value builder.
		GetObservationDocument getObservationDocument = RequestUtil
				.buildGetObservationFirsrRequest(offeringID,
						sensorID, Arrays.asList(obsPro), sosurl);

		HttpHandler httpHandler = new HttpHandler();
		String resp = httpHandler.sendPost(sosurl,
				getObservationDocument.toString());
		ObservationCollectionType observationCollectionType = ResponseUtil
				.parseGetObservationResponse(resp);
		String resultJudge = observationCollectionType.getMemberArray()[0]
				.getHref();
		if (resultJudge != null
				&& resultJudge
						.equalsIgnoreCase("urn:ogc:def:nil:OGC:inapplicable")) {
			String msg = "NO data Sensor: " + sensorID;
			throw new NoResultException(msg);
		}
		// The whole response is parsed into a SensorDataPair before ResponseUtil reduces it to one
		// ResultOneObsPro.
		SensorDataPair sensorDataPair = ResponseUtil
				.parseSensorDataPair(observationCollectionType);
		ResultOneObsPro first = ResponseUtil
				.parseLastObservationOneObsPro(sensorDataPair);
		return first;
	}

	/**
	 * Returns the first observation data of specific sensorid and specific
	 * ObservedProperty
	 * 
	 * @param sensorID
	 * @param obsPro
	 * @return
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws ObservedPropertyAllNotExistException
	 * @throws NetworkException
	 * @throws NoResultException
	 * @throws GetObservationParaNotCorrectException
	 * @throws OfferingIDNotSetException
	 */
	public ResultOneObsPro getObservationFirstOneObsPro(String sensorID,
			String obsPro) throws OtherException, OfferingIDNotExistException,
			SensorIDAllNotExistException, ObservedPropertyAllNotExistException,
			NetworkException, NoResultException,
			GetObservationParaNotCorrectException, OfferingIDNotSetException {
		// Convenience form that requires the default offering to be set.
		checkDefaultOfferingID();
		return getObservationFirstOneObsPro(defaultOfferingID, sensorID, obsPro);
	}
	
	/**
	 * Return the first position(Point) Document of the sensor by specific sensorID.
	 * 
	 * @param offeringID
	 * @param sensorID
	 * @return
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws NetworkException
	 * @throws NoResultException
	 */
	public PointTimePair getSensorFirstPosition(String offeringID, String sensorID) throws OtherException,
			OfferingIDNotExistException, SensorIDAllNotExistException, NetworkException, NoResultException {
		// Delegates to the shared position lookup with the getFirst selector.
		return getFirstOrLatestPositionBySensorID(offeringID, sensorID, SOSn52Contants.FirstOrLastest.getFirst);
	}

	/**
	 * Return the first position(Point) Document of the sensor by specific sensorID.
	 * 
	 * 
	 * @param sensorID
	 * @return
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws NetworkException 
	 * @throws OfferingIDNotSetException 
	 * @throws NoResultException 
	 */
	public PointTimePair getSensorFirstPosition(String sensorID) throws OtherException, OfferingIDNotExistException,
			SensorIDAllNotExistException, NetworkException, NoResultException, OfferingIDNotSetException {
		// Checks the default offering, then asks for the first position.
		checkDefaultOfferingID();
		return getSensorFirstPosition(defaultOfferingID, sensorID);
	}

	/**
	 * Return the latest position(Point) Document of the sensor by specific sensorID.
	 * 
	 * @param offeringID
	 * @param sensorID
	 * @return
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws NetworkException
	 * @throws NoResultException
	 */
	public PointTimePair getSensorLatestPosition(String offeringID, String sensorID) throws OtherException,
			OfferingIDNotExistException, SensorIDAllNotExistException, NetworkException, NoResultException {
		// Delegates to the shared position lookup with the latest selector.
		return getFirstOrLatestPositionBySensorID(offeringID, sensorID, SOSn52Contants.FirstOrLastest.latest);
	}


	/**
	 * Return the latest position(Point) Document of the sensor by specific
	 * sensorID.
	 * 
	 * @param sensorID
	 * @return
	 * @throws OtherException
	 * @throws OfferingIDNotExistException
	 * @throws SensorIDAllNotExistException
	 * @throws NetworkException
	 * @throws NoResultException
	 * @throws OfferingIDNotSetException
	 */
	public PointTimePair getSensorLatestPosition(String sensorID) throws OfferingIDNotSetException, OtherException,
			OfferingIDNotExistException, SensorIDAllNotExistException, NetworkException, NoResultException {
		// Checks the default offering, then asks for the latest position.
		checkDefaultOfferingID();
		return getSensorLatestPosition(defaultOfferingID, sensorID);
	}

	/**
	 * List all Observable Sensor by SOS In ArrayList.
	 * 
	 * @return
	 * @throws NetworkException
	 */
	public List<String> getAllSensorID() throws NetworkException {

		// The list is returned empty when the capabilities carry no OperationsMetadata or no
		// matching parameter is found.
		List<String> allSensorIDList = new ArrayList<String>();
		// Asks for version 1.0.0 of service SOS and only the OperationsMetadata section. The
		// sensor IDs are read from that section, so the other sections are not needed.
		GetCapabilitiesDocument getCapabilitiesDocument = GetCapabilitiesDocument.Factory.newInstance();
		GetCapabilitiesDocument.GetCapabilities getCapabilities = getCapabilitiesDocument.addNewGetCapabilities();
		getCapabilities.addNewAcceptVersions().addNewVersion().set("1.0.0");
		getCapabilities.setService("SOS");
		SectionsType sectionsType = getCapabilities.addNewSections();
		sectionsType.addSection(SosConstants.CapabilitiesSections.OperationsMetadata.name());
		String getCapabilitiesString = getCapabilitiesDocument.toString();

		HttpHandler httpHandler = new HttpHandler();
		String resp = httpHandler.sendPost(sosurl, getCapabilitiesString);
		CapabilitiesDocument capabilitiesDocument = null;
		try {
			capabilitiesDocument = CapabilitiesDocument.Factory.parse(resp);
		} catch (XmlException e) {
			// A reply that is no capabilities document, such as an error page, cannot be read.
			throw new NetworkException("SOS service \"" + sosurl + "\" did not answer with capabilities. \r\n"
					+ e.getMessage());
		}
		CapabilitiesDocument.Capabilities capabilities = capabilitiesDocument.getCapabilities();
		OperationsMetadataDocument.OperationsMetadata operationsMetadata = capabilities.getOperationsMetadata();
		// Without an OperationsMetadata element no IDs can be found, and the empty list is
		// returned.
		if (operationsMetadata != null) {
			OperationDocument.Operation[] operations = operationsMetadata.getOperationArray();
			OperationDocument.Operation operation = null;
			// Linear search that stops at the first operation named DescribeSensor, leaving
			// operation pointing at that entry.
			for (int i = 0; i < operations.length; i++) {
				operation = operations[i];
				if (operation.getName().equals(SosConstants.Operations.DescribeSensor.name())) {
					break;
				}
			}
			// The parameters of the selected operation are searched next.
			DomainType[] domainTypes = operation.getParameterArray();
			DomainType domainType = null;
			if (operation != null) {
				// Stops at the first parameter named after GetObservationParams.procedure. That
				// parameter's allowed values are the sensor IDs.
				for (int i = 0; i < domainTypes.length; i++) {
					domainType = domainTypes[i];
					if (domainType.getName().equals(SosConstants.GetObservationParams.procedure.name())) {
						break;
					}
				}
			}
			if (domainType != null) {
				// Each allowed value string is appended in the server's order. Duplicates are kept
				// as they appear.
				AllowedValuesDocument.AllowedValues allowedValues = domainType.getAllowedValues();
				ValueType[] valueTypes = allowedValues.getValueArray();
				for (int i = 0; i < valueTypes.length; i++) {
					allSensorIDList.add(valueTypes[i].getStringValue());
				}
				return allSensorIDList;
			}
			// Reached when the operation has no parameters at all, so domainType stays null.
			return allSensorIDList;
		} else {
			return allSensorIDList;
		}
	}
	
	
	/**
	 * Returns all observable property in a List.
	 * @param sensorID
	 * @return
	 * @throws NetworkException
	 * @throws OtherException
	 * @throws SensorIDAllNotExistException
	 */
	public List<ObservableProperty> getObservedPropertyBySensorID(String sensorID) throws NetworkException, OtherException, SensorIDAllNotExistException{
		// Collects the observable properties described by the sensor's SensorML outputs.
		List<ObservableProperty> observablePropertyList = new ArrayList<ObservableProperty>();
		DescribeSensorDocument describeSensorDocument = DescribeSensorDocument.Factory.newInstance();
		DescribeSensorDocument.DescribeSensor describeSensor = describeSensorDocument.addNewDescribeSensor();
		// DescribeSensor for service SOS version 1.0.0, asking for SensorML 1.0.1 as XML for the
		// one given procedure.
		describeSensor.setService("SOS");
		describeSensor.setVersion("1.0.0");
		describeSensor.setOutputFormat("text/xml;subtype=\"sensorML/1.0.1\"");
		describeSensor.setProcedure(sensorID);
		HttpHandler httpHandler = new HttpHandler();
		String resp = httpHandler.sendPost(sosurl, describeSensorDocument.toString());
		XmlObject respObject = null;
		try {
			// A generic parse lets XMLBeans choose the document type from the root element. The
			// instanceof checks below then tell a SensorML reply from an exception report.
			// Unparsable text becomes OtherException.
			respObject = XmlObject.Factory.parse(resp);
		} catch (XmlException e) {
			throw new OtherException(e.getMessage());
		}
		
		// the description of sensor is successful.
		if(respObject instanceof SensorMLDocument){
			SensorMLDocument sensorMLDocument = (SensorMLDocument) respObject;
			SensorMLDocument.SensorML sensorML = sensorMLDocument.getSensorML();
			// Only the first SensorML member is read. Any further members are ignored.
			SensorMLDocument.SensorML.Member member = sensorML.getMemberArray(0);
			AbstractProcessType abstractProcessType = member.getProcess();
			// Outputs are read only from a System process. Any other process type leads to
			// OtherException.
			if(abstractProcessType instanceof SystemType){
				SystemType systemType = (SystemType) abstractProcessType;
				OutputsDocument.Outputs outputs = systemType.getOutputs();
				OutputsDocument.Outputs.OutputList outputList = outputs.getOutputList();
				IoComponentPropertyType[] ioComponentPropertyTypes = outputList.getOutputArray();
				// Each output is converted by ResponseUtil.parseOutput, and null results are
				// skipped. The list can therefore be shorter than the output list, or empty.
				for(int i = 0; i < ioComponentPropertyTypes.length; i++){
					IoComponentPropertyType componentPropertyType = ioComponentPropertyTypes[i];
					ObservableProperty observableProperty = ResponseUtil.parseOutput(componentPropertyType);
					if(observableProperty != null){
						observablePropertyList.add(observableProperty);
					}
				}
				return observablePropertyList;
			}else{
				String msg = "Returning SensorML Document do not contains one System element.";
				throw new OtherException(msg);
			}
		} else if(respObject instanceof ExceptionReportDocument){
			ExceptionReportDocument exceptionReportDocument = null;
			try {
				// The reply is parsed again as an ExceptionReportDocument to get typed access to
				// its exception texts.
				exceptionReportDocument = ExceptionReportDocument.Factory.parse(resp);
			} catch (XmlException e) {				
				String msg = "Returning ExceptionReportDocument is unknown.";
				throw new OtherException(msg);
			}
			ExceptionReportDocument.ExceptionReport exceptionReport = exceptionReportDocument.getExceptionReport();
			// Only the first text of the first exception is used.
			String exceptionString = exceptionReport.getExceptionArray(0).getExceptionTextArray(0);
			// The error is classified by substring. Text containing "the sensorID parameter is
			// incorrect" becomes SensorIDAllNotExistException; any other text becomes
			// OtherException. Both messages are prefixed with the sensor ID.
			if(exceptionString.contains("the sensorID parameter is incorrect")){
				String msg = sensorID + " " + exceptionString;
				throw new SensorIDAllNotExistException(msg);
			}else{
				String msg = sensorID + " " + exceptionString;
				throw new OtherException(msg);
			}
		} else {
			// Any root element other than SensorML or an exception report is rejected.
			String msg = "Unknown Returning message from DescribeSensor of " + sensorID;
			throw new OtherException(msg);
		}
	}
	
	/**
	 * Returns the SensorML Document of the specific sensor.
	 * @param sensorID
	 * @return
	 * @throws NetworkException
	 * @throws OtherException
	 * @throws SensorIDAllNotExistException
	 */
	public String getSensorML(String sensorID) throws NetworkException, OtherException, SensorIDAllNotExistException{
		// Builds the same DescribeSensor request as getObservedPropertyBySensorID: version 1.0.0,
		// SOS, SensorML 1.0.1 output, one procedure.
		DescribeSensorDocument describeSensorDocument = DescribeSensorDocument.Factory.newInstance();
		DescribeSensorDocument.DescribeSensor describeSensor = describeSensorDocument.addNewDescribeSensor();
		describeSensor.setVersion("1.0.0");
		describeSensor.setService("SOS");
		describeSensor.setOutputFormat("text/xml;subtype=\"sensorML/1.0.1\"");
		describeSensor.setProcedure(sensorID);
		
		String describeSensorString = describeSensorDocument.toString();
		HttpHandler httpHandler = new HttpHandler();
		String resp = httpHandler.sendPost(sosurl, describeSensorString);
		// The parsed value is discarded, so this call matters only for any exception it throws.
		// The caller receives the reply text exactly as the server sent it.
		ResponseUtil.parseDescribeSensorResponse(resp);
		return resp;
	}
	
	/**
	 * Returns the Offering of specific sensor.<br/>
	 * If there is no offering ID in DescribeSensor document, it will throw OtherException 
	 * @param sensorID
	 * @return
	 * @throws NetworkException
	 * @throws OtherException
	 * @throws SensorIDAllNotExistException
	 */
	public Offering getOffering(String sensorID) throws NetworkException, OtherException, SensorIDAllNotExistException{
		// The offering is filled in only at the end, once both ID and name have been found.
		Offering offering = new Offering();
		// Both start empty and must both be non-empty after the metadata is read, or
		// OtherException follows.
		String offeringID = "";
		String offeringName = "";
		DescribeSensorDocument describeSensorDocument = DescribeSensorDocument.Factory.newInstance();
		DescribeSensorDocument.DescribeSensor describeSensor = describeSensorDocument.addNewDescribeSensor();
		describeSensor.setVersion("1.0.0");
		describeSensor.setService("SOS");
		describeSensor.setOutputFormat("text/xml;subtype=\"sensorML/1.0.1\"");
		describeSensor.setProcedure(sensorID);
		
		String describeSensorString = describeSensorDocument.toString();
		HttpHandler httpHandler = new HttpHandler();
		String resp = httpHandler.sendPost(sosurl, describeSensorString);
		// ResponseUtil parses the reply into the SensorML element, declaring the same exceptions
		// as this method.
		SensorMLDocument.SensorML sensorML = ResponseUtil.parseDescribeSensorResponse(resp);
		// Only the first member's process is considered.
		AbstractProcessType abstractProcessType = sensorML.getMemberArray(0).getProcess();
		if(abstractProcessType instanceof SystemType){
			SystemType systemType = (SystemType) abstractProcessType;
			OutputsDocument.Outputs outputs = systemType.getOutputs();
			OutputsDocument.Outputs.OutputList outputList = outputs.getOutputList();
			// Only the first output is examined, and the offering is read from that output's
			// metadata.
			IoComponentPropertyType ioComponentPropertyType = outputList.getOutputArray(0);
			BooleanDocument.Boolean xb_boolean = null;
			CountDocument.Count xb_count = null;
			QuantityDocument.Quantity xb_quantity = null;
			TimeDocument.Time xb_time = null;
			CategoryDocument.Category xb_category = null;
			PositionType xb_positionType = null;
			TextDocument.Text xb_text = null;
			// Tests the component kinds in the order Boolean, Count, Quantity, Time, Category,
			// Text, then a data record that is a PositionType. The first non-null one wins, so at
			// most one of the seven variables is set.
			if(ioComponentPropertyType.getBoolean() != null){
				xb_boolean = ioComponentPropertyType.getBoolean();
			} else if(ioComponentPropertyType.getCount() != null){
				xb_count = ioComponentPropertyType.getCount();
			} else if(ioComponentPropertyType.getQuantity() != null){
				xb_quantity = ioComponentPropertyType.getQuantity();
			} else if(ioComponentPropertyType.getTime() != null){
				xb_time = ioComponentPropertyType.getTime();
			} else if(ioComponentPropertyType.getCategory() != null){
				xb_category = ioComponentPropertyType.getCategory();
			} else if(ioComponentPropertyType.getText() != null){
				xb_text = ioComponentPropertyType.getText();
			} else if(ioComponentPropertyType.getAbstractDataRecord() != null && ioComponentPropertyType.getAbstractDataRecord() instanceof PositionType){
				xb_positionType = (PositionType) ioComponentPropertyType.getAbstractDataRecord();
			}
			// None of the seven kinds was found, so there is no metadata to read.
			if(xb_boolean == null && xb_count == null && xb_quantity == null && xb_time == null && xb_category == null && xb_positionType == null && xb_text == null){
				String msg = "Returning SensorML Document do not contains one System element.";
				throw new OtherException(msg);
			}
			// Takes the metadata properties of whichever component kind was set.
			MetaDataPropertyType[] metaDataArray = null;
			if(xb_boolean != null){
				metaDataArray = xb_boolean.getMetaDataPropertyArray();
			} else if(xb_count != null){
				metaDataArray = xb_count.getMetaDataPropertyArray();
			} else if(xb_quantity != null){
				metaDataArray = xb_quantity.getMetaDataPropertyArray();
			} else if(xb_time != null){
				metaDataArray = xb_time.getMetaDataPropertyArray();
			} else if(xb_category != null){
				metaDataArray = xb_category.getMetaDataPropertyArray();
			} else if(xb_positionType != null){
				metaDataArray = xb_positionType.getMetaDataPropertyArray();
			} else if(xb_text != null){
				metaDataArray = xb_text.getMetaDataPropertyArray();
			}
			
			// Only the first metadata property is read, and its child elements are expected to
			// carry the offering's id and name.
			MetaDataPropertyType metaData = metaDataArray[0];
			// toFirstContentToken steps inside the metadata property and toFirstChild moves to its
			// first child element. The element's local name decides whether its text becomes the
			// ID or the name.
			XmlCursor mdCursor = metaData.newCursor();
			mdCursor.toFirstContentToken();
			mdCursor.toFirstChild();
			if(mdCursor.getName().getLocalPart().equals("id")){
				offeringID = mdCursor.getTextValue();
			}else if(mdCursor.getName().getLocalPart().equals("name")){
				offeringName = mdCursor.getTextValue();
			}
			// The next sibling is checked the same way, so exactly two children are read, in
			// either order. For example, children id "off1" then name "Offering 1" give ID "off1"
			// and name "Offering 1", and the reverse order gives the same.
			mdCursor.toNextSibling();
			if(mdCursor.getName().getLocalPart().equals("id")){
				offeringID = mdCursor.getTextValue();
			}else if(mdCursor.getName().getLocalPart().equals("name")){
				offeringName = mdCursor.getTextValue();
			}
			// Both values are required; if either was not found, OtherException is thrown instead
			// of returning a partial offering.
			if(offeringID != null && !offeringID.isEmpty() && offeringName != null && !offeringName.isEmpty()){
				offering.setId(offeringID);
				offering.setName(offeringName);
				return offering;
			}else{
				String msg = "OfferingID is missing from DescribeSensor.";
				throw new OtherException(msg);
			}
		}else{
			String msg = "Returning SensorML Document do not contains one System element.";
			throw new OtherException(msg);
		}
	}
	
	/**
	 * Return the position of the sensor by specific sensorID.
	 * 
	 * @param offeringID
	 * @param sensorID
	 * @param firstOrLatest
	 * @return
	 * @throws OtherException
	 * @throws SensorIDAllNotExistException
	 * @throws NetworkException
	 * @throws NoResultException
	 * @throws OfferingIDNotExistException
	 */
	private PointTimePair getFirstOrLatestPositionBySensorID(String offeringID, String sensorID, SOSn52Contants.FirstOrLastest firstOrLatest)
			throws OtherException, SensorIDAllNotExistException, NetworkException, NoResultException,
			OfferingIDNotExistException {
		// Resolves a single point for the sensor from one observation returned by the first-value
		// or latest-value request. The point comes either from a spatial-type observed property or
		// from the feature of interest.
		PointTimePair pointTimePair = null;
		// Filled either from a spatial observed property or from a sampling point FOI.
		Point point = null;
		GetObservationDocument getObservationDocument = null;
		
		try {
			// The selector only picks which RequestUtil builder to use; the rest of the flow is
			// shared.
			if (firstOrLatest == SOSn52Contants.FirstOrLastest.getFirst) {
				getObservationDocument = RequestUtil.buildGetObservationFirsrRequest(offeringID, sensorID,
						null, sosurl);
			} else {
				getObservationDocument = RequestUtil.buildGetObservationLatestRequest(offeringID, sensorID,
						null, sosurl);
			}
		} catch (GetObservationParaNotCorrectException e) {
			// This method does not declare GetObservationParaNotCorrectException, so a bad
			// parameter is wrapped in OtherException.
			throw new OtherException(e);
		}

		HttpHandler httpHandler = new HttpHandler();
		String resp = httpHandler.sendPost(sosurl, getObservationDocument.toString());
		ObservationCollectionType observationCollectionType = null;
		try {
			observationCollectionType = ResponseUtil.parseGetObservationResponse(resp);
		} catch (ObservedPropertyAllNotExistException e) {
			// Wrapped in OtherException for the same reason, keeping the declared exception list
			// short.
			throw new OtherException(e); 
		}
		// A nil first member means there is no observation to take a position from.
		String resultJudge = observationCollectionType.getMemberArray()[0].getHref();
		if (resultJudge != null && resultJudge.equalsIgnoreCase("urn:ogc:def:nil:OGC:inapplicable")) {
			String msg = "NO data Sensor: " + sensorID;
			throw new NoResultException(msg);
		}
		// The sampling time of the first member is cast to TimeInstantType, so a single instant is
		// expected here.
		AbstractTimeObjectType abstractTimeObjectType = observationCollectionType.getMemberArray()[0].getObservation()
				.getSamplingTime().getTimeObject();
		TimeInstantType timeInstantType = (TimeInstantType) abstractTimeObjectType;
		String timeString = timeInstantType.getTimePosition().getStringValue();
		// Joda-Time parses the time position string as ISO 8601.
		DateTime dateTime = new DateTime(timeString);
		SensorDataPair sensorDataPair = ResponseUtil.parseSensorDataPair(observationCollectionType);
		List<ObservablePropertyDataPair> propertyDataPairs = sensorDataPair.getObservedPropertyDataPairList();
		// find how many observable properties of spatial type
		List<Integer> spatialObservProIndex = new ArrayList<Integer>();
		// Records the index of every property whose value type is spatialType.
		int propertyDataPairsSize = propertyDataPairs.size();
		for(int i = 0; i < propertyDataPairsSize; i++){
			ObservablePropertyDataPair observablePropertyDataPair = propertyDataPairs.get(i);
			SosConstants.ValueTypes valueTypes = observablePropertyDataPair.getObservableProperty().getValueType();
			if(valueTypes == SosConstants.ValueTypes.spatialType){
				spatialObservProIndex.add(i);
			}
		}
		int spatialObservProIndexSize = spatialObservProIndex.size();
		// With exactly one spatial property, the value of its first time-value pair must be a JTS
		// Point. For example, properties [temperature, position] give indices [1], and the first
		// value of the position property becomes the point.
		if(spatialObservProIndexSize == 1){
			Object valueObject = propertyDataPairs.get(spatialObservProIndex.get(0)).getTimeValuePairList().get(0).getValue();
			if(!(valueObject instanceof Point)){
				String msg = "This sensor contains exactly one result of spatial type.";
				throw new OtherException(msg);
			}
			point = (Point) valueObject;
			pointTimePair = ResponseUtil.buildPointTimePair(dateTime, point);
		}else if(spatialObservProIndexSize > 1){
			String msg = "This sensor contains " + spatialObservProIndexSize + " result of spatial type.\r\n"
					+ "Returns no position.";
			throw new OtherException(msg);
		}else if(spatialObservProIndexSize == 0){
			// exist no observable Property of type spatial, FOI elements.
			ObservationPropertyType observationPropertyType = observationCollectionType.getMemberArray(0);
			FeaturePropertyType featurePropertyType = observationPropertyType.getObservation().getFeatureOfInterest();
			// The cursor moves to the first child of the feature property, which is the feature
			// itself. Its DOM node is parsed again so XMLBeans can recognise its type.
			XmlCursor resultCursor = featurePropertyType.newCursor();
			resultCursor.toFirstChild();
			Node node = resultCursor.getDomNode();
			XmlObject xmlObject = null;
			try {
				xmlObject = XmlObject.Factory.parse(node);
			} catch (XmlException e) {
				e.printStackTrace();
			}
			// For a sampling point, the GML point of its position is decoded by GMLDecoder into a
			// JTS geometry and cast to Point.
			if(xmlObject instanceof SamplingPointDocument){
				SamplingPointDocument samplingPointDocument = (SamplingPointDocument) xmlObject;
				SamplingPointType samplingPointType = samplingPointDocument.getSamplingPoint();
				point = (Point) GMLDecoder.getGeometry4XmlGeometry(samplingPointType.getPosition().getPoint());
				pointTimePair = ResponseUtil.buildPointTimePair(dateTime, point);
			}else{
				String msg = "Warn: This sensor contains no result of spatial type. \r\n"
						+ "   And FOI is not a Point Type. \r\n"
						+ "   Returns no position.";
				throw new OtherException(msg);
			}
		}
		
		// Built in one of the two successful branches; every other path ends in an exception.
		return pointTimePair;
	}
	
	/**
	 * Called by each overload without an offeringID argument before any request is built. A null
	 * or empty default fails immediately with OfferingIDNotSetException.
	 */
	private void checkDefaultOfferingID() throws OfferingIDNotSetException {
		if (defaultOfferingID != null && !defaultOfferingID.isEmpty()) {
			return;
		}
		String msg = "Default offeringID is not Set.Please set the default offeringID.";
		throw new OfferingIDNotSetException(msg);
	}

	public String getSosurl() {
		return sosurl;
	}

	public String getDefaultOfferingID() {
		return defaultOfferingID;
	}

	/**
	 * No check is made here. Setting null or an empty string makes the convenience overloads fail
	 * again.
	 */
	public void setDefaultOfferingID(String defaultOfferingID) {
		this.defaultOfferingID = defaultOfferingID;
	}

	/**
	 * Changes the endpoint for every later call; calls already in progress have read the old
	 * value.
	 */
	public void setSosurl(String sosurl) {
		this.sosurl = sosurl;
	}
}
