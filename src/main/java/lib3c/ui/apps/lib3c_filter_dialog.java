/*
 * Dialog-styled activity that edits an app filter made of an app type (user, system or all), a
 * free-text query and per-tag states. The starting values come from the intent extras filterType,
 * textFilter and filterTags, and OK returns them under the same keys in a RESULT_OK intent. Tag
 * states live in the TagAdapter's states map: 0 means neutral, -1 means excluded, and any other
 * value means included. The "none" box can be checked ("none") or indeterminate ("-none"), and
 * checking a tag or any other listened box clears it. Each submitted query is stored once in the
 * search_history table under group app_filter.
 */
package lib3c.ui.apps;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import app.core.BaseDialog;
import app.core.BatteryDb;
import app.core.FilterType;
import app.core.QueryTextListener;
import app.core.SearchCloseListener;
import app.core.SuggestionListener;
import app.core.SuggestionsAdapter;
import app.core.TagAdapter;
import app.core.TriStateListener;
import app.core.WidgetTask;

import ccc71.bmw.R;

import java.util.HashMap;

import lib3c.db.SearchHistoryDatabase;
import lib3c.ui.widgets.lib3c_check_box;
import lib3c.ui.widgets.lib3c_full_size_grid_view;
import lib3c.ui.widgets.lib3c_search_view;

