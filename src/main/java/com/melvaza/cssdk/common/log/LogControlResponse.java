package com.melvaza.cssdk.common.log;

import com.melvaza.cssdk.common.xml.Elementable;
import com.melvaza.cssdk.common.xml.ElementableUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.util.AttributeHelper;
import org.xml.sax.SAXException;

/**
 * The Class LogControlResponse.
 * 
 */
public class LogControlResponse implements Elementable {
    private static final Log LOGGER = LogFactory.getLog(LogControlResponse.class);

    // element name
    public static final String ELEMENT_TAG = "LogControlResponse";

    // xml attributes
    public static final String ELEMENT_ATTR_STATUS = "updateStatus";
    public static final String UPDATE_STATUS_SUCCESS = "success";
    public static final String UPDATE_STATUS_FAIL = "fail";

    public static final String ELEMENT_ATTR_SIZE = "size";
    public static final String ELEMENT_ATTR_LAST_MOD = "lastMod";
    public static final String ELEMENT_ATTR_ACTION = "action";
    public static final String ELEMENT_ATTR_LOG = "log";
    public static final String ELEMENT_ATTR_PATH = "path";

    public static final String ELEMENT_ATTR_CAN_ROTATE_BY_SIZE = "canRotateBySize";
    public static final String ELEMENT_ATTR_CAN_ROTATE_BY_TIME = "canRotateByTime";

    // sub-element names
    public static final String ELEMENT_TAG_CONTENT = "Content";
    public static final String ELEMENT_TAG_LINE = "Line";
    public static final String ELEMENT_TAG_MESSAGES = "Messages"; // returned messages
    public static final String ELEMENT_TAG_MESSAGE = "Message";

    /**
     * Null means no status is known; toElement then writes no updateStatus attribute.
     */
    private String updateStatus = null;
    private long size = 0L;
    private long lastMod = 0L;
    private String action = null;
    private String logId = null;
    private String logPath = null;
    private boolean canRotateBySize = false;
    private boolean canRotateByTime = false;
    private RotationPolicy rotationPolicy = null;
    /**
     * Lines and messages are lists of String; null and empty differ, since only a non-null list
     * produces a Content or Messages element.
     */
    private List lines = null;
    private List messages = null;
    
    public LogControlResponse(String updateStatus, String action, String logId, String logPath, boolean canRotateBySize,
            boolean canRotateByTime, long size, long lastMod, RotationPolicy rotationPolicy, List lines, List messages) {
        this.setUpdateStatus(updateStatus);
        this.setAction(action);
        this.setLogId(logId);
        this.setLogPath(logPath);
        this.setCanRotateBySize(canRotateBySize);
        this.setCanRotateByTime(canRotateByTime);
        this.setSize(size);
        this.setLastMod(lastMod);
        this.setRotationPolicy(rotationPolicy);
        this.setLines(lines);
        this.setMessages(messages);
    }

    public LogControlResponse(long size, long lastMod, RotationPolicy rotationPolicy) {
        // Fixed defaults: action "stat", log id "servletd.content_center.log", both rotation flags
        // true, no path, lines or messages.
        this(null, "stat", "servletd.content_center.log", null, true, true,
                size, lastMod, rotationPolicy, null, null);
    }
    
    public LogControlResponse(String action, long size, long lastMod, List lines) {
        this(null, action, "servletd.content_center.log", null, true, true, size, lastMod, null, lines,
                null);
    }
    
    /**
     * Instantiates a new log control response with a new log size and last modified timestamp
     * 
     * @param size long, the new log size
     * @param lastMod long, the new last modified timestamp
     */
    public LogControlResponse(long size, long lastMod) {
        this(null, "stat", "servletd.content_center.log", null, true, true, size,
                lastMod, null, null, null);
    }

