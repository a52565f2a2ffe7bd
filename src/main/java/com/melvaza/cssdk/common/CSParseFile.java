package com.melvaza.cssdk.common;

/**
 * Reads settings from configuration files on the server.
 */
public interface CSParseFile {

    /**
     * Returns the entries of a section, or the entries with a key, of a configuration file.
     * At least one of section and key must be given.
     * @param filename the configuration file
     * @param section the section, or null
     * @param key the key, or null
     * @return the matching entries
     * @throws CSException on error
     */
    public CSNameValuePair[] getNameValuePair(String filename, String section, String key) throws CSException;

    /**
     * @return whether the search server is installed, as the server reports it
     * @throws CSException on error
     */
    public int isSearchServerInstalled() throws CSException;
}
