/*
 * Sends the encoded query string, such as "id=7&q=a+b", as a UTF-8 request body.
 */
package com.lormebex.promoter.http;

import org.apache.http.HttpEntity;

public final class FormRequestBody extends RequestBody {
    @Override
    public final HttpEntity toEntity(RequestData request) {
        return utf8Entity(request.getQueryString());
    }
}
