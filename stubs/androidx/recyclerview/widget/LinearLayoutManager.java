// Stand-in for AndroidX LinearLayoutManager: marks a RecyclerView as a vertical list.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    /**
     * The context is ignored; unlike AndroidX, there is no orientation, reverse layout or item
     * placement.
     */
    public LinearLayoutManager(Context context) {
    }
}
