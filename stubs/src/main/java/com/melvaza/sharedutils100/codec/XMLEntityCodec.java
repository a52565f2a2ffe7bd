// Stand-in for the vendor's shared utility XML entity codec (com.melvaza.sharedutils100.codec), written from its callers.
package com.melvaza.sharedutils100.codec;

/**
 * Escapes text for use in XML content and attribute values.
 */
public class XMLEntityCodec
{
    /**
     * Replaces &amp;, &lt;, &gt;, the double and the single quote by their entities; null gives "".
     */
    public static String encode(String text)
    {
        if (text == null)
        {
            return "";
        }
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
