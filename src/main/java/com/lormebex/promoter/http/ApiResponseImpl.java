/*
 * Holds one HTTP reply: the status code, a separate sub code, the parsed body and the header
 * fields, with getters that each read one header by name. Setters fill the object in, and the
 * header getters then read from the shared header map. Each getter returns only the first value
 * stored under the name, and an empty string when the name is missing. Header names must match
 * their exact spelling, because the map is built with HeaderMap's default case-sensitive
 * constructor.
 */
package com.lormebex.promoter.http;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ApiResponseImpl extends ApiResponse {
    
    private String url;
    private Object body;
    private int statusCode;
    private int subCode;
    /**
     * Starts empty, so every header getter returns "" until setHeader or addHeader stores a value.
     */
    private Headers headers = new HeaderMap();

    @SuppressWarnings("UnusedDeclaration")
    public final void setUrl(String url) {
        this.url = url;
    }
    
    @SuppressWarnings("UnusedDeclaration")
    public final String getUrl() {
        return url;
    }
    
    public final Object getBody() {
        return body;
    }

    @Override
    public final Object getData() {
        return body;
    }
    
    public final int getStatusCode() {
        return statusCode;
    }
    
    public final Headers getHeaders() {
        return headers;
    }
    
    public final int getSubCode() {
        return subCode;
    }
    
    protected final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
    
    public final void setSubCode(int subCode) {
        this.subCode = subCode;
    }
    
    protected final void setBody(Object body) {
        this.body = body;
    }
    
    public final String getContentType() {
        return getHeaderValue("Content-Type").toString();
    }
    
    public final String getContentEncoding() {
        return getHeaderValue("Content-Encoding").toString();
    }
    
    public final String getContentLanguage() {
        return getHeaderValue("Content-Language").toString();
    }
    
    public final String getLocation() {
        return getHeaderValue("Location").toString();
    }
    
    public final String getContentLocation() {
        return getHeaderValue("Content-Location").toString();
    }
    
    public final String getEtag() {
        return getHeaderValue("ETag").toString();
    }
    
    public final String getLastModified() {
        return getHeaderValue("Last-Modified").toString();
    }
    
    public final String getCacheControl() {
        return getHeaderValue("Cache-Control").toString();
    }
    
    public final String getExpires() {
        return getHeaderValue("Expires").toString();
    }
    
    /**
     * Cache-Expires is read as whole seconds and turned into milliseconds: "120" gives 120000. A
     * missing or empty header, or text that Long.valueOf rejects such as "2m", gives 0.
     */
    public final long getCacheExpires() {
        String cacheExpires = getHeaderValue("Cache-Expires").toString();
        if (cacheExpires == null || cacheExpires.length() == 0) {
            return 0;
        }
        try {
            long seconds = Long.valueOf(cacheExpires);
            return seconds * 1000;
        } catch (Exception e) {
            return 0;
        }
    }
    
    public final String getSetCookie() {
        return getHeaderValue("Set-Cookie").toString();
    }
    
    /**
     * Sets given header with supplied value. In case value is null, header is removed.
     *
     * @param field header field
     * @param value header value or null
     */
    public final void setHeader(String field, String value) {
        if (value == null) {
            // remove drops every value stored under the exact field name.
            headers.remove(field);
        } else {
            // set replaces every earlier value under the name with this single one.
            headers.set(field, value);
        }
    }
    
    /**
     * Adds another value under the field, after those already there.
     */
    final void addHeader(String field, String value) {
        headers.add(field, value);
    }

    private Object getHeaderValue(String fieldName) {
        Object headerValue = headers.getFirst(fieldName);
        // A missing name maps to "" so the getters above can call toString without a null check.
        return headerValue == null ? "" : headerValue;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private static String formatHttpDate(Date date) {
        // Uses the GMT, Locale.US pattern from RequestData, so day and month names are in English.
        SimpleDateFormat dateFormat = RequestData.createHttpDateFormat();
        //noinspection UnnecessaryLocalVariable
        String dateString = dateFormat.format(date);
        return dateString;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private static Date parseHttpDate(String httpDate) {
        final SimpleDateFormat dateFormat = RequestData.createHttpDateFormat();
        // Text that doesn't match the pattern prints the stack trace and leads to a null return.
        try {
            return dateFormat.parse(httpDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
