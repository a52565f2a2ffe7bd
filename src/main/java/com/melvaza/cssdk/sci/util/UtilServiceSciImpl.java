package com.melvaza.cssdk.sci.util;

import com.melvaza.cssdk.common.CSByteArrayUtil;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.pvt.CSQueryRecord;
import com.melvaza.cssdk.sci.data.CSSession;
import com.melvaza.cssdk.sci.data.CSSessionCache;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.cssdk.sci.filesys.CSFile;
import com.melvaza.cssdk.sci.filesys.CSPNOHelper;
import com.melvaza.cssdk.util.CSTemplateCategory;
import com.melvaza.cssdk.util.CSWebDeskHelper;
import com.melvaza.cssdk.util.CSWebDeskUrlsAndContentsType;
import com.melvaza.hopi.HopiException;
import com.melvaza.hopi.longScalar;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_locator_s;
import com.melvaza.sci.sci_query_error_s;
import com.melvaza.sci.sci_query_result_s;
import com.melvaza.sci.sci_query_status_s;
import com.melvaza.sci.sci_vpath_s;
import com.melvaza.sci.sci_xmlquery_s;
import com.melvaza.serverutils100.IWConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The util service of the Java transport. The template categories of a workarea are the
 * directories below its "templatedata" directory, and the template types of a category the
 * directories below that, named "category/type". The WebDesk pages are on the web daemon that the
 * server configuration names (section iwwebd, keys host and port; the context's server without
 * them); each call first checks on the server, in a session borrowed from CSSessionCache, that its
 * vpath names an object of the right type. Parameter names say what the callers pass.
 */
public class UtilServiceSciImpl
{
	private static final String TEMPLATES = "templatedata";
	private static final String TREE_QUERY = "<query><selector><attribute><name>areaRelativePath</name></attribute>"
			+ "<attribute><name>kind</name></attribute></selector></query>";

	/** Locates a vpath in a borrowed session; type is the object type code it must have. */
	private static void locate(CSContext context, String vpath, int type) throws CSException
	{
		CSSession cs = null;
		try
		{
			cs = CSSessionCache.getInstance().getSession(context);
			CSPNOHelper.locateObjectWithType(cs.getHopiContext(), cs.getSciSession(), context, vpath, type, new sci_locator_s());
		}
		catch (Exception e)
		{
			ExceptionHandler.handleGenericException(e);
		}
		finally
		{
			CSSessionCache.getInstance().releaseSession(cs);
		}
	}

