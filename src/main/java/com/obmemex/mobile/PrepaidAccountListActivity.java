/*
 * Shows each prepaid number with its auto top-up amount as a row in a table built in code.
 * onResume reloads the list from App and rebuilds the rows below the header view, so each visit
 * reflects the current data. Each row is a black LinearLayout holding two white cells, and the
 * cells' 1dp margins let the black show through as borders. The back button switches the summary
 * activity group back to its summary content.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmemex.mobile.data.prepaid.PrepaidAutoTopupItem;
import com.obmemex.mobile.global.App;
import com.obmemex.mobile.util.Utils;

import java.util.List;

public class PrepaidAccountListActivity extends Activity implements IBillInterface{

	private List<PrepaidAutoTopupItem> prepaidAccountList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prepaid_account_list);
		
		ImageView back_btn = (ImageView)findViewById(R.id.prepaid_list_back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onBackKeyHandler();
			}
		});
	}
	
	public void onResume(){
		super.onResume();
		
		// Reading the list here rather than in onCreate picks up changes made while this screen
		// was hidden.
		prepaidAccountList = ((App)getApplication()).getPrepaidAccountList();
		createPrepaidAccountList();
	}

	/**
	 * Swaps the group's content to the "summaryactivity" intent rather than finishing this
	 * activity.
	 */
	public void onBackKeyHandler() {
		((App)getApplication()).getSummaryActivityGroup().replaceContentView("summaryactivity", 
				((App)getApplication()).getSummaryActivityGroup().getSummaryIntent());
	}
	
	private void createPrepaidAccountList(){
		LinearLayout table = (LinearLayout)findViewById(R.id.prepaid_list_container);
		
		// 1dp in pixel
		int borderSize = (int)(1.0f * Utils.getScaleFactor(((App)getApplication()).getMainActivity()));
		// 5dp in pixel
		int paddingSize = (int)(5.0f * Utils.getScaleFactor(((App)getApplication()).getMainActivity())); 
		
		// It will add prepaid setting after title row (id = prepaid_list_table)
		int i = table.indexOfChild(findViewById(R.id.prepaid_list_table)) + 1; 
		// The rows of an earlier resume are removed first, so each number is listed once.
		table.removeViews(i, table.getChildCount() - i);
		
		// For example, a scale factor of 1.5 gives a 1px border and 7px padding, since the int
		// cast truncates.
		for(PrepaidAutoTopupItem item : prepaidAccountList){
			
			TextView number = new TextView(this);
			number.setBackgroundColor(Color.rgb(255, 255, 255));
			number.setText(item.getPrepaidNum());
			
			// A width of 0 with weight 1 gives each of the two cells half the row.
			LinearLayout.LayoutParams number_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			// The number cell's margins draw the left and middle borders, and the amount cell adds
			// the right border; both add the bottom border.
			number_lp.leftMargin = borderSize;
			number_lp.rightMargin = borderSize;
			number_lp.bottomMargin = borderSize;
			
			number.setLayoutParams(number_lp);
			number.setGravity(Gravity.CENTER_HORIZONTAL);
			number.setPadding(paddingSize, 0 , 0, 0);
			
			
			
			TextView amount = new TextView(this);
			amount.setBackgroundColor(Color.rgb(255, 255, 255));
			amount.setText(item.getAutoTopupAmount());
			
			LinearLayout.LayoutParams amount_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			amount_lp.rightMargin = borderSize;
			amount_lp.bottomMargin = borderSize;
			
			amount.setLayoutParams(amount_lp);
			amount.setGravity(Gravity.CENTER_HORIZONTAL);
			amount.setPadding(0, 0 , paddingSize, 0);
			
			
			
			LinearLayout tr = new LinearLayout(this);
			
			LinearLayout.LayoutParams tr_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tr_lp.setMargins(paddingSize, 0, paddingSize, 0);
			
			// The black background is what shows through the margin gaps as border lines.
			tr.setBackgroundColor(Color.rgb(0, 0, 0));
			tr.addView(number);
			tr.addView(amount);
			
			tr.setLayoutParams(tr_lp);

			// Inserting at i and then incrementing keeps rows in list order. For example, with the
			// header at index 2, rows go to 3, 4, and so on.
			table.addView(tr, i);
			
			i++;
		}
	}

}
