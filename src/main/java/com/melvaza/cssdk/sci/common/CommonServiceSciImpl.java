package com.melvaza.cssdk.sci.common;

import com.melvaza.cssdk.adapter.common.CommonServiceAdapter;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSDataHelper;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.common.pvt.CSInstallationData;
import com.melvaza.cssdk.sci.data.CSSession;
import com.melvaza.cssdk.sci.data.CSSessionCache;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.hopi.HopiException;
import com.melvaza.hopi.StringScalar;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_small_string_list_s;
import com.melvaza.sci.sci_small_string_s;
import com.melvaza.serverutils100.utild.UtildClient;
import com.melvaza.serverutils100.utild.UtildClientException;
import com.melvaza.serverutils100.utild.UtildConfigProp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The Common Service Implementation
 * 
 */
public class CommonServiceSciImpl implements CommonServiceAdapter
{
	private static Log commonLog = LogFactory.getLog(CommonServiceSciImpl.class);
	/**
	 * This is set only after both the read and the parse succeed. Each inventory query checks it
	 * and loads lazily. A failed load leaves it false, so the next call tries again.
	 */
	public boolean initialized = false;

	private static final String INVENTORY_FILE   = "iwovinventoryxml";
	private static final String PRODUCT          = "product";
	private static final String MODULE           = "module";
	private static final String SERVICEPACK      = "service-pack";
	private static final String PATCH            = "patch";
	private static final String NAME_ATTR        = "name";
	private static final String VISIBLE_NAME_ATTR= "visible-name";
	private static final String HOME_ATTR        = "home";
	private static final String INSTALL_DATE_ATTR= "install-date";
	private static final String INSTALL_BY_ATTR  = "installed-by";
	private static final String UNINSTALLER_ATTR = "uninstaller";
	private static final String VERSION_ATTR     = "version";
	private static final String UPDATE_DATE_ATTR = "update-date";
	private static final String UPDATED_BY_ATTR  = "updated-by";
	private static final String DTDStartString   = "<!DOCTYPE";
	private static final String DTDEndString     = "iwov_inventory.dtd\">";
	private static final String IWUTILDCFG_FILE  = "iwutildcfg"; 
	private static final String FILE             = "file";
	private static final String FILE_NAME_ATTR   = "name";
	private static final String FILE_PATH_ATTR   = "path";
	private static final String PRODUCT_NAME_FOR_SP_ATTR = "product-name";
	private static final String ID_ATTR      = "id";
	private static final String BASE_SP_ATTR = "base-sp";
    /**
     * Holds the inventory bytes with the DOCTYPE removed. parseInventoryXML reads this array, so
     * readInventoryList must run first.
     */
    byte[] inventoryContentArray = null;
	/**
	 * This DOM is built once and reused by every later inventory query. It is not reloaded while
	 * initialized stays true.
	 */
	private Document inventoryDoc = null; 

	// Various constants.
	private static final char kOpenSquare       = '[';
	private static final char kCloseSquare      = ']';
	private static final char kEqual            = '=';
	private static final char kComment          = '#';
	private static final char kNewLine          = '\n';
	private static final String kNewLineStr     = new String("\n");
	private static final int kInvalidValue      = -1;
	private static String mFileName				= null;
	private byte[] mFileContent			        = null;

    
    /**
     * Validates a file's String name.
     * @param fileName
     * @throws NullPointerException
     * @throws CSException
     */
    private void CheckFileValidity(String fileName) throws NullPointerException, CSException
    {
    	
    	if (fileName == null)
    	{
    		// String is null - Invalid file name.
    		throw new NullPointerException();
    	}
    	if (fileName.length() == 0)
    	{
    		throw new CSException(0, "Parameter is empty.");
    	}
    }
    
    /**
     * Searches the file for the section specified by user.
     * Section is within square brackts, ON A SEPARATE LINE
     * 		e.g. [iw.server] -> ok.
     * 		not ok if [iw.server] are on the same line as other key-value pairs. 
     * @return content of the searched section up to the next section, null if not found.
     */
    private String SearchSection(String content, String sectionName)
    {
    	if (commonLog.isDebugEnabled())
    	{
    		commonLog.debug("SearchSection: Search for the section in the file.");
    		commonLog.debug("First parameter -> content : "+content);
    		commonLog.debug("Secont parameter -> sectionName : "+sectionName);
    	}
    	
    	if (content == null)
    	{
    		return content;
    	}
    	
    	int pos = kInvalidValue;
    	
    	while ((pos = content.indexOf(sectionName)) != -1)
    	{
    		// A match counts only when the name sits directly between '[' and ']'. Any other
    		// occurrence, such as inside a key or a value, is cut off along with everything before
    		// it, and the search continues in the remaining text.
    		if (   (pos > 0) && (content.charAt(pos - 1) == kOpenSquare)
    			&& (pos+sectionName.length() < content.length())
    			&& (content.charAt(pos+sectionName.length()) == kCloseSquare))
    		{
    			// The section body starts just after the closing ']', so its first character is
    			// normally the newline that ends the header line.
    			content = content.substring(pos+sectionName.length()+1);
    			break;
    		}
    		else
    		{
    			content = content.substring(Math.min(pos+sectionName.length()+1, content.length()));
    			pos = kInvalidValue;
    			continue;
    		}
    	}
    	
    	// A mismatch resets pos to -1. So pos is still a real index only when the loop ended by
    	// breaking on a bracketed match.
    	if (pos == kInvalidValue)
    	{
    		// Entire string searched and none found - return null.
    		if (commonLog.isDebugEnabled())
    		{
    			commonLog.debug("Section not present in the file.");
    		}
    		return null;
    	}
    	
    	// Section found - Search for another section.
		int nextPtr;
    	// The section ends at the next '[' anywhere in the text. The character just before it,
    	// normally a newline, is dropped too. For example, "\nk=v\n[b]" has '[' at index 5, so the
    	// body kept is "\nk=v".
    	if ((nextPtr = content.indexOf(kOpenSquare)) != kInvalidValue)
    	{
    		content = content.substring(0, nextPtr - 1);
    	}
    	return content;
    }

