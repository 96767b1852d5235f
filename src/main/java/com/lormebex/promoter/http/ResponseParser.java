package com.lormebex.promoter.http;

import org.apache.http.HttpEntity;

public abstract class ResponseParser {

    private static String gzipEncoding = "gzip";

    /**
     * Set by subclasses only when RequestBuilder.debug is on; otherwise it stays null or holds
     * an earlier body.
     */
    protected String rawBody;

    /**
     * Parse the response entity
     */
    public abstract Object parse(final HttpEntity response);

    /**
     * Return the raw response body
     *
     * @return raw string that return by remote server
     */
    public final String getRawBody() {
        return rawBody;
    }
}
