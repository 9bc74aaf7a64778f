/*
 * Shows a city picker: all cities, sorted by pinyin first letter, under a header that reports the
 * current city from the Baidu location SDK. onCreate loads the list, builds the ListView with the
 * header, then starts location. The location listener switches the header between the loading,
 * located and error views. Tapping a city, or the header once a city was located, returns its name
 * in the "city" extra with RESULT_CODE and closes the screen.
 */
package com.elmezo.flashservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.ablib.base.BaseActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elmezo.flashservice.R;
import com.elmezo.flashservice.modle.City;
import com.elmezo.flashservice.modle.CityList;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity {

    /**
     * Result code sent with every pick; callers compare against it.
     */
    public static int RESULT_CODE = 101;
    private List<City> list = new ArrayList<City>();
    private ListView mListView;
    private CityAdapter mCityListAdapter = null;
    private LocationClient mLocationClient;
    private View loactionView;
    private View locationLoadingView;
    private View locationErrorView;
    private TextView cityView;
    /**
     * Set by the location listener; it decides whether tapping the header returns a city.
     */
    private boolean isLocationSuccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list);
        setTitle("选择城市");
        // Order matters: the adapter in initView needs list, and initLocation changes the
        // visibility of header views bound in initView.
        initData();
        initView();
        initLocation();
    }

    private void initData() {
        // The list comes from the singleton's cityList, built once from the cities filled at start-up.
        ChineseToHanYuPY cityChinese = ChineseToHanYuPY.newInstance(this.getApplicationContext());
        if (cityChinese.getCityList() == null)
            cityChinese.setCityList(cityChinese.filledData(CityList.getInstance().getCitys()));
        list = cityChinese.getCityList();
    }

    private void initView() {
        View header = LayoutInflater.from(this).inflate(R.layout.city_header,null);
        loactionView = header.findViewById(R.id.city_gps_layout);
        locationLoadingView = header.findViewById(R.id.city_gps_loading);
        locationErrorView = header.findViewById(R.id.city_gps_fail);
        locationErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLocation();
            }
        });
        cityView = header.findViewById(R.id.city_gps_textview);
        mListView = this.findViewById(R.id.listView);
        // The header takes list position 0, so city rows start at 1 in item clicks.
        mListView.addHeaderView(header);
        mCityListAdapter = new CityAdapter(this, list);
        mListView.setAdapter(mCityListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int position, final long id) {
                sendCityName(position);
            }
        });
    }

    private void initLocation() {
        // Each call, including a retry from the error view, makes a new client and listener and
        // shows the loading view.
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new MyLocationListenner());
        // 设置定位信息
        setLocationOption();
        mLocationClient.start();
        locationErrorView.setVisibility(View.GONE);
        loactionView.setVisibility(View.GONE);
        locationLoadingView.setVisibility(View.VISIBLE);
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null location hides the loading view and shows neither the city nor the error
            // view.
            locationLoadingView.setVisibility(View.GONE);
            if (bdLocation != null) {
                String city = bdLocation.getCity();
                if (city != null) {
                    isLocationSuccess = true;
                    loactionView.setVisibility(View.VISIBLE);
                    locationErrorView.setVisibility(View.GONE);
                    // 去掉城市名末尾的“市”字
                    if(city.length()>1)
                        city = city.substring(0, city.length() - 1);
                    // The stripped name shown here is also what sendCityName returns; a
                    // one-character name is shown unchanged.
                    cityView.setText(city);
                } else {
                    isLocationSuccess = false;
                    loactionView.setVisibility(View.GONE);
                    locationErrorView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setNeedDeviceDirect(true);
        // Address data is requested so that getCity in the listener can return a city.
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置高精度定位模式
        option.setCoorType("gcj02");// 设置返回的坐标类型为gcj02
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
    }


    private void sendCityName(int position) {
        Log.d("TAG", "点击位置" + position);
        Intent intent = new Intent();
        String cityName;
        // 位置0为定位城市的头部视图
        if (position>0) {
            // getItemAtPosition counts the header, so the position maps to the right City without
            // subtracting one.
            City city = (City) mListView.getItemAtPosition(position);
            cityName = city.getName();
            Log.d("TAG", "城市名字" + city.getName());
            intent.putExtra("city", cityName);
            setResult(RESULT_CODE, intent);
            finish();
        } else {
            // Header taps are ignored until a location has succeeded.
            if (isLocationSuccess) {
                cityName = cityView.getText().toString();
                intent.putExtra("city", cityName);
                setResult(RESULT_CODE, intent);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the client created by the latest initLocation call.
        mLocationClient.stop();
        super.onDestroy();
    }


}
