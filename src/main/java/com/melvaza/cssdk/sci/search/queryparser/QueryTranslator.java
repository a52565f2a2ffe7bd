package com.melvaza.cssdk.sci.search.queryparser;

import com.melvaza.cssdk.sci.search.LSCSClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses a query XML string, adjusts it with QueryDOMProcessor and runs three cached stylesheets
 * to build an LSCSQueryContent.
 */
public class QueryTranslator {


    private DocumentBuilder nonValidatingBuilder = null;
    private DocumentBuilder validatingBuilder = null;
    private static DocumentBuilderFactory validatingFactory = null;
    private static DocumentBuilderFactory nonValidatingFactory = null;

    private static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    private static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

    private static Log logger = LogFactory.getLog(QueryTranslator.class);

    private QueryDOMProcessor queryDOMProcessor;

    /**
     * Cache of Templates objects.
     */
    private Templates[] cachedTemplate;

    /**
     * Stream input of XSL files.
     */
    private InputStream[] xslStream;


    /**
     * These indexes select both the stream and template slots. translateNormal loops from
     * XSL_LANGTYPE to XSL_FIELDTEXT, so they must stay contiguous from 0.
     */
    private final int XSL_LANGTYPE = 0;
    private final int XSL_TEXTQUERY = 1;
    private final int XSL_FIELDTEXT = 2;

    private static EntityResolver entityResolver;

    static {
        // Maps schema file names to classpath resources, so schema references are read from the
        // jar.
        HashMap entitiesToFiles = new HashMap();
        entitiesToFiles.put("TeamSiteSearch.xsd", "/com/melvaza/cssdk/sci/search/queryparser/TeamSiteSearch.xsd");
        entitiesToFiles.put("BaseQueryLanguage.xsd", "/com/melvaza/cssdk/sci/search/queryparser/BaseQueryLanguage.xsd");
        entitiesToFiles.put("FullTextQueryElements.xsd", "/com/melvaza/cssdk/sci/search/queryparser/FullTextQueryElements.xsd");

        entityResolver = new IWEntityResolver(entitiesToFiles);

        QueryTranslator.validatingFactory = DocumentBuilderFactory.newInstance();
        validatingFactory.setNamespaceAware(true);
        validatingFactory.setValidating(true);

        // we assume that user only use W3C XML schema
        validatingFactory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);

        QueryTranslator.nonValidatingFactory = DocumentBuilderFactory.newInstance();
        nonValidatingFactory.setNamespaceAware(true);
        nonValidatingFactory.setValidating(false);

