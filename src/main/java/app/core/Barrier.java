/*
 * A ConstraintLayout helper view that stays hidden and forwards its barrier settings to a solver
 * Barrier widget created in init. setType records the requested type, maps the direction-relative
 * types to absolute ones and passes the result to the solver widget. init must therefore have run
 * before setType or setAllowsGoneWidget.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintHelper;

public class Barrier extends ConstraintHelper {
    public androidx.constraintlayout.solver.widgets.Barrier solverWidget;
    public int type;
    public int resolvedType;

    public Barrier(final Context context) {
        super(context);
        // 8 is View.GONE, so the helper itself takes no space in the layout.
        this.setVisibility(8);
    }

    @Override
    public void init(final AttributeSet set) {
        this.mHelperWidget = this.solverWidget = new androidx.constraintlayout.solver.widgets.Barrier();
        this.validateParams();
    }

    public int getType() {
        return this.type;
    }

    public void setAllowsGoneWidget(final boolean m0) {
        this.solverWidget.setAllowsGoneWidget(m0);
    }

    public void setType(final int type) {
        // getType returns this raw value, while only resolvedType reaches the solver; types other
        // than 5 and 6 pass through unchanged.
        this.type = type;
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
        this.solverWidget.setBarrierType(this.resolvedType);
    }
}
