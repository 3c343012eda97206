/*
 * Supplies one ImageViewerFragment per image to a pager, each built from the matching
 * RichImageModel. Fragments are cached by position in fragmentMap and removed from it in
 * destroyItem, so a page that is destroyed and later revisited gets a new fragment.
 * setImageUrlList must be called before the pager asks for a count or an item.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.brasanix.base.android.ui.activity.fragment.ImageViewerFragment;
import com.brasanix.forum.android.model.RichImageModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageViewerFragmentAdapter extends FragmentStatePagerAdapter {

    private List<RichImageModel> imageUrlList;

    public void setImageUrlList(List<RichImageModel> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    private Map<Integer, ImageViewerFragment> fragmentMap;

    public ImageViewerFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragmentMap = new HashMap<Integer, ImageViewerFragment>();
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment is returned when one exists for the position; a new one is created
        // only on the first request.
        if (fragmentMap.get(position) == null) {
            ImageViewerFragment imageViewerFragment = ImageViewerFragment.newInstance();
            RichImageModel imgModel = imageUrlList.get(position);
            imgModel.setImageUrl(imageUrlList.get(position).getImageUrl());
            imageViewerFragment.setImageModel(imgModel);
            fragmentMap.put(position, imageViewerFragment);
        }
        return fragmentMap.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentMap.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return imageUrlList.size();
    }

}
