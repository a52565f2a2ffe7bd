/*
 * Runs XSLT stylesheets through Saxon Professional. Every overload ends in one of two methods: one
 * builds a new configuration, the other reads it from a caller's stream. Both then pass the
 * configuration through SaxonActivator, wrap it in a ProfessionalTransformerFactory, set the
 * optional URI resolver, compile the stylesheet and apply it to the data. Overloads taking a
 * CSSimpleFile open the template as a buffered stream and close it in a finally block; the data
 * and output streams are not closed here.
 */
package com.melvaza.cssdk.transform;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.filesys.CSSimpleFile;
import com.saxonica.config.ProfessionalConfiguration;
import com.saxonica.config.ProfessionalTransformerFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;

public class XSLT2Transformer {

  public static void transform(InputStream dataFile, InputStream template,
      OutputStream outputFile) throws TransformerException {

    // A null resolver leaves the factory's default URI resolution in place.
    transform(new StreamSource(dataFile), new StreamSource(template),
        new StreamResult(outputFile), null);
  }

  public static void transform(StreamSource dataFile,
      StreamSource xslTemplateFile, StreamResult outputStream)
      throws TransformerException {

    transform(dataFile, xslTemplateFile, outputStream, null);
  }


	public static void transform(InputStream dataFile,
			CSSimpleFile csTemplateFile, OutputStream outputFile)
			throws TransformerException, CSException {
		// The template stream is opened by this method, so it is closed in finally even when the
		// transform throws.
		InputStream template = new BufferedInputStream(
			csTemplateFile.getInputStream(false));
		try {
			transform(dataFile, template, outputFile, null);
		} finally {
			IOUtils.closeQuietly(template);
		}
	}

  public static void transform(StreamSource dataFile,
      StreamSource xslTemplateFile, StreamResult outputStream,
      URIResolver uriResolver) throws TransformerConfigurationException,
      TransformerException {

    // A fresh configuration is built on each call, but SaxonActivator supplies the key only to the
    // first configuration it receives.
    ProfessionalConfiguration pConfig = (ProfessionalConfiguration) ProfessionalConfiguration
        .newConfiguration();
    SaxonActivator.activateOnce(pConfig);

    TransformerFactory tFactory = new ProfessionalTransformerFactory(pConfig); 

    // Without a resolver, URIs in xsl:include, xsl:import and document() follow the factory's
    // default rules.
    if (uriResolver != null)
      tFactory.setURIResolver(uriResolver);

    // The stylesheet is compiled again on every call; no Transformer is cached.
    Transformer transformer = tFactory.newTransformer(xslTemplateFile);

    transformer.transform(dataFile, outputStream);
  }

  public static void transform(StreamSource dataFile,
			StreamSource xslTemplateFile, StreamResult outputStream,
			URIResolver uriResolver, InputStream configurationStream)
			throws TransformerConfigurationException, TransformerException {

		// The configuration comes from the caller's XML stream, so its settings apply to this
		// transform; that stream is not closed here.
		ProfessionalConfiguration pConfig = (ProfessionalConfiguration) ProfessionalConfiguration
				.readConfiguration(new StreamSource(configurationStream));
		SaxonActivator.activateOnce(pConfig);
		
	    TransformerFactory tFactory = new ProfessionalTransformerFactory(pConfig); 

		if (uriResolver != null) {
			tFactory.setURIResolver(uriResolver);
		}

		Transformer transformer = tFactory.newTransformer(xslTemplateFile);

		transformer.transform(dataFile, outputStream);
	}

	public static void transform(InputStream dataFile,
			InputStream xslTemplateStream, OutputStream outputStream,
			URIResolver resolver) throws TransformerException {
		transform(new StreamSource(dataFile), new StreamSource(
				xslTemplateStream), new StreamResult(outputStream), resolver);
	}

	public static void transform(InputStream dataStream,
			CSSimpleFile csTemplateFile, OutputStream outputStream,
			URIResolver uriResolver) throws TransformerException, CSException {
		InputStream template = new BufferedInputStream(
			csTemplateFile.getInputStream(false));
		try {
			transform(dataStream, template, outputStream, uriResolver);
		} finally {
			IOUtils.closeQuietly(template);
		}
	}
}