    /**
     * Extracts the key-value pair from the String passed by the calling method.
     * Extracts and returns all pairs if keyname == null.
     * Ignores lines that start with #(comment) or are empty.
     * @return Array of NameValuePair or Null if no content.
     */
    
    private CSNameValuePair[] ExtractPairs(String content, String keyName)
    {
    	if (commonLog.isDebugEnabled())
    	{
    		commonLog.debug("ExtractPairs");
    		commonLog.debug("First Parameter - content :: "+content);
    		commonLog.debug("Second Parameter - keyName :: "+keyName);
    	}
    	
    	if (content == null)
    	{
    		return null;
    	}
    	// Add the new line char to the end of the string.
		content = content.concat(kNewLineStr);

		String[] contentArray   = null ;
		CSNameValuePair[] pairs = null ;

		int newIndex = kInvalidValue;
		int ctr = 0;

		if (keyName != null)
		{
			int index = 0;
			// A keyed lookup yields at most one pair: the first line that is not commented out and
			// whose key, the text before its first '=', is keyName.
			contentArray = new String[1];
			contentArray[0] = new String();

			// Search for the particular keyName.
			do
			{
				// Search for the keyName.
				index = content.indexOf(keyName, index);
				if (index == kInvalidValue)
				{
					// String not found. Get out of the loop; no pairs are returned.
					break;
				}

				// Get the string.
				newIndex = content.lastIndexOf(kNewLine, index);
				index = content.indexOf(kNewLineStr, newIndex+1);
				contentArray[0] = content.substring(newIndex+1, index);
				contentArray[0] = contentArray[0].trim();

				// Make sure this string is not a comment, and that keyName is its whole key and not
				// part of a longer key or of a value.
				if (contentArray[0].charAt(0) == kComment
					|| !contentArray[0].split(String.valueOf(kEqual), 2)[0].trim().equals(keyName))
				{
					// In a do-while, continue jumps to the loop condition. index now points at the
					// newline ending the skipped line, so the next search starts from there.
					continue;
				}
				ctr = 1;
				break;

			} while (index != kInvalidValue);
		}
		else
		{
			contentArray = content.split(kNewLineStr);
			ctr = 0;

			// Go through the entire array - get rid of empty lines and comments.
			for (String element : contentArray)
			{
				if (element != null)
				{
					if (element.trim().length() > 0)
					{
						if (element.trim().charAt(0) != kComment)
						{
							// Kept lines are packed toward the front of the same array, and ctr
							// counts them. Slots from ctr onward keep stale split results, and
							// only the first ctr entries are used below.
							contentArray[ctr++] = element.trim();
						}
					}
				}
			}
		}

		if ( (contentArray != null) && (contentArray.length > 0))
		{
			// The result length is ctr, so a key that is not found gives an empty array, not null.
			// A kept line without '=' leaves a null slot in the result.
			pairs = new CSNameValuePair[ctr];
			for (int i = 0; i < ctr; ++i)
			{
                newIndex = contentArray[i].indexOf(kEqual);
				if (newIndex != kInvalidValue)
				{
					// The line is split at the first '=', so values may themselves contain '='.
					// For example, "a=b=c" gives name "a" and value "b=c".
					String name = contentArray[i].substring(0, newIndex);
					String value = contentArray[i].substring(newIndex+1, contentArray[i].length());
					pairs[i] = new CSNameValuePair((name!=null)? name.trim(): new String(),
        			 		 					   (value!=null)? value.trim(): new String());
				} 
			}
		}
		return pairs;
    }
    /**
     * Read iwovinventoryxml.xml and store contents as byte[], without the DOCTYPE declaration.
     * @throws HopiException
     * @throws UnsupportedEncodingException
     * @throws CSException
     * @throws UtildClientException
     */
    private void readInventoryList() throws  HopiException, UnsupportedEncodingException, CSException, UtildClientException
    {
		if (commonLog.isDebugEnabled())
		{
			commonLog.debug("readInventoryList");
			commonLog.debug("INVENTORY_FILE :: "+INVENTORY_FILE);
			
		}
		
		inventoryContentArray = UtildClient.readFileToBytes(INVENTORY_FILE, 0);
		
		String inventoryContent = new String(inventoryContentArray,"UTF-8") ;
		
		//<!DOCTYPE iwov_inventory SYSTEM "C:\home\iwserver\dtd\iwov_inventory.dtd">
		int dtdStartIndex=inventoryContent.indexOf(DTDStartString);
		if (dtdStartIndex!=-1){
			StringBuffer strBuf = new StringBuffer() ;
			strBuf.append(inventoryContent.substring(0,dtdStartIndex));
			strBuf.append(inventoryContent.substring(inventoryContent.indexOf(DTDEndString)+DTDEndString.length()));
			inventoryContentArray = strBuf.toString().getBytes("UTF-8");
		}
		
    }
    
