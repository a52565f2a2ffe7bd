/*
 * Parses workflow XML strings with a non-validating DOM parser and returns the results as arrays.
 * getEventFiles collects the path attribute of every file element and puts an area path in front
 * of each one. getComments turns every comment element into a CSComment through getCommentData.
 * Each public parser builds a fresh factory per call and turns off external entity and DTD loading
 * before creating the builder. Parse and conversion failures go to ExceptionHandler.
 * getTaskPropertyString separately maps one property flag bit to its name in WfStringConstants.
 */
package com.melvaza.cssdk.sci.workflow;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.sci.data.CSCommentData;
import com.melvaza.cssdk.sci.data.SciHelper;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.cssdk.workflow.CSComment;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Utility class to help parse the workflow XML strings into files, comments
 * and task property names.
 */
public class WfHelper {


    /***** Fields *****/
    private static Log log = LogFactory.getLog(WfHelper.class);	

    /**
     * Tag name matched by getComments; it has the same text as WfStringConstants.kWFSComment.
     */
    private static final String COMMENT = "comment";
	/**
	 * Tag name matched by getEventFiles; it has the same text as WfStringConstants.kWFSFile.
	 */
	private static final String EVENTFILE = "file";

    /***** Methods *****/

	/**
     * This method gets the task property name from the wft property flag
     * @param xproperty the property flag
     * @returns taskproperty name, or an empty string
     */
    public static String getTaskPropertyString(int xproperty)
    {
        // Each case is a single power of two, so only a value with exactly one listed bit yields a
        // name. A combination such as 3 (1 | 2), or zero, or any unlisted value falls through and
        // returns the empty string.
        String tprop = "";
        switch (xproperty) {
            case 1:
                tprop = WfStringConstants.kWFSActive;
                break;
            case 2:
                tprop = WfStringConstants.kWFSUndoable;
                break;
            case 4:
                tprop = WfStringConstants.kWFSReadOnly;
                break;
            case 16:
                tprop = WfStringConstants.kWFSLock;
                break;
            case 32:
                tprop = WfStringConstants.kWFSRetry;
                break;
            case 64:
                tprop = WfStringConstants.kWFSImmediate;
                break;
            case 128:
                tprop = WfStringConstants.kWFSWaitingForJob;
                break;
            case 256:
                tprop = WfStringConstants.kWFSSkipConflicts;
                break;
            case 512:
                tprop = WfStringConstants.kWFSSaveComments;
                break;
            case 1024:
                tprop = WfStringConstants.kWFSSkipLocked;
                break;
            case 2048:
                tprop = WfStringConstants.kWFSOverrideConflicts;
                break;
            case 4096:
                tprop = WfStringConstants.kWFSUnlock;
                break;
            case 8192:
                tprop = WfStringConstants.kWFSUpdateDelete;
                break;
            case 16384:
                tprop = WfStringConstants.kWFSOverWriteMod;
                break;
            case 32768:
                tprop = WfStringConstants.kWFSTryingToLock;
                break;
            case 65536:
                tprop = WfStringConstants.kWFSRetainOwner;



        }

        return tprop;


    }