        // we assume that user will use W3C XML schema
        nonValidatingFactory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);

        // queries are untrusted input: reject DOCTYPE declarations to prevent external entity expansion
        try {
            // Both features are set in one try, so a failure on the first also skips the second.
            validatingFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            nonValidatingFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            logger.error("Could not disable DOCTYPE declarations for query parsing.", e);
        }
    }

    public QueryTranslator() throws TransformerConfigurationException, TransformerException {
        super();
        this.xslStream = new InputStream[3];
        // Resources are resolved relative to this class's package. A missing one aborts
        // construction with a NullPointerException.
        this.xslStream[XSL_LANGTYPE] = this.getClass().getResourceAsStream("LANGTYPE-QueryTranslator.xsl");
        this.xslStream[XSL_TEXTQUERY] = this.getClass().getResourceAsStream("TextQueryTranslator.xsl");
        this.xslStream[XSL_FIELDTEXT] = this.getClass().getResourceAsStream("FieldTextQueryTranslator.xsl");

        for (int i = 0; i < this.xslStream.length; i++)
            if (this.xslStream[i] == null)
                throw new NullPointerException();

        // Called from the constructor, so a subclass override runs before the subclass's own field
        // initializers.
        this.queryDOMProcessor = getQueryDOMProcessor();

        try {
            createValidatingDocumentBuilder();
            createNonValidatingDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new RuntimeException("Error initializing QueryTranslator", e);
        }

        // Must run last: it consumes the streams opened above.
        this.createCachedTemplate();
    }

    private void createValidatingDocumentBuilder() throws ParserConfigurationException {
        synchronized (this) {
            validatingBuilder = validatingFactory.newDocumentBuilder();
        }
        // add our entity resolver
        EntityResolver er = getEntityResolver();
        validatingBuilder.setEntityResolver(er);

        // add our error handler
        ErrorHandler eh = getErrorHandler();
        validatingBuilder.setErrorHandler(eh);
    }

    private void createNonValidatingDocumentBuilder() throws ParserConfigurationException {
        synchronized (this) {
            nonValidatingBuilder = nonValidatingFactory.newDocumentBuilder();
        }
        // add our entity resolver
        EntityResolver er = getEntityResolver();
        nonValidatingBuilder.setEntityResolver(er);

        // add our error handler
        ErrorHandler eh = getErrorHandler();
        nonValidatingBuilder.setErrorHandler(eh);
    }

    /**
     * Creates the cached template that the xsl transformer used to transform the document.
     */
    public void createCachedTemplate() throws TransformerConfigurationException {
        synchronized (QueryTranslator.class) {
            // Each stream can be read only once, so the templates are built only on the first call
            // and later calls keep them.
            if (this.cachedTemplate == null) {
                this.cachedTemplate = new Templates[xslStream.length];
                TransformerFactory transformFactory = TransformerFactory.newInstance();
                try {
                    for (int i = 0; i < xslStream.length; i++) {
                        StreamSource stylesource = new StreamSource(this.xslStream[i]);
                        cachedTemplate[i] = transformFactory.newTemplates(stylesource);
                    }
                } finally {
                    for (int i = 0; i < xslStream.length; i++) {
                        try {
                            if (this.xslStream[i] != null)
                                this.xslStream[i].close();
                        } catch (IOException e) {
                            logger.debug("Could not close stylesheet stream.", e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Get the cached templates that the xsl transformer used to transform the document.
     */
    private Templates[] getCachedTemplate() {
        return this.cachedTemplate;
    }

    /**
     * main function to translate (validate if applicable and convert) query string to a
     * LSCS SDK-specific query
     *
     * @param queryString query expression to be translated
     * @param validate    if true, validate the queryString against XML schema before translation
     * @param client      LSCSClient.
     * @return LSCS SDK-specific query object; null if no valid query expression can be built
     * @throws com.melvaza.cssdk.sci.search.queryparser.MalformedQueryException
     */
    public LSCSQueryContent translate(String queryString, boolean validate, LSCSClient client) throws MalformedQueryException {
        try {
            StringReader queryReader = new StringReader(queryString);

            return doTranslation(new InputSource(queryReader), validate, client);
        } catch (SAXException e) {
            throw new MalformedQueryException(e.getMessage(), e);
        } catch (TransformerConfigurationException e) {
            throw new MalformedQueryException(e.getMessage(), e);
        } catch (TransformerException e) {
            throw new MalformedQueryException(e.getMessage(), e);
        } catch (IOException e) {
            throw new MalformedQueryException(e.getMessage(), e);
        }
    }

    /**
     * Do the actual XML Query --> LSCS transformation.
     *
     * @param query    query input source.
     * @param validate boolean
     * @param client   LSCSClient.
     * @return LSCSQueryContent
     * @throws org.xml.sax.SAXException
     * @throws javax.xml.transform.TransformerConfigurationException
     * @throws javax.xml.transform.TransformerException
     * @throws java.io.IOException
     */
    private LSCSQueryContent doTranslation(InputSource query, boolean validate, LSCSClient client) throws SAXException, TransformerConfigurationException, TransformerException, IOException {
        logger.debug("Validate query: " + validate);

        Document inDoc = buildDOM(query, validate);

        // Merge adjacent text nodes and remove empty ones
        inDoc.normalize();

        inDoc = adjustDOM(inDoc, client);
        // Null means a scope constraint was rejected; translate then returns null instead of
        // throwing.
        if (inDoc == null) {
            // couldn't build proper structure of the search document
            return null;
        }

        DOMSource source = new DOMSource(inDoc);
        // Serializing the DOM just for logging is skipped unless debug output is enabled.
        if (logger.isDebugEnabled()) {
            Transformer nullTransformer = TransformerFactory.newInstance().newTransformer();
            nullTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StreamResult result = new StreamResult(new StringWriter());
            nullTransformer.transform(source, result);


            // Used for debugging purpose
            String query_xml = result.getWriter().toString();
            logger.debug("Query XML before translating to IDOL query language:\n" + query_xml);
        }

        return translateNormal(source);
    }

    private LSCSQueryContent translateNormal(Source source) throws TransformerException {
        Templates template[] = this.getCachedTemplate();
        LSCSQueryContent result = new LSCSQueryContent();
        for (int i = XSL_LANGTYPE; i <= XSL_FIELDTEXT; i++) {
            // Templates can be shared, but each Transformer is created per pass, so no transformer
            // state carries over between stylesheets.
            Transformer transformer = template[i].newTransformer();
            StreamResult streamRes = new StreamResult(new StringWriter());
            transformer.transform(source, streamRes);
            // Output is trimmed before it is stored.
            String resultXML = ((StringWriter) streamRes.getWriter()).toString().trim();

            switch (i) {
                case XSL_LANGTYPE:
                    result.setLangType(resultXML);
                    break;
                case XSL_TEXTQUERY:
                    result.setText(resultXML);
                    break;
                case XSL_FIELDTEXT:
                    result.setFieldText(resultXML);
                    break;
            }
        }
        return result;
    }

    /**
     * Modify query DOM to convert attributes and scope constraints and to enforce 'queryLocale'.
     *
     * @param doc
     * @param client LSCSClient.
     * @return Document, or null if the attributes could not be converted.
     */
    private Document adjustDOM(Document doc, LSCSClient client) {
        // convertAttrs returns the same document or null, so its return value is only used as a
        // null check.
        if (this.queryDOMProcessor.convertAttrs(doc, client) == null)
            return null;
        // Runs after attribute conversion, on the same document.
        return this.queryDOMProcessor.processQueryLocale(doc);
    }

    /**
     * Build DOM object from input
     *
     * @param input
     * @param validate
     * @throws org.xml.sax.SAXException
     * @throws java.io.IOException
     */
    private Document buildDOM(InputSource input, boolean validate) throws SAXException, IOException {
        DocumentBuilder builder = nonValidatingBuilder;
        if (validate)
            builder = validatingBuilder;

        return builder.parse(input);
    }

    /**
     * Get query DOM processor implementation instance.
     *
     * @return QueryDOMProcessor.
     */
    protected QueryDOMProcessor getQueryDOMProcessor() {
        return new QueryDOMProcessor();
    }

    /**
     * Get entity resolver for the XML Builder.
     *
     * @return EntityResolver.
     */
    private static EntityResolver getEntityResolver() {
        return entityResolver;
    }

    /**
     * Get error handler for the XML Build.
     *
     * @return ErrorHandler.
     */
    private ErrorHandler getErrorHandler() {
        return new ErrorHandler() {
            public void error(SAXParseException exception) throws SAXException {
                // Errors and warnings alike are rethrown, so any parser warning aborts parsing.
                // translate reports it as MalformedQueryException.
                throw exception;
            }

            public void fatalError(SAXParseException exception) throws SAXException {
                throw exception;
            }

            public void warning(SAXParseException exception) throws SAXException {
                throw exception;
            }
        };
    }
}
