/*
 * Rates a candidate MediaCodecInfo against the Format held in target: 1 when the codec supports
 * it, 0 when it does not, and -1 when the support query throws DecoderQueryException.
 */
package app.callbacks3;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.regex.Pattern;

public final class FilterPredicate implements FragmentCleanupHost.DestroyListener {
    public final int kind;
    public final Object target;

    public FilterPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public int getScore(Object candidate) {
        // target must be a Format and the candidate a MediaCodecInfo, or these casts throw.
        com.google.android.exoplayer2.Format expected = (com.google.android.exoplayer2.Format) this.target;
        com.google.android.exoplayer2.mediacodec.MediaCodecInfo info = (com.google.android.exoplayer2.mediacodec.MediaCodecInfo) candidate;
        int result = -1;
        try {
            result = info.isFormatSupported(expected) ? 1 : 0;
        } catch (MediaCodecUtil.DecoderQueryException ex) {}
        return result;
    }
}
