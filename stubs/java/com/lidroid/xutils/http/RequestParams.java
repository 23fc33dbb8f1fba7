/*
 * Stand-in for xUtils' RequestParams (no registry serves xUtils): form fields, sent urlencoded in
 * the given charset; a file field sends the file's content as its value.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final String charset;
    private final List<Object[]> fields = new ArrayList<>();

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    public void addBodyParameter(String name, String value) {
        fields.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        fields.add(new Object[]{name, file});
    }

    public byte[] encode() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Object[] field : fields) {
            // A file's bytes become a urlencoded text value in the charset, whereas xUtils uploads
            // a File field as a multipart part.
            Object value = field[1] instanceof File
                    ? new String(Files.readAllBytes(((File) field[1]).toPath()), charset) : field[1];
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode((String) field[0], charset))
                    .append('=').append(URLEncoder.encode(value == null ? "" : (String) value, charset));
        }
        return form.toString().getBytes(charset);
    }
}
