package app.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.solver.widgets.b_2;
import androidx.constraintlayout.widget.a_2;

public class Barrier extends a_2 {
    public b_2 solverWidget;
    public int type;
    public int resolvedType;

    public Barrier(final Context context) {
        super(context);
        // Starts hidden with GONE (8), so the barrier takes no layout space and never draws.
        this.setVisibility(8);
    }

    @Override
    public void b(final AttributeSet set) {
        // Both fields hold the same instance, so changes made through solverWidget also reach the
        // inherited g.
        this.g = this.solverWidget = new b_2();
        this.d();
    }

    public int getType() {
        return this.type;
    }

    public void setAllowsGoneWidget(final boolean m0) {
        this.solverWidget.m0 = m0;
    }

    public void setType(final int type) {
        this.type = type;
        // Only 5 and 6 are remapped; any other type reaches the solver unchanged.
        this.resolvedType = type;
        // Types 5 and 6 resolve to 0 or 1 depending on the layout direction (1 = right-to-left)
        if (1 == this.getResources().getConfiguration().getLayoutDirection()) {
            final int type2 = this.type;
            if (type2 == 5) {
                this.resolvedType = 1;
            }
            else if (type2 == 6) {
                this.resolvedType = 0;
            }
        }
        else {
            final int type3 = this.type;
            if (type3 == 5) {
                this.resolvedType = 0;
            }
            else if (type3 == 6) {
                this.resolvedType = 1;
            }
        }
        this.solverWidget.k0 = this.resolvedType;
    }
}
