/*
 * Supplies provisioning and license responses to an ExoPlayer DRM session. Provisioning requests
 * go to DrmManager. Key requests go through postKeyRequest. That method adds a signed form of the
 * request payload to the license server URL and reads the whole HTTP response. It follows up to
 * five 307/308 redirects by hand, using the Location header. In both callbacks an IOException is
 * rethrown as a MediaDrmCallbackException, so the player sees it as a DRM callback failure.
 */
package app.playback;

import android.annotation.TargetApi;
import android.net.Uri;

import com.braveno.blimcore.data.managers.DrmManager;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.UdpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;

import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;

import util.RequestSigner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A {@link MediaDrmCallback} that makes requests using a {@link HttpDataSource}.
 */
@TargetApi(18)
public final class DrmLicenseProvider implements MediaDrmCallback {

    /**
     * Supplies the HttpDataSource for each key request; postKeyRequest creates one source and
     * reuses it for every redirect attempt.
     */
    public final HttpDataSource.Factory dataSourceFactory;

    /**
     * @param dataSourceFactory       A http data source factory.
     */
    public DrmLicenseProvider(String defaultLicenseServerUrl, HttpDataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
        new HashMap<>();
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
        try {
            // The raw provisioning payload from request.getData() is handed to
            // DrmManager.executePost, and its result is returned unchanged.
            return new DrmManager().executePost(request.getData());
        } catch (IOException e) {
            // No request URL is known on this path, so the DataSpec and URI are empty, the header
            // map is empty and the byte count is 0; the IOException is kept as the cause.
            throw new MediaDrmCallbackException(new DataSpec(Uri.EMPTY), Uri.EMPTY, new HashMap<String, List<String>>(), 0, e);
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
        try {
            return postKeyRequest(request);
        } catch (IOException e) {
            // The DataSpec carries the license server URL, so the failure records which server was
            // tried.
            throw new MediaDrmCallbackException(new DataSpec(Uri.parse(request.getLicenseServerUrl())), Uri.EMPTY, new HashMap<String, List<String>>(), 0, e);
        }
    }

    private byte[] postKeyRequest(ExoMediaDrm.KeyRequest request) throws IOException {
        // The payload is sent in the query string, not the body: RequestSigner's encoding of
        // request.getData() follows "&signedRequest=" on the license URL.
        String url = request.getLicenseServerUrl() + "&signedRequest=" + RequestSigner.encode(request.getData());

        HttpDataSource dataSource = this.dataSourceFactory.createDataSource();
        int manualRedirectCount = 0;
        while (true) {
            // Method 2 is DataSpec's HTTP POST constant, with a null body; length -1 means read to
            // the end, and flag 1 allows gzip.
            DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, new DataSpec(Uri.parse(url), 2, null, 0L, 0L, -1L, null, 1));
            try {
                // Reads in 4096-byte chunks and collects them all, so the returned array is the
                // complete response body.
                byte[] buffer = new byte[4096];
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                while (true) {
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead == -1) {
                        // Returning from inside try still runs the finally block, so the stream is
                        // closed on success too.
                        return outputStream.toByteArray();
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }
            } catch (HttpDataSource.InvalidResponseCodeException e) {
                // Only 307 and 308 are retried, and at most five times, so at most six requests
                // are made; any other response code is rethrown.
                if ((e.responseCode == 307 || e.responseCode == 308) && manualRedirectCount < 5) {
                    manualRedirectCount++;
                    Map<String, List<String>> headerFields = e.headerFields;
                    // Missing header fields or an empty Location list end the redirect handling by
                    // rethrowing the original exception.
                    List<String> locations = headerFields != null ? headerFields.get("Location") : null;
                    String location = (locations == null || locations.isEmpty()) ? null : locations.get(0);
                    if (location == null) {
                        throw e;
                    }
                    // The next loop pass posts to the Location value exactly as received.
                    url = location;
                } else {
                    throw e;
                }
            } finally {
                // Close quietly
                try {
                    // Runs after every attempt, so each stream is closed before the next redirect
                    // opens a new one.
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
