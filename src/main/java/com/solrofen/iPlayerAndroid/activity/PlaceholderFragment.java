/*
 * Shows one image for a theme page. newInstance stores a ThemeObject in the fragment's arguments,
 * and onCreateView reads it back and has Glide load getImageId, boxed as an Integer, into the
 * layout's image view with fitCenter scaling. A fragment made through the empty constructor alone
 * has no arguments, so onCreateView would fail on the null bundle.
 */
package com.solrofen.iPlayerAndroid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.object.ThemeObject;
import com.bumptech.glide.Glide;

public class PlaceholderFragment extends Fragment {

    private static final String ARG_THEME_OBJECT = "ThemeObject";
    Activity act;

    public PlaceholderFragment() {
    }

    /**
     * Putting the object in the arguments bundle rather than a field means the framework restores
     * it when it recreates the fragment.
     */
    public static PlaceholderFragment newInstance(ThemeObject obj) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_THEME_OBJECT, obj);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_placeholder, container, false);

        act = getActivity();

        ImageView imgPlaceholder = (ImageView) rootView.findViewById(R.id.img_Placeholder);

        ThemeObject obj = (ThemeObject) getArguments().getSerializable(ARG_THEME_OBJECT);

        // Passing an Integer selects Glide's load overload for resource ids rather than the one
        // for strings or paths.
        Glide.with(getActivity()).load(Integer.valueOf(obj.getImageId()))
                .fitCenter().into(imgPlaceholder);

        return rootView;
    }
}
