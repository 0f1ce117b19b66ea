/*
 * ConstraintWidget that owns a list of child widgets and forwards the base class's overridden
 * calls down to them: clearing through r, the cache passed to t, and the offsets given to z and
 * pushed during D. updateHierarchy runs D on this group and then on every nested WidgetGroup below
 * it.
 */
package app.widgets;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.e_2;

import java.util.ArrayList;

import app.cast.framework.i_2;

public class WidgetGroup extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    @Override
    public void D() {
        int i = this.I;
        int i2 = this.J;
        this.M = i;
        this.N = i2;
        ArrayList<ConstraintWidget> arrayList = this.children;
        if (arrayList != null) {
            int size = arrayList.size();
            for (int i3 = 0; i3 < size; i3++) {
                ConstraintWidget constraintWidget = this.children.get(i3);
                constraintWidget.z(this.M + this.O, this.N + this.P);
                if (!(constraintWidget instanceof e_2)) {
                    constraintWidget.D();
                }
            }
        }
    }

    public void updateHierarchy() {
        D();
        ArrayList<ConstraintWidget> arrayList = this.children;
        if (arrayList != null) {
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                ConstraintWidget constraintWidget = this.children.get(i);
                if (constraintWidget instanceof WidgetGroup) {
                    ((WidgetGroup) constraintWidget).updateHierarchy();
                }
            }
        }
    }

    @Override
    public void r() {
        this.children.clear();
        super.r();
    }

    @Override
    public void t(i_2 cache) {
        super.t(cache);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            this.children.get(i).t(cache);
        }
    }

    @Override
    public void z(int i, int i2) {
        this.O = i;
        this.P = i2;
        int size = this.children.size();
        for (int i3 = 0; i3 < size; i3++) {
            this.children.get(i3).z(this.I + this.O, this.J + this.P);
        }
    }
}
