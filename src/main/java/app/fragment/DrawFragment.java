/*
 * Hosts the drawing surface. The fragment inflates its layout and, once its activity exists,
 * places the view from DrawView.getInstance() into the container with id draw. The state callbacks
 * only log; nothing is written to or read from the bundle.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.settings.Logger;
import com.mivavel.drawdoodleart.R;
import com.mivavel.drawdoodleart.view.DrawView;

public class DrawFragment extends Fragment {

    private static final String TAG = DrawFragment.class.getSimpleName();
    private View rootView;

    private RelativeLayout drawContainer;

    public static DrawFragment newInstance() {

        DrawFragment fragment = new DrawFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    // Inflates the paper layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        Logger.log(TAG, "onCreateView");

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_paper, container, false);

        return rootView;
    }

    // Adds the drawing view to the container
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log(TAG, "onActivityCreated");

        drawContainer = rootView.findViewById(R.id.draw);

        // A view can have only one parent, so the returned view must not still be attached
        // elsewhere, for example to an earlier fragment's container.
        drawContainer.addView(DrawView.getInstance());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Logger.log(TAG, "onSaveInstanceState");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        Logger.log(TAG, "onViewStateRestored");
    }
}
