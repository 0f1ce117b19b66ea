/*
 * A protobuf message holding a repeated list of EventData items. The list starts as the shared
 * EmptyProtoList.EMPTY, and addItems swaps in a mutable copy whenever the current list reports
 * itself immutable, then appends. dynamicMethod maps runtime operation codes to the default
 * instance, new instances, builders and schema info.
 */
package app.measurement;

import java.util.List;

public final class ItemListMessage extends GeneratedMessage<ItemListMessage, ItemListBuilder> implements ProtoMessage {
    private ProtobufList<EventData> items = (ProtobufList<EventData>) (ProtobufList) EmptyProtoList.EMPTY;
    private static final ItemListMessage defaultInstance = new ItemListMessage();

    static {
        GeneratedMessage.registerDefaultInstance(ItemListMessage.class, defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int i, Object o, Object o1) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                return new RawMessageInfo(defaultInstance, "", new Object[]{"", EventData.class});
            case 3:
                return new ItemListMessage();
            case 4:
                return new ItemListBuilder(null);
            case 5:
                return defaultInstance;
        }
    }

    public static ItemListMessage getDefaultInstance() {
        return defaultInstance;
    }

    public static ItemListBuilder newBuilder() {
        // Casts the generic builder from createBuilder to this message's builder type.
        return (ItemListBuilder) defaultInstance.createBuilder();
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, following the List.get contract.
     */
    public final EventData getFirstItem() {
        return this.items.get(0);
    }

    /**
     * Returns the field's list itself, not a copy.
     */
    public final List<EventData> getItemsList() {
        return this.items;
    }

    public static void addItems(ItemListMessage itemListMessage, EventData eventData) {
        ProtobufList<EventData> protobufList = itemListMessage.items;
        if (!protobufList.isMutable()) {
            itemListMessage.items = GeneratedMessage.mutableCopy(protobufList);
        }
        // Rereads the field, so the append lands in the replacement list when a copy was just
        // made.
        itemListMessage.items.add(eventData);
    }
}
