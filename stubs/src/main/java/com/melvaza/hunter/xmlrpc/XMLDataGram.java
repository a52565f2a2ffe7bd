// Stand-in for the vendor's index-server message codec (com.melvaza.hunter.xmlrpc), written from its callers.
package com.melvaza.hunter.xmlrpc;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.Socket;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * A command or reply exchanged with the index server. On the wire it is one UTF-8 XML element
 * followed by a NUL character:
 * <pre>&lt;datagram cmd="NAME"&gt;&lt;key&gt;value&lt;/key&gt;...&lt;data&gt;result tree&lt;/data&gt;&lt;/datagram&gt;</pre>
 * Named values are child elements holding text (replies carry return_code and return_detail);
 * the "data" child holds the result tree.
 */
public class XMLDataGram
{
    private static final String ROOT = "datagram";
    private static final String DATA = "data";

    private Element root;
    private PrintStream debug;

    /**
     * Creates an empty message, to be filled by {@link #receive(Reader)}.
     */
    public XMLDataGram()
    {
        this(null);
    }

    /**
     * Creates a message for a command.
     */
    public XMLDataGram(String cmd)
    {
        root = DocumentHelper.createElement(ROOT);
        setCmd(cmd);
    }

    /**
     * Sets the command name.
     */
    public void setCmd(String cmd)
    {
        root.addAttribute("cmd", cmd);
    }

    /**
     * Returns the command name, or null.
     */
    public String getCmd()
    {
        return root.attributeValue("cmd");
    }

    /**
     * Sets a named value; null removes it.
     */
    public void setStringValue(String name, String value)
    {
        Element e = root.element(name);
        if (e != null)
        {
            root.remove(e);
        }
        if (value != null)
        {
            root.addElement(name).setText(value);
        }
    }

    /**
     * Returns a named value, or null.
     */
    public String getStringValue(String name)
    {
        Element e = root.element(name);
        return e == null ? null : e.getText();
    }

    /**
     * Returns a named value as a number, or the default when it is missing or not a number.
     */
    public int getIntValue(String name, int defaultValue)
    {
        String v = getStringValue(name);
        try
        {
            return v == null ? defaultValue : Integer.parseInt(v.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /**
     * Returns the result tree; empty when the message has none.
     */
    public XMLParseTree getData()
    {
        Element e = root.element(DATA);
        return new XMLParseTree(e != null ? e : DocumentHelper.createElement(DATA));
    }

    /**
     * Sets the stream that send and receive echo each message to; null for none.
     */
    public void setDebug(PrintStream debug)
    {
        this.debug = debug;
    }

    /**
     * Writes the message as indented XML to the writer, without flushing it.
     */
    public void prettyPrint(PrintWriter out) throws IOException
    {
        StringWriter text = new StringWriter();
        XMLWriter w = new XMLWriter(text, OutputFormat.createPrettyPrint());
        w.write(root);
        w.flush();
        out.print(text.toString().trim());
    }

    /**
     * Writes the message to the socket; the socket stays open.
     */
    public void send(Socket socket) throws IOException
    {
        String text = root.asXML();
        if (debug != null)
        {
            debug.println(text);
        }
        OutputStream out = socket.getOutputStream();
        out.write((text + '\0').getBytes("UTF-8"));
        out.flush();
    }

    /**
     * Reads one message up to its NUL and makes this message a copy of it. Text before the last
     * root start tag is skipped.
     */
    public void receive(Reader in) throws IOException
    {
        StringBuilder b = new StringBuilder();
        int c;
        while ((c = in.read()) > 0)
        {
            b.append((char) c);
        }
        if (c < 0 && b.length() == 0)
        {
            throw new EOFException("Connection closed before a message");
        }
        String text = b.substring(Math.max(0, b.lastIndexOf("<" + ROOT)));
        if (debug != null)
        {
            debug.println(text);
        }
        try
        {
            root = DocumentHelper.parseText(text).getRootElement();
        }
        catch (DocumentException e)
        {
            throw new IOException("Malformed message: " + e.getMessage(), e);
        }
    }
}
