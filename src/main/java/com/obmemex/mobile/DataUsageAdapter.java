/*
 * Feeds a list of usage items into an Android list, one row per item, where each row is an inner
 * view built from an inflated layout and filled by display. The list starts unset and is supplied
 * through setDisplayServiceItemList; until then getCount reports zero rows. getView reuses a row
 * that the list widget hands back and only updates its position, then refills the widgets from the
 * item, so display must reset anything an earlier item may have changed. Chinese or English text
 * is chosen from the language captured when the row was created, and the top-up button stores the
 * row's item on the application object before switching the content view.
 */
package com.obmemex.mobile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.mobile.data.usage.DisplayServiceItem;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.util.Utils;
import com.obmemex.mobile.widget.RichProgressBar;

import java.util.List;

public class DataUsageAdapter extends BaseAdapter {
	
	private Context context;
	private List<DisplayServiceItem> displayServiceItemList;

	public DataUsageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget can be attached before any data arrives.
		return displayServiceItemList == null? 0: displayServiceItemList.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no range or null check here: callers must only pass positions below getCount,
		// which is zero while the list is null.
		return displayServiceItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataUsageView dataUsageView = null;
		
		if(convertView == null){
			// A new row is built only when no view can be recycled; the row's language is fixed at
			// this moment.
			dataUsageView = new DataUsageView(context, position);
		} else {
			// The cast assumes every recycled view was created by this adapter.
			dataUsageView = (DataUsageView) convertView;
			// a recycled view now shows another row
			dataUsageView.position = position;
		}
		// display runs for both new and reused rows, so each visible field is assigned again here.
		dataUsageView.display((DisplayServiceItem) getItem(position));
		
