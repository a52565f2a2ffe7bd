/*
 * Sends XMLDataGram commands to a search server over pooled sockets and reads each reply into a
 * second datagram. The constructor builds one class-wide GenericObjectPool of sockets from
 * SearchSocketFactory; once it exists, later instances reuse it and their host, port, timeout and
 * size are ignored, though each keeps its own retry settings. exec borrows a socket, sends the
 * command, reads the response, and may retry on read timeouts. On success it returns the socket to
 * the pool; on an I/O failure it closes and invalidates it. executeCommand wraps exec, and
 * reInitPool and destroyPool replace or tear down the shared pool.
 */
package com.melvaza.cssdk.sci.search;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.hunter.xmlrpc.XMLDataGram;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

public class CSSearchUtil
{
	private static Log searchLog = LogFactory.getLog(CSSearchUtil.class);

    /**
     * Static, so every instance shares this pool; it is null until createPool runs and again after
     * destroyPool.
     */
    private static GenericObjectPool searchConnectionPool = null;
    
    /**
     * A read timeout is retried only when this flag, socketRetryMaxCount and exec's own
     * retryOnTimeout argument all allow it.
     */
    boolean socketRetryOnTimeout; 
	int socketRetryMaxCount;
    
	public CSSearchUtil(String searchHost, int searchPort, int socketTimeout, int connectionPoolSize, boolean socketRetryOnTimeout, int socketRetryMaxCount)
	{
		super();
		createPool(searchHost, searchPort, socketTimeout, connectionPoolSize);
		this.socketRetryOnTimeout = socketRetryOnTimeout;
		this.socketRetryMaxCount = socketRetryMaxCount;		
	}

