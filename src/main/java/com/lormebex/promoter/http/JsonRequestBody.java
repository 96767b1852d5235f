/*
 * Sends the query parameters as one JSON object in UTF-8: id=7 becomes {"id":7}.
 */
package com.lormebex.promoter.http;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public final class JsonRequestBody extends RequestBody {
    
    public final HttpEntity toEntity(RequestData request) {
        return utf8Entity(new JSONObject(request.getQueryParams()).toString());
    }
}
