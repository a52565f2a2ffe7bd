package com.melvaza.cssdk.common.log;

import com.melvaza.cssdk.common.xml.Elementable;
import com.melvaza.cssdk.common.xml.ElementableUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.helpers.OptionConverter;
import org.dom4j.Element;

/**
 * Defines the rotation policy associated with log files in CS which
 * supports log rotations based on time and size.
 * <p>
 * For example,
 * <pre>
 * &lt;LoggerRotationPolicy&gt;
 *    &lt;RotationBySize size="10Mb" maxRollingIndex="10"/&gt;
 *    &lt;RotationByTime time="DAILY" /&gt;
 * &lt;/LoggerRotationPolicy&gt;
 * </pre>
 *
 */
public class RotationPolicy implements Elementable {
    private static final Log LOGGER = LogFactory.getLog(RotationPolicy.class);

    public static final String ELEMENT_TAG = "RotationPolicy";

    public static final String ELEMENT_TAG_ROTATION_BY_SIZE = "RotationBySize";

    public static final String ELEMENT_TAG_ROTATION_BY_TIME = "RotationByTime";

    public static final String ELEMENT_ATTR_ROTATION_SIZE = "size";

    public static final String ELEMENT_ATTR_ROTATION_MAX_INDEX = "maxRollingIndex";

    public static final String ELEMENT_ATTR_ROTATION_TIME = "time";

    public static final String ROTATE_TWICE_DAILY = "TWICE_DAILY";    

    public static final String ROTATE_DAILY = "DAILY";

    public static final String ROTATE_WEEKLY = "WEEKLY";

    public static final String ROTATE_MONTHLY = "MONTHLY";

    /**
     * Maps Log4j date patterns back to rotation-time names. Its entries must mirror
     * ROTATION_TIME_TO_DATE_PATTERN_MAP so a time converted to a pattern and back returns the same
     * name.
     */
    private static final Map<String, String> DATE_PATTERN_TO_ROTATION_TIME_MAP
            = new HashMap<String, String>();

    static {
        // The trailing "a" is the AM/PM marker, so the rolled file name changes twice a day.
        DATE_PATTERN_TO_ROTATION_TIME_MAP.put("'.'yyyy-MM-dd-a", ROTATE_TWICE_DAILY);
        DATE_PATTERN_TO_ROTATION_TIME_MAP.put("'.'yyyy-MM-dd", ROTATE_DAILY);
        DATE_PATTERN_TO_ROTATION_TIME_MAP.put("'.'yyyy-ww", ROTATE_WEEKLY);
        DATE_PATTERN_TO_ROTATION_TIME_MAP.put("'.'yyyy-MM", ROTATE_MONTHLY);
    }

    private static final Map<String, String> ROTATION_TIME_TO_DATE_PATTERN_MAP
            = new HashMap<String, String>();

    static {
        ROTATION_TIME_TO_DATE_PATTERN_MAP.put(ROTATE_TWICE_DAILY, "'.'yyyy-MM-dd-a");
        ROTATION_TIME_TO_DATE_PATTERN_MAP.put(ROTATE_DAILY, "'.'yyyy-MM-dd");
        ROTATION_TIME_TO_DATE_PATTERN_MAP.put(ROTATE_WEEKLY, "'.'yyyy-ww");
        ROTATION_TIME_TO_DATE_PATTERN_MAP.put(ROTATE_MONTHLY, "'.'yyyy-MM");
    }

    /**
     * Intervals are in seconds, e.g. DAILY is 24*60*60 = 86400 and WEEKLY is 604800. MONTHLY is a
     * fixed 30 days (2592000), not a calendar month.
     */
    private static final Map<String, Long> ROTATION_TIME_TO_INTERVAL_MAP 
            = new HashMap<String, Long>();
    
    static {
        ROTATION_TIME_TO_INTERVAL_MAP.put(ROTATE_TWICE_DAILY, new Long(12*60*60));
        ROTATION_TIME_TO_INTERVAL_MAP.put(ROTATE_DAILY, new Long(24*60*60));
        ROTATION_TIME_TO_INTERVAL_MAP.put(ROTATE_WEEKLY, new Long(7*24*60*60));
        ROTATION_TIME_TO_INTERVAL_MAP.put(ROTATE_MONTHLY, new Long(30*24*60*60));
    }
    
    /**
     * Zero means no size rotation. The setters never store a negative value.
     */
    private long rotationSize = 0;

    private int maxRollingIndex = 0;

    /**
     * Null means no time rotation. Otherwise it is always one of the four ROTATE_* constants.
     */
    private String rotationTime = null;

    /**
     * Constructs a RotationPolicy with no rotation policies applied
     */
    public RotationPolicy() {
        // Both zeros pass validation, so this policy reports no rotation.
        setRotationSize(0, 0);
    }

    /**
     * Constructs a RotationPolicy with the specified rotation size and
     * maximum rolling index.
     * @param rotationSize Max size before rotating a log.
     * @param maxRollingIndex Max number of log files to keep.
     */
    public RotationPolicy(long rotationSize, int maxRollingIndex) {
        setRotationSize(rotationSize, maxRollingIndex);
    }

