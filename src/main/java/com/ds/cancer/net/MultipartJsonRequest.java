/*
 * Uploads one file as a single multipart/form-data part and parses the reply as a JSON object.
 * Volley calls getBodyContentType and getBody to build the request, parseNetworkResponse to turn
 * the reply bytes into a JSONObject, and deliverResponse to hand it to the listener. Errors reach
 * the same listener, which is also passed to the Request constructor. The whole file is read into
 * memory before the request is sent.
 */
package com.ds.cancer.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 以multipart/form-data上传一个文件，返回JSON
 */
public class MultipartJsonRequest extends Request<JSONObject> {

    /**
     * Fixed once, when the class loads, so every request in the process shares it. The header from
     * getBodyContentType and the delimiters written in getBody must use this same value.
     */
    private static final String BOUNDARY = "----CancerFormBoundary" + System.currentTimeMillis();
    private static final String LINE_END = "\r\n";

    private final String filePartName;
    private final File file;
    private final NetworkRequester.ResponseListener listener;

    public MultipartJsonRequest(String url, String filePartName, File file, NetworkRequester.ResponseListener listener) {
        // The listener also serves as Volley's error listener, so failures and successes arrive at
        // one object.
        super(Method.POST, url, listener);
        this.filePartName = filePartName;
        this.file = file;
        this.listener = listener;
        // An upload answer is never served from the cache.
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Part header: the delimiter line, the disposition with field name and file name, and
            // a fixed image/jpeg type whatever the file holds, then the blank line that ends the
            // part headers.
            String head = "--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + filePartName + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: image/jpeg" + LINE_END + LINE_END;
            body.write(head.getBytes("UTF-8"));
            // Copies the file in 8 KB chunks. The finally block closes the stream even when a read
            // fails.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // The CRLF ends the file data, and the trailing "--" marks the last part.
            body.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            // getBody may only throw AuthFailureError; it reaches the listener's onErrorResponse.
            throw new AuthFailureError("读取文件失败: " + file, e);
        }
        return body.toByteArray();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from the Content-Type header, or UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A reply that is not JSON, or has an unknown charset, becomes a ParseError delivered
            // to the listener's error side.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
