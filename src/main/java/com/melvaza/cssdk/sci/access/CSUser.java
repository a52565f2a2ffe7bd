package com.melvaza.cssdk.sci.access;

import com.melvaza.hopi.HopiException;
import com.melvaza.hopi.StringScalar;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_session_s;
import com.melvaza.sci.sci_user_id_s;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * User name helpers of the sci layer. Not the API interface com.melvaza.cssdk.access.CSUser.
 */
public class CSUser
{
	private static Log log = LogFactory.getLog(CSUser.class);

	/**
	 * Returns the name the server knows a login name by, with its domain when the user has one
	 * ("dom\\user"). The server is asked for the user's id and then for that id's name; if it does
	 * not know the name, the name is returned without a leading backslash.
	 *
	 * @param hopi hopi context
	 * @param session sci session
	 * @param name "dom\\user" or "user"
	 * @return the canonical user name
	 */
	public static String splitUserName(sci_hopi_s hopi, sci_session_s session, String name)
	{
		String plain = (name != null && name.startsWith("\\")) ? name.substring(1) : name;
		try
		{
			sci_user_id_s id = new sci_user_id_s();
			Sci.GetUserIDFromName(hopi, session, plain, id);
			StringScalar canonical = new StringScalar();
			Sci.GetUserNameFromID(hopi, session, id, 255L, canonical);
			return canonical.value;
		}
		catch (HopiException e)
		{
			if (log.isDebugEnabled())
				log.debug("splitUserName: no user id for " + name + " (" + e.getId() + ")");
			return plain;
		}
	}
}