    /**
     * Constructs a RotationPolicy with the specified rotation time.
     * @param rotationTime Time interval for file rotation.
     */
    public RotationPolicy(String rotationTime) {
        setRotationTime(rotationTime);
    }

    /**
     * Constructs a RotationPolicy with the specified rotation size,
     * maximum rolling index, and rotation time.
     * @param rotationSize Max size before rotating a log.
     * @param maxRollingIndex Max number of log files to keep.
     * @param rotationTime Time interval for file rotation.
     */
    public RotationPolicy(long rotationSize, int maxRollingIndex,
            String rotationTime) {
        setRotationSize(rotationSize, maxRollingIndex);
        // Size and time are set independently. An invalid time still leaves the size part applied.
        setRotationTime(rotationTime);
    }

    /**
     * Reads the form written by toElement. A missing child leaves that part unset, and bad values
     * fall back to 0 instead of throwing.
     */
    @SuppressWarnings("deprecation")
	public RotationPolicy(Element ele) {
        // scan for size
        Element eleRotationBySize = ele.element(ELEMENT_TAG_ROTATION_BY_SIZE);
        if (eleRotationBySize != null) {
            String strRotationSize = eleRotationBySize.attributeValue(ELEMENT_ATTR_ROTATION_SIZE);
            // toFileSize accepts a KB, MB or GB suffix, e.g. "10MB" gives 10*1024*1024 = 10485760.
            // Plain digits are read as bytes. Missing or unparsable text yields the default 0.
            long rotationSize = OptionConverter.toFileSize(strRotationSize, 0);
            // Zero, including an absent attribute, is logged here as well, then stored as 0, which
            // disables size rotation.
            if (rotationSize <= 0) {
                LOGGER.error("Received invalid " + ELEMENT_ATTR_ROTATION_SIZE
                        + "=\"" + strRotationSize + "\", resetting to default value.");
                rotationSize = 0;
            }
            String strMaxRollingIndex = eleRotationBySize.attributeValue(ELEMENT_ATTR_ROTATION_MAX_INDEX);
            int maxRollingIndex;
            try {
                // parseInt(null) also throws NumberFormatException, so a missing maxRollingIndex
                // falls back to 0.
                maxRollingIndex = Integer.parseInt(strMaxRollingIndex);
            } catch (NumberFormatException ex) {
                LOGGER.error("Received invalid " + ELEMENT_ATTR_ROTATION_MAX_INDEX
                        + "=\"" + strMaxRollingIndex + "\", resetting to default value.");
                maxRollingIndex = 0;
            }
            // A negative maxRollingIndex parses, but setRotationSize then rejects the pair and
            // both fields stay 0.
            setRotationSize(rotationSize, maxRollingIndex);
        }
        // scan for time
        Element eleRotationByTime = ele.element(ELEMENT_TAG_ROTATION_BY_TIME);
        if (eleRotationByTime != null) {
            String strRotationTime = eleRotationByTime.attributeValue(ELEMENT_ATTR_ROTATION_TIME);
            // An absent or unrecognised time is rejected by setRotationTime, leaving rotationTime
            // null.
            setRotationTime(strRotationTime);
        }
    }

    /**
     * Retrieves the rotation size from the policy.
     * @return Number of bytes after which a log file will
     * be rotated.
     */
    public long getRotationSize() {
        return rotationSize;
    }

    /**
     * Retrieves the maximum rolling index from the policy.
     * @return Number of log histories to maintain.
     */
    public int getMaxRollingIndex() {
        return maxRollingIndex;
    }

    /**
     * Retrieves the rotation time from the policy.
     * @return Time interval at which a log file is rotated.
     */
    public String getRotationTime() {
        return rotationTime;
    }

    /**
     * Sets the rotation size for this policy.  A value of zero
     * indicates no size rotation applied; negative values are rejected.
     * @param rotationSize Maximum number of bytes allowed
     * before a log is rotated.
     * @param maxRollingIndex Number of rotated log files to keep.
     */
    public void setRotationSize(long rotationSize, int maxRollingIndex) {
        // On rejection both previous values are kept. The pair is never applied partly.
        if (rotationSize < 0 || maxRollingIndex < 0) {
            LOGGER.warn("setRotationSize is called with invalid parameters"
                    + " rotationSize=" + rotationSize
                    + " and maxRollingIndex=" + maxRollingIndex
                    + ".  set method aborted.");
            return;
        }
        this.rotationSize = rotationSize;
        this.maxRollingIndex = maxRollingIndex;
    }

