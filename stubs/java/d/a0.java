// Stand-in for the obfuscated request body class of the app's HTTP library: an okhttp3.RequestBody
// that hands the work on to the OkHttp body it wraps.
package d;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class a0 extends RequestBody {

    private final RequestBody body;

    public a0(RequestBody body) {
        this.body = body;
    }

    /** A body of the given text and media type. */
    public static a0 a(String content, String mediaType) {
        return new a0(RequestBody.create(content, MediaType.get(mediaType)));
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }
}
