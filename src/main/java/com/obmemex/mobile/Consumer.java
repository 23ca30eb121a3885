/*
 * A support-contact screen with five buttons. Four buttons start an ACTION_CALL intent, which
 * places the call directly and needs the call-phone permission; the number comes from a literal or
 * from string resources. The fifth opens a mail chooser addressed to a fixed support address. When
 * the screen is hosted inside a parent activity, search and back are passed on to that parent.
 */
package com.obmemex.mobile;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Consumer extends Activity
{
	
	Button button1;
	Button button2;
	Button button3;
	Button button4;
	Button button5;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.consumer);
    
        button1 = (Button)findViewById(R.id.Button01);
    	button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialPhoneB1();
			}
    		
    		private void dialPhoneB1() {
            	// This button uses a hard-coded tel: URI, while the other dial buttons read their
            	// URI from string resources.
            	Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+85200000000"));
            	startActivity(dialIntent);
        	}
    	});
    	
    	button2 = (Button)findViewById(R.id.Button02);
    	button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialPhoneB2();
			}
    		
    		private void dialPhoneB2() {
            	// Uri.parse keeps the resource string as it is, so the resource must carry the
            	// tel: scheme for the call intent to resolve.
            	Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse(Consumer.this.getApplication().getResources().getString(R.string.support_dial_num)));
            	startActivity(dialIntent);
        	}
    	});
    	
    	button3 = (Button)findViewById(R.id.Button03);
    	button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				emailB3();
			}
    		
    		private void emailB3() {
            	Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse(Consumer.this.getApplication().getResources().getString(R.string.support_dial_num)));
            	
            	String[] recipients = new String[]{"support@mail.example", }; 
            
            	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients); 
            
            	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ""); 
            
            	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, ""); 
            	// Intent.setType clears any data URI given to the constructor, so only the message
            	// type decides which apps the chooser offers.
            	emailIntent.setType("message/rfc822"); 
            	Consumer.this.startActivity(Intent.createChooser(emailIntent, "Send mail...")); 
        	}
    	});
    	
    	button4 = (Button)findViewById(R.id.Button04);
    	button4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialPhoneB4();
			}
    		
    		private void dialPhoneB4() {
            	Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse(Consumer.this.getApplication().getResources().getString(R.string.support_dial_sim_local)));
            	startActivity(dialIntent);
        	}
    	});
    	
    	button5 = (Button)findViewById(R.id.Button05);
    	button5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialPhoneB5();
			}
    		
    		private void dialPhoneB5() {
        		Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse(Consumer.this.getApplication().getResources().getString(R.string.support_dial_sim_hello)));
            	startActivity(dialIntent);
        	}
    	});
	}
    @Override
    public boolean onSearchRequested() {
        // Inside a tab host the search key is handled by the parent TabActivity, so a search
        // started from this child screen works.
        return getParent() instanceof TabActivity ?
            getParent().onSearchRequested() :
            super.onSearchRequested();
    }
    
    @Override
    
    public void onBackPressed() {
        // Back goes to the hosting parent, which decides how to navigate, instead of simply
        // finishing this child activity.
        if (getParent() != null) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