    /**
     * Instantiates a new log control response.
     * 
     * @param ele the element
     */
    public LogControlResponse(Element ele) {
        // A null element still yields a usable object with the same defaults as the convenience
        // constructors, plus one message describing the problem.
        if (ele == null) {
            // since we have no updateStatus, we will set to null and add messages explaining what's wrong.
            String error  = "invalid LogControlResponse construction with null Element.";
            LOGGER.error(error);
            // Passing null leaves updateStatus unchanged, which here is still its initial null.
            this.setUpdateStatus(null);
            this.setAction("stat");
            this.setLogId("servletd.content_center.log");
            this.setLogPath(null);
            this.setCanRotateBySize(true);
            this.setCanRotateByTime(true);
            this.setSize(0);
            this.setLastMod(0);
            this.setRotationPolicy(null);
            this.setLines(null);
            // messages is still null at this point, so addMessage creates the list holding just
            // this error.
            addMessage(error);
        } else { 
            this.setUpdateStatus(ele.attributeValue(ELEMENT_ATTR_STATUS));
            // Unknown or missing values are coerced to "stat" and the default log id inside the
            // setters, without adding a message.
            this.setAction(ele.attributeValue(ELEMENT_ATTR_ACTION));
            this.setLogId(ele.attributeValue(ELEMENT_ATTR_LOG));
            this.setLogPath(ele.attributeValue(ELEMENT_ATTR_PATH));
            // A missing attribute reads as false here, unlike the constructors that default both
            // flags to true.
            this.setCanRotateBySize(AttributeHelper.booleanValue(ele, ELEMENT_ATTR_CAN_ROTATE_BY_SIZE));
            this.setCanRotateByTime(AttributeHelper.booleanValue(ele, ELEMENT_ATTR_CAN_ROTATE_BY_TIME));

            String strSize = ele.attributeValue(ELEMENT_ATTR_SIZE);
            long size;
            try {
                // Long.parseLong also throws NumberFormatException on null, so a missing size
                // attribute falls back to 0 along with a malformed one.
                size = Long.parseLong(strSize);
            } catch (NumberFormatException ex) {
                String error = "Received invalid size=\"" + strSize + "\", resetting to default value.";
                LOGGER.error(error);
                // Only the size failure is added to the returned messages; a bad lastMod below is
                // logged but not added.
                addMessage(error);
                size = 0;
            }
            this.setSize(size);

            String strLastMod = ele.attributeValue(ELEMENT_ATTR_LAST_MOD);
            long lastMod;
            try {
                lastMod = Long.parseLong(strLastMod);
            } catch (NumberFormatException ex) {
                LOGGER.error("Received invalid lastMod=\"" + strLastMod + "\", resetting to default value.");
                lastMod = 0;
            }
            this.setLastMod(lastMod);

            // handle child element RotationPolicy
            Element eleRotationPolicy = ele.element("RotationPolicy");
            if (eleRotationPolicy != null) {
                this.setRotationPolicy(new RotationPolicy(eleRotationPolicy));
            }

            Element eleContent = ele.element(ELEMENT_TAG_CONTENT);
            if (eleContent != null) {
                // set lines
                List lines = new ArrayList();
                Iterator iter = eleContent.elementIterator(ELEMENT_TAG_LINE);
                while (iter.hasNext()) {
                    Element eleLine = (Element) iter.next();
                    lines.add(eleLine.getText());
                }
                // A Content element with no Line children gives an empty list, not null, so it
                // serializes back as an empty Content element.
                this.setLines(lines);
            }

            // read messages
            Element eleMessages = ele.element(ELEMENT_TAG_MESSAGES);
            if (eleMessages != null) {
                // set messages
                List messages = this.messages != null ? this.messages : new ArrayList();
                Iterator iter = eleMessages.elementIterator(ELEMENT_TAG_MESSAGE);
                while (iter.hasNext()) {
                    Element eleMessage = (Element) iter.next();
                    messages.add(eleMessage.getText());
                }
                // Parsed messages are appended to any message list built above, so a size parse
                // error added earlier is kept when a Messages element is present.
                this.setMessages(messages);
            }
        }
    }
    
    /**
     * Instantiates a new log control response.
     * 
     * @param xml the xml
     */
    public LogControlResponse(String xml) throws DocumentException {
        // Any parse failure surfaces as DocumentException; a document that parses always has a
        // root element to pass on.
        this(parseText(xml).getRootElement());
    }

