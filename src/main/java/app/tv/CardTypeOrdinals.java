/*
 * Maps seven Card.Type constants, by their ordinals, to fixed numbers from 1 to 7.
 */
package app.tv;

import com.braveno.tv.models.Card;

public final class CardTypeOrdinals {
    /**
     * The array is sized to cover every Card.Type value; any constant not assigned below keeps 0.
     */
    public static final int[] $SwitchMap$com$blim$tv$models$Card$Type = new int[Card.Type.values().length];

    static {
        $SwitchMap$com$blim$tv$models$Card$Type[Card.Type.REGULAR.ordinal()] = 1;
        $SwitchMap$com$blim$tv$models$Card$Type[Card.Type.ASPOT.ordinal()] = 2;
        $SwitchMap$com$blim$tv$models$Card$Type[Card.Type.TEXT.ordinal()] = 3;
        $SwitchMap$com$blim$tv$models$Card$Type[Card.Type.VIEW_MORE.ordinal()] = 4;
        $SwitchMap$com$blim$tv$models$Card$Type[Card.Type.EPISODE.ordinal()] = 5;
        $SwitchMap$com$blim$tv$models$Card$Type[Card.Type.PLAYER.ordinal()] = 6;
        $SwitchMap$com$blim$tv$models$Card$Type[Card.Type.PLACEHOLDER.ordinal()] = 7;
    }
}
