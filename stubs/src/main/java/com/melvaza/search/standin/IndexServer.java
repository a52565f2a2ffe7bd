// Stand-in for the index server (XMLDataGram messages over a socket on localhost), answering what the SDK's search client sends.
package com.melvaza.search.standin;

import com.melvaza.hopi.HopiException;
import com.melvaza.hunter.xmlrpc.XMLDataGram;
import com.melvaza.sci.standin.Branch;
import com.melvaza.sci.standin.Obj;
import com.melvaza.sci.standin.Server;
import com.melvaza.sci.standin.Store;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The index server on localhost. It indexes every branch of the content-server stand-in, reading
 * the files live (see {@link SearchIndex}), so every index is current (status "0 current"). A
 * connection carries any number of commands, each one XMLDataGram answered by one:
 * <ul>
 * <li>{@code is_list_indexed_branches}: {@code data/vpath} for each branch;</li>
 * <li>{@code is_get_index_status_vpath} with {@code vpath}: {@code data/branch_index_status_list/
 * branch_index_status} (vpath, status) for the branch holding the vpath, or for each branch of a
 * store; return_code 2 if there is nothing at the vpath;</li>
 * <li>{@code is_get_status}: {@code status}, saying how many branches are indexed.</li>
 * </ul>
 * Replies carry return_code (0 for success) and return_detail; another command gets 10004.
 */
public final class IndexServer
{
	private final ServerSocket socket;
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();

	private IndexServer(ServerSocket socket)
	{
		this.socket = socket;
	}

	/**
	 * Starts the server.
	 * @param port the port on localhost
	 * @return the running server
	 * @throws IOException if the port cannot be bound
	 */
	public static IndexServer start(int port) throws IOException
	{
		IndexServer s = new IndexServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
		daemon(() -> {
			try
			{
				while (true)
				{
					Socket c = s.socket.accept();
					s.open.add(c);
					daemon(() -> s.serve(c));
				}
			}
			catch (IOException e)
			{
				// stopped
			}
		});
		return s;
	}

	/** Stops the server and closes its connections. */
	public void stop()
	{
		close(socket);
		for (Socket c : open)
			close(c);
	}

	private static void daemon(Runnable r)
	{
		Thread t = new Thread(r, "index-server");
		t.setDaemon(true);
		t.start();
	}

	private static void close(java.io.Closeable c)
	{
		try
		{
			c.close();
		}
		catch (IOException e)
		{
			// already closed
		}
	}

	private void serve(Socket c)
	{
		try
		{
			InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8);
			OutputStream out = c.getOutputStream();
			while (true)
			{
				XMLDataGram request = new XMLDataGram();
				request.receive(in);
				out.write((answer(request).asXML() + '\0').getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		}
		catch (EOFException e)
		{
			// the client closed the connection
		}
		catch (IOException e)
		{
			// a broken connection or message
		}
		finally
		{
			open.remove(c);
			close(c);
		}
	}

	private static Element answer(XMLDataGram request)
	{
		String cmd = request.getCmd();
		Element reply = DocumentHelper.createElement("datagram").addAttribute("cmd", cmd);
		Element data = reply.addElement("data");
		int[] code = {0};
		try
		{
			Server.run(() -> {
				Server s = Server.get();
				if ("is_list_indexed_branches".equals(cmd))
					for (Branch b : branches(s, null))
						data.addElement("vpath").setText(b.vpath("localhost"));
				else if ("is_get_index_status_vpath".equals(cmd))
				{
					Obj o = s.tree.resolve(request.getStringValue("vpath"));
					while (!(o instanceof Branch || o instanceof Store))
						o = o.parent();
					Element list = data.addElement("branch_index_status_list");
					for (Branch b : branches(s, o))
					{
						Element e = list.addElement("branch_index_status");
						e.addElement("vpath").setText(b.vpath("localhost"));
						e.addElement("status").setText("0 current");
					}
				}
				else if ("is_get_status".equals(cmd))
					reply.addElement("status").setText("running, " + branches(s, null).size() + " branches indexed");
				else
					code[0] = 10004;
			});
		}
		catch (HopiException e)
		{
			code[0] = e.getId();
		}
		reply.addElement("return_code").setText(String.valueOf(code[0]));
		reply.addElement("return_detail").setText(code[0] == 0 ? "OK"
				: code[0] == 10004 ? "Unknown command: " + cmd : "Nothing at " + request.getStringValue("vpath"));
		return reply;
	}

	/**
	 * @param s the server
	 * @param o a branch (itself), a store (its branches) or null (every branch of the active stores)
	 * @return the branches, with their sub-branches
	 */
	private static List<Branch> branches(Server s, Obj o)
	{
		List<Branch> out = new ArrayList<Branch>();
		if (o instanceof Branch)
			out.add((Branch) o);
		else
			for (Store st : s.tree.stores.values())
				if (st.active && (o == null || o == st))
					out.addAll(st.branches);
		for (int i = 0; i < out.size() && !(o instanceof Branch); i++)
			out.addAll(out.get(i).children);
		return out;
	}
}
