/*
 * Draws a vertical strip of 27 section labels, A to Z and then "#", and scrolls the shared
 * ExpandableListView to the matching group while it is touched. EaseContactList passes in the list
 * view and its contactslist through setListView, and the touch handling searches that list for a
 * group position. On touch down, the floating_header TextView is found in the parent view. The
 * header shows the current letter until the finger lifts.
 */
package cn.evretra.android.saas.sales.ui.view.contact_list.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.ui.view.contact_list.entity.ContactGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明: 右侧快速导航View
 *
 */
public class EaseSidebar extends View {
	/**
	 * Looked up lazily from the parent view on the first ACTION_DOWN.
	 */
	private TextView header;
	private int index = 0;
	
	private SectionIndexer sectionIndex = null;
	protected List<ContactGroup> contactslist = new ArrayList<ContactGroup>();
	private String[] sections;
	private ExpandableListView mListView;
	private Paint paint;
	private Context context;
	/**
	 * Pixel height of one section slot. onDraw sets it, and sectionForPoint uses it to map
	 * touches.
	 */
	private float height;

	public EaseSidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public void setListView(ExpandableListView list,List<ContactGroup> contactslist) {
		mListView = list;
		// Stores the caller's list reference, so later changes to that list are seen here.
		this.contactslist = contactslist;
	}
	
	private void init() {
		sections = new String[]{"A", "B", "C", "D", "E", "F", "G", "H",
				"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
				"U", "V", "W", "X", "Y", "Z","#" };
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		paint.setColor(Color.parseColor("#999999"));
		paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(sp2px(context,12));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);
		 float x=getWidth()/2;
		 int height=getHeight();
	     // This is integer division. A view 540 px tall gives 540 / 27 = 20 px per slot, and label
	     // i is drawn with its baseline at 20 * (i + 1).
	     this.height=height/sections.length;
		for(int i = sections.length - 1; i > -1; i--){
			canvas.drawText(sections[i], x, this.height*(i+1), paint);
		}
	}
	private int sectionForPoint(float y) {
		// With 20 px slots, y = 45 gives index 2 ("C"). Touches above or below the strip are
		// clamped to the first or last section.
		int sectionIndex=(int) (y/this.height);
		if(sectionIndex < 0){
			sectionIndex=0;
		}
		if(sectionIndex >sections.length -1){
			sectionIndex=sections.length -1;
		}
		return sectionIndex;
	}

	/**
	 * 判断列表要跳转的位置
	 * @param event
	 */
	private void setHeaderTextAndscroll(MotionEvent event) {
		// 判读列表要跳转的位置
		String s = sections[sectionForPoint(event.getY())];

		header.setText(s);
		index=0;
		char column=s.charAt(0);
		//判断列表要跳转的位置并定位
		if(s=="#"){
			// This check and the key check below compare references with ==. They match because
			// sections and the group keys built in EaseContactList both come from the "#" literal,
			// and identical literals are interned.
			Log.i("log", "#");
			for (int i = 0; i < contactslist.size(); i++) {
				if(contactslist.get(i).english == "#"){
					mListView.setSelectedGroup(index);
					return;
				}
				index++;
			}
			// No "#" group was found, so index equals the group count and this selects the last
			// group.
			mListView.setSelectedGroup(index-1);
		}else if(column >= 'A' && column <= 'Z'){
			// Selects the first group whose key starts with the touched letter. If no group has
			// that letter, the list does not move.
			for (int i = 0; i < contactslist.size(); i++) {
				if(column == contactslist.get(i).english.charAt(0)){
				Log.i("log", column+"");
				mListView.setSelectedGroup(index);
				return;
				}
				index++;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// MOVE, UP and CANCEL use header without a null check, so they rely on an earlier
			// ACTION_DOWN having found it.
			if (header == null) {
				header = (TextView) ((View) getParent()).findViewById(R.id.floating_header);
			}
			// 根据触摸点的y坐标判断现在触点的位置在属于哪个导航字母的范围
			setHeaderTextAndscroll(event);

			header.setVisibility(View.VISIBLE);
			setBackgroundResource(R.drawable.ease_slidetab_bg_press);
			// Returning true claims the gesture, so the following move and up events arrive here.
			return true;

		case MotionEvent.ACTION_MOVE:
			setHeaderTextAndscroll(event);
			
			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			header.setVisibility(View.INVISIBLE);
            // Color 0 is fully transparent, which clears the pressed background.
            setBackgroundColor(0);
            return true;
		}
		return super.onTouchEvent(event);
	}
	//sp转px
	public int sp2px(Context context, float spValue) {
	    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	    // Adds 0.5 before truncating, which rounds: 12 sp at a scale of 1.3 gives 15.6 + 0.5 =
	    // 16.1, so 16 px.
	    return (int) (spValue * fontScale + 0.5f);
	}
}
