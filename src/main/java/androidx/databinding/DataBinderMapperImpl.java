/*
 * Picks the binding class for an inflated layout: getDataBinder compares the layout id with each
 * of five known layouts in turn and wraps the view in the matching binding, passing the component
 * through unchanged.
 */
package androidx.databinding;

import android.view.View;

import com.calvozo.gogonetpastv.R;
import com.calvozo.gogonetpastv.databinding.LoginBinding;
import com.calvozo.gogonetpastv.databinding.MainBinding;
import com.calvozo.gogonetpastv.databinding.SpeedupBinding;
import com.calvozo.gogonetpastv.databinding.UserFragmentBinding;
import com.calvozo.gogonetpastv.databinding.WebFragmentBinding;

/**
 * The app's layouts and their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.login_base) return new LoginBinding(component, view);
        if (layoutId == R.layout.main) return new MainBinding(component, view);
        if (layoutId == R.layout.speedup) return new SpeedupBinding(component, view);
        if (layoutId == R.layout.user_fragment) return new UserFragmentBinding(component, view);
        if (layoutId == R.layout.web_fragment) return new WebFragmentBinding(component, view);
        // Any id not listed falls through to null, so a caller must check the result before using
        // it.
        return null;
    }
}