    /**
     * Parse the content obtained from iwovinventoryxml.xml file. 
     * This will load into a Dom document for later use in other funcitons.
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    
    private void parseInventoryXML() throws ParserConfigurationException, SAXException, IOException
    {
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	// Validation is off because the DOCTYPE has already been stripped and there is no DTD to
    	// validate against.
    	factory.setValidating(false);
    	// Do not resolve external entities.
    	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	DocumentBuilder parser = null;

    	parser = factory.newDocumentBuilder();
    	
    	InputStream bais = new ByteArrayInputStream(inventoryContentArray);
    	inventoryDoc = parser.parse(bais);
    	bais.close();
    }
    
    /**
     * Get all the modules of the named product from the inventory file. An array of
     * CSInstallationData will be returned.
     * if in case of any exception - log the exception for the developer.
     * @throws CSException
     */
    public CSInstallationData[] getAllModules(String productName) throws CSException
	{
		if (commonLog.isDebugEnabled())
		{
			commonLog.debug("getAllModules");
			commonLog.debug("productName :: "+productName);
			
		}
		
    	CSInstallationData[] modulesDataArray   = null ;
    	ArrayList modulesList = new ArrayList();
    	
    	if (!initialized)
    	{
	    	try
	    	{
	    		// The read must come before the parse, since the parse consumes
	    		// inventoryContentArray. The original cause of a failure is only logged. The
	    		// caller gets a CSException with code 0.
	    		readInventoryList();
	    		parseInventoryXML();
	    		initialized = true;
	    	}
	        catch (Exception e)
	    	{
	        	initialized = false;
	    		commonLog.error("Error while reading iwovinventoryxml.xml and parsing it :: ",e);
	    		throw new CSException(0,"Error while reading iwovinventoryxml.xml and parsing it");
	    	}
    	}
    	
    	// Only the modules of the named product. getElementsByTagName searches all descendants in
    	// document order, so nested module elements are returned as well.
    	NodeList products = inventoryDoc.getDocumentElement().getElementsByTagName(PRODUCT);
    	Element product = null;
    	for(int i=0; i<products.getLength() && product == null; i++)
    	{
    		if(((Element)products.item(i)).getAttribute(NAME_ATTR).equals(productName))
    			product = (Element)products.item(i);
    	}
    	if(product == null)
    		return new CSInstallationData[0];
    	NodeList modules = product.getElementsByTagName(MODULE);
    	Element module = null;
    	int modulesCount = modules.getLength();
    	
    	for(int i=0; i<modulesCount; i++)
    	{
    		module=(Element)modules.item(i);
    		modulesList.add(getCSInstallationData(module));
    	}
    	
    	modulesDataArray = new CSInstallationData[modulesList.size()];
		modulesList.toArray(modulesDataArray);

	    return modulesDataArray;
    }

    /**
     * Get all the products from the inventory file. An array of CSInstallationData
     * will be returned.
     * if in case of any exception - log the exception for the developer.
     * @throws CSException
     */
	public CSInstallationData[] getAllProducts() throws CSException
	{
		CSInstallationData[] productDataArray = null ;
    	ArrayList productList = new ArrayList();
    	
    	//read the iwovinventoryxml.xml file and parse it only if it is not done 
    	//for the first call.
    	if (!initialized)
    	{
	    	try
	    	{
	    		readInventoryList();
	    		parseInventoryXML();
	    		initialized = true;
	    	}
	        catch (Exception e)
	    	{
	        	initialized = false;
	    		commonLog.error("Error while reading iwovinventoryxml.xml and parsing it :: ",e);
	    		throw new CSException(0,"Error while reading iwovinventoryxml.xml and parsing it");
	    	}
    	}
    	
    	NodeList products = inventoryDoc.getDocumentElement().getElementsByTagName(PRODUCT);
    	Element product = null;
    	int productsCount = products.getLength();
    	
    	//create a CSInstallationData object for each product and add it to the array list.
    	for(int i=0; i<productsCount; i++)
    	{
    		product=(Element)products.item(i);
    		productList.add(getCSInstallationData(product));
    	}
    	
    	// transform the arraylist to a CSInstallationData object array.
    	productDataArray = new CSInstallationData[productList.size()];
		productList.toArray(productDataArray);

	    return productDataArray;
	}
	
