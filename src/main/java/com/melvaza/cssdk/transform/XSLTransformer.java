package com.melvaza.cssdk.transform;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.filesys.CSSimpleFile;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.xalan.processor.TransformerFactoryImpl;

/**
 * XSLT 1.0 transforms run through Xalan, whatever transformer factory the system is set to.
 */
public class XSLTransformer {

	/**
	 * @param dataFile InputStream of the input XML data file
	 * @param xslTemplateFile InputStream of the Stylesheet for transforming input XML data
	 * @param outputStream OutputStream to write transformed data to
	 */
	public static void transform(InputStream dataFile, InputStream xslTemplateFile, OutputStream outputStream) throws TransformerException {
		transform( new StreamSource(dataFile), new StreamSource(xslTemplateFile), new StreamResult(outputStream),null );
	}

	/**
	 * @param dataFile StreamSource of the input XML data file
	 * @param xslTemplateFile StreamSource of the Stylesheet for transforming input XML data
	 * @param outputFile StreamResult for the OutputStream to write transformed data to 
	 */
	public static void transform (StreamSource dataFile, StreamSource xslTemplateFile, StreamResult outputFile) throws TransformerException {
		transform (dataFile, xslTemplateFile, outputFile,null);
	}

	/**
	 * @param dataFile InputStream of the input XML data file
	 * @param csTemplateFile CSSimpleFile of the Stylesheet for transforming input XML data
	 * @param outputFile OutputStream to write transformed data to
	 */
	public static void transform(InputStream dataFile, CSSimpleFile csTemplateFile, OutputStream outputFile) throws TransformerException, CSException{
		// Wraps the repository file stream in a buffer before passing it on as the stylesheet.
		InputStream xslStream = new BufferedInputStream(csTemplateFile.getInputStream(false));
		try {
			transform(dataFile,xslStream,outputFile,null);
		} finally {
			IOUtils.closeQuietly(xslStream);
		}
	}

	/**
	 * @param dataFile StreamSource of the input XML data file
	 * @param xslTemplateFile StreamSource of the Stylesheet for transforming input XML data
	 * @param outputFile StreamResult for the OutputStream to write transformed data to 
	 * @param uriResolver URIResolver used by the transformer factory, may be null
	 */
	public static void transform (StreamSource dataFile, StreamSource xslTemplateFile, StreamResult outputFile, URIResolver uriResolver) throws TransformerException {

        // A new factory and transformer for every call; compiled stylesheets are not reused.
        TransformerFactory tFactory = new TransformerFactoryImpl();
        // Set before newTransformer so that includes and imports in the stylesheet also go through
        // the resolver.
        if (uriResolver != null) {
            tFactory.setURIResolver(uriResolver);
        }
        // Stylesheet errors are thrown here, before the data is read or any output is written.
        Transformer transformer = tFactory.newTransformer(xslTemplateFile);
        transformer.transform( dataFile , outputFile ) ;
	}

	public static void transform(InputStream dataFile,
			InputStream xslTemplateStream, OutputStream outputStream,
			URIResolver resolver) throws TransformerException {
		// Same as the three-stream form, but includes and document() go through the given
		// resolver.
		transform(new StreamSource(dataFile), new StreamSource(
				xslTemplateStream), new StreamResult(outputStream), resolver);
	}

	public static void transform(InputStream dataStream,
			CSSimpleFile csTemplateFile, OutputStream outputStream,
			URIResolver uriResolver) throws TransformerException, CSException {
		InputStream xslStream = new BufferedInputStream(
			csTemplateFile.getInputStream(false));
		try {
			transform(dataStream, xslStream, outputStream, uriResolver);
		} finally {
			IOUtils.closeQuietly(xslStream);
		}
	}
}
