package com.melvaza.cssdk.common.impl;

import com.melvaza.cssdk.common.CSCacheableObject;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.xml.ElementableUtils;

import java.util.Map;

import org.dom4j.Element;

/**
 * The type CSObject.
 */
public abstract class CSObject implements CSCacheableObject
{
    // Cache timeout applied to new instances; -1 means the cache never expires.
    protected static long globalCacheTimeoutMillis = -1;
    /**
     * Parsed once, at class load. A missing or non-numeric property leaves the default of -1, so
     * no expiry applies.
     */
    static
    {
        String timeOutStr = System.getProperty("cs.client.impl.cache.timeout");
        try
        {
            if (timeOutStr != null)
            {
                globalCacheTimeoutMillis = Long.parseLong(timeOutStr);
            }
        }
        catch (NumberFormatException nfe)
        {
            // nothing to do with it. If we could not parse the value we just use the default which is not to
            // use a global timeout length
        }
    }

    /**
     * Only objects created after this call pick up the new value. Each instance copies the global
     * timeout into validTimeLength when it is constructed.
     */
    public static void setGlobalCacheTimeoutMillis(long millis)
    {
        globalCacheTimeoutMillis = millis;
    }

    public static long getGlobalCacheTimeoutMills()
    {
        return globalCacheTimeoutMillis;
    }

    protected boolean knownGood = false;
    protected long lastValidatedTime = 0;
    /**
     * Copied from the global value at construction time. Later global changes do not reach this
     * instance.
     */
    protected long validTimeLength = globalCacheTimeoutMillis;

    /**
     * Sets the cache timeout. The cache timeout is used to control how long this object is valid from the time
     * its values were last retrieved from the server.
     */
    public void setCacheTimeoutMillis(long millis)
    {
        validTimeLength = millis;
    }

    /**
     * Gets the cache timeout in milliseconds
     * @see #setCacheTimeoutMillis(long)
     */

    public long getCacheTimeoutMillis()
    {
        return validTimeLength;
    }

    /**
     * Refreshes the object if its cache is not valid.
     *
     * @throws CSException the cS exception
     */
    public void forceValid() throws CSException
    {
        // Zero marks "never validated". Only -1 turns expiry off; any other negative timeout makes
        // the cache count as expired at once. Example: validated at 10000 with a timeout of 5000
        // stays valid through 15000 and refreshes from 15001.
        if (lastValidatedTime <= 0 ||
            (validTimeLength != -1 && (lastValidatedTime + validTimeLength < System.currentTimeMillis()))
            )
        {
            refresh();
        }
    }

    /**
     * Returns <code>true</code> if the object has been refreshed and its cache timeout has not expired.
     *
     * @return true if the cached data is still valid
     */
    public boolean isCacheValid() throws CSException
    {
        // This is the exact negation of the forceValid condition, with the same boundary: equal to
        // now is still valid. Change both together.
        return ((lastValidatedTime > 0) &&
                ((validTimeLength == -1) || ((lastValidatedTime + validTimeLength) >= System.currentTimeMillis())));
    }

    public long getValidatedTime()
    {
        return lastValidatedTime;
    }

    /**
     * Reloads the data and records the time of validation.
     *
     * @throws CSException the cS exception
     */
    public final void refresh() throws CSException
    {
        // If refreshData throws, the validation time and knownGood keep their earlier values, so a
        // failed refresh leaves the cache state as it was.
        refreshData();
        lastValidatedTime = System.currentTimeMillis();

        // In preparation for the next call, we'll assume the refresh() is always going to make a trip to the server and
        // get the data.  The flag can be set to true via setKnownGood()
        // if it is known that there were no changes to the data in the object since the last refresh
        knownGood = false;
    }


    /**
     * Refresh data.
     *
     * @throws CSException the cS exception
     */
    protected abstract void refreshData() throws CSException;


    /**
     * Invalidates the cache.  The next call to forceValid() will result in a refresh.
     */
    public void invalidateCache()
    {
        // Zero is the "never validated" marker that forceValid and isCacheValid test for.
        lastValidatedTime = 0;
        knownGood = false;
    }

    /**
     * Method that subclasses that know that their objects can be flagged to still be good without a round trip to
     * the server can use to set the known good flag
     *
     * @param value if true, knownGood will return true, otherwise it will return false.
     */
    public void setKnownGood(boolean value)
    {
        knownGood = value;
    }

    /**
     * @return <code>true</code> if the object is known to still be good on the server (i.e. there exists no need to
     * refresh the data in the object as long as the cache is valid
     */
    public boolean isKnownGood()
    {
        return knownGood;
    }

    /**
     * Creates an Element representation of this Elementable in which the Element name
     * is the class name.
     *
     * @return the element
     */
    public Element toElement()
    {
        // Uses the runtime subclass's simple name, so each subclass produces its own element name.
        return toElement(getClass().getSimpleName());
    }

    /**
     * Creates an Element representation of this Elementable.
     *
     * @param elementName name of Element to create
     * @return the element
     */
    public Element toElement(String elementName)
    {
        return ElementableUtils.newElement(elementName, this);
    }

    /**
     * Creates an Element representation of this Elementable.
     * <br>
     * This base implementation just invokes {@link CSObject#toElement(String)}.
     *
     * @param elementName name of Element to create
     * @param options an optional Map of options (may be null)
     * @return the element
     */
    public Element toElement(String elementName, Map options)
    {
        return toElement(elementName);
    }

   
}
