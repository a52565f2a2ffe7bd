package com.melvaza.cssdk.common.log;

import com.melvaza.cssdk.common.xml.Elementable;
import com.melvaza.cssdk.common.xml.ElementableUtils;

import java.io.StringReader;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentException;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Base class for control requests.  All control request objects should be
 * subsets of this class.
 * <p>
 * For all constants used to set or check the value of the {@code action}
 * and {@code log} fields, see the "constants" that start with "ACTION"
 * and "LOG."  For example, {@link #ACTION_STAT} and
 * {@link #LOG_SERVLETD_CONTENT_CENTER}.
 * <p>
 */
public class LogControlRequest implements Elementable {
  // Logger
  private static final Log LOGGER = LogFactory.getLog(LogControlRequest.class);

  //
  // XML-specifiers
  //
  public static final String ELEMENT_TAG                       = "LogControlRequest";
  /**
   * Attribute names and action values used on the wire. Changing any of them breaks parsing of
   * existing XML.
   */
  public static final String ELEMENT_ATTR_ACTION               = "action";
  public static final String ACTION_STAT                       = "stat";
  public static final String ACTION_UPDATE                     = "update";
  public static final String ACTION_TAIL                       = "tail";
  public static final String ACTION_HEAD                       = "head";
  public static final String ELEMENT_ATTR_LOG                  = "log";
  /**
   * These three ids are the only ones setLogId accepts. They alias CSLogFile constants.
   */
  public static final String LOG_SERVLETD_CONTENT_CENTER       = CSLogFile.SERVLETD_CC_LOG;
  public static final String LOG_WEBD_ACCESS                   = CSLogFile.WEBD_ACCESS_LOG;
  public static final String LOG_WEBD_ERROR                    = CSLogFile.WEBD_ERROR_LOG;

  //
  // Tail/Head stuff
  //
  public static final String ELEMENT_TAG_TAIL                  = "Tail";
  /**
   * Child elements read by setFromElement and written by toElement.
   */
  public static final String ELEMENT_ATTR_TAIL_LINES           = "numLines";
  public static final String ELEMENT_TAG_HEAD                  = "Head";
  public static final String ELEMENT_ATTR_HEAD_FROM            = "from";
  public static final String ELEMENT_ATTR_HEAD_TO              = "to";


  private String    action = null;
  private String    logId = null;
  private RotationPolicy  rotationPolicy = null;
  private int       numTailLines = 0;
  private int       headFrom = 0;
  private int       headTo = 0;

  /**
   * Creates a new LogControlRequest with the supplied state.
   */
  public LogControlRequest(String action, String logId, RotationPolicy rotationPolicy) {
    // Each setter normalises invalid input: an unknown action becomes stat and an unknown log
    // becomes the content center log, each with a warning.
    setAction(action);
    setLogId(logId);
    setRotationPolicy(rotationPolicy);
  }

  /**
   * Creates a new LogControlRequest with the supplied RotationPolicy,
   * which is applied to the content center log.
   */
  public LogControlRequest(RotationPolicy rotationPolicy) {
    // Supplying a policy implies the update action on the content center log.
    this(ACTION_UPDATE, LOG_SERVLETD_CONTENT_CENTER, rotationPolicy);
  }

  /**
   * Creates a LogControlRequest to tail the content center log
   * and retrieve {@code numTailLines} from the end of the log.
   */
  public LogControlRequest(int numTailLines) {
    // A count of 0 writes no Tail element in toElement.
    this(ACTION_TAIL, LOG_SERVLETD_CONTENT_CENTER, null);
    setNumTailLines(numTailLines);
  }

  /**
   * Creates a LogControlRequest to return a range of lines from
   * the content center log.
   */
  public LogControlRequest(int from, int to) {
    this(ACTION_HEAD, LOG_SERVLETD_CONTENT_CENTER, null);
    // With to equal to 0, toElement writes no Head element, so from is lost on a round trip.
    setHead(from, to);
  }

  /**
   * Creates a new LogControlRequest with default settings.
   */
  public LogControlRequest() {
    // Same state as setDefaults: stat on the content center log, with no policy, tail or head.
    setDefaults();
  }

  /**
   * Creates a new LogControlRequest from the supplied Element.
   *
   */
  public LogControlRequest(Element ele) {
    // A null element gives the default settings.
    setFromElement(ele);
  }

  /**
   * Creates a new LogControlRequest from the supplied XML. This method
   * parses the input and invokes {@link #setFromElement}.
   *
   * @param xmlString the xml string representing the LogControlRequest
   */
  public LogControlRequest(String xmlString) throws DocumentException {
    // Missing or empty XML.  Set the default settings.

    if (xmlString == null || xmlString.trim().length() == 0) {
      // Null or blank input gives the defaults instead of a parse error.
      setDefaults();
      return;
    }

    // Parse the supplied XML into an Element and invoke
    // setFromElement with it.

    setFromElement(parseXml(xmlString).getRootElement());
  }

  /**
   * External entities and external DTD loading are turned off, so parsing reads only the given
   * string. If the parser rejects a feature, the call fails with DocumentException rather than
   * parsing without it.
   */
  private static Document parseXml(String xmlString) throws DocumentException {
    SAXReader reader = new SAXReader();
    try {
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (SAXException ex) {
      throw new DocumentException(ex);
    }
    // Keeps external DTD declarations out of the built document as well.
    reader.setIncludeExternalDTDDeclarations(false);
    return reader.read(new StringReader(xmlString));
  }

  //
  // Accessor methods
  //

  public String getAction() {
    return action;
  }

  public String getLogId() {
    return logId;
  }

  public RotationPolicy getRotationPolicy() {
    return rotationPolicy;
  }

  public int getNumTailLines() {
    return numTailLines;
  }

  public int getHeadFrom() {
    return headFrom;
  }

  public int getHeadTo() {
    return headTo;
  }

  public boolean isStatAction() {
    return ACTION_STAT.equals(action);
  }

  public boolean isUpdateAction() {
    return ACTION_UPDATE.equals(action);
  }

  public boolean isTailAction() {
    return ACTION_TAIL.equals(action);
  }

  public boolean isHeadAction() {
    return ACTION_HEAD.equals(action);
  }

  //
  // Mutator methods
  //

  /**
   * Sets the action.  If the action is invalid, set to "stat".
   */
  public void setAction(String action) {
    // Null and unknown strings both fall back to stat with a warning.
    if (ACTION_STAT.equals(action) ||
        ACTION_UPDATE.equals(action) ||
        ACTION_TAIL.equals(action) ||
        ACTION_HEAD.equals(action)) {
      this.action = action;
    } else {
      LOGGER.warn("setAction is called with invalid parameters action="
                        + action + ".  Reset to default.");
      this.action = ACTION_STAT;
    }
  }

  /**
   * Sets the log id.  If the log id is invalid, set to the
   * content center log.
   */
  public void setLogId(String logId) {
    // Null and unknown ids both fall back to the content center log.
    if (LOG_SERVLETD_CONTENT_CENTER.equals(logId) ||
        LOG_WEBD_ACCESS.equals(logId) ||
        LOG_WEBD_ERROR.equals(logId)) {
      this.logId = logId;
    } else {
      LOGGER.warn("setLogId is called with invalid parameters log="
                      + logId + ".  Reset to default.");
      this.logId = LOG_SERVLETD_CONTENT_CENTER;
    }
  }

  public void setRotationPolicy(RotationPolicy rotationPolicy) {
    this.rotationPolicy = rotationPolicy;
  }

  public void setNumTailLines(int numTailLines) {
    this.numTailLines = numTailLines;
  }

  public void setHead(int headFrom, int headTo) {
    this.headFrom = headFrom;
    this.headTo = headTo;
  }

  //
  // Utility methods
  //

  /**
   * Sets the member varaibles of the object to their default values.
   */
  public void setDefaults() {
    setAction(ACTION_STAT);
    setLogId(LOG_SERVLETD_CONTENT_CENTER);
    setRotationPolicy(null);
    setNumTailLines(0);
    setHead(0, 0);
  }

  /**
   * Method to initialize this Object from the description obtained via
   * {@linkplain #toElement()}
   *
   * @param ele the xml element representing the LogControlRequest
   */
  public void setFromElement(Element ele) {
    // Sanity check the incoming element.  If it is null
    // then just set the default values.

    if (ele == null) {
      setDefaults();
      return;
    }

    // A missing attribute arrives as null, so it triggers the default plus a warning.
    setAction(ele.attributeValue(ELEMENT_ATTR_ACTION));
    setLogId(ele.attributeValue(ELEMENT_ATTR_LOG));

    Element eleRotationPolicy = ele.element("RotationPolicy");
    // Absent child elements leave the current field values as they are. Calling this on an
    // existing object keeps its earlier policy, tail and head.
    if (eleRotationPolicy != null) {
      setRotationPolicy(new RotationPolicy(eleRotationPolicy));
    }

    Element eleTail = ele.element(ELEMENT_TAG_TAIL);
    if (eleTail != null) {
      int numTailLines;
      String strNumTailLines = eleTail.attributeValue(ELEMENT_ATTR_TAIL_LINES);
      try {
        // A missing attribute also throws NumberFormatException from parseInt, so it becomes 0
        // too.
        numTailLines = Integer.parseInt(strNumTailLines);
      } catch (NumberFormatException ex) {
        LOGGER.error("Received invalid numTailLines=\""
                         + strNumTailLines + "\", reset to default value.");
        numTailLines = 0;
      }
      setNumTailLines(numTailLines);
    }

    Element eleHead = ele.element(ELEMENT_TAG_HEAD);
    if (eleHead != null) {
      int from;
      String strHeadFrom = eleHead.attributeValue(ELEMENT_ATTR_HEAD_FROM);
      try {
	// Same fallback as for the tail count: missing or non-numeric gives 0.
	from = Integer.parseInt(strHeadFrom);
      } catch (NumberFormatException ex) {
	LOGGER.error("Received invalid head from=\""
                         + strHeadFrom + "\", reset to default value.");
	from = 0;
      }

      int to;
      String strHeadTo = eleHead.attributeValue(ELEMENT_ATTR_HEAD_TO);
      try {
	// Parsed on its own, so a bad value for to does not reset from.
	to = Integer.parseInt(strHeadTo);
      } catch (NumberFormatException ex) {
	LOGGER.error("Received invalid head to=\""
                         + strHeadTo + "\", reset to default value.");
	to = 0;
      }

      // Sets both fields together, even if only one of them parsed.
      setHead(from, to);
    }
  }


  public Element toElement() {
    // For this class the name equals ELEMENT_TAG. Subclasses get their own simple name.
    return toElement(getClass().getSimpleName());
  }

  /**
   * Creates an Element representation of the contents of this class
   *
   * @param elementName name of the Element to create
   * @return the Element representing this class's state
   */
  public Element toElement(String elementName) {
    Element ele = ElementableUtils.newElement(elementName, this);
    ele.addAttribute(ELEMENT_ATTR_ACTION, getAction());
    ele.addAttribute(ELEMENT_ATTR_LOG, getLogId());
    // setFromElement looks for a child named "RotationPolicy", so a round trip depends on the
    // element produced here having that name.
    if (rotationPolicy != null) {
      ele.add(rotationPolicy.toElement());
    }
    // Zero is treated as "not set" and omitted. On reading back, the field keeps its current
    // value.
    if (numTailLines != 0) {
      Element eleTail = ele.addElement(ELEMENT_TAG_TAIL);
      eleTail.addAttribute(ELEMENT_ATTR_TAIL_LINES, String.valueOf(numTailLines));
    }
    // Only headTo decides whether Head is written. Example: setHead(5, 0) serialises with no Head
    // and reads back as 0, 0.
    if (headTo != 0) {
      Element eleHead = ele.addElement(ELEMENT_TAG_HEAD);
      eleHead.addAttribute(ELEMENT_ATTR_HEAD_FROM, String.valueOf(headFrom));
      eleHead.addAttribute(ELEMENT_ATTR_HEAD_TO, String.valueOf(headTo));
    }
    return ele;
  }

  /**
   * Creates an Element representation of the contents of this class;
   * the options are ignored.
   *
   * @param elementName name of the Element to create
   * @return the Element representing this class's state
   */
  public Element toElement(String elementName, Map options) {
    return toElement(elementName);
  }

  public String toString() {
    // Builds a fresh element on every call, so the text reflects the state at call time.
    return ElementableUtils.toString(toElement());
  }

  public String toCompactString() {
    // Same content as toString, in the COMPAT_FORMAT layout.
    return ElementableUtils.toString(toElement(), ElementableUtils.COMPAT_FORMAT);
  }

}
