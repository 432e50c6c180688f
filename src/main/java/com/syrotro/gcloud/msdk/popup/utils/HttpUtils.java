/*
 * Provides blocking HTTP helpers built on HttpURLConnection: a file download that streams into a
 * temporary file and then renames it, plus GET and POST calls that read the whole reply into a
 * string. GET and POST both return a Response holding either the HTTP status and body text, or
 * HTTP_STATE_CODE_IO_ERROR with the exception text, so callers check the status instead of
 * catching exceptions. Streams are closed with CloseableUtils.closeIO in finally blocks, and
 * failures while closing are only logged. No method starts a thread, so each call does its network
 * work on the calling thread.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    public static final int HTTP_STATE_CODE_SUCC = 0;
    /**
     * Negative, so it cannot collide with a real HTTP status; doGet and doPost store it in
     * Response.status when they catch an IOException.
     */
    public static final int HTTP_STATE_CODE_IO_ERROR = -1;

    /**
     * Returns false without touching the network if the uri is null, outPath or fileName is empty,
     * or the directory cannot be created. After that it returns false on any IOException and
     * deletes the partial temporary file.
     */
    public static boolean downloadFile(Uri srcUri, String outPath, String fileName){
        if(srcUri == null){
            MSDKPopupLog.e("downloadFile failed: uri is null!");
            return false;
        }
        if(TextUtils.isEmpty(outPath)){
            MSDKPopupLog.e("downloadFile failed: outDir is empty!");
            return false;
        }
        if(TextUtils.isEmpty(fileName)){
            MSDKPopupLog.e("downloadFile failed: fileName is empty!");
            return false;
        }
        File outDir = new File(outPath);
        // mkdirs also creates missing parent directories, and a directory that already exists
        // skips creation.
        if(!outDir.exists() && !outDir.mkdirs()){
            MSDKPopupLog.e("downloadFile failed: can not mkdirs dir");
            return false;
        }

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        File tmpFile = null;
        try {
            // With no cast to HttpURLConnection there is no status check; for HTTP, getInputStream
            // throws on an error status, and that lands in the catch below.
            inputStream = (new URL(srcUri.toString())).openConnection().getInputStream();
            // The temporary name is the current millisecond count prefixed to fileName, so with a
            // count of 123 and "a.png" it is "123a.png" in the same directory.
            tmpFile = new File(outPath, System.currentTimeMillis() + fileName);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            if (!tmpFile.createNewFile()) {
                MSDKPopupLog.e("downloadFile failed: can not create tmpFile");
                return false;
            }
            fileOutputStream = new FileOutputStream(tmpFile);

            byte[] bytes = new byte[4096];
            int len = 0;
            while ((len = inputStream.read(bytes)) > 0) {
                fileOutputStream.write(bytes, 0, len);
            }
            fileOutputStream.flush();
        } catch (IOException e){
            MSDKPopupLog.e("downloadFile failed: " + e.toString());
            if(tmpFile != null && tmpFile.exists()){
                tmpFile.delete();
            }
            return false;
        }finally {
            try {
                CloseableUtils.closeIO(inputStream, fileOutputStream);
            } catch (IOException e) {
                MSDKPopupLog.e("closeIO failed: " + e.toString());
            }
        }
        // tmpFile is non-null here, because every path that fails before it is assigned returns
        // from the catch block.
        if(!tmpFile.exists()){
            return false;
        }
        // After a successful renameTo the temporary path no longer exists; the delete only removes
        // the temporary file if it is still there.
        File realFile = new File(outPath, fileName);
        tmpFile.renameTo(realFile);
        tmpFile.delete();
        return true;
    }
    public static boolean downloadFile(Uri srcUri, File outFile){
        // A bare file name has no parent, so getParent returns null and the empty-outPath check
        // rejects it.
        return downloadFile(srcUri, outFile.getParent(), outFile.getName());
    }
    /**
     * outPath is a full file path here, not a directory: "/sdcard/x/a.png" becomes directory
     * "/sdcard/x" and name "a.png".
     */
    public static boolean downloadFile(Uri srcUri, String outPath){
        return downloadFile(srcUri, new File(outPath));
    }

    /**
     * Sends params as a UTF-8 JSON request body and returns the status and body text.
     */
    public static Response doPost(Uri uri, String params){
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        BufferedWriter writer = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            connection.connect();

            writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
            // The request body is complete only once the writer is closed. The response code is
            // read only after that, so the server sees the whole body first.
            writer.write(params);
            try{
                CloseableUtils.closeIO(writer);
            }catch (IOException e){
                MSDKPopupLog.e("doPost, close writer failed: " + e.toString());
            }

            // a 4xx or 5xx answer with a body keeps its status and that body
            inputStream = connection.getResponseCode() >= 400 && connection.getErrorStream() != null
                    ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = new byte[4096];
            int len = 0;
            outputStream = new ByteArrayOutputStream();
            // The whole body is buffered in memory before it is decoded.
            while ((len = inputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, len);
            }
            outputStream.flush();

            // ByteArrayOutputStream.toString decodes with the platform default charset, which is
            // UTF-8 on Android.
            return new Response(connection.getResponseCode(), outputStream.toString());
        } catch (IOException e) {
            MSDKPopupLog.e("doPost failed: " + e.toString());
            // content then holds the exception text, not a server body.
            return new Response(HTTP_STATE_CODE_IO_ERROR, e.toString());
        } finally {
            try {
                CloseableUtils.closeIO(inputStream, outputStream, writer);
            } catch (IOException e) {
                MSDKPopupLog.e("doPost, closeIO failed: " + e.toString());
            }
        }
    }

    /**
     * Same read path as doPost, but there is no request body, so the request is sent when
     * getResponseCode is first called.
     */
    public static Response doGet(Uri uri){
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setRequestMethod("GET");
            // a 4xx or 5xx answer with a body keeps its status and that body
            inputStream = connection.getResponseCode() >= 400 && connection.getErrorStream() != null
                    ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = new byte[4096];
            int len = 0;
            outputStream = new ByteArrayOutputStream();
            while ((len = inputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, len);
            }
            outputStream.flush();

            return new Response(connection.getResponseCode(), outputStream.toString());
        } catch (IOException e){
            MSDKPopupLog.e("doGet failed: " + e.toString());
            return new Response(HTTP_STATE_CODE_IO_ERROR, e.toString());
        } finally {
            try {
                CloseableUtils.closeIO(inputStream, outputStream);
            } catch (IOException e) {
                MSDKPopupLog.e("doGet, closeIO failed: " + e.toString());
            }
        }
    }

    /**
     * status is either an HTTP code or HTTP_STATE_CODE_IO_ERROR, and content is the decoded body
     * or the exception text; HTTP_OK is there for callers to compare against.
     */
    public static class Response{
        public static final int HTTP_OK = 200;

        public int status;
        public String content;

        public Response(int status, String content){
            this.status = status;
            this.content = content;
        }
    }
}
