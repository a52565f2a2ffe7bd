// Stand-in for the vendor's shared utility user message (com.melvaza.sharedutils100), written from its callers.
package com.melvaza.sharedutils100;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A user message looked up by key in a resource bundle and filled with arguments.
 */
public class TUserMessage
{
    private final String key;
    private final String bundle;
    private final Object[] args;

    /**
     * Creates the message of a key in the named bundle; args may be null.
     */
    public TUserMessage(String key, String bundle, Object[] args)
    {
        this.key = key;
        this.bundle = bundle;
        this.args = args;
    }

    /**
     * Returns the bundle's text for the key with the arguments filled in, or the key itself when
     * the bundle or the key is missing.
     */
    @Override
    public String toString()
    {
        try
        {
            String text = ResourceBundle.getBundle(bundle).getString(key);
            return args == null ? text : MessageFormat.format(text, args);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }
}
