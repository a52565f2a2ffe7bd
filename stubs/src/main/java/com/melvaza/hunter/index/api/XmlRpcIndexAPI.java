// Stand-in for the vendor's index-server client (com.melvaza.hunter.index.api), written from its callers.
package com.melvaza.hunter.index.api;

import com.melvaza.hunter.xmlrpc.XMLDataGram;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Client of the index server at a host and port, over the XMLDataGram protocol.
 */
public class XmlRpcIndexAPI
{
    private final String host;
    private final int port;

    /**
     * Creates the client; nothing is contacted yet.
     */
    public XmlRpcIndexAPI(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    /**
     * Sends the command "is_get_status" on a new connection and returns the reply's "status"
     * value. A non-zero return_code raises IndexException.
     */
    public String getStatus() throws IOException, IndexException
    {
        Socket socket = new Socket(host, port);
        try
        {
            new XMLDataGram("is_get_status").send(socket);
            XMLDataGram reply = new XMLDataGram();
            reply.receive(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            int code = reply.getIntValue("return_code", 0);
            if (code != 0)
            {
                throw new IndexException(code + ": " + reply.getStringValue("return_detail"));
            }
            return reply.getStringValue("status");
        }
        finally
        {
            socket.close();
        }
    }
}
