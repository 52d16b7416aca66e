/*
 * A click listener that moves a CalendarView's pager by one page. The direction comes from the
 * mode fixed at construction. Modes 0 and 2 step forward. Mode 3 and any other value, 1 included,
 * step back.
 */
package app.battery;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.applandeo.materialcalendarview.CalendarView;

public final class NavigationClickListener implements View.OnClickListener
{

	public final int mode;
    public final CalendarView calendarView;

    public NavigationClickListener(CalendarView calendarView, int mode)
    {
    	this.mode = mode;
        this.calendarView = calendarView;
    }

    @Override
    public final void onClick(View view)
    {
    	int mode = this.mode;
        CalendarView calendar = this.calendarView;
        // The order of the case labels does not matter: the default branch catches every mode
        // except 0, 2 and 3 wherever it is written.
        switch (mode) {
            case 0:{
                // Reads the pager through the calendar's l field, taking its current index on
                // every click instead of caching it.
                ViewPager pager = calendar.l;
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            }
            default:{
                ViewPager pager = calendar.l;
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;
            }
            case 2:{
                ViewPager pager = calendar.l;
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            }
            case 3:{
	            ViewPager pager = calendar.l;
	            pager.setCurrentItem(pager.getCurrentItem() - 1);
	            break;
            }
        }
    }
}
