/*
 * Pages through a photo list in a ViewPager and keeps three labels in step with the page shown.
 * The list and the start index come from the fragment arguments, and the pager adapter and
 * displayInfo both index that list by pager position. The caller must set arguments on the
 * instance from newInstance before showing it, because onCreateView reads them without a null
 * check.
 */
package com.lanridor.masyarakat.activity.Gallery;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.entity.content.ImageGalleryContent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Full-screen slideshow of the album photos in the "images" argument, starting at "position",
 * with each photo's name, date and number.
 */
public class GallerySlideshowDialogFragment extends DialogFragment {
    private ArrayList<ImageGalleryContent> images;
    private TextView lblCount, lblTitle, lblDate;

    public static GallerySlideshowDialogFragment newInstance() {
        return new GallerySlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, which is why it is called here in
        // onCreate; the fullscreen theme also removes the title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery_slideshow, container, false);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewPagerSlideshow);
        lblCount = (TextView) v.findViewById(R.id.txtSlideshowCount);
        lblTitle = (TextView) v.findViewById(R.id.txtSlideshowTitle);
        lblDate = (TextView) v.findViewById(R.id.txtSlideshowDate);

        // The unchecked cast needs an ArrayList of ImageGalleryContent stored under "images".
        images = (ArrayList<ImageGalleryContent>) getArguments().getSerializable("images");
        int position = getArguments().getInt("position");

        viewPager.setAdapter(new SlideshowPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                displayInfo(position);
            }
        });
        // Passing false jumps straight to the start page with no scroll animation.
        viewPager.setCurrentItem(position, false);
        // Called directly because the pager reports no selection when the start page is already
        // its current page (position 0, for example), so the labels would otherwise stay empty.
        displayInfo(position);
        return v;
    }

    /**
     * Fills the labels for a 0-based position; the count is 1-based, so position 2 of 5 photos
     * reads "3 dari 5".
     */
    private void displayInfo(int position) {
        lblCount.setText((position + 1) + " dari " + images.size());
        lblTitle.setText(images.get(position).getName());
        lblDate.setText(images.get(position).getTimestamp());
    }

    private class SlideshowPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getActivity());
            Picasso.with(getActivity())
                    .load(images.get(position).getLarge())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_no_image)
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This identity check works because instantiateItem returns the page view as its key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
