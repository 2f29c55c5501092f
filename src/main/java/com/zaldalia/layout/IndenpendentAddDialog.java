/*
 * Builds a themed dialog that collects an identifier, a SIM value, a name and five checkbox flags,
 * optionally prefilled from existing values. Builder stores the prefill values, button labels with
 * their listeners and an optional extra view; create() inflates the layout, stores the widget
 * references in Builder fields, applies the prefills and wires the buttons. The text and checkbox
 * getters and setFocusable act on those references, so they work only after create() has run.
 * Button taps go to the supplied listener with the dialog and a button constant, and nothing
 * dismisses the dialog unless that listener does.
 */
package com.zaldalia.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaldalia.activity.R;

/**
 * Adds no behaviour to Dialog; Builder.create() uses the theme constructor, while the
 * single-argument one keeps the platform default dialog theme.
 */
public class IndenpendentAddDialog extends Dialog{   
	
    public IndenpendentAddDialog(Context context) {   
        super(context);   
    }   
    
    public IndenpendentAddDialog(Context context, int theme) {   
        super(context, theme);   
    }
       
    
    
    
    public static class Builder {   
        private Context context;   
        private String[] cbs;
        /**
         * Prefill values from the five-argument constructor; null means leave the field as
         * inflated. sim also drives setFocusable and getUpdateType.
         */
        private String id,sim,name;   
        private View contentView;   
        /**
         * Assigned only in create(), so calling a getter before that throws NullPointerException;
         * after a second create() they point at the newest dialog's widgets.
         */
        private CheckBox cb1,cb2,cb3,cb4,cb5;
        private EditText idEditText,simEditText,nameEditText;
        private String positiveButtonText;   
        private String negativeButtonText;   
        /**
         * Resolves to DialogInterface.OnClickListener, inherited through Dialog, so callers
         * receive the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE rather than the tapped View.
         */
        OnClickListener positiveButtonClickListener,negativeButtonClickListener;   
        
        /**
         * Prefills the fields; cbs[1]..cbs[5] hold the checkbox states ("0" = unchecked).
         */
        public Builder(Context context,String [] cbs,String id,String sim,String name) {   
            this.context = context;   
            // The array is kept by reference and read in create(), which needs at least six
            // elements because it reads indices 1 to 5; index 0 is ignored.
            this.cbs = cbs;
            this.id = id;
            this.sim = sim;
            this.name = name;
        }   
       
        /**
         * Leaves cbs, id, sim and name null: create() then keeps the inflated defaults,
         * setFocusable also locks the SIM field, and getUpdateType returns "1" because null is not
         * equal to the empty string.
         */
        public Builder(Context context) {   
            this.context = context;   
        }  
    
 
       
        /**
         * The view replaces whatever create() finds in the layout's content container, sized to
         * fill it; it must be set before create() to take effect.
         */
        public Builder setContentView(View v) {   
            this.contentView = v;   
            return this;   
        }   
        
        /**
         * Reads the current field text with surrounding whitespace removed, so an entry of only
         * spaces returns an empty string.
         */
        public String getId(){
        	return idEditText.getText().toString().trim();
        }
        public String getSim(){
        	return simEditText.getText().toString().trim();
        }
        public String getName(){
        	return nameEditText.getText().toString().trim();
        }
        
        /**
         * Report each checkbox's live state, which starts from the cbs prefill when one was given.
         */
        public boolean getCb1Status(){
        	return cb1.isChecked();
        }
        public boolean getCb2Status(){
        	return cb2.isChecked();
        }
        public boolean getCb3Status(){
        	return cb3.isChecked();
        }
        public boolean getCb4Status(){
        	return cb4.isChecked();
        }
        public boolean getCb5Status(){
        	return cb5.isChecked();
        }
        
        /**
         * Makes the identifier field non-focusable, and the SIM field too unless sim is exactly
         * the empty string; a null or non-empty sim locks it. Call after create().
         */
        public void setFocusable(){
        	idEditText.setFocusable(false);
        	if(!"".equals(sim)){
        		simEditText.setFocusable(false);
        	}
        }
        /**
         * Returns "0" only when sim is exactly the empty string; for example sim "138" or a null
         * sim both give "1".
         */
        public String getUpdateType(){
        	String s = "0";
        	if(!"".equals(sim)){
        		s = "1";//表示更新单个号码
        	}
        	return s;
        }
 
        /**
         * Looks the label up through context.getText at call time and casts it to String; a null
         * listener leaves the button visible but without a click handler.
         */
        public Builder setPositiveButton(int positiveButtonText,   
                OnClickListener listener) {   
            this.positiveButtonText = (String) context   
                    .getText(positiveButtonText);   
            this.positiveButtonClickListener = listener;   
            return this;   
        }   
  
        public Builder setPositiveButton(String positiveButtonText,   
                OnClickListener listener) {   
            this.positiveButtonText = positiveButtonText;   
            this.positiveButtonClickListener = listener;   
            return this;   
        }   
  
        /**
         * Same as the positive variant but for the cancel button, reported to the listener as
         * BUTTON_NEGATIVE.
         */
        public Builder setNegativeButton(int negativeButtonText,   
                OnClickListener listener) {   
            this.negativeButtonText = (String) context   
                    .getText(negativeButtonText);   
            this.negativeButtonClickListener = listener;   
            return this;   
        }   
  
