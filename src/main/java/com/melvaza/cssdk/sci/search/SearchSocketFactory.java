package com.melvaza.cssdk.sci.search;

import java.io.IOException;
import java.net.Socket;

import org.apache.commons.pool.BasePoolableObjectFactory;

/**
 * Socket factory for creating actual socket connection.
 * 
 */
public class SearchSocketFactory extends BasePoolableObjectFactory {

	private String searchHost = null;
	private int searchPort = 0;
	private int socketReadTimeout = 0;

	/**
	 * Constructor to initialize search host, port and socket timeout.
	 */
	public SearchSocketFactory(String sHost, int sPort, int timeout) {
		this.searchHost = sHost;
		this.searchPort = sPort;
		this.socketReadTimeout = timeout;
	}

	/**
	 * Method to create socket.
	 * 
	 * @return Object
	 */
	@Override
	public Object makeObject() throws Exception {

		Socket oJavaSocket;
		oJavaSocket = openConnection();
		if (oJavaSocket == null)
			throw new Exception("Could not open connection to TeamSite Index Server.");

		return oJavaSocket;
	}

	private Socket openConnection() {
		Socket oSocket = null;

		try {
			oSocket = new Socket(searchHost, searchPort);
			oSocket.setSoTimeout(socketReadTimeout);
			if ((oSocket.isConnected()) == false) {
				if (oSocket != null)
					oSocket.close();
			}
		} catch (IOException e) {
			if (oSocket != null) {
				try {
					oSocket.close();
				} catch (IOException ce) {
				}
			}
			throw new IllegalStateException("Could not open connection to TeamSite Index Server.", e);
		}
		return oSocket;
	}

	/**
	 * Method to check if socket is connected and valid.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean validateObject(Object obj) {
		Socket oSocket;
		if (obj == null)
			return false;
		else
			oSocket = (Socket) obj;

		if (oSocket.isConnected() == false)
			return false;
		if ((oSocket.isInputShutdown()) || (oSocket.isOutputShutdown()) || (oSocket.isClosed()))
			return false;

		return true;
	}

	/**
	 * Method to destroy object.
	 */
	@Override
	public void destroyObject(Object obj) throws Exception {
		if (obj == null)
			return;
		else
			((Socket) obj).close();
	}
}