	private static String encode(String v)
	{
		try
		{
			return URLEncoder.encode(v, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The WebDesk URL of a page. */
	private static String url(CSContext context, String page)
	{
		IWConfig cfg = IWConfig.getConfig();
		String host = cfg.getString("iwwebd", "host"), port = cfg.getString("iwwebd", "port");
		return "http://" + (host != null ? host : context.getServerName()) + (port != null ? ":" + port : "") + "/webdesk/" + page;
	}

	/** A page and its form fields: pairs of name and value, a String[] value giving one field per element; null values are left out. */
	private static CSWebDeskHelper helper(CSContext context, String page, Object... fields)
	{
		List<CSNameValuePair> out = new ArrayList<CSNameValuePair>();
		for (int i = 0; i < fields.length; i += 2)
			if (fields[i + 1] instanceof String[])
			{
				for (String v : (String[]) fields[i + 1])
					out.add(new CSNameValuePair((String) fields[i], v));
			}
			else if (fields[i + 1] != null)
				out.add(new CSNameValuePair((String) fields[i], (String) fields[i + 1]));
		return new CSWebDeskHelper(url(context, page), out.toArray(new CSNameValuePair[out.size()]));
	}

	/**
	 * The view, edit and preview URLs of a file and its content type. The edit page gets the
	 * latest version first, overwrites local changes, locks the file with the comment, or runs a
	 * workflow submit command afterwards, as asked.
	 */
	public CSWebDeskUrlsAndContentsType getFileUrls(CSContext context, String vpath, boolean withGetLatest, boolean withOverwrite,
			boolean withLock, String lockComment, String wftSubmitCommand) throws CSException
	{
		locate(context, vpath, 4097);
		String query = "?vpath=" + encode(vpath);
		StringBuilder edit = new StringBuilder(url(context, "edit")).append(query);
		edit.append(withGetLatest ? "&getLatest=true" : "").append(withOverwrite ? "&overwrite=true" : "").append(withLock ? "&lock=true" : "");
		edit.append(withLock && lockComment != null ? "&lockComment=" + encode(lockComment) : "");
		edit.append(wftSubmitCommand != null ? "&submitCommand=" + encode(wftSubmitCommand) : "");
		String type = URLConnection.guessContentTypeFromName(vpath.substring(vpath.lastIndexOf('/') + 1));
		return new CSWebDeskUrlsAndContentsType(url(context, "view") + query, edit.toString(), url(context, "preview") + query,
				type != null ? type : "application/octet-stream");
	}

	/** The page that imports local files into a directory, then goes to donePage in doneTarget. */
	public CSWebDeskHelper getImportFilesUrl(CSContext context, String dirVPath, String[] localFilePaths, String donePage, String doneTarget)
			throws CSException
	{
		locate(context, dirVPath, 4098);
		return helper(context, "import", "vpath", dirVPath, "file", localFilePaths, "donePage", donePage, "doneTarget", doneTarget);
	}

	/** The page that submits files of a workarea (area-relative paths), running a workflow submit command if given. */
	public CSWebDeskHelper getSubmitFilesUrl(CSContext context, String workareaVPath, String[] paths, String wftSubmitCommand) throws CSException
	{
		locate(context, workareaVPath, 8448);
		return helper(context, "submit", "vpath", workareaVPath, "path", paths, "submitCommand", wftSubmitCommand);
	}

	/** The page that uploads files of a workarea (area-relative paths), then goes to donePage in doneTarget. */
	public CSWebDeskHelper getUploadFilesUrl(CSContext context, String workareaVPath, String[] paths, String donePage, String doneTarget)
			throws CSException
	{
		locate(context, workareaVPath, 8448);
		return helper(context, "upload", "vpath", workareaVPath, "path", paths, "donePage", donePage, "doneTarget", doneTarget);
	}

	/** The page that creates a data record of a template type of the workarea (5006 for a type it does not have). */
	public CSWebDeskHelper getWebDeskNewDcrHelper(CSContext context, String workareaVPath, String templateTypeId) throws CSException
	{
		for (CSTemplateCategory c : getTemplateCategories(context, workareaVPath))
			for (String t : c.getTemplateTypes())
				if (t.equals(templateTypeId))
					return helper(context, "newdcr", "vpath", workareaVPath, "templateType", templateTypeId);
		throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "No template type " + templateTypeId + " in " + workareaVPath);
	}

	/** The template categories of a workarea, by name, each with its template types; none without a templatedata directory. */
	public CSTemplateCategory[] getTemplateCategories(CSContext context, String workareaVPath) throws CSException
	{
		CSSessionCache cache = CSSessionCache.getInstance();
		CSSession cs = null;
		Map<String, List<String>> categories = new TreeMap<String, List<String>>();
		try
		{
			cs = cache.getSession(context);
			sci_locator_s loc = new sci_locator_s();
			CSPNOHelper.locateObjectWithType(cs.getHopiContext(), cs.getSciSession(), context, workareaVPath, 8448, loc);
			sci_vpath_s scope = new sci_vpath_s();
			scope.vpath = workareaVPath + "/" + TEMPLATES;
			sci_xmlquery_s query = new sci_xmlquery_s();
			query.str = TREE_QUERY;
			longScalar qid = new longScalar();
			try
			{
				Sci.QueryFiles(cs.getHopiContext(), cs.getSciSession(), loc.server, loc.archive, scope, query, 1, qid, new sci_query_error_s());
			}
			catch (HopiException e)
			{
				if (e.getId() != 2)
					throw e;
				return new CSTemplateCategory[0];
			}
			sci_query_status_s status = new sci_query_status_s();
			sci_query_result_s rows = new sci_query_result_s();
			try
			{
				Sci.GetQueryStatus(cs.getHopiContext(), cs.getSciSession(), loc.server, qid.value, status);
				Sci.GetQueryData(cs.getHopiContext(), cs.getSciSession(), loc.server, qid.value, 0, status.resultcount, rows);
			}
			catch (HopiException e)
			{
				try
				{
					Sci.DiscardQuery(cs.getHopiContext(), cs.getSciSession(), loc.server, qid.value);
				}
				catch (HopiException ignored)
				{
				}
				throw e;
			}
			Sci.DiscardQuery(cs.getHopiContext(), cs.getSciSession(), loc.server, qid.value);
			for (CSQueryRecord r : CSFile.extractFileData(rows, status))
			{
				String[] path = CSByteArrayUtil.toString(r.getFields()[0]).split("/");
				if (CSByteArrayUtil.toInteger(r.getFields()[1]) != 2 || path.length < 2 || path.length > 3)
					continue;
				if (!categories.containsKey(path[1]))
					categories.put(path[1], new ArrayList<String>());
				if (path.length == 3)
					categories.get(path[1]).add(path[1] + "/" + path[2]);
			}
		}
		catch (HopiException e)
		{
			cs.getHopiContext().context.dispose();
			ExceptionHandler.handleException(e, context.getLocale());
		}
		catch (Exception e)
		{
			ExceptionHandler.handleGenericException(e);
		}
		finally
		{
			cache.releaseSession(cs);
		}
		List<CSTemplateCategory> out = new ArrayList<CSTemplateCategory>();
		for (Map.Entry<String, List<String>> c : categories.entrySet())
			out.add(new CSTemplateCategory(c.getKey(), c.getValue().toArray(new String[c.getValue().size()])));
		return out.toArray(new CSTemplateCategory[out.size()]);
	}
}
