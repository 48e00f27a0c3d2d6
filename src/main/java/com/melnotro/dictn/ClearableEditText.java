/*
 * EditText that shows a clear icon while it is focused and holds text, and empties itself when the
 * icon is tapped. It registers itself as its own touch, focus and text-change listener, and keeps
 * any listeners set from outside in fields so they are still called after its own handling. In RTL
 * layouts the icon sits in the left compound-drawable slot (index 0), otherwise in the right one
 * (index 2). Visibility is switched by putting the icon in or taking it out of that slot.
 */
package com.melnotro.dictn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.kaiboyule.c11120001.R;

public class ClearableEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener, org.droidparts.adapter.widget.TextWatcherAdapter.TextWatcherListener
{
    
    public interface ClearListener
    {
    }
    
    
    /**
     * Custom reference to customized icon (may be set on XML layout).
     */
    private Drawable clearIcon;
    /**
     * Outside listeners are stored here, not on the view, because the view's real touch and focus
     * listener slots are taken by this object.
     */
    private OnTouchListener touchListener;
    private OnFocusChangeListener focusListener;
    private ClearListener clearListener;
    
    
    public ClearableEditText(Context context)
    {
        super(context);
        setupClearIcon();
    }
    
    public ClearableEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupClearIcon();
    }
    
    public ClearableEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setupClearIcon();
    }
    
    
    /**
     * Finds the clear icon, shows it initially (hides, as there is no text) and sets the required listeners.
     */
    private void setupClearIcon()
    {
        
        // Compound drawables are ordered left, top, right, bottom. In RTL the right drawable from
        // XML is taken, otherwise the left one.
        if (InfrastructureUtil.isRTL()) //Update locale apply RTL layout.
        {
            clearIcon = getCompoundDrawables()[2];
        }
        else
            //Normal layout
        {
            clearIcon = getCompoundDrawables()[0];
        }
        
        if (clearIcon == null)
        {
            clearIcon = getResources().getDrawable(getDefaultClearIconId());
        }
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its
        // intrinsic size; without bounds it would not draw.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        
        setClearIconVisible(false);
        // super is called here because the overrides below only store the listener instead of
        // installing it.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new org.droidparts.adapter.widget.TextWatcherAdapter(this,
            this));
    }
    
    private int getDefaultClearIconId()
    {
        return R.drawable.cancel_dark_dic;
    }
    
    
    @Override
    public final void onTextChanged(EditText v, String lastText)
    {
        // Text changes while unfocused do not show the icon, so a setText on an unfocused field
        // leaves it hidden.
        if (!isFocused())
        {
            return;
        }
        
        setClearIconVisible(org.apache.commons.lang3.StringUtils.isNotEmpty(lastText));
    }
    
    
    /*  (non-Javadoc)
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
            setClearIconVisible(org.apache.commons.lang3.StringUtils.isNotEmpty(getText().toString()));
        else
            setClearIconVisible(false);
        if (focusListener != null)
            focusListener.onFocusChange(v, hasFocus);
    }
    
    
    /*  (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev)
    {
        
        final float XLoc;  //Touch location
        // Hit test on the icon's side. In LTR with width 400, right padding 10 and an icon 48
        // wide, a touch at x > 342 counts as a click. The test runs only while the icon is in its
        // slot, that is, while it is visible.
        boolean isClearButtonClicked = false; //Its 'true' only when the clear button is clicked.
        if (InfrastructureUtil.isRTL())
        {
            
            if (getCompoundDrawables()[0] != null)
            {
                XLoc = ev.getX(); //Gets X axis touched location
                isClearButtonClicked = (XLoc < clearIcon.getIntrinsicWidth() + getPaddingLeft());
            }
        }
        else
        {
            if (getCompoundDrawables()[2] != null)
            {
                XLoc = ev.getX(); //Gets X axis touched location
                isClearButtonClicked = (XLoc > (this.getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()));
            }
            
        }
        
        if (isClearButtonClicked)
        {
            // Only the up event clears the text, so a press that has not been released changes
            // nothing.
            if (ev.getAction() == MotionEvent.ACTION_UP)
            {
                setText("");
                // A synthetic down/up pair at (0,0) is sent through dispatchTouchEvent, so it
                // passes back through onTouch and the view's normal touch handling.
                dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN, 0f, 0f, 0));
                dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, 0f, 0f, 0));
            }
        }
        
        // Returning false lets EditText's own touch handling run as well, for cursor placement and
        // focus.
        return (touchListener != null) ? touchListener.onTouch(v, ev) : false;
        
    }
    
    
    /**
     * Sets visibility of the clear icon.
     *
     */
    protected void setClearIconVisible(boolean visible)
    {
        // Only the icon's slot changes; the other three drawables are passed back unchanged.
        Drawable drawableLoc = visible ? clearIcon : null;
        if (InfrastructureUtil.isRTL())//Layout RTL
        {
            setCompoundDrawables(drawableLoc, getCompoundDrawables()[1], getCompoundDrawables()[2],
                getCompoundDrawables()[3]);
        }
        else
        {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], drawableLoc,
                getCompoundDrawables()[3]);
        }
    }
    
    
    /**
     * @param listener the listener to set
     */
    public void setListener(ClearListener listener)
    {
        this.clearListener = listener;
    }
    
    
    /**
     * we must intercept this event so that it doesn't mess with our touch listener for the clear icon
     *
     * @see android.view.View#setOnFocusChangeListener(android.view.View.OnFocusChangeListener)
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusListener)
    {
        this.focusListener = focusListener;
    }
    
    
    /**
     * @see android.view.View#setOnTouchListener(android.view.View.OnTouchListener)
     */
    @Override
    public void setOnTouchListener(OnTouchListener touchListener)
    {
        this.touchListener = touchListener;
    }
}
