package x0;

import android.view.View;
import android.widget.AdapterView;

/** Stand-in for the list dialog library's item listener (see com.gc.materialdesign.views.f_2). */
public interface c_2 {
    void a(AdapterView<?> parent, View view, int position, long id);
}
