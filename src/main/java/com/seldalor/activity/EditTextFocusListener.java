/*
 * Reacts to focus changes on a wrapped CmbEditText. On gaining focus it makes a fixed series of
 * static and instance calls on it, calls c() only when b returns false, and then calls a(boolean)
 * with whether the text is non-empty. On losing focus it calls e() and then a(false).
 */
package com.seldalor.activity;

import android.view.View;

import cmb.pb.ui.cmbwidget.CmbEditText;

public class EditTextFocusListener implements View.OnFocusChangeListener{
	final CmbEditText editText;
	
	private EditTextFocusListener(CmbEditText editText){
		this.editText=editText;
	}

	public EditTextFocusListener(CmbEditText editText, EditTextFocusListener ignored){
		this(editText);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			CmbEditText.a(editText, (View) editText);
			
			CmbEditText.a(editText);
			
			CmbEditText.a(editText, editText);
			
			if(!CmbEditText.b(editText)){
				editText.c();
			}
				
			// An empty text gives a(false) and any text of one or more characters gives a(true),
			// so the call always follows the current content.
			if(editText.getText().length()>0){
				editText.a(true);
			}else{
				editText.a(false);
			}

		} else {
			editText.e();
			editText.a(false);
		}
	}

}