    /**
     * Get all the patches from the inventory file. An array of CSInstallationData
     * will be returned.
     * if in case of any exception - log the exception for the developer.
     * @throws CSException
     */
	public CSInstallationData[] getAppliedPatches() throws CSException
	{
		CSInstallationData[] patchesDataArray = null ;
    	ArrayList patchesList = new ArrayList();
    	
    	//read the iwovinventoryxml.xml file and parse it only if it is not done 
    	//for the first call.
    	if (!initialized)
    	{
	    	try
	    	{
	    		readInventoryList();
	    		parseInventoryXML();
	    		initialized = true;
	    	}
	        catch (Exception e)
	    	{
	        	initialized = false;
	    		commonLog.error("Error while reading iwovinventoryxml.xml and parsing it :: ",e);
	    		throw new CSException(0,"Error while reading iwovinventoryxml.xml and parsing it");
	    	}
    	}
    	
    	NodeList patches = inventoryDoc.getDocumentElement().getElementsByTagName(PATCH);
    	Element patch = null;
    	int patchesCount = patches.getLength();
    	
    	//create a CSInstallationData object for each patch and add it to the array list.
    	for(int i=0; i<patchesCount; i++)
    	{
    		patch = (Element)patches.item(i);
    		patchesList.add(getCSInstallationData(patch));
    	}
    	
    	// transform the arraylist to a CSInstallationData object array.
    	patchesDataArray = new CSInstallationData[patchesList.size()];
		patchesList.toArray(patchesDataArray);

	    return patchesDataArray;
	}
	
    /**
     * Get Installation data for the specified product from the inventory file. 
     * CSInstallationData object for it will be returned, or null if not present.
     * if in case of any exception - log the exception for the developer.
     * @throws CSException
     */
	public CSInstallationData getProduct(String productName) throws CSException
	{
		if (commonLog.isDebugEnabled())
		{
			commonLog.debug("getProduct");
			commonLog.debug("productName :: "+productName);
		}
		
		
		//read the iwovinventoryxml.xml file and parse it only if it is not done 
    	//for the first call.
    	if (!initialized)
    	{
	    	try
	    	{
	    		readInventoryList();
	    		parseInventoryXML();
	    		initialized = true;
	    	}
	        catch (Exception e)
	    	{
	        	initialized = false;
	    		commonLog.error("Error while reading iwovinventoryxml.xml and parsing it :: ",e);
	    		throw new CSException(0,"Error while reading iwovinventoryxml.xml and parsing it");
	    	}
    	}
    	
    	CSInstallationData productData = null;
    	NodeList products = inventoryDoc.getDocumentElement().getElementsByTagName(PRODUCT);
    	Element product = null;
    	int productsCount = products.getLength();
    	
    	//find the product with specified name and create CSInstallationData object.
    	for(int i=0; i<productsCount; i++)
    	{
    		product=(Element)products.item(i);
    		// getAttribute returns an empty string when the attribute is absent. The first product
    		// whose name matches wins, and null is returned when none does.
    		if(product.getAttribute(NAME_ATTR).equals(productName))
    		{
    			productData = getCSInstallationData(product);
    			break;
    		}
    	}

    	return productData;
	}
	
    /**
     * Get installation data for the specified product's service-pack from the inventory file. 
     * CSInstallationData object for it will be returned, or null if not present.
     * if in case of any exception - log the exception for the developer.
     * @throws CSException
     */
	public CSInstallationData getServicePackLevel(String productName) throws CSException
	{
		if (commonLog.isDebugEnabled())
		{
			commonLog.debug("getServicePackLevel");
			commonLog.debug("productName :: "+productName);
		}
		
		//read the iwovinventoryxml.xml file and parse it only if it is not done 
    	//for the first call.
    	if (!initialized)
    	{
	    	try
	    	{
	    		readInventoryList();
	    		parseInventoryXML();
	    		initialized = true;
	    	}
	        catch (Exception e)
	    	{
	        	initialized = false;
	    		commonLog.error("Error while reading iwovinventoryxml.xml and parsing it :: ",e);
	    		throw new CSException(0,"Error while reading iwovinventoryxml.xml and parsing it");
	    	}
    	}
    	
    	CSInstallationData productData = null;
    	NodeList products = inventoryDoc.getDocumentElement().getElementsByTagName(SERVICEPACK);
    	Element product = null;
    	int productsCount = products.getLength();
    	
    	//find the service-pack for the specified product name and create CSInstallationData object.
    	for(int i=0; i<productsCount; i++)
    	{
    		product=(Element)products.item(i);
    		// Service packs are matched by their product-name attribute, not by name. Only the
    		// first matching service-pack is returned.
    		if(product.getAttribute(PRODUCT_NAME_FOR_SP_ATTR).equals(productName))
    		{
    			productData = getCSInstallationData(product);
    			break;
    		}
    	}

    	return productData;
	} 
	
