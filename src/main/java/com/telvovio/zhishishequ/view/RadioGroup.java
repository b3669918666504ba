package com.telvovio.zhishishequ.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * This class is used to create a multiple-exclusion scope for a set of radio buttons. Checking one radio button that
 * belongs to a radio group unchecks any previously checked radio button within the same group.
 * 
 * @see RadioButton
 */
public class RadioGroup extends LinearLayout {

	/**
	 * The value -1 means no button is checked; getCheckedRadioButtonId returns it as is.
	 */
	int checkedId = -1;
	/**
	 * Set while the group changes a button's state itself, so that CheckedStateTracker ignores the
	 * callback this causes.
	 */
	boolean checkingInProgress = false;
	OnCheckedChangeListener checkedChangeListener;
	private PassThroughHierarchyChangeListener passThroughListener;//用来监听radioGroup里面View的变化
	CompoundButton.OnCheckedChangeListener checkedStateTracker;

	// holds the checked id; necessary in case
	// id is not set at the time children are
	// being parsed in xml layout inflation

	public RadioGroup(Context context) {
		super(context);
		initGroup();
	}

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		checkedId = -1;
		initGroup();
	}

	/**
	 * Must run from every constructor: the tracker and the pass-through listener are what keep
	 * checkedId in step with the child buttons.
	 */
	private void initGroup() {
		checkedStateTracker = new CheckedStateTracker(this);
		passThroughListener = new PassThroughHierarchyChangeListener(this);
		// This goes to super because the override below only stores a delegate, so calling it here
		// would never register the pass-through listener.
		super.setOnHierarchyChangeListener(passThroughListener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressLint("NewApi")
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(RadioGroup.class.getName());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressLint("NewApi")
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(RadioGroup.class.getName());
	}

	/**
	 * The caller's listener is stored as a delegate, so the pass-through listener stays
	 * registered. Passing null removes only the delegate.
	 */
	@Override
	public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
		// the user listener is delegated to our pass-through listener
		passThroughListener.delegate = listener;
	}

	final void setCheckedId(int id) {
		checkedId = id;
	}

	/**
	 * findViewById searches the whole subtree. A missing id or a view that is not a RadioButton is
	 * ignored.
	 */
	final void setCheckedStateForView(int viewId, boolean checked) {
		View checkedView = findViewById(viewId);
		if (checkedView != null && checkedView instanceof RadioButton) {
			((RadioButton) checkedView).setChecked(checked);
		}
	}
	/**
	 * Unchecks every RadioButton that is a direct child or a child of a direct LinearLayout child,
	 * except the given one. Deeper nesting is not searched.
	 */
	private void clearCheckedExcept(RadioButton except){
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton) {
				if(child != except){
					((RadioButton) child).setChecked(false);
				}
			}else{
				if(child instanceof LinearLayout){
					int linearChildCount = (((LinearLayout) child).getChildCount());
					for(int j =0;j<linearChildCount;j++){
						View view =  ((LinearLayout) child).getChildAt(j);
						if(view instanceof RadioButton){
							RadioButton button =(RadioButton) view;
							if(button!=except){
								button.setChecked(false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * <p>
	 * Sets a listener to be called when the selected radio button changes in this group.
	 * </p>
	 * 
	 * @param listener
	 *            the new listener to attach to this view
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		checkedChangeListener = listener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}
	
	/**
	 * Uses LayoutParams so that a missing layout_width or layout_height falls back to
	 * WRAP_CONTENT.
	 */
	public LayoutParams createLayoutParams(AttributeSet attrs){
		
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * <p>
	 * Returns the identifier of the selected radio button in this group. Upon empty selection, the returned value is
	 * -1.
	 * </p>
	 * 
	 * @return the unique id of the selected radio button in this group
	 */
	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	/**
	 * A LinearLayout child only gets its buttons wired if they are already inside it when it is
	 * added. Each touch handler acts when the finger lifts and returns false, so the button still
	 * takes the touch as a click. It then checks its button, clears the others and notifies the
	 * group listener, once per tap.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if(!(child instanceof RadioButton)){
			
			if(child instanceof LinearLayout){
				int linearChildCount = (((LinearLayout) child).getChildCount());
				for(int j =0;j<linearChildCount;j++){
					View view =  ((LinearLayout) child).getChildAt(j);
					if(view instanceof RadioButton){
						final RadioButton button =(RadioButton) view;
						button.setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction() != MotionEvent.ACTION_UP)
									return false;
								button.setChecked(true);
								clearCheckedExcept(button);
								if(checkedChangeListener!=null){
									checkedChangeListener.onCheckedChanged(RadioGroup.this, button.getId());
								}
								
								return false;
							}
						});
					}
				}
			}
		}else{
			final RadioButton rb = ((RadioButton)child);
			rb.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() != MotionEvent.ACTION_UP)
						return false;
					rb.setChecked(true);
					clearCheckedExcept(rb);
					if(checkedChangeListener!=null){
						checkedChangeListener.onCheckedChanged(RadioGroup.this, rb.getId());
					}
					return false;
				}
			});
		}
		
		super.addView(child, index, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// checks the appropriate radio button as requested in the XML file
		if (checkedId != -1) {
			checkingInProgress = true;
			setCheckedStateForView(checkedId, true);
			checkingInProgress = false;
			setCheckedId(checkedId);
		}
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Only LayoutParams pass this check.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	

	/**
	 * <p>
	 * This set of listeners is used to dispatch events representing changes to the selections held by a RadioGroup.
	 * </p>
	 */
	public interface OnCheckedChangeListener {
		/**
		 * <p>
		 * Called when the checked radio button has changed.
		 * </p>
		 * 
		 * @param group
		 *            the group in which the checked radio button has changed
		 * @param checkedId
		 *            the unique identifier of the newly checked radio button
		 */
		public void onCheckedChanged(RadioGroup group, int checkedId);
	}

	/**
	 * {@inheritDoc}
	 */
	public static class LayoutParams extends LinearLayout.LayoutParams {

		/**
		 * {@inheritDoc}
		 */
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		/**
		 * {@inheritDoc}
		 */
		public LayoutParams(int w, int h) {
			super(w, h);
		}

		/**
		 * <p>
		 * Fixes the child's width to {@link android.view.ViewGroup.LayoutParams#WRAP_CONTENT} and the child's height to
		 * {@link android.view.ViewGroup.LayoutParams#WRAP_CONTENT} when not specified in the XML file.
		 * </p>
		 * 
		 * @param array
		 *            the styled attributes set
		 * @param widthAttr
		 *            the width attribute to fetch
		 * @param heightAttr
		 *            the height attribute to fetch
		 */
		@Override
		protected void setBaseAttributes(TypedArray array, int widthAttr, int heightAttr) {

			// The base class reads both attributes with getLayoutDimension, which throws when one is
			// missing. Here a missing width or height becomes WRAP_CONTENT, so a child may omit
			// either.
			if (array.hasValue(widthAttr)) {
				width = array.getLayoutDimension(widthAttr, "layout_width");
			} else {
				width = WRAP_CONTENT;
			}

			if (array.hasValue(heightAttr)) {
				height = array.getLayoutDimension(heightAttr, "layout_height");
			} else {
				height = WRAP_CONTENT;
			}
		}

	}

	static class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
		final RadioGroup group;

		CheckedStateTracker(RadioGroup group) {
			this.group = group;

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// prevents from infinite recursion
			if (group.checkingInProgress) {
				return;
			}

			// The flag blocks the re-entrant callback that comes from unchecking the previously
			// recorded button. After that, this button's id is recorded as checked.
			group.checkingInProgress = true;
			if (group.checkedId != -1) {
				group.setCheckedStateForView(group.checkedId, false);
			}
			group.checkingInProgress = false;

			int id = buttonView.getId();
			group.setCheckedId(id);
		}
	}

	static class PassThroughHierarchyChangeListener implements
			ViewGroup.OnHierarchyChangeListener {

		final RadioGroup group;
		ViewGroup.OnHierarchyChangeListener delegate;

		PassThroughHierarchyChangeListener(RadioGroup group) {
			this.group = group;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onChildViewAdded(View parent, View child) {
			// Only direct children get an id and the tracker. A button inside a nested layout is left
			// untouched here.
			if (parent == group && child instanceof RadioButton) {
				if (child.getId() == View.NO_ID) {
					// An id is needed so that checkedId and findViewById can refer to this button.
					child.setId(child.hashCode());
				}

				((RadioButton) child).setOnCheckedChangeListener(group.checkedStateTracker);

			}

			// it is possible to dispatch event to a child
			if (delegate != null) {
				delegate.onChildViewAdded(parent, child);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onChildViewRemoved(View parent, View child) {
			// Detaching the tracker stops a removed button from changing the group's checkedId.
			if (parent == group && child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(null);
			}

			// it is possible to dispatch event to a child
			if (delegate != null) {
				delegate.onChildViewRemoved(parent, child);
			}
		}

	}
}
