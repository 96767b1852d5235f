package com.lormebex.promoter.http;

/**
 * The HTTP methods that HttpExecutor can send.
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE, OPTIONS
}