	/*
	 * Obtain the CSInstallationdata object using details from the passed element.
	 */
	private CSInstallationData getCSInstallationData(Element elem)
	{
		String visibleName = elem.getAttribute(VISIBLE_NAME_ATTR);
		String name        = elem.getAttribute(NAME_ATTR);
		String home        = elem.getAttribute(HOME_ATTR);
		String installedBy = elem.getAttribute(INSTALL_BY_ATTR);
		String uninstaller = elem.getAttribute(UNINSTALLER_ATTR);
		String version     = elem.getAttribute(VERSION_ATTR);
		String updatedBy   = elem.getAttribute(UPDATED_BY_ATTR);
		// Absent attributes come back as empty strings, so every string passed to
		// CSInstallationData is non-null.
		String productName = elem.getAttribute(PRODUCT_NAME_FOR_SP_ATTR);
		String productId   = elem.getAttribute(ID_ATTR);
		String baseSp      = elem.getAttribute(BASE_SP_ATTR);
		Date installDate = null;
		Date lastUpdateDate = null;
		
		// Dates are month-day-year separated by dashes. A new formatter is made per call, so no
		// SimpleDateFormat instance is shared between calls.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		
		String installDateStr = elem.getAttribute(INSTALL_DATE_ATTR);
		if(installDateStr != null && installDateStr.trim().length()>0)
		{
			try
			{
				// A date that cannot be parsed is logged and left null. The rest of the entry is
				// still returned.
				installDate = sdf.parse(installDateStr);
			}
			catch(ParseException pe)
			{
				commonLog.error("Error parsing installDate :: ",pe);
				installDate = null;
			}
		}
		
		String lastUpdateDateStr = elem.getAttribute(UPDATE_DATE_ATTR);
		
		if(lastUpdateDateStr != null && lastUpdateDateStr.trim().length()>0)
		{
			try
			{
				lastUpdateDate = sdf.parse(lastUpdateDateStr);
			}
			catch(ParseException pe)
			{
				commonLog.error("Error parsing lastUpdateDate :: ",pe);
				lastUpdateDate = null;
			}
		}
        return new CSInstallationData(
        		visibleName,
        		name,
        		home,
        		installDate,
        		installedBy,
        		uninstaller,
        		version,
        		lastUpdateDate,
        		updatedBy,
        		productName,
        		productId,
        		baseSp);
	}

    /**
     * Opens the specified file for reading by APIs.
     * Only iw.cfg is supported.
     * @param fileName
     * @throws UtildClientException
	 * @throws CSException 
	 * @throws NullPointerException 
     */
    private void openFile(String fileName) throws NullPointerException, CSException, UtildClientException
    {
		if (commonLog.isDebugEnabled())
		{
			commonLog.debug("openFile");
			commonLog.debug("First Parameter -> fileName :: "+fileName);
		}
		
		// Make sure name is a valid string.
		CheckFileValidity(fileName);  // Raises NullPointerException if null, CSException if empty.

		// Only the name "iw.cfg" is accepted. It is read through utild under the logical name
		// "iwcfg", and its bytes are kept in mFileContent for later lookups.
		if (fileName.equals(new String("iw.cfg")))
		{
			mFileName = new String("iwcfg");
			mFileContent = UtildClient.readFileToBytes(mFileName, 0);
		}
		else
		{
			throw new CSException(0, "Invalid file name. This API is supported only for iw.cfg file");
		}
		
    }

    
    /**
     * Query the specified name-value pair (key) fom the specified section of the specified file. 
     * At least one of section and key must be given.
     * 
     * @param   fileName String file name to be opened.
     * @param   sectionName String section that the key belongs to (enter a null string to search the whole file).
     * @param   keyName String the name of the key to be retrieved (enter a null string to retrieve all keys in the section).
     * 
     * @return CSNameValuePair - Key/value pair array, or null if the section is not found.
     * 
     * @throws CSException   Invalid or null parameter, or the file could not be read.
     */
    public CSNameValuePair[] getNameValuePair (String fileName, String sectionName, String keyName) throws CSException
    {
    	if (commonLog.isDebugEnabled())
		{
			commonLog.debug("getNameValuePair");
			commonLog.debug("First Parameter -> fileName :: "+fileName);
			commonLog.debug("Second Parameter -> sectionName :: "+sectionName);
			commonLog.debug("Third Parameter -> keyName :: "+keyName);
		}

		
		if (fileName != mFileName)
		{

			try
			{
				openFile(fileName);
			}
			catch(NullPointerException e)
			{
				throw new CSException(0, "Parameter is Null.");
			}
			catch(UtildClientException e)
			{
				throw new CSException(0, "UtildClientException occured.");

			}
			catch(CSException e)
			{
				// this takes care of file name != iw.cfg exception
				throw e;
			}
		}

		// Make sure we've been given valid section/key.
    	if (sectionName != null)
    	{
    		// An empty section or key is treated the same as null.
    		if (sectionName.length() == 0)
    		{
    			sectionName = null;
    		}
    	}

		if (keyName != null)
		{
			if (keyName.length() == 0)
			{
				keyName = null;
			}
		}

		// At least one of section and key must remain after the empty-to-null step. Otherwise
		// nothing would limit the lookup.
		if ( (sectionName == null) && (keyName == null))
		{
			throw new CSException(0, "Atleast one of the last two parameter is required. ");
		}

		String fileContent = null;
		try
		{
		fileContent   = new String(mFileContent,"UTF-8"); // String holding entire file.
			
			 if (fileContent == null)
			 {
				 return null;
			 }
		}
		catch (UnsupportedEncodingException e)
		{
    		throw new CSException(0, "Unsupported encoding. Save the fine inUTF-8 encoding anr try again.");
		}
		
		// Search for the specified section.
		// If section == null - search the entire file.
		if (sectionName != null)
		{
			fileContent = SearchSection(fileContent, sectionName);
			if (fileContent == null)
			{
				// Section specified not found. Return null.
				return null;
			}
		}
		
		// Extract the key-value pairs.
		return ExtractPairs(fileContent, keyName);
	
	}