    /**
     * The class lock is needed because the pool is static and each instance has its own monitor.
     * If a pool already exists, nothing is changed. When every connection is out, a borrower waits
     * up to 1000 ms and then borrowObject throws. Sockets are checked through the factory when
     * borrowed and when returned.
     */
    public synchronized void createPool(String searchHost, int searchPort, int socketTimeout, int connectionPoolSize) 
    {
        synchronized (CSSearchUtil.class) {
        if(searchConnectionPool != null)
        {
            return;
        }

        SearchSocketFactory searchSocketFactory = new SearchSocketFactory(searchHost, searchPort, socketTimeout);
        searchConnectionPool = new GenericObjectPool(searchSocketFactory, connectionPoolSize);
        searchConnectionPool.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_BLOCK);
        searchConnectionPool.setMaxWait(1000);
        searchLog.info("Search Connection Pool initialized with " + searchConnectionPool.getMaxActive() + " connections.");
        searchConnectionPool.setTestOnBorrow(true);
        searchConnectionPool.setTestOnReturn(true);
        }
    }

    public synchronized void reInitPool(String searchHost, int searchPort, int socketTimeout, int connectionPoolSize) 
    {
        // destroyPool leaves the field null, so createPool builds a new pool with the new settings
        // instead of returning early.
        destroyPool();
        createPool(searchHost, searchPort, socketTimeout, connectionPoolSize);
    }

    public synchronized void destroyPool() 
    {
        searchLog.debug("Close Pool...");
        try
        {
            // Borrows up to maxActive sockets and closes each one. If some are held elsewhere, a
            // borrow waits out the 1000 ms limit and throws, which skips close(). Either way, the
            // field is nulled afterwards.
            for(int i = 0; i < searchConnectionPool.getMaxActive(); i++)
            {
                Socket socket = (Socket)searchConnectionPool.borrowObject();
                closeConnection(socket);
            }
            searchConnectionPool.close();
        }
        catch(Exception e)
        {
            searchLog.error("Error closing the SearchConnectionPool :: " + e.getMessage());
            if (searchLog.isDebugEnabled()) {
				searchLog.debug("Error closing the SearchConnectionPool :: ",e);  	
            }
        }
        searchConnectionPool = null;
    }

    private void closeConnection(Socket socket) 
    {
        try 
        {
            if (socket != null) 
            {
                socket.close();
                socket = null;
            }
        }
        catch (java.lang.Exception e) 
        {
            searchLog.error("CSSearchUtil::closeConnection error :: " + e.getMessage());
            if (searchLog.isDebugEnabled()) {
				searchLog.debug("CSSearchUtil::closeConnection error :: ",e);  	
            }
        }
    }

    /**
     * Every failure from exec, including a CSException, is wrapped in a new CSException.
     */
    public void executeCommand(XMLDataGram cmd, XMLDataGram out, boolean retryOnTimeout)
    throws CSException
    {
        searchLog.debug("CSSearchUtil::executeCommand");
        try
        {
            exec(cmd, out, retryOnTimeout);
        }
        catch(Exception e)
        {
            searchLog.debug("Exception: " + e);
            throw new CSException(e);
        }
    }


    /**
     * Blocks until the datagram has read a full reply. The socket's timeout surfaces here as a
     * SocketTimeoutException, which exec may retry.
     */
    public void getServerResponse(Socket s_, XMLDataGram out_) throws IOException
    {
        try
        {
            searchLog.debug("CSSearchUtil::getServerResponse");
            out_.receive(new InputStreamReader(s_.getInputStream(), "UTF-8"));
            searchLog.debug("received on input stream");
        }
        catch(IOException e)
        {
            throw e;
        }
    }


    public void exec(XMLDataGram cmd_, XMLDataGram out_, boolean retryOnTimeout) throws CSException
    {
        searchLog.debug("Execute the index server request...");
        Socket s_ = null;

        // Borrowing is serialised on this instance. With the pool's blocking policy, a borrow
        // fails after 1000 ms if no connection is free.
        synchronized (this)
        {
            try
            {
                s_ = (Socket) searchConnectionPool.borrowObject();
            }
            catch (Exception e)
            {
                searchLog.error("TeamSite Index Server might be down :: " + e.getMessage());
                if (searchLog.isDebugEnabled()) {
    				searchLog.debug("TeamSite Index Server might be down :: ",e);  	
                }
                throw new CSException(0,"TeamSite Index Server might be down : " + e);
            }

            searchLog.debug("Got the search socket to be used : " + s_);

            if(s_ == null)
            {
                throw new CSException(0,"Search Socket was NULL");
            }
        }


        try
        {
            searchLog.debug("socket timeout set to: " + s_.getSoTimeout());
            PrintWriter pw = new PrintWriter(new LoggingPrintStream());
            // While the command is pretty-printed, its debug and pretty-print output go to a
            // LoggingPrintStream, not the socket.
            cmd_.setDebug(new LoggingPrintStream());
            cmd_.prettyPrint(pw);
            cmd_.setDebug(new LoggingPrintStream());
            searchLog.debug("Sending command: " + cmd_.getCmd());
            searchLog.debug("Sending the request to the TeamSite Index Server...");
            cmd_.send(s_);
        }
        catch (IOException e)
        {
            // The socket is closed and invalidated so the pool never hands out a connection that
            // failed mid-send. Errors during this cleanup are dropped, and the thrown exception
            // does not carry the original cause.
            try
            {
                synchronized(this)
                {
                    s_.close();
                    searchConnectionPool.invalidateObject(s_); 
                }
            }
            catch(Exception ex) {}

            throw new CSException(0,"Error sending Index request");
        }

        searchLog.debug("Getting the response to the TeamSite Index Server...");
        // Counts timed-out reads on the same socket; each retry reads again without resending the
        // command.
        int retries = 0;
	        while( true )
	        {
		        try
		        {
		            getServerResponse(s_, out_);	     
		        }
		        catch (IOException e)
		        {
			        // repeat retries of socket timeout as requested
		            if ( e instanceof SocketTimeoutException && retryOnTimeout && socketRetryOnTimeout && retries != socketRetryMaxCount)
			        {
				        // With socketRetryMaxCount 2, timeouts at retries 0 and 1 are retried, and
				        // the third timeout fails because retries equals 2, so there are at most
				        // three reads. With 0 there is no retry, and a negative maximum is never
				        // reached.
				        ++retries;
				        searchLog.debug("Caught java.net.SocketTimeoutException. retry:" + retries);
		            	continue;
			        }
		            searchLog.error("Could not get the response from the TeamSite Index Server : " + e.getMessage());
		            if (searchLog.isDebugEnabled()) {
						searchLog.debug("Could not get the response from the TeamSite Index Server : ",e);  	
		            }

		            try
		            {
		                synchronized(this)
		                {
		                    // Any non-timeout error, or a timeout past the limit, discards the
		                    // socket instead of returning it, since its stream state is unknown.
		                    s_.close();
		                    searchConnectionPool.invalidateObject(s_);
		                }
		            }
		            catch(Exception ex)
		            {
		                searchLog.error("Could not put the object back to the pool : " + ex.getMessage());
		                if (searchLog.isDebugEnabled()) {
							searchLog.debug("Could not put the object back to the pool : ",ex);  	
		                }
		            }
		            throw new CSException(0,"Error getting server response");
		        }

		        break;
	        }

	        searchLog.debug("Got the search server response");

	        // The socket is returned only after a full response has been read, so the next
	        // borrower starts on a clean stream.
	        synchronized(this)
	        {
	            searchLog.debug("Putting the SearchSocket back into the pool");

	            try
	            {
	                searchConnectionPool.returnObject(s_);
	            }
	            catch (Exception e)
	            {
	                searchLog.error("Error putting the SearchSocket back into the pool :: " + e.getMessage());
	                if (searchLog.isDebugEnabled()) {
						searchLog.debug("Error putting the SearchSocket back into the pool :: ",e);  	
	                }
	                throw new CSException(0,"Error returning object to pool");
	            }
	        }
    }
	
}
