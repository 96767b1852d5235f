/*
 * Reads a response entity as UTF-8 text and parses it into a JSONObject, unwrapping it through
 * GzipEntity when the Content-Encoding value contains gzip. When RequestBuilder.debug is on, the
 * text is also stored as the raw body. Parse, JSON and I/O errors are printed, and null is
 * returned.
 */
package com.lormebex.promoter.http;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse remote server response for json type
 */
public final class JsonResponseParser extends ResponseParser {

    private JSONObject toJson(final HttpEntity response) {
        HttpEntity result = response;
        Header contentEncoding = response.getContentEncoding();

        // A match is by substring, so a value like "x-gzip" also counts as gzip.
        if ((contentEncoding != null) && (contentEncoding.getValue()) != null && contentEncoding.getValue().contains("gzip")) {
            result = new GzipEntity(response);
        }
        try {
            String jsonString = EntityUtils.toString(result, "UTF-8");
            if (RequestBuilder.debug) {
                this.rawBody = jsonString;
            }
            // Text shorter than 3 characters gives null instead of an object; for example "{}" has
            // length 2 and yields null.
            return (jsonString == null || jsonString.length() < 3) ? null : new JSONObject(jsonString);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object parse(final HttpEntity response) {
        return toJson(response);
    }
}
