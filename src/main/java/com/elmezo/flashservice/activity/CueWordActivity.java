/*
 * Lets the user type a place name, shows matching points of interest from the Baidu map POI
 * search, and turns the tapped result into an Address for the subclass's dealResult. Each text
 * change in the search box calls reSearch, which queries the city saved in shared preferences.
 * Results arrive later in mPoiListener, which refills the shared mPois list that PoiAdapter draws.
 * When started with an "address" extra, that address's id is carried onto the built Address and
 * its name pre-fills the box. onCreate must read the intent and create the searcher before
 * initView, because setting the initial text already fires a search.
 */
package com.elmezo.flashservice.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.utils.Utils;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.elmezo.flashservice.FlashServiceApplication;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class CueWordActivity extends BaseActivity {

    public static final int ADDRESS_REFRESH = 201;
    public static final int ADDRESS_ADD = 202;

    private EditText mEditSearch;
    private ListView mListView;
    private View mEmptyView;
    private View mDefaultView;

    private String mCity;

    private PoiAdapter mPoiAdapter;

    private PoiSearch mPoiSearch;
    /**
     * Changed only in place (clear, then addAll) and never reassigned after being passed to
     * PoiAdapter; each change is followed by notifyDataSetChanged.
     */
    private List<PoiInfo> mPois = new ArrayList<>();

    private Address mAddress;
    /**
     * Id of the address being edited, or null when none was passed; copied onto each Address built
     * from a tapped result.
     */
    private String updateId;

    OnGetPoiSearchResultListener mPoiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {

            // A missing or empty result shows the empty view and hides the list but leaves mPois
            // as it was; a non-empty result replaces the whole list and hides both the empty and
            // default placeholders.
            if (poiResult == null || poiResult.getAllPoi() == null || poiResult.getAllPoi().size() <= 0) {
                Log.d(TAG, "搜索结果为null");
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mDefaultView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mPois.clear();
                mPois.addAll(poiResult.getAllPoi());
                mPoiAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        }
    };

    private TextWatcher mSearchWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            reSearch(s.toString());
        }
    };

    private AdapterView.OnItemClickListener mOnCueItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's tag is the PoiInfo that PoiAdapter.getView stored, so the tapped item is
            // read from the view rather than looked up by position.
            PoiInfo poiInfo = (PoiInfo) view.getTag();
            TextView location = (TextView) Utils.bindView(view, R.id.title);
            loc = (String) location.getText();
            Log.d(TAG, loc + "loc");
            onCueWordItemClick(poiInfo);
        }
    };
    private String loc;

    /**
     * Receives the Address built from the tapped result; its id is set only when an address was
     * passed in.
     */
    protected abstract void dealResult(Address address);


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Window features have to be requested before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cue_word);
        initIntent();
        initCueWordSearcher();
        initView();
    }

    private void initIntent() {
        mAddress = getIntent().getParcelableExtra("address");
        if (mAddress != null) {
            updateId = mAddress.getId();
        }
    }


    private void initCueWordSearcher() {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(mPoiListener);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void initView() {
        mEmptyView = findViewById(R.id.empty_addrs);
        mDefaultView = findViewById(R.id.default_addrs);
        mDefaultView.setVisibility(View.VISIBLE);
        mEditSearch = (EditText) findView(R.id.edit);
        initListView();
        mEditSearch.addTextChangedListener(mSearchWatcherListener);
        if (mAddress != null) {
            String adds = mAddress.getName();
            if (adds != null) {
                mEditSearch.setText(adds);
                // Reading the text back and moving the selection to its end puts the cursor after
                // the pre-filled name.
                CharSequence text = mEditSearch.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        }
        backView = (ImageView) findView(R.id.map_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.dismissInputmethod(CueWordActivity.this);
                finish();
            }
        });
        // Show the soft keyboard shortly after the view is laid out
        mTimer = new Timer();
        // The task runs on the Timer's own thread about one second later, not on the UI thread.
        // onDestroy cancels the timer and ends its thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) mEditSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditSearch, 0);
            }
        }, 998);
    }

    private ImageView backView;
    private Timer mTimer;

    private void initListView() {
        mListView = (ListView) findView(R.id.list_view);
        mListView.setVisibility(View.GONE);
        // The list stays hidden until the first non-empty search result arrives.
        mListView.setOnItemClickListener(mOnCueItemClickListener);
        mPoiAdapter = new PoiAdapter(this, mPois);
        mListView.setAdapter(mPoiAdapter);
    }

    @Override
    protected void onDestroy() {
        mPoiSearch.destroy();
        mTimer.cancel();
        super.onDestroy();
    }

    /**
     * Non-empty input searches the saved city for up to ten results. Empty input clears the list
     * at once without searching; for example, deleting the last character gives "" and empties the
     * adapter, but the list's visibility is left unchanged.
     */
    private void reSearch(String key) {
        Log.d(TAG, "reSearch");
        if (!TextUtils.isEmpty(key)) {
            String city = getCity();
            Log.d("city111", "11" + city);
            mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(key).pageCapacity(10));
        } else {
            mPois.clear();
            mPoiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Latitude and longitude are stored as strings and only when the POI has a location; otherwise
     * they stay unset on the new Address.
     */
    private void onCueWordItemClick(PoiInfo poiInfo) {
        UIUtils.dismissInputmethod(this);
        Address address = new Address();
        address.setCity(poiInfo.city);
        address.setName(poiInfo.name);
        if (poiInfo.location != null) {
            address.setLatitude("" + poiInfo.location.latitude);
            address.setLongitude("" + poiInfo.location.longitude);
        }
        address.setAddress(poiInfo.address);
        if (updateId != null) {
            address.setId(updateId);
        }
        dealResult(address);
    }

    private class PoiAdapter extends BaseListAdapter<PoiInfo> {

        public PoiAdapter(Activity activity, List<PoiInfo> lists) {
            super(activity, lists);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered; recycled rows are
            // refilled below, including the tag that the click listener reads.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.list_item_cue_word, null);
            }

            PoiInfo poiInfo = getItem(position);
            convertView.setTag(poiInfo);

            TextView title = (TextView) Utils.bindView(convertView, R.id.title);
            title.setText(poiInfo.name);

            TextView subTitle = (TextView) Utils.bindView(convertView, R.id.subtitle);
            subTitle.setText(poiInfo.address);


            return convertView;
        }
    }

    /**
     * Reads "city" from the application's shared preferences and falls back to a fixed default
     * city when none is stored.
     */
    public String getCity() {
        return FlashServiceApplication.mINSTANCE.getSharedPreferences().getString("city", "北京");
    }
}
