/*
 * Subclasses turn a request's parameters into an HTTP entity. They share utf8Entity, which wraps
 * text as a UTF-8 StringEntity, or prints the trace and returns null if the encoding is rejected.
 */
package com.lormebex.promoter.http;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public abstract class RequestBody {

    public abstract HttpEntity toEntity(RequestData request);

    protected static StringEntity utf8Entity(String data) {
        try {
            return new StringEntity(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
