/*
 * Builds an IgniteVersionInfo from a JSON response, taking the version from data.igniteVersion and
 * setting the flag when any entry of data.features has type GET_PROPERTY, matched ignoring case. A
 * missing key, a null or a value of the wrong type falls back to an empty version and false. Any
 * exception is logged, and the values found up to that point are still returned.
 */
package ignite.version;

import org.json.JSONArray;
import org.json.JSONObject;

import model.IgniteVersionInfo;
import logging.Logger;

public abstract class IgniteVersionParser
{
    public static IgniteVersionInfo parse(JSONObject responseObject)
    {
        String igniteVersion = "";
        boolean hasFeatureGetProperty = false;

        try
        {
            if (responseObject.has("data"))
            {
                JSONObject dataJson = responseObject.optJSONObject("data");

                if (dataJson != null)
                {
                    igniteVersion = dataJson.optString("igniteVersion", "");

                    if (dataJson.has("features"))
                    {
                        JSONArray features = dataJson.optJSONArray("features");
                        if (features != null)
                        {
                            // The scan runs from the last entry, but the order can't change the
                            // result because the loop stops only on a match.
                            for (int i = features.length() - 1; i >= 0; --i)
                            {
                                JSONObject featureJson = features.optJSONObject(i);
                                // Entries that aren't objects, or that lack a type, are skipped
                                // rather than failing the scan.
                                if (featureJson != null && featureJson.has("type"))
                                {
                                    if ("GET_PROPERTY".equalsIgnoreCase(featureJson.optString("type", "")))
                                    {
                                        hasFeatureGetProperty = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            Logger.log("IgniteVersionParser: exception on parse: %s", e.getMessage());
        }

        return new IgniteVersionInfo(hasFeatureGetProperty, igniteVersion);
    }
}
