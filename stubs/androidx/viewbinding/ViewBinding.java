// Stand-in for androidx.viewbinding:viewbinding (ViewBinding), which no registry here serves:
// the interface that hand-written view-binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
