/*
 * Adapter that lists saved accounts, each drawn by an inner CustomRendererView showing a nickname
 * or number, an account-type label and either a delete icon or an arrow. The list comes from
 * SaveAccountHelper through refreshList or setData. A data-set observer then tells the my-account
 * activity whether the list has any entries. The context must be the App instance, since it is
 * cast to App for the activity and the manage flag. Deleting a row removes the stored account and
 * its notification token, then reloads the list.
 */
package com.obmemex.mobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.mobile.account.SaveAccountHelper;
import com.obmemex.mobile.data.AccountDTO;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.notification.NotificationHelper;
import com.obmemex.mobile.util.Utils;

import java.util.List;

public class CustomListAdapter extends BaseAdapter{
	
	private List<AccountDTO> acctList;
	
	private boolean debug = false;
	private int width;
	private Context context;
	private boolean showDelBtn;
	private int _selectedIndex;

	/**
	 * Casts elsewhere require this context to be the App instance.
	 */
	public CustomListAdapter(Context context) {
		this.context = context;
		debug = this.context.getResources().getBoolean(R.bool.DEBUG);
		// The observer runs on every notifyDataSetChanged, so each refresh also updates whether
		// the account list is enabled.
		registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				setAcctListEnabled();
			}
		});
		showDelBtn = false;
	}
	private void setAcctListEnabled(){
		// Needs acctList to be set before any notification, because its size is read here.
		if(((App)context).getMyAccountActivity()!=null){
			((App)context).getMyAccountActivity().setAcctListEnabled(acctList.size()>0);
		}
		
	}
	/**
	 * Only stores the list; the caller must call notifyDataSetChanged for the view to update.
	 */
	public void setData(List<AccountDTO> acctList){
		this.acctList = acctList;
	}
	@Override
	public int getCount() {
		// setData or refreshList must run first; with no list set, this call throws.
		return acctList.size();
	}

	@Override
	public Object getItem(int position) {
		return acctList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public boolean isEmpty(){
		return false;
	}
	
	public void setSelected(int index) {
		// Only recorded; nothing in this adapter reads it.
		_selectedIndex = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomRendererView cellRendererView;
        // Recycled rows are reused, and display resets the header, number, visibility and buttons,
        // but the icon and type label only change for the two recognised account names.
        if (convertView == null) {
        	cellRendererView = new CustomRendererView(context);
        }
        else {
        	cellRendererView = (CustomRendererView) convertView;
        }
        cellRendererView.display(acctList.get(position));
        return cellRendererView;
	}
	
	public class CustomRendererView extends RelativeLayout{
		private ImageView imageView;
		private TextView  headerText;
		private TextView  acctTypeText;
		private TextView  mobNumText;
		private ImageView delBtn;
		private ImageView rightBtn;
		private Context context;
		
		public String getMobNumText() {
			return mobNumText.getText().toString();
		}
		
		public CustomRendererView(Context context) {
			super(context);
			this.context = context;
			init();
		}
		
		private void init(){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent and then attached through addView, so this RelativeLayout
			// wraps the row layout.
			RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.accountlistadapter, null);
			
			imageView=(ImageView)view.findViewById(R.id.accountLogo);
			
			headerText=(TextView)view.findViewById(R.id.accountHeader);
			headerText.setTextColor(getResources().getColor(R.color.blue));
			headerText.setTextSize(19);
			
			Utils.boldTextView(headerText);
			
			acctTypeText=(TextView)view.findViewById(R.id.accountType);		
			acctTypeText.setTextColor(Color.BLACK);
			acctTypeText.setTextSize(14);
			acctTypeText.setVisibility(View.GONE);
			
			mobNumText=(TextView)view.findViewById(R.id.accountMobNum);
			mobNumText.setTextColor(Color.parseColor("#979797"));
			mobNumText.setTextSize(14);

			delBtn=(ImageView)view.findViewById(R.id.delBtn);
			rightBtn=(ImageView)view.findViewById(R.id.right_circle);
			
			delBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The confirmation dialog is built on the my-account activity, because an
					// application context cannot host a dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(((App)context).getMyAccountActivity());
					builder.setMessage(context.getApplicationContext().getResources().getString(R.string.accountlist_acct_del_confirm_msg));
					builder.setPositiveButton(context.getApplicationContext().getResources().getString(R.string.accountlist_acct_del_confirm_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									String acctName;
									// The stored account name is rebuilt from the visible type
									// label: a label equal to the mobile string maps to the mobile
									// name, and any other label maps to the prepaid name.
									if(acctTypeText.getText().toString().equalsIgnoreCase(context.getApplicationContext().getResources().getString(R.string.accountlist_acct_name_mobile)))
										acctName = "PCCW mobile";
									else
										acctName = "PCCW mobile prepaid";
									// The account row and its notification token are both keyed by
									// the displayed number, so both are removed before the list
									// reloads.
									SaveAccountHelper.getInstance(context).deleteMobile(acctName, mobNumText.getText().toString());
									NotificationHelper.getInstance(context).deleteToken(mobNumText.getText().toString());
									refreshList();
								}
							});
					builder.setNegativeButton(context.getApplicationContext().getResources().getString(R.string.accountlist_acct_del_confirm_no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
			
			addView(view);
		}
		public void setDelBtnVisible(boolean value) {
			// The delete icon and the arrow swap places; INVISIBLE keeps the row layout the same
			// in both modes.
			delBtn.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
			rightBtn.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
		}
		public boolean isDelBtnVisible() {
			return delBtn.getVisibility() == View.VISIBLE;
		}
		
		public void display(AccountDTO accountObj){
			// Case-insensitive match on the stored name picks the icon and type label; other names
			// leave both as they were.
			if("PCCW mobile".equalsIgnoreCase(accountObj.getAcctName())){
				imageView.setImageResource(R.drawable.pccw_mobile);
				acctTypeText.setVisibility(View.VISIBLE);
				acctTypeText.setText(getResources().getString(R.string.accountlist_acct_name_mobile));
			}else if("PCCW mobile prepaid".equalsIgnoreCase(accountObj.getAcctName())){
				imageView.setImageResource(R.drawable.pccw_mobile);
				acctTypeText.setVisibility(View.VISIBLE);
				acctTypeText.setText(getResources().getString(R.string.accountlist_acct_name_prepaid));
			}
			// With a nickname the header shows it and the number line below is visible; without
			// one the number moves into the header and the number line is hidden but still takes
			// its space.
			if(accountObj.getNickname() != null && !"".equals(accountObj.getNickname())){
				headerText.setText(accountObj.getNickname());
			}else{
				headerText.setText(accountObj.getNumber());
			}
			mobNumText.setText(accountObj.getNumber());
			
			if(accountObj.getNickname() != null && !"".equals(accountObj.getNickname())){
				mobNumText.setVisibility(View.VISIBLE);
			}else{
				mobNumText.setVisibility(View.INVISIBLE);
			}
			// The adapter-wide showDelBtn flag decides the mode, so toggling it takes effect on
			// the next getView.
			if(showDelBtn) {
				setDelBtnVisible(true);
			} else {
				setDelBtnVisible(false);
			}
		}		
		public void setRightBtn(ImageView rightBtn) {
			this.rightBtn = rightBtn;
		}
		public ImageView getRightBtn() {
			return rightBtn;
		}
	}
	public void refreshList(){
		if(debug)Log.d("CustomeListAdapter","mode:"+ ((App)context).isManageAcct());
		// Reloads every account from storage, replacing the current list, before notifying
		// observers and the list view.
		acctList = SaveAccountHelper.getInstance(context).selectAll();
		setData(acctList);
		notifyDataSetChanged();
	}
	public void setShowDelBtn(boolean showDelBtn) {
		this.showDelBtn = showDelBtn;
	}
	public boolean isShowDelBtn() {
		return showDelBtn;
	}
	/**
	 * Only stored and returned; no layout code here reads it.
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	public int getWidth() {
		return width;
	}
}
