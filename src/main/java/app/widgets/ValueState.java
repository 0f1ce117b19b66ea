/*
 * Float value that notifies again on change. Setting 3 then 4 on an active state deactivates it
 * and then reactivates it, while setting 4 again does nothing.
 */
package app.widgets;

public class ValueState extends Observable {
    public float value = 0.0f;

    public void setValue(int i) {
        int i2 = this.state;
        if (i2 == 0 || this.value != ((float) i)) {
            this.value = (float) i;
            if (i2 == 1) {
                deactivate();
            }
            activate();
        }
    }
}
