/*
 * A single letter slot in a word puzzle that takes letter buttons dragged onto it. A drop hides
 * the button and shows its text in the slot. It plays a drop sound when game sounds are on and
 * asks the listener to check the answer. Touching a filled, unlocked slot shows the button again
 * and starts dragging it out. currentLetter holds the button in the slot, letter is the expected
 * character, and isLocked freezes the slot after reveal or lockLetter. Drag enter and exit swap
 * the backgrounds to show hover and filled states.
 */
package com.zallavio.wordsinapic.sports.drag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavio.wordsinapic.sports.R;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;

public class LetterTarget extends LinearLayout implements DropTarget {		
	private LetterTargetListener listener;
	private TextView letterTextView;

	private DragController mDragController;
	private DragLayer mDragLayer;
    private Context context;
    
    private boolean isLocked;
    
    public char letter;
    public Button currentLetter;
    
    
	public LetterTarget(Context context, DragController _mDragController, DragLayer _mDragLayer) {
		super(context);
		
		this.context = context;
		
		mDragController = _mDragController;
		mDragLayer = _mDragLayer;
        
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.target_letter_bg));
		
		// Ten slots share the screen width minus 30 px, rounded to the nearest pixel, and the
		// height is 1.17 times the width. For example, 1080 px gives (1050 / 10) + 0.5 = 105.5, so
		// the width is 105 and the height is 122.
		int width = (int) ((getResources().getDisplayMetrics().widthPixels - 30) / 10.0f + 0.5f);
		int height = (int) (width * 1.17);

		LinearLayout.LayoutParams slotLp = new LinearLayout.LayoutParams(width, height);		

		this.setLayoutParams(slotLp);
		
		Typeface header = Typeface.createFromAsset(context.getAssets(), "fonts/LilitaOne-Regular.ttf");
		letterTextView = new TextView(context);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        letterTextView.setLayoutParams(textLp);        
        letterTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        letterTextView.setTypeface(header);
        letterTextView.setGravity(Gravity.CENTER);
        letterTextView.setTextColor(Color.WHITE);
        letterTextView.setShadowLayer(1, 1, 1, Color.BLACK);
        
        // Acts only on ACTION_DOWN in an unlocked slot that holds a button. It returns true only
        // in that case, so other touches are not consumed here.
        letterTextView.setOnTouchListener(new OnTouchListener() {            
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
            	boolean handledHere = false; 
                final int action = ev.getAction();
                
                if(action == MotionEvent.ACTION_DOWN) {
	                if(!isLocked) {
	                    if(currentLetter != null) {              	
		                	letterTextView.setText("");
		                	
		                	currentLetter.setVisibility(View.VISIBLE);
		                	
		                	setDefaultBg();

		                	// The button is passed as both the drag view and the drag info. onDrop
		                	// casts dragInfo back to Button, so any drag that reaches a
		                	// LetterTarget must carry a Button.
		                	mDragController.startDrag(currentLetter, mDragLayer, currentLetter, DragController.DRAG_ACTION_MOVE);
		                	handledHere = true;	                	
		                	
		                	// Cleared after the drag starts, so isSet and isCorrect report the
		                	// slot as empty while the letter is in flight.
		                	currentLetter = null;
		                }
	                }
                }
                
                return handledHere;
            }
        });
		
        addView(letterTextView);
	}

    private void setDefaultBg() {
    	this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.target_letter_bg));
    }
    
    public void setEventListener(LetterTargetListener listener) {
    	this.listener = listener;
    }
    
    public boolean isSet() {
    	return currentLetter != null;
    }
    
    
    public void flash() {
    	if(!isLocked) {
	    	// The expected letter shows for 1300 ms. Afterwards an unlocked slot's text and
	    	// background are restored to match what it holds then.
	    	letterTextView.setText(""+ letter);
	    	letterTextView.setTextColor(0xffffde00);	    	
	    	this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.target_letter_bg_contains));
	    	
		    // Waits on a background thread and then hands back to the UI thread, because the views
		    // may only be changed there. The cast requires the context to be an Activity.
		    new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(1300);
						
				    	((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								// If the slot was locked during the wait, the yellow locked
								// styling from reveal or lockLetter is left in place.
								if(isLocked) return;
					    		letterTextView.setTextColor(Color.WHITE);
						    	
						    	if(currentLetter == null) {
									setBackgroundDrawable(context.getResources().getDrawable(R.drawable.target_letter_bg));
						    	} else {
						    		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.target_letter_bg_contains));
						    	}		
				    			
				    			letterTextView.setText(currentLetter == null ? "" : currentLetter.getText());
				    		}
				    	});
					} 
			    	catch(InterruptedException e) {}
				}
			}).start();
    	}
    }

    
    /**
     * Compares the held button's text with the expected character as a one-character string. For
     * example, letter 'A' and button text "A" gives true, and an empty slot gives false.
     */
    public boolean isCorrect() {
    	if(currentLetter != null && currentLetter.getText().equals(""+ letter)) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }    

    /**
     * Swaps the held button directly: the old button becomes visible again, and the new one is
     * hidden with its text shown. Null empties the slot. Unlike onDrop, it ignores isLocked, plays
     * no sound and does not notify the listener. Any exception is swallowed.
     */
    public void setButton(Button b) {
    	try {
	    	if(currentLetter != null) {
	    		currentLetter.setVisibility(View.VISIBLE);
	    	}
	    	
	    	currentLetter = b;
	
	    	if(currentLetter == null) {
	    		letterTextView.setText("");
	    	    
	    		setDefaultBg();
	    	} else {
	    		currentLetter.setVisibility(View.GONE);
	    		letterTextView.setText(currentLetter.getText());
	    	    
	    		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.target_letter_bg_contains));
	    	}
    	} 
    	catch(Exception e) {}
    }

    public void setLetter(char letter) {
		this.letter = letter;
    }

    
    /**
     * Shows the expected letter and locks the slot, leaving currentLetter as it is.
     */
    public void reveal() {
		letterTextView.setText(""+ letter);
		lockLetter();
    }
    
    public void lockLetter() {
    	isLocked = true;
    	letterTextView.setTextColor(0xffffde00);
	    this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.target_letter_bg_contains));    	
    }
    
    public boolean isLocked() {
    	return isLocked;
    }
    

	@Override
	public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {	

		// A locked slot refuses the letter by making the dragged button visible again, so it does
		// not stay hidden.
		if(isLocked) {
			((Button) dragInfo).setVisibility(View.VISIBLE);
	    } else {
	    	// Dropping onto a filled slot returns the earlier button to view before replacing it.
	    	if(currentLetter != null) {
	    		currentLetter.setVisibility(View.VISIBLE);
	    	}
	    	
	    	currentLetter = (Button) dragInfo;
	    	currentLetter.setVisibility(View.GONE);
	    	
	    	letterTextView.setText(currentLetter.getText());
	    	
	    	if(((WordsInAPic) context.getApplicationContext()).getGameSounds(context))
	    		((WordsInAPic) context.getApplicationContext()).playDrop();
	    	
	    	// Called after currentLetter and the text are updated, so a listener reading this slot
	    	// sees the new button.
	    	if(listener != null) {
	    		listener.checkCorrect();
	    	}
	    	
	    	this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.target_letter_bg_contains));
	    }
	}	
	
	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {	
		if(!isLocked) {
			this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.target_letter_bg_hover));
		}
	}		

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {}
	
	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		if(!isLocked) {
			if(currentLetter == null) {
				this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.target_letter_bg));
			} else {
				this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.target_letter_bg_contains));
				
			}
		}
	}

	/**
	 * Every drop is accepted here; locked slots are handled inside onDrop.
	 */
	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		return true;
	}

	@Override
	public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, Rect recycle) {
		return null;
	}
	
	
	/**
	 * Implemented by the owner of the slots and called after each accepted drop.
	 */
	public interface LetterTargetListener {
		public void checkCorrect();
	}
}
