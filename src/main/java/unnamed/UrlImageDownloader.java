package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Provides retrieving stream of image <b>by URI</b> (image in network, image file on the disk, content, application
 * assets and drawable resources).
 */
public final class UrlImageDownloader implements ImageDownloader {

    protected final Context context;
    protected final int connectTimeout;
    protected final int readTimeout;


    /**
     * @param context Application context
     */
    public UrlImageDownloader(Context context) {
        // Keeping the application context rather than the caller's avoids holding an Activity
        // alive for the downloader's lifetime.
        this.context = context.getApplicationContext();
        // Timeouts are in milliseconds: 5 s to connect, 20 s between reads.
        this.connectTimeout = 5 * 1000;
        this.readTimeout = 20 * 1000;
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        // UNKNOWN and any unmatched scheme go to getStreamFromOtherSource, which always throws.
        switch (Scheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
                return getHttpStream(imageUri, extra);
            case FILE:
                return getFileStream(imageUri, extra);
            case CONTENT:
                return getContentStream(imageUri, extra);
            case ASSETS:
                return getAssetsStream(imageUri, extra);
            case DRAWABLE:
                return getDrawableStream(imageUri, extra);
            case UNKNOWN:
            default:
                return getStreamFromOtherSource(imageUri, extra);
        }
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is located in the network), following up to 5 redirects.
     *
     * @param imageUri Image URI
     * @param extra    Auxiliary object; can be null
     * @return {@link InputStream} of image
     * @throws IOException if some I/O error occurs during network request or if no InputStream could be created for
     *                     URL.
     */
    private InputStream getHttpStream(String imageUri, Object extra) throws IOException {
    	HttpURLConnection conn = createConnection(imageUri);
        int redirectCount = 0;
        // Any 3xx status follows Location; after 5 follow-ups the sixth response is read whatever
        // its status.
        while (conn.getResponseCode() / 100 == 3 && redirectCount < 5) {
            conn = createConnection(conn.getHeaderField("Location"));
            redirectCount++;
        }
        InputStream imageStream;
        try {
            // HttpURLConnection throws here for 4xx and 5xx responses.
            imageStream = conn.getInputStream();
        } catch (IOException e) {
            // Drain and close the error stream before rethrowing
            InputStream errorStream = conn.getErrorStream();
            // Reading the error body to the end lets the connection be reused; the original
            // IOException is still rethrown afterwards.
            byte[] buffer = new byte[32 * 1024];
            try {
                while (errorStream.read(buffer, 0, 32 * 1024) != -1) {
                }
            } catch (IOException ignored) {
            } finally {
                IoUtils.closeSilently(errorStream);
            }
            throw e;
        }
        // getContentLength is -1 when the server sends no Content-Length header.
        return new ContentLengthInputStream(new BufferedInputStream(imageStream, 32 * 1024), conn.getContentLength());
    }
    private HttpURLConnection createConnection(String url) throws IOException {
        // Encodes characters outside the allowed set, such as spaces, but keeps URL syntax and
        // existing %-escapes, so an already encoded URL is not encoded twice.
        String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is located on the local file system or SD card).
     *
     * @param imageUri Image URI
     * @param extra    Auxiliary object; can be null
     * @return {@link InputStream} of image
     * @throws IOException if some I/O error occurs reading from file system
     */
    protected InputStream getFileStream(String imageUri, Object extra) throws IOException {
        String filePath = Scheme.FILE.crop(imageUri);
        // FileInputStream is opened before the length is read, so a missing file throws
        // FileNotFoundException rather than reporting length 0.
        return new ContentLengthInputStream(new BufferedInputStream(new FileInputStream(filePath), 32 * 1024), (int) new File(filePath).length());
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is accessed using {@link android.content.ContentResolver}).
     *
     * @param imageUri Image URI
     * @param extra    Auxiliary object; can be null
     * @return {@link InputStream} of image
     * @throws FileNotFoundException if the provided URI could not be opened
     */
    protected InputStream getContentStream(String imageUri, Object extra) throws FileNotFoundException {
        ContentResolver res = context.getContentResolver();
        Uri uri = Uri.parse(imageUri);
        // Contact URIs go through openContactPhotoInputStream, which returns the contact's photo
        // stream, or null when there is none.
        if (imageUri.startsWith("content://com.android.contacts/")) {
            return ContactsContract.Contacts.openContactPhotoInputStream(res, uri);
        } else {
            return res.openInputStream(uri);
        }
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is located in assets of application).
     *
     * @param imageUri Image URI
     * @param extra    Auxiliary object; can be null
     * @return {@link InputStream} of image
     * @throws IOException if some I/O error occurs file reading
     */
    protected InputStream getAssetsStream(String imageUri, Object extra) throws IOException {
        String filePath = Scheme.ASSETS.crop(imageUri);
        return context.getAssets().open(filePath);
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is located in drawable resources of application).
     *
     * @param imageUri Image URI
     * @param extra    Auxiliary object; can be null
     * @return {@link InputStream} of image
     */
    protected InputStream getDrawableStream(String imageUri, Object extra) {
        // The text after the scheme must be a decimal resource id; anything else makes parseInt
        // throw NumberFormatException.
        int drawableId = Integer.parseInt(Scheme.DRAWABLE.crop(imageUri));
        return context.getResources().openRawResource(drawableId);
    }

    /**
     * Called for image URIs with an unsupported scheme; always throws {@link UnsupportedOperationException}.
     *
     * @param imageUri Image URI
     * @param extra    Auxiliary object; can be null
     * @return never returns normally
     * @throws IOException declared for callers
     */
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        throw new UnsupportedOperationException(String.format("UIL doesn't support scheme(protocol) by default [%s]. " + "You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))",
                imageUri));
    }

}