    /**
     * Returns the size of the file.
     *
     * @param fileName   The name of the file to check
     * @return  The size of the file in bytes.
     * @throws CSException 
     */
    public long getFileSize( String fileName) throws CSException
    {
    	long fileSize=0;
    	try {
    		fileSize=UtildClient.getFileSize(fileName);
    	}
    	catch(UtildClientException e){
    		// Any failure, including unchecked ones, is rethrown as a CSException with code 0 and
    		// the original localized message.
    		throw new CSException(0, "Utild Client exception occured",e.getLocalizedMessage());
    	}
    	catch(Exception e){
    		throw new CSException(0, "Exception occured",e.getLocalizedMessage());
    	}
    	return fileSize;
    }
    
    /**
     * Returns the last modification date of the file.
     *
     * @param fileName   The name of the file to check
     * @return  The last modification date of the file
     * @throws CSException 
     */
    public long getLastModifiedDate( String fileName) throws CSException
    {
    	long lastModifiedDate=0;
    	try{
    		lastModifiedDate = UtildClient.getFileLastModDate(fileName);
    	}
    	catch(UtildClientException e){
    		throw new CSException(0, "Utild Client exception occured",e.getLocalizedMessage());
    	}
    	catch(Exception e){
    		throw new CSException(0, "Exception occured",e.getLocalizedMessage());
    	}
    	return lastModifiedDate;
    }
    
    /**
     * Reutrns the specified lines of this file.
     * 
     * @param fileName   The name of the file to read
     * @param startIndex The line number to start reading from.
     * @param endIndex The line number to end reading at.
     * @return  The specified lines of the file, or an empty string if nothing was read
     * @throws CSException 
     */
    public String readFile(String fileName, long startIndex, long endIndex) throws CSException
    {
    	byte[] byteArray=null;
    	String str="";
    	try{
    		// The long arguments are cast to int. Values outside the int range wrap and do not
    		// clamp.
    		byteArray = UtildClient.readFileContentByLines(fileName, (int)startIndex, (int)endIndex);
    		if(byteArray != null)
    		{ 
    		str=new String(byteArray);
    		}
    	}
    	catch(UtildClientException e){
    		throw new CSException(0, "Utild Client exception occured",e.getLocalizedMessage());
    	}
    	catch(Exception e){
    		throw new CSException(0, "Exception occured",e.getLocalizedMessage());
    	}
    	return str;
    }
    
    /**
     * Reutrns the specified number of bytes of characters, from the specified offset, to be returned from this file.
     * 
     * @param fileName   The name of the file to read
     * @param offset The number of bytes to offset into this file
	 * @param readSize The number of bytes to read from this file
     * @return  The specified bytes of the file as a String
     * @throws CSException 
     */
    public String readFileBytes(String fileName, long offset, long readSize) throws CSException
    {
    	byte[] byteArray=null;
    	String str="";
    	try{
    		byteArray = UtildClient.readFileContent(fileName, (int)offset, (int)readSize);
    		str=new String(byteArray);
    	}
    	catch(UtildClientException e){
    		throw new CSException(0, "Utild Client exception occured",e.getLocalizedMessage());
    	}
    	catch(Exception e){
    		throw new CSException(0, "Exception occured",e.getLocalizedMessage());
    	}
    	return str;
    }
    
