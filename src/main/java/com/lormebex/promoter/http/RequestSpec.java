package com.lormebex.promoter.http;

import java.net.URI;
import java.util.Date;

import org.apache.http.cookie.Cookie;

/**
 * Fluent contract for building one HTTP request: each setter returns the spec so calls can chain.
 * In AbstractRequestBuilder, set methods replace the named header, while add methods append one
 * entry per value, so repeated calls build up lists. The conditional headers take a flag that
 * picks the negated form, and execute sends the request with the headers gathered so far.
 */
public interface RequestSpec {

    /**
     * set request contentType
     */
    RequestSpec setContentType(ContentType contentType);

    /**
     * set request contentType
     */
    RequestSpec setContentType(String contentType);

    /**
     * add accept type
     *
     * @param contentTypes accepted response contentType
     */
    RequestSpec addAccept(ContentType... contentTypes);

    /**
     * add accept type
     *
     * @param contentType accepted response contentType
     */
    RequestSpec addAccept(String... contentType);

    /**
     * set content language
     */
    RequestSpec setContentLanguage(String locale);

    /**
     * add accept language
     *
     * @param locales the response content languages
     */
    RequestSpec addAcceptLanguage(String... locales);

    /**
     * set content encoding
     */
    RequestSpec setContentEncoding(String encodings);

    /**
     * add accepted encodings
     */
    RequestSpec addAcceptEncoding(String... encodings);

    /**
     * set If-Match, or If-None-Match when none is true.
     */
    RequestSpec setIfMatch(String etag, boolean none);

    /**
     * set If-Modified-Since, or If-Unmodified-Since when unmodified is true.
     */
    RequestSpec setIfModifiedSince(Date lastModified, boolean unmodified);

    /**
     * add cookies
     */
    RequestSpec addCookie(Cookie cookie);

    /**
     * add http headers
     *
     * @param name   header name
     * @param values header values
     */
    RequestSpec addHeader(String name, Object... values);

    /**
     * add http header .
     *
     * @param headers http headers
     */
    RequestSpec addHeaders(Headers headers);

    /**
     * clear all the headers
     */
    RequestSpec clear();

    /**
     * the http headers
     *
     * @return http headers
     */
    Headers getHeaders();

    /**
     * The request URI
     */
    URI getUri();

    /**
     * The encoded request URI
     */
    URI getEncodedUri();

    /**
     * Execute http request
     *
     * @return Api response
     */
    ApiResponse execute();

}
