/*
 * Pager adapter that shows one drawable resource id per page from the given list. It inflates a
 * fresh walkthrough page when a page is instantiated and removes it when the page is destroyed.
 */
package com.bravotra;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class SlidingImageAdapter extends PagerAdapter{


    /**
     * Held by reference, so the page count follows any later changes to the caller's list.
     */
    private ArrayList<Integer> images;
    private LayoutInflater inflater;
    private Context context;


    public SlidingImageAdapter(Context context,ArrayList<Integer> images) {
        this.context = context;
        this.images=images;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.walkthrough_single_view, view, false);

        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_view);

    imageView.setImageResource(images.get(position));

        view.addView(imageLayout, 0);

        // The page view itself is the key object, which isViewFromObject compares by equality.
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }


    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null means the pager saves no adapter state, and restoreState ignores whatever it
     * is given.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }



}
