package com.evbevia.base.http;

import com.google.gson.Gson;

/**
 * Reply envelope of every API route and upload: {"code":0,"message":"...","data":"..."}.
 * code 0 is success; data is a string, holding the JSON text of objects and lists.
 */
public class HttpResponsePacket {

    public int code;
    public String message;
    public String data;

    /**
     * Decodes data as the given class. Returns null when data is null or "".
     */
    public <T> T getData(Class<T> c) {
        return new Gson().fromJson(data, c);
    }
}
