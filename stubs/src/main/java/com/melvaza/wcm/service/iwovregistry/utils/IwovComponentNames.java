// Stand-in for the registry's component names (com.melvaza.wcm.service.iwovregistry.utils).
package com.melvaza.wcm.service.iwovregistry.utils;

/**
 * The components the registry knows by name.
 */
public enum IwovComponentNames
{
    /** The content server. */
    TeamSite
}
