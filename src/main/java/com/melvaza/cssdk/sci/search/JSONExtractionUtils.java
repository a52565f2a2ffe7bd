/*
 * Fetches JSON responses through Context.fetchURIAsStream and turns them into SDK objects:
 * attribute metadata maps, project name arrays, documents with facets, and error exceptions. Each
 * fetching method reads the whole stream as UTF-8 text, parses it with org.json, logs the body at
 * debug level, wraps JSONException and IOException in CSException and closes the stream in its
 * finally block. LSCSClientImpl routes its project and attribute-info calls here.
 * extractDocumentFacets fills lists that the caller supplies instead of returning new ones.
 */
package com.melvaza.cssdk.sci.search;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.sci.search.LSCSAttributeInfo.AttributeInfoType;
import com.melvaza.cssdk.sci.search.LSCSAttributeInfo.AttributeType;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utils class of static methods to extract information from JSONObject
 * objects.
 */
@Deprecated
final class JSONExtractionUtils {

	protected static final Log LOGGER = LogFactory.getLog(JSONExtractionUtils.class);

	// Various REST API request parameters
    private static final String URI_METADATA_INFO_REQUEST = "metadata-info";
    /**
     * Query parameter names for the metadata-info request. URI_METADATA_INFO_REQUEST serves as
     * both the request path and the key of the response array.
     */
    private static final String PARAM_ATTRIBUTE_TYPE = "attributeType";
    private static final String PARAM_TEMPLATE_TYPE = "templateType";
    private static final String PARAM_GET_ALL_ATTRS = "getAllAttrs";

    // Various REST API JSON response attributes
    private static final String ATTR_NAME = "name", ATTR_TYPE = "type", 
    		ATTR_MULTI_VALUED = "multivalued", ATTR_MVF_DELIMITER = "mvfDelimiter", 
    		ATTR_FACET = "facet", ATTR_INTERNAL = "internal", 
    		ATTR_ATTRIBUTE_TYPE = "attributeType", ATTR_TEMPLATE_TYPE = "templateType";
 
    // Hide constructor
    private JSONExtractionUtils() {
    	// Do not instantiate
    }

