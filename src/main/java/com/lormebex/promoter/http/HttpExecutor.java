/*
 * Turns a request description into an Apache HttpClient request, runs it, and packs the outcome
 * into an ApiResponseImpl. execute builds a new client with fixed timeouts, picks a builder by
 * HTTP method, copies the header map onto the request, then copies the response headers, parsed
 * body, raw body and status code into the result. Failures are caught and become negative sub
 * codes, and the connection manager is shut down in all cases. The client field keeps the latest
 * client so that close can shut it down.
 */
package com.lormebex.promoter.http;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpExecutor {

    /**
     * Connect timeout of 15000 ms, that is 15 seconds.
     */
    private static int CONNECT_TIMEOUT_MS = 15000;

    /**
     * Socket read timeout of 10000 ms, that is 10 seconds.
     */
    private static int SOCKET_TIMEOUT_MS = 10000;

    /**
     * Replaced on every execute call, so close only acts on the most recent client.
     */
    private DefaultHttpClient client;

    /**
     * Execute the request
     */
    public final ApiResponse execute(RequestData request, HttpMethod method, Headers headers, RequestBody body, ResponseParser parser) {
        // prepared http client
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT_MS);
        // A fresh client per call means no connection state carries over from earlier requests.
        this.client = new DefaultHttpClient(httpParams);

        // build http request
        HttpUriRequest httpRequest = buildRequest(request, method, headers, body);

        // encapsulated response result
        ApiResponseImpl apiResponse = new ApiResponseImpl();
        try {
            HttpResponse httpResponse = client.execute(httpRequest);
            // Each response header is copied as its own entry, so repeated names such as
            // Set-Cookie keep all their values.
            for (Header header : httpResponse.getAllHeaders()) {
                apiResponse.addHeader(header.getName(), header.getValue());
            }
            HttpEntity entity = httpResponse.getEntity();
            // A response with no entity leaves the body and raw body unset.
            if (entity != null) {
                apiResponse.setBody(parser.parse(entity));
                // Read after parse, because the parser fills its raw body during parse, and only
                // when RequestBuilder.debug is on.
                apiResponse.setRawBody(parser.getRawBody());
            }
            // Reached only on success; on failure the status code keeps its default and the sub
            // code is set instead.
            apiResponse.setStatusCode(httpResponse.getStatusLine().getStatusCode());

        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
            apiResponse.setSubCode(-100);

        }
        catch (IOException e) {
            e.printStackTrace();
            // Other I/O failures, such as timeouts or refused connections, map to -200.
            apiResponse.setSubCode(-200);

        }
        catch (Exception e) {
            e.printStackTrace();
            // Any other exception, including one thrown by the parser, maps to -300.
            apiResponse.setSubCode(-300);

        }
        finally {
            try {
                // Shutting down here releases the connections after every call, whether it
                // succeeded or not.
                client.getConnectionManager().shutdown();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return apiResponse;
    }

    /**
     * init http client
     *
     * @return default http client
     */

    private static DefaultHttpClient createClient() {
        final HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT_MS);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        return client;
    }

    /**
     * build request
     *
     * @param request http request
     * @param method  http method
     * @param headers request headers
     * @param body    request body
     * @return httpRequest
     */
    private HttpUriRequest buildRequest(RequestData request, HttpMethod method, Headers headers, RequestBody body) {
        HttpUriRequest httpUriRequest;
        // GET, DELETE and OPTIONS are built without a body, and POST and PUT are built with one;
        // any other method yields null.
        switch (method) {
            case GET:
                httpUriRequest = buildGet(request, headers);
                break;
            case POST:
                httpUriRequest = buildPost(request, headers, body);
                break;
            case PUT:
                httpUriRequest = buildPut(request, headers, body);
                break;
            case DELETE:
                httpUriRequest = buildDelete(request, headers);
                break;
            case OPTIONS:
                httpUriRequest = buildOptions(request, headers);
                break;
            default:
                httpUriRequest = null;
                break;
        }
        return httpUriRequest;
    }

    /**
     * build request in get
     */
    private HttpUriRequest buildGet(RequestData request, Headers headers) {
        // GET, DELETE and OPTIONS use the URI string from RequestData, while POST and PUT use the
        // encoded URI.
        HttpGet httpGet = new HttpGet(request.getUriString());
        addHeaders(httpGet, headers);
        return httpGet;
    }

    /**
     * build request in post
     */
    private HttpUriRequest buildPost(RequestData request, Headers headers, RequestBody body) {
        HttpPost httpPost = new HttpPost(request.getEncodedUri());
        addHeaders(httpPost, headers);

        if (body != null) {
            // The body turns itself into an entity using the request data; if it returns null, no
            // entity is set.
            HttpEntity httpEntity = body.toEntity(request);
            if (httpEntity != null) {
                httpPost.setEntity(httpEntity);
            }
        }
        return httpPost;
    }

    /**
     * build request in put
     */
    private HttpUriRequest buildPut(RequestData request, Headers headers, RequestBody body) {
        HttpPut httpPut = new HttpPut(request.getEncodedUri());
        addHeaders(httpPut, headers);
        if (body != null) {
            HttpEntity httpEntity = body.toEntity(request);
            if (httpEntity != null) {
                httpPut.setEntity(httpEntity);
            }
        }
        return httpPut;
    }

    /**
     * build request in Delete
     */
    private HttpUriRequest buildDelete(RequestData request, Headers headers) {
        HttpDelete httpDelete = new HttpDelete(request.getUriString());
        addHeaders(httpDelete, headers);
        return httpDelete;
    }


    /**
     * build request in Options
     */
    private HttpUriRequest buildOptions(RequestData request, Headers headers) {
        HttpOptions httpOptions = new HttpOptions(request.getUriString());
        addHeaders(httpOptions, headers);
        return httpOptions;
    }

    /**
     * Add headers to Http Request
     *
     * @param httpRequest http request
     * @param headers     request headers
     */
    private static void addHeaders(HttpUriRequest httpRequest, Headers headers) {
        // A null or empty header map adds nothing.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, List<String>> entry : (Set<Map.Entry<String, List<String>>>) headers.entrySet()) {
                String key = entry.getKey();
                // Each value is added as a separate header line; for example, Accept with two
                // values gives two Accept lines.
                for (String v : entry.getValue()) {
                    httpRequest.addHeader(key, v);
                }
            }
        }
    }

    /**
     * close http client
     */
    public final void close() {
        try {
            // Both the client and its connection manager are null-checked, and any failure is
            // printed rather than thrown.
            if (client != null) {
                ClientConnectionManager connectionManager = client.getConnectionManager();
                if (connectionManager != null)
                    connectionManager.shutdown();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
