/*
 * Lists the breakdown fee groups of the consolidated bill held in App as its BillDetailsConsolDTO,
 * one ConsolBillAdjDetail2 view per group, stacked in a LinearLayout. The layout is inflated again
 * and filled on each onResume. The back button returns to the consolidated detail screen. The back
 * key instead goes to the bills screen and clears the stored DTO.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obmemex.mobile.data.billdetail.BillDetailsConsolDTO;
import com.obmemex.mobile.data.billdetail.BreakdownFeeGroup;
import com.obmemex.mobile.global.App;

import java.util.List;

public class ConsolBillsDetail3Activity extends Activity implements
		IBillInterface {
    private boolean debug = false;
    private LinearLayout con_bill_detail_3_content;
    private ImageView backBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		debug = getResources().getBoolean(R.bool.DEBUG);
    }

    private void setListener() {
	con_bill_detail_3_content = (LinearLayout) findViewById(R.id.con_bill_detail_3_content);
	backBtn = (ImageView) findViewById(R.id.con_bill_detail_3_backBtn);
	backBtn.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		((App) getApplication())
			.getBillsActivityGroup()
			.replaceContentView(
				"consolbillsdetailactivity",
				((App) getApplication())
					.getBillsActivityGroup()
					.getBillsDetailConsolIntent());
	    }
	});
    }

    @Override
    public void onResume() {
	super.onResume();
	refreshData();
    }

    /**
     * Unlike the back button, this goes to the bills screen and sets App's BillDetailsConsolDTO to
     * null.
     */
    @Override
    public void onBackKeyHandler() {
	((App) getApplication()).getBillsActivityGroup().replaceContentView(
		"billsactivity",
		((App) getApplication()).getBillsActivityGroup().getBillsIntent());
	((App) getApplication()).setBillDetailsConsolDTO(null);
    }

    /**
     * Inflating the layout again throws away the group views added on the last resume, so each
     * group appears only once after every refresh.
     */
    public void refreshData() {
	setContentView(R.layout.consolbilldetail3);
	setListener();
	updateData(((App) getApplication()).getBillDetailsConsolDTO());
    }

    private final void updateData(final BillDetailsConsolDTO data) {
	final List<BreakdownFeeGroup> breakdownFeeGroups = data
		.getBreakdownFeeGroupList();
	con_bill_detail_3_content = (LinearLayout) findViewById(R.id.con_bill_detail_3_content);
	// A null group list leaves the container empty. Otherwise each group is rendered by its own
	// ConsolBillAdjDetail2 and appended in list order.
	if (breakdownFeeGroups != null) {
	    for (BreakdownFeeGroup item : breakdownFeeGroups) {
		final ConsolBillAdjDetail2 consolBillAdjDetail2 = new ConsolBillAdjDetail2(
			this);
		consolBillAdjDetail2.display(item);
		con_bill_detail_3_content.addView(consolBillAdjDetail2);
	    }
	}
    }
}
