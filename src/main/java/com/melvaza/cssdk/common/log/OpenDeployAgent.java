package com.melvaza.cssdk.common.log;

import com.melvaza.deployapi.deploy.IWArchiveService;
import com.melvaza.deployapi.deploy.IWDeploy;
import com.melvaza.deployapi.deploy.IWDeployService;
import com.melvaza.deployapi.deploy.IWLog;
import com.melvaza.deployapi.deploy.IWODAPIClientVersion;
import com.melvaza.deployapi.deploy.IWODAPIServerVersion;
import com.melvaza.deployapi.deploy.IWODServer;
import com.melvaza.deployapi.deploy.IWSchedule;
import com.melvaza.deployapi.deploy.IWSecure;
import com.melvaza.deployapi.deploy.IWUser;
import com.melvaza.deployapi.service.IWODServiceLocator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * Holds one user's connection to a deploy agent at host and port, creating each remote service
 * wrapper once and reusing it.
 */
public class OpenDeployAgent {

    private static final Log LOGGER = LogFactory.getLog(OpenDeployAgent.class);

    public static final int ADMVERSION = 150;
    public static final IWODAPIClientVersion ADMVERSIONOBJ = new IWODAPIClientVersion(150);
    public static final String DEPLOYSERVICENAME = "IWDeployService";
    private IWDeployService fRemoteServices = null;
    private IWDeploy fDeploy;
    private IWSchedule fSchedule;
    private IWODServer fODServer;
    private IWLog fLog;
    private IWSecure fIWSecure;
    private IWArchiveService fIWArchive;
    private IWUser fUser;
    private String fTimeZoneName;
    private String fGMTOffset;
    private String fTimeZoneDescription;
    private String name;
    private String hostName;
    private int port;
    private int fODSvrVersion;

    public OpenDeployAgent(IWUser pUser, String name, String hostName, int port) {
        super();
        this.fUser = pUser;
        this.name = name;
        this.hostName = hostName;
        this.port = port;
    }

