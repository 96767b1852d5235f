/*
 * Collects the base URI, path segments and query parameters of a request and renders them in four
 * forms. These are the full URI with an encoded query, the path only, a percent-encoded path
 * without query, and the query string alone for a body. Each path segment is joined after a "/",
 * and parameters keep the order in which they were first inserted. HTTP date helpers sit
 * alongside.
 */
package com.lormebex.promoter.http;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Base URI, path segments and query parameters of a request
 */
public class RequestData {

    private URI baseUri;
    private List<String> pathSegments;
    /**
     * Putting an existing name overwrites its value but keeps its place, so id=1, q=x, id=2
     * renders as "id=2&q=x".
     */
    private LinkedHashMap<String, Object> queryParams;

    public RequestData(URI baseUri) {
        pathSegments = new ArrayList<String>();
        queryParams = new LinkedHashMap<String, Object>();
        this.baseUri = baseUri;
    }

    public final void addPathSegment(String path) {
        pathSegments.add(path);
    }

    public final void addQueryParam(String name, Object value) {
        queryParams.put(name, value);
    }

    public final URI getBaseUri() {
        return baseUri;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public final URI getUriWithPath() {
        // Segments are appended unencoded, so one containing a space makes URI.create throw
        // IllegalArgumentException.
        return URI.create(baseUri.toString() + buildPath());
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public final URI getUriWithQuery() {
        // Example: a base ending in "/api", segments "v1" and "users", and params id=7 and q="a b"
        // give ".../api/v1/users?id=7&q=a+b".
        StringBuilder requestUrl = new StringBuilder(baseUri.toString());
        String pathAndQuery = getPathAndQuery();
        requestUrl.append(pathAndQuery);
        return URI.create(requestUrl.toString());
    }

    /**
     * The base URI with the path and the query string, as GET, DELETE and OPTIONS send it.
     */
    public final URI getUri() {
        return getUriWithQuery();
    }

    public final String getUriString() {
        return getUri().toString();
    }

    /**
     * The base URI with the path, percent-encoded, and no query: POST and PUT send the params in
     * their body.
     */
    public final URI getEncodedUri() {
        try {
            // The five-argument URI constructor quotes illegal characters, so a segment "a b"
            // becomes "a%20b"; only the base path is used, so the base's own query and fragment
            // are dropped.
            return new URI(baseUri.getScheme(), baseUri.getAuthority(), baseUri.getPath() + buildPath(),
                    null, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private String getPathAndQuery() {
        StringBuilder pathAndQuery = new StringBuilder(buildPath());
        String queryString = getQueryString();
        // The "?" is written only when there are parameters, so an empty map gives just the path.
        if (queryString != null && queryString.length() > 0) {
            pathAndQuery.append("?").append(queryString);
        }
        return pathAndQuery.toString();
    }

    private String buildPath() {
        if (pathSegments != null && pathSegments.size() > 0) {
            StringBuilder path = new StringBuilder();
            for (String pathSegment : pathSegments) {
                path.append("/").append(pathSegment);
            }
            return path.toString();
        } else {
            return "";
        }
    }

    public final String getQueryString() {
        // Only values are URL-encoded, with spaces turned into "+", while names are appended as
        // given; a null value gives "name=".
        if (queryParams != null && queryParams.size() > 0) {
            StringBuilder queryString = new StringBuilder();
            int index = 0;
            for (Map.Entry<String, Object> param : queryParams.entrySet()) {
                if (index > 0) {
                    queryString.append("&");
                }
                try {
                    Object value = param.getValue();
                    queryString.append(param.getKey()).append("=").append(URLEncoder.encode(
                            value == null ? "" : value.toString(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                index++;
            }
            return queryString.toString();
        } else {
            return "";
        }
    }

    public final LinkedHashMap getQueryParams() {
        // Returns the internal map itself, so changes made through it alter this request;
        // JsonRequestBody reads it directly.
        return queryParams;
    }

    /**
     * Leaves every field null: buildPath and getQueryString then return "", while methods that
     * read baseUri throw NullPointerException.
     */
    public RequestData() {
    }

    public static SimpleDateFormat createHttpDateFormat() {
        // A new instance is made on each call because SimpleDateFormat holds mutable state;
        // Locale.US keeps day and month names in English.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat;
    }

    /**
     * Reads the wall-clock time that the default zone shows for the timestamp back as GMT. In a
     * zone two hours ahead of GMT, the result is the timestamp plus two hours, with milliseconds
     * cut off by the seconds-only pattern. The final format-and-parse pair uses one zone and
     * leaves the value unchanged. A parse failure returns 0.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    private static long shiftToLocalTime(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date date = new Date(timestamp);
            String currentDateTime = dateFormat.format(date);
            // set GMT time zone to parse correct date from the timestamp
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            //parse the current date given timestamp
            date = dateFormat.parse(currentDateTime);
            // set now the default time zone
            dateFormat.setTimeZone(TimeZone.getDefault());
            // parse and convert time to the default time zone
            date = dateFormat.parse(dateFormat.format(date));
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private static long parseDateTime(String date) {
        // Parses in the default time zone; text that doesn't match prints the trace and gives 0.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            return dateFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
