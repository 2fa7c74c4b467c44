/*
 * Starts file uploads to the app's API host: each method builds a fresh HttpPostUpload, hands it
 * the file paths and, where given, a listener and a caller-chosen object, then runs it against a
 * fixed endpoint.
 */
package com.evbevia.base.util;

import com.evbevia.base.CXZApplication;
import com.evbevia.base.upload.HttpPostUpload;

import java.util.List;

public class FileUpload {

    public static void upload(String[] filepaths, HttpPostUpload.UploadListener listener, Object object) {
        HttpPostUpload HttpPost = new HttpPostUpload(listener);
        // The URL is HTTP_API_HOST joined directly to the path, with no separator added.
        String url = CXZApplication.HTTP_API_HOST + "App/upload";
        HttpPost.setUploadFiles(filepaths);
        HttpPost.setObject(object);
        HttpPost.execute(url);
    }

    public static void upload(List<String> filepaths, HttpPostUpload.UploadListener listener, Object object) {
        HttpPostUpload HttpPost = new HttpPostUpload(listener);
        String url = CXZApplication.HTTP_API_HOST + "App/upload";
        HttpPost.setUploadFiles(filepaths);
        HttpPost.setObject(object);
        HttpPost.execute(url);
    }

    public static void upload(String filepaths) {
        HttpPostUpload HttpPost = new HttpPostUpload();
        // Unlike the two overloads above, this path starts with a slash, and no listener or object
        // is passed.
        String url = CXZApplication.HTTP_API_HOST + "/App/upload";
        HttpPost.setUploadFiles(new String[]{filepaths});
        HttpPost.execute(url);
    }

    public static void uploadLog(String filepaths) {
        HttpPostUpload HttpPost = new HttpPostUpload(null);
        String url = CXZApplication.HTTP_API_HOST + "/App/upload_log";
        HttpPost.setUploadFiles(new String[]{filepaths});
        HttpPost.execute(url);
    }

    public static void uploadAudio(String filepaths, HttpPostUpload.UploadListener listener, Object object) {
        // Here the listener is given through setListener after building with the no-argument
        // constructor, instead of through the constructor.
        HttpPostUpload HttpPost = new HttpPostUpload();
        String url = CXZApplication.HTTP_API_HOST + "/App/upload_music";
        HttpPost.setUploadFiles(new String[]{filepaths});
        HttpPost.setListener(listener);
        HttpPost.setObject(object);
        HttpPost.execute(url);
    }
}