    /**
     * Not supported; always throws an IllegalStateException.
     */
    public OpenDeployAgent() throws IllegalStateException {
        super();
        // Always throws, so every instance has the user, name, host and port from the other
        // constructor.
        throw new IllegalStateException();
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getRMILocation() {
        // host "host1" and port 1099 give "//host1:1099/", to which the service name is appended.
        return "//" + getHostName() + ":" + getPort() + "/";
    }

    /**
     * Gets the Remote Services locator for the particular Deploy Agent.
     * 
     * @return IWDeployService, the Services remote locator bound to the deploy agent
     * @throws Exception
     */
    private IWDeployService getRemoteServices() throws IWODServiceLocator.UnknownDescriptorException,
            IWODServiceLocator.UnknownServiceException, FileNotFoundException, IOException, SAXException, Exception {
        if (fRemoteServices == null) {
            // Assigned before setODSvrVersion runs, because that method calls back into
            // getRemoteServices and would otherwise recurse without end.
            fRemoteServices = (IWDeployService) IWDeployService.locate(getRMILocation() + DEPLOYSERVICENAME);
            // If the version query throws, fRemoteServices stays set and later calls skip the
            // lookup.
            this.setODSvrVersion();
        }
        return fRemoteServices;
    }
    
    private void setODSvrVersion() throws IWODServiceLocator.UnknownDescriptorException,
            IWODServiceLocator.UnknownServiceException, SAXException, IOException, Exception {
        
        if (fODServer == null) {
            fODServer = new IWODServer(getRemoteServices(), fUser);
        }
        
        // check ODSvrVersion
        IWODAPIServerVersion odSvrVerObj = fODServer.getODAPIServerVersion();
        // fODSvrVersion stays 0 until this has run once; time zone methods branch on it.
        fODSvrVersion = odSvrVerObj.getAPISvrVersion();
    }

    public int getODSvrVersion() {
        return fODSvrVersion;
    }

    /**
     * Gets a IWDeploy object for executing RemoteDeploy service.
     * 
     * @return the IWDeploy object for the deploy agent.
     * @throws Exception
     */
    public IWDeploy getDeployService() throws IWODServiceLocator.UnknownDescriptorException,
            IWODServiceLocator.UnknownServiceException, FileNotFoundException, IOException, SAXException,
            Exception {
        if (fDeploy == null) {
            fDeploy = new IWDeploy(getRemoteServices(), fUser);
        }

        // check ODSvrVersion
        try {
            // The server version is fetched again on every call, and a failure here triggers one
            // reconnect attempt.
            this.setODSvrVersion();
        } catch (Exception e) {
            LOGGER.error("<<< Caught exception in OpenDeployAgent: ", e);

            // reset fRemoteService and get again
            this.resetRemoteServices();
            // The second attempt is not caught, so a failure after the reconnect propagates to the
            // caller.
            fDeploy = new IWDeploy(getRemoteServices(), fUser);
        }

        return fDeploy;
    }

    /**
     * Gets a IWSchedule object for executing RemoteSchedule service.
     * 
     * @return the IWSchedule object for the deploy agent.
     * @throws Exception
     */
    public IWSchedule getScheduleService() throws IWODServiceLocator.UnknownDescriptorException,
            IWODServiceLocator.UnknownServiceException, FileNotFoundException, IOException, SAXException,
            Exception {
        if (fSchedule == null) {
            fSchedule = new IWSchedule(getRemoteServices(), fUser);
        }

        // check ODSvrVersion
        try {
            this.setODSvrVersion();
        } catch (Exception e) {
            LOGGER.error("<<< Caught exception in OpenDeployAgent: ", e);

            // reset fRemoteService and get again
            this.resetRemoteServices();
            fSchedule = new IWSchedule(getRemoteServices(), fUser);
        }

        return fSchedule;
    }

    /**
     * Gets a IWLog object for executing the remote log service.
     * 
     * @return the IWLog object for the deploy agent.
     * @throws Exception
     */
    public IWLog getLogService() throws IWODServiceLocator.UnknownDescriptorException,
            IWODServiceLocator.UnknownServiceException, FileNotFoundException, IOException, SAXException,
            Exception {
        if (fLog == null) {
            fLog = new IWLog(getRemoteServices(), fUser);
        }

        // check ODSvrVersion
        try {
            this.setODSvrVersion();
        } catch (Exception e) {
            LOGGER.error("<<< Caught exception in OpenDeployAgent: ", e);

            // reset fRemoteService and get again
            this.resetRemoteServices();
            fLog = new IWLog(getRemoteServices(), fUser);
        }

        return fLog;
    }

    /**
     * Gets a IWODServer object for executing ODServerService.
     * 
     * @return a IWODServer object for the deploy agent.
     * @throws Exception
     */
    public IWODServer getODServerService() throws IWODServiceLocator.UnknownDescriptorException,
            IWODServiceLocator.UnknownServiceException, FileNotFoundException, IOException, SAXException, Exception {
        if (fODServer == null) {
            fODServer = new IWODServer(getRemoteServices(), fUser);
        }

        // check ODSvrVersion
        try {
            this.setODSvrVersion();
        } catch (Exception e) {
            LOGGER.error("<<< Caught exception in OpenDeployAgent: ", e);

            // reset fRemoteService and get again
            this.resetRemoteServices();
            fODServer = new IWODServer(getRemoteServices(), fUser);
        }

        return fODServer;
    }

    /**
     * Gets a IWSecure object for executing the secure service.
     * 
     * @return a IWSecure object for the deploy agent.
     * @throws Exception
     */
    public IWSecure getSecureService() throws IWODServiceLocator.UnknownDescriptorException,
            IWODServiceLocator.UnknownServiceException, FileNotFoundException, IOException, SAXException, Exception {
        if (fIWSecure == null) {
            fIWSecure = new IWSecure(getRemoteServices(), fUser);
        }

        // check ODSvrVersion
        try {
            this.setODSvrVersion();
        } catch (Exception e) {
            LOGGER.error("<<< Caught exception in OpenDeployAgent: ", e);

            // reset fRemoteService and get again
            this.resetRemoteServices();
            fIWSecure = new IWSecure(getRemoteServices(), fUser);
        }

        return fIWSecure;
    }

    public String getTimeZoneDescription() throws IWODServiceLocator.UnknownDescriptorException,
            IWODServiceLocator.UnknownServiceException, FileNotFoundException, IOException, SAXException, Exception {
        // Computed once and cached; later changes on the server are not picked up.
        if (fTimeZoneDescription == null) {

            // For server version 1 the name, offset and description are empty strings rather than
            // server values.
            if (this.fODSvrVersion == 1) {
                fTimeZoneName = "";
                fGMTOffset = "";
                fTimeZoneDescription = "";
            } else {
                IWODServer server = getODServerService();
                fTimeZoneName = server.getTimeZoneString();
                fGMTOffset = server.getGMTOffsetString();
                fTimeZoneDescription = fTimeZoneName + " " + fGMTOffset;
            }
        }
        return fTimeZoneDescription;
    }

    /**
     * Gets the time zone offset of the deploy agent.
     * 
     * @return the offset from GMT in milliseconds
     * @throws Exception
     */
    public int getTimeZoneOffset() throws IWODServiceLocator.UnknownDescriptorException,
            IWODServiceLocator.UnknownServiceException, FileNotFoundException, IOException, SAXException, Exception {
        int timeZoneOffset = 0;
        // Version 1 uses this JVM's zone and daylight saving offsets, not the agent's.
        if (fODSvrVersion == 1) {
            timeZoneOffset = (Calendar.getInstance().get(Calendar.ZONE_OFFSET))
                    + (Calendar.getInstance().get(Calendar.DST_OFFSET));
        } else {
            IWODServer server = getODServerService();
            // get offset from GMt string
            fGMTOffset = server.getGMTOffsetString();
            int index = fGMTOffset.indexOf('-');
            boolean isPos = false;
            if (index == -1) {
                index = fGMTOffset.indexOf('+');
                isPos = true;
            }
            // The hours between the sign and ':' and the minutes after it are used: "GMT-08:00" gives
            // 8 * 3,600,000 = 28,800,000, negated to -28,800,000 ms.
            int colon = fGMTOffset.indexOf(':');
            int minutesEnd = Math.min(colon + 3, fGMTOffset.length());
            timeZoneOffset = (Integer.parseInt(fGMTOffset.substring(index + 1, colon)) * 60
                    + Integer.parseInt(fGMTOffset.substring(colon + 1, minutesEnd))) * 60 * 1000;
            if (!isPos) {
                timeZoneOffset = -timeZoneOffset;
            }
        }
        return timeZoneOffset;
    }

    public IWArchiveService getArchiveService() throws IWODServiceLocator.UnknownDescriptorException,
            IWODServiceLocator.UnknownServiceException, FileNotFoundException, IOException, SAXException, Exception {
        if (fIWArchive == null) {
            fIWArchive = new IWArchiveService(getRemoteServices(), fUser);
        }

        // check ODSvrVersion
        try {
             this.setODSvrVersion();
        } catch (Exception e) {
            LOGGER.error("<<< Caught exception in OpenDeployAgent: ", e);

            // reset fRemoteService and get again
            this.resetRemoteServices();
            fIWArchive = new IWArchiveService(getRemoteServices(), fUser);
        }
        return fIWArchive;
    }

    private void resetRemoteServices() throws Exception {
        if (fRemoteServices != null) {
            // reset remote Service connection
            fRemoteServices.locateAgain();
        } else {
            // remote Service connection not exist, can't reset, get again
            this.getRemoteServices();
        }
    }

    /**
     * @return the fUser
     */
    public IWUser getUser() {
        return fUser;
    }

}
