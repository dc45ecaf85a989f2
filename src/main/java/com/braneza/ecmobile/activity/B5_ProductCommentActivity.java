/*
 * Lists a goods item's comments. onCreate wires the list to a CommentModel, registers itself as
 * listener and asks for the comments. When the /comments reply arrives, the model has already
 * filled comment_list, so the adapter is only told to redraw and the empty view is toggled.
 * Pull-to-refresh repeats the same request; loading more pages is turned off.
 */
package com.braneza.ecmobile.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.model.CommentModel;
import com.braneza.ecmobile.protocol.COMMENTS;
import com.external.maxwin.view.XListView;
import com.lanvalix.community.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of the goods whose id is the int extra "id".
 */
public class B5_ProductCommentActivity extends BaseActivity implements BusinessResponse, XListView.IXListViewListener {
	private CommentModel commentModel;
	private int goodsId;
	private XListView xlistView;
	private CommentAdapter adapter;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b5_product_comment);
		// Without the extra the id is 0, and it is still sent.
		goodsId = getIntent().getIntExtra("id", 0);
		((TextView) findViewById(R.id.top_view_text)).setText("商品评价");
		((ImageView) findViewById(R.id.top_view_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptyView = findViewById(R.id.b5_empty);
		xlistView = (XListView) findViewById(R.id.b5_comment_list);
		xlistView.setPullLoadEnable(false);
		// The id 0 comes back in onRefresh and onLoadMore, where it is ignored.
		xlistView.setXListViewListener(this, 0);
		commentModel = new CommentModel(this);
		commentModel.addResponseListener(this);
		adapter = new CommentAdapter();
		xlistView.setAdapter(adapter);
		commentModel.getCommentList(goodsId);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// The url is the full server url, so the reply is matched by its ending.
		if (url.endsWith("/comments")) {
			// Ends the pull-refresh spinner for both the first load and later refreshes.
			xlistView.stopRefresh();
			adapter.notifyDataSetChanged();
			// Example: an empty comment_list shows b5_empty while the list itself stays in place.
			emptyView.setVisibility(commentModel.comment_list.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onRefresh(int id) {
		commentModel.getCommentList(goodsId);
	}

	@Override
	public void onLoadMore(int id) {
	}

	class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the model's list directly, so the shown rows change only when
			// notifyDataSetChanged is called after the model has read a reply.
			return commentModel.comment_list.size();
		}

		@Override
		public Object getItem(int position) {
			return commentModel.comment_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; every field is reset below so no earlier comment shows
			// through.
			if (convertView == null) {
				convertView = LayoutInflater.from(B5_ProductCommentActivity.this).inflate(R.layout.b5_product_comment_item, null);
			}
			COMMENTS comment = commentModel.comment_list.get(position);
			((TextView) convertView.findViewById(R.id.b5_comment_author)).setText(comment.author);
			((TextView) convertView.findViewById(R.id.b5_comment_time)).setText(comment.create);
			((TextView) convertView.findViewById(R.id.b5_comment_content)).setText(comment.content);
			return convertView;
		}
	}
}
