/*
 * Page-change callbacks record currentPosition and currentOffset, which scrollToTab uses to keep
 * the tab row in step and onDraw uses to place the underline, so every callback that changes them
 * also invalidates. setViewPager must come first: it hooks the strip to the pager and the pager's
 * adapter, and notifyDataSetChanged then builds one tab per page, where child index equals page
 * position. A change to the adapter's data rebuilds the tabs through adapterObserver. When
 * scrolling goes idle, the strip snaps to the pager's current item, dropping any leftover offset.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrolling row of tabs, one per page of its pager, with the current one underlined. It follows
 * the pager as it moves, a click on a tab opens its page, and the page changes are passed on to
 * the listener set with setOnPageChangeListener. The long-click listener goes to every tab, each
 * tagged with its position.
 */
public class lib3c_pager_tab_strip extends HorizontalScrollView
implements ViewTreeObserver.OnGlobalLayoutListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Set by the owner before it registers this strip as a layout listener of tabContainer: the
     * first layout then scrolls the current tab into view.
     */
    public boolean waitingForLayout = false;
    /**
     * The scroll view's only child; onClick, onDraw and scrollToTab find tabs by their index in
     * it.
     */
    public final LinearLayout tabContainer;
    public ViewPager pager;
    public PagerAdapter adapter;
    public ViewPager.OnPageChangeListener pageListener;
    public View.OnLongClickListener tabLongClickListener;
    /**
     * The page at the left of the pager's view, and how far (0 to 1) it has moved towards the next
     * one, as last reported.
     */
    public int currentPosition = 0;
    public float currentOffset = 0f;
    public final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel sizes from dp: at density 2 the underline is 6 px high and the tab padding is 24 px.
     */
    public final int indicatorHeight;
    public final int tabPadding;
    /**
     * Rebuilds the tabs whenever the adapter reports a data change.
     */
    public final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public lib3c_pager_tab_strip(Context context) {
        this(context, null);
    }

    public lib3c_pager_tab_strip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without setWillNotDraw(false) onDraw would be skipped and no underline drawn;
        // fillViewport lets weighted tabs stretch across a strip wider than their text.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);

        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        tabPadding = (int) (12 * density);
        // The underline takes the theme's accent colour.
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            indicatorPaint.setColor(value.data);
        } else {
            // Fixed colour used when the theme does not resolve colorAccent.
            indicatorPaint.setColor(0xff33b5e5);
        }

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        // Unhooks the previous pager and adapter so they stop calling into this strip; the adapter
        // is read only here, so one set on the pager later is not followed.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(this);
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }
        this.pager = pager;
        adapter = pager.getAdapter();
        pager.addOnPageChangeListener(this);
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        tabLongClickListener = listener;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setOnLongClickListener(listener);
        }
    }

    /**
     * Rebuilds the tabs from the pager's adapter, one per page with the page's title.
     */
    public void notifyDataSetChanged() {
        // Cleared first, so without a pager or adapter the strip is left empty.
        tabContainer.removeAllViews();
        if (pager == null || adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            lib3c_text_view tab = new lib3c_text_view(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setMaxLines(1);
            // The extra bottom padding keeps the text clear of the underline drawn along the
            // bottom edge.
            tab.setPadding(tabPadding, tabPadding / 2, tabPadding, tabPadding / 2 + indicatorHeight);
            tab.setTag(i);
            tab.setFocusable(true);
            tab.setOnClickListener(this);
            if (tabLongClickListener != null) {
                tab.setOnLongClickListener(tabLongClickListener);
            }
            // Weight 1 on every tab shares spare width equally when the tabs are narrower than the
            // strip.
            tabContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the position inside the tabs: with 3 tabs and current item 5 it becomes 2.
        currentPosition = Math.min(pager.getCurrentItem(), Math.max(0, count - 1));
        currentOffset = 0f;
        updateSelection(currentPosition);
        invalidate();
    }

    public final void updateSelection(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tab = tabContainer.getChildAt(i);
            tab.setSelected(i == position);
            // Unselected tabs are faded to 60 % opacity.
            tab.setAlpha(i == position ? 1f : 0.6f);
        }
    }

    /**
     * Scrolls so that the tab at position, moved on by offset towards the next, stands in the
     * middle of the strip where the row allows.
     */
    public final void scrollToTab(int position, float offset) {
        View tab = tabContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Target is the tab's centre moved towards the next tab's centre: centres 150 and 250 at
        // offset 0.4 give 190, and a 300 px wide strip scrolls to 40.
        int x = tab.getLeft() + tab.getWidth() / 2;
        View next = tabContainer.getChildAt(position + 1);
        if (next != null && offset > 0f) {
            x += (int) ((next.getLeft() + next.getWidth() / 2 - x) * offset);
        }
        scrollTo(x - getWidth() / 2, 0);
    }

    @Override
    public void onClick(View v) {
        // Taken from the child index rather than the tag; a view not in the container gives -1 and
        // is ignored.
        int position = tabContainer.indexOfChild(v);
        if (pager != null && position != -1) {
            pager.setCurrentItem(position);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Runs once: the listener is removed at once, so later layouts do not scroll the row back.
        if (waitingForLayout) {
            waitingForLayout = false;
            tabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            if (pager != null) {
                currentPosition = pager.getCurrentItem();
            }
            updateSelection(currentPosition);
            scrollToTab(currentPosition, 0f);
            invalidate();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the pager's view, so the underline slides between it
        // and the next page.
        currentPosition = position;
        currentOffset = positionOffset;
        scrollToTab(position, positionOffset);
        invalidate();
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateSelection(position);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // On idle the offset is reset, so the underline and scroll rest exactly on the page the
        // pager stopped at.
        if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
            currentPosition = pager.getCurrentItem();
            currentOffset = 0f;
            scrollToTab(currentPosition, 0f);
            invalidate();
        }
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An index past the last tab gives null, and then no underline is drawn.
        View tab = tabContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0f) {
            // Both edges slide towards the next tab: left 0/right 100 with next 100/260 at offset
            // 0.5 gives 50 to 180.
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        int bottom = getHeight();
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }
}
