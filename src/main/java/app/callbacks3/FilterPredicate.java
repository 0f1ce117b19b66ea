package app.callbacks3;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.regex.Pattern;

public final class FilterPredicate implements f0_2, MediaCodecUtil.f_2 {
    public final int kind;
    public final Object target;

    public FilterPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns 1 if the codec info accepts the expected format and 0 if it does not. Returns -1
     * when the capability query throws.
     */
    @Override
    public int b(Object candidate) {
        u4.x_2 expected = (u4.x_2) this.target;
        com.google.android.exoplayer2.mediacodec.a_2 info = (com.google.android.exoplayer2.mediacodec.a_2) candidate;
        Pattern pattern = MediaCodecUtil.a_5;
        int result = -1;
        try {
            result = info.d(expected) ? 1 : 0;
        } catch (MediaCodecUtil.DecoderQueryException ex) {}
        return result;
    }
}
