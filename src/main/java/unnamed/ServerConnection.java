/*
 * Opens an HttpURLConnection to the URL when built. post() writes the body as a UTF-8 form, reads
 * the whole answer into memory in 4096-byte chunks and returns it as UTF-8 text. The connection is
 * disconnected afterwards even when a step fails, so each instance serves one post.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP connection to one server URL, opened on creation; post() sends a form body and returns
 * the answer's body.
 */
public final class ServerConnection {

    private final HttpURLConnection connection;

    public ServerConnection(Context context, String url) throws Exception {
        connection = (HttpURLConnection) new URL(url).openConnection();
    }

    public String post(String body) throws Exception {
        try {
            // Must come before getOutputStream, which needs output enabled.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                answer.write(buffer, 0, count);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
