/*
 * Lists the comments on a post beneath a header row that shows a like summary string, and lets the
 * user delete a comment after confirming in a dialog. setDataSource must be called before the list
 * is drawn; row 0 is the header and row n shows commentModels entry n−1, which is why the count is
 * one above the list size. A confirmed delete sends a background request through PostGetTask,
 * choosing the share or discussion endpoint by the isshare flag, and on success asks the hosting
 * activity to reload via refreshList.
 */
package com.lanvalix.community.ui.newactiivty.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.newactiivty.ActAllDiscussActivity;
import com.lanvalix.community.ui.newactiivty.ActAllShareActivity;
import com.lanvalix.community.ui.newactiivty.ActDetailNewActivity;
import com.lanvalix.community.ui.newactiivty.Model.CommentModel;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.Util;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

	/**
	 * Caches the child views of one comment row and is stored as that row's tag, so recycled rows
	 * skip the findViewById lookups.
	 */
	class ViewHolder {
		private LoadableImageView loadImageView;
		private TextView tvLevel;
		private TextView tvNumber;
		private TextView tvName;
		private TextView tvSex;
		private TextView txTime;
		private TextView tvAge;
		private TextView tvContent;
		private TextView tvComent;
		private ImageView imageLine;
		private ImageView imageDete;
		private LinearLayout ll_user_comment_new;
		
	}

	private Context context;
	private ArrayList<CommentModel> commentModels = new ArrayList<CommentModel>();
	/**
	 * Chooses the delete endpoint; the one-argument constructor leaves it false, so such adapters
	 * delete discussion comments.
	 */
	private boolean isshare;

	public CommentAdapter(Context context, boolean isshare) {
		this.context = context;
		this.isshare = isshare;
	}
	
	public CommentAdapter(Context context) {
		this.context = context;
	}
	/**
	 * Text for the header row; a null or empty value, or a single space, hides the header text
	 * view.
	 */
	private String zanStr;

	public void setDataSource(ArrayList<CommentModel> commentModels,String zanStr) {
		this.commentModels = commentModels;
		this.zanStr = zanStr;
	}

	@Override
	public int getCount() {
		// One extra row for the header: three comments give a count of 4, with rows 1 to 3 mapping
		// to entries 0 to 2.
		return commentModels.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return commentModels.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (postion == 0) {
			// The header is inflated anew every time and carries no tag, so when a recycled header
			// view reaches the comment branch the tag check below re-inflates it.
			convertView = View.inflate(context, R.layout.layout_activity_zan_headview,null);
			// Non-blank text is shown with two leading spaces, e.g. "abc" becomes "  abc".
			if (!TextUtils.isEmpty(zanStr) && !" ".equals(zanStr)) {
				((TextView)convertView.findViewById(R.id.zan_head_view)).setText("  "+zanStr);
			}else{
				convertView.findViewById(R.id.zan_head_view).setVisibility(View.GONE);
			}
		} else {
			if (convertView == null || convertView.getTag() == null) {
				convertView = View.inflate(context,
						R.layout.layout_main_comment_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.loadImageView = (LoadableImageView) convertView
						.findViewById(R.id.list_comment_pic);
				viewHolder.tvLevel = (TextView) convertView
						.findViewById(R.id.tv_user_comment_level);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_user_comment_name);
				viewHolder.tvSex = (TextView) convertView
						.findViewById(R.id.tv_user_comment_sex);
				viewHolder.txTime = (TextView) convertView
						.findViewById(R.id.tv_user_comment_time);
				viewHolder.tvAge = (TextView) convertView
						.findViewById(R.id.tv_user_comment_age);
				viewHolder.tvComent = (TextView) convertView
						.findViewById(R.id.activity_comment_new);
				viewHolder.imageDete = (ImageView) convertView
						.findViewById(R.id.image_detele_new_pic);
				viewHolder.imageLine = (ImageView) convertView
						.findViewById(R.id.activity_comment_xian);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_user_comment_content);
				viewHolder.ll_user_comment_new =(LinearLayout) convertView.findViewById(R.id.ll_user_comment_new);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Only the first comment row shows the tvComent view, and the last row, where postion
			// equals the list size, hides the separator line; both are set on every bind because a
			// recycled row keeps its previous visibility.
			if (postion == 1) {
				viewHolder.tvComent.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tvComent.setVisibility(View.GONE);
			}

			if (postion == commentModels.size()) {
				viewHolder.imageLine.setVisibility(View.GONE);
			} else {
				viewHolder.imageLine.setVisibility(View.VISIBLE);
			}

			// Sex "1" selects one badge and background pair, and any other value, including an
			// empty string, selects the other; getSex() must not return null here, since equals is
			// called on it.
			if (commentModels.get(postion-1).getSex().equals("1")) {
				viewHolder.tvSex.setBackgroundResource(R.drawable.activity_nan_pic);
				viewHolder.ll_user_comment_new.setBackgroundResource(R.drawable.layout_man_new);
			} else {
				viewHolder.tvSex.setBackgroundResource(R.drawable.activity_nv_pic);
				viewHolder.ll_user_comment_new.setBackgroundResource(R.drawable.layout_pick_new);
			}
			viewHolder.tvAge.setText(commentModels.get(postion-1).getAge());
			// delType "1" shows the delete icon; otherwise it becomes INVISIBLE rather than GONE,
			// so the row layout keeps the icon's space.
			if (commentModels.get(postion-1).getDelType().equals("1")) {
				viewHolder.imageDete.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imageDete.setVisibility(View.INVISIBLE);
			}
			
			viewHolder.loadImageView.load(ConstantsUtil.getFileServerUrl(commentModels.get(postion-1).getUserPic()));
			viewHolder.tvLevel.setText(commentModels.get(postion-1).getLevel());
			// Names longer than four characters are cut to four plus an ellipsis, e.g. "abcdefg"
			// shows as "abcd...".
			if (commentModels.get(postion-1).getName().length() > 4) {
				viewHolder.tvName.setText(commentModels.get(postion-1).getName().substring(0, 4)+"...");
			} else {
				viewHolder.tvName.setText(commentModels.get(postion-1).getName());
			}
			viewHolder.txTime.setText(commentModels.get(postion-1).getTime());
			viewHolder.tvContent.setText(commentModels.get(postion-1).getContent());
			// The listener captures this bind's position, so it is replaced on each bind to keep a
			// recycled row from deleting the comment it showed before.
			viewHolder.imageDete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 showDiscussDeteleDialog("温馨提示", "您确定要删除此条评论吗?", context,postion);
					
				}
			});
		}

		return convertView;
	}
	
	/**
	 * Builds a dialog whose body is a centered message; the positive button only dismisses it,
	 * while the negative button dismisses it and then deletes the comment at postion−1.
	 */
	protected void showDiscussDeteleDialog(String string, String string2, Context context,
			final int postion) {

        LinearLayout linearLayout = new LinearLayout(context);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setHeight(150);
        textView.setText(string2);
        LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(textView, pm);
        linearLayout.setGravity(Gravity.CENTER);
        AlertDialog.Builder alert;
        // The Builder constructor that takes a theme argument exists only from Honeycomb on, so
        // older versions use the one-argument form.
        if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                alert = new AlertDialog.Builder(context,
                                3).setView(linearLayout);
        } else {
                alert = new AlertDialog.Builder(context).setView(linearLayout);
        }
        alert.setPositiveButton(context.getString(R.string.str_fangqi),
                        new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                }
                        }).setNegativeButton(
                        context.getString(R.string.str_detele_new),
                        new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (!isshare) {
											doDeteleConment(commentModels.get(postion-1).getId());
										}else{
											doDeteleShareConment(commentModels.get(postion-1).getId());
										}
                                        
                                }
                        }).create().show();
	
	}
	
	/**
	 * The context must be an Activity because PostGetTask is built with it, and any other context
	 * fails this cast. Success means no exception and a non-null result, after which the host list
	 * is reloaded; on failure nothing changes here.
	 */
	protected void doDeteleConment(final String discussId) {

                new PostGetTask<String>((Activity) this.context,
                                R.string.loading, R.string.fail_refresh, false, true,
                                false) {

                        @Override
                        protected String doBackgroudJob() throws Exception {
                                return ComplainAndRepairProcessor.getInstance()
                                                .doDeteleConment(discussId);
                        }

                        @Override
                        protected void doPostJob(Exception exception, String result) {
                                if (exception == null && result != null) {
                                	
                                       refreshList();  
                                }
                        }
                }.execute();

        }
	
	/**
	 * Follows the same flow as doDeteleConment but calls the share-comment delete on the
	 * processor.
	 */
	protected void doDeteleShareConment(final String discussId) {

        new PostGetTask<String>((Activity) this.context,
                        R.string.loading, R.string.fail_refresh, false, true,
                        false) {

                @Override
                protected String doBackgroudJob() throws Exception {
                        return ComplainAndRepairProcessor.getInstance()
                                        .doDeteleShareConment(discussId);
                }

                @Override
                protected void doPostJob(Exception exception, String result) {
                        if (exception == null && result != null) {
                                refreshList();  
                        }
                }

        }.execute();

	}
	
	/**
	 * Reloads only when the context is one of the three activities checked; for any other context
	 * a delete succeeds without the list being refreshed.
	 */
	private void refreshList(){
		if (context instanceof ActDetailNewActivity) {
			((ActDetailNewActivity)context).refreshList();
		}else if(context instanceof ActAllShareActivity){
			((ActAllShareActivity)context).refreshList();
		}else if(context instanceof ActAllDiscussActivity){
			((ActAllDiscussActivity)context).refreshList();
		}
	}

}