public class lib3c_filter_dialog extends BaseDialog implements
        CompoundButton.OnCheckedChangeListener, QueryTextListener, SearchCloseListener, SuggestionListener,
        TriStateListener {

    public View searchCloseButton = null;
    public lib3c_search_view searchView = null;
    /**
     * Starts from the intent and is changed by the user and system boxes, which together keep at
     * least one type selected.
     */
    public FilterType filterType;

    /**
     * Allowed to be indeterminate, which stands for the "-none" filter.
     */
    public lib3c_check_box noneCheckBox;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Used instead of calling super.onCreate directly, so the no-title feature is requested
        // before BaseDialog creates the window.
        initWindow(savedInstanceState);

        setPositiveButton(android.R.string.ok, this);
        setNegativeButton(android.R.string.cancel, this);

        Intent intent = getIntent();
        // Without an intent there is nothing to edit, so the dialog closes before any layout is
        // inflated.
        if (intent == null) {
            // quit
            finish();
            return;
        }

        setContentView(R.layout.manage_filter_limited);
        setTitleView(R.layout.manage_filter_title);

        // get our parameters
        filterType = (FilterType) intent.getSerializableExtra("filterType"); //NON-NLS
        
        // hook on text change
        searchView = (lib3c_search_view) findViewById(R.id.et_text_filter);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        // The close button is looked up inside the search view's own hierarchy, and its clicks
        // reach the search_close_btn branch of onClick.
        searchCloseButton = searchView.findViewById(R.id.search_close_btn);
        searchCloseButton.setOnClickListener(this);
        // make sure kbd won't offer suggestions as the user types
        searchView.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_FILTER
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        searchView.setOnSuggestionListener(this);
        // false fills the field without submitting, so the starting text is not written to
        // history.
        searchView.setQuery(intent.getStringExtra("textFilter"), false); //NON-NLS
        // Clearing focus leaves the field unfocused when the dialog opens.
        searchView.clearFocus();
        
        // hook on search history
        searchView.setHistoryGroup("app_filter"); //NON-NLS

        // hook on no tag to uncheck all others
        noneCheckBox = (lib3c_check_box) findViewById(R.id.button_none);
        noneCheckBox.setOnCheckedChangeListener(this);
        noneCheckBox.setAllowIndeterminate(true);

        // start populate list
        String filterTags = intent.getStringExtra("filterTags"); //NON-NLS
        // With no tag string, the tag views are hidden and no task is started, so OK finds no
        // adapter and sends only the none state or an empty tag string.
        if (filterTags == null){
            findViewById(R.id.list_tags).setVisibility(View.GONE);
            findViewById(R.id.gv_data).setVisibility(View.GONE);
        }
        else {
            // "none" checks the box and "-none" makes it indeterminate; any other string leaves it
            // clear.
            boolean isNone = filterTags.equals("none") || filterTags.equals("-none");
            if (isNone) {
                if (filterTags.equals("none"))
                    noneCheckBox.setChecked(true);
                else
                    noneCheckBox.setIndeterminate(true);
            }
            // Filling the tag grid is handed to WidgetTask, along with the none flag parsed above.
            new WidgetTask(this, isNone, filterTags).execute(new Void[0]);
        }
        
        lib3c_check_box cb = (lib3c_check_box) findViewById(R.id.cb_user);
        // Both boxes are checked for All. Each listener is attached only after setChecked, so this
        // setup does not run onCheckedChanged.
        cb.setChecked(filterType == FilterType.All || filterType == FilterType.User);
        cb.setOnCheckedChangeListener(this);

        cb = (lib3c_check_box) findViewById(R.id.cb_system);
        cb.setChecked(filterType == FilterType.All || filterType == FilterType.System);
        cb.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.button_none:
                // Checking none puts every tag back to 0, which clears all includes and excludes;
                // nothing happens if the grid or its adapter is absent.
                if (isChecked) {
                    TagAdapter tag_adapter;
                    GridView view = findViewById(R.id.gv_data);
                    if (view != null && ((tag_adapter = (TagAdapter) view.getAdapter()) != null)) {
                        // reset all states to 0
                        for (Object tag : tag_adapter.tags) {
                            tag_adapter.states.put((String) tag, 0);
                        }
                        tag_adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.cb_user:
                // Unchecking user forces system on, so a filter always keeps one type. Example:
                // All, uncheck user gives System; check user again gives All.
                if (!isChecked) {
                    // check other if we are not checked
                    ((CheckBox) findViewById(R.id.cb_system)).setChecked(true);
                    filterType = FilterType.System;
                } else {
                    // remove "X" if we had it
                    if (filterType == FilterType.System)
                        filterType = FilterType.All;
                }
                break;
            case R.id.cb_system:
                // Mirror of the user case: unchecking system forces user on and sets User.
                if (!isChecked) {
                    // check other if we are not checked
                    ((CheckBox) findViewById(R.id.cb_user)).setChecked(true);
                    filterType = FilterType.User;
                } else {
                    // remove "X" if we had it
                    if (filterType == FilterType.User)
                        filterType = FilterType.All;
                }
                break;
            default:
                // Any other box that reports here clears both the checked and the indeterminate
                // state of none.
                noneCheckBox.setChecked(false);
                noneCheckBox.setIndeterminate(false);
                break;
        }
    }    
	
	@Override
    public final void onTriStateChanged(lib3c_check_box cb, Boolean state) {
		// Only a state of true clears the none box; null or false leave it unchanged.
		if (state != null && state) {
	        noneCheckBox.setChecked(false);
	        noneCheckBox.setIndeterminate(false);
		}
	}
    
    // query text listener overrides
    @Override
    public final boolean onQueryTextSubmit(String query) {
        // add to history
        SearchHistoryDatabase db = new BatteryDb(getApplicationContext(), 6);
        boolean refresh_cursor = false;
        try {
            Cursor cursor = db.getDatabase().query(
                    "search_history", //NON-NLS
                    new String[]{"_id", "search_string"}, //NON-NLS
                    "group_id = 'app_filter' and search_string = ?", //NON-NLS
                    new String[]{query}, null, null,
                    null);
            if (cursor != null) {
                // An empty cursor means the string is new; a null cursor or an error in the lookup
                // also leads to an insert attempt.
                if (cursor.getCount() == 0)
                    refresh_cursor = true;
                cursor.close();
            } else {
                refresh_cursor = true;
            }
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Can't check history for group app_filter / " + query, e);
            refresh_cursor = true;
        }
        if (refresh_cursor) {
            ContentValues values = new ContentValues();
            values.put("group_id", "app_filter"); //NON-NLS
            values.put("search_string", query); //NON-NLS
            try {
                db.getDatabase().insert("search_history", null, values); //NON-NLS
            } catch (Exception e) {
                Log.w("3c.ui.utils", "Failed to store search string app_filter / " + query, e);
            }
        }
        // The database is closed before the suggestions refresh, which reads through
        // searchView.history.
        db.close();

        // Only after an insert attempt does the suggestions adapter get a fresh cursor, so a new
        // entry shows up at once.
        if (refresh_cursor) {
            lib3c_search_view searchView = this.searchView;
            // also update cursor with new history
            searchView.getSuggestionsAdapter().changeCursor(searchView.history.getCursor("app_filter"));
        }

        View v = searchView;
        // Hides the soft keyboard; any failure here is ignored.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(imm != null){
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            v.setSelected(true);
        }
        catch (Exception ignored) {
        }

        return true;
    }
    
    @Override
    public final boolean onQueryTextChange(String newText) {
        // display close button
        if (newText == null || newText.length() == 0) {
            searchCloseButton.setVisibility(View.VISIBLE);
            return true;
        }
        // ignored
        return false;
    }

	@Override
	public final void onSearchClose() {
		// nothing to do
	}
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_ok) {
            Intent rslt = new Intent();
            rslt.putExtra("filterType", filterType); //NON-NLS
            rslt.putExtra("textFilter", searchView.getQuery().toString()); //NON-NLS
            
            // add all other tags
            StringBuilder fctags = new StringBuilder();
            TagAdapter tag_adapter;
            // Falls back to an empty map when the grid or adapter is missing, so the loop then
            // adds no tags.
            HashMap<String, Integer> states = new HashMap<>();
            GridView view2 = findViewById(R.id.gv_data);
            if (view2 != null && ((tag_adapter = (TagAdapter) view2.getAdapter()) != null)) {
                states = tag_adapter.states;
            }
            // Tags at 0 or null are skipped, -1 is written with a "-" prefix, and the rest are
            // written plain, separated by commas. Example: {a=1, b=-1, c=0} gives "a,-b" or
            // "-b,a", since HashMap order is not fixed.
            for (String key : states.keySet()) {
                Integer value = states.get(key);
                if (value == null || value == 0)
                    continue;
                if (fctags.length() != 0)
                    fctags.append(",");
                if (value == -1)
                    fctags.append("-");
                fctags.append(key);
            }
            // The none states are only sent when no tag was written, and the indeterminate state
            // is checked before the checked one.
            if (fctags.length() == 0 && noneCheckBox.indeterminate) {
                rslt.putExtra("filterTags", "-none"); //NON-NLS
            }
            else if (fctags.length() == 0 && noneCheckBox.isChecked()) {
                rslt.putExtra("filterTags", "none"); //NON-NLS
            }
            else {
                rslt.putExtra("filterTags", fctags.toString()); //NON-NLS
            }
            setResult(RESULT_OK, rslt);
            finish();
        } else if (id == R.id.button_cancel) {
            finish();
        } else if (id == R.id.search_close_btn) {
            // false clears the text without submitting, so nothing is added to history.
            searchView.setQuery("", false);
            View v = searchView;
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                v.setSelected(true);
            }
            catch (Exception ignored) {
            }
        } else {
            // Any other id, such as a view handled by the base class, goes to BaseDialog.
            super.onClick(view);
        }
    }

    @Override
    public final void onDestroy() {
        // The search view is released before the base class tears the dialog down.
        searchView.release();
        super.onDestroy();
    }

    public final void initWindow(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    // suggestion listener overrides
    
    @Override
    public final boolean onSuggestionClick(int position) {
        // true submits the chosen suggestion as a query, while onSuggestionSelect below passes
        // false and only fills the field.
        SuggestionsAdapter adapter = (SuggestionsAdapter) searchView.getSuggestionsAdapter();
        String suggestion = adapter.getSuggestion(position);
        searchView.setQuery(suggestion, true);
        return true;
    }
    
    @Override
    public final boolean onSuggestionSelect(int position) {
        SuggestionsAdapter adapter = (SuggestionsAdapter) searchView.getSuggestionsAdapter();
        String suggestion = adapter.getSuggestion(position);
        searchView.setQuery(suggestion, false);
        return true;
    } 
}
