/*
 * Builds a multipart/form-data body of text fields followed by one file part. The constructor
 * renders all part headers into head and the closing boundary into tail. writeTo then streams
 * head, the file in 8 KB chunks, and tail, reporting the running byte count after each piece, and
 * getContentLength adds the same three lengths. getContent runs writeTo into memory, so it holds
 * the whole file at once.
 */
package com.pingan.jar.utils.common;

import org.apache.http.NameValuePair;
import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data 请求体：表单字段与一个文件，写出时通过 ProgressListener 报告已写字节数
 */
public class CustomMultipartEntity extends AbstractHttpEntity {

    public interface ProgressListener {
        void transferred(long num);
    }

    /**
     * A random boundary for each instance, so it is unlikely to appear inside a field value or the
     * file.
     */
    private final String boundary = "----zn" + UUID.randomUUID().toString().replace("-", "");
    private final byte[] head;
    private final byte[] tail;
    private final File file;
    private final ProgressListener listener;

    public CustomMultipartEntity(List<NameValuePair> form, String fileField, File file, ProgressListener listener)
            throws IOException {
        this.file = file;
        this.listener = listener;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (form != null) {
            for (NameValuePair p : form) {
                // Each field becomes a part with its name and value, written as given; a null
                // value is sent as empty.
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
                        + "\"\r\n\r\n" + (p.getValue() == null ? "" : p.getValue()) + "\r\n");
            }
        }
        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        head = out.toByteArray();
        // The tail's leading CRLF ends the file data, and the trailing -- after the boundary marks
        // the last part.
        tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes("UTF-8"));
    }

    @Override
    public boolean isRepeatable() {
        // Repeatable because every writeTo reopens the file and reuses the prepared head and tail.
        return true;
    }

    @Override
    public long getContentLength() {
        // Must equal what writeTo produces: head, the file as read at that moment, then tail.
        return head.length + file.length() + tail.length;
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new java.io.ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Progress counts every byte, head included. Example: a 100-byte head, a 20000-byte file
        // and a 50-byte tail report 100, 8292, 16484, 20100, then 20150.
        long written = 0;
        out.write(head);
        written += head.length;
        report(written);
        InputStream in = new FileInputStream(file);
        try {
            byte[] chunk = new byte[8192];
            // read returns -1 at end of file, which ends the loop.
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
                written += n;
                report(written);
            }
        } finally {
            // The file stream is closed even when writing to out fails.
            in.close();
        }
        out.write(tail);
        report(written + tail.length);
        out.flush();
    }

    private void report(long num) {
        if (listener != null) listener.transferred(num);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
