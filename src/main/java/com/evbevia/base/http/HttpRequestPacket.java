package com.evbevia.base.http;

import java.lang.reflect.Type;

/**
 * Base of every request in HttpRequest. The subclass passes the route after HTTP_API_HOST
 * (e.g. "User/login"); its public fields are the request body, sent as JSON by HttpNetwork.
 */
public class HttpRequestPacket {

    /**
     * Route of the request. Transient, so it is not part of the JSON body.
     */
    public transient String path;

    public HttpRequestPacket(String path) {
        this.path = path;
    }

    /**
     * Type of the data the reply carries. Callers decode HttpResponsePacket.data themselves, so
     * this is informational; subclasses override it with their reply type.
     */
    public Type getResponseType() {
        return String.class;
    }
}
