package app.playback;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;

/**
 * Turns a player error into the tag and codec name that error reports carry.
 */
public final class PlaybackErrorMapper {
    private PlaybackErrorMapper() {
    }

    /**
     * The tag names the error type (SOURCE, RENDERER, UNEXPECTED, REMOTE); for a decoder that
     * failed to start, the codec is the decoder's name, else the format's MIME type, else "unknown".
     */
    public static ErrorTrackingValues toErrorInfo(ExoPlaybackException exception) {
        String tagName;
        String codecName = "unknown";
        switch (exception.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                tagName = "SOURCE";
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                tagName = "RENDERER";
                Exception cause = exception.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderError = (MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderError.codecInfo != null) {
                        codecName = decoderError.codecInfo.name;
                    } else if (decoderError.mimeType != null) {
                        codecName = decoderError.mimeType;
                    }
                } else if (exception.rendererFormat != null && exception.rendererFormat.sampleMimeType != null) {
                    codecName = exception.rendererFormat.sampleMimeType;
                }
                break;
            case ExoPlaybackException.TYPE_REMOTE:
                tagName = "REMOTE";
                break;
            default:
                tagName = "UNEXPECTED";
                break;
        }
        return new ErrorTrackingValues(tagName, codecName);
    }

    public static final class ErrorTrackingValues {
        public final String tagName;
        public final String codecName;

        public ErrorTrackingValues(String tagName, String codecName) {
            this.tagName = tagName;
            this.codecName = codecName;
        }
    }
}
