/*
 * Supplies a Saxon Professional license key to a configuration. The key is kept in the source as
 * an encoded text that the private decoder turns back into characters. activateOnce uses a static
 * field under a class-wide lock, so the key is supplied only on the first call for this class.
 * Later calls return without touching the configuration they are given.
 */
package com.melvaza.cssdk.transform;

import com.saxonica.config.ProfessionalConfiguration;

import java.io.BufferedReader;
import java.io.StringReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class SaxonActivator {
    protected static final Log LOGGER = LogFactory.getLog(SaxonActivator.class);

    private static SaxonActivator activator;

    private SaxonActivator() {
    }

    /**
     * The lock stops two first calls from both passing the null check. activator is set before the
     * key is supplied, so if supplyLicenseKey fails, the RuntimeException is thrown once and later
     * calls skip activation.
     */
    public static synchronized void activateOnce(final ProfessionalConfiguration config) {
        if (activator == null) {
            activator = new SaxonActivator();

            final String key =
                    "k03b90v0f0j0q03bfb00k0j00ba0009bfb3b9bb0bbbbq0v03bk0309bb0b03b30j0a0bb3b30v0fbj0b0f0k0a000j000kbv00b00kbkb0b00kbbbfbkb0b0000f0000bb0v00bb09bbbf0kb90a090q03bbb0ba090f0a0b0f0k0a00bk0a000r093kj9jbjf3w3j3q309zaza30k0v0f0r00jqjf3bb9303w3f3w393bjw3q3f3rbza30k0v0f0r00jqjf3bb93b3f3kjj3aj99zakj933j93w3r0w3d3q3bjf3kjq3ajvj9bzad3w3r0w3d3q3bjf39j$3f33j9bzaf0a0a0a0a9r0kj930j99zaq090b000a0a009r0$3f3q3kj9309za09r00j93q3kj9309zaj0f0rkj0a0rk90f0a0k0r0b3939j0j0jqbzad3w3r039fb09za0j93qjr0f9fb09za0j93qjr0b9fb09za9ba9r0w3d3q3bjq3b39bzar3d303wkajv3abv3bjkjf3w3wk$39jf3ajr0$3q3f3r39bzad30bakb3kjf3;303f3a9rkbjbj93$3jj93vbakrb9bdbr0qjw3f3ajr3d30bzav3bjkjf3wbak$39jf3a9r093930jw39303q3$bzaf303q3w3d3vjf309r0kjd30jw39303q3$b";

            try {
                config.supplyLicenseKey(new BufferedReader(new StringReader(deobfuscate(key))));
            }
            catch (final Exception e) {
                throw new RuntimeException("Saxon license not acivated", e);
            }
        }
    }

    /**
     * Walks the text from its last character back in steps of two. Each pair becomes one char: the
     * high four bits are the later character's index in the 16-letter alphabet and the low four
     * bits are the earlier one's. A text of 2n characters thus gives n chars, and an even length
     * is expected.
     */
    private static String deobfuscate(final String obfuscatedKey) {
        final String digits = "afk0b93jvqz;$rwd";
        final StringBuffer buff = new StringBuffer(obfuscatedKey.length());
        for (int i = obfuscatedKey.length() - 1; i >= 0; i -= 2) {

            // reverse order of digits in each pair as we go along

            int c1 = digits.indexOf(obfuscatedKey.charAt(i));
            int c2 = digits.indexOf(obfuscatedKey.charAt(i - 1));
            buff.append((char) (c1 << 4 | c2));
        }
        return buff.toString();
    }
}
