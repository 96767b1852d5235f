/*
 * Reads a response entity as UTF-8 text, unwrapping it through GzipEntity when the
 * Content-Encoding value contains gzip. When RequestBuilder.debug is on, the text is kept as the
 * raw body. Parse and I/O errors are printed, and null is returned.
 */
package com.lormebex.promoter.http;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public final class TextResponseParser extends ResponseParser{

    private String toText(final HttpEntity response) {
        HttpEntity result = response;
        Header contentEncoding = response.getContentEncoding();

        if ((contentEncoding != null) && (contentEncoding.getValue()) != null && contentEncoding.getValue().contains("gzip")) {
            result = new GzipEntity(response);
        }
        try {
            String content = EntityUtils.toString(result, "UTF-8");
            // The raw body is set only in debug mode, so otherwise getRawBody keeps its earlier
            // value.
            if (RequestBuilder.debug) {
                this.rawBody = content;
            }
            return content;
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object parse(final HttpEntity response) {
        return toText(response);
    }
}