    /**
     * Changes the log rotation for the log params for log file. <br>
     * 
     * Handled values for logFile are [iwtrace.log, iwevents.log, iwutild.log] <br>
     * 
     * A SIZE rotation given in GB is converted to MB.
     * 
     * @param sessHdl			- Session associated with this call.
     * @param logFile       - The log file name
     * @param rotationBasis       - The rotation basis, e.g. SIZE
     * @param fileSize		- The size at which the file is rolled over
     * @param unitSSize    - The unit of fileSize
     * @param keepCount      - Quantity of previous files to keep.
     * @param fileTime	       - The time at which the file is rolled over
     *
     * @throws CSException 
     */
    public void setLogRotationPolicy (CSContext sessHdl, String logFile, String rotationBasis,
									   long fileSize,
									   String unitSSize,
									   int keepCount, String fileTime) throws CSException
    {
    	// rotationBasis must be non-null. A SIZE rotation given in GB is passed on in MB, so 2 GB
    	// becomes fileSize 2048 with unit "MB".
    	if (rotationBasis.equals("SIZE") && (unitSSize != null) &&
    	    unitSSize.equalsIgnoreCase("GB")) {
    		unitSSize = "MB";
    		fileSize *= 1024;
    	}
		// Only iwtrace.log, iwevents.log and iwutild.log are acted on. Any other name returns
		// without doing anything.
		if ("iwtrace.log".equals(logFile) || "iwevents.log".equals(logFile)) {
			// get an SCI Object in here.
			sci_hopi_s hopiContext = null;
			CSSession session = null;
			try {
				session = CSSessionCache.getInstance().getSession(sessHdl);
				hopiContext = session.getHopiContext();

				 // The SCI string list holds exactly one entry, and count must agree with the
				 // array length.
				 sci_small_string_list_s logFileNames = new sci_small_string_list_s();
				 logFileNames.count = 1;
				 logFileNames.array = new sci_small_string_s[1];
				 logFileNames.array[0] = new sci_small_string_s();
				 logFileNames.array[0].str = logFile;
				 Sci.ChangeLogRotationBasis(hopiContext, session.getSciSession(), logFileNames,
				 		rotationBasis, String.valueOf(fileSize), unitSSize,
				 		String.valueOf(keepCount), fileTime);
			}
			catch (HopiException e)
			{
				hopiContext.context.dispose();
				ExceptionHandler.handleException(e,sessHdl.getLocale());
			}
			catch (Exception e)
			{
				ExceptionHandler.handleGenericException(e);
			}
			finally
			{
				// The session is released in every case, including after an exception has been
				// handled above.
				CSSessionCache.getInstance().releaseSession(session);
			}
		}
		else if ("iwutild.log".equals(logFile))
		{
			try {
				UtildClient.changeUtildLogRotationBasis("iwutild.log", rotationBasis,
							fileSize, unitSSize, keepCount, fileTime);
			}
			catch(UtildClientException utce){
				throw new CSException(0, "Utild Client exception occured",utce.getLocalizedMessage());
			}
			catch(Exception e){
				throw new CSException(0, "Exception occured",e.getLocalizedMessage());
			}
		}
    }
    
    /**
     * Returns log rotation policy on the specified log file of iw server.   <br>
     *
     * @param sessHdl - Session associated with this call.
     * @param logFileName - The log file name to get the rotation policy
     * @return the rotation policy of given log filaname
     *
     * @throws CSException 
     */
     public String getLogRotationPolicy (CSContext sessHdl, String logFileName) throws CSException
     {
         // An unrecognised log file name returns this empty string.
         String logRotationPolicy = "";
         
         if (   "iwtrace.log".equals(logFileName) || "iwevents.log".equals(logFileName))
         {
        	 // get an SCI Object in here.
        	 sci_hopi_s hopiContext = null;
        	 CSSession session = null;
        	 StringScalar traceLogPolicy = new StringScalar();
        	 StringScalar eventsLogPolicy = new StringScalar();
        	 try {
        		 session = CSSessionCache.getInstance().getSession(sessHdl);
        		 hopiContext = session.getHopiContext();

        		 // One SCI call fetches both server policies. The one matching logFileName is
        		 // picked after the session is released.
        		 Sci.GetIWServerRotationPolicies(hopiContext, session.getSciSession(), traceLogPolicy, eventsLogPolicy);
        	 }
        	 catch (HopiException e)
        	 {
        		 hopiContext.context.dispose();
        		 ExceptionHandler.handleException(e,sessHdl.getLocale());
        	 }
        	 catch (Exception e)
        	 {
        		 ExceptionHandler.handleGenericException(e);
        	 }
        	 finally
        	 {
        		 CSSessionCache.getInstance().releaseSession(session);
        	 }
        	 if ("iwtrace.log".equals(logFileName)) {
        		 logRotationPolicy = traceLogPolicy.value;
        	 }
        	 if ("iwevents.log".equals(logFileName)) {
        		 logRotationPolicy = eventsLogPolicy.value;
        	 }
         }
         else if ("iwutild.log".equals(logFileName))
         {
        	 try
        	 {
        		 logRotationPolicy = UtildClient.getIWUtildRotationPolicy();
        	 }
        	 catch(UtildClientException utce){
        		 throw new CSException(0, "Utild Client exception occured",utce.getLocalizedMessage());
        	 }
        	 catch(Exception e){
        		 throw new CSException(0, "Exception occured",e.getLocalizedMessage());
        	 }
         }

         return logRotationPolicy;
     }
     
