/*
 * The ad unit id and size setters, and pause, resume and destroy, all do nothing.
 */
package f0;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view (the ad SDK is not rebuilt here): an empty view that
 * fetches nothing, so no ad ever shows.
 */
public final class f_2 extends View {

    public f_2(Context context) {
        super(context);
    }

    /** Empty, as no ad ever loads: it takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(e_2 adSize) {
    }

    /** Load: there is no network and no ad. */
    public void b(d_2 request) {
    }

    /** Destroy. */
    public void a() {
    }

    /** Pause. */
    public void c() {
    }

    /** Resume. */
    public void d() {
    }
}
