/*
 * A fluent builder for EventData messages. Each setter, clear, add and remove forwards to a static
 * EventData mutator applied to the builder's own message and returns this for chaining. Before any
 * mutation the builder checks isBuilt; if it is set, copyOnWrite runs and the flag is cleared, so
 * the copy happens at most once until isBuilt is set again. Getters read the current message
 * directly and skip that step. List accessors wrap the message's lists as unmodifiable views, so
 * changes to events or params go through the builder's add, set and remove methods.
 */
package app.measurement;

import java.util.Collections;
import java.util.List;

public final class EventDataBuilder extends MessageBuilder<EventData, EventDataBuilder> {
    /**
     * Seeds the superclass with EventData's registered default instance as the template.
     */
    public EventDataBuilder() {
        super(EventData.getDefaultInstance());
    }

    public final EventDataBuilder clearRealtime() {
        // The copy must come before the mutation below, and resetting isBuilt right after lets
        // later calls in this builder skip it.
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.clearRealtime(this.message);
        return this;
    }

    /**
     * Null handling for the brand string is left to EventData.setBrand; nothing is checked here.
     */
    public final EventDataBuilder setBrand(String str) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setBrand(this.message, str);
        return this;
    }

    public final EventDataBuilder clearTarget() {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.clearTarget(this.message);
        return this;
    }

    /**
     * Takes the offset as a long and passes it through unchanged.
     */
    public final EventDataBuilder setTimeOffset(long j) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setTimeOffset(this.message, j);
        return this;
    }

    /**
     * The count is an int and is forwarded with no range check in this builder.
     */
    public final EventDataBuilder setCount(int i) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setCount(this.message, i);
        return this;
    }

    public final EventDataBuilder setModel(String str) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setModel(this.message, str);
        return this;
    }

    public final EventDataBuilder clearOrigin() {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.clearOrigin(this.message);
        return this;
    }

    /**
     * Reads without the isBuilt check because nothing is modified.
     */
    public final String getModel() {
        return this.message.getModel();
    }

    /**
     * The description string is forwarded as given.
     */
    public final EventDataBuilder setDescription(String str) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setDescription(this.message, str);
        return this;
    }

    /**
     * The boolean is forwarded as given; clearDebug calls the matching EventData clear method.
     */
    public final EventDataBuilder setDebug(boolean z) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setDebug(this.message, z);
        return this;
    }

    /**
     * Bulk add of base items; iteration over the argument happens inside
     * EventData.addAllBaseItems.
     */
    public final EventDataBuilder addAllBaseItems(Iterable<? extends EventItemBase> iterable) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.addAllBaseItems(this.message, iterable);
        return this;
    }

    public final EventDataBuilder clearUptime() {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.clearUptime(this.message);
        return this;
    }

    public final EventDataBuilder clearCount() {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.clearCount(this.message);
        return this;
    }

    /**
     * The version string is forwarded as given; setVersionName calls a different EventData setter.
     */
    public final EventDataBuilder setVersion(String str) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setVersion(this.message, str);
        return this;
    }

    /**
     * The sequence number is an int passed straight through with no check here.
     */
    public final EventDataBuilder setSequence(int i) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setSequence(this.message, i);
        return this;
    }

    public final EventDataBuilder clearDebug() {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.clearDebug(this.message);
        return this;
    }

    /**
     * The elapsed value is a long forwarded unchanged.
     */
    public final EventDataBuilder setElapsed(long j) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setElapsed(this.message, j);
        return this;
    }

    public final EventDataBuilder setRealtime(long j) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setRealtime(this.message, j);
        return this;
    }

    public final EventDataBuilder clearFilter() {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData message = this.message;
        int defaultFlags = EventData.defaultFlags;
        throw null;
    }

    public final EventDataBuilder clearSource() {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.clearSource(this.message);
        return this;
    }

    /**
     * The source is set as a raw int, with no validation in this builder.
     */
    public final EventDataBuilder setSource(int i) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setSource(this.message, i);
        return this;
    }

    public final EventDataBuilder setVersionName(String str) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setVersionName(this.message, str);
        return this;
    }

    /**
     * Hands the iterable of Integer codes to EventData.addAllCodes without inspecting it here.
     */
    public final EventDataBuilder addAllCodes(Iterable<? extends Integer> iterable) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.addAllCodes(this.message, iterable);
        return this;
    }

    /**
     * The start time is a long forwarded unchanged; setEndTime calls a separate EventData setter.
     */
    public final EventDataBuilder setStartTime(long j) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setStartTime(this.message, j);
        return this;
    }

    /**
     * The base time is a long forwarded unchanged.
     */
    public final EventDataBuilder setBaseTime(long j) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setBaseTime(this.message, j);
        return this;
    }

    /**
     * A read-only accessor, so no copy step is needed.
     */
    public final String getOrigin() {
        return this.message.getOrigin();
    }

    /**
     * The tag string is forwarded as given.
     */
    public final EventDataBuilder setTag(String str) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setTag(this.message, str);
        return this;
    }

    /**
     * Sets the device id string; clearDeviceId calls the matching EventData clear method.
     */
    public final EventDataBuilder setDeviceId(String str) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setDeviceId(this.message, str);
        return this;
    }

    /**
     * Wraps the message's list as an unmodifiable view, so callers must change events through this
     * builder's methods.
     */
    public final List<EventItem> getEventsList() {
        return Collections.unmodifiableList(this.message.getEventsList());
    }

    public final int getEventsCount() {
        return this.message.getEventsCount();
    }

    public final EventItem getEvents(int i) {
        return this.message.getEvents(i);
    }

    /**
     * Calls build() on the item builder first, then stores the resulting EventItem at index i.
     */
    public final EventDataBuilder setEvents(int i, EventItemBuilder eventItemBuilder) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setEvents(this.message, i, eventItemBuilder.build());
        return this;
    }

    /**
     * Builds the item builder at call time and appends the result.
     */
    public final EventDataBuilder addEvents(EventItemBuilder eventItemBuilder) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.addEvents(this.message, eventItemBuilder.build());
        return this;
    }

    /**
     * Takes already built EventItem values, unlike addEvents, which takes a builder.
     */
    public final EventDataBuilder addAllEvents(Iterable<? extends EventItem> iterable) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.addAllEvents(this.message, iterable);
        return this;
    }

    public final EventDataBuilder clearEvents() {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.clearEvents(this.message);
        return this;
    }

    /**
     * Removal by index goes through EventData.removeEvents on the current message.
     */
    public final EventDataBuilder removeEvents(int i) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.removeEvents(this.message, i);
        return this;
    }

    /**
     * Uses the same unmodifiable wrapping as getEventsList, here for params.
     */
    public final List<Param> getParamsList() {
        return Collections.unmodifiableList(this.message.getParamsList());
    }

    public final int getParamsCount() {
        return this.message.getParamsCount();
    }

    public final EventDataBuilder clearVersionName() {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.clearVersionName(this.message);
        return this;
    }

    public final Param getParams(int i) {
        return this.message.getParams(i);
    }

    /**
     * The event name string is forwarded as given.
     */
    public final EventDataBuilder setEventName(String str) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setEventName(this.message, str);
        return this;
    }

    /**
     * Replaces the param at index i with an already built Param.
     */
    public final EventDataBuilder setParams(int i, Param param) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setParams(this.message, i, param);
        return this;
    }

    public final EventDataBuilder setPackageName(String str) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setPackageName(this.message, str);
        return this;
    }

    /**
     * Appends a built Param; the ParamBuilder overload builds one first.
     */
    public final EventDataBuilder addParams(Param param) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.addParams(this.message, param);
        return this;
    }

    /**
     * The label string is forwarded as given.
     */
    public final EventDataBuilder setLabel(String str) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setLabel(this.message, str);
        return this;
    }

    /**
     * Calls build() on the param builder before appending the result.
     */
    public final EventDataBuilder addParams(ParamBuilder paramBuilder) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.addParams(this.message, paramBuilder.build());
        return this;
    }

    /**
     * The level is an int passed straight through with no check here.
     */
    public final EventDataBuilder setLevel(int i) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setLevel(this.message, i);
        return this;
    }

    /**
     * Removal by index goes through EventData.removeParams.
     */
    public final EventDataBuilder removeParams(int i) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.removeParams(this.message, i);
        return this;
    }

    public final EventDataBuilder setAppId(String str) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setAppId(this.message, str);
        return this;
    }

    /**
     * The timestamp is a long; getTimestamp reads this field's getter on the current message.
     */
    public final EventDataBuilder setTimestamp(long j) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setTimestamp(this.message, j);
        return this;
    }

    /**
     * Reads the package name from the current message without a copy.
     */
    public final String getPackageName() {
        return this.message.getPackageName();
    }

    public final long getTimestamp() {
        return this.message.getTimestamp();
    }

    public final EventDataBuilder setOrigin(String str) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setOrigin(this.message, str);
        return this;
    }

    public final EventDataBuilder setUptime(long j) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setUptime(this.message, j);
        return this;
    }

    public final EventDataBuilder setTarget(String str) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setTarget(this.message, str);
        return this;
    }

    /**
     * Reads the session id from the current message without a copy.
     */
    public final long getSessionId() {
        return this.message.getSessionId();
    }

    /**
     * The duration is a long forwarded unchanged.
     */
    public final EventDataBuilder setDuration(long j) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setDuration(this.message, j);
        return this;
    }

    /**
     * The offset is a long; this calls EventData.setOffset, distinct from the setter setTimeOffset
     * uses.
     */
    public final EventDataBuilder setOffset(long j) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setOffset(this.message, j);
        return this;
    }

    public final EventDataBuilder clearDeviceId() {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.clearDeviceId(this.message);
        return this;
    }

    /**
     * The session id is a long; clearSessionId calls the matching EventData clear method.
     */
    public final EventDataBuilder setSessionId(long j) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setSessionId(this.message, j);
        return this;
    }

    /**
     * The platform string is forwarded as given.
     */
    public final EventDataBuilder setPlatform(String str) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setPlatform(this.message, str);
        return this;
    }

    public final EventDataBuilder clearTimestamp() {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.clearTimestamp(this.message);
        return this;
    }

    public final EventDataBuilder clearAppId() {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.clearAppId(this.message);
        return this;
    }

    /**
     * The end time is a long forwarded unchanged.
     */
    public final EventDataBuilder setEndTime(long j) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setEndTime(this.message, j);
        return this;
    }

    /**
     * The enabled flag is forwarded unchanged.
     */
    public final EventDataBuilder setEnabled(boolean z) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.setEnabled(this.message, z);
        return this;
    }

    public final EventDataBuilder clearSessionId() {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        EventData.clearSessionId(this.message);
        return this;
    }

    /**
     * The marker argument is ignored, so this builds the same state as the no-argument
     * constructor.
     */
    public EventDataBuilder(com.google.android.gms.internal.measurement.a_2 marker) {
        super(EventData.getDefaultInstance());
    }
}
