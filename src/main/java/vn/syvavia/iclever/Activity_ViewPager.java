/*
 * Shows a swipeable pager of images, optionally followed by a question page, with a circle
 * indicator underneath. onCreate reads the intent extras into fields before building
 * ImagePageAdapter, whose constructor parses LINK_IMAGE as JSON and fills pageViews once. The
 * adapter's methods then serve those fixed views by position. The question page is added only when
 * HAVEQUES is 1, and it is built by questionPage, which a subclass can override.
 */
package vn.syvavia.iclever;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.BasePagerAdapter;

import vn.ralroto.iclever.entity.MyQuestion;
import vn.ralroto.iclever.layout.Layout_Image;
import vn.ralroto.iclever.layout.Layout_Question_Confirm;

public class Activity_ViewPager extends Activity {
	public ViewPager pager;
	/**
	 * JSON text from the LINK_IMAGE extra; its FilePath holds image paths separated by '|', and
	 * its optional LinkImagesRedirect is passed on to the question.
	 */
	private String linkImage;
	private String[] paths;
	/**
	 * haveQuestion is 1 only when a question page should follow the images; both ints default to 0
	 * when the extra is absent.
	 */
	private int id,haveQuestion;
	private String question,answer;
	/**
	 * Created by the adapter constructor; position i in the pager is element i of this list.
	 */
	private ArrayList<LinearLayout> pageViews;
	 @Override  
	 protected void onCreate(Bundle savedInstanceState) {  
	  super.onCreate(savedInstanceState);  
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.activity_viewpager);  
	  linkImage = getIntent().getStringExtra("LINK_IMAGE");
	  id = getIntent().getIntExtra("ID", 0);
	  question = getIntent().getStringExtra("QUES");
	  answer = getIntent().getStringExtra("ANS");
	  haveQuestion = getIntent().getIntExtra("HAVEQUES", 0);
	  
	  // The adapter has to be built after the extras are read, since its constructor parses them.
	  ImagePageAdapter adapter = new ImagePageAdapter();
	  pager = (ViewPager) findViewById(R.id.pager);  
	  pager.setAdapter(adapter);  
	  CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
	  mIndicator.setViewPager(pager);
	 } 
	 final class ImagePageAdapter extends BasePagerAdapter implements IconPagerAdapter {  

		  public ImagePageAdapter() {
			try {
				  // The list is created before any parsing, so a failure below still leaves
				  // getCount a list, either empty or holding the pages added so far.
				  pageViews = new ArrayList<LinearLayout>();

				  JSONObject object = new JSONObject(linkImage);
				  String FilePath = object.getString("FilePath");


				String objLImage = "";
				// A missing LinkImagesRedirect is tolerated and leaves an empty string for the
				// question.
				try {
					objLImage = object.getString("LinkImagesRedirect");
				}  catch (Exception e) {
					e.printStackTrace();
				}
				  // A FilePath of 10 characters or fewer yields no image pages, while
				  // 'a.jpg|b.jpg' (11 characters) splits on the escaped bar, a regex
				  // metacharacter, into two pages.
				  if(FilePath.length()>10){
					  paths = FilePath.split("\\|");
					  for ( int i = 0; i < paths.length; i++) {
						  pageViews.add(new Layout_Image(getBaseContext(), Activity_ViewPager.this,paths[i]));
					  }	
				  }

				  // The question page always comes last, after every image page.
				  if (haveQuestion == 1) {
					  MyQuestion myQuestion = new MyQuestion();
					  myQuestion.setAnswers(answer);
					  myQuestion.setId(id);
					  myQuestion.setQuestion(question);
                      myQuestion.setLinkImagesRedirect(objLImage);
					  pageViews.add(questionPage(myQuestion));
				  }
			} catch (Exception e) {
				e.printStackTrace();
			}

		   
		  }  

		  

		  @Override  

		  public void removeItemView(View arg0, Object arg1) {  

		   ((ViewPager) arg0).removeView((LinearLayout) arg1);  

		  }  

		  

		  @Override  

		  public Object addItemView(View arg0, int arg1) {  
		   // The page view itself is returned as the key, which isViewFromObject matches by
		   // identity.
		   View v = pageViews.get(arg1);  
		   ((ViewPager) arg0).addView(v);  
		   return v;  

		  }  

		  

		  @Override  

		  public void destroyItem(ViewGroup container, int position, Object object) {  

		   // Removes the stored view for that slot, the same one addItemView added.
		   container.removeView(pageViews.get(position));  

		  }  

		  
		  @Override  

		  public boolean isViewFromObject(View arg0, Object arg1) {  

		   return arg0 == arg1;  

		  }  

		  
		  @Override  

		  public int getItemPosition(Object object) {  

		    return super.getItemPosition(object);
		  }  

		  
		  @Override  

		  public CharSequence getPageTitle(int position) { 
			  return "";

		  }  

		  
		  @Override  

		  public int getIconResId(int position) { 
		   // Every indicator position uses the same icon, and every title is empty.
		   return R.drawable.null2;  

		  }  

		  
		  @Override  

		  public int getCount() {  

		   // Fixed once the constructor finishes: the image pages plus one if a question page was
		   // added.
		   return pageViews.size();  

		  }

		 } 
	 
	 /** The question page after the images; the install ad's screen gives its own. */
	 protected LinearLayout questionPage(MyQuestion myQuestion) {
		 return new Layout_Question_Confirm(getBaseContext(), this, myQuestion);
	 }

		/**
		 * Reports the start and stop of the activity to the analytics tracker, paired across
		 * onStart and onStop.
		 */
		@Override
		public void onStart() 
		{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this); 
		}
		
		@Override
		public void onStop() 
		{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); 
		} 

}
