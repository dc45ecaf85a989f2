/*
 * Lets the user pick a city in two ways: by tapping a province and then one of its cities in two
 * grids, or by tapping the location row to use the city AMap reports. The province list loads on
 * create, and each province tap loads that province's cities into the second grid. Both ways
 * finish with result code 10 and a City under the "city" extra. Location updates start in init and
 * are stopped and released in onPause.
 */
package com.lanvalix.community.ui.lifepayment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.City;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;

import java.util.ArrayList;

/**
 * Title: ActChooiceCity
 */
public class ActChooiceCity extends Activity implements View.OnClickListener,AMapLocationListener{

    private LinearLayout ll_city; 
    private TextView tv_city_name;
    private GridView grid_province,grid_city;
    private LifeChooiceAdapter provinceAdapter;
    private LifeChooiceAdapter cityAdapter;
    /**
     * Holds the province cell selected last, so the next tap can clear its selected state.
     */
    private View lastView=null;
    /**
     * Set to null by stopLocation; init creates it only once, in onCreate.
     */
    private LocationManagerProxy mLocationManagerProxy;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.layout_life_chooice_city);
    	// init must run first so the grids and the location request exist before the province list
    	// arrives.
    	init();
    	initTitle();
    	getDataFromServer();
    }
    
    private void initTitle(){
    	((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.life_chooice_city));
    	findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
	    findViewById(R.id.btn_title_left).setOnClickListener(this);
    }
    /**
     * 获取省列表
     */
    private void getDataFromServer(){
    	new PostGetTask<ArrayList<City>>(this,R.string.loading,R.string.fail_refresh,false,false,false){
			@Override
			protected ArrayList<City> doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().getLifeProvince();
			}
			
			@Override
			protected void doPostJob(Exception e, ArrayList<City> result) {
				// On an error or a null list the province grid keeps whatever it showed before.
				if (e == null && result!=null) {
					// The first result creates and attaches the adapter; later results reuse it
					// and only notify it.
					if (provinceAdapter==null) {
						provinceAdapter=new LifeChooiceAdapter();
						provinceAdapter.setDataSource(result,ActChooiceCity.this);
						grid_province.setAdapter(provinceAdapter);
					}else{
						provinceAdapter.setDataSource(result,ActChooiceCity.this);
						provinceAdapter.notifyDataSetChanged();
					}
				}
			}
		}.execute();
    }
    /**
     * 获取市列表
     */
    private void getDataFromServer2(final String privinceId){
    	// Each province tap starts a new request; the city adapter is created on the first result
    	// and reused for later provinces.
    	new PostGetTask<ArrayList<City>>(this,R.string.loading,R.string.fail_refresh,false,false,false){
			@Override
			protected ArrayList<City> doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().getLifeCity(privinceId);
			}
			
			@Override
			protected void doPostJob(Exception e, ArrayList<City> result) {
				if (e == null && result!=null) {
					if (cityAdapter==null) {
						cityAdapter=new LifeChooiceAdapter();
						cityAdapter.setDataSource(result,ActChooiceCity.this);
						grid_city.setAdapter(cityAdapter);
					}else{
						cityAdapter.setDataSource(result,ActChooiceCity.this);
						cityAdapter.notifyDataSetChanged();
					}
				}
			}
		}.execute();
    }
    
    
    private void init(){
    	try {
    		 // Requests location with GPS turned off, using the "lbs" provider. Any failure is
    		 // printed and ignored, which leaves tv_city_name empty.
    		 mLocationManagerProxy = LocationManagerProxy.getInstance(ActChooiceCity.this);	
			mLocationManagerProxy.setGpsEnable(false);
			mLocationManagerProxy.requestLocationData(
					"lbs", -1, 15, ActChooiceCity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	ll_city=(LinearLayout)findViewById(R.id.ll_city);
    	ll_city.setOnClickListener(this);
    	tv_city_name=(TextView)findViewById(R.id.tv_city_name);
    	grid_province=(GridView)findViewById(R.id.grid_province);
    	grid_city=(GridView)findViewById(R.id.grid_city);
    	grid_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int postion,
					long id) {
				// The first tap only records the cell; later taps clear the old cell's selection
				// before recording the new one.
				if (lastView==null) {
					lastView=v;
				}else{
					lastView.setSelected(false);
					lastView=v;
				}
				
				v.setSelected(true);
				// The province id sent to the city lookup comes from getIdNew.
				getDataFromServer2(((City) provinceAdapter.getItem(postion)).getIdNew());
			}
		});
    	grid_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The intent only carries the chosen City back to the caller through setResult.
				// Code 10 marks a city result, while ActChooiceCommunity returns 20.
				Intent intent=new Intent(ActChooiceCity.this,WaterFragment.class);
    			intent.putExtra("city", (City) cityAdapter.getItem(position));
    			setResult(10, intent);
    			finish();
				
			}
		});
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:// 后退
			finish();
			break;
		case R.id.ll_city:  
			// This text stays empty until a location callback succeeds.
			String nam=tv_city_name.getText().toString();
			if (TextUtils.isEmpty(nam)) {
				Toast.makeText(this, "定位城市失败,请手动选择", Toast.LENGTH_SHORT).show();
			}else{
				// Drops the last character of the located name before the lookup. For example, a
				// four-character name is sent as its first three characters.
				getcityIdbyName(nam.substring(0,nam.length()-1));
			}
			break;
		default:
			break;
		}
		
	}
	
	 /**
	  * 通过定位城市名称获取城市id
	  */
	 private void getcityIdbyName(final String cityName){
		 new PostGetTask<String>(this,R.string.loading,R.string.fail_refresh,false,false,false){
			@Override
			protected String doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().getCityId(cityName);
			}
			
			@Override
			protected void doPostJob(Exception e, final String result) {
				// Builds the City locally from the shortened name and the id returned by the
				// server. An error or a null id shows a toast and keeps the screen open.
				if (e == null && result!=null) {
					City city=new City();
					city.setName(cityName);
					city.setIdNew(result);
	    			Intent intent=new Intent(ActChooiceCity.this,WaterFragment.class);
	    			intent.putExtra("city", city);
	    			setResult(10, intent);
	    			finish();
				}else{
					Toast.makeText(ActChooiceCity.this, "无法定位城市,请手动选择", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	 }
	 /**
	  * These platform LocationListener callbacks come in through AMapLocationListener and do
	  * nothing here; only the AMapLocation callback below is used.
	  */
	 @Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	//定位数据
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Only a non-null location with error code 0 fills in the city name; anything else is
			// logged.
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				String cityName = amapLocation.getCity();
				tv_city_name.setText(cityName);
			} else {
				Log.e("location", "Location ERR:"
						+ (amapLocation == null ? "null" : amapLocation.getAMapException().getErrorCode()));
			}

		}
		/**
		 * 停止local定位
		 */
		private void stopLocation() {			
			// The null check lets this run again harmlessly. Because location is never restarted
			// on resume, the city name can only arrive while the screen is first shown.
			if (mLocationManagerProxy != null) {
				mLocationManagerProxy.removeUpdates(ActChooiceCity.this);
				mLocationManagerProxy.destory();
			}
			mLocationManagerProxy = null;
		}
	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
	}
    
}
