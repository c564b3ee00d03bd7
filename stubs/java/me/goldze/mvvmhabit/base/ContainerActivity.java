// Stand-in for the mvvmhabit library (not served by any registry): only the members this app calls.
package me.goldze.mvvmhabit.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Hosts one fragment named by the "fragment" extra (canonical class name), with the "bundle"
 * extra as its arguments.
 */
public class ContainerActivity extends AppCompatActivity {
    public static final String FRAGMENT = "fragment";
    public static final String BUNDLE = "bundle";
    private static final String CONTAINER_ID = "container_id";

    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored fragment looks for its old container id, so the id is kept across recreation.
        containerId = savedInstanceState != null
                ? savedInstanceState.getInt(CONTAINER_ID) : View.generateViewId();
        FrameLayout content = new FrameLayout(this);
        content.setId(containerId);
        setContentView(content);
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(FRAGMENT);
            if (name == null) {
                throw new IllegalArgumentException("missing extra \"" + FRAGMENT + "\"");
            }
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), name);
            fragment.setArguments(getIntent().getBundleExtra(BUNDLE));
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CONTAINER_ID, containerId);
    }
}
