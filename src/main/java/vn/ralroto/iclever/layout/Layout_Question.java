/*
 * One page of a multi-question survey shown in a pager: the question text and its answer rows,
 * with a confirm button on the last page only. Tapping a row ticks it, stores the 1-based choice
 * in AppState.answers at this page's index, and moves the pager to the next page. Confirm walks
 * AppState.answers. It either jumps back to the first unanswered question, or sends all answers in
 * one request and shows the server's message in a dialog whose button closes the activity. A task
 * that does no background work fills in the question text and answers on the UI thread.
 */
package vn.ralroto.iclever.layout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.AppState;
import unnamed.AnswerListAdapter;
import unnamed.DialogHelper;
import unnamed.HttpRequestTask;

import vn.ralroto.iclever.entity.MyAnswer;
import vn.ralroto.iclever.entity.MyQuestion;
import vn.syvavia.iclever.Activity_ViewPager_Question;
import vn.syvavia.iclever.R;

public class Layout_Question extends LinearLayout {
	/**
	 * Counts submissions made from this page; a second one adds a limit dialog and hides the
	 * button.
	 */
	int wrongCount;
	private Context context;
	Activity activity;
	private LinearLayout rootLayout;
	private ListView answerList;
	private TextView questionText;
	private ArrayList<String> answers;
	private AnswerListAdapter answerAdapter;
	private MyQuestion question;
	/**
	 * Position of this page in both the pager and AppState.answers.
	 */
	private int index;
	private String advId;
	ImageView confirmButton;
	
	public Layout_Question(Context context, Activity activity, MyQuestion question, int index, String advId) {
		super(context);
		this.activity = activity;
		this.context = context;
		this.question = question;
		this.index = index;
		this.advId = advId;
		
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.parseColor("#ffffff"));
		
		rootLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_question, null);
		
		confirmButton = (ImageView) rootLayout.findViewById(R.id.layout_question_button);
		answerList = (ListView) rootLayout.findViewById(R.id.list_view_1);
		questionText = (TextView) rootLayout.findViewById(R.id.layout_question_name);
		
		answers = new ArrayList<String>();
		answerAdapter = new AnswerListAdapter(activity, answers);
		answerList.setAdapter(answerAdapter);
		
		answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// Resets every visible row's tick before marking the chosen one; getChildAt only
				// covers rows on screen, so the loop runs over those alone.
				for (int n = 0; n < parent.getChildCount(); n++) {
					((ImageView) parent.getChildAt(n).findViewById(R.id.item_answer_image)).setBackgroundResource(R.drawable.answer);
				}
				((ImageView) view.findViewById(R.id.item_answer_image)).setBackgroundResource(R.drawable.answer_tick);
				// Answers are stored 1-based, so 0 in answers means unanswered.
				AppState.answers.get(index).setAnswer(position + 1);
				((Activity_ViewPager_Question) activity).pager.setCurrentItem(index + 1);
			}
		});
		
		// Only the page at index questionCount - 1 shows the confirm button.
		if (index == AppState.questionCount - 1) {
			confirmButton.setVisibility(View.VISIBLE);
		}
		
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds "id,answer#id,answer#..." or finds the first unanswered question
				int unansweredIndex = -1;
				String chain = "";
				// Example: answers (id 5, choice 2) and (id 7, choice 1) give "5,2#7,1#", which is
				// sent as "5,2#7,1". If the second had choice 0, unansweredIndex would be 1 and
				// nothing would be sent.
				for (int n = 0; n < AppState.answers.size(); n++) {
					MyAnswer answer = AppState.answers.get(n);
					if (answer.getAnswer() == 0) {
						unansweredIndex = n;
						break;
					}
					chain += answer.getId() + "," + answer.getAnswer() + "#";
				}
				if (unansweredIndex == -1) {
					// Counted before the request, so the first submission makes 1 and the second
					// makes 2, which the reply handler treats as over the limit.
					wrongCount++;
					HttpRequestTask httpTask = new HttpRequestTask(context);
					
					// Not cancelable, so it stays up from onStart until onError or the end of
					// onSuccess dismisses it.
					final ProgressDialog dialog = new ProgressDialog(activity);
			        dialog.setMessage("Đang tải dữ liệu...");
			        dialog.setCancelable(false);
					
					// Safe to trim one character because reaching here means at least one answer
					// was appended, unless answers is empty, where substring would throw.
					httpTask.checkAnswerSurvey(AppState.userId, AppState.imei, AppState.password, advId, chain.substring(0, chain.length() - 1),
							new ApiCallback() {

								@Override
								public void onStart() {
								    dialog.show();
								}

								@Override
								public void onError() {
									dialog.dismiss();
								}

								@Override
								public void onSuccess(Object object) {
									try {
										JSONObject jObject = (JSONObject) object;
										
										DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								    		
								    		@Override
								    		public void onClick(DialogInterface dialog, int which) {
								    			activity.finish();
								    		}
								    	};
										
								    	// On the second submission this dialog is shown, and then,
								    	// once code and message are read, the server's message
								    	// dialog is shown as well; both close the activity from
								    	// their button.
								    	if (wrongCount > 1) {
								    		DialogHelper.showDialog(activity, "Bạn đã trả lời quá 2 lần, vui lòng xem lại quảng cáo",
								    				"Đồng ý", listener, false);
								    		confirmButton.setVisibility(View.GONE);
								    	} else {
								    		confirmButton.setVisibility(View.VISIBLE);
								    	}
										
										String code = jObject.getString("code");
										String message = jObject.getString("message");
										// Only code "0" sets the accepted flags in AppState; the
										// dialog shown is the same in both branches.
										if (code.equals("0")) {
											AppState.answerAccepted = true;
											AppState.acceptedValue = 10;
											
											DialogHelper.showDialog(activity, message,
													"Đồng ý", listener, false);
										} else {
											DialogHelper.showDialog(activity, message,
													"Đồng ý", listener, false);
										}
									} catch (Exception e) {
										// A reply without code or message shows no server dialog,
										// but the progress dialog below is still dismissed.
										e.printStackTrace();
									}
									dialog.dismiss();
								}
							});
				} else {
					// The user sees a 1-based question number, while the pager takes the 0-based
					// index.
					DialogHelper.showMessage(activity, "Bạn chưa trả lời câu hỏi số " + (unansweredIndex + 1));
					((Activity_ViewPager_Question) activity).pager.setCurrentItem(unansweredIndex);
				}
			}
		});
		
		// The views were looked up through rootLayout directly, so unlike a findViewById on this
		// view, adding it last does not matter.
		addView(rootLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		// doInBackground does nothing, so the task only defers filling the views to onPostExecute,
		// which runs on the UI thread.
		QuestionLoadTask task = new QuestionLoadTask();
		task.execute();
	}
	
	final class QuestionLoadTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Integer... params) {
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any exception, such as one from a null question or answers string, is swallowed and
			// leaves whatever rows were already added.
			try {
				questionText.setText(question.getQuestion());
				// split takes a regex, so the pipe is escaped. "Yes|No|Maybe" gives three rows,
				// whose positions 0 to 2 are stored as answers 1 to 3.
				String[] ans = question.getAnswers().split("\\|");
				for (int i = 0; i < ans.length; i++) {
					answers.add(ans[i]);
				}
				answerAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}
}