        public Builder setNegativeButton(String negativeButtonText,   
                OnClickListener listener) {   
            this.negativeButtonText = negativeButtonText;   
            this.negativeButtonClickListener = listener;   
            return this;   
        }   
  
        /**
         * Each call inflates a new layout and a new dialog and rebinds the widget fields to it;
         * the returned dialog is not shown.
         */
        public IndenpendentAddDialog create() {   
            LayoutInflater inflater = (LayoutInflater) context   
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
            // instantiate the dialog with the custom Theme   
            final IndenpendentAddDialog dialog = new IndenpendentAddDialog(context, R.style.Dialog);   
            // Inflated without a parent, so the root's own layout params are dropped and replaced
            // by the ones given below.
            View layout = inflater.inflate(R.layout.dialog_idenpendent_add, null);   
            dialog.addContentView(layout, new ViewGroup.LayoutParams(   
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));   
            // These ids must exist in the inflated layout; a missing one leaves a null field that
            // fails on first use.
            idEditText = (EditText) layout.findViewById(R.id.independent_id_et);
            simEditText = (EditText) layout.findViewById(R.id.independent_sim_et);
            nameEditText = (EditText) layout.findViewById(R.id.independent_name_et);
            cb1 = (CheckBox) layout.findViewById(R.id.independent_cb_1);
            cb2 = (CheckBox) layout.findViewById(R.id.independent_cb_2);
            cb3 = (CheckBox) layout.findViewById(R.id.independent_cb_3);
            cb4 = (CheckBox) layout.findViewById(R.id.independent_cb_4);
            cb5 = (CheckBox) layout.findViewById(R.id.independent_cb_5);
            // A null prefill leaves the field as defined in the layout; any non-null string, even
            // an empty one, overwrites it.
            if(id!=null){
            	idEditText.setText(id);
            }
            if(sim!=null){
            	simEditText.setText(sim);
            }
            if(name!=null){
            	nameEditText.setText(name);
            }
            
            // Any value other than "0", including null, checks the box; for example cbs {"a", "1",
            // "0", "0", "2", null} checks boxes 1, 4 and 5.
            if(cbs!=null){
            	if("0".equals(cbs[1])){
            		cb1.setChecked(false);
            	}else{
            		cb1.setChecked(true);
            	}
            	if("0".equals(cbs[2])){
            		cb2.setChecked(false);
            	}else{
            		cb2.setChecked(true);
            	}
            	if("0".equals(cbs[3])){
            		cb3.setChecked(false);
            	}else{
            		cb3.setChecked(true);
            	}
            	if("0".equals(cbs[4])){
            		cb4.setChecked(false);
            	}else{
            		cb4.setChecked(true);
            	}
            	if("0".equals(cbs[5])){
            		cb5.setChecked(false);
            	}else{
            		cb5.setChecked(true);
            	}
            }
            
            
            
            
  
            // set the confirm button   
            if (positiveButtonText != null) {   
                ((Button) layout.findViewById(R.id.positiveButton))   
                        .setText(positiveButtonText);   
                // With a label but no listener the button is visible yet tapping it does nothing.
                if (positiveButtonClickListener != null) {   
                    ((Button) layout.findViewById(R.id.positiveButton))   
                            .setOnClickListener(new View.OnClickListener() {   
                                // Passes the dialog, captured as final, so the listener can
                                // dismiss it or read the Builder's getters.
                                public void onClick(View v) {   
                                	positiveButtonClickListener.onClick(   
                                            dialog,   
                                            DialogInterface.BUTTON_POSITIVE);   
                                }   
                            });   
                }   
            } else {   
                // if no confirm button just set the visibility to GONE   
                layout.findViewById(R.id.positiveButton).setVisibility(   
                        View.GONE);   
            }   
            // set the cancel button   
            if (negativeButtonText != null) {   
                ((Button) layout.findViewById(R.id.negativeButton))   
                        .setText(negativeButtonText);   
                if (negativeButtonClickListener != null) {   
                    ((Button) layout.findViewById(R.id.negativeButton))   
                            .setOnClickListener(new View.OnClickListener() {   
                                public void onClick(View v) {   
                                	negativeButtonClickListener.onClick(   
                                            dialog,   
                                            DialogInterface.BUTTON_NEGATIVE);   
                                }   
                            });   
                }   
            } else {   
                // if no cancel button just set the visibility to GONE   
                layout.findViewById(R.id.negativeButton).setVisibility(   
                        View.GONE);   
            }   
            // set the content view   
            if (contentView != null) {   
                // add the contentView to the dialog body   
                ((LinearLayout) layout.findViewById(R.id.content))   
                        .removeAllViews();   
                ((LinearLayout) layout.findViewById(R.id.content))   
                        .addView(contentView, new ViewGroup.LayoutParams(   
                                ViewGroup.LayoutParams.FILL_PARENT,   
                                ViewGroup.LayoutParams.FILL_PARENT));   
            }   
            // Sets the same inflated layout as the dialog's whole content, after all widgets have
            // been configured.
            dialog.setContentView(layout);   
            // The caller must call show(); the Builder keeps its widget references, so its getters
            // keep reading this dialog's fields.
            return dialog;   
        }   
    }   
}
