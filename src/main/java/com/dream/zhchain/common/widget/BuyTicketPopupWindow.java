/*
 * Builds a full-width bottom dialog with an optional title, an optional back link, a list of
 * name/value rows from CommonBean items and an OK button, and shows it from the constructor. Row
 * clicks go from each row's OnClick through the adapter to an ItemSelectListener, which can
 * restyle the row with itemSelected or itemNormal. Back and OK dismiss the dialog and send BACK_ID
 * or COMPLETE_ID to the CustomClickListener. Listeners and layout changes are applied after
 * construction, to the dialog already on screen.
 */
package com.dream.zhchain.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.CommonBean;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BuyTicketPopupWindow {
	
	/**
	 * Raw map from source names to drawable resource names; it stays null until initHashMap runs.
	 */
	Map map;
	/**
	 * Negative codes sent to CustomClickListener.onClick for the back link and the OK button.
	 */
	public static final int BACK_ID = - 111;
	public static final int COMPLETE_ID = - 222;
	/**
	 * 
	 * @Title: itemSelected 
	 * @Description: 选中样式
	 * @param @param leftTv
	 * @param @param rightTv 
	 * @return void 
	 */
	public static void itemSelected(TextView leftTv,TextView rightTv){
		// Marks a row chosen: the name turns gray and the value text is shown in blue.
		leftTv.setTextColor(UIUtils.getColor(R.color.gray_color));
		rightTv.setTextColor(UIUtils.getColor(R.color.font_blue1));
		rightTv.setVisibility(View.VISIBLE);
	}
	/**
	 * 
	 * @Title: itemNormal 
	 * @Description: 默认样式
	 * @param @param leftTv
	 * @param @param rightTv 
	 * @return void 
	 */
	public static void itemNormal(TextView leftTv , TextView rightTv){
		// Unmarks a row; INVISIBLE rather than GONE keeps the value's space, so the row layout
		// does not shift when toggled.
		leftTv.setTextColor(UIUtils.getColor(R.color.title_color));
		rightTv.setTextColor(UIUtils.getColor(R.color.font_blue1));
		rightTv.setVisibility(View.INVISIBLE);
	}
	
	private Dialog mDialog;
	private ImageView btnCancel;
	private TextView btnOk;
	private TextView mPopTitle;
	private TextView mBackTv;
	private ListView mLvCommon;
	private Activity context;
	BuyTicketAdapter buyTicketAdapter = null;
	
	private View mBuyView;
	private View mView;
	/**
	 * Called with the clicked row's two TextViews and its bean, so the receiver can restyle the
	 * row in place.
	 */
	public interface ItemSelectListener{
		void onItemClick(TextView leftTv , TextView rightTv,final CommonBean commonBean);
	};
	public interface CustomClickListener{
		void onClick(final int posi);
	}
	private CustomClickListener listener = null;
	public enum PopupWindowType{
		Default,Other
	}
	
	/**
	 * The shorter constructors fill in bottom gravity, a transparent background (color 0) and,
	 * where missing, the Default type and no click background.
	 */
	public BuyTicketPopupWindow(Activity context, final String title, final boolean showBack, final List<CommonBean> listData) {
		this(context, Gravity.BOTTOM, 0, PopupWindowType.Default, title, showBack, false,listData);
	}
	
	public BuyTicketPopupWindow(Activity context, final String title,final boolean showBack,final boolean showClickBg,final List<CommonBean> listData) {
		this(context, Gravity.BOTTOM, 0,PopupWindowType.Default, title, showBack, showClickBg,listData);
	}
	
	public BuyTicketPopupWindow(Activity context,PopupWindowType popupWindowType, final String title, final boolean showBack, final boolean showClickBg, final List<CommonBean> listData) {
		this(context, Gravity.BOTTOM, 0, popupWindowType, title, showBack, showClickBg,listData);
	}
	
	public BuyTicketPopupWindow(final Activity mContext, final int gravity,
			final int backGround,PopupWindowType popupWindowType, final String title,final boolean showBack,final boolean showClickBg,final List<CommonBean> listData) {
		
		// When the Activity is finishing nothing is built: the fields stay null and no dialog
		// appears.
		if (!(mContext instanceof Activity)|| !mContext.isFinishing()) {
			// The button listener always starts empty, so setOnItemClick must be called afterwards
			// for back and OK to report anything.
			this.listener = null;
			this.context = mContext;
			dismissDialog();
			mDialog = new Dialog(context, R.style.CustomShareDialog);

			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = mInflater.inflate(R.layout.st_ui_pop_buy_ticket, null);
			mBuyView = mView.findViewById(R.id.pop_buy_ticket_layout);
			mBackTv = (TextView) mView.findViewById(R.id.pop_buy_ticket_tv_back);
			mPopTitle = (TextView) mView.findViewById(R.id.pop_buy_ticket_tv_title);
			mLvCommon = (ListView) mView.findViewById(R.id.pop_buy_ticket_lv);
			btnCancel = (ImageView) mView.findViewById(R.id.pop_buy_ticket_tv_cancel);
			btnOk = (TextView) mView.findViewById(R.id.pop_buy_ticket_btn_ok);
			
			listData.size();
			Logger.e("btnOk height111 == "+btnOk.getMeasuredHeight());
			btnCancel.setVisibility(View.INVISIBLE);
			if(showBack){
				mBackTv.setVisibility(View.VISIBLE);
			}else{
				mBackTv.setVisibility(View.INVISIBLE);	
			}
			
			btnCancel.setOnClickListener(itemsOnClick);
			mBackTv.setOnClickListener(itemsOnClick);
			btnOk.setOnClickListener(itemsOnClick);
			if(CommonUtils.isEmpty(title)){
				mView.findViewById(R.id.pop_buy_ticket_tv_title_view).setVisibility(View.GONE);
			}else{
				mPopTitle.setText(title);
			}
			
			// The adapter holds the caller's list object directly; the third argument turns on the
			// pressed-state background for rows.
			buyTicketAdapter = new BuyTicketAdapter(mContext, listData,showClickBg);
			mLvCommon.setAdapter(buyTicketAdapter);
			
			mDialog.setContentView(mView);
			mDialog.setCanceledOnTouchOutside(true);

			Window window = mDialog.getWindow();

			window.setGravity(gravity);
			window.setBackgroundDrawable(new ColorDrawable(backGround));
			window.setWindowAnimations(R.style.sharePopAnimation);
			WindowManager.LayoutParams mParams = mDialog.getWindow().getAttributes();

			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			mParams.width = (int) (display.getWidth() * 1.0);
			
			mDialog.getWindow().setAttributes(mParams);
			// The dialog is shown here, so every setter below changes a window that is already
			// visible.
			mDialog.show();
		}

	}
	
	
	/**
	 * Dismisses only when showing but always clears the reference, so after any click this
	 * instance has no dialog left to show.
	 */
	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
	
	public void setOnItemClick(CustomClickListener onItemClick){
		this.listener = onItemClick;
	}
	
	/**
	 * 
	 * @Title: setViewHeight 
	 * @Description: 默认弹窗高度占50%,需要手动设置高度的,调setViewHeight(int)
	 * @return void 
	 */
	public void setViewHeight(){
		setViewHeight(0);
	}
	/**
	 * 0 means half the screen height, e.g. 960 px on a 1920 px tall screen. Any other value is
	 * used as given and passed with mBuyView to ToolForGe.changeH.
	 */
	public void setViewHeight(int viewHeight){
		int i = viewHeight;
		if(viewHeight == 0)
			i = ViewUtils.getScreenHeight(context)/2;
		ToolForGe.changeH(mBuyView, i);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every click dismisses first. Back and OK then report their code, and the hidden
			// close icon falls to default and only dismisses.
			dismissDialog();
			switch(v.getId()){
				case R.id.pop_buy_ticket_tv_back:
					if(listener!=null)
						listener.onClick(BACK_ID);
					break;
				case R.id.pop_buy_ticket_btn_ok:
					if(listener!=null)
						listener.onClick(COMPLETE_ID);
					break;
				default:
						
					break;
			}
		}
	};
	/**
	 * Row adapter over the CommonBean list; each row shows getName on the left and getContent on
	 * the right.
	 */
	private class BuyTicketAdapter extends BaseAdapter {
		LayoutInflater inflater = null;
		List<CommonBean> listData = new ArrayList<CommonBean>();
		boolean isShowClickBg = false;
		Context activity;
	
		public BuyTicketAdapter(Context activity,List<CommonBean> listData) {
			this(activity,listData,false);
		}
		
		public BuyTicketAdapter(Context activity,List<CommonBean> listData,boolean isShowClickBg) {
			super();
			this.activity = activity;
			this.listData = listData;
			this.isShowClickBg = isShowClickBg;
			inflater = LayoutInflater.from(activity);
		}
		
		ItemSelectListener itemSelectListener;
		public void setItemSelectListener(ItemSelectListener itemSelectListener){
			this.itemSelectListener = itemSelectListener;
		}

		@Override
		public int getCount() {

			// A null list yields zero rows, so getItem is not reached for it through getView.
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {

			return listData == null ? null : listData.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		class ViewHolder {
			View itemView;
			TextView left_text;
			TextView right_text;
		}

		/**
		 * A new row view gets a ViewHolder as its plain tag and one OnClick stored as a tag keyed
		 * by the view's id. Recycled views fetch both back, so each row view has one listener that
		 * is re-pointed at the current item.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder mHolder;
			final OnClick listener;
			
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.st_item_report_pop_list, null);
				mHolder = new ViewHolder();
				mHolder.itemView = convertView.findViewById(R.id.item_report_pop_list);
				mHolder.left_text = (TextView) convertView
						.findViewById(R.id.item_report_left_textview);
				mHolder.right_text = (TextView) convertView
						.findViewById(R.id.item_report_right_textview);
				
				// The pressed background is set only at inflation, which is enough because the
				// flag does not change for an adapter.
				if(isShowClickBg){
					mHolder.itemView.setBackgroundResource(R.drawable.menu_list_bg_selector);
					
				}
				convertView.setTag(mHolder);
				
				listener = new OnClick();
				convertView.setOnClickListener(listener);
				convertView.setTag(convertView.getId(), listener);

			}else{
				mHolder = (ViewHolder) convertView.getTag();
				listener = (OnClick) convertView.getTag(convertView.getId()); 
			}
			
			final CommonBean mItem = (CommonBean) getItem(position);
			final String leftTitle = mItem.getName();
			final String rightValue = mItem.getContent();
			mHolder.left_text.setText(leftTitle);
			mHolder.right_text.setText(rightValue);
			// Re-pointing the recycled listener makes a click report this position's bean and
			// TextViews, not those of the row the view showed before.
			listener.setInfo(mHolder.left_text, mHolder.right_text,mItem);
			return convertView;
		}
		
		/**
		 * Row name style: title color at 14 sp, since setTextSize with a plain number uses scaled
		 * pixels.
		 */
		private void settingLeftTv(TextView leftTv){
			leftTv.setTextColor(UIUtils.getColor(R.color.title_color));
			leftTv.setTextSize(14);
		}
		
		private void settingRightTv(TextView rightTv){
			rightTv.setTextColor(UIUtils.getColor(R.color.gray_color));
			rightTv.setTextSize(14);
			
			Drawable drawable = activity.getResources().getDrawable(R.drawable.next_arrow);
			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			rightTv.setCompoundDrawables(null, null, drawable, null);
			rightTv.setCompoundDrawablePadding(DensityUtils.dp2px(activity, 5));
		}
		
		/**
		 * One per row view; setInfo swaps in the current row's views and bean before a click can
		 * reach it.
		 */
		class OnClick implements View.OnClickListener{
			TextView leftTv;
			TextView rightTv;
			CommonBean commonBean;
			public void setInfo(TextView leftTv , TextView rightTv , CommonBean commonBean){
				this.leftTv = leftTv;
				this.rightTv = rightTv;
				this.commonBean = commonBean;
			}
			@Override
			public void onClick(View v) {
				// Reads the adapter's listener at click time, so a listener set after the rows
				// were built still receives clicks.
				if(itemSelectListener != null){
					itemSelectListener.onItemClick(leftTv ,rightTv,commonBean);
				}
			}
			
		}
	}
	
	/**
	 * 设置确定按钮是否显示
	 * @param isShow
	 */
	public void setOkBtnVisible(boolean isShow){
		// Only hides the OK button and its divider; passing true leaves them as they are.
		if(!isShow){
			mView.findViewById(R.id.divider_line).setVisibility(View.GONE);
			btnOk.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * @Title: setItemSelectListener 
	 * @Description: 设置item点击事件
	 * @param @param listener 
	 * @return void 
	 */
	public void setItemSelectListener(ItemSelectListener listener){
		// Does nothing when construction was skipped for a finishing Activity, since no adapter
		// exists then.
		if(buyTicketAdapter != null){
			buyTicketAdapter.setItemSelectListener(listener);
		}
	}
	
	/**
	 * Keys are unique in the map, so each lookup in keyGetValue matches at most one entry.
	 */
	private void initHashMap(){
		map = new HashMap();
		
		map.put("56", "icon_video_source_1");
		map.put("1905"	, "icon_video_source_2");
		map.put("A站"	, "icon_video_source_3");
		map.put("Bilibili"	, "icon_video_source_4");
		map.put("PPTV"	, "icon_video_source_5");
		map.put("爱奇艺"	, "icon_video_source_6");
		map.put("风行"	, "icon_video_source_7");
		map.put("华数TV"	, "icon_video_source_8");
		map.put("乐视"	, "icon_video_source_9");
		map.put("芒果TV"	, "icon_video_source_10");
		map.put("搜狐视频"	, "icon_video_source_11");
		map.put("腾讯视频"	, "icon_video_source_12");
		map.put("土豆"	, "icon_video_source_13");
		map.put("优酷"	, "icon_video_source_14");

	}
	
	/**
	 * Scans every entry for the key and turns the matched name into a drawable id. The default
	 * icon is returned only when an exception is thrown, for example while map is still null;
	 * getIdentifier gives 0 for a name it cannot resolve.
	 */
	private int keyGetValue(Context context,String key){
		int drawableID = R.drawable.icon_video_source_0;
		try{
			Set mset = map.entrySet();
			String mValue = null;
			Iterator it = mset.iterator();
			while(it.hasNext()){
				Map.Entry entry = (Map.Entry) it.next();
				if(entry.getKey().equals(key)){
					mValue = (String) entry.getValue();
				}
			}
			drawableID = context.getResources().getIdentifier(mValue, "drawable",context.getPackageName());
		}catch(Exception e){
			
		}
		return drawableID;
	}
}