	/**
	 * Extract the AttributeInfo from the JSON stream
	 * 
	 * @param context
	 * @param client
	 * @param attributeType
	 * @param templateType
	 * @return
	 * @throws CSException
	 */
	public static Map<String, LSCSAttributeInfo> extractAttributeInfo(
			Context context, LSCSClient client, AttributeInfoType attributeType,
			String templateType) throws CSException {
		// Keyed by attribute name, so when the response repeats a name the later entry replaces
		// the earlier one.
		Map<String, LSCSAttributeInfo> attrMap = new HashMap<String, LSCSAttributeInfo>();
		InputStream input = null;
		// Format URI request
		String request = URI_METADATA_INFO_REQUEST;
		try {
			StringBuilder queryStr = new StringBuilder();

			// Add attribute type
			if (attributeType != null) {
				// The enum's name goes in unencoded, e.g. attributeType=FA.
				queryStr.append(PARAM_ATTRIBUTE_TYPE + "=" + attributeType);
			}
			// Add template type
			if (templateType != null) {
				// "&" is added only when a parameter already precedes. For example, FA with
				// template "My Type" gives "attributeType=FA&templateType=My+Type", because
				// URLEncoder turns the space into "+".
				queryStr.append((queryStr.length() != 0 ? "&" : "") + PARAM_TEMPLATE_TYPE + "="
						+ URLEncoder.encode(templateType, "UTF-8"));
			}
			// Request all attributes when no folder or project context is set
			if (context.getContextString() == null
					|| context.getContextString().length() == 0) {
				// A null or empty context string adds getAllAttrs=true. With no attribute type and
				// no template type, the query is just "getAllAttrs=true". With a context set and
				// both arguments null, the query is empty and the request ends in a bare "?".
				queryStr.append((queryStr.length() != 0 ? "&" : "") + "" + 
									PARAM_GET_ALL_ATTRS + "=true");
			}
			// The stream is kept in input so the finally block can close it even if reading or
			// parsing fails.
			input = context.fetchURIAsStream(request + "?" + queryStr.toString(), client);
			String result = IOUtils.toString(input, "UTF-8");
			JSONObject obj = new JSONObject(result);
			// The guard skips building the concatenated log string when debug is off.
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("response:\n" + result);
			}
			// A missing "metadata-info" array throws JSONException, which surfaces as CSException.
			JSONArray array = obj.getJSONArray(URI_METADATA_INFO_REQUEST);
			// Now iterate over each attribute
			for (int index = 0; index < array.length(); index++) {
				JSONObject attrObj = array.getJSONObject(index);
				AttributeType type;
				// The match is case-sensitive, so "Date" or any unlisted value falls through to
				// STRING. A missing "type" key throws.
				String typeStr = attrObj.getString(ATTR_TYPE);
				if ("date".equals(typeStr)) {
					type = AttributeType.DATE;
				} else if ("text".equals(typeStr)) {
					type = AttributeType.TEXT;
				} else if ("numeric".equals(typeStr)) {
					type = AttributeType.NUMERIC;
				} else if ("integer".equals(typeStr)) {
					type = AttributeType.INTEGER;
				} else if ("long".equals(typeStr)) {
					type = AttributeType.LONG;
				} else if ("float".equals(typeStr)) {
					type = AttributeType.FLOAT;
				} else if ("binary".equals(typeStr)) {
					type = AttributeType.BINARY;
				} else if ("boolean".equals(typeStr)) {
					type = AttributeType.BOOLEAN;
				} else { // "string" and any other type
					type = AttributeType.STRING;
				}
				// "multivalued" is required for every entry. "mvfDelimiter" is read only when it
				// is true, so single-valued entries may omit it and get an empty delimiter.
				boolean isMultivalued = attrObj.getBoolean(ATTR_MULTI_VALUED);
				String multiValuedDelimiter = "";
				if (isMultivalued) {
					multiValuedDelimiter = attrObj.getString(ATTR_MVF_DELIMITER);
				}
				// "attributeType" is required, but fromString returns null for an unmatched value
				// instead of failing. "templateType" is optional and becomes null when absent.
				attrMap.put(
						attrObj.getString(ATTR_NAME),
						new LSCSAttributeInfoImpl(
								attrObj.getString(ATTR_NAME), type,
								isMultivalued, multiValuedDelimiter,
								attrObj.getBoolean(ATTR_FACET),
								attrObj.getBoolean(ATTR_INTERNAL),
								AttributeInfoType.fromString(attrObj.getString(ATTR_ATTRIBUTE_TYPE)),
								attrObj.has(ATTR_TEMPLATE_TYPE) ? attrObj.getString(ATTR_TEMPLATE_TYPE) : null));
			}
		} catch (JSONException e) {
			// Either failure discards the partly built map. Only the exception message is logged
			// before it is rethrown wrapped.
			LOGGER.warn("JSONException:" + e.getMessage());
			throw new CSException(e);
		} catch (IOException e) {
			LOGGER.warn("IOException:" + e.getMessage());
			throw new CSException(e);
		} finally {
			// A failure while closing is ignored, so it neither replaces the result nor masks an
			// exception already being thrown.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		return attrMap;
	}

