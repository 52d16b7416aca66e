/*
 * Adapts PagerAdapter's ViewGroup callbacks to abstract page methods that take the ViewPager. Each
 * final override casts the container and forwards, so subclasses implement only the narrower
 * forms. destroyItem drops the position, setPrimaryItem drops the container, and finishUpdate
 * drops both arguments. startUpdate and finishUpdate do nothing unless overridden.
 */
package app.core;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A PagerAdapter whose page calls take the ViewPager itself, as the tab adapters are written.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    public abstract Object instantiateItem(ViewPager container, int position);

    public abstract void destroyItem(ViewPager container, Object object);

    public abstract void setPrimaryItem(int position, Object object);

    public void startUpdate(ViewPager container) {
    }

    public void finishUpdate() {
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The cast throws ClassCastException if the adapter is attached to any container other
        // than a ViewPager.
        return instantiateItem((ViewPager) container, position);
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        destroyItem((ViewPager) container, object);
    }

    @Override
    public final void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        setPrimaryItem(position, object);
    }

    @Override
    public final void startUpdate(@NonNull ViewGroup container) {
        startUpdate((ViewPager) container);
    }

    @Override
    public final void finishUpdate(@NonNull ViewGroup container) {
        finishUpdate();
    }
}
