/*
 * Scans a decoded JSON value depth-first for any byte array, recursing through nested JSONArray
 * and JSONObject containers and stopping at the first match. Retrieval errors are logged through
 * the shared class logger and end the scan of that container with false.
 */
package app.json;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtil
{
    public static final Logger LOG;
    static
    {
        LOG = Logger.getLogger(JsonUtil.class.getName());
    }

    /**
     * Null and scalar values yield false; a JSON null array slot is mapped to Java null before
     * recursing, so it also yields false.
     */
    public static boolean containsBinaryData(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        if (obj instanceof byte[])
        {
            return true;
        }

        if (obj instanceof JSONArray)
        {
            final int length = ((JSONArray) obj).length();
            for (int i = 0; i < length; ++i)
            {
                try
                {
                    if (containsBinaryData(((JSONArray) obj).isNull(i) ? null : ((JSONArray) obj).get(i)))
                    {
                        return true;
                    }
                }
                catch (JSONException e)
                {
                    // Only the nested container being scanned returns false here; an enclosing
                    // call treats that like any non-binary entry and keeps checking its remaining
                    // siblings.
                    JsonUtil.LOG.log(Level.WARNING, "An error occured while retrieving data from JSONArray", e);
                    return false;
                }
            }
        }
        else if (obj instanceof JSONObject)
        {
            final Iterator<String> iterator = ((JSONObject) obj).keys();
            while (iterator.hasNext())
            {
                try
                {
                    if (containsBinaryData(((JSONObject) obj).get(iterator.next())))
                    {
                        return true;
                    }
                }
                catch (JSONException e)
                {
                    JsonUtil.LOG.log(Level.WARNING, "An error occured while retrieving data from JSONObject", e);
                    return false;
                }
            }
        }

        return false;
    }
}
