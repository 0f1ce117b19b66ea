/*
 * Minimal observer node whose state is 0 (inactive) or 1 (active). activate marks this node active
 * and calls onChanged on each observer. deactivate cascades, marking each observer, and each of
 * its own observers, inactive. HashSet iteration order is unspecified.
 */
package app.widgets;

import java.util.HashSet;
import java.util.Iterator;

public class Observable {
    public HashSet<Observable> observers = new HashSet<>(2);

    public int state = 0;

    public void activate() {
        this.state = 1;
        Iterator<Observable> it = this.observers.iterator();
        while (it.hasNext()) {
            it.next().onChanged();
        }
    }

    public void deactivate() {
        this.state = 0;
        Iterator<Observable> it = this.observers.iterator();
        while (it.hasNext()) {
            it.next().deactivate();
        }
    }

    public boolean isActive() {
        return this.state == 1;
    }

    public void onChanged() {
    }
}
