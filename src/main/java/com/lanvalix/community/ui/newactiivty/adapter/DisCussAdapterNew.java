/*
 * Binds a list of discussion or share posts to row views and runs the per-row actions: like or
 * unlike, comment, and delete. getView fills each row from a DiscussModel and wires a button that
 * opens a small like/comment popup. The comment choice opens a bottom input popup and raises the
 * soft keyboard. Each action runs a background PostGetTask through ComplainAndRepairProcessor and,
 * on success, asks the host activity to reload via refreshList. The isshare flag, fixed at
 * construction, picks the share endpoints or the discussion endpoints throughout. The puplicId
 * field carries the tapped post id from the row button to the comment send action.
 */
package com.lanvalix.community.ui.newactiivty.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.processor.ComplainAndRepairProcessor;
import com.lanvalix.community.http.asynctask.PostGetTask;
import com.lanvalix.community.ui.newactiivty.ActAllDiscussActivity;
import com.lanvalix.community.ui.newactiivty.ActAllShareActivity;
import com.lanvalix.community.ui.newactiivty.ActDetailNewActivity;
import com.lanvalix.community.ui.newactiivty.GalleryUrlActivity;
import com.lanvalix.community.ui.newactiivty.GridViewForScrollView;
import com.lanvalix.community.ui.newactiivty.ListViewForScrollView;
import com.lanvalix.community.ui.newactiivty.Model.DiscussModel;
import com.lanvalix.community.ui.newactiivty.NewActivityUtil;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.utils.ConstantsUtil;
import com.lanvalix.community.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DisCussAdapterNew extends BaseAdapter {

	/**
	 * Static, so every adapter instance shares these and each constructor overwrites them with the
	 * current screen size; deviceWeight is the screen width in pixels and sets the comment popup's
	 * width.
	 */
	private static int deviceHeight = 0, deviceWeight = 0;
	private Context context;
	/**
	 * Starts empty so getCount returns 0 before setDiscussModel is called.
	 */
	private ArrayList<DiscussModel> discussModels = new ArrayList<DiscussModel>();
	/**
	 * Like/comment popup, built once on first use and reused for every row afterwards.
	 */
	private PopupWindow popupWindow;
	private PopupWindow popupWindowpinglun;
	private Handler handler = new Handler();
	private EditText text_pl;
	private InputMethodManager softBoardKey;
	private Button send_pinglun;
	/**
	 * Id of the post whose action button was tapped last; the comment send path reads this field
	 * rather than its own parameter.
	 */
	private String puplicId;
	private static DisCussAdapterNew disCussAdapterNew;
	private boolean isshare;

	/**
	 * Context must be an Activity for the action paths, which cast it to Activity for PostGetTask
	 * and for the popup anchor; isshare stays false here, so the discussion endpoints are used.
	 */
	public DisCussAdapterNew(Context context) {
		this.context = context;
		deviceHeight = this.context.getResources().getDisplayMetrics().heightPixels;
		deviceWeight = this.context.getResources().getDisplayMetrics().widthPixels;
	}
	/**
	 * Same as the one-argument constructor, but isShare switches like, comment and delete to the
	 * share endpoints and is passed on to each row's CommentAdapter.
	 */
	public DisCussAdapterNew(Context context,boolean isShare) {
		this.context = context;
		deviceHeight = this.context.getResources().getDisplayMetrics().heightPixels;
		deviceWeight = this.context.getResources().getDisplayMetrics().widthPixels;
		isshare = isShare;
	}

	/**
	 * Stores the given list itself and does not call notifyDataSetChanged, so the caller must do
	 * that; passing null makes getCount throw.
	 */
	public void setDiscussModel(ArrayList<DiscussModel> discussModels) {
		this.discussModels = discussModels;
	}

	@Override
	public int getCount() {
		return discussModels.size();
	}

	@Override
	public Object getItem(int i) {
		return discussModels.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Returns 0 for every row, so callers get no per-item id from this adapter.
		return 0;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		// A recycled convertView carries its ViewHolder as its tag, so findViewById runs only when
		// a row is first inflated.
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_main_user_discuss_item, null);

			viewHolder = new ViewHolder();
			viewHolder.loadImageView = (LoadableImageView) convertView.findViewById(R.id.user_discuss_pic);
			viewHolder.tvLevel = (TextView) convertView.findViewById(R.id.tv_user_level);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
			viewHolder.tvSex = (TextView) convertView.findViewById(R.id.tv_user_sex);
			viewHolder.txTime = (TextView) convertView.findViewById(R.id.tv_user_time);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_user_content);
			viewHolder.tvDetele = (ImageButton) convertView.findViewById(R.id.tv_detele_pic);
			viewHolder.tvAge = (TextView) convertView.findViewById(R.id.tv_user_age);
			viewHolder.ll_discuss_new = (LinearLayout) convertView.findViewById(R.id.ll_discuss_new);
			viewHolder.listView = (ListViewForScrollView) convertView.findViewById(R.id.main_comment_list_new);
			// Each holder owns one CommentAdapter; when the row is recycled for another post,
			// setDataSource refills this same adapter.
			viewHolder.commentAdapter = new CommentAdapter(context,isshare);
			viewHolder.ll_pic = (LinearLayout) convertView.findViewById(R.id.ll_pic);
			viewHolder.share_gridview = (GridViewForScrollView) convertView.findViewById(R.id.share_gridview);
			viewHolder.share_dan_pic = (LoadableImageView) convertView.findViewById(R.id.share_dan_pic);
			viewHolder.user_discuss_item_line_short = (ImageView) convertView.findViewById(R.id.user_discuss_item_line_short);
			viewHolder.user_discuss_item_line_long = (ImageView) convertView.findViewById(R.id.user_discuss_item_line_long);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Listeners are set on every bind, not only on inflate, because they capture postion and a
		// recycled view must act on its new row.
		TextView picButton = (TextView) convertView.findViewById(R.id.pic_discuss_pic);
		picButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				puplicId = discussModels.get(postion).getDiscussId();
				showPopuWindowZan(context, v, postion, puplicId);
			}
		});
		// An empty picture string or the literal "add" hides the picture area; anything else is
		// split on '#' into file names.
		if (!TextUtils.isEmpty(discussModels.get(postion).getPicture())
				&& !discussModels.get(postion).getPicture().equals("add")) {
			viewHolder.ll_pic.setVisibility(View.VISIBLE);
			// For example, "a.jpg#b.jpg" gives two entries and uses the grid, while "a.jpg" gives
			// one and uses the single image view.
			final List<String> picArray = Arrays
					.asList(discussModels.get(postion).getPicture().split("#"));
			if (picArray.size() == 1) {
				viewHolder.share_dan_pic.setVisibility(View.VISIBLE);
				viewHolder.share_gridview.setVisibility(View.GONE);
				viewHolder.share_dan_pic.load(ConstantsUtil
						.getFileServerUrl(picArray.get(0)));
				viewHolder.share_dan_pic.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								GalleryUrlActivity.class);
						// The gallery gets the whole '#'-joined string, not the split list; with
						// no position extra it opens at the gallery's default.
						intent.putExtra("picArray", discussModels.get(postion)
								.getPicture());
						context.startActivity(intent);
					}
				});
			} else {
				viewHolder.share_dan_pic.setVisibility(View.GONE);
				viewHolder.share_gridview.setVisibility(View.VISIBLE);
				AdapterPicShareGridView adapter = new AdapterPicShareGridView(
						context, picArray);
				adapter.setShowFalse();
				viewHolder.share_gridview.setAdapter(adapter);
				viewHolder.share_gridview
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(context,
										GalleryUrlActivity.class);
								intent.putExtra("picArray",
										discussModels.get(postion).getPicture());
								// The tapped grid index goes along so the gallery can open at that
								// picture.
								intent.putExtra("postion", position);
								context.startActivity(intent);
							}
						});
			}
		} else {
			viewHolder.ll_pic.setVisibility(View.GONE);
		}
		// A sex value of "1" picks one icon and background pair, and any other value picks the
		// other; a null value would throw here.
		if (discussModels.get(postion).getSex().equals("1")) {
			viewHolder.tvSex.setBackgroundResource(R.drawable.activity_nan_pic);
			viewHolder.ll_discuss_new.setBackgroundResource(R.drawable.layout_man_new);

		} else {
			viewHolder.tvSex.setBackgroundResource(R.drawable.activity_nv_pic);
			viewHolder.ll_discuss_new.setBackgroundResource(R.drawable.layout_pick_new);
		}
		viewHolder.tvAge.setText(discussModels.get(postion).getAge());
		viewHolder.loadImageView.load(ConstantsUtil.getFileServerUrl(discussModels.get(postion).getUserPic()));

		viewHolder.tvLevel.setText(discussModels.get(postion).getLevel());
		// Names longer than four characters are cut to four plus "...": "Alexander" shows as
		// "Alex...", and a four-character name is shown whole.
		if (discussModels.get(postion).getName().length() > 4) {
			viewHolder.tvName.setText(discussModels.get(postion).getName()
					.substring(0, 4)
					+ "...");
		} else {
			viewHolder.tvName.setText(discussModels.get(postion).getName());
		}
		viewHolder.txTime.setText(discussModels.get(postion).getTime());
		viewHolder.tvContent.setText(discussModels.get(postion).getContent());

		// The comment list is shown if the post has comments, or if the like string is neither
		// empty nor a single space.
		if (discussModels.get(postion).getCommentModels().size() > 0 || (!TextUtils.isEmpty(discussModels.get(postion).getZanStr()) && !" ".equals(discussModels.get(postion).getZanStr()))) {
			viewHolder.listView.setVisibility(View.VISIBLE);
			viewHolder.commentAdapter.setDataSource(discussModels.get(postion).getCommentModels(),
					discussModels.get(postion).getZanStr());
			viewHolder.listView.setAdapter(viewHolder.commentAdapter);
		} else {
			viewHolder.listView.setVisibility(View.GONE);
		}

		// Only a delType of "1" shows the delete button; otherwise it is INVISIBLE, so it still
		// takes up its layout space and the row keeps the same shape.
		if(discussModels.get(postion).getDelType().equals("1")){
			viewHolder.tvDetele.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvDetele.setVisibility(View.INVISIBLE);
		}
		viewHolder.tvDetele.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The confirmation text differs only in naming a comment or a share; the dialog
				// itself follows the isshare flag.
				if(!isshare){
					showDiscussDeteleDialog("温馨提示", "您确定要删除此条评论吗?", context, postion);
				}else{
					showDiscussDeteleDialog("温馨提示", "您确定要删除此条分享吗?", context, postion);
				}
			}
		});
		return convertView;
	}

	/**
	 * Builds a centred message view and a two-button dialog; the positive button only closes it,
	 * and the negative button runs the delete.
	 */
	protected void showDiscussDeteleDialog(String title, String msg,
			Context context, final int postion) {
		LinearLayout linearLayout = new LinearLayout(context);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setHeight(150);
		textView.setText(msg);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayout.addView(textView, pm);
		linearLayout.setGravity(Gravity.CENTER);
		Builder alert;
		// The Holo light theme constructor is used only from Honeycomb on; older SDKs get the
		// default builder.
		if (Util.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new Builder(context, AlertDialog.THEME_HOLO_LIGHT)
					.setView(linearLayout);
		} else {
			alert = new Builder(context).setView(linearLayout);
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
					public void onClick(final DialogInterface dialog,
							int which) {
						dialog.dismiss();
						// The id is read from discussModels at click time, so it follows whatever
						// list the adapter holds when the user confirms.
						if(!isshare){
						doDeteleDiscuss(discussModels.get(postion)
								.getDiscussId());
						}else{
							doDeteleShare(discussModels.get(postion)
									.getDiscussId());
						}
					}
				}).create().show();

	}

	/**
	 * Deletes a share in the background and reloads the host list only when no exception occurred
	 * and the result is non-null; on failure nothing changes locally.
	 */
	protected void doDeteleShare(final String discussId) {
		new PostGetTask<String>((Activity) context, R.string.loading,
				R.string.fail_refresh, false, true, false) {

			@Override
			protected String doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().doDeteleShare(discussId);
			}

			@Override
			protected void doPostJob(Exception e, String result) {
				if (e == null && result != null) {
					refreshList();
				}
			}

		}.execute();
	
	}
	/**
	 * Discussion counterpart of doDeteleShare, with the same success rule before refreshList.
	 */
	protected void doDeteleDiscuss(final String discussId) {
		new PostGetTask<String>((Activity) context, R.string.loading,
				R.string.fail_refresh, false, true, false) {

			@Override
			protected String doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().doDeteleDiscuss(discussId);
			}

			@Override
			protected void doPostJob(Exception e, String result) {
				if (e == null && result != null) {
					refreshList();
				}
			}

		}.execute();
	}
	/**
	 * The popup is inflated only on the first call; later calls rebind both listeners and the like
	 * label, because the captured postion, discussid and parent belong to the row tapped now.
	 */
	protected void showPopuWindowZan(Context context, final View parent,
			final int postion, final String discussid) {
		if (popupWindow == null) {
			View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_discuss_popwindow, null);
			TextView tvZan = (TextView) v.findViewById(R.id.tv_zan_button);
			TextView tvDiscussBtn = (TextView) v.findViewById(R.id.tv_pinglun_button);

			tvDiscussBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The action popup is closed before the comment popup and keyboard open, so
					// only one popup holds focus.
					popupWindow.dismiss();
					showPinglunWindow(puplicId,parent);
					popupInputMethodWindow();


				}
			});
			// A like flag of "1" means the post can be liked and shows the like label; the click
			// handler below tests for "1" to choose between adding and removing the like.
			if (discussModels.get(postion).getZanFlag().equals("0")) {
				tvZan.setText(" 取消赞");
			} else {
				tvZan.setText(" 赞");
			}
			tvZan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (discussModels.get(postion).getZanFlag().equals("1")) {
						if (!isshare) {
							doZan(postion, discussid);
						} else {
							Log.v("hhtestaa","share" +discussid);
							doShareZan(postion, discussid);
						}
					} else {
						if (!isshare) {
							deleteZan(postion, discussid);
						} else {
							deleteShareZan(postion, discussid);
						}
					}

				}
			});

			popupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// A background drawable is set so that outside touches close the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
		} else {
			popupWindow.getContentView().findViewById(R.id.tv_pinglun_button)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							Log.v("hhtestaa","saasas"+ puplicId);
							showPinglunWindow(puplicId,parent);
							popupInputMethodWindow();
						}
					});
			if (discussModels.get(postion).getZanFlag().equals("1")) {
				((TextView) popupWindow.getContentView().findViewById(
						R.id.tv_zan_button)).setText(" 赞");
			} else {
				((TextView) popupWindow.getContentView().findViewById(
						R.id.tv_zan_button)).setText(" 取消赞");
			}
			popupWindow.getContentView().findViewById(R.id.tv_zan_button)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (discussModels.get(postion).getZanFlag().equals(	"1")) {
								if (!isshare) {
									doZan(postion, discussid);
								} else {
									doShareZan(postion, discussid);
								}
							} else {
								if (!isshare) {
									deleteZan(postion, discussid);
								} else {
									deleteShareZan(postion, discussid);
								}

							}
						}
					});
		}
		// Focus is set before update() so it takes effect on the reused window before it is shown
		// below the tapped button.
		popupWindow.setFocusable(true);
		popupWindow.update();
		
		popupWindow.showAsDropDown(parent);

	}

	/**
	 * Posting with zero delay runs the toggle on a later pass of the main loop, after the comment
	 * popup has been shown, so the keyboard can attach to its EditText.
	 */
	private void popupInputMethodWindow() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				softBoardKey = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard's state rather than forcing it open, so it
				// relies on the keyboard being hidden at this point.
				softBoardKey.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
	}

	/**
	 * Builds the bottom input popup once, at full screen width and 40dp tall, and on later calls
	 * clears the old text; discussidPinglun is not read, because sending uses puplicId.
	 */
	protected void showPinglunWindow(String discussidPinglun, View parent) {
		if (popupWindowpinglun == null) {
			View v = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_pupowindow_pinglun, null);
			text_pl = (EditText) v.findViewById(R.id.etv_pinglun);

			text_pl.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// The send button is clickable only while the field holds text; clearing the
					// field on reuse triggers this and disables it again.
					if (TextUtils.isEmpty(s)) {
						changeButtonStatus(false);
					} else {
						changeButtonStatus(true);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			send_pinglun = (Button) v.findViewById(R.id.btn_send_pinglun);

			send_pinglun.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isshare) {
						// The text is sent as typed; empty input is blocked only by the button's
						// clickable state.
						addpinglun(puplicId, text_pl.getText().toString());
					} else {
						addsharepinglun(puplicId, text_pl.getText().toString());
					}
				}
			});

			// The constructor's final true makes the window focusable, so the EditText can receive
			// keys.
			popupWindowpinglun = new PopupWindow(v, deviceWeight,
					NewActivityUtil.dip2px(context, 40), true);

			popupWindowpinglun.setFocusable(true);
			popupWindowpinglun.setBackgroundDrawable(new BitmapDrawable());
			popupWindowpinglun.setOutsideTouchable(true);
			// Requires the input method so the keyboard can show, and resizes the window so the
			// popup stays above the keyboard.
			popupWindowpinglun.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindowpinglun.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		} else {
			text_pl = (EditText) popupWindowpinglun.getContentView()
					.findViewById(R.id.etv_pinglun);
			text_pl.setText("");
			text_pl.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (TextUtils.isEmpty(s)) {
						changeButtonStatus(false);
					} else {
						changeButtonStatus(true);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

		}
		popupWindowpinglun.setFocusable(true);
		popupWindowpinglun.update();

		// Anchored to the activity's content view at the bottom edge; this cast requires the
		// context to be an Activity.
		popupWindowpinglun.showAtLocation((View) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

		popupWindowpinglun.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		popupWindowpinglun.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false passes every touch on to the popup's normal handling.
				return false;
			}
		});
	}

	/**
	 * Posts a comment on a share under puplicId; on success the input popup is closed, and
	 * refreshList runs in finally, so the list still reloads if dismiss throws.
	 */
	protected void addsharepinglun(final String discussidPinglun,
			final String content) {
		new PostGetTask<String>((Activity) context) {

			@Override
			protected String doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().addsharecomment(
						puplicId, content);
			}

			@Override
			protected void doPostJob(Exception e, String result) {
				if (e == null && result != null) {
					try {
						popupWindowpinglun.dismiss();
					} catch (Exception e2) {
						e2.printStackTrace();
					} finally {
						refreshList();
					}
				}
			}

		}.execute();
	}

	/**
	 * Called from the text watchers; send_pinglun is assigned before any watcher can fire, because
	 * typing is only possible once the popup is built.
	 */
	protected void changeButtonStatus(boolean isSend) {
		send_pinglun.setClickable(isSend);
	}

	/**
	 * Discussion counterpart of addsharepinglun, with the same dismiss-then-refresh handling and
	 * the same use of puplicId.
	 */
	protected void addpinglun(final String discussidPinglun, final String content) {

		new PostGetTask<String>((Activity) context) {

			@Override
			protected String doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().addcomment(
						puplicId, content);
			}

			@Override
			protected void doPostJob(Exception e, String result) {
				if (e == null && result != null) {
					try {
						popupWindowpinglun.dismiss();
					} catch (Exception e2) {
						e2.printStackTrace();
					} finally {
						refreshList();
					}
				}
			}

		}.execute();

	}

	/**
	 * Removes the current user's like from a share; on success the action popup closes and the
	 * list reloads, and postion is not used.
	 */
	protected void deleteShareZan(final int postion, final String shareId) {
		new PostGetTask<String>((Activity) context) {

			@Override
			protected String doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().deleteSharegood(
						shareId);
			}

			@Override
			protected void doPostJob(Exception e, String result) {
				if (e == null && result != null) {
					try {
						popupWindow.dismiss();
					} catch (Exception e2) {
						e2.printStackTrace();
					} finally {
						refreshList();
					}
				}
			}

		}.execute();
	}

	/**
	 * Removes a like from a discussion, with the same success handling as deleteShareZan.
	 */
	protected void deleteZan(final int postion, final String discussid) {
		new PostGetTask<String>((Activity) context) {

			@Override
			protected String doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().deletegood(
						discussid);
			}

			@Override
			protected void doPostJob(Exception e, String result) {
				if (e == null && result != null) {
					try {
						popupWindow.dismiss();
					} catch (Exception e2) {
						e2.printStackTrace();
					} finally {
						refreshList();
					}
				}
			}

		}.execute();
	}

	/**
	 * Adds a like to a discussion; the new like state appears only after the host activity reloads
	 * the data.
	 */
	protected void doZan(final int postion, final String discussid) {
		new PostGetTask<String>((Activity) context) {

			@Override
			protected String doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().addgood(
						discussid);
			}

			@Override
			protected void doPostJob(Exception e, String result) {
				if (e == null && result != null) {
					try {
						popupWindow.dismiss();
					} catch (Exception e2) {
						e2.printStackTrace();
					} finally {
						refreshList();
					}
				}
			}

		}.execute();
	}

	/**
	 * Adds a like to a share, with the same success handling as doZan.
	 */
	protected void doShareZan(final int postion, final String shareId) {
		new PostGetTask<String>((Activity) context) {

			@Override
			protected String doBackgroudJob() throws Exception {
				return ComplainAndRepairProcessor.getInstance().addSharegood(
						shareId);
			}

			@Override
			protected void doPostJob(Exception e, String result) {
				if (e == null && result != null) {
					try {
						popupWindow.dismiss();
					} catch (Exception e2) {
						e2.printStackTrace();
					} finally {
						refreshList();
					}
				}
			}

		}.execute();
	}

	/**
	 * Passes the reload to whichever of the three host activities the context is; any other
	 * context does nothing, so the list stays as it is.
	 */
	private void refreshList() {
		if (context instanceof ActDetailNewActivity) {
			((ActDetailNewActivity) context).refreshList();
		} else if (context instanceof ActAllShareActivity) {
			((ActAllShareActivity) context).refreshList();
		} else if (context instanceof ActAllDiscussActivity) {
			((ActAllDiscussActivity) context).refreshList();
		}
	}

	/**
	 * Caches one row's child views so getView can skip findViewById on recycled rows.
	 */
	class ViewHolder {
		private LoadableImageView loadImageView;
		private TextView tvSex;
		private TextView tvAge;
		private TextView tvName;
		private TextView tvLevel;
		private TextView txTime;
		private ImageButton tvDetele;

		private TextView tvContent;
		private TextView tvNumber;
		private LinearLayout ll_discuss_new;
		
		private ListViewForScrollView listView;
		private CommentAdapter commentAdapter;
		private LinearLayout ll_pic;
		private GridViewForScrollView share_gridview;
		private LoadableImageView share_dan_pic;
		private ImageView user_discuss_item_line_short;
		private ImageView user_discuss_item_line_long;
	}

}