		return dataUsageView;
		
	}

	public List<DisplayServiceItem> getDisplayServiceItemList() {
		return displayServiceItemList;
	}

	public void setDisplayServiceItemList(List<DisplayServiceItem> displayServiceItemList) {
		// Stores the caller's list reference, so later changes to that list show through this
		// adapter.
		this.displayServiceItemList = displayServiceItemList;
	}
	
	public class DataUsageView extends LinearLayout {
		
		private TextView titleLevel1;
		private TextView titleLevel2;
		private RichProgressBar usageBar;
		private TextView usageDescription;
		private TextView asOfDate;
		private ImageView topupButton;
		private TextView topupText;
		private Context context;
		private View space;
		private String lang;
		/**
		 * Index into the adapter's list; the top-up click reads it at click time, and getView
		 * updates it when the view is reused.
		 */
		private int position;
		private View line;
		
		public DataUsageView(Context context, int position) {
			super(context);
			this.context = context;
			this.position = position;
			// Only the language code is kept, and display compares it with zh case-insensitively,
			// so any locale with that language gets the Chinese texts.
			lang = context.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
			init();
		}
		
		private void init(){

			// Inflated without a parent, then added as the single child of this LinearLayout.
			RelativeLayout view = (RelativeLayout) ( (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ).inflate(R.layout.serviceitemadapter, null);
			titleLevel1 = (TextView) view.findViewById(R.id.titleLevel1);
			titleLevel1.setTextColor(Color.BLACK);
			titleLevel2 = (TextView) view.findViewById(R.id.titleLevel2);
			usageBar = (RichProgressBar) view.findViewById(R.id.usage_bar);
			usageDescription = (TextView) view.findViewById(R.id.usage_description);
			usageDescription.setTextColor(Color.BLACK);
			asOfDate = (TextView) view.findViewById(R.id.as_of_date);
			asOfDate.setTextColor(Color.BLACK);
			topupText = (TextView) view.findViewById(R.id.topup_btn_txt);
			topupText.setTextColor(Color.BLACK);
			topupButton = (ImageView) view.findViewById(R.id.topup_btn);
			space = view.findViewById(R.id.adapter_space);
			line = view.findViewById(R.id.line_1);
			this.addView(view);
			
		}
		
		public void display(DisplayServiceItem item){

			// The second title and the as-of date are hidden first, so a reused view without them
			// does not keep the previous row's text.
			titleLevel2.setVisibility(View.GONE);
			asOfDate.setVisibility(View.GONE);
			
			String title_txt = "";
			if("zh".equalsIgnoreCase(lang)){
				title_txt = item.getTitleLevel1Chi();
				// A null or empty second title leaves the view hidden by the reset above.
				if(!(item.getTitleLevel2Chi() == null || "".equalsIgnoreCase(item.getTitleLevel2Chi()) )){
					titleLevel2.setText(item.getTitleLevel2Chi());
					titleLevel2.setVisibility(View.VISIBLE);
				}
				usageDescription.setText(item.getUsageDescription().getTextChi());
				if(! (item.getAsOfDateChi() == null || "".equalsIgnoreCase(item.getAsOfDateChi()) ) ){
					asOfDate.setText(item.getAsOfDateChi());
					asOfDate.setVisibility(View.VISIBLE);
				}
			} else {
				title_txt = item.getTitleLevel1Eng();
				if(!(item.getTitleLevel2Eng() == null || "".equalsIgnoreCase(item.getTitleLevel2Eng()) )){
					titleLevel2.setText(item.getTitleLevel2Eng());
					titleLevel2.setVisibility(View.VISIBLE);
				}
				usageDescription.setText(item.getUsageDescription().getTextEng());
				if(! (item.getAsOfDateEng() == null || "".equalsIgnoreCase(item.getAsOfDateEng()) ) ){
					asOfDate.setText(item.getAsOfDateEng());
					asOfDate.setVisibility(View.VISIBLE);
				}
			}
			titleLevel1.setText(title_txt);

			// The bar is shown only when showBar equals Y in any letter case; otherwise it is
			// hidden, which also clears a bar left over from a reused row.
			if("Y".equalsIgnoreCase(item.getUsageBar().getShowBar())){
				Utils.setRichUsageProgressBar(context, usageBar, item.getUsageBar().getBarPercent(), 100, item.getUsageBar().getColorR(), item.getUsageBar().getColorG(), item.getUsageBar().getColorB());
				// A percent of zero or below replaces the colour set by Utils with the red
				// resource, so this call must come after the Utils call.
				if(item.getUsageBar().getBarPercent() <= 0){
					usageBar.seteColor(getResources().getColor(R.color.red));
				}
				usageBar.setVisibility(View.VISIBLE);
			}else{
				usageBar.setVisibility(View.GONE);
			}
			
			if("Y".equalsIgnoreCase(item.getUsageDescription().getShowWarningIcon())){
				Drawable alertImg = getResources().getDrawable(R.drawable.alert); 
				// setCompoundDrawables draws nothing unless the drawable has bounds, so the
				// image's own width and height are set first.
				alertImg.setBounds(0, 0, alertImg.getIntrinsicWidth(), alertImg.getIntrinsicHeight());
		        usageDescription.setCompoundDrawables(alertImg, null, null, null);
			}else{
				// Clearing the icon matters for reused rows that earlier showed it.
				usageDescription.setCompoundDrawables(null, null, null, null);
			}
			// Applied on every display, this replaces the black text colour set in init with the
			// item's colour parts.
			usageDescription.setTextColor(Utils.getColorFromARGB(255, item.getUsageDescription().getTextColorR(), item.getUsageDescription().getTextColorG(), item.getUsageDescription().getTextColorB()));
			
			if("Y".equalsIgnoreCase(item.getAllowTopup())){
				space.setVisibility(View.GONE);
				topupButton.setVisibility(View.VISIBLE);
				topupText.setVisibility(View.VISIBLE);
				
				// A new listener replaces the previous one on each display; it reads position when
				// tapped, so a reused row opens the item it currently shows.
				topupButton.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// The context is cast to App, so the adapter must be built with the
						// application object as its context; the chosen item is stored there
						// before the usage content view is swapped in.
						if(arg0.getId() == topupButton.getId()){
							((App) context).setSelectedDisplayServiceItem(displayServiceItemList.get(position));
							((App) context).getUsageActivityGroup().replaceContentView("usageactivity", ((App) context).getUsageActivityGroup().getUsageMobileIntent());
							
						}
						
					}
					
				});
			}else{
				// Without top-up, the spacer takes the place of the button and its label.
				space.setVisibility(View.VISIBLE);
				topupButton.setVisibility(View.GONE);
				topupText.setVisibility(View.GONE);
			}
			line.setVisibility(View.VISIBLE);
			
		}
		
	}

}
