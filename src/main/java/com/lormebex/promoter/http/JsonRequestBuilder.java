package com.lormebex.promoter.http;

/**
 * Build a request for Json type http
 */
public final class JsonRequestBuilder extends RequestBuilder {

    // base url
    public static String baseUrl = "";

    private JsonRequestBuilder(String baseUrl) {
        super(baseUrl);
    }

    /**
     * @return A request builder that sends form data and accepts json
     */
    public static JsonRequestBuilder create() {
        // Reads baseUrl at call time, so it must be set before create().
        return build(baseUrl);
    }

    private static JsonRequestBuilder build(final String baseUrl) {
        final JsonRequestBuilder builder = new JsonRequestBuilder(baseUrl);
        // debug is static on RequestBuilder, so this turns on raw-body capture for every
        // parser.
        RequestBuilder.debug = true;
        builder.requestBody = new FormRequestBody();
        builder.responseParser = new JsonResponseParser();

        builder.setContentType(ContentType.FORM_URLENCODED);
        builder.addAccept(ContentType.JSON);
        builder.addAcceptEncoding("gzip");
        return builder;
    }

    private static RequestBuilder createFor(String baseUrl) {
        return build(baseUrl);
    }
}
