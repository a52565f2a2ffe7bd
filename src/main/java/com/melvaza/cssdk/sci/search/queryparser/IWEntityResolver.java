package com.melvaza.cssdk.sci.search.queryparser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * EntityResolver that looks up registered resources by the last path segment of the system id.
 * Registered resource names are loaded relative to this class and their contents are cached in
 * the resource map.
 */
public class IWEntityResolver implements EntityResolver {
   /**
    * Keyed by last path segment. Each value is a String class-path name until first use, then the
    * loaded byte[]. Access is synchronized on the map itself.
    */
   private Map resourceMap = null;

   /**
    * Constructor
    */
   public IWEntityResolver(Map resourceMap) {
      super();
      this.resourceMap = resourceMap;
   }

   /**
    * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
    */
   @Override
   public InputSource resolveEntity(String publicId, String systemId) throws SAXException,
            IOException {
      // A null system id resolves to empty content instead of being left to the parser.
      if (systemId == null) {
         return new InputSource(new StringReader(""));
      }

      // we want to work with a slash only as the path separator
      // for simplification

      // remove any trailing slashes
      while (systemId.endsWith("/")) {
         // Trailing slashes go first so "dtd/query.dtd/" keeps "query.dtd" rather than an empty
         // segment.
         systemId = systemId.substring(0, systemId.length() - 1);
      }

      // keep only the last path segment
      int lastSlash = systemId.lastIndexOf("/");
      if (lastSlash != -1) {
         systemId = systemId.substring(lastSlash + 1);
      }

      // check for a registered resource
      Object resource = null;
      synchronized (resourceMap) {
         resource = resourceMap.get(systemId);
      }

      // if a registered resource was found
      if (resource != null) {

         // if the registered resource is a string name
         if (resource instanceof String) {

            // load the content from the class path
            InputStream in1 = getClass().getResourceAsStream((String) resource);
            if (in1 != null) {

               // read the stream into a byte array
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               byte[] buffer = new byte[4096];
               int read = in1.read(buffer);
               while (read != -1) {
                  baos.write(buffer, 0, read);
                  read = in1.read(buffer);
               }
               in1.close();
               baos.close();

               // replace the string name with the byte array
               resource = baos.toByteArray();
               // Caching the bytes means each name is read from the class path once; two threads
               // may both load it, and the later put wins.
               synchronized (resourceMap) {
                  resourceMap.put(systemId, resource);
               }
            } else {
               // resolve to empty content if the named resource is not on the class path
               return new InputSource(new StringReader(""));
            }
         }

         // A fresh stream over the shared array per call keeps parses from sharing a read
         // position.
         return new InputSource(new ByteArrayInputStream((byte[]) resource));
      }

      // resolve to empty content if a registered resource cannot be found
      // Unregistered ids also resolve to empty content, so the parser does not fetch them itself.
      return new InputSource(new StringReader(""));
   }
}
