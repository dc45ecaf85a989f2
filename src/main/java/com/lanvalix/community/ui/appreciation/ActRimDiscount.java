/*
 * Shows the nearby-discount menu: seven category tiles, each opening ActCheap with its own type
 * number, plus one advert image loaded for the current community. getAdaert fetches the adverts,
 * and updataView shows only the first one, making the image open ActWebBaseGG with that advert
 * when tapped. onPause and onResume report to Umeng analytics.
 */
package com.lanvalix.community.ui.appreciation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Advert;
import com.lanvalix.community.database.processor.AdvertProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.utils.ConstantsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActRimDiscount extends Activity implements View.OnClickListener {

	private LoadableImageView rimDiscount_advert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rim_discount);
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.appreciation_cheap));
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		rimDiscount_advert = (LoadableImageView) findViewById(R.id.rimDiscount_advert);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.ll_rim_dish).setOnClickListener(this);
		findViewById(R.id.ll_rim_hotel).setOnClickListener(this);
		findViewById(R.id.ll_rim_sport).setOnClickListener(this);
		findViewById(R.id.ll_rim_repaire).setOnClickListener(this);
		findViewById(R.id.ll_rim_market).setOnClickListener(this);
		findViewById(R.id.ll_rim_leisure).setOnClickListener(this);
		findViewById(R.id.ll_rim_other).setOnClickListener(this);
		// The fetch starts only after every view is bound, so its result always finds
		// rimDiscount_advert set.
		getAdaert();
	}
	
	private void getAdaert(){
		new PostGetTask<ArrayList<Advert>>(this) {

			@Override
			protected ArrayList<Advert> doBackgroudJob() throws Exception {
				return AdvertProcessor.getInstance().getzhoubianAdvert(ActRimDiscount.this, Cookies.getCommunityId());
			}

			@Override
			protected void doPostJob(Exception e, ArrayList<Advert> result) {
				// An exception, a null result or an empty list leaves the image as laid out, with
				// no click handler.
				if (e == null && result != null && !result.isEmpty()) {
					updataView(result.get(0));
				}
			}

		}.execute();
	}

	private void updataView(final Advert advert) {
		// An empty picture path skips both the image load and the click handler, so the image
		// stays inert.
		if (!advert.getPicture().equals("")) {
			rimDiscount_advert.load(ConstantsUtil.getFileServerUrl(advert.getPicture()));
			rimDiscount_advert.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActRimDiscount.this,
							ActWebBaseGG.class);
					// Advert must be Serializable or Parcelable for this putExtra overload to
					// compile.
					intent.putExtra("object",advert);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Type numbers follow this switch, not the order the listeners were set in onCreate: dish
		// 1, market 2, sport 3, leisure 4, hotel 5, repaire 6, other 7.
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.ll_rim_dish:
			goToListActivity(1);
			break;
		case R.id.ll_rim_market:
			goToListActivity(2);
			break;
		case R.id.ll_rim_sport:
			goToListActivity(3);
			break;
		case R.id.ll_rim_leisure:
			goToListActivity(4);
			break;
		case R.id.ll_rim_hotel:
			goToListActivity(5);
			break;
		case R.id.ll_rim_repaire:
			goToListActivity(6);
			break;
		case R.id.ll_rim_other:
			goToListActivity(7);
			break;
		}
	}

	private void goToListActivity(int type){
		Intent it = new Intent(ActRimDiscount.this, ActCheap.class);
		it.putExtra("type", type);
		startActivity(it);
	}
	
	@Override
	  protected void onPause() {
	      super.onPause();
	      // The Umeng pause and resume calls come in pairs around each visible period of the
	      // screen so that session time is counted.
	      MobclickAgent.onPause(this);
	  }
	
	@Override
	  protected void onResume() {
	      super.onResume();
	      MobclickAgent.onResume(this);  
	  }
}