    /**
     * Parses the xml text without resolving external entities or DTDs.
     */
    private static Document parseText(String xml) throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            // These features stop the reader from fetching external entities or an external DTD
            // named in the input.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // Wrapped so that callers only deal with DocumentException.
            throw new DocumentException(e);
        }
        return reader.read(new StringReader(xml));
    }

    /**
     * Gets the update status.
     * 
     * @return String updateStatus.
     */
    public String getUpdateStatus() {
        return this.updateStatus;
    }

    /**
     * Gets the action.
     * 
     * @return String action.
     */
    public String getAction() {
        return this.action;
    }

    /**
     * Gets the log id.
     * 
     * @return String logID.
     */
    public String getLogId() {
        return this.logId;
    }

    /**
     * Gets the log path.
     * 
     * @return String logPath
     */
    public String getLogPath() {
        return this.logPath;
    }

    /**
     * Can rotate by size.
     * 
     * @return true if a log can be rotated by size
     */
    public boolean canRotateBySize() {
        return this.canRotateBySize;
    }

    /**
     * Can rotate by time.
     * 
     * @return true if a log can be rotated by time
     */
    public boolean canRotateByTime() {
        return this.canRotateByTime;
    }

    /**
     * Gets the size.
     * 
     * @return long size.
     */
    public long getSize() {
        return size;
    }

    /**
     * Gets the last mod.
     * 
     * @return long, timestamp of last modification.
     */
    public long getLastMod() {
        return lastMod;
    }

    /**
     * Gets the rotation policy.
     * 
     * @return RotationPolicy
     */
    public RotationPolicy getRotationPolicy() {
        return rotationPolicy;
    }

    /**
     * Gets the log entry lines.
     * 
     * @return List log lines.
     */
    public List getLines() {
        return lines;
    }

    /**
     * Sets the update status.
     * 
     * @param updateStatus, the update status, must be success or fail.
     */
    public void setUpdateStatus(String updateStatus) {
        if (updateStatus == null) {
            return;
        }
        
        // Only the exact, case-sensitive strings "success" and "fail" are kept; any other non-null
        // value clears the status to null.
        if (UPDATE_STATUS_SUCCESS.equals(updateStatus) || UPDATE_STATUS_FAIL.equals(updateStatus)) {
            this.updateStatus = updateStatus;
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("setUpdateStatus is called with invalid parameters updateStatus=" + updateStatus
                        + ".  Reset to default.");
            }
            this.updateStatus = null;
        }
    }
    
    /**
     * Gets the message list.
     * 
     * @return List, messages.
     */
    public List getMessages() {
        return messages;
    }


    /**
     * Sets the action.
     * 
     * @param action the action, must be one of "stat", "update", "tail", "head"
     */
    public void setAction(String action) {
        // Null and unknown actions become "stat", so getAction never returns null.
        if ("stat".equals(action) || "update".equals(action)
                || "tail".equals(action) || "head".equals(action)) {
            this.action = action;
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("setAction is called with invalid parameters action=" + action + ".  Reset to default.");
            }
            this.action = "stat";
        }
    }

    /**
     * Sets the log id.
     * 
     * @param logId the log id, must be one of: "servletd.content_center.log",
     *                                          "webd.access.log",
     *                                          "webd.error.log"
     */
    public void setLogId(String logId) {
        // Null and unknown ids become "servletd.content_center.log", so getLogId never returns
        // null.
        if ("servletd.content_center.log".equals(logId) || 
            "webd.access.log".equals(logId) || 
            "webd.error.log".equals(logId)) {
            this.logId = logId;
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("setLogId is called with invalid parameters log=" + logId + ".  Reset to default.");
            }
            this.logId = "servletd.content_center.log";
        }
    }

    /**
     * Sets the log path.
     * 
     * @param logPath explicitly specified path
     */
    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    /**
     * Sets the canRotateBySize.
     * 
     * @param canRotateBySize, if the file can rotated given its size.
     */
    public void setCanRotateBySize(boolean canRotateBySize) {
        this.canRotateBySize = canRotateBySize;
    }

    /**
     * Sets the canRotateByTime.
     * 
     * @param canRotateByTime, if the file can rotated given the time policy.
     */
    public void setCanRotateByTime(boolean canRotateByTime) {
        this.canRotateByTime = canRotateByTime;
    }

    
    /**
     * Sets the size.
     * 
     * @param size, the new log size.
     */
    public void setSize(long size) {
        this.size = size;
    }
    
    /**
     * Sets the timestamp of the last modification.
     * 
     * @param lastMod, the timestamp of the last modification.
     */
    public void setLastMod(long lastMod) {
        this.lastMod = lastMod;
    }
    
    /**
     * Sets the rotation policy.
     * 
     * @param rotationPolicy, the rotation policy.
     */
    public void setRotationPolicy(RotationPolicy rotationPolicy) {
        this.rotationPolicy = rotationPolicy;
    }   
    
    /**
     * Sets the log lines.
     * 
     * @param lines, a list of strings, each representing a log line.
     */
    public void setLines(List lines) {
        // The list reference is stored as is; later changes to the caller's list show up in this
        // object.
        this.lines = lines;
    }

    /**
     * Sets the messages.
     * 
     * @param messages, a list of string representing messages of log control command execution.
     */
    public void setMessages(List messages) {
        this.messages = messages;
    }

    public void addMessage(String message) {
        // Created on first use, so adding a message to an object without messages gives a
        // one-element list.
        if (messages == null) {
            messages = new ArrayList();
        }
        
        messages.add(message);
    }
    
    /**
     * to Element.
     */
    @Override
    public Element toElement() {
        // With this class the root tag equals ELEMENT_TAG, which the element constructor does not
        // check.
        return toElement(getClass().getSimpleName());
    }

    /**
     * to Element.
     * 
     * @param elementName element name
     */
    @Override
    public Element toElement(String elementName) {
        
        Element ele = ElementableUtils.newElement(elementName, this);

        // Omitted when null; reading it back through the element constructor restores null.
        if (updateStatus != null) {
            ele.addAttribute(ELEMENT_ATTR_STATUS, this.updateStatus);
        }
        
        ele.addAttribute(ELEMENT_ATTR_ACTION, this.getAction());
        ele.addAttribute(ELEMENT_ATTR_LOG, this.getLogId());
        String logPath = this.getLogPath();
        if (logPath != null) {
            ele.addAttribute(ELEMENT_ATTR_PATH, logPath);
        }
        ele.addAttribute(ELEMENT_ATTR_CAN_ROTATE_BY_SIZE, Boolean.toString(this.canRotateBySize()));
        ele.addAttribute(ELEMENT_ATTR_CAN_ROTATE_BY_TIME, Boolean.toString(this.canRotateByTime()));
        // Size and lastMod are always written, so a parsed copy never hits the parse fallback for
        // these.
        ele.addAttribute(ELEMENT_ATTR_SIZE, String.valueOf(this.getSize()));
        ele.addAttribute(ELEMENT_ATTR_LAST_MOD, String.valueOf(this.getLastMod()));
        
        // RotationPolicy
        if (rotationPolicy != null) {
            ele.add(rotationPolicy.toElement());
        }

        // log content
        if (lines != null) {
            Element eleContent = ele.addElement(ELEMENT_TAG_CONTENT);
            Iterator iter = lines.iterator();
            while (iter.hasNext()) {
                String line = (String) iter.next();
                // deal with the "]]>" trouble
                Element eleLine = eleContent.addElement(ELEMENT_TAG_LINE);
                // A CDATA section cannot contain "]]>", so a space is inserted: "a]]>b" is written
                // as "a]] >b" and reads back with the space.
                line = line.replace("]]>", "]] >");
                eleLine.addCDATA(line);
            }
        }

        // messages
        if (messages != null) {
            Element eleMessages = ele.addElement(ELEMENT_TAG_MESSAGES);
            Iterator iter = messages.iterator();
            while (iter.hasNext()) {
                String message = (String) iter.next();
                eleMessages.addElement(ELEMENT_TAG_MESSAGE).addText(message);
            }
        }
        
        return ele;
    }
    
    /**
     * @param elementName the element name
     * @param options the set of additional parameters; ignored
     */
    @Override
    public Element toElement(String elementName, Map options) {
        // The options map is ignored; output matches toElement(elementName).
        return toElement(elementName);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return ElementableUtils.toString(toElement());
    }
    
    public String toCompactString() {
        return ElementableUtils.toString(toElement(), ElementableUtils.COMPAT_FORMAT);
    }
}