    /**
     * Sets the rotation time for this policy.  The time units
     * can be one of TWICE_DAILY, DAILY, WEEKLY, or MONTHLY;
     * any other value is rejected.
     * @param rotationTime Frequency at which a log is rotated.
     */
    public void setRotationTime(String rotationTime) {
        // Matching is case-sensitive and null is rejected, so once a time is set it can never be
        // cleared back to null.
        if (!(ROTATE_TWICE_DAILY.equals(rotationTime)
                || ROTATE_DAILY.equals(rotationTime)
                || ROTATE_WEEKLY.equals(rotationTime)
                || ROTATE_MONTHLY.equals(rotationTime))) {
            LOGGER.warn("setRotationTime is called with invalid parameters"
                    + " rotationTime=" + rotationTime
                    + ".  set method aborted.");
            return;
        }
        this.rotationTime = rotationTime;
    }

    /**
     * Checks whether any policy in this object is applied.
     * @return True if size is greater than 0 or a rotation time is set,
     * false otherwise.
     */
    public boolean hasPolicy() {
        // maxRollingIndex alone does not count as a policy.
        return rotationSize > 0 || rotationTime != null;
    }

    /* (non-Javadoc)
     * @see com.melvaza.cssdk.common.xml.Elementable#toElement()
     */
    public Element toElement() {
        // The element is named by the simple class name, "RotationPolicy".
        return toElement(this.getClass().getSimpleName());
    }

    /* (non-Javadoc)
     * @see com.melvaza.cssdk.common.xml.Elementable#toElement(java.lang.String)
     */
    public Element toElement(String elementName) {
        Element ele = ElementableUtils.newElement(elementName, this);
        // Only active parts are written, as in hasPolicy. The size is emitted in plain bytes,
        // which the Element constructor reads back unchanged. maxRollingIndex is dropped when size
        // is 0.
        if (rotationSize > 0) {
            Element eleRotationBySize = ele.addElement(ELEMENT_TAG_ROTATION_BY_SIZE);
            eleRotationBySize.addAttribute(ELEMENT_ATTR_ROTATION_SIZE, String.valueOf(getRotationSize()));
            eleRotationBySize.addAttribute(ELEMENT_ATTR_ROTATION_MAX_INDEX, String.valueOf(getMaxRollingIndex()));
        }
        if (rotationTime != null) {
            Element eleRotationByTime = ele.addElement(ELEMENT_TAG_ROTATION_BY_TIME);
            eleRotationByTime.addAttribute(ELEMENT_ATTR_ROTATION_TIME, String.valueOf(getRotationTime()));
        }
        return ele;
    }

    /* (non-Javadoc)
     * @see com.melvaza.cssdk.common.xml.Elementable#toElement(java.lang.String, java.util.Map)
     */
    public Element toElement(String elementName, Map options) {
        // options are ignored.
        return toElement(elementName);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return ElementableUtils.toString(toElement());
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // All three fields must match, and a null rotationTime equals only another null.
        if (obj instanceof RotationPolicy) {
            RotationPolicy rp = (RotationPolicy) obj;
            if (this.getRotationSize() == rp.getRotationSize()
                    && this.getMaxRollingIndex() == rp.getMaxRollingIndex()) {
                if (this.getRotationTime() == null) {
                    return rp.getRotationTime() == null;
                } else {
                    return this.getRotationTime().equals(rp.getRotationTime());
                }
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        long size = getRotationSize();
        int result = (int) (size ^ (size >>> 32));
        result = 31 * result + getMaxRollingIndex();
        result = 31 * result + (getRotationTime() == null ? 0 : getRotationTime().hashCode());
        return result;
    }

    /**
     * Converts a Log4j date pattern into its rotation time.
     * @param datePattern Log4j date pattern
     * @return the rotation time, or the date pattern itself if it
     * is not recognized.
     */
    public static String datePatternToRotationTime(String datePattern) {
        if (datePattern == null) {
            return null;
        }
        // An unknown pattern is returned as-is, so callers may get a raw pattern rather than a
        // ROTATE_* name.
        String rotationTime = DATE_PATTERN_TO_ROTATION_TIME_MAP.get(datePattern);
        if (rotationTime == null) {
            return datePattern;
        }
        return rotationTime;
    }

    /**
     * Converts a rotation time to Log4j's date pattern format.
     * @param rotationTime Either TWICE_DAILY, DAILY, WEEKLY, or MONTHLY
     * @return Log4j's date pattern or null if rotationTime is not recognized.
     */
    public static String rotationTimeToDatePattern(String rotationTime) {
        if (rotationTime == null) {
            return null;
        }
        // Returns null for any unrecognised name.
        return ROTATION_TIME_TO_DATE_PATTERN_MAP.get(rotationTime);
    }
    
    /**
     * Converts a rotation time to its corresponding time interval in seconds
     * @param rotationTime rotationTime Either TWICE_DAILY, DAILY, WEEKLY, or MONTHLY
     * @return time interval corresponding to rotationTime.
     */
    public static long rotationTimeToInterval(String rotationTime) {
        // Null and unknown names both yield 0.
        if (rotationTime == null) {
            return 0;
        }
        Long interval = ROTATION_TIME_TO_INTERVAL_MAP.get(rotationTime);
        if (interval == null) {
            return 0;
        }
        return interval.longValue();
    }
    
}