	/**
	 * Extracts the project list from a JSON stream.
	 * 
	 * @param context
	 * @param uri
	 * @param client
	 * @return
	 * @throws CSException
	 */
	public static String[] extractProjectList(Context context, String uri, LSCSClient client)
			throws CSException {
		List<String> projects = new ArrayList<String>();
		InputStream input = null;
		try {
			input = context.fetchURIAsStream(uri, client);
			String result = IOUtils.toString(input, "UTF-8");
			JSONObject obj = new JSONObject(result);
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("response:\n" + result);
			}
			// The response must hold a "projects" array of objects, each with a "name". Names keep
			// the array's order.
			JSONArray projectArray = obj.getJSONArray("projects");
			for (int i = 0; i < projectArray.length(); i++) {
				projects.add(projectArray.getJSONObject(i).getString("name"));
			}
		} catch (JSONException e) {
			LOGGER.warn("JSONException:" + e.getMessage());
			throw new CSException(e);
		} catch (IOException e) {
			LOGGER.warn("IOException:" + e.getMessage());
			throw new CSException(e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		// An empty "projects" array yields a zero-length array, not null.
		return projects.toArray(new String[projects.size()]);
	}

    /**
     * Builds a CSException from an error response body. The status comes from the body's "status"
     * field when present, otherwise from statusCode, and the message comes from "error" or is
     * empty. When the body is not JSON, the method throws a CSException carrying the raw text
     * instead of returning one, so callers must handle both paths.
     */
    public static CSException extractError(int statusCode, String resultText) throws CSException {
        try {
            JSONObject obj = new JSONObject(resultText);
            int status = obj.optInt("status", statusCode);
            String message = obj.optString("error");
            return new CSException(status,message);
        }
        catch (JSONException e1) {
            throw new CSException(statusCode, resultText);
        }
    }

    /**
     * Only the "id" field is read. A missing id throws JSONException to the caller unwrapped.
     */
    public static Document jsonToDocument(String json) throws JSONException{
        JSONObject obj = new JSONObject(json);
        return new DocumentImpl(obj.getString("id"));
    }
    
    /**
     * Extract Documents and Facets in one method to reduce code duplication.
     * 
     * @param context
     * @param url
     * @param documentList
     * @param facetList
     * @param client context
     * @return int total number of documents on the server
     * @throws CSException
     */
    public static int extractDocumentFacets(Context context, String url, 
    		List<Document> documentList, 
    		List<Facet> facetList, LSCSClient client) throws CSException {
		int total = 0;
		InputStream input = null;
		try {
			input = context.fetchURIAsStream(url, client);
			String result = IOUtils.toString(input, "UTF-8");
			JSONObject json = new JSONObject(result);
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("response:\n" + result);
			}
			// When "total" is 0, the method returns before reading "results", so such a response
			// may omit it. The caller's lists stay untouched, and the finally block still closes
			// the stream.
			total = json.getInt("total");
			if(total==0) {
				return total;
			}
			json = json.getJSONObject("results");
			//Documents
			JSONArray array = json.getJSONArray("assets");
			// Every asset needs "id", "path", "uri", "context" and "metadata". Any missing key
			// aborts the whole call.
			int length = array.length();
			for (int index = 0; index < length; index++) {
				JSONObject obj = array.getJSONObject(index);
				// Build metadata map for document
				Map<String, String> metadata = 
					convertToMetadataMap(obj.getJSONObject("metadata"));
				
				// Escape '#' in the context
        		String ctx = obj.getString("context");
        		// Each '#' is percent-encoded, so "/a#b" becomes "/a%23b". Other characters are
        		// left as they are.
        		if(ctx != null && !ctx.isEmpty() && ctx.indexOf('#') != -1) {
        			ctx = ctx.replace("#", "%23");
        		} else if(ctx == null || ctx.isEmpty()) {
        			ctx = "";
        		}
        		
				documentList.add(new DocumentImpl(context, 
						obj.getString("id"), obj.getString("path"),
						obj.getString("uri"), ctx,
						metadata, client));
			}
			
			//Facets
			JSONArray facetArray = json.optJSONArray("facets");
			// No facets are returned if there are none
			if(facetArray != null) {
				// Each facet needs a "field" and a "values" array. Each value needs a string
				// "value" and an integer "count", and order is kept.
				for(int i = 0; i < facetArray.length(); i++) {
					JSONObject facet = facetArray.getJSONObject(i);
					ArrayList<FacetValue> valueList = new ArrayList<FacetValue>();
					JSONArray valuesArray = facet.getJSONArray("values");
					
					for(int j = 0; j < valuesArray.length(); j++) {
						JSONObject valueObj = valuesArray.getJSONObject(j);
						valueList.add(new FacetValueImpl(valueObj.getString("value"), 
								valueObj.getInt("count")));
					}
					facetList.add(new FacetImpl(facet.getString("field"),
							valueList.toArray(new FacetValue[valueList.size()])));
				}
			}
		} catch (JSONException e) {
			// Here the full exception with its stack trace is logged. Documents and facets added
			// before the failure remain in the caller's lists.
			LOGGER.warn("JSONException:", e);
			throw new CSException(e);
		} catch (IOException e) {
			LOGGER.warn("IOException:", e);
			throw new CSException(e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		return total;
	}

    /**
     * Copies a flat JSON object into a string map. JSONObject.getNames returns null for an object
     * with no keys, which gives an empty map. Each value is read with getString.
     */
    public static Map<String, String> convertToMetadataMap(JSONObject metadataObj) throws JSONException {
        Map<String,String> metadata = new HashMap<String,String>();
        String[] names = JSONObject.getNames(metadataObj);
        if (names == null){
            return metadata;
        }
        for (int i = 0; i < names.length; i++) {
            metadata.put(names[i], metadataObj.getString(names[i]));
        }
        return metadata;
    }
}
