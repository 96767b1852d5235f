/*
 * Builds and sends one HTTP call in fluent style. path and query add to the request data held by
 * the base class, the with methods set headers through the base class, and post or execute sends
 * the call. Sending creates a fresh HttpExecutor and passes it the request, method, headers,
 * request body and response parser. The reply is kept in a field that the send methods return.
 * Bodies default to form data and replies to JSON parsing; either can be swapped before sending.
 */
package com.lormebex.promoter.http;

import java.net.URI;
import java.util.Date;

import org.apache.http.cookie.Cookie;

public class RequestBuilder extends AbstractRequestBuilder {

    public static boolean debug = false;

    /**
     * Default body: the query parameters sent as a form-encoded string.
     */
    RequestBody requestBody = new FormRequestBody();
    /**
     * Default reader of replies; setResponseParser replaces it for later sends.
     */
    ResponseParser responseParser = new JsonResponseParser();
    private HttpExecutor executor;
    private ApiResponse response;

    private static RequestBuilder ofUrl(String url) {
        return new RequestBuilder(url);
    }

    private static RequestBuilder ofUri(URI uri) {
        return new RequestBuilder(uri);
    }

    protected RequestBuilder(String baseUrl) {
        // URI.create throws IllegalArgumentException when the base URL isn't valid URI syntax.
        super(URI.create(baseUrl));
    }

    private RequestBuilder(URI baseUri) {
        super(baseUri);
    }

    public final RequestBuilder path(String path) {
        // Segments are added in call order, so path("v1").path("users") yields "/v1/users" after
        // the base.
        request.addPathSegment(path);
        return this;
    }

    public final RequestBuilder query(String name, Object value) {
        // Reusing a name replaces its value but keeps its first position.
        request.addQueryParam(name, value);
        return this;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private ApiResponse get() {
        send(HttpMethod.GET);
		return response;
	}

	public final ApiResponse post() {
		send(HttpMethod.POST);
		return response;
	}

	@SuppressWarnings({"UnusedDeclaration"})
	private ApiResponse put() {
		send(HttpMethod.PUT);
		return response;
	}

	@SuppressWarnings({"UnusedDeclaration"})
	private ApiResponse delete() {
		send(HttpMethod.DELETE);
		return response;
	}

    /**
     * Execute request
     *
     * @param method HTTP method to use for the request
     */
    private void send(HttpMethod method) {
        // A new executor is made for each call, so closeExecutor only reaches the one from the
        // latest send.
        executor = new HttpExecutor();
        // The reply is kept in response, which the calling get, post, put or delete returns right
        // after.
        response = executor.execute(request, method, headers, requestBody, responseParser);
    }

    /**
     * Sends the request as a POST, since this builder sends its params as form data, and returns
     * the reply.
     */
    public final ApiResponse execute() {
        return post();
    }

    public final RequestBuilder withContentType(ContentType contentType) {
        // The cast assumes the base method returns this builder; any other RequestSpec would throw
        // ClassCastException.
        return (RequestBuilder) super.setContentType(contentType);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private RequestBuilder withContentType(String contentType) {
        return (RequestBuilder) super.setContentType(contentType);
    }

    public final RequestBuilder withAccept(ContentType... accepts) {
        return (RequestBuilder) super.addAccept(accepts);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private RequestBuilder withAccept(String... mimes) {
        return (RequestBuilder) super.addAccept(mimes);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private RequestBuilder withAcceptLanguage(String... acceptLanguage) {
        return (RequestBuilder) super.addAcceptLanguage(acceptLanguage);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private RequestBuilder withContentLanguage(String contentLanguage) {
        return (RequestBuilder) super.setContentLanguage(contentLanguage);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private RequestBuilder withContentEncoding(String contentEncoding) {
        return (RequestBuilder) super.setContentEncoding(contentEncoding);
    }

    public final RequestBuilder withAcceptEncoding(String... acceptEncoding) {
        return (RequestBuilder) super.addAcceptEncoding(acceptEncoding);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private RequestBuilder withIfMatch(String etag, boolean forcefully) {
        return (RequestBuilder) super.setIfMatch(etag, forcefully);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private RequestBuilder withIfModifiedSince(Date modifiedSince, boolean forcefully) {
        return (RequestBuilder) super.setIfModifiedSince(modifiedSince, forcefully);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private RequestBuilder withCookie(Cookie cookie) {
        return (RequestBuilder) super.addCookie(cookie);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private RequestBuilder withHeader(String name, Object... values) {
        return (RequestBuilder) super.addHeader(name, values);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private RequestBuilder withHeaders(Headers headers) {
        return (RequestBuilder) super.addHeaders(headers);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private RequestBuilder reset() {
        return (RequestBuilder) super.clear();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public final RequestBuilder setRequestBody(RequestBody requestBody) {
        // Applies to sends made after this call; a null body is passed to the executor as it is.
        this.requestBody = requestBody;
        return this;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public final RequestBuilder setResponseParser(ResponseParser responseParser) {
        this.responseParser = responseParser;
        return this;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private void closeExecutor() {
        // Does nothing when no request has been sent yet.
        if (executor != null) {
            executor.close();
        }
    }

    /**
     * These overrides are final and return this builder.
     */
    @Override
    public final RequestSpec addAcceptLanguage(String... acceptLanguage) {
        return super.addAcceptLanguage(acceptLanguage);
    }

    @Override
    public final RequestSpec setContentType(String contentType) {
        return super.setContentType(contentType);
    }

    @Override
    public final RequestSpec setContentType(ContentType contentType) {
        // Goes through withContentType, which calls the base method directly, so this override
        // never calls itself.
        return withContentType(contentType);
    }

    @Override
    public final RequestSpec addHeaders(Headers headers) {
        return super.addHeaders(headers);
    }

    @Override
    public final RequestSpec setContentEncoding(String contentEncoding) {
        return super.setContentEncoding(contentEncoding);
    }

    @Override
    public final RequestSpec addHeader(String name, Object... value) {
        return super.addHeader(name, value);
    }

    @Override
    public final RequestSpec clear() {
        return super.clear();
    }

    @Override
    public final RequestSpec addAcceptEncoding(String... acceptEncoding) {
        // withAcceptEncoding calls the base method, not this override, so there is no loop.
        return withAcceptEncoding(acceptEncoding);
    }

    @Override
    public final RequestSpec addCookie(Cookie cookie) {
        return super.addCookie(cookie);
    }

    @Override
    public final RequestSpec setIfModifiedSince(Date modifiedSince, boolean forcefully) {
        return super.setIfModifiedSince(modifiedSince, forcefully);
    }

    @Override
    public final RequestSpec addAccept(String... mimes) {
        return super.addAccept(mimes);
    }

    @Override
    public final RequestSpec addAccept(ContentType... accepts) {
        // withAccept calls super.addAccept, so control never comes back here.
        return withAccept(accepts);
    }

    @Override
    public final RequestSpec setContentLanguage(String contentLanguage) {
        return super.setContentLanguage(contentLanguage);
    }

    @Override
    public final RequestSpec setIfMatch(String etag, boolean forcefully) {
        return super.setIfMatch(etag, forcefully);
    }
}