     /**
      * 
      * @param fileName : name of the file whose tail has to be displayed.
      * @param lines : number of lines to be displayed. 
      * @return String containing the contents of the tail.
      * 
      * @throws CSException
      */
    public String tail(String fileName, long lines) throws CSException
    {
    	byte[] byteArray=null;
    	String str="";
    	try{
    		byteArray = UtildClient.tailFileContent(fileName, (int)lines);
    		if(byteArray != null)
    		{
    		str=new String(byteArray,"UTF-8");
    		}
    	}
    	catch(UtildClientException e){
    		throw new CSException(0, "Utild Client exception occured",e.getLocalizedMessage());
    	}
    	catch(Exception e){
    		throw new CSException(0, "Exception occured",e.getLocalizedMessage());
    	}
    	return str;
    }
    
     
    /**
    * This methos will return full content of the input file.
    * 
    * @param fileName
    * 		Name of the file to be accessed 
    * 
    * */
    public String readFullContent(String fileName) throws CSException{
    	
    	StringBuffer strBuffer=new StringBuffer() ;
    	ByteArrayOutputStream byteBuffer=new ByteArrayOutputStream();
    	long contentSize=getFileSize(fileName);
    	long fileOffset=0;
    	// Chunks of 32768 bytes are read while the offset is no greater than the size. A
    	// 40000-byte file is read at offsets 0 and 32768, and an empty file still gets one read at
    	// offset 0.
    	long readSize=32*1024;//do it in 32K chunks
    	try{
    	while(fileOffset <= contentSize)
    	{
    		byte[] chunk = UtildClient.readFileContent(fileName, (int)fileOffset, (int)readSize);
    		byteBuffer.write(chunk, 0, chunk.length);
    		fileOffset +=readSize;
    	}
    	}
    	catch(UtildClientException e){
    		throw new CSException(0, "Utild Client exception occured",e.getLocalizedMessage());
    	}
    	catch(Exception e){
    		throw new CSException(0, "Exception occured",e.getLocalizedMessage());
    	}
    	strBuffer.append(new String(byteBuffer.toByteArray()));
    	
    	return strBuffer.toString() ;
    }
        
    /**
     * Method to return the full file path based on provided filename.
     * Filename should be a file listed in iwutildcfg.xml.
     * 
     * 
     * @param filename
     * 			this name should be same as the name attribute value for file.
     * @return the path of the file, or null if it is not listed. 
     * @throws CSException, if error occurs while reading file and parsing it.
     * 
     */

    public String getFilePath(String filename) throws CSException {
		String filePath=null;
		if (commonLog.isDebugEnabled()) {
			commonLog.debug("getFilePath");
			commonLog.debug("IWUTILDCFG_FILE :: " + IWUTILDCFG_FILE);
		}

		byte utildCfgArray[];
		Document utildCfgDoc;
		NodeList files;
		Element file;
		try {
			utildCfgArray = UtildClient.readFileToBytes(IWUTILDCFG_FILE, 0);

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setValidating(false);
			// Do not resolve external entities.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder parser = null;

			parser = factory.newDocumentBuilder();

			InputStream bais = new ByteArrayInputStream(utildCfgArray);

			utildCfgDoc = parser.parse(bais);
			bais.close();

			files = utildCfgDoc.getDocumentElement().getElementsByTagName(FILE);
			for (int i = 0; i < files.getLength(); i++) {
				file = (Element) files.item(i);
				// The name is compared without regard to case, and the first match wins. filename
				// must be non-null. A listed file without a path attribute yields an empty string.
				if (filename.equalsIgnoreCase(file.getAttribute(FILE_NAME_ATTR))) {
					return file.getAttribute(FILE_PATH_ATTR);
				}
			}

		} catch (UtildClientException ue) {
			// Each failure is rethrown as a CSException with code 0, carrying the original message
			// as detail.
			throw new CSException(0, "Utild Client exception occured",ue.getMessage());
		} catch (ParserConfigurationException pce) {
			throw new CSException(0, "ParserConfigurationException exception occured",pce.getMessage());
		} catch (SAXException se) {
			throw new CSException(0, "SAXException occured",se.getMessage());
		} catch (IOException ioe) {
			throw new CSException(0, "IO exception occured",ioe.getMessage());
		}
		// This is reached only when no listed file matched, so it returns null.
		return filePath;
	}
	
	/**
	 * Sets the Utild Properties
	 * 
	 * @param prop list of utild properties to be set; nothing is done if null
	 * @throws CSException
	 */
	public void setUtildConfig(CSNameValuePair[] prop) throws CSException {
		
		// A null property list is ignored. Otherwise the pairs are turned into Properties and
		// handed to the shared utild configuration.
		if (prop == null) return;			
		Properties utildProp = CSDataHelper.getPropertiesFromNVPair(prop);
		UtildConfigProp.getInstance().setConfigProperties(utildProp);
	}
}
