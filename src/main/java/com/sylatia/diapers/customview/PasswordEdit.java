/*
 * Provides a six-box code entry: a hidden-cursor EditText holds the typed text, and a TextWatcher
 * copies each character into boxes tv_1 to tv_6 by position. When the sixth character arrives, the
 * OnInputFinishedListener receives the text and the soft keyboard is hidden. Taps on the field are
 * forwarded to the view's own OnClickListener interface.
 */
package com.sylatia.diapers.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylatia.diapers.R;

public class PasswordEdit extends RelativeLayout{
	private TextView tv_6,tv_5,tv_4,tv_3,tv_2,tv_1;
	private EditText editText;
	private OnInputFinishedListener listener;
	private OnClickListener clickListener;

	public PasswordEdit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public PasswordEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PasswordEdit(Context context) {
		super(context);
		initView(context);
	}

	private void initView(final Context context) {
		View view= LayoutInflater.from(context).inflate(R.layout.view_password_edit,this);
		tv_6=(TextView)view.findViewById(R.id.tv_6);
		tv_5=(TextView)view.findViewById(R.id.tv_5);
		tv_4=(TextView)view.findViewById(R.id.tv_4);
		tv_3=(TextView)view.findViewById(R.id.tv_3);
		tv_2=(TextView)view.findViewById(R.id.tv_2);
		tv_1=(TextView)view.findViewById(R.id.tv_1);
		editText=(EditText)view.findViewById(R.id.et_input);
		editText.setCursorVisible(false);
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener!=null) {
					clickListener.onClick();
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text=s.toString();
				int len=text.length();
				// A deletion reports count 0, and the new length points one box before the emptied
				// one: going from "123" to "12" gives len 2, so tv_3 is cleared.
				if (count==0) {
					setTextView(len+1,"");
				}else{
					// The added character is read at start and shown in box len, which assumes one
					// character appended at the end: typing 3 after "12" gives start 2 and len 3,
					// so tv_3 shows "3".
					String temp=text.substring(start,start+1);
					setTextView(len,temp);
					if (len==6){
						String text2=editText.getText().toString().trim();
						if (listener!=null) {
							listener.onComplete(text2);
						}
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	public void clearInput(){
		// Clearing the EditText fires the watcher with count 0, which clears only tv_1, so every
		// box is also cleared by hand.
		editText.setText("");
		tv_1.setText("");
		tv_2.setText("");
		tv_3.setText("");
		tv_4.setText("");
		tv_5.setText("");
		tv_6.setText("");
	}
	private void setTextView(int i,String text){
		// Positions outside 1 to 6 fall to the default branch and change no box.
		switch (i){
			case 6:
				tv_6.setText(text);
				break;
			case 5:
				tv_5.setText(text);
				break;
			case 4:
				tv_4.setText(text);
				break;
			case 3:
				tv_3.setText(text);
				break;
			case 2:
				tv_2.setText(text);
				break;
			case 1:
				tv_1.setText(text);
				break;
			default:
				break;
		}
	}
    public void setOnInputFinishedListener(OnInputFinishedListener listener){
		this.listener=listener;
	}
	/**
	 * This overload takes the nested OnClickListener, not View.OnClickListener, and only stores it
	 * for taps on the inner EditText.
	 */
	public void setOnClickListener(OnClickListener listener){
		this.clickListener =listener;
	}
	public interface OnInputFinishedListener{
		void onComplete(String password);
	}
	public interface OnClickListener{
		void onClick();
	}
}
