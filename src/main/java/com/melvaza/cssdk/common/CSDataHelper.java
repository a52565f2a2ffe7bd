package com.melvaza.cssdk.common;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A helper class to be used for parsing off data
 *
 */

public class CSDataHelper
{
    /**
     * This will return a Locale object given the locale string
     * @param locale locale string of the form "lang_country[_variant]"
     * @return Locale the lang_country[_variant] element of the locale string provided
     */
    public static Locale getLocaleObject(String locale)
    {
        // Example: "en_US_POSIX" gives (en, US, POSIX) and "fr" gives (fr, "", ""). A null string
        // throws NullPointerException.
        StringTokenizer st = new StringTokenizer(locale, "_");
        String lang = "", country = "", variant = "";
        int curState = 0;
        
        //build lang_country_variant tuple
        while (st.hasMoreTokens())
        {
            switch (curState)
            {
                case 0:
                    //lang
                    lang = st.nextToken();
                    curState = 1;
                    break;
                    
                case 1:
                    //country
                    country = st.nextToken();
                    curState = 2;
                    break;
                    
                case 2:
                    //variant
                    variant = st.nextToken("").substring(1);
                    curState = 3; //done
                    break;
            }
        }
        
        return new Locale(lang, country, variant);
    }
    
    /**
     * This construct a CSNameValuePair[] based on the information
     * within the Properties object
     * @param prop Properties object that needs to be converted to CSNameValuePair array.
     * @return CSNameValuePair array that represents properties.
     */
    public static CSNameValuePair[] getNVPairFromProperties (Properties prop)
    {
        CSNameValuePair[] nvPair = null;
        int length =0;
        int i = 0;
        Map.Entry<String, String> entry = null;
        
        // Null input yields null, while empty properties yield a zero-length array.
        if (prop == null) return nvPair;
    
        Iterator itr = prop.entrySet().iterator();
        length = prop.entrySet().size();

        // Array order follows the Hashtable's iteration order, which is not the insertion order.
        nvPair = new CSNameValuePair[length];
    
        while (itr.hasNext())
        {
            entry = (Map.Entry) itr.next();
            nvPair[i] = new CSNameValuePair (entry.getKey(), entry.getValue() );
            i++;
        }
    
        return nvPair;
    }
    
    /**
     * This constructs a Properties object based on the information
     * within the CSNameValuePair array
     * @param nvPair CSNameValuePair array that needs to be converted to Properties.
     * @return Properties that represents nvPair.
     */
    public static Properties getPropertiesFromNVPair(CSNameValuePair[] nvPair) {
    	Properties prop = null;
    	
    	// Null input yields null. When names repeat, the last value wins.
    	if (nvPair == null) return prop; // return null here
    	
    	prop = new Properties();
    	for (int i = 0; i < nvPair.length; i++) {
    		// Properties rejects a null name or value with NullPointerException.
    		prop.setProperty(nvPair[i].getName(), nvPair[i].getValue());
    	}
    	return prop;
    }
}
