/*
 * Collects the headers and target URI for one HTTP request through chained calls, and leaves
 * sending it to subclasses via execute. Each set method writes its header through headers.set, and
 * each add method calls headers.add once per value. Every setter returns this, so calls can be
 * chained in any order before execute. The URI is held by a RequestData, which also supplies the
 * encoded form.
 */
package com.lormebex.promoter.http;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.cookie.Cookie;

/**
 * Abstract request builder to build a request for Http
 */
public abstract class AbstractRequestBuilder implements RequestSpec {

    /**
     * The header store that every setter writes into; getHeaders hands out this same object.
     */
    Headers headers;

    /**
     * Fixed at construction; clear resets headers only and never touches it.
     */
    RequestData request;

    /**
     * Starts with an empty header map. RequestData holds the URI and also produces its encoded
     * form.
     */
    protected AbstractRequestBuilder(URI uri) {
        headers = new HeaderMap();
        request = new RequestData(uri);
    }

    @Override
    public RequestSpec setContentType(ContentType contentType) {
        return setContentType(contentType.getMimeType());
    }

    @Override
    public RequestSpec setContentType(String mime) {
        headers.set("Content-Type", mime);
        return this;
    }

    @Override
    public RequestSpec addAccept(ContentType... contentTypes) {
        // With no arguments the loop does nothing, so no Accept header is added.
        for (ContentType contentType : contentTypes) {
            headers.add("Accept", contentType.getMimeType());
        }
        return this;
    }

    @Override
    public RequestSpec addAccept(String... mimes) {
        for (String mime : mimes) {
            headers.add("Accept", mime);
        }
        return this;
    }

    @Override
    public RequestSpec setContentLanguage(String locale) {
        headers.set("Content-Language", locale);
        return this;
    }

    @Override
    public RequestSpec addAcceptLanguage(String... contentLanguages) {
        for (String locale : contentLanguages) {
            headers.add("Accept-Language", locale);
        }
        return this;
    }

    @Override
    public RequestSpec setContentEncoding(String encoding) {
        headers.set("Content-Encoding", encoding);
        return this;
    }

    @Override
    public RequestSpec addAcceptEncoding(String... encodings) {
        for (String e : encodings) {
            headers.add("Accept-Encoding", e);
        }
        return this;
    }

    @Override
    public RequestSpec setIfMatch(String lastEtag, boolean none) {
        // One method covers both headers, for example none=true writes If-None-Match with the
        // given etag.
        String key = none ? "If-None-Match" : "If-Match";
        headers.set(key, lastEtag);
        return this;
    }

    @Override
    public RequestSpec setIfModifiedSince(Date lastModified, boolean unmodified) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // must not be shared.
        final SimpleDateFormat dateFormat = RequestData.createHttpDateFormat();
        String key = unmodified ? "If-Unmodified-Since" : "If-Modified-Since";
        headers.set(key, dateFormat.format(lastModified));
        return this;
    }

    @Override
    public RequestSpec addCookie(Cookie cookie) {
        // Each cookie becomes its own Cookie entry, written as name=value.
        headers.add("Cookie", cookie.getName() + "=" + cookie.getValue());
        return this;
    }

    @Override
    public RequestSpec addHeader(String name, Object... values) {
        // Only a null array is rejected; a null element inside it fails at toString with a
        // NullPointerException.
        if (values == null) {
            throw new IllegalArgumentException();
        }
        // important note -- add more than one's value means add value as a new entry
        for (Object value : values) {
            headers.add(name, value.toString());
        }
        return this;
    }

    @Override
    public RequestSpec addHeaders(Headers headers) {
        // Merges the given headers into this builder's map instead of replacing the map.
        this.headers.putAll(headers);
        return this;
    }

    @Override
    public RequestSpec clear() {
        // Drops every header, including the Content-Type and Accept values set earlier.
        headers.clear();
        return this;
    }

    @Override
    public final Headers getHeaders() {
        return headers;
    }

    /**
     * Return the requested URI
     */
    @Override
    public final URI getUri() {
        return request.getUri();
    }

    /**
     * Return the request URI which encoded
     */
    @Override
    public final URI getEncodedUri() {
        return request.getEncodedUri();
    }

    public abstract ApiResponse execute();
}