    /**
     * Turns off loading of external entities and DTDs; features the parser
     * does not support are skipped.
     */
    private static void disableExternalEntities(DocumentBuilderFactory factory) {
        // The two arrays are parallel, so index ii of features pairs with index ii of values; all
        // three features are set to false.
        String[] features = {
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        };
        boolean[] values = {false, false, false};
        for (int ii = 0; ii < features.length; ii++) {
            // Each feature gets its own try, so a parser that rejects one feature still receives
            // the rest.
            try {
                factory.setFeature(features[ii], values[ii]);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
        }
    }
    	
    /**
     * Returns one entry per file element in document order: areaVPath, then a backslash, then the
     * path attribute. With areaVPath "" and path foo.txt the entry is "\foo.txt". Input with no
     * file elements gives an empty array.
     */
    public static String[] getEventFiles(String xmlString, String  areaVPath) throws CSException {
        String[]                  allfiles = null;
        DocumentBuilderFactory    factory        = DocumentBuilderFactory.newInstance();
        boolean                   validating     = false;
        // Validation and the feature settings must be on the factory before newDocumentBuilder
        // runs, because the builder takes its configuration when it is created.
        factory.setValidating(validating);
        disableExternalEntities(factory);
        DocumentBuilder           builder        = null;
        Document                  document       = null;    
        Element                   root_element   = null;        
        // The guard skips the string concatenation when debug is off; when debug is on, the whole
        // input XML goes to the log.
        if (log.isDebugEnabled()) {
            log.debug("getEventFiles:xmlString: " + xmlString);
            log.debug("getEventFiles:areaVPath: " + areaVPath);
        }
        try {
            builder        = factory.newDocumentBuilder();
            document       = builder.parse(new InputSource(new StringReader(xmlString)));
            root_element   = document.getDocumentElement();
            // getElementsByTagName searches all descendants, so file elements at any depth are
            // collected, not only children of the root.
            NodeList commentChildList = root_element.getElementsByTagName(EVENTFILE);

            ArrayList <String> files = new ArrayList<String>(); 
		
            int clen = commentChildList.getLength();
            for (int ii = 0;  ii < clen; ii++) {
                Element next = (Element) commentChildList.item(ii);
                String nv = getFileData(next);
                // When the path attribute is absent, getFileData yields an empty string and the
                // entry ends in the bare backslash.
                files.add(areaVPath + "\\" + nv);
			
            }	
            allfiles = new String[files.size()];    
            files.toArray(allfiles);
        }
        catch (Exception ex) {
            // Malformed XML and a null input, which StringReader rejects, both land here. If the
            // handler returns instead of throwing, allfiles is still null and null is returned.
            ExceptionHandler.handleGenericException(ex);
        }

        return allfiles;
    }
    
    /**
     * Follows the same parse flow as getEventFiles, but converts each comment element, at any
     * depth, through getCommentData. The result keeps document order and is empty when there are
     * no comment elements.
     */
    public static CSComment[] getComments(String xmlString) throws CSException  {
        CSComment[]               allcomments  = null;
        DocumentBuilderFactory    factory        = DocumentBuilderFactory.newInstance();
        boolean                   validating     = false;
        factory.setValidating(validating);
        disableExternalEntities(factory);
        DocumentBuilder           builder        = null;
        Document                  document       = null;    
        Element                   root_element   = null;        
        if (log.isDebugEnabled()) {
            log.debug("getComments:xmlString: " + xmlString);
        }
        try {
            builder        = factory.newDocumentBuilder();
            document       = builder.parse(new InputSource(new StringReader(xmlString)));
            root_element   = document.getDocumentElement();
            NodeList commentChildList = root_element.getElementsByTagName(COMMENT);

            ArrayList <CSComment> comments = new ArrayList<CSComment>(); 
		
            int clen = commentChildList.getLength();
            for (int ii = 0;  ii < clen; ii++) {
                Element next = (Element) commentChildList.item(ii);
                // A missing or non-numeric task or date attribute makes getCommentData throw
                // NumberFormatException. The catch below hands that to ExceptionHandler, so one
                // bad comment discards the whole result.
                CSComment nv = getCommentData(next);
                comments.add(nv);
			
            }	
            allcomments = new CSComment[comments.size()];    
            comments.toArray(allcomments);
        }
        catch (Exception ex) {
            ExceptionHandler.handleGenericException(ex);
        }

        return allcomments;
    }
    
    /**
     * Parses task as an int and date as a long, and reads user and the text body as strings. It
     * has no catch, so parse errors reach the caller.
     */
    public static CSComment getCommentData(Element commentElement) {
        CSCommentData data = null;
        int taskid = Integer.parseInt(commentElement.getAttribute("task"));
        // The date attribute holds seconds since 1970 in decimal, as in the sample of main().
        Date commentDate    = SciHelper.getDateSinceUnixEpoch(Long.parseLong(commentElement.getAttribute("date")));
        String  commenternam   = commentElement.getAttribute("user");
        // getTextContent joins all descendant text, so any markup nested inside a comment is
        // flattened to plain text.
        String commentstring     = commentElement.getTextContent();

        data = new CSCommentData( taskid, commentstring, commentDate, commenternam);

        return data;
    }
    
    public static String getFileData(Element fileElement) {
    	return fileElement.getAttribute("path");
	}

    /**
     * For testing only
     * Do not use
     */
    public static void main(String [] args) {
        try {
        	// The sample holds two file elements, each with nested comments. With an empty area
        	// path this prints "file ::\foo.txt" and "file ::\sample file.txt".
        	String xml = new String("<files><file path=\"foo.txt\" deleted=\"f\" objid=\"0x000010083f29a7b240000002\"><comments>\n<comment date=\"1059689550\" user=\"asmith\" task=\"1293\">this is my wonderful comment</comment>\n<comment date=\"188889594\" user=\"bjones\" task=\"1200\">fdsafdsafds</comment>\n</comments>\n</file><file path=\"sample file.txt\" deleted=\"f\" objid=\"0x000010083f29a7b240000002\"><comments>\n<comment date=\"1059689550\" user=\"asmith\" task=\"1293\">this is my wonderful comment</comment>\n<comment date=\"188889594\" user=\"bjones\" task=\"1200\">fdsafdsafds</comment>\n</comments>\n</file></files>");
            System.out.println(xml);
            String[] list = getEventFiles(xml, "");
            for (int i=0; i<list.length; i++) {
            	System.out.println("file ::" + list[i]);
            }
        }
        catch (CSException cse) {
        	cse.printStackTrace();
        }
    }
}
