package com.melvaza.cssdk.common;

import java.util.Date;
import java.util.Locale;

/**
 * The session a client works in: the session string the server issued, the server name, the
 * locale, the application context, an optional composite operation, the SSL key location and
 * the expiration date of the session. Instances do not change; a new one replaces an old one.
 */
public class CSContext {

    private final String sessionString;
    private final String serverName;
    private final String localeStr;
    private final Locale locale;
    private final String appContext;
    private final String compositeOperation;
    private final String sslKeyLocation;
    private final Date expirationDate;

    /**
     * @param sessionString the session string issued by the server
     * @param serverName the server the session belongs to
     * @param localeStr the locale as "lang[_country[_variant]]"; null means the default locale
     * @param appContext the application context (may be null)
     * @param compositeOperation the operation name checked for permissions on the server (may be null)
     * @param sslKeyLocation where the SSL keys are kept (may be null)
     * @param expirationDate when the session expires (may be null)
     */
    public CSContext(String sessionString, String serverName, String localeStr, String appContext,
                     String compositeOperation, String sslKeyLocation, Date expirationDate) {
        this.sessionString = sessionString;
        this.serverName = serverName;
        this.locale = (localeStr == null) ? Locale.getDefault() : CSDataHelper.getLocaleObject(localeStr);
        this.localeStr = (localeStr == null) ? locale.toString() : localeStr;
        this.appContext = appContext;
        this.compositeOperation = compositeOperation;
        this.sslKeyLocation = sslKeyLocation;
        this.expirationDate = expirationDate;
    }

    /** @return the session string */
    public String getSessionString() {
        return sessionString;
    }

    /** @return the server name */
    public String getServerName() {
        return serverName;
    }

    /** @return the locale of the session */
    public Locale getLocale() {
        return locale;
    }

    /** @return the locale of the session as a string */
    public String getLocaleStr() {
        return localeStr;
    }

    /** @return the application context, or null */
    public String getAppContext() {
        return appContext;
    }

    /** @return the composite operation, or null */
    public String getCompositeOperation() {
        return compositeOperation;
    }

    /** @return the SSL key location, or null */
    public String getSSLKeyLocation() {
        return sslKeyLocation;
    }

    /** @return the expiration date of the session, or null */
    public Date getExpirationDate() {
        return expirationDate;
    }
}
